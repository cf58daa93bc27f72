/*
 * String helpers that cut out the text between two markers and reduce an error message to its
 * reason part.
 */
package es.dratetor.tiivii.app.mobile.utils.extensions

fun String.getBetweenStrings(first: String, last: String): String {
    return this.substring(this.indexOf(first) + first.length, this.length).run {
        substring(0, this.indexOf(last))
    }
}

fun String.filterOutputReason(): String {
    // With reason=, "E(reason=x)" becomes "x"; without it, the colon is kept, so "E: m]" becomes
    // ": m".
    return if (this.contains("reason=")) this.replaceBeforeLast("reason=", "").replace("reason=", "").replace(")", "")
    else this.replaceBeforeLast(":", "").replace("]", "")
}
