/*
 * Default server root for AskApi, which appends /chat or /bonus.
 */
package iq.nator.app.ask

const val ASK_BASE = "https://api.app.example/nator"
