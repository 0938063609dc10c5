/*
 * Three single-method callback types, each given an integer code and a typed body; lambdas can
 * stand in for them.
 */
package com.melvonor.melvonor.endpoint.form

object FormCallback {
    public fun interface OnSuccess<OK> {
        operator fun invoke(code: Int, body: OK)
    }

    public fun interface OnFailure<ERR> {
        operator fun invoke(code: Int, body: ERR)
    }

    public fun interface OnNotValid<ERR> {
        operator fun invoke(code: Int, body: ERR)
    }
}
