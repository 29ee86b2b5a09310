/*
 * Callback interface with one parameterless method, onDismiss.
 */
package app.ui.dialog

interface DismissCallback {
  fun onDismiss()
}
