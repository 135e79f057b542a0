package iq.nator.app.ask

sealed interface AskResult {
    /**
     * remaining is null when the server omitted it, unlike zero.
     */
    data class Answer(val text: String, val remaining: Int?) : AskResult
    data object DailyLimit : AskResult    // this device's free questions are used up
    data object GlobalLimit : AskResult   // shared daily credit exhausted for everyone
    data object BadInput : AskResult
    data object Network : AskResult       // couldn't reach the server (transport failure)
    data object Server : AskResult        // reached the server but it failed / bad response
}
