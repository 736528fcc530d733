/*
 * Hosts one scene view inside an inner frame and gives that frame a rounded background that
 * switches between a day and a night version. onFinishInflate builds both rounded-rectangle
 * drawables once. After that, onUiNightModeChanged only swaps which drawable is set, and
 * onSystemFilletChanged rescales both in place, so both depend on inflation having finished first.
 * updateSmartScenes replaces whatever the frame held with the given view.
 */
package com.vivo.sidedockplugin.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.DeviceStateUtils;
import com.vivo.card.utils.VersionUtils;
import com.vivo.sidedockplugin.R;
import com.vivo.sidedockplugin.utils.SystemServiceUtils;
import com.vivo.widget.hover.utils.ReflectionUtils;

public class SmartSceneContainer extends LinearLayout {
    private static final String TAG = " SmartSceneContainer";
    private FrameLayout mSmartSceneContainer;
    private GradientDrawable mBackgroundDrawableDay;
    private GradientDrawable mBackgroundDrawableNight;
    private float mCornerRadius;

    public SmartSceneContainer(Context context) {
        super(context);
    }

    public SmartSceneContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mSmartSceneContainer = findViewById(R.id.smart_scene_container);
        ReflectionUtils.setNightMode(mSmartSceneContainer, 0);

        Resources res = getResources();
        // The unscaled radius is kept so that later fillet changes scale from it and do not
        // compound. For example, 24 px with a scale of 1.5 gives 36 px.
        mCornerRadius = res.getDimensionPixelOffset(R.dimen.side_dock_smart_scene_corner_radios);
        mBackgroundDrawableDay = new GradientDrawable();
        mBackgroundDrawableDay.setShape(GradientDrawable.RECTANGLE);
        // Pads on ROM 13 and higher use their own day background color
        if (DeviceStateUtils.isDevicePad() && VersionUtils.isRom13AndHigher()) {
            mBackgroundDrawableDay.setColor(res.getColor(R.color.color_smart_scene_container_bkg_pad));
        } else {
            mBackgroundDrawableDay.setColor(res.getColor(R.color.color_smart_scene_container_bkg_day));
        }
        mBackgroundDrawableDay.setCornerRadius(mCornerRadius * SystemServiceUtils
                .getSystemFilletScale());
        mBackgroundDrawableNight = new GradientDrawable();
        mBackgroundDrawableNight.setShape(GradientDrawable.RECTANGLE);
        mBackgroundDrawableNight.setColor(res.getColor(R.color.color_smart_scene_container_bkg_night));
        mBackgroundDrawableNight.setCornerRadius(mCornerRadius * SystemServiceUtils
                .getSystemFilletScale());

    }

    public void onUiNightModeChanged(boolean isNightMode) {
        LogUtils.d(TAG, "onBackgroundChanged,isNightMode=" + isNightMode);
        // No drawable is recreated here, so whichever one is set also picks up later radius
        // changes from onSystemFilletChanged.
        mSmartSceneContainer.setBackground(isNightMode ? mBackgroundDrawableNight
                : mBackgroundDrawableDay);
    }

    public void updateSmartScenes(LinearLayout view) {
        // Clearing first means a null view leaves the frame empty instead of keeping the old
        // content.
        mSmartSceneContainer.removeAllViews();
        if (view == null) {
            return;
        }
        // A view can have only one parent, and Android's addView throws if the child is still
        // attached, so it is detached from any previous host first.
        ViewGroup parentGroup = ((ViewGroup) view.getParent());
        if (parentGroup != null) {
            parentGroup.removeView(view);
        }
        mSmartSceneContainer.addView(view);
    }

    public void onSystemFilletChanged(int cornerType, float scale) {
        // Both drawables are rescaled even though only one is showing, so a later day/night switch
        // already has the new radius.
        mBackgroundDrawableDay.setCornerRadius(mCornerRadius * scale);
        mBackgroundDrawableNight.setCornerRadius(mCornerRadius * scale);
    }
}
