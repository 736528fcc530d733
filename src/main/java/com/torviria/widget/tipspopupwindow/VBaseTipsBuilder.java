/*
 * Collects a tip's text, title, colors, image, button labels and listeners through chained
 * setters, then build() inflates the help layout, binds those values to its views and returns a
 * configured VTipsPopupWindow. Setters only store values and touch no views, so every setter call
 * must come before build() to take effect. build() stores the views it inflates in fields, which
 * the getters return, so the getters give null until build() has run. Each build() call inflates a
 * new view and overwrites those fields.
 */
package com.torviria.widget.tipspopupwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VViewUtils;

/**
 * <p>Description: VBaseTipsPopupWindow构建类</p>
 */
public class VBaseTipsBuilder {
    protected View view;
    protected Context context;
    protected TextView textView;
    protected TextView titleView;
    protected ImageView imageView;
    protected ImageView closeImg;
    protected TextView mainBtn;
    protected TextView secondaryBtn;
    protected CharSequence text;
    protected CharSequence title;
    protected int textColor;
    protected String mainBtnText;
    protected String secondaryBtnText;
    protected View.OnClickListener mainBtnClickListener;
    protected View.OnClickListener secondaryBtnClickListener;
    protected Drawable imageDrawable;
    protected int titleColor;
    protected int textBtnColor;
    /**
     * -1 means no custom maximum width; build() passes the value to the popup and the text view
     * only when it differs from -1.
     */
    protected int textMaxWidth = -1;
    protected View.OnClickListener clickListener;
    protected VBaseTipsPopupWindow tipsPopupWindow;
    /**
     * Copied into the popup's mMaxFilletLevel by build(); stays 2 unless setMaxFilletLevel changes
     * it.
     */
    protected int maxFilletLevel = 2;

    //提示弹窗类型
    protected static final int TIP_TYPE_HELP = 0;
    /**
     * build() only uses TIP_TYPE_HELP; VBaseTipsPopupWindowUtils uses both types to choose the
     * close icon and its color.
     */
    protected static final int TIP_TYPE_TOOL = 1;


    /**
     * The string resource is resolved here, not at build time, so later changes to the resource
     * have no effect on this builder.
     */
    public VBaseTipsBuilder(Context context, int id) {
        this.context = context;
        text = context.getString(id);
    }

    public VBaseTipsBuilder(Context context, int id, int textMaxWidth) {
        this.context = context;
        text = context.getString(id);
        this.textMaxWidth = textMaxWidth;
    }

    public VBaseTipsBuilder(Context context, CharSequence text) {
        this.context = context;
        this.text = text;
    }

    public VBaseTipsBuilder(Context context, CharSequence text, int textMaxWidth) {
        this.context = context;
        this.text = text;
        this.textMaxWidth = textMaxWidth;
    }

    public VBaseTipsBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public VBaseTipsBuilder setTitle(int id) {
        this.title = context.getString(id);
        return this;
    }

    public VBaseTipsBuilder setTitle(String title, int textColor) {
        this.title = title;
        this.titleColor = textColor;
        return this;
    }

    /**
     * Unlike setTitle(String, int), the second argument is a color resource id, which is resolved
     * to a color value immediately.
     */
    public VBaseTipsBuilder setTitle(int id, int textColorId) {
        this.title = context.getString(id);
        this.titleColor = context.getResources().getColor(textColorId);
        return this;
    }

    /**
     * build() treats a color of 0 as unset, so a fully transparent color of 0 cannot be applied
     * this way and the layout's own color stays.
     */
    public VBaseTipsBuilder setText(String text, int textColor) {
        this.text = text;
        this.textColor = textColor;
        return this;
    }

    public VBaseTipsBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public VBaseTipsBuilder setText(int id, int textColorId) {
        this.text = context.getString(id);
        this.textColor = context.getResources().getColor(textColorId);
        return this;
    }

    public VBaseTipsBuilder setTextColorId(int textColorId) {
        this.textColor = context.getResources().getColor(textColorId);
        return this;
    }

