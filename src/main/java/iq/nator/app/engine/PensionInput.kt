package iq.nator.app.engine

/**
 * مدخلات حساب الراتب التقاعدي. القيم الإضافية = 0 افتراضياً.
 */
data class PensionInput(
    val sector: Sector,
    /** معدل الراتب */
    val averageSalary: Long,
    val lastSalary: Long? = null,
    val serviceYears: Int,
    val serviceMonths: Int = 0,
    val operationsYears: Int = 0,
    val operationsMonths: Int = 0,
    val addedYears: Int = 0,
    val addedMonths: Int = 0,
    val degree: Degree = Degree.NONE,
    val dependents: Int = 0,
    val reason: RetirementReason = RetirementReason.REQUEST,
    val age: Int? = null,
    val airOrSpecialForces: Boolean = false,
    val lastFullSalary: Long? = null,
    /**
     * تفصيل فئة «الراتب الكامل» — إدخالات المستخدم.
     */
    val fullSalaryBreakdown: FullSalaryBreakdown? = null,
)
