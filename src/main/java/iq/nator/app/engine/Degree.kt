package iq.nator.app.engine

/** Academic degree with its display label and the allowance percent it carries. */
enum class Degree(val label: String, val percent: Int) {
    /**
     * Percents rise by five per degree step; NONE adds nothing.
     */
    NONE("بدون شهادة", 0),
    DIPLOMA("دبلوم", 5),
    BACHELOR("بكالوريوس", 10),
    HIGH_DIPLOMA_MASTER("دبلوم عالٍ / ماجستير", 15),
    DOCTORATE("دكتوراه", 20),
}
