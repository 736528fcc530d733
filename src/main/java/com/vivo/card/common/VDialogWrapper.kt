/*
 * Holds the settings and callbacks for one dialog, which a caller fills in through a receiver
 * lambda. Null fields let the dialog's own defaults stand.
 */
package com.vivo.card.common

import android.view.View

class VDialogWrapper {
    var title: String? = null
    var message: String? = null
    var contentView: View? = null
    /**
     * Passed unchanged as the second argument to VDialogBuilder; stays -2 when the caller sets
     * nothing.
     */
    var vDialogType = -2
    var positiveButtonText: String? = null
    var negativeButtonText: String? = null
    var choices: Array<String>? = null
    /**
     * Preselected position in choices, read only when choices is non-null.
     */
    var choiceIndex = 0
    /**
     * Nullable so that null leaves the dialog's cancel setting untouched.
     */
    var cancelable: Boolean? = null
    var cancelOnTouchOutSide: Boolean? = null

    /**
     * No-op defaults mean an unset handler can still be invoked safely.
     */
    var choiceClick: (Int) -> Unit = {}
    var positiveButtonClick: () -> Unit = {}
    var negativeButtonClick: () -> Unit = {}
    var dismissAction: () -> Unit = {}

    fun onChoiceClick(action: (Int) -> Unit) {
        choiceClick = action
    }

    fun onPositiveButtonClick(action: () -> Unit) {
        positiveButtonClick = action
    }

    fun onNegativeButtonClick(action: () -> Unit) {
        negativeButtonClick = action
    }

    fun onDismiss(action: () -> Unit) {
        dismissAction = action
    }
}
