/*
 * Places widgets through Robolectric's AppWidgetManager shadow and checks what
 * WeddingCountdownWidgetProvider draws and schedules: counters and labels, the tap that opens
 * MainActivity, refreshes on the alarm tick and on a time zone change, and the RTC alarm that
 * enabling sets and disabling cancels. The alarm tests read the next alarm from the shadowed
 * AlarmManager.
 */
package com.example.weddingcountdown

import android.app.AlarmManager
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WeddingCountdownWidgetProviderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val widgets = shadowOf(AppWidgetManager.getInstance(context))
    private val alarms = context.getSystemService(AlarmManager::class.java)!!

    private fun place() = widgets.createWidget(WeddingCountdownWidgetProvider::class.java, R.layout.widget_countdown)

    private fun text(widgetId: Int, viewId: Int) = widgets.getViewFor(widgetId).findViewById<TextView>(viewId)!!.text.toString()

    @Test
    fun placedWidgetShowsTheCountdownAndOpensTheApp() {
        val id = place()
        val values = listOf(R.id.valueMonths, R.id.valueDays, R.id.valueHours, R.id.valueMinutes, R.id.valueSeconds)
            .map { text(id, it) }
        values.forEach { assertTrue(it, counter.matches(it)) }
        // The widget shows seconds in steps of five, so a value such as 57 fails here.
        assertEquals(0, values.last().toInt() % 5)
        val labels = listOf(R.id.labelMonths, R.id.labelDays, R.id.labelHours, R.id.labelMinutes, R.id.labelSeconds)
        labels.indices.forEach { i ->
            val (one, many) = dutchLabels[i]
            assertEquals(if (values[i].toInt() == 1) one else many, text(id, labels[i]))
        }

        widgets.getViewFor(id).findViewById<View>(R.id.widgetRoot)!!.performClick()
        // The click fires the root view's PendingIntent; the shadow Application records the
        // started intent, which must name MainActivity.
        val started = shadowOf(context as Application).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
    }

    @Test
    @Suppress("DEPRECATION") // ScheduledAlarm.operation has no getter.
    fun tickAndTimeZoneChangeRefreshEveryWidgetAndSetTheNextAlarm() {
        val ids = listOf(place(), place())
        // Placing widgets already scheduled an alarm; its PendingIntent is kept so later alarms
        // can be compared with it.
        val tick = shadowOf(alarms).peekNextScheduledAlarm()!!.operation!!
        // The alarm's explicit tick, then an implicit broadcast that reaches the provider only
        // through the manifest's filter.
        listOf({ tick.send() }, { context.sendBroadcast(Intent(Intent.ACTION_TIMEZONE_CHANGED)) }).forEach { send ->
            ids.forEach { widgets.getViewFor(it).findViewById<TextView>(R.id.valueSeconds)!!.text = "" }
            // Blanking the seconds and cancelling the alarm first means a refreshed text and a
            // scheduled alarm afterwards can only come from this broadcast.
            alarms.cancel(tick)
            send()
            // Broadcasts are delivered on the main looper, which must run before checking.
            ShadowLooper.idleMainLooper()
            ids.forEach { assertTrue(counter.matches(text(it, R.id.valueSeconds))) }
            assertEquals(tick, shadowOf(alarms).peekNextScheduledAlarm()?.operation)
        }
    }

    @Test
    fun enablingSetsAnRtcAlarmAtTheNextFiveSecondBoundaryAndDisablingCancelsIt() {
        val provider = WeddingCountdownWidgetProvider()
        val before = System.currentTimeMillis()
        provider.onReceive(context, Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED))
        val alarm = shadowOf(alarms).peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.RTC, alarm.getType())
        // Trigger times are whole multiples of five seconds: with before at 12_003 ms the alarm
        // would be at 15_000.
        assertEquals(0L, alarm.getTriggerAtMs() % 5_000)
        // Strictly after before and at most five seconds past now, so it is the next boundary, not
        // a past or later one.
        assertTrue(alarm.getTriggerAtMs() > before && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 5_000)
        provider.onReceive(context, Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
        assertNull(shadowOf(alarms).peekNextScheduledAlarm())
    }
}
