package es.dratetor.tiivii.core.date

import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class DateService {
    fun currentEpochMillis(): Long = System.currentTimeMillis()

    /**
     * Whole years from an ISO date (yyyy-MM-dd) until today: the age for a birthday, negative for
     * a future date. An unparseable date throws DateTimeParseException (a RuntimeException).
     */
    fun yearsUntil(date: String): Int =
        ChronoUnit.YEARS.between(LocalDate.parse(date), LocalDate.now()).toInt()
}
