package com.melvonor.melvonor.kotlin.extension

import com.melvonor.melvonor.kotlin.utils.DoubleProgression
import com.melvonor.melvonor.kotlin.utils.DoubleRange
import java.math.BigDecimal
import java.math.RoundingMode

/** Rounded (half up) to the given number of decimals: 1.25.roundAt(1) gives 1.3. */
fun Double.roundAt(decimals: Int): Double =
    BigDecimal.valueOf(this).setScale(decimals, RoundingMode.HALF_UP).toDouble()

/** start, start + step, ... up to endInclusive; step must be positive. */
infix fun DoubleRange.step(step: Double): DoubleProgression {
    require(step > 0) { "Step must be positive, was: $step." }
    return DoubleProgression(start, endInclusive, step)
}
