package com.torviria.widget.dialog;

// Stand-in for the UI library's VDialogBuilder: a fluent builder that collects title, message,
// custom view, single-choice items and buttons, and makes a VDialog of them in create().

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class VDialogBuilder {
    protected final Context mContext;
    private CharSequence mTitle;
    private CharSequence mMessage;
    private View mView;
    private CharSequence[] mItems;
    private int mCheckedItem = -1;
    private DialogInterface.OnClickListener mItemsListener;
    private CharSequence mPositiveText;
    private DialogInterface.OnClickListener mPositiveListener;
    private CharSequence mNegativeText;
    private DialogInterface.OnClickListener mNegativeListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public VDialogBuilder(Context context, int type) {
        mContext = context;
    }

    public VDialogBuilder setTitle(int resId) {
        return setTitle(mContext.getText(resId));
    }

    public VDialogBuilder setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    public VDialogBuilder setMessage(int resId) {
        return setMessage(mContext.getText(resId));
    }

    public VDialogBuilder setMessage(CharSequence message) {
        mMessage = message;
        return this;
    }

    public VDialogBuilder setView(View view) {
        mView = view;
        return this;
    }

    public VDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem,
            DialogInterface.OnClickListener listener) {
        mItems = items;
        mCheckedItem = checkedItem;
        mItemsListener = listener;
        return this;
    }

    public VDialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(mContext.getText(resId), listener);
    }

    public VDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
        return this;
    }

    public VDialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(mContext.getText(resId), listener);
    }

    public VDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
        return this;
    }

    public VDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    public VDialog create() {
        VDialog dialog = new VDialog(mContext);
        if (mTitle != null) {
            dialog.setTitle(mTitle);
        }
        if (mMessage != null) {
            dialog.setMessage(mMessage);
        }
        if (mView != null) {
            dialog.addCustomView(mView);
        }
        if (mItems != null) {
            dialog.setSingleChoiceItems(mItems, mCheckedItem, mItemsListener);
        }
        if (mNegativeText != null) {
            dialog.addButton(DialogInterface.BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
        }
        if (mPositiveText != null) {
            dialog.addButton(DialogInterface.BUTTON_POSITIVE, mPositiveText, mPositiveListener);
        }
        if (mOnDismissListener != null) {
            dialog.setOnDismissListener(mOnDismissListener);
        }
        return dialog;
    }
}
