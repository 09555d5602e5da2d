package com.galmeto.annotation

/**
 * Registers a local cache provider under providerKey, for AutoApiWithCache calls.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Provider(
    val providerKey: String,
    val params: Array<String> = []
)
