package es.dratetor.tiivii.core.layout.model.layoutconfig

/**
 * Parse a color HEX from a [String] and append the missing 100% alpha value.
 *
 * @return The color HEX [String] encoded in 4 bytes (RGB-A).
 */
fun String?.parseAlphaHex(): String {
	// A null input gets a fixed value whose last byte is 00 rather than the ff appended otherwise.
	return if (this == null) return "#ffffff00"
	else "${toLowerCase()}ff"
}

/**
 * Unlike parseAlphaHex, null stays null. The input is lowercased but not checked, so "#FF0000"
 * becomes "#ff0000ff".
 */
fun String?.parseAlphaHexOrNull(): String? {
	return if (this == null) null
	else "${toLowerCase()}ff"
}

fun Int.parseAsPixels(): String {
	return "${this}px"
}
