/*
 * Computes and applies the pixel sizes and positions of the side dock's hotseat and all-box
 * containers. The constructor snapshots device state into a LayoutFactor, loads dimension
 * resources, and picks one size set for a fold inner screen, a pad, or a phone in portrait or
 * landscape. The hotseat height is then shrunk to fit its app, smart-scene and copilot content.
 * applyLayoutFactorIfNeeded re-reads device state, recomputes the sizes, rebuilds both containers'
 * RelativeLayout params and hands the new factor to both containers. The all-box sits beside the
 * hotseat on the side away from the launching screen edge.
 */
package com.vivo.sidedockplugin.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.Surface;
import android.widget.RelativeLayout;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.DeviceStateUtils;
import com.vivo.sidedockplugin.HotseatAppList;
import com.vivo.sidedockplugin.R;
import com.vivo.sidedockplugin.gesture.SideDockGestureBarController;

public class SideDockLayoutHelper {
    private static final String TAG = "SideDockLayoutHelper";

    /**
     * Caps on how many items count toward the hotseat height; getSuggestHotseatHeight passes the
     * landscape or portrait cap, or the pad variant on pads, as maxCount to
     * calculateHotSeatHeight.
     */
    public static final int ONESCREEN_APP_COUNT_PORTRAIT = 7;
    public static final int ONE_SCREEN_APP_COUNT_PORTRAIT_VOS = 7;
    public static final int ONESCREEN_APP_COUNT_LANDSCAPE = 4;
    public static final int ONESCREEN_APP_COUNT_PORTRAIT_PAD = 8;
    public static final int ONESCREEN_APP_COUNT_LANDSCAPE_PAD = 8;
    public static final int ONESCREEN_APP_COUNT_FOLD = 8;
    /**
     * Raw resource sizes filled once by loadDimens; initDimens copies one matching set of them
     * into the working fields further down.
     */
    private int mHotseatGeneralWidth;
    private int mHotseatFoldWidth;
    private int mHotseatFoldHeight;

    private int mAllBoxGeneralWidth;
    private int mAllBoxFoldWidth;
    private int mAllBoxFoldHeight;

    /**
     * Margin between the hotseat's outer edge and the screen edge actually used by the layout; the
     * portrait, landscape and pad fields after it are the candidates it is chosen from.
     */
    private int mHotsetMarginToScreenEdge;
    private int mHotsetPortraitMarginToScreenEdge;
    private int mHotsetLandScapeMarginToScreenEdge;
    private int mHotSeatPadMarginToScreenEdge;
    private int mAllBoxMarginToHotseat;
    private int mAllBoxPortraitMarginToHotseat;
    private int mAllBoxLandScapeMarginToHotseat;

    private int mHotseatPortraitHeight;
    private int mHotseatLandScapeHeight;
    private int mHotseatItemHeight;
    private int mHotseatButtonAreaHeightLandscape;
    private int mHotseatButtonAreaHeightPortrait;
    private int mHotseatDividerHeight;

    private int mAllBoxPortraitHeight;
    private int mAllBoxLandScapeHeight;

    /**
     * Top margin given to the hotseat in the last adjustSideDockLayout that aligned to the gesture
     * bar; it keeps its old value, or 0, when the dock is centered vertically.
     */
    private int mInitHotseatTopMargin;

    private int mHotseatPadWidth;
    private int mHotseatPadPortraitHeight;
    private int mHotseatPadLandscapeHeight;
    private int mAllBoxPadWidth;
    private int mAllBoxPadPortraitHeight;
    private int mAllBoxPadLandscapeHeight;


    /**
     * Working sizes for the current device state: initDimens first sets mHotseatHeight to the
     * maximum and then reduces it to the content height, while mHotseatMaxHeight keeps the
     * unreduced value.
     */
    private int mHotseatWidth;
    private int mHotseatHeight;
    private int mHotseatMaxHeight;

    private int mAllBoxWidth;
    private int mAllBoxHeight;


    private int mSmartSceneItemHeight;
    private int mSmartSceneContainerPaddingTop;
    private int mSmartSceneContainerPaddingBottom;

    private int mCopilotAreaMargin;

    private Context mContext;
    private SideDockHotseatAppContainer mHotseat;
    private SideDockAllBoxAppContainer mAllBox;

