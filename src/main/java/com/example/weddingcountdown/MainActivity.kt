/*
 * Shows a full-screen Dutch countdown to a fixed local date-time. A coroutine in CountdownScreen
 * stores the current time once a second, and each new value recomposes the screen. On each pass
 * the remaining time is split with calculateUnits and each amount is labelled with pluralUnit.
 * When no time is left the list is empty and one message replaces the numbers. Every text goes
 * through WhiteText, so all of it shares one colour, width and font.
 */
package com.example.weddingcountdown

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlinx.coroutines.delay

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    CountdownScreen()
                }
            }
        }
    }
}

/**
 * Both weights name the same font resource, so normal and bold requests load one file.
 */
private val cormorantFamily: FontFamily = FontFamily(
    Font(R.font.cormorant_garamond_wght, weight = FontWeight.Normal),
    Font(R.font.cormorant_garamond_wght, weight = FontWeight.Bold)
)

@Composable
fun CountdownScreen() {
    // No zone is attached. calculateUnits reads it in the device's current zone, so a zone change
    // moves the moment being counted down to.
    val targetDate = LocalDateTime.of(2027, 5, 12, 10, 0, 0)
    // produceState runs this loop while the composable is in composition and cancels it when the
    // composable leaves, so ticking stops with the screen. Each write to value causes a
    // recomposition.
    val now by produceState(initialValue = LocalDateTime.now()) {
        while (true) {
            value = LocalDateTime.now()
            delay(1000)
        }
    }

    val units = calculateUnits(now, targetDate)
    val formattedDate = formatDutchTargetDate(targetDate)

    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(id = R.drawable.background_weddingcountdown),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .blur(8.dp),
            contentScale = ContentScale.Crop
        )

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.28f))
        )

        // safeDrawingPadding keeps the text clear of system bars and cutouts. Scrolling lets the
        // large numbers overflow short screens.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .safeDrawingPadding()
                .padding(horizontal = 24.dp, vertical = 24.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            WhiteText(
                text = "Aftelling bruiloft:",
                fontSize = 44.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 2.dp, bottom = 18.dp)
            )

            if (units.isEmpty()) {
                WhiteText(
                    text = "Het is tijd!",
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            } else {
                // padStart keeps at least two digits, so 7 shows as 07 and 123 stays 123. The
                // label gets the same value, so 1 day reads DAG and 0 days reads DAGEN.
                units.forEach { unit ->
                    WhiteText(
                        text = unit.value.toString().padStart(2, '0'),
                        fontSize = 56.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        tabularNumbers = true
                    )
                    WhiteText(
                        text = pluralUnit(unit.value, unit.unit),
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(bottom = 12.dp)
                    )
                }
            }

            Spacer(modifier = Modifier.weight(1f))

            WhiteText(
                text = formattedDate,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(bottom = 8.dp)
            )
        }
    }
}

@Composable
private fun WhiteText(
    text: String,
    fontSize: TextUnit,
    fontWeight: FontWeight,
    textAlign: TextAlign,
    modifier: Modifier = Modifier,
    tabularNumbers: Boolean = false
) {
    // fillMaxWidth comes after the caller's modifier, so any padding sits outside it, and the full
    // width is what lets textAlign centre the line. tnum selects tabular digits of equal width, so
    // changing numbers do not shift sideways.
    Text(
        text = text,
        modifier = modifier.fillMaxWidth(),
        color = Color.White,
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = cormorantFamily,
        textAlign = textAlign,
        style = if (tabularNumbers) TextStyle(fontFeatureSettings = "tnum") else TextStyle.Default
    )
}

/**
 * Counts whole months first, then days, hours, minutes and seconds. A cursor moves forward by each
 * count, so every remainder stays below the unit above it.
 */
private fun calculateUnits(now: LocalDateTime, target: LocalDateTime): List<UnitValue> {
    if (!now.isBefore(target)) return emptyList()

    // On ZonedDateTime, java.time counts months and days by the local calendar but hours, minutes
    // and seconds by elapsed time. A daylight-saving shift in between therefore changes the hour
    // count.
    val zone = ZoneId.systemDefault()
    val nowZoned = now.atZone(zone)
    val targetZoned = target.atZone(zone)

    // Only complete months count. Example: now is the 15th at 12:00 and the target is the 15th two
    // months later at 10:00. Two months would overshoot by two hours, so months is 1. Across a
    // 30-day month the rest comes out as days 29, hours 22, minutes 0 and seconds 0.
    val months = ChronoUnit.MONTHS.between(nowZoned, targetZoned)
    val afterMonths = nowZoned.plusMonths(months)

    val days = ChronoUnit.DAYS.between(afterMonths, targetZoned)
    val afterDays = afterMonths.plusDays(days)

    val hours = ChronoUnit.HOURS.between(afterDays, targetZoned)
    val afterHours = afterDays.plusHours(hours)

    val minutes = ChronoUnit.MINUTES.between(afterHours, targetZoned)
    val afterMinutes = afterHours.plusMinutes(minutes)

    // between truncates, so a remainder of 12.8 seconds shows as 12.
    val seconds = ChronoUnit.SECONDS.between(afterMinutes, targetZoned).coerceAtLeast(0)

    return listOf(
        UnitValue(value = months.toInt(), unit = "month"),
        UnitValue(value = days.toInt(), unit = "day"),
        UnitValue(value = hours.toInt(), unit = "hour"),
        UnitValue(value = minutes.toInt(), unit = "minute"),
        UnitValue(value = seconds.toInt(), unit = "second")
    )
}

/**
 * A value of zero takes the plural form. Unknown unit keys are returned uppercased, as given.
 */
private fun pluralUnit(value: Int, unit: String): String {
    // Only exactly 1 picks the singular. Negative values also get the plural.
    val label = when (unit) {
        "month" -> if (value == 1) "maand" else "maanden"
        "day" -> if (value == 1) "dag" else "dagen"
        "hour" -> if (value == 1) "uur" else "uren"
        "minute" -> if (value == 1) "minuut" else "minuten"
        "second" -> if (value == 1) "seconde" else "seconden"
        else -> unit
    }
    // Kotlin's uppercase() ignores the device locale, so uur always becomes UUR.
    return label.uppercase()
}

private fun formatDutchTargetDate(target: LocalDateTime): String {
    val formatter = DateTimeFormatter.ofPattern("EEEE dd MMMM yyyy HH:mm'am'", Locale("nl", "NL"))
    // The formatter gives Dutch weekday names in lower case, so the first character is title-cased
    // to start the line with a capital.
    return target.format(formatter).replaceFirstChar { char ->
        char.titlecase(Locale("nl", "NL"))
    }
}
