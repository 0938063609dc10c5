/*
 * Groups the single-method interfaces used as keyboard visibility handlers.
 */
package com.melvonor.melvonor.endpoint.form.utils

object SoftKeyboardCallbackImpl {
  fun interface OnVisible {
    fun invoke()
  }
  fun interface OnHide {
    fun invoke()
  }
  fun interface OnUnknown {
    fun invoke()
  }
}