    /**
     * Device state the current working sizes were computed from; it is replaced whole, not
     * mutated, when the layout is redone.
     */
    private LayoutFactor mLayoutFactor = new LayoutFactor();
    /**
     * Width of hotseat left visible by updateTranslationXForSettingIdleToEdit after sliding the
     * dock toward the edge.
     */
    private float mHotseatTmpCloseRetainSize;

    /**
     * Makes the first applyLayoutFactorIfNeeded lay out the containers regardless of the factor
     * comparison.
     */
    private boolean mIsFirst = true;
    private SideDockGestureBarController mSideDockGestureBarController;

    /**
     * The order matters: the factor must exist and the resources must be loaded before initDimens
     * picks from them, and hotseat must be non-null because initDimens asks it for smart-scene and
     * copilot data; the initial factor assumes a launch from the left side.
     */
    public SideDockLayoutHelper(Context context, SideDockHotseatAppContainer hotseat, SideDockAllBoxAppContainer allBox) {
        DeviceStateUtils.getDeviceType();
        mContext = context;
        mHotseat = hotseat;
        mAllBox = allBox;
        initLayoutFactor(mLayoutFactor, true);
        loadDimens();
        initDimens();
    }

    public int getHotsetMarginToScreenEdge() {
        return mHotsetMarginToScreenEdge;
    }

    /**
     * Only this constructor supplies a gesture bar controller; with the other one
     * sideDockTopAlignGestureBar returns false and both containers are centered vertically.
     */
    public SideDockLayoutHelper(Context context, SideDockHotseatAppContainer hotseat, SideDockAllBoxAppContainer allBox, SideDockGestureBarController sideDockGestureBarController) {
        this(context, hotseat, allBox);
        mSideDockGestureBarController = sideDockGestureBarController;
    }

