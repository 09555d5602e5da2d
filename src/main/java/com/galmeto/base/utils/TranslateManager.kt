package com.galmeto.base.utils

/**
 * Prepares chat text for translation.
 */
object TranslateManager {

    private val expression = Regex("\\[[^\\[\\]]{1,8}]|[\\uD800-\\uDBFF][\\uDC00-\\uDFFF]")

    /** The text without its expressions (emoji and [name] stickers), trimmed. */
    fun filterExpression(text: String): String = text.replace(expression, "").trim()

    /** Language to translate into: the device's, Chinese as zh-CN or zh-TW. */
    fun getTargetLanguage(): String {
        val language = Utility.getLanguage()
        if (language == "zh") return if (Utility.isFantizi()) "zh-TW" else "zh-CN"
        return language
    }
}
