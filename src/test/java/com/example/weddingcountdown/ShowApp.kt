package com.example.weddingcountdown

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Dutch labels, singular and plural, of months, days, hours, minutes and seconds. */
val dutchLabels = listOf("MAAND" to "MAANDEN", "DAG" to "DAGEN", "UUR" to "UREN",
    "MINUUT" to "MINUTEN", "SECONDE" to "SECONDEN")

/** A counter as both views show it: two digits at least. */
val counter = Regex("\\d{2,}")

/** The texts that the Compose screen shows, top to bottom. */
fun ComposeTestRule.screenTexts(): List<String> =
    onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
        .map { it.config[SemanticsProperties.Text].joinToString("") }

/**
 * The run command (see README): starts MainActivity under Robolectric, places a widget, and prints
 * what both show. Not named *Test, so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class ShowApp {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun show() {
        println("Screen:\n  " + compose.screenTexts().joinToString("\n  "))
        val widgets = shadowOf(AppWidgetManager.getInstance(ApplicationProvider.getApplicationContext<Context>()))
        val id = widgets.createWidget(WeddingCountdownWidgetProvider::class.java, R.layout.widget_countdown)
        val view = widgets.getViewFor(id) as ViewGroup
        val texts = (0 until view.childCount).map { (view.getChildAt(it) as TextView).text }
        println("Widget:\n  " + (0 until 5).joinToString("  ") { "${texts[it]} ${texts[it + 5]}" })
    }
}
