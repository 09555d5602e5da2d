package com.fenrinor.player

/**
 * 播放配置信息: whether http sources play through the local cache (HttpProxyCacheManager).
 */
class PlayerConfig {

    var cacheEnabled: Boolean = false

    fun isCacheEnabled(): Boolean = cacheEnabled
}
