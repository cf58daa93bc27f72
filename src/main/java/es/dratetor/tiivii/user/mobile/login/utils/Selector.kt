package es.dratetor.tiivii.user.mobile.login.utils

/**
 * Selector representation for some item.
 */
data class Selector<T>(val item: T, var isSelected: Boolean = false)
