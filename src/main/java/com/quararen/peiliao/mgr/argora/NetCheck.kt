/*
 * Collects the last-mile network quality values that the RTC engine reports and averages them.
 * startLastmileTest clears old samples before enabling the test. RtcEngineManager passes each
 * onLastmileQuality value to recordQuality, and getAverageQuality reads the result.
 */
package com.quararen.peiliao.mgr.argora

import android.util.Log
import com.fenrinor.logrecorder.LogRecoderManager
import com.galmeto.base.constants.LogReCoderTag_peiliao
import io.agora.rtc.IRtcEngineEventHandler

/**
 * 文件描述 对网络进行检测
 *
 */
class NetCheck {
    private val qualitySamples = ArrayList<Int>()
    private val maxSamples = 3
    fun getAverageQuality(): Int {
        // The mean is truncated by integer division: samples 1, 2, 2 give 5 / 3 = 1. With no
        // samples the result is 0.
        val res = if (qualitySamples.isEmpty()) {
            0
        } else
            qualitySamples.sum() / qualitySamples.size
        Log.d("NetCheck", "onLastmileQuality getResult$res")
        return res
    }

    fun startLastmileTest() {
        qualitySamples.clear()
        RtcEngineManager.rtcEngine.enableLastmileTest()
    }

    // 停止网络探测
    fun stopLastmileTest() {
        RtcEngineManager.rtcEngine.disableLastmileTest()
    }

    fun recordQuality(quality: Int) {
        LogRecoderManager.logWithTag(LogReCoderTag_peiliao, "onLastmileQuality $quality")
        // Zero is skipped and never counted. Once three samples are kept, each further nonzero
        // value calls stopLastmileProbeTest instead of being stored.
        if (quality == 0) return
        if (qualitySamples.size < maxSamples) {
            qualitySamples.add(quality)
        } else
            RtcEngineManager.rtcEngine.stopLastmileProbeTest()
    }

    fun handleProbeResult(result: IRtcEngineEventHandler.LastmileProbeResult) {
        RtcEngineManager.rtcEngine.stopLastmileProbeTest()//关闭网络质量检测
    }
}
