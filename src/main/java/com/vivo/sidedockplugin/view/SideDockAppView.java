/*
 * Shows one app of the side dock as an icon with a name and two corner badges (delete and add),
 * and turns touches into callbacks, drags and animations. bind fills the icon and name from a
 * SideDockAppBean, and the click listeners hand that bean to the registered callbacks. A long
 * press does one of three things. In the editing state it gives the adapter's ViewHolder to the
 * drag callback. Otherwise it starts a small-window drag through SmallWindowInteractionProxy and
 * logs it on a background thread, or it shows a toast. A touch listener plays a press animation: a
 * scale in the editing hotseat and a fade everywhere else. The edit-mode methods fade the view and
 * grow or shrink the badges. onFinishInflate has to run before bind, the update methods and the
 * badge methods, because they use the child views it looks up.
 */
package com.vivo.sidedockplugin.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.aospblur.extension.BlurMaterialExtensions;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.DeviceStateUtils;
import com.vivo.card.utils.FfpmReportHelper;
import com.vivo.card.utils.FontSizeLimitUtils;
import com.vivo.card.utils.NavigationHelper;
import com.vivo.inforeference.VCodeHelper;
import com.vivo.sidedockplugin.AtomicPlatformMonitor;
import com.vivo.sidedockplugin.HotseatAppList;
import com.vivo.sidedockplugin.R;
import com.vivo.sidedockplugin.SideDockAppBean;
import com.vivo.sidedockplugin.smallwindowinteraction.SmallWindowInteractionProxy;
import com.vivo.sidedockplugin.statemachine.SideDockState;
import com.vivo.sidedockplugin.statemachine.StateEditing;
import com.vivo.sidedockplugin.utils.AppInfoUtils;
import com.vivo.sidedockplugin.utils.SystemServiceUtils;
import com.vivo.sidedockplugin.utils.ToastUtils;

/**
 * app card
 */
public class SideDockAppView extends RelativeLayout {

    /**
     * Panel type value for setPanelType; saveDragEventInfo reports a drag from this panel only
     * when the view is showing a search result.
     */
    public static final String PANEL_TYPE_ALL_BOX = "all_box";

    /**
     * Panel type value that reports hotseat drags; doDownAnim and doUpAnim also compare against it
     * to choose the scale press animation in the editing state.
     */
    public static final String PANEL_TYPE_HOTSEAT = "hot_seat";
    private static final String TAG = "SideDockAppView";

    /**
     * Length of the whole-view fade between 1 and ALPHA_MIN that mAlphaAnimator and
     * mNormalAnimator play.
     */
    private static final long ALPHA_DURATION = 250;
    private static final int ADJUST_VIEW_SCALE_ANIMATION_TIME = 250;
    /**
     * Base length of every icon scale animation here, for pressing, releasing and the long-press
     * grow and shrink.
     */
    private static final int SCALE_ANIMATION_DOWN = 250;
    private static final int SCALE_ANIMATION_UP = 250;
    /**
     * Full-range lengths of the icon press fade; doDownAnim and doUpAnim cut them down in
     * proportion to how far the alpha still has to travel.
     */
    private static final long ALPHA_ANIMATION_UP_DURATION = 250;
    private static final long ALPHA_ANIMATION_DOWN_DURATION = 200;
    /**
     * Dimmed alpha, used both for a resident app in edit mode and for an icon while it is held
     * down.
     */
    private static final float ALPHA_MIN = 0.3F;
    /**
     * Passed to FontSizeLimitUtils to cap how large the app name may grow under the system font
     * scale.
     */
    private static int FONT_SCALE_MAX_LIMIT = 5;
    /**
     * Never assigned, so it keeps Java's default of 0; the badges grow from zero size and shrink
     * back to zero.
     */
    private static float ADJUST_VIEW_BEGIN_SCALE;
    private static float ADJUST_VIEW_END_SCALE = 1.0F;

    /**
     * Returned as the long-click result, which tells the framework whether the long press was
     * consumed; updateWithEditType clears it and updateWithNormalType sets it again.
     */
    private boolean mNeedFeedback = true;

