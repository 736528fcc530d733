package com.torviria.widget.listitem;

// Stand-in for the UI library's VListContent: a settings list row with a title, a subtitle, a
// summary and a widget at its end (widget type 3: a VLoadingMoveBoolButton switch), drawn as part
// of a rounded card group (card style 1 = first row, 3 = last row, others = middle rows).

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.components.R;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;

public class VListContent extends LinearLayout {
    public static final int WIDGET_TYPE_SWITCH = 3;

    private final TextView mTitleView;
    private final TextView mSubtitleView;
    private final TextView mSummaryView;
    private final LinearLayout mWidgetContainer;
    private int mWidgetType;
    private View mSwitchView;
    private int mCardStyle;

    public VListContent(Context context) {
        this(context, null);
    }

    public VListContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setTextSize(16);
        mSubtitleView = new TextView(context);
        mSubtitleView.setTextColor(Color.DKGRAY);
        mSubtitleView.setVisibility(GONE);
        texts.addView(mTitleView);
        texts.addView(mSubtitleView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mSummaryView = new TextView(context);
        mSummaryView.setTextColor(Color.DKGRAY);
        mSummaryView.setVisibility(GONE);
        addView(mSummaryView);
        mWidgetContainer = new LinearLayout(context);
        mWidgetContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(mWidgetContainer);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VListContent);
        setTitle(a.getText(R.styleable.VListContent_android_title));
        if (a.hasValue(R.styleable.VListContent_android_summary)) {
            setSummary(a.getText(R.styleable.VListContent_android_summary));
        }
        setWidgetType(a.getInt(R.styleable.VListContent_widgetType, 0));
        a.recycle();
    }

    public void setWidgetType(int widgetType) {
        mWidgetType = widgetType;
        mWidgetContainer.removeAllViews();
        mSwitchView = null;
        if (widgetType == WIDGET_TYPE_SWITCH) {
            mSwitchView = new VLoadingMoveBoolButton(getContext());
            mWidgetContainer.addView(mSwitchView);
        } else if (widgetType != 0) {
            TextView arrow = new TextView(getContext());
            arrow.setText(">");
            mWidgetContainer.addView(arrow);
        }
    }

    public int getWidgetType() {
        return mWidgetType;
    }

    public View getSwitchView() {
        return mSwitchView;
    }

    public void setCardStyle(int cardStyle) {
        mCardStyle = cardStyle;
        float r = 16 * getResources().getDisplayMetrics().density;
        float top = cardStyle == 1 ? r : 0;
        float bottom = cardStyle == 3 ? r : 0;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
        setBackground(background);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        mSubtitleView.setText(subtitle);
        mSubtitleView.setVisibility(subtitle == null ? GONE : VISIBLE);
    }

    public void setSummary(CharSequence summary) {
        mSummaryView.setText(summary);
        mSummaryView.setVisibility(summary == null ? GONE : VISIBLE);
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getSubtitleView() {
        return mSubtitleView;
    }

    /** Flashes the row (used when a search result leads to it), then restores its card look. */
    public void highlightBackgroundInternal() {
        GradientDrawable highlight = new GradientDrawable();
        highlight.setColor(Color.rgb(0xFF, 0xE0, 0x82));
        setBackground(highlight);
        postDelayed(() -> setCardStyle(mCardStyle), 1000);
    }
}
