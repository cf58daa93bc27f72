package es.dratetor.tiivii.user.mobile.login2

/**
 * One entry of the language spinner: the language code and the label shown.
 */
data class Language(val code: String, val value: String)
