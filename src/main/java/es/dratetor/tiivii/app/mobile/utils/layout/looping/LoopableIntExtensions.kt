package es.dratetor.tiivii.app.mobile.utils.layout.looping

/**
 * Loops the integer by the specified [amount] starting from 0 to [count]
 * e.g. 3 loop by 2 -> 1 (3 + 2 % 4 = 1) etc.
 */
internal fun Int.loop(amount: Int, count: Int): Int {
    val looped = (this + amount) % count
    // % keeps the dividend's sign: 0.loop(-1, 4) is -1 here, shifted to 3.
    return if (looped < 0) looped + count
    else looped
}

/**
 * Loops the integer by 1
 */
internal fun Int.loopedIncrement(count: Int) = loop(1, count)

/**
 * Loops the integer by -1
 */
internal fun Int.loopedDecrement(count: Int) = loop(-1, count)
