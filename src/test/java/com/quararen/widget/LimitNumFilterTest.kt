/*
 * Drives LimitNumFilter through real EditText edits under Robolectric and records every listener
 * callback in a list. Each test asserts both the text that survives and exactly which limit calls
 * fired. The first test covers the low end and non-digit input; the second covers the high end and
 * an insert in front of existing text.
 */
package com.quararen.widget

import android.text.InputFilter
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The red-envelope count field's rule: a whole number of at least 1; zero is refused and reported. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LimitNumFilterTest {
    @Test
    fun countFieldTakesPositiveNumbersOnly() {
        val reached = mutableListOf<String>()
        val edit = EditText(RuntimeEnvironment.getApplication())
        edit.filters = arrayOf<InputFilter>(LimitNumFilter(1, 100).apply {
            setOnLimitChangeListener(object : LimitNumFilter.OnLimitChangeListener {
                override fun onMaxReached(maxValue: Long) { reached += "max $maxValue" }
                override fun onMinReached(minValue: Long) { reached += "min $minValue" }
            })
        })
        // A lone 0 is below the min of 1, so the filter drops it and calls onMinReached with the
        // min.
        edit.text.append("0")
        assertEquals("", edit.text.toString())
        edit.text.append("1")
        edit.text.append("2")
        // The letter is dropped without any callback, so reached still holds only its one entry.
        edit.text.append("x")
        assertEquals("12", edit.text.toString())
        assertEquals(listOf("min 1"), reached)
    }

    /** Typing past the max is refused; a digit put before another is checked where it lands. */
    @Test
    fun countFieldStaysWithinTheMax() {
        val reached = mutableListOf<String>()
        // Both fields share one reached list, so the final assertion shows that the second field
        // added no entry.
        fun field(max: Long) = EditText(RuntimeEnvironment.getApplication()).apply {
            filters = arrayOf<InputFilter>(LimitNumFilter(1, max).apply {
                setOnLimitChangeListener(object : LimitNumFilter.OnLimitChangeListener {
                    override fun onMaxReached(maxValue: Long) { reached += "max $maxValue" }
                    override fun onMinReached(minValue: Long) { reached += "min $minValue" }
                })
            })
        }
        val count = field(100)
        "999".forEach { count.text.append(it.toString()) }
        assertEquals("99", count.text.toString())
        assertEquals(listOf("max 100"), reached)
        val small = field(20)
        small.text.append("5")
        // Putting 1 in front of 5 gives 15, which is within 20, so it is kept; the check uses the
        // text the edit would produce, not the typed digit appended at the end.
        small.text.insert(0, "1")
        assertEquals("15", small.text.toString())
        assertEquals(listOf("max 100"), reached)
    }
}
