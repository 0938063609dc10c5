package com.melvonor.melvonor.kotlin.utils

/** The doubles from start to endInclusive, to walk with step (kotlin.extension). */
data class DoubleRange(val start: Double, val endInclusive: Double)

/** (-10.0..10.0).toDoubleRange() */
fun ClosedFloatingPointRange<Double>.toDoubleRange(): DoubleRange = DoubleRange(start, endInclusive)
