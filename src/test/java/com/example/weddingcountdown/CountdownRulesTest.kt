/*
 * Calls top-level private functions of MainActivityKt and WeddingCountdownWidgetProviderKt by
 * reflection, and checks their countdown breakdown against one fixed target and the screen's Dutch
 * labels.
 */
package com.example.weddingcountdown

import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Test

/** The file-private rules of MainActivity.kt and WeddingCountdownWidgetProvider.kt, by reflection. */
class CountdownRulesTest {
    private val target = LocalDateTime.of(2027, 5, 12, 10, 0, 0)

    /**
     * Picks the single declared method with that name, so an overload would make single throw; the
     * null receiver works because top-level functions compile to static methods.
     */
    private fun call(file: String, name: String, vararg args: Any): Any? =
        Class.forName("com.example.weddingcountdown.$file").declaredMethods.single { it.name == name }
            .apply { isAccessible = true }.invoke(null, *args)

    private fun units(file: String, now: LocalDateTime) =
        (call(file, "calculateUnits", now, target) as List<*>).map { (it as UnitValue).value }

    @Test
    fun screenBreaksDownGreedilyAndEndsAtTheTarget() {
        // From 30 March 10:00, one month reaches 30 April and twelve days reach the target,
        // leaving zero hours, minutes and seconds.
        assertEquals(listOf(1, 12, 0, 0, 0), units("MainActivityKt", LocalDateTime.of(2027, 3, 30, 10, 0)))
        assertEquals(emptyList<Int>(), units("MainActivityKt", target))
        assertEquals(emptyList<Int>(), units("MainActivityKt", target.plusSeconds(1)))
    }

    @Test
    fun widgetRoundsSecondsDownToFiveAndEndsAtTheTarget() {
        // Two months reach 10 May 08:00:03 and two days reach 12 May, leaving 1:59:57, whose 57
        // seconds round down to 55.
        assertEquals(listOf(2, 2, 1, 59, 55), units("WeddingCountdownWidgetProviderKt", LocalDateTime.of(2027, 3, 10, 8, 0, 3)))
        assertEquals(emptyList<Int>(), units("WeddingCountdownWidgetProviderKt", target))
    }

    @Test
    fun screenLabelsAreSingularOnlyAtExactlyOne() {
        // zip pairs each unit name with dutchLabels by position, so both lists must keep the same
        // order.
        listOf("month", "day", "hour", "minute", "second").zip(dutchLabels) { unit, (one, many) ->
            assertEquals(one, call("MainActivityKt", "pluralUnit", 1, unit))
            assertEquals(many, call("MainActivityKt", "pluralUnit", 0, unit))
            assertEquals(many, call("MainActivityKt", "pluralUnit", 2, unit))
        }
    }
}
