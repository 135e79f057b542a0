/*
 * Three singleton cases; being sealed, when-expressions over them need no else branch.
 */
package iq.nator.app.chat

internal sealed interface Multiplication {
    data object Period : Multiplication
    data object All : Multiplication
    data object None : Multiplication
}
