/*
 * Feeds the side dock's resident-area list: an optional smart-scene container row, then recent
 * apps followed by one divider, then resident apps, with empty placeholder rows added in the box
 * and editing states. The adapter registers with the SideDockState singleton, and
 * onStateChangeStart and onStateChangeSuccess rebuild or trim mShowList for each transition before
 * notifying the RecyclerView. update() fills the recent and resident data lists, and the row list
 * is derived from them plus the smart-scene count. Dragging swaps rows, onClearView copies the
 * resident order back, and leaving editing reports that order through the hotseat callback and
 * HotseatAppList. The setters for the RecyclerView, drag helper, hotseat callback and data request
 * must run first, since later code calls through those fields without null checks.
 */
package com.vivo.sidedockplugin.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.aospblur.extension.BlurMaterialExtensions;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.FfpmReportHelper;
import com.vivo.card.utils.NavigationHelper;
import com.vivo.card.utils.VersionUtils;
import com.vivo.inforeference.VCodeHelper;
import com.vivo.sidedockplugin.AtomicPlatformMonitor;
import com.vivo.sidedockplugin.HotseatAppList;
import com.vivo.sidedockplugin.R;
import com.vivo.sidedockplugin.SideDockAppBean;
import com.vivo.sidedockplugin.event.LaunchToolEvent;
import com.vivo.sidedockplugin.model.applist.AppChangeMonitor;
import com.vivo.sidedockplugin.statemachine.IState;
import com.vivo.sidedockplugin.statemachine.SideDockState;
import com.vivo.sidedockplugin.statemachine.StateAllBox;
import com.vivo.sidedockplugin.statemachine.StateEditing;
import com.vivo.sidedockplugin.statemachine.StateHotseat;
import com.vivo.sidedockplugin.statemachine.StateHotseatSwipe;
import com.vivo.sidedockplugin.statemachine.StateIdle;
import com.vivo.sidedockplugin.utils.AppInfoUtils;
import com.vivo.sidedockplugin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;
import com.vivo.widget.hover.utils.ReflectionUtils;

/**
 * 驻留区底座 适配器
 *
 */
