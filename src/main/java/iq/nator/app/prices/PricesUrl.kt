package iq.nator.app.prices

/** Endpoint of the prices document. */
const val PRICES_URL: String = "https://api.prices-server.example/nator/prices"
