/*
 * Builds a VDialog from a VDialogWrapper filled by the caller's lambda, shows it and returns it.
 * Titles, messages, views, choices and buttons reach the builder only when non-null. Both cancel
 * flags are applied after create(), on the dialog itself. Click events are passed on to the
 * wrapper's callbacks: the choice callback gets the clicked position.
 */
@file:JvmName("VDialogWrapperKt")

package com.vivo.card.common

import android.app.Activity
import com.torviria.widget.dialog.VDialog
import com.torviria.widget.dialog.VDialogBuilder

fun Activity.showVDialog(apply: VDialogWrapper.() -> Unit): VDialog {
    val helper = VDialogWrapper().apply(apply)
    val builder = VDialogBuilder(this, helper.vDialogType)
    helper.title?.let { builder.setTitle(it) }
    helper.message?.let { builder.setMessage(it) }
    helper.contentView?.let { builder.setView(it) }
    helper.choices?.let {
        builder.setSingleChoiceItems(it, helper.choiceIndex) { dialog, which ->
            helper.choiceClick.invoke(which)
        }
    }
    helper.positiveButtonText?.let {
        builder.setPositiveButton(it) { dialog, which ->
            helper.positiveButtonClick.invoke()
        }
    }
    helper.negativeButtonText?.let {
        builder.setNegativeButton(it) { dialog, which ->
            helper.negativeButtonClick.invoke()
        }
    }
    val dialog = builder.create()
    helper.cancelable?.let{
        dialog.setCancelable(it)
    }
    helper.cancelOnTouchOutSide?.let{
        dialog.setCanceledOnTouchOutside(it)
    }
    // Installed every time, so with no onDismiss set the default no-op runs.
    dialog.setOnDismissListener {
        helper.dismissAction.invoke()
    }
    dialog.show()
    return dialog
}
