/*
 * Bonus request outcomes; Granted and LimitReached carry the credit shown as remaining.
 */
package iq.nator.app.ask

sealed interface BonusResult {
    data class Granted(val credit: Int) : BonusResult
    data class LimitReached(val credit: Int) : BonusResult
    data object Failed : BonusResult
}
