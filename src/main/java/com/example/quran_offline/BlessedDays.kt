/*
 * Picks one label, virtue text and kicker line to show for a calendar day. It converts the date to
 * Hijri, tests fixed Hijri dates and ranges in priority order, then falls back to Friday and
 * finally to a generic day. Nothing is stored between calls, so each call depends only on the
 * Calendar passed in.
 */
package com.example.quran_offline

import java.util.Calendar

object BlessedDays {

    /**
     * kicker defaults to the generic blessed-day caption; only branches that pass their own kicker
     * override it.
     */
    data class Day(val title: String, val virtue: String, val kicker: String = "يوم فاضل")

    /** Highest-priority blessed day for `cal` (default: today), or a generic day for the rest. */
    fun forCalendar(cal: Calendar = Calendar.getInstance()): Day {
        /**
         * The rules below compare h.month and h.day as plain numbers, with Muharram as month 1 and
         * Dhu al-Hijjah as month 12.
         */
        val h = HijriDate.fromGregorian(cal)
        val isFriday = cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY
        /**
         * The first matching branch wins, so specific dates must stay above broader ones. For
         * example, Hijri 9/27 matches the day >= 21 branch before the month == 9 branch, and 12/13
         * is reported as Tashreeq rather than one of the white days.
         */
        return when {
            h.month == 1 && h.day == 1 -> Day("رأس السنة الهجرية",
                "استقبال عام هجري جديد بالتوبة والعمل الصالح، والتذكّر بهجرة النبي ﷺ.")
            h.month == 1 && h.day == 10 -> Day("عاشوراء",
                "صيام عاشوراء يُكفِّر السنة الماضية. يُستحب صيام التاسع معه مخالفة لأهل الكتاب.",
                kicker = "يوم عظيم")
            h.month == 1 && h.day == 9 -> Day("تاسوعاء",
                "يُستحب صيام التاسع من محرم مع عاشوراء.")
            h.month == 7 && h.day == 27 -> Day("ذكرى الإسراء والمعراج",
                "تذكّر نعمة الإسراء والمعراج، وعظم منزلة الصلاة التي فُرضت في تلك الليلة.")
            h.month == 9 && h.day == 1 -> Day("أول رمضان",
                "استقبال رمضان بالتوبة والعزم على الصيام والقيام وتلاوة القرآن.",
                kicker = "شهر القرآن")
            // An open-ended day >= 21 covers the last nights without needing to know whether the
            // month has 29 or 30 days.
            h.month == 9 && h.day >= 21 -> Day("العشر الأواخر من رمضان",
                "فيها تحرّي ليلة القدر، وهي خير من ألف شهر. يُستحب إحياء الليل والعتق والدعاء.",
                kicker = "العتق من النار")
            h.month == 9 -> Day("يوم من رمضان",
                "من صام رمضان إيمانًا واحتسابًا غُفر له ما تقدم من ذنبه.",
                kicker = "شهر الصيام")
            h.month == 10 && h.day == 1 -> Day("عيد الفطر",
                "يوم جوائز للصائمين: تكبير وصدقة فطر وصلة رحم، ولا صيام فيه.",
                kicker = "فرحة الطاعة")
            h.month == 10 && h.day in 2..7 -> Day("أيام صيام ست من شوال",
                "من صام رمضان ثم أتبعه ستًا من شوال كان كصيام الدهر.")
            h.month == 12 && h.day in 1..8 -> Day("العشر الأول من ذي الحجة",
                "ما من أيام العمل الصالح فيهن أحب إلى الله من هذه العشر. فيها التكبير والصيام.",
                kicker = "أفضل أيام الدنيا")
            h.month == 12 && h.day == 9 -> Day("يوم عرفة",
                "صيام عرفة يُكفِّر السنة الماضية والباقية. خير الدعاء دعاء يوم عرفة.",
                kicker = "خير يوم")
            h.month == 12 && h.day == 10 -> Day("عيد الأضحى",
                "أعظم أيام العام عند الله: نحر وأكل وتكبير، ولا صيام فيه.",
                kicker = "يوم النحر")
            h.month == 12 && h.day in 11..13 -> Day("أيام التشريق",
                "أيام أكل وشرب وذكر لله. يُكثر فيها التكبير بعد الصلوات.")
            // This applies to any month's 13th to 15th that was not claimed above; Ramadan and
            // 12/13 never reach it.
            h.day == 13 || h.day == 14 || h.day == 15 -> Day("الأيام البيض",
                "يُستحب صيام ثلاثة أيام من كل شهر: الثالث عشر والرابع عشر والخامس عشر.")
            // Friday is checked only after every Hijri rule, so a Friday that is also, say, 1
            // Ramadan shows Ramadan.
            isFriday -> Day("يوم الجمعة",
                "خير يوم طلعت عليه الشمس. فيه ساعة إجابة، ويُستحب كثرة الصلاة على النبي ﷺ وقراءة الكهف.",
                kicker = "سيد الأيام")
            else -> Day("يوم للعمل الصالح",
                "أحب الأعمال إلى الله أدومها وإن قل. حافظ على الصلاة والذكر ولو آية.",
                kicker = "كل يوم غنيمة")
        }
    }
}
