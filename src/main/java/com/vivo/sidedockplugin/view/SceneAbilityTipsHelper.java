/*
 * Shows a one-time floating tip above the side dock's hotseat the first time a scene ability
 * appears there. Three flags in SharedPreferences record which tips have been shown. The
 * constructor loads these flags and registers for dock state callbacks only while a tip is still
 * pending. setTipSceneAbilityData must supply the item views, host view and container before the
 * dock moves from idle to hotseat. That move triggers tipsFirstLoadSceneAbility, which builds the
 * tip, positions it after layout, persists its flag at 2 s and dismisses it at 5 s; leaving
 * hotseat or tapping close also dismisses it.
 */
package com.vivo.sidedockplugin.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.vivo.card.CardPerfContext;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.common.utils.ReflectUtils;
import com.vivo.card.utils.DeviceStateUtils;
import com.vivo.sidedockplugin.R;
import com.vivo.sidedockplugin.statemachine.IState;
import com.vivo.sidedockplugin.statemachine.SideDockState;
import com.vivo.sidedockplugin.utils.AppInfoUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class SceneAbilityTipsHelper implements SideDockState.StateChangeCallback {

    private static final String TAG = "SceneAbilityTipsHelper";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built helper;
     * dropTipsHelper resets it to null.
     */
    private static volatile SceneAbilityTipsHelper sTipsHelper;
    /**
     * True means that tip has not been shown yet; each flag stays true until initTipsData reads a
     * saved false.
     */
    private boolean mIsFirstLoadScreenRead = true;
    private boolean mIsFirstLoadListenMusic = true;
    private boolean mIsFirstLoadMeetAssistant = true;
    /**
     * Loaded by reflection in tipsFirstLoadSceneAbility; if it cannot be instantiated, no tip is
     * shown.
     */
    private static final String DEMESTIC_TIP_VIEW_CLASS_NAME =
            "com.vivo.sidedockplugin.view.DemesticTipViewBuilder";
    private static final String FIRST_LOAD_SA_DATA_PREFS_NAME = "first_load_scene_ability_data";
    private static final String FIRST_SHOW_SCREEN_READ_SHOW = "first_screen_read_show";
    private static final String FIRST_SHOW_MEET_ASSISTANT_SHOW = "first_meet_assistant_show";
    private static final String FIRST_SHOW_LISTEN_MUSIC_SHOW = "first_listen_music_show";
    private Context mContext;
    private SharedPreferences mSceneAbilityTipSp;

    /**
     * Message codes for TipsSceneHandler: every DISMISS code leads to the same dismiss(), and
     * every SET code persists one flag.
     */
    private final int DISMISS_TIP_READ_SCREEN_WINDOW = 1;

    private final int DISMISS_TIP_LISTEN_MUSIC_WINDOW = 2;

    private final int SET_TIP_READ_SCREEN_IS_FIRST_STATE = 3;

    private final int SET_TIP_LISTEN_MUSIC_IS_FIRST_STATE = 4;
    private final int SET_TIP_MEET_ASSISTANT_IS_FIRST_STATE = 5;
    private final int DISMISS_TIP_MEET_ASSISTANT_WINDOW = 6;

    /**
     * Milliseconds from the tip's first layout pass until the dismiss message runs.
     */
    private final int DISMISS_TIP_SCENE_ABILITY_TIME = 5000;

    /**
     * Milliseconds until the flag is saved. dismiss() clears all pending messages, so a tip
     * dismissed sooner than this by a state change does not save its flag and can appear again.
     */
    private final int SHOW_TIP_SCENE_WIDOW_TIME = 2000;

    /**
     * Fallback size in dp, used when the tip still measures zero at its first global layout.
     */
    private final int TIP_DEFAULT_HEIGHT = 73;

    private final int TIP_DEFAULT_WEIGHT = 314;

    private View mTipLayout;

    private BaseTipViewBuilder mTipViewBuilder;

    private List<SmartSceneItemView> mItemViews;

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the helper.
     */
    private TipsSceneHandler mTipsSceneHandler = new TipsSceneHandler();
    private boolean mIsFromLeftLaunch;
    private ViewGroup mHostView;
    private SideDockHotseatAppContainer mHoteatContainer;
    /**
     * Starts at IDLE so the first successful change to HOTSEAT counts as an idle-to-hotseat
     * transition.
     */
    private IState mCurrentState = SideDockState.STATE_IDLE;
    private IState mPrevState;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set when a tip is laid out and read by mCurrentListener's click handler to choose which flag
     * to save; -1 falls to the switch default.
     */
    private int mCurrentAbilityId = -1;
    private SmartSceneItemView mSmartSceneItemView;
    /**
     * Kept so dismiss() can ignore repeated calls while a fade-out is running.
     */
    private AnimatorSet mDismissAnimatorSet;

    /**
     * If all three tips were already shown, the helper never registers, so no state callback and
     * no tip follows.
     */
    private SceneAbilityTipsHelper(Context context) {
        mContext = context;
        initTipsData();
        if(isNeedShowSceneTips()) {
            SideDockState.getInstance().registerStateChangeListener(this);
        }
    }

    /**
     * The context is used only by the call that creates the instance; later calls ignore their
     * argument.
     */
    public static SceneAbilityTipsHelper getInstance(Context context) {
        if (sTipsHelper == null) {
            synchronized (SceneAbilityTipsHelper.class) {
                if (sTipsHelper == null) {
                    sTipsHelper = new SceneAbilityTipsHelper(context);
                }
            }
        }
        return sTipsHelper;
    }

    public void initTipsData() {
        // A missing key reads as true, and a null preferences object leaves all flags at their
        // default true.
        mSceneAbilityTipSp = CardPerfContext.getPerfContext().getSharedPreferences(
                FIRST_LOAD_SA_DATA_PREFS_NAME, Context.MODE_PRIVATE);
        if (mSceneAbilityTipSp != null) {
            mIsFirstLoadScreenRead = mSceneAbilityTipSp.getBoolean(FIRST_SHOW_SCREEN_READ_SHOW,
                    Boolean.TRUE);
            mIsFirstLoadListenMusic = mSceneAbilityTipSp.getBoolean(FIRST_SHOW_LISTEN_MUSIC_SHOW,
                    Boolean.TRUE);
            mIsFirstLoadMeetAssistant = mSceneAbilityTipSp.getBoolean(FIRST_SHOW_MEET_ASSISTANT_SHOW, true);
            LogUtils.d(TAG, "initTipsData mIsFirstLoadListenMusic:" + mIsFirstLoadListenMusic
                    + ", mIsFirstLoadScreenRead:" + mIsFirstLoadScreenRead
                    + ", mIsFirstLoadMeetAssistant:" + mIsFirstLoadMeetAssistant);
        }
    }

    public boolean isNeedShowSceneTips() {
        // True while at least one of the three tips is still pending.
        return mIsFirstLoadScreenRead || mIsFirstLoadListenMusic || mIsFirstLoadMeetAssistant;
    }

    /**
     * Requires setTipSceneAbilityData first, since mHoteatContainer is used without a null check;
     * a null or empty item list shows nothing.
     */
    public void tipsFirstLoadSceneAbility() {
        if (mItemViews == null) {
            return;
        }
        final int mSmartSceneCounts = mItemViews.size();
        LogUtils.i(TAG, "mIsFirstLoadScreenRead: "+ mIsFirstLoadScreenRead +
                " mIsFirstLoadListenMusic: "+mIsFirstLoadListenMusic + " mIsFirstLoadMeetAssistant" + mIsFirstLoadMeetAssistant +
                "mSmartSceneCounts:"+mSmartSceneCounts);
        if (mSmartSceneCounts > 0) {
            int ability = 0;
            // The first item's ability chooses between the screen-read and music tips. The meeting
            // tip instead checks every item through isMeetScene. For example, first item 4 with
            // the screen-read flag already false plus another item 9 with its flag true gives the
            // meeting tip.
            mSmartSceneItemView = mItemViews.get(0);
            ability = mSmartSceneItemView.getData().getAbility();
            mLayoutManager = (LinearLayoutManager) mHoteatContainer.getmRvHotseatApps().getLayoutManager();
            int firstVisiblePosition = 0;
            // With no layout manager the position stays 0, so the list is treated as unscrolled.
            if (mLayoutManager != null) {
                firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
            }
            LogUtils.d(TAG, "tipsFirstLoadSceneAbility ability:" + ability + ",mIsFirstLoadScreenRead=" + mIsFirstLoadScreenRead
                    + ",mIsFirstLoadListenMusic=" + mIsFirstLoadListenMusic);
            final Resources resources = mContext.getResources();
            // Tips appear only when the list is scrolled to its start.
            if (firstVisiblePosition == 0) {
                // Checked before building the view, using the same three conditions as the branch
                // chain below, so no view is created when no branch would fire.
                if (!shouldShowTips(ability)) {
                    LogUtils.d(TAG, "tipsFirstLoadSceneAbility, should not show tips  RETURN!!!!!");
                    return;
                }
                try {
                    // If reflection fails, mTipViewBuilder keeps any builder left from an earlier
                    // call; it is null on the first call, which then returns.
                    mTipViewBuilder = (BaseTipViewBuilder) ReflectUtils.
                            newInstance(DEMESTIC_TIP_VIEW_CLASS_NAME,
                                    new Class[]{Class.forName("android.content.Context")},
                                    mContext);
                } catch (InstantiationException | IllegalAccessException |
                        InvocationTargetException | NoSuchMethodException |
                        ClassNotFoundException e) {
                    LogUtils.e(TAG, "reflect builder occur error,e = " + e);
                }
                if (mTipViewBuilder != null) {
                    mTipLayout = mTipViewBuilder.build();
                    // INVISIBLE, unlike GONE, still lets the view be measured in the layout pass
                    // that positions it.
                    mTipLayout.setVisibility(View.INVISIBLE);
                } else {
                    return;
                }

                // ability 4: read screen, 1: listen music, 9: meet assistant
                if (ability == 4 && mIsFirstLoadScreenRead) {
                    String tipText = resources.getString(R.string.vivo_side_dock_first_load_read_screen_tips);
                    // replaceAll treats the ability label as a regular expression and swaps it for
                    // the AI reader name in the tip text.
                    if (AppInfoUtils.getInstance(mContext).isSupportAiReaderFromCache(mContext)) {
                        tipText = tipText.replaceAll(mContext.getString(R.string.vivo_side_dock_screen_read_ability_label),
                                mContext.getString(R.string.vivo_ai_reader));
                    }
                    mTipViewBuilder.updateTipText(tipText);
                    showFirstLoadSceneAbilityWindow(4, mIsFromLeftLaunch, mHostView, mHoteatContainer);
                } else if (ability == 1 && mIsFirstLoadListenMusic){
                    mTipViewBuilder.updateTipText(resources.getString(R.string.vivo_side_dock_first_load_listen_music_tips));
                    showFirstLoadSceneAbilityWindow(1, mIsFromLeftLaunch, mHostView, mHoteatContainer);
                } else if (isMeetScene() && mIsFirstLoadMeetAssistant) {
                    // The meeting tip text depends on the cached small V support check.
                    if (AppInfoUtils.getInstance(mContext).isSupportSmallVFromCache(mContext)) {
                        mTipViewBuilder.updateTipText(resources.getString(R.string.vivo_meet_scene_function_tip_new));
                    } else {
                        mTipViewBuilder.updateTipText(resources.getString(R.string.vivo_side_dock_meeting_scene_function_tip));
                    }
                    showFirstLoadSceneAbilityWindow(9, mIsFromLeftLaunch, mHostView, mHoteatContainer);
                }
            }
        }
    }

    private boolean shouldShowTips(int ability) {
        return (ability == 4 && mIsFirstLoadScreenRead)
                || (ability == 1 && mIsFirstLoadListenMusic)
                || (isMeetScene() && mIsFirstLoadMeetAssistant);
    }

    /**
     * Unlike the other two tips, the meeting tip matches ability 9 at any position in the list.
     */
    private boolean isMeetScene() {
        if (mItemViews == null) {
            return false;
        }
        for (SmartSceneItemView smartSceneItemView: mItemViews) {
            if (smartSceneItemView.getData().getAbility() == 9) {
                return true;
            }
        }
        return false;
    }


    private void showFirstLoadSceneAbilityWindow(int ability, final boolean isFromLeftLaunch, ViewGroup viewGroup, SideDockHotseatAppContainer container) {
        // A view can have only one parent, and addView throws if it is still attached, so any
        // earlier parent is detached first.
        ViewGroup tipParent = (ViewGroup) mTipLayout.getParent();
        if (tipParent != null) {
            tipParent.removeView(mTipLayout);
        }

        viewGroup.addView(mTipLayout);

        final int tipAbility = ability;
        final SideDockHotseatAppContainer hoteatContainer = container;
            // Positioning waits for a global layout so the tip's real size is known. The listener
            // removes itself at the end, so this work runs once per show.
            mTipLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                int tipsWidth = mTipLayout.getWidth();
                int tipsHeight = mTipLayout.getHeight();
                // At density 2, the fallback gives 628 × 146 px.
                if (tipsWidth == 0 || tipsHeight == 0) {
                    tipsWidth = DeviceStateUtils.dp2px(mContext, SceneAbilityTipsHelper.this.TIP_DEFAULT_WEIGHT);
                    tipsHeight = DeviceStateUtils.dp2px(mContext, SceneAbilityTipsHelper.this.TIP_DEFAULT_HEIGHT);
                }
                mTipLayout.setVisibility(View.VISIBLE);
                mTipViewBuilder.updateTipBackground(isFromLeftLaunch);
                float leftX = 0;
                // From the left, the tip's left edge matches the container's x. From the right,
                // its right edge matches the container's translated right edge: right 1000,
                // translation 0 and width 628 give 372.
                if (isFromLeftLaunch) {
                    leftX = hoteatContainer.getX();
                    mTipLayout.setTranslationX(leftX);
                    } else {
                    float rightX = (hoteatContainer.getRight() + hoteatContainer.getTranslationX()) - tipsWidth;
                    mTipLayout.setTranslationX(rightX);
                }
                LogUtils.i(TAG, "tipLayout height:" + mTipLayout.getHeight()+" ,wight = "+mTipLayout.getWidth());
                // The tip sits above the container, overlapping it by 10 dp. With container y 500,
                // tip height 146 and 10 dp = 20 px, y is 374; a negative result is clamped to 10
                // dp.
                float height = hoteatContainer.getY() - tipsHeight + DeviceStateUtils.dp2px(mContext, 10);
                LogUtils.d(TAG, "showFirstLoadSceneAbilityWindow height:" + height);
                if (height < 0) {
                    height = DeviceStateUtils.dp2px(mContext, 10);
                }
                mTipLayout.setTranslationY(height);
                if (mTipViewBuilder != null) {
                    mTipViewBuilder.checkFollowRadius();
                    mTipViewBuilder.setCloseImageClickListener(mCloseListener);
                }
                startShowAnimator(mTipLayout);
                // The flag save (2 s) and dismiss (5 s) messages are queued only after
                // positioning, so both delays count from the first layout.
                mCurrentAbilityId = ability;
                if (tipAbility == 4) {
                    mTipsSceneHandler.sendEmptyMessageDelayed(SET_TIP_READ_SCREEN_IS_FIRST_STATE, SHOW_TIP_SCENE_WIDOW_TIME);
                    mTipsSceneHandler.sendEmptyMessageDelayed(DISMISS_TIP_READ_SCREEN_WINDOW, DISMISS_TIP_SCENE_ABILITY_TIME);
                } else if (tipAbility == 1) {
                    mTipsSceneHandler.sendEmptyMessageDelayed(DISMISS_TIP_LISTEN_MUSIC_WINDOW, DISMISS_TIP_SCENE_ABILITY_TIME);
                    mTipsSceneHandler.sendEmptyMessageDelayed(SET_TIP_LISTEN_MUSIC_IS_FIRST_STATE, SHOW_TIP_SCENE_WIDOW_TIME);
                } else if (tipAbility == 9) {
                    mTipsSceneHandler.sendEmptyMessageDelayed(DISMISS_TIP_MEET_ASSISTANT_WINDOW, DISMISS_TIP_SCENE_ABILITY_TIME);
                    mTipsSceneHandler.sendEmptyMessageDelayed(SET_TIP_MEET_ASSISTANT_IS_FIRST_STATE, SHOW_TIP_SCENE_WIDOW_TIME);
                }
                mTipLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
    }

    /**
     * DISMISS codes hide the tip. SET codes save the flag and clear it in memory, so
     * shouldShowTips rejects that ability from then on.
     */
    public class TipsSceneHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            LogUtils.i(TAG, "TipsSceneHandler sceneAbilityWindow dismiss type:" + message.what);
            if (message.what == DISMISS_TIP_LISTEN_MUSIC_WINDOW || message.what == DISMISS_TIP_READ_SCREEN_WINDOW
                    || message.what == DISMISS_TIP_MEET_ASSISTANT_WINDOW) {
                dismiss();
            } else if (message.what == SET_TIP_READ_SCREEN_IS_FIRST_STATE) {
                LogUtils.i(TAG, "SET_TIP_READ_SCREEN_IS_FIRST_STATE");
                saveSceneAbilityShowFlagDataToSp(FIRST_SHOW_SCREEN_READ_SHOW);
                mIsFirstLoadScreenRead = false;
            } else if (message.what == SET_TIP_LISTEN_MUSIC_IS_FIRST_STATE){
                saveSceneAbilityShowFlagDataToSp(FIRST_SHOW_LISTEN_MUSIC_SHOW);
                mIsFirstLoadListenMusic = false;
            } else if (message.what == SET_TIP_MEET_ASSISTANT_IS_FIRST_STATE){
                saveSceneAbilityShowFlagDataToSp(FIRST_SHOW_MEET_ASSISTANT_SHOW);
                mIsFirstLoadMeetAssistant = false;

            }
        }
    }

    /**
     * Reopens the preferences if initTipsData got null. apply() writes asynchronously, and the
     * stored false is what initTipsData reads on later launches.
     */
    private void saveSceneAbilityShowFlagDataToSp(String dataItem) {
        if (mSceneAbilityTipSp == null) {
            mSceneAbilityTipSp = CardPerfContext.getPerfContext().getSharedPreferences(
                    FIRST_LOAD_SA_DATA_PREFS_NAME, Context.MODE_PRIVATE);
        }
        mSceneAbilityTipSp.edit().putBoolean(dataItem, false).apply();
    }

    @Override
    public void onStateChangeStart(IState fromState, IState toState) {
        // Dismisses as soon as a transition away from hotseat starts, not when it completes.
        if(fromState.equalsTo(SideDockState.STATE_HOTSEAT) && !toState.equalsTo(SideDockState.STATE_HOTSEAT)){
            LogUtils.d(TAG, "onStateChangeSuccess dismiss");
            dismiss();
        }
    }

    @Override
    public void onStateChangeSuccess(IState newState) {
        // Only IDLE to HOTSEAT triggers a tip; for example, HOTSEAT to HOTSEAT or another state to
        // HOTSEAT does not.
        mPrevState = mCurrentState;
        mCurrentState = newState;
        if (mPrevState.equalsTo(SideDockState.STATE_IDLE) && mCurrentState.equalsTo(SideDockState.STATE_HOTSEAT)) {
            LogUtils.d(TAG, "onStateChangeSuccess tipsFirstLoadSceneAbility");
            tipsFirstLoadSceneAbility();
        }
    }

    /**
     * Must run before the idle-to-hotseat transition; the values are kept until the next call.
     */
    public void setTipSceneAbilityData(List<SmartSceneItemView> sceneItemViews, boolean isFromLeftLaunch, ViewGroup hostView, SideDockHotseatAppContainer hoteatApps) {
        this.mItemViews = sceneItemViews;
        this.mIsFromLeftLaunch = isFromLeftLaunch;
        this.mHostView = hostView;
        this.mHoteatContainer = hoteatApps;
    }

    /**
     * Clearing the singleton makes the next getInstance build a new helper that rereads the saved
     * flags.
     */
    public void dropTipsHelper() {
        SideDockState.getInstance().unregisterStateChangeListener(this);
        sTipsHelper = null;
    }

    public void dismiss() {
        // Clears every pending message, including a flag save still waiting for its 2 s delay.
        mTipsSceneHandler.removeCallbacksAndMessages(null);
        if (!isNeedShowSceneTips()) {
            SideDockState.getInstance().unregisterStateChangeListener(this);
        }
        // Returns when no tip was built or it is already gone; a second call during the fade-out
        // returns at the running-animator check.
        if (mTipLayout == null || mTipLayout.getVisibility() == View.GONE) {
            return;
        }
        if (mDismissAnimatorSet!=null && mDismissAnimatorSet.isRunning()) {
            return;
        }
        startDismissAnimator(mTipLayout, new Runnable() {
            @Override
            public void run() {
                doAfterDismissAnimator();
            }
        });
    }

    public void doAfterDismissAnimator() {
        // Runs when the fade-out ends. The view is kept for reuse only while another tip is still
        // pending.
        if (mTipLayout != null) {
            mTipLayout.setVisibility(View.GONE);
            mHostView.removeView(mTipLayout);

            if(!isNeedShowSceneTips()){
                mTipLayout = null;
            }
        }
    }

    /**
     * Close saves the current tip's flag at once, so that tip will not return even if the 2 s save
     * message is later cleared by dismiss().
     */
    private View.OnClickListener mCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtils.i(TAG, "closeImg clicked,mCurrentAbilityId = " + mCurrentAbilityId);
            switch (mCurrentAbilityId) {
                case 4:
                    saveSceneAbilityShowFlagDataToSp(FIRST_SHOW_SCREEN_READ_SHOW);
                    mIsFirstLoadScreenRead = false;
                    break;
                case 1:
                    saveSceneAbilityShowFlagDataToSp(FIRST_SHOW_LISTEN_MUSIC_SHOW);
                    mIsFirstLoadListenMusic = false;
                    break;
                case 9:
                    saveSceneAbilityShowFlagDataToSp(FIRST_SHOW_MEET_ASSISTANT_SHOW);
                    mIsFirstLoadMeetAssistant = false;
                    break;
                default:
                    break;
            }
            dismiss();
        }
    };
    /**
     * Fades in from transparent while scaling from 80 % to full size over 300 ms.
     */
    public void startShowAnimator(View targetView) {

        PathInterpolator pathInterpolator = new PathInterpolator(.28f, .85f, .3f, 1f);

        ObjectAnimator alphaAnimator =
                ObjectAnimator.ofFloat(targetView, "alpha", 0, 1);
        ObjectAnimator scaleXAnimator =
                ObjectAnimator.ofFloat(targetView, "ScaleX", 0.8f, 1);
        ObjectAnimator scaleYAnimator =
                ObjectAnimator.ofFloat(targetView, "ScaleY", 0.8f, 1);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(pathInterpolator);

        animatorSet.start();

    }

    /**
     * A new AnimatorSet is created for each dismissal. Animator.cancel also calls onAnimationEnd, so
     * the runnable runs after a cancelled dismiss too.
     */
    public void startDismissAnimator(View targerView, final Runnable runnable) {
        // The end listener is attached right after start(); it still fires, because the 300 ms
        // animation ends on a later frame.
        PathInterpolator pathInterpolator = new PathInterpolator(.25f, .1f, 0.25f, 1);

        ObjectAnimator alphaAnimator =
                ObjectAnimator.ofFloat(targerView, "alpha", 1, 0);
        ObjectAnimator scaleXAnimator =
                ObjectAnimator.ofFloat(targerView, "ScaleX",  1, 0.8f);
        ObjectAnimator scaleYAnimator =
                ObjectAnimator.ofFloat(targerView, "ScaleY",  1, 0.8f);
        mDismissAnimatorSet = new AnimatorSet();
        mDismissAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        mDismissAnimatorSet.setDuration(300);
        mDismissAnimatorSet.setInterpolator(pathInterpolator);

        mDismissAnimatorSet.start();
        mDismissAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * The INVISIBLE state while waiting for layout counts as not showing.
     */
    public boolean isTipLayoutShowing() {
        return mTipLayout != null && mTipLayout.getVisibility() == View.VISIBLE;
    }
}
