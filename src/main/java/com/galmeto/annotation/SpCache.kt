package com.galmeto.annotation

/**
 * Marks a service call whose answer the repository keeps in shared preferences.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class SpCache
