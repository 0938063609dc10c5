/*
 * Detects the soft keyboard showing and hiding by watching global layout changes on a root view
 * and comparing the visible window frame with the full root height. The companion keeps one
 * detector per callback in a shared map. Adding a listener first removes any detector registered
 * for that callback, and removal unregisters it from the view tree. It also offers direct calls to
 * toggle or hide the keyboard.
 */
package com.melvonor.melvonor.endpoint.form.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat

@Suppress("unused")
class KeyboardUtils private constructor(rootView: View, listener: SoftKeyboardCallback) :
    ViewTreeObserver.OnGlobalLayoutListener {

  val rootView: View
  private val screenDensity = rootView.resources.displayMetrics.density
  private var callback: SoftKeyboardCallback? = listener
  /**
   * Stays null until the first layout pass, so the first pass always reports a state.
   */
  private var prevValue: Boolean? = null

  init {
    this.rootView = rootView
    this.rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
  }

  override fun onGlobalLayout() {
    callback?.let {
      val r = Rect()
      rootView.getWindowVisibleDisplayFrame(r)
      val screenHeight: Int = rootView.rootView.height

      // r.bottom is the position above soft keypad or device button.
      // If keypad is shown, the r.bottom is smaller than that before.
      val keypadHeight = screenHeight - (r.bottom - r.top)

      // The height is converted to dp before comparing: 600 px at density 2.0 is 300 dp, which is
      // above 200, so the keyboard counts as visible.
      val isVisible = keypadHeight / screenDensity > KEYBOARD_MIN_HEIGHT_DP

      // Fires only on the first pass or when visibility flips, so repeated layouts with the
      // keyboard up call onVisible once.
      if (prevValue == null || isVisible != prevValue) {
        if (isVisible) {
          it.getOnVisible()?.invoke()
        } else {
          it.getOnHide()?.invoke()
        }
        prevValue = isVisible
      }
    }
  }

  private fun removeListener() {
    // With the callback cleared, any later onGlobalLayout call does nothing.
    callback = null
    rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
  }

  companion object {
    private const val KEYBOARD_MIN_HEIGHT_DP = 200
    /**
     * Keys are callback instances, which compare by identity because SoftKeyboardCallback does not
     * override equals.
     */
    private val listenerMap = HashMap<SoftKeyboardCallback, KeyboardUtils>()

    fun addKeyboardToggleListener(
        rootView: View,
        listener: SoftKeyboardCallback,
    ) {
      // Replacing the old entry keeps at most one observer attached per callback.
      removeKeyboardToggleListener(listener)
      listenerMap[listener] = KeyboardUtils(rootView, listener)
    }

    fun removeKeyboardToggleListener(listener: SoftKeyboardCallback) {
      if (listenerMap.containsKey(listener)) {
        listenerMap[listener]?.removeListener()
        listenerMap.remove(listener)
      }
    }

    fun removeAllKeyboardToggleListeners() {
      listenerMap.keys.forEach { listenerMap[it]?.removeListener() }
      listenerMap.clear()
    }

    fun toggleKeyboardVisibility(context: Context) {
      val inputMethodManager = ContextCompat.getSystemService(context, InputMethodManager::class.java)
      inputMethodManager?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    fun forceCloseKeyboard(activeView: View) {
      val inputMethodManager =
          ContextCompat.getSystemService(activeView.context, InputMethodManager::class.java)
      inputMethodManager?.hideSoftInputFromWindow(activeView.windowToken, 0)
    }

  }

}
