/*
 * Callback interface with one parameterless method, onConfirm.
 */
package app.ui.dialog

interface ConfirmCallback {
  fun onConfirm()
}
