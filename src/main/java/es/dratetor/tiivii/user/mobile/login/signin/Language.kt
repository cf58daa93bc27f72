package es.dratetor.tiivii.user.mobile.login.signin

/**
 * One entry of the language spinners: the language code the stores take and the label shown.
 */
data class Language(val code: String, val value: String) {
    /** A list that draws its rows from the items' text (the spinner's open list) shows the label. */
    override fun toString(): String = value
}
