package iq.nator.app.prefs

/** One onboarding page with optional [points] after the body. */
data class OnboardingPage(
    val title: String,
    val body: String,
    val points: List<String> = emptyList(),
)