    /**
     * build() shows and wires the main button only when this label is non-null; the listener may
     * be null and is still set.
     */
    public VBaseTipsBuilder setMainButton(String mainBtnText, View.OnClickListener mainBtnClickListener) {
        this.mainBtnText = mainBtnText;
        this.mainBtnClickListener = mainBtnClickListener;
        return this;
    }

    public VBaseTipsBuilder setMainButton(int id, View.OnClickListener mainBtnClickListener) {
        this.mainBtnText = context.getString(id);
        this.mainBtnClickListener = mainBtnClickListener;
        return this;
    }

    public VBaseTipsBuilder setSecondaryButton(String secondaryBtnText, View.OnClickListener secondaryBtnClickListener) {
        this.secondaryBtnText = secondaryBtnText;
        this.secondaryBtnClickListener = secondaryBtnClickListener;
        return this;
    }

    public VBaseTipsBuilder setSecondaryButton(int id, View.OnClickListener secondaryBtnClickListener) {
        this.secondaryBtnText = context.getString(id);
        this.secondaryBtnClickListener = secondaryBtnClickListener;
        return this;
    }

    public VBaseTipsBuilder setTextBtnColor(int textBtnColor) {
        this.textBtnColor = textBtnColor;
        return this;
    }

    public VBaseTipsBuilder setImageDrawable(Drawable imageDrawable) {
        this.imageDrawable = imageDrawable;
        return this;
    }

    public VBaseTipsBuilder setImageDrawable(int id) {
        this.imageDrawable = context.getDrawable(id);
        return this;
    }

    /**
     * When no listener is given, build() installs one that dismisses the popup it creates.
     */
    public VBaseTipsBuilder setCloseClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * 设置tips最大圆角等级，默认为2
     * @param maxLevel 圆角最大等级
     * @return builder本身
     */
    public VBaseTipsBuilder setMaxFilletLevel(int maxLevel) {
        this.maxFilletLevel = maxLevel;
        return this;
    }