    /**
     * Button area heights add the all-button height to its top and bottom margins, with separate
     * margin resources for landscape and portrait. The pad all-box heights read the same resources
     * as the pad hotseat heights, so on pads both containers start with equal heights.
     */
    private void loadDimens() {
        Resources res = mContext.getResources();
        mHotseatGeneralWidth = res.getDimensionPixelSize(R.dimen.side_dock_hotseat_phone_width);
        mHotseatPortraitHeight = res.getDimensionPixelSize(R.dimen.side_dock_hotseat_phone_portrait_height);
        mHotseatLandScapeHeight = res.getDimensionPixelSize(R.dimen.side_dock_hotseat_phone_landscape_height);
        mHotseatFoldWidth = res.getDimensionPixelSize(R.dimen.side_dock_hotseat_fold_width);
        mHotseatFoldHeight = res.getDimensionPixelSize(R.dimen.side_dock_hotseat_fold_height);

        mAllBoxGeneralWidth = res.getDimensionPixelSize(R.dimen.side_dock_allbox_phone_width);
        mAllBoxPortraitHeight = res.getDimensionPixelSize(R.dimen.side_dock_allbox_phone_portrait_height);
        mAllBoxLandScapeHeight = res.getDimensionPixelSize(R.dimen.side_dock_allbox_phone_landescape_height);
        mAllBoxFoldWidth = res.getDimensionPixelSize(R.dimen.side_dock_allbox_fold_width);
        mAllBoxFoldHeight = res.getDimensionPixelSize(R.dimen.side_dock_allbox_fold_height);

        mHotsetLandScapeMarginToScreenEdge = res.getDimensionPixelSize(R.dimen.side_dock_hotseat_landscape_margin_to_screen_edge);
        mHotsetPortraitMarginToScreenEdge = res.getDimensionPixelSize(R.dimen.side_dock_hotseat_portrait_margin_to_screen_edge);

        mAllBoxPortraitMarginToHotseat = res.getDimensionPixelSize(R.dimen.side_dock_allbox_portrait_margin_to_hotseat);
        mAllBoxLandScapeMarginToHotseat = res.getDimensionPixelSize(R.dimen.side_dock_allbox_landscape_margin_to_hotseat);

        mHotseatItemHeight = res.getDimensionPixelSize(R.dimen.side_dock_item_height);
        mHotseatButtonAreaHeightLandscape = res.getDimensionPixelSize(R.dimen.side_dock_hotseat_allbtn_height)
                + res.getDimensionPixelSize(R.dimen.side_dock_hot_seat_expand_or_collapse_margin_top_land)
                + res.getDimensionPixelSize(R.dimen.side_dock_hot_seat_expand_or_collapse_margin_bottom_land);
        mHotseatButtonAreaHeightPortrait = res.getDimensionPixelSize(R.dimen.side_dock_hotseat_allbtn_height)
                + res.getDimensionPixelSize(R.dimen.side_dock_hot_seat_expand_or_collapse_margin_top)
                + res.getDimensionPixelSize(R.dimen.side_dock_hot_seat_expand_or_collapse_margin_bottom);
        mHotseatDividerHeight = res.getDimensionPixelSize(R.dimen.side_dock_divider_height);

        mHotseatPadWidth = res.getDimensionPixelSize(R.dimen.side_dock_hotseat_pad_width);
        mHotseatPadPortraitHeight = res.getDimensionPixelSize(R.dimen.side_dock_hotseat_pad_portrait_height);
        mHotseatPadLandscapeHeight = res.getDimensionPixelSize(R.dimen.side_dock_hotseat_pad_landscape_height);
        mHotSeatPadMarginToScreenEdge = res.getDimensionPixelSize(R.dimen.side_dock_hotseat_pad_landscape_margin_to_screen_edge);
        mAllBoxPadWidth = res.getDimensionPixelSize(R.dimen.side_dock_allbox_pad_width);
        mAllBoxPadPortraitHeight = res.getDimensionPixelSize(R.dimen.side_dock_hotseat_pad_portrait_height);
        mAllBoxPadLandscapeHeight = res.getDimensionPixelSize(R.dimen.side_dock_hotseat_pad_landscape_height);

        mHotseatTmpCloseRetainSize = mContext.getResources().getDimensionPixelSize(R.dimen.side_dock_hotseat_tmp_close_retain_size);

        mSmartSceneItemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.side_dock_smart_scene_item_height);
        mSmartSceneContainerPaddingTop = mContext.getResources().getDimensionPixelSize(R.dimen.side_dock_smart_scene_out_container_padding_top);
        mSmartSceneContainerPaddingBottom = mContext.getResources().getDimensionPixelSize(R.dimen.side_dock_smart_scene_in_container_padding);
        mCopilotAreaMargin = mContext.getResources().getDimensionPixelSize(R.dimen.jovi_copilot_margin_to_hotseat);
    }

    /**
     * Screen size and rotation come from DeviceStateUtils. If the reported size disagrees with the
     * rotation, for example rotation 90 reported as 1080 wide by 2400 high, width and height are
     * swapped to 2400 by 1080. After this step screenWidth is at least screenHeight in landscape,
     * and screenHeight is at least screenWidth in portrait.
     */
    private void initLayoutFactor(LayoutFactor layoutFactor, boolean launchedFromLeftSide) {
        layoutFactor.launchedFromLeftSide = launchedFromLeftSide;
        layoutFactor.isFoldInsideScreen = DeviceStateUtils.isDeviceFoldAndScreenAsPad(mContext);
        layoutFactor.screenWidth = DeviceStateUtils.getRealWindowWidth(mContext);
        layoutFactor.screenHeight = DeviceStateUtils.getRealWindowHeight(mContext);
        layoutFactor.screenRotation = DeviceStateUtils.getRotation(Surface.ROTATION_0, mContext);
        boolean isPortrait = DeviceStateUtils.isPortrait(layoutFactor.screenRotation);
        if ((isPortrait && layoutFactor.screenHeight < layoutFactor.screenWidth) || (!isPortrait && layoutFactor.screenWidth < layoutFactor.screenHeight)) {
            int tmp = layoutFactor.screenHeight;
            layoutFactor.screenHeight = layoutFactor.screenWidth;
            layoutFactor.screenWidth = tmp;
            LogUtils.w(TAG, "initLayoutFactor, isPortrait=" + isPortrait
                    + ", switch height and width, height=" + layoutFactor.screenHeight
                    + ", width=" + layoutFactor.screenWidth);
        }
    }

    /**
     * Rotation 0 or 180 is treated as portrait. A fold inner screen uses its fixed sizes in every
     * rotation, with only the edge margin following the rotation and the all-box margin always the
     * portrait one. A pad has fixed widths and a fixed edge margin, with heights and the all-box
     * margin following the rotation. A phone takes every value from the rotation. Afterwards
     * mHotseatHeight is replaced by getSuggestHotseatHeight, which clamps to the maximum just
     * chosen, so the branch has to run first.
     */
    public void initDimens() {
        if (mLayoutFactor.isFoldInsideScreen) {
            mHotseatWidth = mHotseatFoldWidth;
            mHotseatHeight = mHotseatFoldHeight;
            mHotseatMaxHeight = mHotseatFoldHeight;

            mAllBoxWidth = mAllBoxFoldWidth;
            mAllBoxHeight = mAllBoxFoldHeight;

            if (mLayoutFactor.screenRotation == Surface.ROTATION_0 || mLayoutFactor.screenRotation == Surface.ROTATION_180) {
                mHotsetMarginToScreenEdge = mHotsetPortraitMarginToScreenEdge;
            } else {
                mHotsetMarginToScreenEdge = mHotsetLandScapeMarginToScreenEdge;
            }
            mAllBoxMarginToHotseat = mAllBoxPortraitMarginToHotseat;

        } else if (DeviceStateUtils.isDevicePad()) {
            mHotseatWidth = mHotseatPadWidth;
            mAllBoxWidth = mAllBoxPadWidth;
            if (mLayoutFactor.screenRotation == Surface.ROTATION_0 || mLayoutFactor.screenRotation == Surface.ROTATION_180) {
                mHotseatHeight = mHotseatPadPortraitHeight;
                mHotseatMaxHeight = mHotseatPadPortraitHeight;
                mAllBoxHeight = mAllBoxPadPortraitHeight;
                mAllBoxMarginToHotseat = mAllBoxPortraitMarginToHotseat;
            } else {
                mHotseatHeight = mHotseatPadLandscapeHeight;
                mHotseatMaxHeight = mHotseatPadLandscapeHeight;
                mAllBoxHeight = mAllBoxPadLandscapeHeight;
                mAllBoxMarginToHotseat = mAllBoxLandScapeMarginToHotseat;
            }
            mHotsetMarginToScreenEdge = mHotSeatPadMarginToScreenEdge;
        } else {
            mHotseatWidth = mHotseatGeneralWidth;
            mAllBoxWidth = mAllBoxGeneralWidth;

            if (mLayoutFactor.screenRotation == Surface.ROTATION_0 || mLayoutFactor.screenRotation == Surface.ROTATION_180) {
                mHotseatHeight = mHotseatPortraitHeight;
                mHotseatMaxHeight = mHotseatPortraitHeight;
                mHotsetMarginToScreenEdge = mHotsetPortraitMarginToScreenEdge;
                mAllBoxHeight = mAllBoxPortraitHeight;
                mAllBoxMarginToHotseat = mAllBoxPortraitMarginToHotseat;

            } else {
                mHotseatHeight = mHotseatLandScapeHeight;
                mHotseatMaxHeight = mHotseatLandScapeHeight;
                mHotsetMarginToScreenEdge = mHotsetLandScapeMarginToScreenEdge;

                mAllBoxHeight = mAllBoxLandScapeHeight;
                mAllBoxMarginToHotseat = mAllBoxLandScapeMarginToHotseat;

            }
        }

        // 更新hotseat高度
        mHotseatHeight = getSuggestHotseatHeight();
        LogUtils.i(TAG, "HotsetWidth: " + mHotseatWidth + ", HotsetHeight: " + mHotseatHeight
                + ", AllBoxWidth: " + mAllBoxWidth + ", AllBoxHeight: " + mAllBoxHeight
                + ", HotsetMarginToScreenEdge: " + mHotsetMarginToScreenEdge + ", AllBoxMarginToHotseat: " + mAllBoxMarginToHotseat);
    }

    /**
     * LayoutFactor does not override equals, so a freshly built factor is compared by reference
     * and never matches mLayoutFactor; the block therefore runs on every call. initDimens runs
     * before adjustSideDockLayout so the new params use the new sizes, and the containers receive
     * the factor only after their params are set.
     */
    private void getCurrentDeviceStateAndAdjustLayout(boolean launchedFromLeftSide) {
        LayoutFactor currentFactor = new LayoutFactor();
        initLayoutFactor(currentFactor, launchedFromLeftSide);
        if (!mLayoutFactor.equals(currentFactor) || mIsFirst) {
            LogUtils.i(TAG, "DeviceState change");
            mLayoutFactor = currentFactor;
            initDimens();
            adjustSideDockLayout();
            mAllBox.updateLayoutFactor(mLayoutFactor);
            mHotseat.updateLayoutFactor(mLayoutFactor);
            if (mIsFirst) mIsFirst = false;
        }
        LogUtils.i(TAG, "currentLaunchedFromLeftSide: " + currentFactor.launchedFromLeftSide
                + ", currentIsFoldInsideScreen: " + currentFactor.isFoldInsideScreen
                + ", currentScreenWidth: " + currentFactor.screenWidth
                + ", currentScreenHeight: " + currentFactor.screenHeight
                + ", currentRotation: " + currentFactor.screenRotation);
    }

    /**
     * The app area inside the hotseat takes the full hotseat height, minus getCopilotAreaHeight
     * when the hotseat has a copilot view, so the two share the hotseat's height.
     */
    private void adjustSideDockLayout() {
        // 更新HotHeight
        RelativeLayout appAreaView = mHotseat.getAppAreaView();
        int copilotAreaHeight = getCopilotAreaHeight();
        appAreaView.setLayoutParams(new RelativeLayout.LayoutParams(mHotseatWidth,
                mHotseat.getCopilotView() == null ? mHotseatHeight : mHotseatHeight - copilotAreaHeight));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                mHotseatWidth, mHotseatHeight);
        // With gesture-bar alignment the top follows the gesture bar but is pulled up so the
        // bottom stays at or above getGestureBarMaxBottom. For example, with a bar top of 900, a
        // max bottom of 1800 and a height of 1000, remainingSpace is 800 and the topMargin is 800.
        if (sideDockTopAlignGestureBar()) {
            int remainingSpace = mSideDockGestureBarController.getGestureBarMaxBottom() - mHotseatHeight;
            params.topMargin = Math.min(mSideDockGestureBarController.getGestureBarTop(), remainingSpace);
            mInitHotseatTopMargin = params.topMargin;
        } else {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        if (mLayoutFactor.launchedFromLeftSide) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = mHotsetMarginToScreenEdge;
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = mHotsetMarginToScreenEdge;
        }
        mHotseat.setLayoutParams(params);

        // The all-box copies the hotseat's vertical placement and is anchored to the view with id
        // hotseat_container: to its right when launched from the left, and to its left otherwise.
        RelativeLayout.LayoutParams allBoxParams = new RelativeLayout.LayoutParams(
                mAllBoxWidth, mAllBoxHeight);
        if (sideDockTopAlignGestureBar()) {
            allBoxParams.topMargin = params.topMargin;
        } else {
            allBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        if (mLayoutFactor.launchedFromLeftSide) {
            allBoxParams.addRule(RelativeLayout.RIGHT_OF, R.id.hotseat_container);
            allBoxParams.leftMargin = mAllBoxMarginToHotseat;
        } else {
            allBoxParams.addRule(RelativeLayout.LEFT_OF, R.id.hotseat_container);
            allBoxParams.rightMargin = mAllBoxMarginToHotseat;
        }
        mAllBox.setLayoutParams(allBoxParams);
    }

    /**
     * Counts come from the HotseatAppList singleton and from the hotseat. The landscape cap
     * applies only to rotation 90 or 270 off a fold inner screen. A fold inner screen in landscape
     * therefore takes the portrait branch. Pads in landscape still use the portrait button area
     * height.
     */
    private int getSuggestHotseatHeight() {
        int recentAppSize = HotseatAppList.getInstance().getRecentApps().size();
        int residentAppsSize = HotseatAppList.getInstance().getResidentApps().size();
        int smartSceneCounts = mHotseat.getSmartSceneCounts();
        LogUtils.d(TAG, "getSuggestHotseatHeight,recentAppSize:" + recentAppSize + "residentAppsSize:" + residentAppsSize);

        if (!(mLayoutFactor.isFoldInsideScreen) && (mLayoutFactor.screenRotation == Surface.ROTATION_90 || mLayoutFactor.screenRotation == Surface.ROTATION_270)) {
            return calculateHotSeatHeight(recentAppSize, residentAppsSize, smartSceneCounts,
                    DeviceStateUtils.isDevicePad() ? ONESCREEN_APP_COUNT_LANDSCAPE_PAD : ONESCREEN_APP_COUNT_LANDSCAPE,
                    DeviceStateUtils.isDevicePad() ? mHotseatButtonAreaHeightPortrait : mHotseatButtonAreaHeightLandscape);
        } else {
            return calculateHotSeatHeight(recentAppSize, residentAppsSize, smartSceneCounts,
                    DeviceStateUtils.isDevicePad() ? ONESCREEN_APP_COUNT_PORTRAIT_PAD : ONESCREEN_APP_COUNT_PORTRAIT,
                    mHotseatButtonAreaHeightPortrait);
        }
    }

    /**
     * Smart scenes count against maxCount before apps do, and they then get their own area instead
     * of item rows. For example, with maxCount 7, 4 recent apps, 3 resident apps and 2 smart
     * scenes, appCount becomes min(7, 9) - 2 = 5 rows. A divider is added only when there are
     * recent apps. The result never exceeds mHotseatHeight, which initDimens has just set to the
     * maximum. For example, with 3 recent and 2 resident apps, no smart scenes and no copilot, an
     * item height of 60, a button area of 80 and a divider of 10, the result is 5*60+80+10 = 390.
     */
    private int calculateHotSeatHeight(int recentAppSize, int residentAppsSize, int smartSceneCounts,
                                       int maxCount, int buttonAreaHeight) {
        int appCount = Math.min(maxCount, recentAppSize + residentAppsSize + smartSceneCounts);
        int copilotAreaSize = mHotseat.getCopilotView() == null ? 0 : getCopilotAreaHeight();
        if (smartSceneCounts == 0) {
            if (recentAppSize == 0) {
                return Math.min((appCount * mHotseatItemHeight) + buttonAreaHeight + copilotAreaSize, mHotseatHeight);
            } else {
                return Math.min((appCount * mHotseatItemHeight) + buttonAreaHeight + mHotseatDividerHeight + copilotAreaSize, mHotseatHeight);
            }
        } else {
            int smartSceneAreaHeight = mSmartSceneContainerPaddingTop + mSmartSceneItemHeight * smartSceneCounts + mSmartSceneContainerPaddingBottom;
            appCount = appCount - smartSceneCounts;
            if (recentAppSize == 0) {
                return Math.min((appCount * mHotseatItemHeight) + buttonAreaHeight + smartSceneAreaHeight + copilotAreaSize, mHotseatHeight);
            } else {
                return Math.min((appCount * mHotseatItemHeight) + buttonAreaHeight + mHotseatDividerHeight + smartSceneAreaHeight + copilotAreaSize, mHotseatHeight);
            }
        }
    }

    /**
     * Entry point for callers; it re-reads the device state and re-lays out both containers for
     * the given launching side.
     */
    public void applyLayoutFactorIfNeeded(boolean launchedFromLeftSide) {
        getCurrentDeviceStateAndAdjustLayout(launchedFromLeftSide);
    }

    /**
     * Slides both containers by the same amount toward the launching edge so they stay side by
     * side and only mHotseatTmpCloseRetainSize of the hotseat remains on screen. For example,
     * launched from the left with left 24, width 200 and retain 16, translationX is -208. The
     * method reads the hotseat's current left and width, so it needs the view to be laid out.
     */
    public void updateTranslationXForSettingIdleToEdit(boolean launchedFromLeftSide) {
        float translationX;
        if (launchedFromLeftSide) {
            translationX = -(mHotseat.getLeft() + mHotseat.getWidth()) + mHotseatTmpCloseRetainSize;
        } else {
            translationX = mHotseat.getWidth() + getHotsetMarginToScreenEdge() - mHotseatTmpCloseRetainSize;
        }
        mHotseat.setTranslationX(translationX);
        mAllBox.setTranslationX(translationX);
    }


    public LayoutFactor getLayoutFactor() {
        return mLayoutFactor;
    }

    /**
     * Unreduced maximum from initDimens, unlike getHotseatHeight, which returns the content-fitted
     * height.
     */
    public int getHotseatMaxHeight() {
        return mHotseatMaxHeight;
    }

    public int getHotseatHeight() {
        return mHotseatHeight;
    }

    public int getInitHotseatTopMargin() {
        return mInitHotseatTopMargin;
    }

    /**
     * Derived from the current hotseat width plus the copilot margin resource, so it follows
     * whichever width set initDimens chose.
     */
    public int getCopilotAreaHeight() {
        return mHotseatWidth + mCopilotAreaMargin;
    }

    /**
     * False whenever no controller was passed to the constructor.
     */
    public boolean sideDockTopAlignGestureBar() {
        return mSideDockGestureBarController != null && mSideDockGestureBarController.sideDockTopAlignGestureBar();
    }

    /**
     * Plain holder of the device state that drives sizing; it defines no equals or hashCode, so
     * two instances with the same values are still unequal.
     */
    public static class LayoutFactor {

        public boolean launchedFromLeftSide;
        public boolean isFoldInsideScreen;
        public int screenWidth;
        public int screenHeight;
        public int screenRotation;

    }
}
