/*
 * Defines the closed set of notes a pension result lists; being sealed, a when over them can be
 * exhaustive.
 */
package iq.nator.app.engine

sealed interface PensionNote {
    data object NoPensionUnder15 : PensionNote

    data class PayoutFromAge(val age: Int) : PensionNote

    data class FixedMonthlyOption(val amount: Long) : PensionNote

    data class FloorRaised(val floor: Long, val privileged: Boolean) : PensionNote

    data class BaseCapped(val cap: Long) : PensionNote
}
