package iq.nator.app.engine.data

/**
 * جدول رواتب الخدمة المدنية العراقية.
 * 10 درجات × 11 مرحلة؛ الدرجة الأولى أعلى الدرجات، والمرحلة الأولى أدنى مراحل الدرجة.
 * القيم محفوظة بآلاف الدنانير.
 */
object CivilScale {
    const val GRADES = 10
    const val STAGES = 11

    /**
     * Row index is grade - 1 and column index is stage - 1, so each row must hold exactly STAGES
     * values. Within a row, consecutive values differ by that grade's annualIncrement, e.g. 723 to
     * 740 is 17.
     */
    private val thousands: List<List<Int>> = listOf(
        listOf(910, 930, 950, 970, 990, 1010, 1030, 1050, 1070, 1090, 1110),  // الدرجة الأولى
        listOf(723, 740, 757, 774, 791, 808, 825, 842, 859, 876, 893),
        listOf(600, 610, 620, 630, 640, 650, 660, 670, 680, 690, 700),
        listOf(498, 506, 514, 522, 530, 538, 546, 554, 562, 570, 578),
        listOf(428, 434, 440, 446, 452, 458, 464, 470, 476, 482, 488),
        listOf(362, 368, 374, 380, 386, 392, 398, 404, 410, 416, 422),
        listOf(296, 302, 308, 314, 320, 326, 332, 338, 344, 350, 356),
        listOf(260, 263, 266, 269, 272, 275, 278, 281, 284, 287, 290),
        listOf(210, 213, 216, 219, 222, 225, 228, 231, 234, 237, 240),
        listOf(170, 173, 176, 179, 182, 185, 188, 191, 194, 197, 200),         // العاشرة
    )

    /** العلاوة السنوية لكل درجة بآلاف الدنانير، وتساوي الفرق بين مرحلتين متتاليتين. */
    val annualIncrement = listOf(20, 17, 10, 8, 6, 6, 6, 3, 3, 3)

    /** الراتب الاسمي بالدنانير: grade 1..10 (1 = الأعلى)، stage 1..11. */
    fun nominal(grade: Int, stage: Int): Long {
        // Out-of-range input throws IllegalArgumentException rather than an index error.
        require(grade in 1..GRADES) { "الدرجة من 1 إلى $GRADES" }
        require(stage in 1..STAGES) { "المرحلة من 1 إلى $STAGES" }
        // Grade 10, stage 1 gives 170 * 1000 = 170,000 dinars. Grade 1, stage 11 gives 1,110,000.
        return thousands[grade - 1][stage - 1].toLong() * 1000L
    }

    /** اسم الدرجة بالعربي، من الأولى إلى العاشرة. */
    val gradeNames = listOf(
        "الأولى", "الثانية", "الثالثة", "الرابعة", "الخامسة",
        "السادسة", "السابعة", "الثامنة", "التاسعة", "العاشرة"
    )

}
