package es.dratetor.tiivii.core.util

import java.security.MessageDigest
import kotlin.random.Random

/**
 * Lowercase hex MD5 of the UTF-8 bytes, 32 characters.
 */
fun String.md5(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }

/**
 * Joins the elements for a query value, e.g. setOf(1, 2).encodeToString(",") gives "1,2".
 */
fun <T> Set<T>.encodeToString(separator: String): String = joinToString(separator)

private const val RANDOM_STRING_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"

/**
 * A random alphanumeric string of the given length.
 */
fun Random.nextString(length: Int): String =
    (1..length).map { RANDOM_STRING_CHARS[nextInt(RANDOM_STRING_CHARS.length)] }.joinToString("")
