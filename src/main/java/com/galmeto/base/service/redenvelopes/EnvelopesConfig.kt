package com.galmeto.base.service.redenvelopes

import java.io.Serializable

/**
 * What the red envelope send screen shows for a target (a guild group): the two description
 * lines, whether a greeting may be written and the default one, and whether the bottom layout shows.
 */
class EnvelopesConfig(val targetId: String) : Serializable {
    var des1: String = ""
    var des2: String = ""
    var showMarkWord: Boolean = false
    var defaultMarkWord: String = ""
    var showBottonLayout: Boolean = false
    @set:JvmName("setIsShowBottonLayout")
    var isShowBottonLayout: Boolean
        get() = showBottonLayout
        set(value) { showBottonLayout = value }
}
