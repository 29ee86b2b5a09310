/*
 * Adapts a Kotlin lambda to OnResultListener by forwarding each onResult call with the same dialog
 * and result.
 */
package com.eltetra.duowanenvelope.view.dialog

class ListenerAdapter(
    private val listener: (CommonHintDialog, Boolean) -> Unit
) : CommonHintDialog.OnResultListener {

    override fun onResult(dialog: CommonHintDialog, result: Boolean) {
        listener(dialog, result)
    }
}