    /**
     * initIconAnim sets this, and while it is set the touch listener and the long-click listener
     * play the press and long-press animations.
     */
    private boolean mDisallowScale = false;

    /**
     * Night mode from the previous updateAppNameColor call, so that method can notice a switch.
     */
    private boolean mIsUiNightMode = false;

    private boolean isEnableVibrancyEffect = false;

    private ImageView mAppIcon;

    private TextView mAppName;

    private ImageView mAdjustImageView;

    private ImageView mSelectIcon;

    private ImageView mAppAddIcon;

    /**
     * The latest shrink animators of the delete and add badges, kept so doAnimatorEnterEdit can
     * cancel a shrink that is still running on the same badge.
     */
    private ValueAnimator mAdjustExitAnimator;

    private ValueAnimator mAddExitAnimator;

    private SideDockAppBean mAppBean;

    private Context mContext;

    private IAdjustViewClickCallback mAdjustClickCallback;

    private IAppIconClickCallback mAppIconCallback;

    private ObjectAnimator mNormalAnimator;

    private ObjectAnimator mAlphaAnimator;

    private AnimatorSet mDownAnimatorSet;

    private PathInterpolator mTouchIconPathInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    private PathInterpolator mAdjustViewPathInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);

    // icon scale animation
    private static float BEGIN_SCALE = 1.0F;
    private static float END_SCALE = 0.85F;
    private static float LONG_PRESS_SCALE = 1.1F;
    /**
     * Last scale values reported by the press or long-press growth; the release animations start
     * from them so the icon does not jump.
     */
    private float mXScale;
    private float mYScale;
    // alpha animators
    private final PathInterpolator mIconAlphaInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    private final PathInterpolator mIconClickAlphaInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
    /**
     * Fade animators of the icon itself; each replaces the other mid-flight, so only one of them
     * drives the alpha at a time.
     */
    private ObjectAnimator mAlphaUpAnimator;
    private ObjectAnimator mAlphaDownAnimator;
    private AnimatorSet mUpAnimatorSet;
    /**
     * Set once a release or long-press growth has run for the current press, so ACTION_UP does not
     * release again; doDownAnim clears it.
     */
    private boolean mUpDone = false;
    private AnimatorSet mLongPressAnimatorSet;
    private AnimatorSet mLongPressAnimatorUpSet;

    /**
     * Set when this press started a small-window drag; ACTION_DOWN clears it, and while set
     * ACTION_UP skips the release animation.
     */
    private boolean mIconHasLongClick = false;

    /**
     * Screen bounds of the icon taken at ACTION_DOWN and handed to the small-window proxy on long
     * press.
     */
    private Rect mCurrentDragAppBound;

    public void setCurrentSearchList(String currentSearchList) {
        mCurrentSearchList = currentSearchList;
    }

    public void setSearchContent(String searchContent) {
        mSearchContent = searchContent;
    }

    public void setSearchType(boolean isSearchType) {
        mIsSearchType = isSearchType;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setPanelType(String panelType) {
        mPanelType = panelType;
    }

    public void setType(String type) {
        mType = type;
    }

    /**
     * Selects the report branch in saveDragEventInfo and the press animation style in doDownAnim
     * and doUpAnim.
     */
    private String mPanelType;

    /**
     * mType, mCurrentSearchList, mIsSearchType, mPosition and mSearchContent are read only by
     * saveDragEventInfo when it builds the drag report.
     */
    private String mType;

    private String mCurrentSearchList;

    private boolean mIsSearchType;

    private int mPosition;

    private String mSearchContent;

    public ImageView getAppIcon() {
        return mAppIcon;
    }

    public TextView getAppName() {
        return mAppName;
    }


    public SideDockAppView(Context context) {
        this(context, null);
    }

    /**
     * initIconAnim runs here, before inflation has finished, so the child views are not yet looked
     * up when the first down animator set is built.
     */
    public SideDockAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initIconAnim();
    }


    public SideDockAppBean getAppBean() {
        return mAppBean;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAppIcon = (ImageView) findViewById(R.id.app_icon);
        mAppName = (TextView) findViewById(R.id.app_name);

        // The name color follows the system night mode at inflation; updateAppNameColor and
        // enableVibrancyEffect may replace it later.
        if (SystemServiceUtils.isNightMode(mContext)) {
            mAppName.setTextColor(mContext.getColor(R.color.app_name_color_night));
        } else {
            mAppName.setTextColor(mContext.getColor(R.color.app_name_color));
        }

        // Limits the name's text size to the given scale level, so large system fonts do not
        // overflow the cell.
        FontSizeLimitUtils.resetFontsizeIfneeded(mContext, mAppName, FONT_SCALE_MAX_LIMIT);

        mAdjustImageView = (ImageView) findViewById(R.id.app_adjust_icon);
        mSelectIcon = (ImageView) findViewById(R.id.select_icon);
        mAppAddIcon = (ImageView) findViewById(R.id.app_add_icon);
        // A tap on the icon or on the add badge reports the bound bean to the same callback; a tap
        // on the delete badge goes to the adjust callback instead.
        mAppIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAppIconCallback != null) {
                    mAppIconCallback.onAppIconClick(mAppBean);
                }
            }
        });

        mAppAddIcon.setOnClickListener(v -> {
            if (mAppIconCallback != null) {
                mAppIconCallback.onAppIconClick(mAppBean);
            }
        });
        mAdjustImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdjustClickCallback != null) {
                    mAdjustClickCallback.onAdjustViewClick(mAppBean);
                }
            }
        });
        // Chooses what a long press means from the global dock state and the app kind, and returns
        // mNeedFeedback as whether the press was consumed.
        mAppIcon.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // In the editing state a long press starts reordering, which needs both the drag
                // callback and the adapter holder.
                if (SideDockState.getInstance().getCurrentState() instanceof StateEditing) {
                    LogUtils.i(TAG, "longClick,in edit state ! ready to drag");
                    if (mLongPressedCallBack != null && mHolder != null) {
                        mLongPressedCallBack.onLongPressedDrag(mHolder);
                        // grow the icon if the press animation has not been released yet
                        if (mDisallowScale && !mUpDone) {
                            doLongPressAnim();
                        }
                    }
                } else {
                    LogUtils.i(TAG, "longClick,not in edit state");
                    // A regular app can be dragged into a small window only when it is not already
                    // in the foreground.
                    if (shouldOpenByDragOperation(mAppBean.getAppKey())) {
                        // apps already in foreground can't be dragged
                        if (!AtomicPlatformMonitor.getInstance(mContext).isInForeground(mAppBean.getAppKey())) {
                            mIconHasLongClick = true;
                            SmallWindowInteractionProxy.getInstance(mContext).onLongPress(mAppIcon,
                                    mAppBean, mCurrentDragAppBound, new SmallWindowInteractionProxy.LongPressCallback() {
                                        @Override
                                        public void onLongPressForAppExecute() {
                                            if (mAppIconCallback != null) {
                                                mAppIconCallback.onLongPressForAppExecute(mAppBean);
                                            }
                                        }
                                    });

                            // Logged only after the proxy has started the drag; the write runs on
                            // a background pool.
                            saveDragEventInfo();
                        } else {
                            // The toast names the app to say it cannot be dragged while it is in
                            // the foreground.
                            Toast.makeText(mContext, mContext.getString(R.string.vivo_cannot_drag_tip_in_foreground_new,
                                                    mAppBean.getName()), Toast.LENGTH_SHORT).show();

                            LogUtils.i(TAG, "longClick,not support for current app");
                        }
                    } else if (isToolType(mAppBean.getAppKey())) {
                        if(DeviceStateUtils.isDevicePad()){
                            Toast.makeText(mContext, R.string.vivo_side_dock_tool_drag_notice, Toast.LENGTH_SHORT).show();
                        } else {
                            ToastUtils.showSuperCardToast(mContext, R.string.vivo_side_dock_tool_drag_notice,null );
                        }
                        LogUtils.d(TAG, "longClick,current app is:" + mAppBean.getAppKey() + "can not drag");
                    }
                }
                return mNeedFeedback;
            }
        });
        initIconTouchEvent();
    }

    /**
     * Any app that isTooltype does not count as a tool item or shortcut takes the small-window
     * drag path.
     */
    private boolean shouldOpenByDragOperation(SideDockAppBean.AppKey appKey) {
        return !isToolType(appKey);
    }

    /**
     * True for tool keys and for any package that AppInfoUtils reports as a shortcut. The shortcut
     * check reads the bound bean's package, not the argument.
     */
    private boolean isToolType(SideDockAppBean.AppKey appKey) {
        // shortcuts and tool items don't support drag operation
        return AppInfoUtils.getInstance(mContext).isShortCut(mAppBean.getAppKey().getPackageName()) ||
                appKey.isToolType();
    }

    /**
     * Sends a drag record to VCodeHelper on the load thread pool. The fields are read when the
     * task runs, not when it is queued.
     */
    private void saveDragEventInfo() {
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                switch(mPanelType){
                    // From the all-apps box, only a drag of a search result is recorded, together
                    // with the current result list and the query.
                    case PANEL_TYPE_ALL_BOX:
                        if(mIsSearchType){
                            if(mAppBean != null) {
                                VCodeHelper.get().saveSearchResultInfo(mCurrentSearchList,
                                        mSearchContent,
                                        mAppBean.getAppKey().getPackageName(),
                                        "1");
                            }
                        } else {
                            LogUtils.d(TAG, "not search type app is during Drag");
                        }
                        break;
                    // A hotseat drag is recorded with the package, its type and position, the
                    // navigation type and the current hotseat apps.
                    case PANEL_TYPE_HOTSEAT:
                        if(mAppBean != null){
                            VCodeHelper.get().saveHotSeatDragAppInfo(mAppBean.getAppKey().getPackageName(),
                                    mType, Integer.toString(mPosition),
                                    String.valueOf(NavigationHelper.getInstance(mContext).getNavigationType()),
                                    "2",
                                    null,
                                    HotseatAppList.getInstance().getCurrectApps());
                        }
                        break;
                }
            }
        });

    }

    /**
     * Stores the bean for later clicks and drags, then shows its icon and name; onFinishInflate
     * must already have run.
     */
    public void bind(SideDockAppBean appBean) {
        mAppBean = appBean;
        // Tool items may wrap their name onto two lines, apps get one, and the line limit changes
        // only when the icon is present.
        if (appBean.getIcon() != null) {
            if (appBean.getAppKey().isToolType()) {
                mAppName.setMaxLines(2);
            } else {
                mAppName.setMaxLines(1);
            }
            mAppIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mAppIcon.setImageBitmap(appBean.getIcon());
        } else {
            // A missing icon is logged and reported, the old image stays in place, and the name is
            // still set below.
            LogUtils.e(TAG, "bind view occur null");
            FfpmReportHelper.getInstance().reportAppLost();
        }
        mAppName.setText(appBean.getName());
    }

    public boolean getVibrancyEffectState() {
        return isEnableVibrancyEffect;
    }

    /**
     * Marks the vibrancy effect as on. The blur name color is applied only when the theme gives no
     * text color of its own.
     */
    public void enableVibrancyEffect(boolean hasThemeTextColor) {
        isEnableVibrancyEffect = true;
        if (!hasThemeTextColor && mAppName != null && mContext != null) {
            mAppName.setTextColor(mContext.getColor(R.color.app_name_color_blur));
        }
    }

    public void disableVibrancyEffect() {
        isEnableVibrancyEffect = false;
    }

    /**
     * Sets the view up for edit mode. Long presses stop returning consumed, and resident apps are
     * dimmed and made unclickable, since they cannot be edited.
     */
    public void updateWithEditType() {
        if (mAppBean == null) {
            LogUtils.d(TAG, "appBean is null");
            return;
        }
        mNeedFeedback = false;
        if (mAppBean.getType() == SideDockAppBean.TYPE_RESIDENT) {
            setAlpha(ALPHA_MIN);
            mAppIcon.setEnabled(false);
            mAppAddIcon.setEnabled(false);
        } else {
            setAlpha(1f);
            mAppIcon.setEnabled(true);
            mAppAddIcon.setEnabled(true);
        }
    }

    /**
     * Undoes updateWithEditType for every app: full alpha, clickable icon and add badge, and long
     * presses consumed again.
     */
    public void updateWithNormalType() {
        mNeedFeedback = true;
        setAlpha(1f);
        mAppIcon.setEnabled(true);
        mAppAddIcon.setEnabled(true);
    }

    /**
     * Animated version of dimming: fades the whole view from 1 to ALPHA_MIN and disables taps on
     * the icon and add badge at once.
     */
    public void doAlphaAnim() {
        initAlphaAnimator();
        mAlphaAnimator.start();
        mAppIcon.setEnabled(false);
        mAppAddIcon.setEnabled(false);
    }

    /**
     * Animated restore: fades from ALPHA_MIN back to 1 and enables taps again at once.
     */
    public void doNormalAnim() {
        initNormalAnimator();
        mNormalAnimator.start();
        mAppIcon.setEnabled(true);
        mAppAddIcon.setEnabled(true);
    }

    /**
     * The four badge methods share the two helpers below and differ only in which badge they use
     * and which drawable they show.
     */
    public void setDeleteIconOn() {
        doAnimatorEnterEdit(mAdjustImageView, R.drawable.delete_icon);
    }

    public void setDeleteIconOff() {
        doAnimatorExitEdit(mAdjustImageView);
    }

    public void setAddIconOn() {
        doAnimatorEnterEdit(mAppAddIcon, R.drawable.add_icon);
    }

    public void setAddIconOff() {
        doAnimatorExitEdit(mAppAddIcon);
    }

    /**
     * Grows a badge from size zero to full size after setting its drawable, and cancels that
     * badge's own shrink first if it is still running.
     */
    private void doAnimatorEnterEdit(ImageView icon, int src) {
        // This acts only on a hidden or shrinking icon, so repeated calls neither restart the grow
        // animation nor reset the image.
        ValueAnimator exitAnimator = icon == mAdjustImageView ? mAdjustExitAnimator : mAddExitAnimator;
        boolean exiting = exitAnimator != null && exitAnimator.isRunning();
        if (exiting) {
            exitAnimator.cancel();
        }
        // A badge that is already visible and not shrinking is left alone.
        if (icon != null && (exiting || View.GONE == icon.getVisibility())) {
            icon.setImageResource(src);
            icon.setVisibility(View.VISIBLE);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(ADJUST_VIEW_BEGIN_SCALE, ADJUST_VIEW_END_SCALE);
            valueAnimator.setDuration(ADJUST_VIEW_SCALE_ANIMATION_TIME);
            valueAnimator.setInterpolator(mAdjustViewPathInterpolator);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentScale = (float) animation.getAnimatedValue();
                    icon.setScaleX(currentScale);
                    icon.setScaleY(currentScale);
                }
            });
            valueAnimator.start();
        } else {
            LogUtils.d(TAG, "checkToSetAddIcon,AdjustIcon is null or VISIBLE");
        }
    }

    /**
     * Shrinks a visible badge to zero and hides it when the shrink ends. The animator is stored so
     * that a later enter can stop it.
     */
    private void doAnimatorExitEdit(ImageView icon) {
        if (icon != null && icon.getVisibility() == View.VISIBLE) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(ADJUST_VIEW_END_SCALE, ADJUST_VIEW_BEGIN_SCALE);
            valueAnimator.setDuration(ADJUST_VIEW_SCALE_ANIMATION_TIME);
            valueAnimator.setInterpolator(mAdjustViewPathInterpolator);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentScale = (float) animation.getAnimatedValue();
                    icon.setScaleX(currentScale);
                    icon.setScaleY(currentScale);
                }
            });
            // If enter cancels this shrink, the end callback still fires, and the flag keeps it
            // from hiding the badge that is growing again.
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean mCanceled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCanceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    if (!mCanceled) {
                        icon.setVisibility(View.GONE);
                    }
                }
            });
            if (icon == mAdjustImageView) {
                mAdjustExitAnimator = valueAnimator;
            } else {
                mAddExitAnimator = valueAnimator;
            }
            valueAnimator.start();
        }
    }

    /**
     * Clears the icon background and stops the whole-view fades, so a recycled view does not keep
     * animating.
     */
    public void releaseView() {
        mAppIcon.setBackground(null);
        if (mAlphaAnimator != null) {
            mAlphaAnimator.cancel();
        }
        if (mNormalAnimator != null) {
            mNormalAnimator.cancel();
        }
    }

    public void setViewHolder(SideDockHotseatAppsAdapter.ViewHolder holder) {
        mHolder = holder;
    }

    private SideDockHotseatAppsAdapter.ViewHolder mHolder;

    private IEditStateLongPressedCallBack mLongPressedCallBack;

    public void setLongPressedCallBack(IEditStateLongPressedCallBack longPressedCallBack) {
        mLongPressedCallBack = longPressedCallBack;
    }

    public void setAdjustViewClickCallback(IAdjustViewClickCallback adjustClickCallback) {
        mAdjustClickCallback = adjustClickCallback;
    }

    public void setAppIconClickCallback(IAppIconClickCallback appIconCallback) {
        mAppIconCallback = appIconCallback;
    }

    public void setSelectIconState(boolean isSelected, boolean isAnimNeed) {
        mSelectIcon.setVisibility(View.GONE);

    }


    /**
     * Turns on the press animations and builds the first down set and both whole-view fade
     * animators.
     */
    private void initIconAnim() {
        mDisallowScale = true;
        initDownAnimatorSet();
        initAlphaAnimator();
        initNormalAnimator();
    }

    /**
     * Created once on first use and reused, always fading from ALPHA_MIN to 1, whatever the
     * current alpha is.
     */
    private void initNormalAnimator() {
        if (mNormalAnimator == null) {
            mNormalAnimator = ObjectAnimator.ofFloat(this, "alpha", ALPHA_MIN, 1.0f);
            mNormalAnimator.setInterpolator(mIconAlphaInterpolator);
            mNormalAnimator.setDuration(ALPHA_DURATION);
        }
    }

    /**
     * Created once on first use and reused, always fading from 1 to ALPHA_MIN.
     */
    private void initAlphaAnimator() {
        if (mAlphaAnimator == null) {
            mAlphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, ALPHA_MIN);
            mAlphaAnimator.setInterpolator(mIconAlphaInterpolator);
            mAlphaAnimator.setDuration(ALPHA_DURATION);
        }
    }

    /**
     * Builds the shrink from BEGIN_SCALE to END_SCALE for both axes against the current mAppIcon.
     * doDownAnim rebuilds it on each press.
     */
    public void initDownAnimatorSet() {
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mAppIcon, "scaleX", BEGIN_SCALE, END_SCALE);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mAppIcon, "scaleY", BEGIN_SCALE, END_SCALE);

        mDownAnimatorSet = new AnimatorSet();
        mDownAnimatorSet.setDuration(SCALE_ANIMATION_DOWN);
        mDownAnimatorSet.setInterpolator(mTouchIconPathInterpolator);
        mDownAnimatorSet.playTogether(scaleXAnim, scaleYAnim);

        // Record each frame's scale so doUpAnim can shrink back from where the press stopped.
        scaleXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mXScale = (Float) animation.getAnimatedValue();
            }
        });
        scaleYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mYScale = (Float) animation.getAnimatedValue();
            }
        });
    }
    /**
     * The listener always returns false, so the icon's click and long-click listeners still
     * receive the events.
     */
    private void initIconTouchEvent() {
        mAppIcon.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new press starts with no drag, and the bounds are taken now because
                        // the long press needs them later.
                        mIconHasLongClick = false;
                        // record the icon bounds on screen for small window drag
                        int[] location = new int[2];
                        mAppIcon.getLocationOnScreen(location);
                        mCurrentDragAppBound = new Rect(location[0],
                                location[1],
                                location[0] + mAppIcon.getWidth(),
                                location[1] + mAppIcon.getHeight());

                        if (mDisallowScale) {
                            doDownAnim();
                        }

                        break;
                    // Cancel is treated like up, so an interrupted gesture also restores the icon.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        LogUtils.i(TAG, "ACTION_CANCEL,mIconHasLongClick = "+ mIconHasLongClick);
                        // restore the icon unless a long press already took over
                        if (mDisallowScale && !mUpDone && !mIconHasLongClick) {
                            doUpAnim();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Starts the press feedback. In the editing hotseat it restarts the shrink; elsewhere it fades
     * the icon from its current alpha toward ALPHA_MIN.
     */
    private void doDownAnim() {
        if (SideDockState.getInstance().getCurrentState() instanceof StateEditing && mPanelType == PANEL_TYPE_HOTSEAT) {
            if (mDownAnimatorSet != null) {
                mDownAnimatorSet.cancel();
                initDownAnimatorSet();
                mDownAnimatorSet.start();
            }
        } else {
            // A release fade still running is stopped so the two fades do not fight over the
            // alpha.
            if (mAlphaUpAnimator != null && mAlphaUpAnimator.isRunning()) {
                mAlphaUpAnimator.cancel();
            }
            float curAlpha = (float) mAppIcon.getAlpha();
            mAlphaDownAnimator = ObjectAnimator.ofFloat(mAppIcon, "alpha", curAlpha, ALPHA_MIN);
            // The length scales with the distance left: from alpha 1 it takes 200 ms, and from
            // 0.65 it takes 200 × 0.35 / 0.7 = 100 ms.
            mAlphaDownAnimator.setDuration((long) (ALPHA_ANIMATION_DOWN_DURATION * (curAlpha - ALPHA_MIN) / (1 - ALPHA_MIN)));
            mAlphaDownAnimator.setInterpolator(mIconClickAlphaInterpolator);
            mAlphaDownAnimator.start();
        }
        // Lets the coming up or cancel play the release.
        mUpDone = false;
    }

    /**
     * Reverses the press: in the editing hotseat it scales back from the recorded scale to 1;
     * elsewhere it fades the icon from its current alpha up to 1.
     */
    public void doUpAnim() {
        if (SideDockState.getInstance().getCurrentState() instanceof StateEditing && mPanelType == PANEL_TYPE_HOTSEAT) {
            if (mDownAnimatorSet != null) {
                mDownAnimatorSet.cancel();
            }

            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mAppIcon, "scaleX", mXScale, BEGIN_SCALE);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mAppIcon, "scaleY", mYScale, BEGIN_SCALE);

            mUpAnimatorSet = new AnimatorSet();
            // The length is 250 × mXScale / 0.85, so a fully pressed icon at 0.85 takes 250 ms.
            mUpAnimatorSet.setDuration((int) (SCALE_ANIMATION_DOWN * mXScale / END_SCALE));
            mUpAnimatorSet.setInterpolator(mTouchIconPathInterpolator);
            mUpAnimatorSet.playTogether(scaleXAnim, scaleYAnim);
            mUpAnimatorSet.start();
        } else {
            // A press fade still running is stopped first so the release starts from the alpha
            // actually reached.
            if (mAlphaDownAnimator != null && mAlphaDownAnimator.isRunning()) {
                mAlphaDownAnimator.cancel();
            }
            float curAlpha = (float) mAppIcon.getAlpha();
            mAlphaUpAnimator = ObjectAnimator.ofFloat(mAppIcon, "alpha", curAlpha, 1f);
            // For example, from alpha 0.3 it takes 250 ms, and from 0.65 it takes 250 × 0.35 / 0.7
            // = 125 ms.
            mAlphaUpAnimator.setDuration((long) (ALPHA_ANIMATION_UP_DURATION * (1 - curAlpha) / (1 - ALPHA_MIN)));
            mAlphaUpAnimator.setInterpolator(mIconClickAlphaInterpolator);
            mAlphaUpAnimator.start();
        }
        // Marks this press as released so later events do not release it again.
        mUpDone = true;
    }

    /**
     * Grows the held icon from END_SCALE to LONG_PRESS_SCALE once an edit drag starts. It starts
     * from END_SCALE whatever the press reached.
     */
    private void doLongPressAnim() {
        if (mDownAnimatorSet != null) {
            mDownAnimatorSet.cancel();
        }
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mAppIcon, "scaleX", END_SCALE, LONG_PRESS_SCALE);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mAppIcon, "scaleY", END_SCALE, LONG_PRESS_SCALE);

        mLongPressAnimatorSet = new AnimatorSet();
        mLongPressAnimatorSet.setDuration(SCALE_ANIMATION_DOWN);
        mLongPressAnimatorSet.setInterpolator(mTouchIconPathInterpolator);
        mLongPressAnimatorSet.playTogether(scaleXAnim, scaleYAnim);
        // track the current scale so the release animation starts from it
        scaleXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mXScale = (Float) animation.getAnimatedValue();
            }
        });
        scaleYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mYScale = (Float) animation.getAnimatedValue();
            }
        });

        mLongPressAnimatorSet.start();
        // Set so that lifting the finger does not also run doUpAnim; doLongPressUpAnim is the
        // matching release.
        mUpDone = true;
    }

    /**
     * Shrinks the long-pressed icon from its recorded scale back to 1, after cancelling a growth
     * that is still running.
     */
    public void doLongPressUpAnim() {
        if (mLongPressAnimatorSet != null) {
            mLongPressAnimatorSet.cancel();
        }
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mAppIcon, "scaleX", mXScale, BEGIN_SCALE);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mAppIcon, "scaleY", mYScale, BEGIN_SCALE);

        mLongPressAnimatorUpSet = new AnimatorSet();
        mLongPressAnimatorUpSet.setDuration(
                (int) (SCALE_ANIMATION_DOWN * Math.abs(mXScale - BEGIN_SCALE) / (LONG_PRESS_SCALE - BEGIN_SCALE)));
        mLongPressAnimatorUpSet.setInterpolator(mTouchIconPathInterpolator);
        mLongPressAnimatorUpSet.playTogether(scaleXAnim, scaleYAnim);

        mLongPressAnimatorUpSet.start();
    }

    /**
     * Applies the given name color. When blur is enabled and the mode has just switched to day,
     * the blur color replaces it.
     */
    public void updateAppNameColor(boolean isNightMode, int color) {
        if (mAppName == null) {
           return;
        }
        mAppName.setTextColor(color);

        if (mIsUiNightMode != isNightMode && BlurMaterialExtensions.sBlurEnabled && !isNightMode && mAppName != null && mContext != null) {
            mAppName.setTextColor(mContext.getColor(R.color.app_name_color_blur));
        }

        // Remembered so the next call can tell whether the mode changed.
        mIsUiNightMode = isNightMode;

    }

    /**
     * Implemented by the edit-mode drag owner, which receives the ViewHolder of the long-pressed
     * cell.
     */
    public interface IEditStateLongPressedCallBack {
        void onLongPressedDrag(SideDockHotseatAppsAdapter.ViewHolder holder);
    }

    /**
     * Receives the bound bean when the delete badge is tapped.
     */
    public interface IAdjustViewClickCallback {
        void onAdjustViewClick(SideDockAppBean appBean);
    }

    /**
     * Receives taps on the icon and on the add badge, and the moment a small-window long press
     * reports that the app was executed.
     */
    public interface IAppIconClickCallback {
        void onAppIconClick(SideDockAppBean appBean);
        void onLongPressForAppExecute(SideDockAppBean appBean);
    }

}
