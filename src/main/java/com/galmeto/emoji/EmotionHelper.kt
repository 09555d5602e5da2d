package com.galmeto.emoji

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import java.util.regex.Pattern

/**
 * The chat's emotions: each is written in text as a bracketed code ("[face12]") and shown as its
 * image. Emotions come in kinds (one picker tab each); parsing turns every known code in a text
 * into an image span.
 */
class EmotionHelper private constructor() {

    private val emotionMap = LinkedHashMap<String, LinkedHashMap<String, Int>>()
    private val allEmotions = HashMap<String, Int>()

    /** Builds the emotion table; runs once, later calls keep it. */
    fun init() {
        if (emotionMap.isNotEmpty()) return
        val faces = LinkedHashMap<String, Int>()
        FACES.forEachIndexed { i, res -> faces["[face${i + 1}]"] = res }
        emotionMap[KIND_FACE] = faces
        emotionMap.values.forEach { allEmotions.putAll(it) }
    }

    /** Kind name to its emotions (code to image resource), in picker order. */
    fun getEmotionMap(): Map<String, Map<String, Int>> {
        init()
        return emotionMap
    }

    /** Image resource of an emotion code, or null when the code is unknown. */
    fun getEmotionRes(code: String): Int? {
        init()
        return allEmotions[code]
    }

    companion object {
        const val KIND_FACE = "face"

        private val PATTERN = Pattern.compile("\\[[^\\[\\]]{1,8}]")

        private val FACES = intArrayOf(
            R.raw.face1,
            R.raw.face2,
            R.raw.face3,
            R.raw.face4,
            R.raw.face5,
            R.raw.face6,
            R.raw.face7,
            R.raw.face8,
            R.raw.face9,
            R.raw.face10,
            R.raw.face11,
            R.raw.face12,
            R.raw.face13,
            R.raw.face14,
            R.raw.face15,
            R.raw.face16,
            R.raw.face17,
            R.raw.face18,
            R.raw.face19,
            R.raw.face20,
            R.raw.face21,
            R.raw.face22,
            R.raw.face23,
            R.raw.face24,
            R.raw.face25,
            R.raw.face26,
            R.raw.face27,
            R.raw.face28,
            R.raw.face29,
            R.raw.face30,
            R.raw.face31,
            R.raw.face32,
            R.raw.face33,
            R.raw.face34,
            R.raw.face35,
            R.raw.face36,
            R.raw.face37,
            R.raw.face38,
            R.raw.face39,
            R.raw.face40
        )

        private val helper by lazy { EmotionHelper() }

        @JvmStatic
        fun getInstance(): EmotionHelper = helper

        /** Replaces the known emotion codes of the text by their images, sized to the text. */
        @JvmStatic
        fun parseEmotions(context: Context, builder: SpannableStringBuilder): SpannableStringBuilder {
            val size = (context.resources.displayMetrics.scaledDensity * 20).toInt()
            val matcher = PATTERN.matcher(builder)
            while (matcher.find()) {
                val res = getInstance().getEmotionRes(matcher.group()) ?: continue
                val drawable = context.resources.getDrawable(res, null) ?: continue
                drawable.setBounds(0, 0, size, size)
                builder.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return builder
        }

        @JvmStatic
        fun parseEmotion(context: Context, builder: SpannableStringBuilder): CharSequence = parseEmotions(context, builder)
    }
}
