/*
 * One chat entry; isError defaults to false, so ordinary messages can leave it out.
 */
package iq.nator.app.ask

data class AskMsg(val text: String, val fromUser: Boolean, val isError: Boolean = false)
