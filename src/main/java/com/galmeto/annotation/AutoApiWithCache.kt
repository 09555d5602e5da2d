package com.galmeto.annotation

/**
 * Like AutoApi, for a call whose answer is cached by the provider registered under providerKey.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AutoApiWithCache(
    val keys: Array<String> = [],
    val defaultValues: Array<String> = [],
    val providerKey: String
)
