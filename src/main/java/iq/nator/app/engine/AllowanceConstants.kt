package iq.nator.app.engine

/**
 * The uniform allowance components added on top of ISF nominal + hazard for the Interior and
 * Army sectors (Interior = (n + h) + ration; Army = (n + h) + ration + transport, with
 * no transport on the Interior side). Children are counted up to [maxChildren].
 */
data class AllowanceConstants(
    val ration: Long = 330_000L,
    val armyTransport: Long = 20_000L,
    val spouse: Long = 70_000L,
    val perChild: Long = 15_000L,
    val maxChildren: Int = 4,
)
