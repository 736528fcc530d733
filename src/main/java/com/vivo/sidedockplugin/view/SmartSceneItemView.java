/*
 * Shows one recommended scene ability as an icon with a label and launches that ability when the
 * icon is tapped. setData picks the label text and icon from the ability id and stores the bean
 * that the click handler reads later, so it must be called before the icon can be clicked.
 * setPosition supplies the slot index that is recorded with each launch. A touch listener plays
 * press and release animations next to the click listener, and each animation cancels the other so
 * that rapid taps do not fight over the icon.
 */
package com.vivo.sidedockplugin.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.FontSizeLimitUtils;
import com.vivo.card.utils.NavigationHelper;
import com.vivo.inforeference.VCodeHelper;
import com.vivo.secnefunction.function.FunctionFactory;
import com.vivo.secnefunction.helper.ProvideCapabilityHelper;
import com.vivo.sidedockplugin.HotseatAppList;
import com.vivo.sidedockplugin.R;
import com.vivo.sidedockplugin.capability.IFunction;
import com.vivo.sidedockplugin.capability.beans.SceneFunctionBean;
import com.vivo.sidedockplugin.statemachine.SideDockState;
import com.vivo.sidedockplugin.utils.AppInfoUtils;
import com.vivo.sidedockplugin.utils.SystemServiceUtils;

public class SmartSceneItemView extends FrameLayout {

    private static final String TAG = "SmartSceneItemView";

    /**
     * The four values are the two control points of a cubic Bezier easing curve, shared by the
     * press and release animations.
     */
    private static final PathInterpolator CLICK_ANIMATION_INTERPOLATOR =
            new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
    private static final long DOWN_ANIMATION_DURATION = 200L;
    private static final long UP_ANIMATION_DURATION = 250L;
    private static final float ICON_SMALL_SCALE = 0.85f;
    private static final float ICON_SMALL_ALPHA = 0.2f;

    private Context mContext;
    private ImageView mIcon;
    private TextView mLabel;
    private int mPosition;
    private SceneFunctionBean.ParamsBean.ServicesBean mData;
    private AnimatorSet mIconDownAnimationSet;
    private AnimatorSet mIconUpAnimationSet;
    private int mLabelDayColor;
    private int mLabelNightColor;
    private static int FONT_SCALE_MAX_LIMIT = 5;

