package com.melvonor.melvonor.kotlin.utils

/**
 * first, first + step, first + 2 * step, ... while not past last (a value within a millionth of
 * a step of last counts as reaching it). Each element is computed from its index, so no rounding
 * error builds up.
 */
class DoubleProgression(val first: Double, val last: Double, val step: Double) : AbstractList<Double>() {

    override val size: Int =
        if (last < first) 0 else (Math.floor((last - first) / step + 1e-6)).toInt() + 1

    override fun get(index: Int): Double {
        if (index < 0 || index >= size) throw IndexOutOfBoundsException("index: $index, size: $size")
        return first + index * step
    }
}
