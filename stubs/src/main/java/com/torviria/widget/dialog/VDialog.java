package com.torviria.widget.dialog;

// Stand-in for the UI library's VDialog: a plain android.app.Dialog holding a title, a message,
// an optional custom view, an optional single-choice list and up to two buttons.

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class VDialog extends Dialog {
    private final LinearLayout mContent;
    private final LinearLayout mButtons;
    private TextView mTitleView;
    private ListView mListView;

    public VDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        int pad = (int) (context.getResources().getDisplayMetrics().density * 16);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setPadding(pad, pad, pad, pad);
        mButtons = new LinearLayout(context);
        mButtons.setGravity(Gravity.END);
        setContentView(mContent);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mTitleView == null) {
            mTitleView = new TextView(getContext());
            mTitleView.setTextSize(20);
            mContent.addView(mTitleView, 0);
        }
        mTitleView.setText(title);
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    void setMessage(CharSequence message) {
        TextView messageView = new TextView(getContext());
        messageView.setText(message);
        mContent.addView(messageView);
    }

    void addCustomView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mContent.addView(view);
    }

    void setSingleChoiceItems(CharSequence[] items, int checked, DialogInterface.OnClickListener listener) {
        mListView = new ListView(getContext());
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_single_choice, items));
        if (checked >= 0) {
            mListView.setItemChecked(checked, true);
        }
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onClick(this, position);
            }
        });
        mContent.addView(mListView);
    }

    public ListView getListView() {
        return mListView;
    }

    void addButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, which);
            }
            dismiss();
        });
        if (which == BUTTON_POSITIVE) {
            button.setId(android.R.id.button1);
            mButtons.addView(button);
        } else {
            button.setId(android.R.id.button2);
            mButtons.addView(button, 0);
        }
        if (mButtons.getParent() == null) {
            mContent.addView(mButtons);
        }
    }
}
