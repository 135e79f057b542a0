package iq.nator.app.engine

/** Gratuity outcome: not due, due with a known amount, or due but needing the full salary. */
sealed interface Gratuity {
    /**
     * A when over this sealed interface must handle all three cases.
     */
    data object NotDue : Gratuity
    data class Due(val amount: Long) : Gratuity
    /** Due, but the amount cannot be computed without the full salary. */
    data object DueNeedsFullSalary : Gratuity
}
