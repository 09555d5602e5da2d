package com.galmeto.annotation

/**
 * Marks a service call that a repository exposes. filterCommonParseModel: the answer is unwrapped
 * from its CommonParseModel envelope; keys/defaultValues: fields the repository fills with these
 * values (Kotlin literals) when the caller gives none.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AutoApi(
    val filterCommonParseModel: Boolean = true,
    val keys: Array<String> = [],
    val defaultValues: Array<String> = []
)
