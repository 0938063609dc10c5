package com.melvonor.melvonor.kotlin.extension

/** True when the text has a character other than whitespace. */
fun CharSequence?.isNotNullOrBlank(): Boolean = !isNullOrBlank()
