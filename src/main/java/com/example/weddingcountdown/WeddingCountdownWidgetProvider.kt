/*
 * Keeps home-screen widgets showing the app's countdown, with seconds in steps of five. System
 * time broadcasts, widget updates and the widget's own alarm all land in onReceive. onReceive
 * redraws every instance through updateWidget and then re-arms a single alarm for the next
 * five-second boundary; onUpdate and onEnabled arm it too. Each alarm fires once, so the chain
 * lasts only while each delivery schedules the next. onDisabled cancels the alarm using the equal
 * PendingIntent that tickPendingIntent builds.
 */
package com.example.weddingcountdown

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.RemoteViews
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit

class WeddingCountdownWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        appWidgetIds.forEach { appWidgetId ->
            updateWidget(context, appWidgetManager, appWidgetId)
        }
        // Plan de eerstvolgende refresh expliciet in.
        scheduleNextTick(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base class turns the standard widget broadcasts into calls to onUpdate, onEnabled,
        // onDisabled and the other callbacks.
        super.onReceive(context, intent)
        when (intent.action) {
            Intent.ACTION_TIME_TICK,
            ACTION_TICK,
            Intent.ACTION_TIMEZONE_CHANGED,
            Intent.ACTION_TIME_CHANGED,
            Intent.ACTION_DATE_CHANGED,
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                val manager = AppWidgetManager.getInstance(context)
                // Looks up every placed instance, since the tick and clock broadcasts carry no
                // widget ids.
                val ids = manager.getAppWidgetIds(
                    ComponentName(context, WeddingCountdownWidgetProvider::class.java)
                )
                ids.forEach { updateWidget(context, manager, it) }
                // Her-plan voor de volgende sync-momenten.
                scheduleNextTick(context)
            }
        }
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleNextTick(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(tickPendingIntent(context))
    }

    private fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        // Matches the target in MainActivity.kt, so the widget and the app count toward the same
        // moment.
        val targetDate = LocalDateTime.of(2027, 5, 12, 10, 0, 0)
        val units = calculateUnits(LocalDateTime.now(), targetDate)

        val remoteViews = RemoteViews(context.packageName, R.layout.widget_countdown)
        // NEW_TASK is required to start an activity from a receiver context.
        val appIntent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Using the widget id as the request code gives each instance its own PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            context,
            appWidgetId,
            appIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        remoteViews.setOnClickPendingIntent(R.id.widgetRoot, pendingIntent)

        // Debug-uitvoer voor tijdcontrole in logcat.
        Log.d(
            "WeddingWidget",
            "update id=$appWidgetId mo=${units.findValue("month")} d=${units.findValue("day")} " +
                "h=${units.findValue("hour")} m=${units.findValue("minute")} s=${units.findValue("second")}"
        )

        // Once the target is reached the list is empty and findValue returns 0 for every key.
        // Every field then shows 00 with a plural label such as MAANDEN.
        remoteViews.setTextViewText(R.id.valueMonths, units.findValue("month").toString().padStart(2, '0'))
        remoteViews.setTextViewText(R.id.valueDays, units.findValue("day").toString().padStart(2, '0'))
        remoteViews.setTextViewText(R.id.valueHours, units.findValue("hour").toString().padStart(2, '0'))
        remoteViews.setTextViewText(R.id.valueMinutes, units.findValue("minute").toString().padStart(2, '0'))
        remoteViews.setTextViewText(R.id.valueSeconds, units.findValue("second").toString().padStart(2, '0'))

        remoteViews.setTextViewText(R.id.labelMonths, pluralUnit(units.findValue("month"), "month"))
        remoteViews.setTextViewText(R.id.labelDays, pluralUnit(units.findValue("day"), "day"))
        remoteViews.setTextViewText(R.id.labelHours, pluralUnit(units.findValue("hour"), "hour"))
        remoteViews.setTextViewText(R.id.labelMinutes, pluralUnit(units.findValue("minute"), "minute"))
        remoteViews.setTextViewText(R.id.labelSeconds, pluralUnit(units.findValue("second"), "second"))

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
    }

    /**
     * Returns the value for the key, or 0 when the key is absent.
     */
    private fun List<UnitValue>.findValue(unit: String): Int = firstOrNull { it.unit == unit }?.value ?: 0

    private fun scheduleNextTick(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Update elke 5 seconden, uitgelijnd op een veelvoud van 5 seconden.
        val periodMs = 5_000L
        // Rounds up to the next multiple of the period. Example: 12_345_678 / 5000 = 2469, plus 1
        // is 2470, times 5000 is 12_350_000, so the alarm fires 4322 ms later. At an exact
        // multiple it lands a full period ahead, never at the current moment.
        val nextTrigger = ((System.currentTimeMillis() / periodMs) + 1) * periodMs
        val pendingIntent = tickPendingIntent(context)

        try {
            // RTC alarms do not wake a sleeping device. Setting an equal PendingIntent replaces
            // any earlier alarm, so only one stays pending.
            alarmManager.set(AlarmManager.RTC, nextTrigger, pendingIntent)
        } catch (error: SecurityException) {
            // A refused alarm is only logged, and ticking resumes only when another broadcast
            // reaches onReceive or onUpdate.
            Log.e("WeddingWidget", "Alarm schedule failed", error)
        }
    }

    private fun tickPendingIntent(context: Context): PendingIntent {
        // The explicit target class means only this receiver gets the broadcast. The custom action
        // is what onReceive matches on.
        val intent = Intent(context, WeddingCountdownWidgetProvider::class.java).apply {
            action = ACTION_TICK
        }
        // The fixed request code and identical intent give an equal PendingIntent on every call,
        // so a new alarm replaces the old one and cancel finds it.
        return PendingIntent.getBroadcast(
            context,
            1001,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    companion object {
        private const val ACTION_TICK = "com.example.weddingcountdown.ACTION_WIDGET_TICK"
    }
}

/**
 * Uses the same month-to-second split as MainActivity.kt. Private top-level functions are
 * file-scoped, so the two copies do not clash.
 */
private fun calculateUnits(now: LocalDateTime, target: LocalDateTime): List<UnitValue> {
    if (now.isAfter(target) || now.isEqual(target)) return emptyList()

    val zone = ZoneId.systemDefault()
    val start = now.atZone(zone)
    val end = target.atZone(zone)

    val months = ChronoUnit.MONTHS.between(start, end)
    val afterMonths = start.plusMonths(months)

    val days = ChronoUnit.DAYS.between(afterMonths, end)
    val afterDays = afterMonths.plusDays(days)

    val hours = ChronoUnit.HOURS.between(afterDays, end)
    val afterHours = afterDays.plusHours(hours)

    val minutes = ChronoUnit.MINUTES.between(afterHours, end)
    val afterMinutes = afterHours.plusMinutes(minutes)

    // Example of the rounding below: 37 s becomes 35, and 4 s becomes 0.
    val rawSeconds = ChronoUnit.SECONDS.between(afterMinutes, end).coerceAtLeast(0)
    // Rond af naar beneden op een veelvoud van 5 seconden (0/5/10...).
    val seconds = (rawSeconds / 5) * 5

    return listOf(
        UnitValue(months.toInt(), "month"),
        UnitValue(days.toInt(), "day"),
        UnitValue(hours.toInt(), "hour"),
        UnitValue(minutes.toInt(), "minute"),
        UnitValue(seconds.toInt(), "second")
    )
}

private fun pluralUnit(value: Int, unit: String): String {
    if (value == 1) {
        return when (unit) {
            "month" -> "maand"
            "day" -> "dag"
            "hour" -> "uur"
            "minute" -> "minuut"
            "second" -> "seconde"
            else -> unit
        }.uppercase()
    }
    return when (unit) {
        "month" -> "maanden"
        "day" -> "dagen"
        "hour" -> "uren"
        "minute" -> "minuten"
        "second" -> "seconden"
        else -> unit
    }.uppercase()
}
