/*
 * Adds a typed write and an indexed read to SharedPreferences. set picks the Editor method from
 * the runtime type of the value, get picks the getter from the reified type T, and any other type
 * throws UnsupportedOperationException.
 */
package es.dratetor.tiivii.app.mobile.utils

import android.content.SharedPreferences

fun SharedPreferences.set(key: String, value: Any?) {
    // A null value matches the String? branch, and Android treats putString with null as removing
    // the key.
    when (value) {
        is String? -> edit { it.putString(key, value) }
        is Int -> edit { it.putInt(key, value) }
        is Boolean -> edit { it.putBoolean(key, value) }
        is Float -> edit { it.putFloat(key, value) }
        is Long -> edit { it.putLong(key, value) }
        else -> throw UnsupportedOperationException("Not yet implemented")
    }
}

@Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST")
inline operator fun <reified T> SharedPreferences.get(key: String, defaultValue: T? = null): T? {
    return when (T::class) {
        String::class -> getString(key, defaultValue as? String)
        // Without a default, a missing Int, Float or Long reads as -1 and a Boolean as false, so
        // only String can come back null.
        Int::class -> getInt(key, defaultValue as? Int ?: -1)
        Boolean::class -> getBoolean(key, defaultValue as? Boolean ?: false)
        Float::class -> getFloat(key, defaultValue as? Float ?: -1f)
        Long::class -> getLong(key, defaultValue as? Long ?: -1)
        else -> throw UnsupportedOperationException("Not yet implemented")
    } as T?
}

private inline fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
    val editor = edit()
    operation(editor)
    editor.apply()
}
