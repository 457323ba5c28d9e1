/*
 * Starts MainActivity under Robolectric and reads the Compose screen's texts: title first, target
 * date last, and between them either five value and label pairs or the time's-up message.
 */
package com.example.weddingcountdown

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun screenShowsTitleCountersOrTimeMessageAndTargetDate() {
        val texts = compose.screenTexts()
        assertEquals("Aftelling bruiloft:", texts.first())
        assertEquals("Woensdag 12 mei 2027 10:00am", texts.last())
        val middle = texts.subList(1, texts.size - 1)
        // The expected middle depends on whether the wall clock has passed the target.
        if (LocalDateTime.now().isBefore(LocalDateTime.of(2027, 5, 12, 10, 0))) {
            assertEquals(10, middle.size)
            // chunked(2) turns the ten texts into value and label pairs, matched to dutchLabels in
            // unit order.
            middle.chunked(2).zip(dutchLabels) { (value, label), (one, many) ->
                assertTrue(value, counter.matches(value))
                assertEquals(if (value.toInt() == 1) one else many, label)
            }
        } else {
            assertEquals(listOf("Het is tijd!"), middle)
        }
    }
}
