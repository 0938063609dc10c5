/*
 * Stores optional handlers for keyboard shown and hidden events. Each setter wraps the lambda in a
 * fun-interface instance, and the getters return null until set, in which case the detector skips
 * that event.
 */
package com.melvonor.melvonor.endpoint.form.utils

import com.melvonor.melvonor.endpoint.form.utils.SoftKeyboardCallbackImpl.OnHide
import com.melvonor.melvonor.endpoint.form.utils.SoftKeyboardCallbackImpl.OnVisible

class SoftKeyboardCallback {
  private var onVisible: OnVisible? = null
  private var onHide: OnHide? = null

  fun getOnVisible(): OnVisible? {
    return onVisible
  }

  fun setOnVisible(block: () -> Unit) {
    this.onVisible = OnVisible { block() }
  }

  fun getOnHide(): OnHide? {
    return onHide
  }

  fun setOnHide(block: () -> Unit) {
    this.onHide = OnHide { block() }
  }

}