    public SmartSceneItemView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_smart_scene_item, this, true);
        mIcon = findViewById(R.id.smart_scene_icon);
        mLabel = findViewById(R.id.smart_scene_label);
        // Both label colors are resolved once. setData picks one from the night mode at bind time,
        // so a later mode change does not recolor an item that is already bound.
        mLabelDayColor = mContext.getColor(R.color.app_name_color);
        mLabelNightColor = mContext.getColor(R.color.app_name_color_night);

        // Limit the maximum font scale of the label
        FontSizeLimitUtils.resetFontsizeIfneeded(mContext, mLabel , FONT_SCALE_MAX_LIMIT);
        initClickListeners();
        initTouchListener();
    }

    public void initClickListeners() {
        mIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(TAG,"test SmartSceneItemViewClick,ability id:"
                        + mData.getAbility());
                // The dock is returned to idle before the function is looked up, even when no
                // function is found.
                SideDockState.getInstance().updateState(SideDockState.STATE_IDLE);
                // The stored ability id is converted before lookup. When nothing matches, the tap
                // only resets the dock state and nothing is started or recorded.
                IFunction function = FunctionFactory.getFunctionType(getContext(),
                        ProvideCapabilityHelper.convertAbilityId(mData.getAbility()));
                if (function != null) {
                    Bundle extras = new Bundle();
                    // The bean's target package is handed to the function under the key
                    // forground_app_pkg.
                    extras.putString("forground_app_pkg", mData.getTargetPkg());
                    function.setExtras(extras);
                    function.startFunction();
                    function.setFrom("recommend");
                    // The launch is recorded on the load thread pool so the click does not wait
                    // for it. The task reads mData and mPosition when it runs, not when it was
                    // queued.
                    CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            VCodeHelper.get().saveHotSeatDragAppInfo(mData.getPkgName(), "1",
                                    Integer.toString(mPosition),
                                    String.valueOf(NavigationHelper.getInstance(mContext)
                                            .getNavigationType()),
                                    "0", ProvideCapabilityHelper.convertAbilityId(mData
                                            .getAbility()),
                                    HotseatAppList.getInstance().getCurrectApps());
                        }
                    });
                }
            }
        });
    }

    private void initTouchListener() {
        mIcon.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                int action = ev.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        doDownAnim();
                        break;
                    case MotionEvent.ACTION_UP:
                    // The release animation also runs when a secondary pointer lifts or the
                    // gesture is cancelled, so the icon does not stay shrunk after an aborted
                    // touch.
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_CANCEL:
                        doUpAnim();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the icon's click listener still
                // receives the tap after the press animation starts.
                return false;
            }
        });
    }

    private void doDownAnim() {
        LogUtils.i(TAG, "doDownAnim");
        if (mIconUpAnimationSet != null && mIconUpAnimationSet.isRunning()) {
            mIconUpAnimationSet.cancel();
        }
        // Each animator starts from the icon's current values, so an interrupted release continues
        // without a jump. For example, if the up animation has reached alpha 0.6, the press
        // animation goes from 0.6 down to 0.2.
        ObjectAnimator iconAnimatorAlpha =
                ObjectAnimator.ofFloat(mIcon, "alpha", mIcon.getAlpha(), ICON_SMALL_ALPHA);
        ObjectAnimator iconAnimatorScaleX =
                ObjectAnimator.ofFloat(mIcon, "scaleX", mIcon.getScaleX(), ICON_SMALL_SCALE);
        ObjectAnimator iconAnimatorScaleY =
                ObjectAnimator.ofFloat(mIcon, "scaleY", mIcon.getScaleY(), ICON_SMALL_SCALE);

        mIconDownAnimationSet = new AnimatorSet();
        mIconDownAnimationSet.setDuration(DOWN_ANIMATION_DURATION);
        mIconDownAnimationSet.setInterpolator(CLICK_ANIMATION_INTERPOLATOR);
        mIconDownAnimationSet.playTogether(iconAnimatorAlpha, iconAnimatorScaleX, iconAnimatorScaleY);
        mIconDownAnimationSet.start();
    }

    /**
     * This mirrors doDownAnim. It brings alpha and both scales back to 1 over 250 ms, starting
     * from wherever the press animation stopped.
     */
    private void doUpAnim() {
        LogUtils.i(TAG, "doUpAnim");
        if (mIconDownAnimationSet != null && mIconDownAnimationSet.isRunning()) {
            mIconDownAnimationSet.cancel();
        }

        ObjectAnimator iconAnimatorAlphaEnd =
                ObjectAnimator.ofFloat(mIcon, "alpha", mIcon.getAlpha(), 1.0f);
        ObjectAnimator iconAnimatorScaleXEnd =
                ObjectAnimator.ofFloat(mIcon, "scaleX", mIcon.getScaleX(), 1.0f);
        ObjectAnimator iconAnimatorScaleYEnd =
                ObjectAnimator.ofFloat(mIcon, "scaleY", mIcon.getScaleY(), 1.0f);


        mIconUpAnimationSet = new AnimatorSet();
        mIconUpAnimationSet.playTogether(iconAnimatorAlphaEnd, iconAnimatorScaleXEnd, iconAnimatorScaleYEnd);
        mIconUpAnimationSet.setInterpolator(CLICK_ANIMATION_INTERPOLATOR);
        mIconUpAnimationSet.setDuration(UP_ANIMATION_DURATION);
        mIconUpAnimationSet.start();
    }

    public void setData(SceneFunctionBean.ParamsBean.ServicesBean ability) {
        mData = ability;

        String label = "";
        Drawable drawable = null;
        // An id without a case leaves the label empty and the drawable null, which clears the icon
        // image.
        switch (ability.getAbility()) {
            case 1:
                label = mContext.getString(R.string.vivo_smart_side_dock_recognition_music);
                drawable = mContext.getDrawable(R.drawable.listen_music_ability_icon);
                break;
            case 8:
            case 11:
                // Both of these ids share one icon. Only the label text depends on the cached
                // support check.
                if(AppInfoUtils.getInstance(mContext).isSupportSmallVFromCache(mContext)){
                    label = mContext.getString(R.string.vivo_ai_captions_new);
                } else {
                    label = mContext.getString(R.string.vivo_smart_side_dock_ai_subtitles_transcription);
                }
                drawable = mContext.getDrawable(R.drawable.ai_subtitle_ability_icon);
                break;
            case 10:
                label = mContext.getString(R.string.vivo_smart_side_dock_create_notes);
                drawable = mContext.getDrawable(R.drawable.quick_notes_ability_icon);
                break;
            case 3:
                label = mContext.getString(R.string.vivo_side_dock_ai_subtitle_ability_label);
                drawable = mContext.getDrawable(R.drawable.ai_subtitle_ability_icon);
                break;
            case 9:
                label = mContext.getString(R.string.vivo_smart_side_dock_screen_sharing_protection);
                drawable = mContext.getDrawable(R.drawable.screen_shared_privacy_protection_icon);
                break;
            case 4:
                // The label text follows a cached support check while the icon stays the same.
                if(AppInfoUtils.getInstance(mContext).isSupportAiReaderFromCache(mContext)){
                    label = mContext.getString(R.string.vivo_ai_reader);
                } else {
                    label = mContext.getString(R.string.vivo_side_dock_screen_read_ability_label);
                }
                drawable = mContext.getDrawable(R.drawable.screen_reader_ability_icon);
                break;
        }
        mLabel.setText(label);
        // The color is fixed at bind time from the current night mode and is not updated
        // afterwards by this class.
        mLabel.setTextColor(SystemServiceUtils.isNightMode(mContext) ? mLabelNightColor : mLabelDayColor);
        mIcon.setImageDrawable(drawable);
    }

    public SceneFunctionBean.ParamsBean.ServicesBean getData() {
        return mData;
    }

    public void setPosition(int position) {
        // This index is recorded with each launch, converted to a string, and does not affect
        // layout.
        mPosition = position;
    }
}
