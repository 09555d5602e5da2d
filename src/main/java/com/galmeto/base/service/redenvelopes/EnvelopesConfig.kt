package com.galmeto.base.service.redenvelopes

import java.io.Serializable

/**
 * What the red envelope send screen shows for a target (a guild group): the second description
 * line, whether a greeting may be written and the default one, and whether the bottom layout shows.
 */
class EnvelopesConfig(val targetId: String) : Serializable {
    var des2: String = ""
    var showMarkWord: Boolean = false
    var defaultMarkWord: String = ""
    var isShowBottonLayout: Boolean = false
}
