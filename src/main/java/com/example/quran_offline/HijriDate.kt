package com.example.quran_offline

import java.time.LocalDate
import java.time.chrono.HijrahDate
import java.time.temporal.ChronoField
import java.util.Calendar

/** A Hijri date (Umm al-Qura, from java.time's HijrahDate); month and day are 1-based. */
data class HijriDate(val year: Int, val month: Int, val day: Int) {
    /** Arabic date line, e.g. "1 شوال 1447 هـ". */
    val formatted: String get() = "$day ${MONTHS[month - 1]} $year هـ"

    companion object {
        private val MONTHS = arrayOf(
            "محرم", "صفر", "ربيع الأول", "ربيع الآخر", "جمادى الأولى", "جمادى الآخرة",
            "رجب", "شعبان", "رمضان", "شوال", "ذو القعدة", "ذو الحجة",
        )
        private val GREGORIAN_MONTHS = arrayOf(
            "يناير", "فبراير", "مارس", "أبريل", "مايو", "يونيو",
            "يوليو", "أغسطس", "سبتمبر", "أكتوبر", "نوفمبر", "ديسمبر",
        )
        // Indexed by Calendar.DAY_OF_WEEK - 1 (Sunday first).
        private val WEEKDAYS = arrayOf(
            "الأحد", "الاثنين", "الثلاثاء", "الأربعاء", "الخميس", "الجمعة", "السبت",
        )

        fun fromGregorian(cal: Calendar): HijriDate {
            val h = HijrahDate.from(
                LocalDate.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)),
            )
            return HijriDate(
                h.get(ChronoField.YEAR), h.get(ChronoField.MONTH_OF_YEAR), h.get(ChronoField.DAY_OF_MONTH),
            )
        }

        fun weekdayAr(cal: Calendar): String = WEEKDAYS[cal.get(Calendar.DAY_OF_WEEK) - 1]

        fun gregorianFormatted(cal: Calendar): String =
            "${cal.get(Calendar.DAY_OF_MONTH)} ${GREGORIAN_MONTHS[cal.get(Calendar.MONTH)]} ${cal.get(Calendar.YEAR)}"
    }
}