    /**
     * The popup is created first so the default close listener can capture it; views are looked up
     * before being styled, and the view wrap and fillet level are handed to the popup before the
     * content view is added.
     */
    public VTipsPopupWindow build() {
        VTipsPopupWindow tipsPopupWindow = new VTipsPopupWindow(context);
        if (textMaxWidth != -1) {
            tipsPopupWindow.mCustomTextMaxWidth = textMaxWidth;
        }
        tipsPopupWindow.setTipType(TIP_TYPE_HELP);
        tipsPopupWindow.setFocusable(false);
        view = LayoutInflater.from(context).inflate(context.getResources().getLayout(
                VTipsPopupWindowUtils.getHelpTextButtonLayoutId(context)), null, false);
        textView = view.findViewById(R.id.tv_vtip);
        titleView = view.findViewById(R.id.tv_vtitle);
        View scrollView = view.findViewById(R.id.scroll_view);
        closeImg = view.findViewById(R.id.tips_img);
        VBaseTipsPopupWindowUtils.setCloseIconDrawable(context, closeImg, TIP_TYPE_HELP);
        if (clickListener != null) {
            closeImg.setOnClickListener(clickListener);
        } else {
            // Captures the local popup created in this call, so the dismiss acts on the instance
            // that build() returns.
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsPopupWindow.dismiss();
                }
            });
        }
        if (textMaxWidth != -1) {
            textView.setMaxWidth(textMaxWidth);
        }
        mainBtn = view.findViewById(R.id.main_button);
        secondaryBtn = view.findViewById(R.id.secondary_button);
        // Both buttons are TextViews; reporting the Button class name makes accessibility services
        // announce them as buttons.
        mainBtn.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });
        secondaryBtn.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });
        imageView = view.findViewById(R.id.iv_vimg);
        // Overseas builds get a custom weight of 500 on the text and both buttons; other builds
        // use the 60 weight helper for the text and the 75 helper for the buttons.
        if (VReflectionUtils.isOverSeas()) {
            //海外设置500字重
            VTextWeightUtils.setTextWeightCustom(textView, 500);
            VTextWeightUtils.setTextWeightCustom(mainBtn, 500);
            VTextWeightUtils.setTextWeightCustom(secondaryBtn, 500);
        } else {
            VTextWeightUtils.setTextWeight60(textView);
            VTextWeightUtils.setTextWeight75(mainBtn);
            VTextWeightUtils.setTextWeight75(secondaryBtn);
        }
        VViewUtils.setClickAnimByTouchListener(closeImg);
        textView.setText(text);
        // A non-zero color is applied to the text view and also passed to the popup; 0 leaves both
        // at their defaults.
        if (textColor != 0) {
            textView.setTextColor(textColor);
            tipsPopupWindow.setTipTextColor(textColor);
        }
        if (title != null) {
            titleView.setText(title);
        }
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }
        // When a label is null the button keeps the visibility the layout gives it and gets no
        // listener or click animation.
        if (mainBtnText != null) {
            mainBtn.setText(mainBtnText);
            mainBtn.setOnClickListener(mainBtnClickListener);
            mainBtn.setVisibility(View.VISIBLE);
            VViewUtils.setClickAnimByTouchListener(mainBtn);
        }
        if (secondaryBtnText != null) {
            secondaryBtn.setText(secondaryBtnText);
            secondaryBtn.setOnClickListener(secondaryBtnClickListener);
            secondaryBtn.setVisibility(View.VISIBLE);
            VViewUtils.setClickAnimByTouchListener(secondaryBtn);
        }
        VTipsPopupWindowViewWrap viewWrap = new VTipsPopupWindowViewWrap();
        //触摸区域宽度(包含icon和text) 67dp
        int defaultWidthUsed = 67;
        if (VRomVersionUtils.isDomesticStyle(context) && VReflectionUtils.isOverSeas()) {
            defaultWidthUsed = 72;
        }
        viewWrap.setWidthUsed(dp2Px(context, defaultWidthUsed));
        // An image needs more reserved width, so this replaces the value set just above with
        // 123dp, or 133dp in the same domestic-style overseas case.
        if (imageDrawable != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(imageDrawable);
            //触摸区域宽度(包含icon和text) 123dp
            int defaultWithImgWidthUsed = 123;
            if (VRomVersionUtils.isDomesticStyle(context) && VReflectionUtils.isOverSeas()) {
                defaultWithImgWidthUsed = 133;
            }
            viewWrap.setWidthUsed(dp2Px(context, defaultWithImgWidthUsed));
        }
        if (textBtnColor != 0) {
            tipsPopupWindow.setTextBtnColor(textBtnColor);
        }
        // The view wrap gathers the views the popup needs after build(): close image, both
        // buttons, text, button row and scroll view.
        LinearLayout buttonLayout = view.findViewById(R.id.button_layout);
        viewWrap.setCloseImage(closeImg);
        viewWrap.setMainButtonTv(mainBtn);
        viewWrap.setSecondaryButtonTv(secondaryBtn);
        viewWrap.setTextTv(textView);
        viewWrap.setButtonLayout(buttonLayout);
        viewWrap.setScrollView(scrollView);
        tipsPopupWindow.mMaxFilletLevel = maxFilletLevel;
        tipsPopupWindow.setViewWrap(viewWrap);
        tipsPopupWindow.addView(view);
        return tipsPopupWindow;
    }

    /**
     * Returns null until build() has run, and the latest inflated view after repeated builds.
     */
    public View getView() {
        return view;
    }

    public TextView getMainBtn() {
        return mainBtn;
    }

    public TextView getSecondaryBtn() {
        return secondaryBtn;
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public View getCloseBtn() {
        return closeImg;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 67dp at density 2.75 gives
     * 184.25 + 0.5 = 184.75, which truncates to 184.
     */
    public static int dp2Px(Context context, float dpValue) {
        int value = (int) (context.getResources().getDisplayMetrics().density * dpValue + 0.5f);
        return value;
    }
}