public class SideDockHotseatAppsAdapter extends
        RecyclerView.Adapter<SideDockHotseatAppsAdapter.ViewHolder>
        implements OnSideDockHotSeatItemMoveListener, SideDockState.StateChangeCallback,
        SideDockAppView.IEditStateLongPressedCallBack {
    public static final String TAG = "SideDockHotseatAppsAdapter";
    /**
     * Row index whose view geometry is logged after every bind of that position.
     */
    private static final int DEBUG_APP_POSITION = 0;
    /**
     * Row target that buildAllBoxStateList pads to with empty rows; one more is allowed when
     * recent apps are present, which accounts for the divider row.
     */
    private static final int MAX_SHOW_APP_NUM_ONE_SCREEN = 8;
    /**
     * removeResidentApp refuses to remove when the resident list has this many apps or fewer.
     */
    private static final int MIN_ADD_APP_NUM = 1;
    /**
     * Serves both as the cap on resident apps in checkToCanAddApp and as the row count that the
     * editing lists are padded to with empty rows.
     */
    private static final int MAX_ADD_APP_NUM = 21;
    private static final int MAX_RECENT_APP_NUM = 2;
    /**
     * Counted once with the recent rows when buildEditStateList works out how many head rows it
     * removed.
     */
    private static final int DIVIDER_SIZE = 1;
    private static final int ENTER_EDIT_STATE = 3;
    private static final int EXIT_EDIT_STATE = 4;
    private static final int ENTER_EXPAND_STATE = 2;
    private static final int COLLAPSE_STATE = 1;
    private static final int EXIT_EXPAND_STATE = 5;

    /**
     * Taken from the RecyclerView in setAttachedRecyclerView; the cast assumes a
     * LinearLayoutManager, and its visible-position queries drive the scroll checks.
     */
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Started by onLongPressedDrag; it calls back into onItemMove, onClearView and onItemUp.
     */
    private ItemTouchHelper mDragHelper;

    private Context mContext;
    /**
     * Resident apps in display order; after a drag onClearView rewrites it from the row order, and
     * it is reported when editing ends.
     */
    private List<SideDockAppBean> mAppList = new ArrayList<>();
    private List<SideDockAppBean> mRecentAppList = new ArrayList<>();
    /**
     * Rows actually bound. getItemCount and getItemViewType read it, and every build, trim and
     * remove method edits it and then sends the matching notify call.
     */
    private List<SideDockHotSeatShowAppBean> mShowList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    /**
     * Changed only in onStateChangeSuccess, where the old value moves to mPreCurrentState.
     */
    private IState mCurrentState = SideDockState.STATE_IDLE;
    private IState mPreCurrentState = SideDockState.STATE_IDLE;
    /**
     * Loads missing icon or name data for beans during bind; see requestAppInfo.
     */
    private IAppDataRequest mAppDataRequest;

    /**
     * Receives the resident key order when a transition out of editing completes; it must be set
     * before that happens.
     */
    private SideDockHotseatAppContainer.HotseatCallback mHotSeatCallback;

    /**
     * Read at bind time to pick colours and drawables; changing it does not rebind visible rows.
     */
    private boolean mIsUiNightMode = false;

    private boolean mIsLaunchedFromLeftSide = false;

    /**
     * Holder currently dragged; set in onLongPressedDrag and cleared in onItemUp after its release
     * animation.
     */
    private ViewHolder mLongPressView;

    /**
     * Main-looper handler used for the delayed trim after editing and for the debug geometry log.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Number of scene views; any value above zero makes the build methods include the container
     * row.
     */
    private int mSmartSceneCounts = 0;

    /**
     * Vertical layout holding the scene views; it is handed to the SmartSceneContainer each time
     * that row is bound.
     */
    private LinearLayout mSmartSceneContainerView;

    private Drawable mSmartSceneContainerBackgroundDay;

    private Drawable mSmartSceneContainerBackgroundNight;

    /**
     * Set by onSmartSceneChanged; checkToShowSmartSceneDelay inserts the container row only when
     * it is set.
     */
    private boolean mIsSmartSceneDelay = false;

    /**
     * Last inflated container view; stays null until a smart-scene row is created and is used only
     * for fillet updates.
     */
    private SmartSceneContainer mSmartSceneContainer = null;

    /**
     * One shared row bean for the container, typed once in the constructor and reused for every
     * insertion.
     */
    private SideDockHotSeatShowAppBean mSmartSceneContainerBean;

    /**
     * True while editing; bound resident rows show their delete icon and no row shows the
     * foreground selection mark.
     */
    private boolean isDuringEdit = false;

    private boolean isNeedRefreshCalender = false;

    /**
     * Registers for state callbacks at once, so transitions can arrive before the setters below
     * have run.
     */
    public SideDockHotseatAppsAdapter(Context context) {
        mContext = context;
        SideDockState.getInstance().registerStateChangeListener(this);
        mSmartSceneContainerView = new LinearLayout(mContext);
        mSmartSceneContainerBackgroundDay = mContext.getResources().getDrawable(R.drawable.smart_scene_container_backgrpund_day);
        mSmartSceneContainerView.setOrientation(LinearLayout.VERTICAL);
        mSmartSceneContainerBean = new SideDockHotSeatShowAppBean();
        mSmartSceneContainerBean.setType(SideDockHotSeatShowAppBean.SMART_SCENE_TYPE);
    }

    public void setAttachedRecyclerView(RecyclerView recyclerview) {
        mRecyclerView = recyclerview;
        mLinearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
    }

    public void setDragHelper(ItemTouchHelper helper) {
        mDragHelper = helper;
    }

    public void setHotSeatCallBack(SideDockHotseatAppContainer.HotseatCallback callback) {
        mHotSeatCallback = callback;
    }

    public void setAppDataRequest(IAppDataRequest requeset) {
        mAppDataRequest = requeset;
    }

    /**
     * Splits the given beans by type; beans that are neither recent nor resident are dropped.
     * Example: [recent A, resident B, recent C] gives recent [A, C] and resident [B]. Neither
     * mShowList nor the view changes here; the rows follow only on the next build.
     */
    public void update(List<SideDockAppBean> appsList) {
        if (!mRecentAppList.isEmpty()) {
            mRecentAppList.clear();
        }

        if (!mAppList.isEmpty()) {
            mAppList.clear();
        }
        for (SideDockAppBean appInfo : appsList) {
            if (appInfo.getType() == SideDockAppBean.TYPE_RECENT) {
                mRecentAppList.add(appInfo);
            } else if (appInfo.getType() == SideDockAppBean.TYPE_RESIDENT) {
                mAppList.add(appInfo);
            }
        }
        LogUtils.d(TAG, "update,mRecentAppList:" + mRecentAppList.size() + "mAppList:" + mAppList.size());
    }

    /**
     * Full rebuild in row order: container, recent rows, one divider only if any recent app
     * exists, then resident rows, each flagged foreground if HotseatAppList lists it among current
     * apps. Example: 1 scene, 2 recent, 3 resident gives 7 rows: container 0, recent 1–2, divider
     * 3, resident 4–6. No empty rows are added, and the whole list is announced as changed.
     */
    private void buildHotSeatSateList() {
        LogUtils.d(TAG, "buildHotSeatSateList" + mRecentAppList.size() + "mAppList:" + mAppList.size());
        mShowList.clear();
        if (mSmartSceneCounts > 0) {
            mShowList.add(mSmartSceneContainerBean);
        }
        if (!mRecentAppList.isEmpty()) {
            for (SideDockAppBean appBean : mRecentAppList) {
                SideDockHotSeatShowAppBean showBean = new SideDockHotSeatShowAppBean();
                showBean.setAppBean(appBean);
                showBean.setType(SideDockHotSeatShowAppBean.RECENT_TYPE);
                if (HotseatAppList.getInstance().isInCurrectApps(appBean.getAppKey()) == true) {
                    showBean.setForground(true);
                }
                mShowList.add(showBean);
            }
            SideDockHotSeatShowAppBean divider = new SideDockHotSeatShowAppBean();
            divider.setType(SideDockHotSeatShowAppBean.DIVIDER_TYPE);
            mShowList.add(divider);
        }
        for (SideDockAppBean appBean : mAppList) {
            SideDockHotSeatShowAppBean showBean = new SideDockHotSeatShowAppBean();
            showBean.setAppBean(appBean);
            showBean.setType(SideDockHotSeatShowAppBean.HOT_SEAT_TYPE);
            if (HotseatAppList.getInstance().isInCurrectApps(appBean.getAppKey()) == true) {
                showBean.setForground(true);
            }
            mShowList.add(showBean);
        }
        notifyDataSetChanged();
    }


    /**
     * Inflates the app item by default and swaps in other layouts for empty, divider and
     * smart-scene rows; recent and resident rows keep the app item, which the bind code casts to
     * SideDockAppView. The scene container is remembered for fillet updates.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtils.d(TAG, "onCreateViewHolder,type:" + viewType);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_app_item, parent, false);
        switch (viewType) {
            case SideDockHotSeatShowAppBean.EMPTY_TYPE:
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_empty, parent, false);
                break;

            case SideDockHotSeatShowAppBean.DIVIDER_TYPE:
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_divider, parent, false);
                break;
            case SideDockHotSeatShowAppBean.SMART_SCENE_TYPE:
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_smart_scene_container, parent, false);
                mSmartSceneContainer = (SmartSceneContainer) view;
                break;
            default:
                break;
        }
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    /**
     * Binds one row by its type. Colour is chosen from the night flag, and scale is reset to 1 so
     * a recycled view does not keep a scale set on it for an earlier row.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LogUtils.d(TAG, "onBindViewHolder,showList: " + mShowList);
        int type = mShowList.get(position).getType();
        boolean forground = mShowList.get(position).isForground();
        int color;
        if (mIsUiNightMode) {
            color = mContext.getColor(R.color.app_name_color_night);
        } else {
            color = mContext.getColor(R.color.app_name_color);
        }

        holder.itemView.setScaleY(1.0f);
        holder.itemView.setScaleX(1.0f);
        // Tags the view with the app it shows now, so a load started for an earlier row is not
        // bound into it.
        holder.itemView.setTag(mShowList.get(position).getAppBean());

        switch (type) {
            // A recent row with a missing icon or empty name is loaded asynchronously instead of
            // bound now; type, panel, raw position and selection state are set either way.
            case SideDockHotSeatShowAppBean.RECENT_TYPE:
                LogUtils.d(TAG, "onBindViewHolder,type:1");
                SideDockAppBean appBean = mShowList.get(position).getAppBean();
                LogUtils.d(TAG, "onBindViewHolder,recent appBean:" + appBean);
                if (appBean != null) {
                    if (appBean.getIcon() == null || TextUtils.isEmpty(appBean.getName())) {
                        requestAppInfo(appBean, holder, forground);
                    }else {
                        ((SideDockAppView) holder.itemView).bind(appBean);
                        ((SideDockAppView) holder.itemView).updateAppNameColor(mIsUiNightMode, color);
                    }
                    ((SideDockAppView) holder.itemView).setType("2");
                    ((SideDockAppView) holder.itemView).setPanelType("hot_seat");
                    ((SideDockAppView) holder.itemView).setPosition(position);
                    ((SideDockAppView) holder.itemView).setSelectIconState(forground && !isDuringEdit, mIsLaunchedFromLeftSide);

                    // Vibrancy is toggled only when the global blur flag differs from the view's
                    // current state, so recycled views follow changes to the flag.
                    if (BlurMaterialExtensions.sBlurEnabled
                            != ((SideDockAppView) holder.itemView).getVibrancyEffectState()) {
                        if (BlurMaterialExtensions.sBlurEnabled) {
                            ((SideDockAppView) holder.itemView).enableVibrancyEffect(mIsUiNightMode);
                        } else {
                            ((SideDockAppView) holder.itemView).disableVibrancyEffect();
                        }
                    }
                }
                break;
            case SideDockHotSeatShowAppBean.DIVIDER_TYPE:
                // Sets the night mode on the divider view through reflection and then picks the
                // day or night divider drawable.
                ReflectionUtils.setNightMode(holder.itemView.findViewById(R.id.app_divider), 0);
                ((DividerLineView) holder.itemView.findViewById(R.id.app_divider)).setBackgroundResource(mIsUiNightMode ?
                                                                R.drawable.divider_icon_dark : R.drawable.divider_icon_normal);
                break;

            // A resident row also gets the holder and this adapter as long-press callback, so a
            // long press can start a drag through onLongPressedDrag. With recent apps present the
            // reported position is the row index minus one; for example, row 3 after two recent
            // rows and a divider is reported as 2.
            case SideDockHotSeatShowAppBean.HOT_SEAT_TYPE:
                LogUtils.d(TAG, "onBindViewHolder,type:2");
                SideDockAppBean hotSeatAppBean = mShowList.get(position).getAppBean();
                LogUtils.d(TAG, "onBindViewHolder,hot seat appBean:" + hotSeatAppBean);
                if (hotSeatAppBean != null) {
                    if (hotSeatAppBean.getIcon() == null || TextUtils.isEmpty(hotSeatAppBean.getName())) {
                        requestAppInfo(hotSeatAppBean, holder, forground);
                    }else {
                        ((SideDockAppView) holder.itemView).bind(hotSeatAppBean);
                        ((SideDockAppView) holder.itemView).updateAppNameColor(mIsUiNightMode, color);
                    }
                    ((SideDockAppView) holder.itemView).setType("3");
                    ((SideDockAppView) holder.itemView).setPanelType("hot_seat");
                    ((SideDockAppView) holder.itemView).setPosition(position - ((mRecentAppList.size() > 0) ? 1 : 0));
                    ((SideDockAppView) holder.itemView).setSelectIconState((forground && !isDuringEdit), mIsLaunchedFromLeftSide);
                    ((SideDockAppView) holder.itemView).setViewHolder(holder);
                    ((SideDockAppView) holder.itemView).setLongPressedCallBack(this);
                    if (isDuringEdit) {
                        ((SideDockAppView) holder.itemView).setDeleteIconOn();
                    } else {
                        ((SideDockAppView) holder.itemView).setDeleteIconOff();
                    }
                }
                break;
            // Empty rows only show the day or night placeholder icon.
            case SideDockHotSeatShowAppBean.EMPTY_TYPE:
                ((ImageView) holder.itemView.findViewById(R.id.empty_icon)).setImageResource(
                                            mIsUiNightMode ? R.drawable.all_box_default_night : R.drawable.all_box_default_light);
                break;

            // Hands the shared scene layout to the container and applies the current night flag.
            case SideDockHotSeatShowAppBean.SMART_SCENE_TYPE:
                ((SmartSceneContainer) holder.itemView).updateSmartScenes(mSmartSceneContainerView);
                ((SmartSceneContainer) holder.itemView).onUiNightModeChanged(mIsUiNightMode);
                break;
        }

        // Posted to the main looper so the geometry is read after this bind has returned.
        if (position == DEBUG_APP_POSITION) {
            mHandler.post(() -> {
                if (holder.itemView != null) {
                    final View itemView = holder.itemView;
                    StringBuilder sb = new StringBuilder();
                    sb.append("width=").append(itemView.getWidth())
                            .append(",height=").append(itemView.getHeight())
                            .append(",Visibility=").append(itemView.getVisibility())
                            .append(",alpha=").append(itemView.getAlpha())
                            .append(",TranslationX=").append(itemView.getTranslationX())
                            .append(",TranslationY=").append(itemView.getTranslationY())
                            .append(",ScaleX=").append(itemView.getScaleX())
                            .append(",getScaleY=").append(itemView.getScaleY());
                    LogUtils.i(TAG, "onBindViewHolder itemView = " + sb.toString());
                } else {
                    LogUtils.i(TAG, " holder.itemView is null !");
                }
            });
        }
    }

    /**
     * Asks mAppDataRequest to load the bean's info; the callback binds only if the view's tag is
     * still this exact bean, so a holder recycled for another row is left alone. The name colour
     * is not updated on this path.
     */
    private void requestAppInfo(SideDockAppBean bean, ViewHolder holder, boolean forground) {
        LogUtils.d(TAG, "requestAppInfo");
        mAppDataRequest.loadAppInfo(bean, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) {
                // Binds whenever loading finishes, whatever the result is, if the view still
                // shows this app.
                if (holder.itemView instanceof SideDockAppView && holder.itemView.getTag() == bean) {
                    ((SideDockAppView) holder.itemView).bind(bean);
                }
            }
        });
    }

    /**
     * Clears the icon of the first bean whose package is "com.bbk.calendar", searching recent apps
     * first and returning there, so at most one bean changes; the null icon sends its next bind
     * through requestAppInfo.
     */
    public void setIsNeedRefreshCalender(boolean isNeedRefreshCalender) {
        for (SideDockAppBean appBean : mRecentAppList) {
            if (appBean.getAppKey() != null && TextUtils.equals("com.bbk.calendar",
                    appBean.getAppKey().getPackageName())) {
                appBean.setIcon(null);
                return;
            }
        }

        for (SideDockAppBean appBean : mAppList) {
            if (appBean.getAppKey() != null && TextUtils.equals("com.bbk.calendar",
                    appBean.getAppKey().getPackageName())) {
                appBean.setIcon(null);
                break;
            }
        }

    }

    /**
     * Lets app views release their resources when they leave the screen.
     */
    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        if (holder.itemView instanceof SideDockAppView) {
            ((SideDockAppView) holder.itemView).releaseView();
        }
    }

    @Override
    public int getItemCount() {
        return mShowList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mShowList.get(position).getType();
    }


    /**
     * Swaps the two rows in mShowList only; mAppList keeps the old order until onClearView.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        LogUtils.d(TAG, "onItemMove,fromPosition: " + fromPosition + " toPosition: " + toPosition);
        Collections.swap(mShowList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Rebuilds mAppList from the resident rows in their current order. Example: rows [B, A, empty]
     * give [B, A].
     */
    @Override
    public void onClearView() {
        LogUtils.d(TAG, "onClearView");
        mAppList.clear();
        for (SideDockHotSeatShowAppBean item : mShowList) {
            if (item.getType() == SideDockHotSeatShowAppBean.HOT_SEAT_TYPE) {
                mAppList.add(item.getAppBean());
            }
        }
    }

    /**
     * Plays the release animation once on the dragged view and forgets it, so a second call does
     * nothing.
     */
    @Override
    public void onItemUp() {
        LogUtils.d(TAG, "onItemUp");
        if (mLongPressView != null) {
            ((SideDockAppView) mLongPressView.itemView).doLongPressUpAnim();
            mLongPressView = null;
        }
    }

    /**
     * Inner holder that can reach the adapter's lists; for app views it registers itself for
     * adjust and icon clicks and turns vibrancy on at creation if blur is enabled.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements
            SideDockAppView.IAdjustViewClickCallback, SideDockAppView.IAppIconClickCallback {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView instanceof SideDockAppView) {
                ((SideDockAppView) itemView).setAdjustViewClickCallback(this);
                ((SideDockAppView) itemView).setAppIconClickCallback(this);
                if (BlurMaterialExtensions.sBlurEnabled) {
                    ((SideDockAppView) itemView).enableVibrancyEffect(mIsUiNightMode);
                }
            }
        }

        /**
         * Uses the holder's current adapter position, which is -1 when the holder has no position,
         * so stale holders only log.
         */
        private void checkToRemoveResidentApp(SideDockAppBean appBean) {
            final int position = getAdapterPosition();
            if (position >= 0 && position < mShowList.size()) {
                removeResidentApp(appBean, position);
            } else {
                LogUtils.d(TAG, "onAdjustViewClick,position is: " +
                        position + "not legal");
            }
        }

        @Override
        public void onAdjustViewClick(SideDockAppBean appBean) {
            checkToRemoveResidentApp(appBean);
        }

        /**
         * Checks the global SideDockState, not mCurrentState; while editing, an icon tap removes
         * the app just like the adjust view. A key type outside the four listed does nothing.
         */
        @Override
        public void onAppIconClick(SideDockAppBean appBean) {
            if (appBean == null) {
                return;
            }
            IState curState = SideDockState.getInstance().getCurrentState();
            if (curState instanceof StateEditing) {
                checkToRemoveResidentApp(appBean);
            } else {
                // key types "0"/"1" are apps, "2"/"3" are tools
                final String type = appBean.getAppKey().getKeyType();
                switch (type) {
                    case "0":
                    case "1":
                        launchApp(appBean);
                        break;
                    case "2":
                    case "3":
                        launchTools(appBean);
                        break;
                }
            }
        }

        /**
         * Hides some windows, posts a LaunchToolEvent on the default EventBus, returns the dock to
         * idle, and then records usage. The site is the recent index, or the resident index
         * shifted by the recent count; for example, with 2 recent apps, resident index 1 gives
         * type "3" and site "3".
         */
        private void launchTools(SideDockAppBean appBean) {
            AppInfoUtils.getInstance(mContext).checkToHideSomeWindow();

            final String toolName = appBean.getAppKey().getPackageName();
            final String intent = appBean.getAppKey().getDetail();
            LogUtils.i(TAG, "onAppIconClick,TYPE_TOOL" +
                    "tool" + "Name = " + toolName + "tool's Detail = " + intent);
            final LaunchToolEvent event = new LaunchToolEvent(appBean);
            EventBus.getDefault().post(event);

            SideDockState.getInstance().updateState(SideDockState.STATE_IDLE);
            final boolean isRecent = mRecentAppList.contains(appBean);
            final String type = isRecent ? "2" : "3";
            final int index = isRecent ? mRecentAppList.indexOf(appBean) :
                    (mAppList.indexOf(appBean) + mRecentAppList.size());
            saveHotSeatAppUsedInfo(appBean.getAppKey().getPackageName(), type,
                    Integer.toString(index), appBean.getAppKey().getDetail());
        }

        /**
         * Records usage only when the launch check returns true, with the same type and site rules
         * as launchTools and no function detail.
         */
        private void launchApp(SideDockAppBean appBean) {
            boolean solveResult = AtomicPlatformMonitor.getInstance(mContext).checkToLaunchApps(appBean,
                    "from_resident", mContext);
            if (solveResult) {
                final boolean isRecent = mRecentAppList.contains(appBean);
                final String type = isRecent ? "2" : "3";
                final int index = isRecent ? mRecentAppList.indexOf(appBean) :
                        (mAppList.indexOf(appBean) + mRecentAppList.size());
                saveHotSeatAppUsedInfo(appBean.getAppKey().getPackageName(), type,
                        Integer.toString(index), null);
            }
        }

        @Override
        public void onLongPressForAppExecute(SideDockAppBean appKey) {

        }
    }

    /**
     * Runs on the load thread pool; the small-window field is "0" when the launch used a small
     * window and "1" otherwise, and the navigation type and current apps are sent along.
     */
    private void saveHotSeatAppUsedInfo(String label, String type, String site, String funcName) {
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final String smallScreenWindowType = AppChangeMonitor.getInstance(mContext).isLaunchWithSmallWindow()
                        ? "0" : "1";
                VCodeHelper.get().saveHotSeatDragAppInfo(label, type, site,
                        String.valueOf(NavigationHelper.getInstance(mContext).getNavigationType()), smallScreenWindowType,
                        funcName, HotseatAppList.getInstance().getCurrectApps());
            }
        });
    }

    /**
     * Reports only when there are no rows at all.
     */
    private void checkToReportResidentEmpty() {
        if (mShowList.isEmpty()) {
            FfpmReportHelper.getInstance().reportResidentAreaEmpty();
        }
    }

    /**
     * Trims empty rows from the end and stops at the first non-empty row, so empty rows in the
     * middle stay. Example: [A, B, empty, empty] becomes [A, B].
     */
    private void removeEmptyType() {
        for (int i = mShowList.size() - 1; i >= 0; --i) {
            if (mShowList.get(i).getType() != SideDockHotSeatShowAppBean.EMPTY_TYPE) {
                break;
            }
            mShowList.remove(i);
        }
    }

    /**
     * Inserts at the head in reverse so the final head reads recent[0..n-1] then the divider.
     * Example: recent [X, Y] gives [divider], then [Y, divider], then [X, Y, divider]. Callers
     * send the notify.
     */
    private void addRecentTypeList() {
        LogUtils.d(TAG, "addRecentTypeList()");
        SideDockHotSeatShowAppBean divider = new SideDockHotSeatShowAppBean();
        divider.setType(SideDockHotSeatShowAppBean.DIVIDER_TYPE);
        mShowList.add(0, divider);
        for (int i = mRecentAppList.size() - 1; i >= 0; i--) {
            SideDockHotSeatShowAppBean bean = new SideDockHotSeatShowAppBean();
            bean.setAppBean(mRecentAppList.get(i));
            bean.setType(SideDockHotSeatShowAppBean.RECENT_TYPE);
            bean.setForground(HotseatAppList.getInstance()
                    .isInCurrectApps(mRecentAppList.get(i).getAppKey()));
            mShowList.add(0, bean);
        }
    }

    /**
     * Shapes the rows for the hotseat and idle states according to the state being left. Coming
     * from the box, it trims the padding; for example, 9 rows trimmed to 5 gives
     * notifyItemRangeRemoved(5, 4).
     */
    private void buildHotSeatSateList(IState fromState) {
        LogUtils.d(TAG, "buildHotSeatSateList,fromState: " + fromState.name()
                + ",before edit ShowList is: " + mShowList);
        if (fromState instanceof StateAllBox) {
            int size = mShowList.size();
            removeEmptyType();
            final int changeSize = mShowList.size();
            if (changeSize < size) {
                notifyItemRangeRemoved(changeSize, (size - changeSize));
            }
        } else if (fromState instanceof StateEditing) {
            // The same trailing-row trim as above, wrapped so it can run either at once or after
            // the scroll.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    final int size = mShowList.size();
                    removeEmptyType();
                    final int changeSize = mShowList.size();
                    if (changeSize < size) {
                        notifyItemRangeRemoved(changeSize, (size - changeSize));
                    }
                }
            };
            // If the first visible row is past the first resident row (index 0 when there is
            // none), it smooth-scrolls to the top and trims 300 ms later; otherwise it trims now
            // and jumps to the top.
            if (mLinearLayoutManager.findFirstVisibleItemPosition() > getFirstHoteatAppPosition()) {
                mHandler.postDelayed(runnable, 300);
                mRecyclerView.smoothScrollToPosition(0);
            } else {
                runnable.run();
                mRecyclerView.scrollToPosition(0);
            }
            // Rebinds all rows with a payload; isDuringEdit was already cleared in
            // onStateChangeStart, so the rebinds turn delete icons off. The count is read before
            // any delayed trim runs.
            final int payloadNum = getItemCount();
            notifyItemRangeChanged(0, payloadNum, Boolean.TRUE);

            // put the recent apps, divider and smart scene container back at the top
            int changeNum = 0;
            // Recent rows and the divider add recent size plus one; the container then goes in
            // front. Example: 2 recent apps and scenes present give 4 rows, notified as one insert
            // at 0.
            if (!mRecentAppList.isEmpty()) {
                addRecentTypeList();
                changeNum += (mRecentAppList.size() + 1);
            }

            if (mSmartSceneCounts > 0) {
                mShowList.add(0, mSmartSceneContainerBean);
                changeNum++;
            }

            if (changeNum > 0) {
                notifyItemRangeInserted(0, changeNum);
            }
            checkToReportResidentEmpty();

        } else if (fromState instanceof StateIdle) {
            buildHotSeatSateList();
            checkToReportResidentEmpty();
        } else {
            LogUtils.d(TAG, "buildHotSeatSateList,no need to rebuild showList");
        }
        LogUtils.d(TAG, "buildHotSeatSateList,fromState: " + fromState.name() +
                        ",before edit ShowList is: " + mShowList);
    }

    /**
     * Coming from the hotseat, it pads with empty rows until rows plus scenes minus one reach 8,
     * or 9 with recent apps. Example: no recent, 1 scene, container plus 4 resident is 5 rows, so
     * 3 empty rows are added. With 3 scenes the offset is 2, so only 6 rows are needed.
     */
    private void buildAllBoxStateList(IState fromState) {
        LogUtils.d(TAG, "buildAllBoxStateList,fromState: " + fromState.name()
                + ",before edit ShowList is: " + mShowList);
        if (fromState instanceof StateHotseat) {
            final int maxShowAppNum = (mRecentAppList.isEmpty() ? MAX_SHOW_APP_NUM_ONE_SCREEN
                    : (MAX_SHOW_APP_NUM_ONE_SCREEN + 1));
            final int preSize = mShowList.size();
            int smartContainerSize = 0;
            if (mSmartSceneCounts > 0) {
                smartContainerSize = mSmartSceneCounts - 1;
            }
            if ((preSize + smartContainerSize) < maxShowAppNum) {
                while ((mShowList.size() + smartContainerSize) < maxShowAppNum) {
                    SideDockHotSeatShowAppBean bean = new SideDockHotSeatShowAppBean();
                    bean.setType(SideDockHotSeatShowAppBean.EMPTY_TYPE);
                    mShowList.add(bean);
                }
            }
            final int curSize = mShowList.size();
            if (curSize > preSize) {
                notifyItemRangeInserted(preSize, (curSize - preSize));
            }
            LogUtils.d(TAG, "buildAllBoxStateList,after edit ShowList is: " + mShowList);

        } else {
            LogUtils.d(TAG, "buildAllBoxStateList,no need rebuild showList");
        }
        LogUtils.d(TAG, "buildAllBoxStateList,fromState: " + fromState.name()
                + ",after edit ShowList is: " + mShowList);
    }

    /**
     * Coming from the box, it removes the container, recent rows and divider from the head, then
     * pads to MAX_ADD_APP_NUM. Example: container, 2 recent, divider, 4 resident and 2 empty is 10
     * rows; 4 head rows are removed, leaving 6, and 15 empty rows are added to reach 21.
     */
    private void buildEditStateList(IState fromState) {
        LogUtils.d(TAG, "buildEditStateList,before edit ShowList is: " + mShowList);
        if (fromState instanceof StateAllBox) {
            int removeSize = 0;
            // The container is always at index 0 when present; it must go before removeRecentList,
            // which only looks at the head of the list. Scenes that arrived after the list was
            // built have no container row, so the row's type is checked.
            if (!mShowList.isEmpty() && mShowList.get(0).getType() == SideDockHotSeatShowAppBean.SMART_SCENE_TYPE) {
                mShowList.remove(0);
                removeSize++;
            }
            if (!mRecentAppList.isEmpty()) {
                removeRecentList();
                removeSize += (mRecentAppList.size() + DIVIDER_SIZE);
            }

            if (removeSize > 0) {
                notifyItemRangeRemoved(0, removeSize);
                notifyItemRangeChanged(removeSize, mShowList.size(), Boolean.TRUE);
            }
            while (mShowList.size() < MAX_ADD_APP_NUM) {
                SideDockHotSeatShowAppBean bean = new SideDockHotSeatShowAppBean();
                bean.setType(SideDockHotSeatShowAppBean.EMPTY_TYPE);
                mShowList.add(bean);
            }
            notifyItemRangeChanged(0, mShowList.size(), Boolean.TRUE);
        }
        LogUtils.d(TAG, "buildEditStateList,after edit ShowList is: " + mShowList);
    }

    /**
     * Entering editing straight from idle: it builds rows if none exist, drops app rows whose key
     * is not among installed small-window apps, strips the container and recent rows, pads to
     * MAX_ADD_APP_NUM and redraws everything.
     */
    private void buildEditStateListFromSettingIdle(IState fromState) {
        if (fromState instanceof StateIdle) {
            if (mShowList.isEmpty()) {
                buildHotSeatSateList();
            }
            List<SideDockAppBean.AppKey> allInstalledSmallAppList = HotseatAppList.getInstance().loadAllInstalledSmallWindowApps();
            LogUtils.d(TAG,"allInstalledSmallAppList size:" + allInstalledSmallAppList.size());
            removeNotSupportWindowAppsFromShowList(allInstalledSmallAppList);

            if (!mShowList.isEmpty() && mShowList.get(0).getType() == SideDockHotSeatShowAppBean.SMART_SCENE_TYPE) {
                mShowList.remove(0);
            }
            removeRecentList();
            while (mShowList.size() < MAX_ADD_APP_NUM) {
                SideDockHotSeatShowAppBean bean = new SideDockHotSeatShowAppBean();
                bean.setType(SideDockHotSeatShowAppBean.EMPTY_TYPE);
                mShowList.add(bean);
            }
            notifyDataSetChanged();

            // The data lists are filtered only after removeRecentList, which loops over the
            // unfiltered recent count; extra passes find no recent row at the head and remove
            // nothing.
            removeNotSupportWindowAppsFromRecentList(allInstalledSmallAppList);
            removeNotSupportWindowAppsFromDataList(allInstalledSmallAppList);
        }
    }

    /**
     * Walks from the end so removals do not shift rows not yet visited; rows without an app bean
     * (divider, container, empty) are kept.
     */
    private void removeNotSupportWindowAppsFromShowList(List<SideDockAppBean.AppKey> installedSmallAppList) {
        LogUtils.d(TAG, "removeNotSupportWindowAppsFromShowList");
        for (int i = mShowList.size() - 1; i >= 0; --i) {
            SideDockHotSeatShowAppBean appBean = mShowList.get(i);
            if (appBean.getAppBean() != null) {
                SideDockAppBean.AppKey appKey = appBean.getAppBean().getAppKey();
                if (!installedSmallAppList.contains(appKey)) {
                    LogUtils.d(TAG, "removeNotSupportWindowAppsFromShowList,remove \uff1a" + appKey);
                    mShowList.remove(appBean);
                }
            }
        }
    }

    /**
     * Removes resident beans whose key is not in the installed small-window list, walking
     * backwards so earlier indexes stay valid.
     */
    private void removeNotSupportWindowAppsFromDataList(List<SideDockAppBean.AppKey> installedSmallAppList) {
        LogUtils.d(TAG, "removeNotSupportWindowAppsFromDataList");
        for (int i = mAppList.size() - 1; i >= 0; i--) {
            SideDockAppBean.AppKey appKey = mAppList.get(i).getAppKey();
            if (!installedSmallAppList.contains(appKey)) {
                LogUtils.d(TAG, "removeNotSupportWindowAppsFromDataList,bean" + appKey);
                mAppList.remove(i);
            }
        }
    }

    /**
     * Same backward filter for the recent beans.
     */
    private void removeNotSupportWindowAppsFromRecentList(List<SideDockAppBean.AppKey> installedSmallAppList) {
        LogUtils.d(TAG, "removeNotSupportWindowAppsFromRecentList");
        for (int i = mRecentAppList.size() - 1; i >= 0; i--) {
            SideDockAppBean.AppKey appKey = mRecentAppList.get(i).getAppKey();
            if (!installedSmallAppList.contains(appKey)) {
                LogUtils.d(TAG, "removeNotSupportWindowAppsFromRecentList,bean:" + appKey);
                mRecentAppList.remove(i);
            }
        }
    }

    /**
     * Removes up to recent-count rows from the head, each only if the head is still a recent row,
     * then one divider if it is now at the head. It sends no notify; callers do.
     */
    private void removeRecentList() {
        LogUtils.d(TAG, "removeRecentList");
        final int changeSize = mRecentAppList.size();
        if (!mShowList.isEmpty()) {
            for (int i = 0; i < changeSize; ++i) {
                if (mShowList.get(0).getType() == SideDockHotSeatShowAppBean.RECENT_TYPE) {
                    mShowList.remove(0);
                }
            }

            if (mShowList.get(0).getType() == SideDockHotSeatShowAppBean.DIVIDER_TYPE) {
                mShowList.remove(0);
            }
        }
    }

    /**
     * Inserts the shared container row at the top and scrolls there, but only when both the delay
     * flag and a scene count are set.
     */
    private void checkToShowSmartSceneDelay() {
        LogUtils.i(TAG, "checkToShowSmartSceneDelay," +
             "mIsSmartSceneDelay = " + mIsSmartSceneDelay + "mSmartSceneCounts = " + mSmartSceneCounts);
        if (mIsSmartSceneDelay && (mSmartSceneCounts > 0)) {
            mShowList.add(0, mSmartSceneContainerBean);
            notifyItemInserted(0);
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Clears isDuringEdit before dispatching when leaving editing, so the rebinds inside the build
     * methods hide delete icons. Editing entered from the box is handled in onStateChangeSuccess
     * instead; idle to idle is only logged; the swipe state gets a full rebuild.
     */
    @Override
    public void onStateChangeStart(IState fromState, IState toState) {
        LogUtils.d(TAG, "onStateChangeStart,fromState:" + fromState.name() + " toState: " + toState.name());
        if (fromState instanceof StateEditing) {
            isDuringEdit = false;
        }
        if (toState instanceof StateHotseat) {
            buildHotSeatSateList(fromState);
        } else if (toState instanceof StateAllBox) {
            buildAllBoxStateList(fromState);
        } else if (toState instanceof StateIdle) {
            if (fromState instanceof StateIdle) {
                LogUtils.d(TAG, "fromState:" + fromState + "to toState:" + toState +
                        "not legal");
            } else {
                buildHotSeatSateList(fromState);
            }
        } else if (toState instanceof StateEditing) {
            if (fromState instanceof StateIdle) {
                isDuringEdit = true;
                buildEditStateListFromSettingIdle(fromState);
                LogUtils.d(TAG, "onStateChangeStart,settingIDle end");
            }
        }else if(toState instanceof StateHotseatSwipe){
            buildHotSeatSateList();
        }
    }

    /**
     * Rotates the current and previous state, then acts on the completed pair. Leaving editing
     * sends resident keys in mAppList order to the callback and to HotseatAppList; box to editing
     * builds the edit rows; idle to hotseat may add the delayed scene row.
     */
    @Override
    public void onStateChangeSuccess(IState toState) {
        mPreCurrentState = mCurrentState;
        mCurrentState = toState;
        LogUtils.d(TAG, "onStateChangeSuccess,currentStateName: " + toState.name() +
                                        " preStateName: " + mPreCurrentState.name());
        if (mPreCurrentState instanceof StateEditing) {
            List<SideDockAppBean.AppKey> keys = new ArrayList<SideDockAppBean.AppKey>(mAppList.size());
            for (SideDockAppBean appinfo : mAppList) {
                keys.add(appinfo.getAppKey());
            }
            mHotSeatCallback.onResidentAppOrderChanged(keys);
            HotseatAppList.getInstance().updateResidentAppsFromView(mAppList);
        }

        if ((mCurrentState instanceof StateEditing) && (mPreCurrentState instanceof StateAllBox)) {
            isDuringEdit = true;
            buildEditStateList(mPreCurrentState);
        }

        if (mCurrentState instanceof StateHotseat && mPreCurrentState instanceof StateIdle) {
            checkToShowSmartSceneDelay();
        }
    }

    /**
     * Starts the ItemTouchHelper drag and keeps the holder for onItemUp.
     */
    @Override
    public void onLongPressedDrag(ViewHolder holder) {
        LogUtils.d(TAG, "onLongPressed");
        mDragHelper.startDrag(holder);
        mLongPressView = holder;
    }

    /**
     * Fills the first empty row with the new app as a resident row, appends it to mAppList and
     * removes a recent bean with an equal key.
     */
    private void residentAppAdded(SideDockAppBean appBean) {
        LogUtils.d(TAG, "residentAppAdded,app info:" + appBean.getName());
        LogUtils.d(TAG, "residentAppAdded,##recent AppList:" + mRecentAppList +
                        " ##hot seat AppList: " + mAppList +
                        " ##showList is: " + mShowList);
        // fill the first empty slot with the new app
        final int index = getFirstNullPosition();
        if (index >= 0 && index < mShowList.size()) {
            SideDockHotSeatShowAppBean bean = mShowList.get(index);
            bean.setAppBean(appBean);
            bean.setType(SideDockHotSeatShowAppBean.HOT_SEAT_TYPE);
            if (HotseatAppList.getInstance().isInCurrectApps(appBean.getAppKey()) == true) {
                bean.setForground(true);
            }
            notifyItemChanged(index);
        }

        mAppList.add(appBean);

        // an app that became resident is no longer shown as recent
        for (SideDockAppBean bean : mRecentAppList) {
            // The loop breaks right after removing, so the for-each never advances over the
            // changed list and cannot throw ConcurrentModificationException.
            if (appBean.getAppKey().equals(bean.getAppKey())) {
                mRecentAppList.remove(bean);
                HotseatAppList.getInstance().removeRecentAppFromView(bean);
                break;
            }
        }
        // Records the addition on the load thread pool.
        saveResidentAppAddedAppInfo(appBean.getAppKey().getPackageName(), appBean.getAppKey().getDetail());
    }

    private void saveResidentAppAddedAppInfo(String label,String funcName) {
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                VCodeHelper.get().saveResidentAppAddedAppInfo(label,funcName);
            }
        });
    }

    /**
     * Index of the first empty row, or 0 if no row is empty.
     */
    public int getFirstNullPosition() {
        int firstNullPosition = 0;
        for (SideDockHotSeatShowAppBean item : mShowList) {
            if (item.getType() == SideDockHotSeatShowAppBean.EMPTY_TYPE) {
                firstNullPosition = mShowList.indexOf(item);
                break;
            }
        }
        LogUtils.d(TAG, "getFirstNullPosition,firstNullPosition: " + firstNullPosition);
        return firstNullPosition;
    }

    /**
     * Index of the first resident row, or 0 if there is none.
     */
    public int getFirstHoteatAppPosition(){
        int index = 0;
        for(SideDockHotSeatShowAppBean item : mShowList){
            if(item.getType() == SideDockHotSeatShowAppBean.HOT_SEAT_TYPE){
                index = mShowList.indexOf(item);
                break;
            }
        }
        LogUtils.d(TAG,"getFirstHoteatAppPosition : " + index);
        return  index;
    }

    /**
     * True when the first empty row lies at or below the last visible row and more rows follow, or
     * lies above the first visible row. Example: visible 2–7 of 21 rows with first empty 9 needs a
     * downward scroll; first empty 1 needs an upward one.
     */
    public boolean checkToNeedScroll() {
        final int lastVisiblePostion = mLinearLayoutManager.findLastVisibleItemPosition();
        final int firstVisiblePostion = mLinearLayoutManager.findFirstVisibleItemPosition();
        final int firstNullPosition = getFirstNullPosition();
        return checkToNeedScrollDown(lastVisiblePostion, firstNullPosition) ||
                checkToNeedScrollUp(firstVisiblePostion, firstNullPosition);
    }

    private boolean checkToNeedScrollUp(int firstVisiblePostion, int firstNullPosition) {
        return firstNullPosition < firstVisiblePostion;
    }

    private boolean checkToNeedScrollDown(int lastVisiblePostion, int firstNullPosition) {
        return (firstNullPosition >= lastVisiblePostion) &&
                (lastVisiblePostion < (getItemCount() - 1));
    }

    /**
     * When scrolling down, it targets one row past the first empty row, clamped to the last row.
     * Example: first empty 9, last visible 7, 21 rows gives 10.
     */
    public int getScrollTargetPosition() {
        final int lastVisiblePostion = mLinearLayoutManager.findLastVisibleItemPosition();
        final int firstNullPosition = getFirstNullPosition();
        int position = firstNullPosition;
        if (checkToNeedScrollDown(lastVisiblePostion, firstNullPosition)) {
            if (firstNullPosition + 1 < getItemCount()) {
                position = firstNullPosition + 1;
            }
        }
        return position;
    }

    /**
     * False when an equal bean is already resident or the resident list already holds
     * MAX_ADD_APP_NUM apps.
     */
    public boolean checkToCanAddApp(SideDockAppBean bean) {
        boolean result = true;
        if (mAppList.contains(bean)) {
            result = false;
            LogUtils.d(TAG, "app has already in hot seat");
        }
        if (mAppList.size() >= MAX_ADD_APP_NUM) {
            result = false;
        }
        return result;
    }

    public void onResidentAppAddedFromAllBoxView(SideDockAppBean appBean) {
        residentAppAdded(appBean);
    }

    /**
     * Refuses with a toast when only one resident app is left, choosing the text by OS version. If
     * the removed row is the last app (the next row is the first empty one) or the final row, it
     * becomes empty in place. Otherwise it is removed and an empty row is inserted at the old last
     * index, keeping the count. Example: [A, B, C, empty, ...] of 21 rows, removing B shifts C up
     * and appends an empty row; removing C empties row 2.
     */
    private void removeResidentApp(SideDockAppBean appKey, int position) {
        if (mAppList.size() <= MIN_ADD_APP_NUM) {
            // at least one resident app must remain
            if (VersionUtils.isVosVersion()) {
                ToastUtils.showSuperCardToast(mContext, R.string.vivo_side_dock_edit_at_least_one_app_notice);
            } else {
                ToastUtils.showDefaultToast(mContext, R.string.vivo_side_dock_edit_at_least_one_app_or_tool_notice);
            }
            return;
        }
        if (position >= 0 && position < mShowList.size()) {
            LogUtils.d(TAG, "removeResidentApp,  removed app info: "
                    + appKey.getAppKey() + " position in hotSeat is:" + position);

            boolean isMoveToLast = false;
            final int firstNullPosition = getFirstNullPosition();
            final int lastPosition = mShowList.size() - 1;
            if ((position + 1) == firstNullPosition || position == lastPosition) {
                // the removed app is the last one: just turn its slot empty
                SideDockHotSeatShowAppBean bean = mShowList.get(position);
                bean.setAppBean(null);
                bean.setType(SideDockHotSeatShowAppBean.EMPTY_TYPE);
                notifyItemChanged(position);
            } else {
                mShowList.remove(position);
                notifyItemRemoved(position);
                isMoveToLast = true;
            }

            if (isMoveToLast) {
                SideDockHotSeatShowAppBean bean = new SideDockHotSeatShowAppBean();
                bean.setType(SideDockHotSeatShowAppBean.EMPTY_TYPE);
                mShowList.add(lastPosition, bean);
                notifyItemInserted(lastPosition);
            }
            mAppList.remove(appKey);
            HotseatAppList.getInstance().removeResidentAppFromView(appKey);
        } else {
            LogUtils.i(TAG, "removeResidentApp, position is:" + position + " not legal");
        }

    }

    /**
     * Only stores the flag; rows pick it up on their next bind.
     */
    public void onUiNightModeChanged(boolean isNightMode) {
        LogUtils.d(TAG, "onUiNightModeChanged,isNightMode: " + isNightMode);
        mIsUiNightMode = isNightMode;
    }

    /**
     * Stored and passed to each app view's selection state at bind.
     */
    public void setLaunchedFromLeftSide(boolean isLaunchFromLeftSide) {
        mIsLaunchedFromLeftSide = isLaunchFromLeftSide;
    }

    /**
     * Replaces the scene views and count and stores the delay flag; mShowList is untouched, so the
     * container row appears only at the next build or on the delayed path.
     */
    public void onSmartSceneChanged(List<SmartSceneItemView> smartSceneItemViews,boolean isDelay) {
        mIsSmartSceneDelay = isDelay;
        mSmartSceneContainerView.removeAllViews();
        mSmartSceneCounts = smartSceneItemViews.size();
        for (int i = 0; i < mSmartSceneCounts; i++) {
            mSmartSceneContainerView.addView(smartSceneItemViews.get(i));
        }
    }

    /**
     * Empties the scene layout and resets the count and delay flag; any container row already in
     * mShowList stays until the next rebuild.
     */
    public void clearSmartScenes(){
        mSmartSceneContainerView.removeAllViews();
        mSmartSceneCounts = 0;
        mIsSmartSceneDelay = false;
    }

    /**
     * Forwarded only to the last inflated container, if one exists.
     */
    public void onSystemFilletChanged(int mode, float rate) {
        if (mSmartSceneContainer != null) {
            mSmartSceneContainer.onSystemFilletChanged(mode, rate);
        }
    }
}
