package com.galmeto.base.config

import com.fenrinor.logrecorder.LogRecoderManager
import com.quararen.logger.ILogConfig

/**
 * Keeps every LogUtil line in the log recorder's file as well.
 */
class SavaLogConfig : ILogConfig {
    override fun save(priority: Int, tag: String?, msg: String?) {
        LogRecoderManager.logWithTag(tag, msg ?: "")
    }
}
