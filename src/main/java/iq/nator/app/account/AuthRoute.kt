package iq.nator.app.account

/** شاشات طبقة الحساب. */
enum class AuthRoute { LOGIN, SIGNUP, ACCOUNT }
