/*
 * Formats dates as short month-year labels and day-month-year text using a fixed English month
 * list.
 */
package com.lanrevo.common.utils

import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

object TimeUtils {
    /**
     * Evaluated once when the object initialises, so it does not follow later month changes.
     */
    private val currentPeriod = currentDate.toMMMYYYYFormat()
    private val months = listOf(
        "Jan", "Feb", "Mar", "Apr", "May", "Jun",
        "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    )

    fun getCurrentPeriod() = currentPeriod
    fun getMonths() = months

    val currentDate: LocalDate
        get() = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date

    fun LocalDate.toMMMYYYYFormat(): String {
        // The first three letters of the month name plus the year, recased by pascalCase, so MARCH
        // becomes Mar.
        return "${this.month.name.take(3)} ${this.year}".pascalCase()
    }

    /**
     * Expects hyphen-separated year, month and day; the month number indexes months, so 03 gives
     * Mar, and malformed input throws.
     */
    fun String.toDDMMYYYY(): String {
        val dates = this.split("-")
        return "${dates[2]} ${months[dates[1].toInt() - 1]} ${dates[0]}"
    }
}
