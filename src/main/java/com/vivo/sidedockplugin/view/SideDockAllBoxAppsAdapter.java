/*
 * Feeds the expanded side dock's all-apps box: it turns a plain app list, or a search result list,
 * into a display list with section titles inserted, and binds title rows and app rows to
 * RecyclerView holders. Data enters through update or updateSearchAppList, and each rebuilds the
 * shared display list and triggers a full refresh. Edit, resident-app and night-mode changes
 * arrive through setters that either flip flags read at bind time or fire item refreshes with a
 * float payload that selects a grey-out or restore animation. Icons missing at bind time are
 * loaded through the injected IAppDataRequest, and the row's view tag holds the app key so that
 * late results for a recycled row are dropped. The nested ViewHolder handles taps and long
 * presses: while editing it adds resident apps, and otherwise it launches apps or tools and
 * reports the click.
 */
package com.vivo.sidedockplugin.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.aospblur.extension.BlurMaterialExtensions;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.VersionUtils;
import com.vivo.inforeference.VCodeHelper;
import com.vivo.sidedockplugin.AtomicPlatformMonitor;
import com.vivo.sidedockplugin.HotseatAppList;
import com.vivo.sidedockplugin.R;
import com.vivo.sidedockplugin.SideDockAppBean;
import com.vivo.sidedockplugin.event.LaunchToolEvent;
import com.vivo.sidedockplugin.model.applist.AppChangeMonitor;
import com.vivo.sidedockplugin.statemachine.SideDockState;
import com.vivo.sidedockplugin.utils.AppInfoUtils;
import com.vivo.sidedockplugin.utils.ListUtils;
import com.vivo.sidedockplugin.utils.SystemServiceUtils;
import com.vivo.sidedockplugin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * 为侧边栏展开后全部应用盒子中提供具体app的item数据资源的。
 */
public class SideDockAllBoxAppsAdapter extends RecyclerView.Adapter<SideDockAllBoxAppsAdapter.ViewHolder> {
    private static final String TAG = "SideDockAllBoxAppsAdapter";
    private Context mContext;
    // 绑定到该位置时输出item的调试信息
    private static final int DEBUG_APP_POSITION = 0;

    // 常驻应用最多可添加21个
    private static final int MAX_ADD_APP_NUM = 21;

    /**
     * Source list for the normal, non-search view; update replaces its contents in place rather
     * than swapping the reference, and launch and click reports use indexOf on it to derive
     * positions.
     */
    private List<SideDockAppBean> mAppList = new ArrayList<>();
    /**
     * Source list for the search view; its beans get their type fields overwritten to TYPE_SEARCH
     * when the display list is built from it.
     */
    private List<SideDockAppBean> mSearchAppList = new ArrayList<>();

    /**
     * 实际显示的列表，由{@link #mAppList}或{@link #mSearchAppList}转化并加入标题而来
     */
    private List<SideDockAllBoxShowAppBean> mShowingList = new ArrayList<>();

    /**
     * Receives exposure, click and drag-record events; every use is null-checked, so the adapter
     * still works before a callback is set.
     */
    private SideDockAllBoxAppContainer.AllBoxCallback mAllBoxCallback;
    /**
     * Used without a null check in bind paths and in clearData, so it must be set before the first
     * bind; only onViewRecycled checks it for null.
     */
    private IAppDataRequest mAppDataRequest;
    private boolean mIsEditing = false;
    /**
     * Updated only through onUiNightModeChanged and read at bind time, so a change shows only on
     * rows bound afterwards.
     */
    private boolean mIsUiNightMode = false;
    private boolean mBlurEnabled = false;
    private boolean mIsLaunchedFromLeftSide = false;
    private boolean mIsSearching = false;
    private String mSearchContent;
    /**
     * Main-thread handler used only to defer the debug dump of the item at DEBUG_APP_POSITION.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private AllBoxAppItemDecoration mAllBoxAppItemDecoration;
    /**
     * Payload markers for notifyItemChanged: 0.0f asks the row to play the grey-out animation and
     * 1.0f the restore animation; they are compared as boxed Floats in the payload bind.
     */
    private static final float NOTIFY_ALPHA = 0.0f;
    private static final float NOTIFY_NORMAL = 1.0f;
    /**
     * Set to true by taps that launch and by long presses; nothing in this adapter resets it
     * except an explicit call to the setter.
     */
    private boolean mHasLaunchAppOrTools = false;

    public SideDockAllBoxAppsAdapter(Context context) {
        this.mContext = context;
    }

    public void setAppDataRequest(IAppDataRequest appDataRequest) {
        mAppDataRequest = appDataRequest;
    }

    public void setAllBoxCallback(SideDockAllBoxAppContainer.AllBoxCallback allBoxCallback) {
        this.mAllBoxCallback = allBoxCallback;
    }

    public void setAllBoxAppItemDecoration(AllBoxAppItemDecoration allBoxAppItemDecoration) {
        this.mAllBoxAppItemDecoration = allBoxAppItemDecoration;
    }

    /**
     * appList is read without a null check, so passing null throws at addAll; an empty list yields
     * an empty display list with no titles.
     */
    public void update(List<SideDockAppBean> appList) {
        LogUtils.i(TAG, "updateData:" + appList);
        if (!mAppList.isEmpty()) {
            mAppList.clear();
        }
        mAppList.addAll(appList);
        // Rebuilds the display list even if search mode is on, replacing any search results
        // currently shown.
        buildAllBoxRecAndAllShowList();
    }

    public void updateSearchAppList(List<SideDockAppBean> searchList) {
        if (!mSearchAppList.isEmpty()) {
            mSearchAppList.clear();
        }
        mSearchAppList.addAll(searchList);
        buildAllBoxSearchShowList();
    }

    /**
     * Entering search mode changes no data and the display list stays as it is until
     * updateSearchAppList supplies results; leaving it rebuilds the normal list from mAppList. A
     * repeated call with the same state does nothing.
     */
    public void updateSearchState(boolean isSearching) {
        if (mIsSearching != isSearching) {
            mIsSearching = isSearching;
            if (!isSearching) {
                buildAllBoxRecAndAllShowList();
            }
        }
    }

    /**
     * Only stored; it is passed to app views bound while searching and to the search report made
     * when an app launches.
     */
    public void updateSearchTitle(String searchContent) {
        this.mSearchContent = searchContent;
    }

    /**
     * 按appbean{@link SideDockAppBean}的类型{@link SideDockAppBean#getAllBoxAppType()}加入标题，做成显示列表
     */
    private void buildAllBoxRecAndAllShowList() {
        if (!mShowingList.isEmpty()) {
            mShowingList.clear();
        }
        boolean shouldAddRecommedTitle = true; // 添加推荐标题
        boolean shouldAddAllAppTitle = true; // 添加全部应用标题
        boolean shouldAddShortcutTitle = true; // 添加快捷工具
        if (mAppList != null && !mAppList.isEmpty()) {
            for (SideDockAppBean appBean : mAppList) {
                if (appBean.getAllBoxAppType() == SideDockAppBean.TYPE_RECOMMEND && shouldAddRecommedTitle) {
                    // 如果是推荐应用并且只在第一次添加推荐app标题时才进行添加
                    SideDockAllBoxShowAppBean titleShowAppBean = new SideDockAllBoxShowAppBean();
                    titleShowAppBean.setTitle(mContext.getString(R.string.vivo_side_dock_recommend_app_title));
                    titleShowAppBean.setType(SideDockAllBoxShowAppBean.TYPE_TITLE);
                    mShowingList.add(titleShowAppBean);
                    LogUtils.d(TAG, "buildAllBoxRecAndAllShowList, append recommend title");
                    shouldAddRecommedTitle = false;
                } else if (appBean.getAllBoxAppType() == SideDockAppBean.TYPE_ALL_BOX && shouldAddAllAppTitle) {
                    // 如果是全部应用盒子并且只在第一次添加全部app标题时才进行添加
                    SideDockAllBoxShowAppBean titleShowAppBean = new SideDockAllBoxShowAppBean();
                    // The all-apps title text depends on whether the dock was launched with a
                    // small window, as reported by AppChangeMonitor.
                    int titleId = AppChangeMonitor.getInstance(mContext).isLaunchWithSmallWindow()
                            ? R.string.vivo_side_dock_all_box_title_small_window : R.string.vivo_side_dock_all_box_title;
                    titleShowAppBean.setTitle(mContext.getString(titleId));
                    titleShowAppBean.setType(SideDockAllBoxShowAppBean.TYPE_TITLE);
                    mShowingList.add(titleShowAppBean);
                    LogUtils.d(TAG, "buildAllBoxRecAndAllShowList, append all app title");
                    shouldAddAllAppTitle = false;
                } else if (appBean.getAllBoxAppType() == SideDockAppBean.TYPE_TOOL && shouldAddShortcutTitle) {
                    // 如果是快捷工具并且只在第一次添加快捷工具标题时才进行添加
                    SideDockAllBoxShowAppBean titleShowAppBean = new SideDockAllBoxShowAppBean();
                    titleShowAppBean.setTitle(mContext.getString(R.string.convenient_tool));
                    titleShowAppBean.setType(SideDockAllBoxShowAppBean.TYPE_TITLE);
                    mShowingList.add(titleShowAppBean);
                    LogUtils.i(TAG, "buildAllBoxRecAndAllShowList, append shortcut title");
                    shouldAddShortcutTitle = false;
                }

                SideDockAllBoxShowAppBean showAppBean = new SideDockAllBoxShowAppBean();
                // 类型对应关系 1：全部应用盒子应用，2常驻,3查询应用,4标题
                showAppBean.setType(appBean.convertToAllBoxShowType());
                showAppBean.setAppBean(appBean);
                // Marks the bean itself as resident, which changes it for every holder of this
                // bean object. The resident check uses contains, which relies on the bean's
                // equals; beans that are not resident keep their current type and are not reset
                // here.
                if (HotseatAppList.getInstance().getResidentApps().contains(appBean)) {
                    // 常驻应用
                    appBean.setType(SideDockAppBean.TYPE_RESIDENT);
                }
                mShowingList.add(showAppBean);
            }
        }
        // The item decoration caches title positions, so it is told to recompute them before the
        // refresh that changes row positions.
        if (mAllBoxAppItemDecoration != null) {
            mAllBoxAppItemDecoration.resetTitlePosition();
        }
        notifyDataSetChanged();
        if (mAllBoxCallback != null) {
            // Exposure is reported with the full display list, title rows included; the search
            // rebuild below does not report exposure.
            mAllBoxCallback.onAllBoxAppsExpose(mShowingList);
        }
    }

    /**
     * Builds one search title followed by every search result; with an empty or null search list
     * the display list ends up empty, with no title.
     */
    private void buildAllBoxSearchShowList() {
        if (!mShowingList.isEmpty()) {
            mShowingList.clear();
        }
        if (mSearchAppList != null && !mSearchAppList.isEmpty()) {
            SideDockAllBoxShowAppBean titleShowAppBean = new SideDockAllBoxShowAppBean();
            titleShowAppBean.setTitle(mContext.getString(R.string.vivo_side_dock_search_app_title));
            titleShowAppBean.setType(SideDockAllBoxShowAppBean.TYPE_TITLE);
            mShowingList.add(titleShowAppBean);
            for (SideDockAppBean appBean : mSearchAppList) {
                SideDockAllBoxShowAppBean showAppBean = new SideDockAllBoxShowAppBean();
                // 类型对应关系 1：全部应用合集应用，2常驻,3查询应用,4标题
                showAppBean.setType(SideDockAllBoxShowAppBean.TYPE_SEARCH_APP);
                showAppBean.setAppBean(appBean);
                // Both type fields are set to TYPE_SEARCH so that launchApp and
                // saveAllBoxAppItemClick later look up positions in mSearchAppList; the resident
                // check below then overrides only the display type.
                appBean.setType(SideDockAppBean.TYPE_SEARCH);
                appBean.setAllBoxAppType(SideDockAppBean.TYPE_SEARCH);
                if (HotseatAppList.getInstance().getResidentApps().contains(appBean)) {
                    // 常驻应用
                    appBean.setType(SideDockAppBean.TYPE_RESIDENT);
                }
                mShowingList.add(showAppBean);
            }
        }
        if (mAllBoxAppItemDecoration != null) {
            mAllBoxAppItemDecoration.resetTitlePosition();
        }
        notifyDataSetChanged();
    }

    /**
     * 当常驻app改变时，更新item显示内容，触发onBindViewHolder对应的方法
     */
    public void residentAppsReloaded(List<SideDockAppBean> residentList) {
        if (mShowingList != null && !mShowingList.isEmpty() && residentList != null && !residentList.isEmpty()) {
            for (int i = 0; i < mShowingList.size(); i++) {
                SideDockAllBoxShowAppBean showPosAppBean = mShowingList.get(i);
                if (showPosAppBean != null && showPosAppBean.getAppBean() != null) {
                    if (residentList.contains(showPosAppBean.getAppBean())) {
                        showPosAppBean.getAppBean().setType(SideDockAppBean.TYPE_RESIDENT);
                        notifyItemChanged(i, NOTIFY_ALPHA);
                    }
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder vh;
        // Every view type other than a title shares the app item layout, and only those holders
        // get the adapter reference for click handling.
        if (viewType != SideDockAllBoxShowAppBean.TYPE_TITLE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_app_item, parent, false);
            vh = new ViewHolder(view, this);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_all_box_title_item, parent, false);
            vh = new ViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Full bind chooses its branch from the stored row type, not from the holder's class.
        if (getItemViewType(position) != SideDockAllBoxShowAppBean.TYPE_TITLE) {
            bindAppItemView(holder, position);
        } else {
            bindTitleItemView(holder, position);
        }
        // The dump runs in a later main-thread message, so the values are read after this bind
        // call has returned; the holder may already show another position by then.
        if (position == DEBUG_APP_POSITION) {
            mHandler.post(() -> {
                if (holder.itemView != null) {
                    View itemView = holder.itemView;
                    StringBuilder sb = new StringBuilder();
                    sb.append("width=").append(itemView.getWidth());
                    sb.append(",height=").append(itemView.getHeight());
                    sb.append(",Visibility=").append(itemView.getVisibility());
                    sb.append(",alpha=").append(itemView.getAlpha());
                    sb.append(",TranslationX=").append(itemView.getTranslationX());
                    sb.append(",TranslationY=").append(itemView.getTranslationY());
                    sb.append(",ScaleX=").append(itemView.getScaleX());
                    sb.append(",getScaleY=").append(itemView.getScaleY());
                    LogUtils.i(TAG, "onBindViewHolder itemView = " + sb.toString());
                } else {
                    LogUtils.i(TAG, " holder.itemView is null !");
                }
            });
        }
    }

    /**
     * When the icon is missing, the row is first reset to a placeholder and tagged with the app
     * key, and then an async load is started; the callback updates the view only if the tag still
     * matches, so a row recycled for another app in the meantime is left alone.
     */
    private void bindAppItemView(ViewHolder holder, int position) {
        SideDockAllBoxShowAppBean showAppBean = mShowingList.get(position);
        if (showAppBean == null) {
            LogUtils.e(TAG, "bindAppItemView showAppBean is null");
            return;
        }
        SideDockAppBean appBean = showAppBean.getAppBean();
        if (appBean == null) {
            LogUtils.e(TAG, "bindAppItemView appBean is null");
            return;
        }
        LogUtils.i(TAG, "onBindViewHolder:" + appBean);
        if (appBean.getIcon() == null) {
            LogUtils.i(TAG, "appIcon is null");
            setTagOfItemView(holder.itemView, appBean.getAppKey());
            mAppDataRequest.loadAppInfoRecycled(appBean, new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    if (verifyTagOfItemView(holder.itemView, appBean.getAppKey())) {
                        // If the icon is still missing after loading, the row is removed from the
                        // display list instead of being drawn.
                        if (!checkToRemoveItemForIconNull(appBean)) {
                            updateSideDockAppView(holder, appBean);
                        }
                    }
                }
            });
        } else {
            updateSideDockAppView(holder, appBean);
            // Icons that are already present are also pushed into the request's cache, but only
            // for keys whose isAppType is true.
            if (appBean.getAppKey().isAppType()) {
                mAppDataRequest.addIconToCache(appBean.getAppKey(), appBean.getIcon());
            }
        }
    }

    private void bindTitleItemView(ViewHolder holder, int position) {
        SideDockAllBoxShowAppBean showAppBean = mShowingList.get(position);
        if (showAppBean == null) {
            LogUtils.e(TAG, "bindTitleItemView showAppBean is null");
            return;
        }
        if (holder.mTvTitle != null) {
            LogUtils.i(TAG, "bindTitleItemView,setcolor");
            // Base title color follows the system night mode; when blur is on, it is replaced
            // using the adapter's own night-mode flag, which may differ from the system one.
            holder.mTvTitle.setTextColor(SystemServiceUtils.isNightMode(mContext)
                    ? mContext.getColor(R.color.all_small_windows_title_night)
                    : mContext.getColor(R.color.all_small_windows_title_day));

            if (mBlurEnabled) {
                if (!mIsUiNightMode) {
                    holder.mTvTitle.setTextColor(mContext.getColor(R.color.app_name_color_blur));
                } else {
                    holder.mTvTitle.setTextColor(mContext.getColor(R.color.app_name_color_night));
                }
            }
            holder.mTvTitle.setText(showAppBean.getTitle());
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // 带payload时执行对应动画并只做局部刷新
        if (payloads == null || payloads.isEmpty() || !(holder.itemView instanceof SideDockAppView)) {
            onBindViewHolder(holder, position);
            return;
        }
        if (Objects.equals(payloads.get(0), NOTIFY_ALPHA)) {
            LogUtils.i(TAG, "置灰动画");
            ((SideDockAppView) holder.itemView).doAlphaAnim();
        } else if (Objects.equals(payloads.get(0), NOTIFY_NORMAL)) {
            LogUtils.i(TAG, "正常动画");
            ((SideDockAppView) holder.itemView).doNormalAnim();
        }

        // Unlike the full bind, a load that still yields no icon does not remove the row here.
        SideDockAllBoxShowAppBean showAppBean = mShowingList.get(position);
        if (showAppBean == null) {
            LogUtils.e(TAG, "onBindViewHolder showAppBean is null");
            return;
        }
        SideDockAppBean appBean = showAppBean.getAppBean();
        if (appBean == null) {
            LogUtils.e(TAG, "onBindViewHolder appBean is null");
            return;
        }
        LogUtils.i(TAG, "onBindViewHolder payLoads:" + appBean.toString());
        if (appBean.getIcon() == null) {
            LogUtils.i(TAG, "appIcon is null");
            setTagOfItemView(holder.itemView, appBean.getAppKey());
            mAppDataRequest.loadAppInfoRecycled(appBean, new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    if (verifyTagOfItemView(holder.itemView, appBean.getAppKey())) {
                        updateSideDockAppViewPayloads(holder, appBean);
                    }
                }
            });
        } else {
            updateSideDockAppViewPayloads(holder, appBean);
        }
    }

    /**
     * The placeholder icon follows the adapter's night-mode flag and the name is cleared, so a
     * recycled row does not show the previous app while its icon loads; the tag is what
     * verifyTagOfItemView and onViewRecycled read later.
     */
    private void setTagOfItemView(View itemView, SideDockAppBean.AppKey appKey) {
        if (itemView == null || appKey == null) {
            return;
        }
        if (itemView instanceof SideDockAppView) {
            ((SideDockAppView) itemView).getAppIcon().setImageResource(mIsUiNightMode
                    ? R.drawable.all_box_default_night : R.drawable.all_box_default_light);
            ((SideDockAppView) itemView).getAppName().setText("");
        }
        itemView.setTag(appKey);
        LogUtils.i(TAG, "setTagOfItemView tag:" + itemView.getTag());
    }

    /**
     * Returns false when either argument is null or when the tag is not an AppKey, which makes the
     * load callback skip the update.
     */
    private boolean verifyTagOfItemView(View itemView, SideDockAppBean.AppKey appKey) {
        boolean isEqual = false;
        if (itemView == null || appKey == null) {
            return isEqual;
        }
        if (itemView.getTag() instanceof SideDockAppBean.AppKey) {
            SideDockAppBean.AppKey tagKey = (SideDockAppBean.AppKey) itemView.getTag();
            LogUtils.i(TAG, "verifyTagOfItemView tag:" + tagKey + ",appKey:" + appKey);
            isEqual = Objects.equals(tagKey, appKey);
        }
        return isEqual;
    }

    /**
     * 全部应用盒子中的app矩阵+ 和 -样式依靠{@link SideDockAppBean#getType()}不同去区分
     * 赋值逻辑都放在这个方法中。注意顺序
     *
     * @param holder 对应的ViewHolder
     * @param appBean mType等数据从这里取
     */
    public void updateSideDockAppView(ViewHolder holder, SideDockAppBean appBean) {
        if (holder.itemView instanceof SideDockAppView) {
            ((SideDockAppView) holder.itemView).setSearchType(mIsSearching);
            ((SideDockAppView) holder.itemView).setPanelType("all_box");
            if (mIsSearching) {
                ((SideDockAppView) holder.itemView).setCurrentSearchList(
                        ListUtils.parseSideDockAppBeanListToPkgString(mSearchAppList));
                ((SideDockAppView) holder.itemView).setSearchContent(mSearchContent);
            }
            // The color is computed from the adapter flag and handed to the view together with
            // that flag.
            int textColor = mIsUiNightMode ? mContext.getColor(R.color.app_name_color_night) :
                    mContext.getColor(R.color.app_name_color);
            ((SideDockAppView) holder.itemView).bind(appBean);
            ((SideDockAppView) holder.itemView).updateAppNameColor(mIsUiNightMode, textColor);
            // The selection frame is shown only for apps in the current-apps list and never while
            // editing; the add button is shown only while editing and only for apps that are not
            // resident.
            if (mIsEditing) {
                ((SideDockAppView) holder.itemView).updateWithEditType();
            } else {
                ((SideDockAppView) holder.itemView).updateWithNormalType();
            }
            // 处理框选
            if (isCurrectAppShowing(appBean.getAppKey()) && !mIsEditing) {
                ((SideDockAppView) holder.itemView).setSelectIconState(true, mIsLaunchedFromLeftSide);
            } else {
                ((SideDockAppView) holder.itemView).setSelectIconState(false, mIsLaunchedFromLeftSide);
            }

            // 处理添加按钮icon
            boolean isResidentApp = SideDockAppBean.TYPE_RESIDENT == appBean.getType();
            if (mIsEditing && !isResidentApp) {
                ((SideDockAppView) holder.itemView).setAddIconOn();
            } else {
                ((SideDockAppView) holder.itemView).setAddIconOff();
            }
            // 更新blur特效之后的模糊背景
            if (BlurMaterialExtensions.sBlurEnabled.booleanValue() !=
                    ((SideDockAppView) holder.itemView).getVibrancyEffectState()) {
                // Vibrancy is switched only when the global blur flag differs from the view's
                // current state, which avoids re-enabling it on every bind.
                if (BlurMaterialExtensions.sBlurEnabled) {
                    ((SideDockAppView) holder.itemView).enableVibrancyEffect(mIsUiNightMode);
                } else {
                    ((SideDockAppView) holder.itemView).disableVibrancyEffect();
                }
            }
        }
    }

    /**
     * notify刷动画时更新icon只做增量更新，避免icon闪烁
     */
    private void updateSideDockAppViewPayloads(ViewHolder holder, SideDockAppBean appBean) {
        // Skips the search, panel, color, edit-type and vibrancy steps of the full update, so only
        // the icon and name data, selection frame and add button change while the animation plays.
        if (holder.itemView instanceof SideDockAppView) {
            ((SideDockAppView) holder.itemView).bind(appBean);
            // 处理框选
            if (isCurrectAppShowing(appBean.getAppKey()) && !mIsEditing) {
                ((SideDockAppView) holder.itemView).setSelectIconState(true, mIsLaunchedFromLeftSide);
            } else {
                ((SideDockAppView) holder.itemView).setSelectIconState(false, mIsLaunchedFromLeftSide);
            }

            // 处理添加按钮icon
            boolean isResidentApp = SideDockAppBean.TYPE_RESIDENT == appBean.getType();
            if (mIsEditing && !isResidentApp) {
                ((SideDockAppView) holder.itemView).setAddIconOn();
            } else {
                ((SideDockAppView) holder.itemView).setAddIconOff();
            }
        }
    }

    /**
     * 加载完成后icon仍为空时，从显示列表中移除对应条目
     *
     * @param appBean 需要检查的app
     * @return icon为空时返回true
     */
    private boolean checkToRemoveItemForIconNull(SideDockAppBean appBean) {
        if (appBean.getIcon() != null) {
            return false;
        }
        int removeIndex = -1;
        for (int i = 0; i < mShowingList.size(); i++) {
            if (appBean.equals(mShowingList.get(i).getAppBean())) {
                removeIndex = i;
                mShowingList.remove(removeIndex);
                break;
            }
        }
        if (removeIndex != -1) {
            LogUtils.i(TAG, ">>>>>>>>>>> checkToRemoveItemForIconNull");
            notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return mShowingList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows store their view type directly: titles use TYPE_TITLE, and app rows use the value
        // set when the display list was built.
        return mShowingList.get(position).getType();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        if (holder.itemView instanceof SideDockAppView) {
            ((SideDockAppView) holder.itemView).releaseView();
        }
        if (mAppDataRequest != null && holder.itemView.getTag() instanceof SideDockAppBean.AppKey) {
            LogUtils.i(TAG, "onViewRecycled:" + holder.itemView.getTag());
            SideDockAppBean.AppKey appKey = (SideDockAppBean.AppKey) holder.itemView.getTag();
            mAppDataRequest.removeLoadAppInfoTask(appKey);
        }
    }

    /**
     * Only entering edit mode triggers refreshes: resident rows get the grey-out animation and
     * other app rows a full rebind, which shows their add button. Leaving edit mode only updates
     * the flag here.
     */
    public void updateAllBoxForEdit(boolean isEdit) {
        if (mIsEditing == isEdit) {
            return;
        }
        this.mIsEditing = isEdit;
        if (isEdit) {
            for (int i = 0; i < mShowingList.size(); i++) {
                SideDockAppBean appBean = mShowingList.get(i).getAppBean();
                if (appBean != null) {
                    if (appBean.getType() == SideDockAppBean.TYPE_RESIDENT) {
                        notifyItemChanged(i, NOTIFY_ALPHA);
                    } else {
                        notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * 新增常驻后，将对应条目标记为常驻并刷新显示
     */
    private void updateAppIconToEditing(SideDockAppBean residentAppBean) {
        for (int i = 0; i < mShowingList.size(); i++) {
            SideDockAppBean appBean = mShowingList.get(i).getAppBean();
            if (appBean != null && appBean.equals(residentAppBean)) {
                appBean.setType(SideDockAppBean.TYPE_RESIDENT);
                notifyItemChanged(i, NOTIFY_ALPHA);
            }
        }
    }

    /**
     * Restores each matching row's type from its display row, records the removal off the main
     * thread and plays the restore animation; a null argument does nothing.
     */
    public void residentAppRemoved(SideDockAppBean data) {
        if (data == null) {
            return;
        }
        for (int pos = 0; pos < mShowingList.size(); pos++) {
            SideDockAllBoxShowAppBean showAppBean = mShowingList.get(pos);
            if (showAppBean == null) {
                continue;
            }
            SideDockAppBean appBean = mShowingList.get(pos).getAppBean();
            if (appBean != null && data.equals(appBean)) {
                appBean.setType(showAppBean.transformAppBeanType());
                saveResidentAppRemovedAppInfo(appBean.getAppKey().getPackageName(), appBean.getAppKey().getDetail());
                notifyItemChanged(pos, NOTIFY_NORMAL);
            }
        }
    }

    private void saveResidentAppRemovedAppInfo(String pkgName, String funcName) {
        // The record is written on the card load thread pool, so this method returns before the
        // write is done.
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                VCodeHelper.get().saveResidentAppRemovedAppInfo(pkgName, funcName);
            }
        });
    }

    /**
     * Empties all three lists and the request's task record, but sends no change notification to
     * the RecyclerView.
     */
    public void clearData() {
        mAppList.clear();
        mSearchAppList.clear();
        mShowingList.clear();
        mAppDataRequest.clearTaskRecord();
    }

    /** 全部应用盒子中标题条目与app条目共用的ViewHolder */
    static class ViewHolder extends RecyclerView.ViewHolder implements SideDockAppView.IAppIconClickCallback {
        private TextView mTvTitle;
        private SideDockAllBoxAppsAdapter mAdapter;

        public ViewHolder(View view) {
            super(view);
            mTvTitle = view.findViewById(R.id.tv_title);
        }

        /**
         * Registers this holder as the view's click callback and turns on vibrancy at creation
         * when global blur is on, using the night-mode flag held at that moment.
         */
        public ViewHolder(View itemView, SideDockAllBoxAppsAdapter adapter) {
            super(itemView);
            this.mAdapter = adapter;
            if (itemView instanceof SideDockAppView) {
                ((SideDockAppView) itemView).setAppIconClickCallback(this);
                // 模糊开启时启用vibrancy特效
                if (BlurMaterialExtensions.sBlurEnabled) {
                    ((SideDockAppView) itemView).enableVibrancyEffect(mAdapter.mIsUiNightMode);
                }
            }
        }

        @Override
        public void onAppIconClick(SideDockAppBean appBean) {
            if (appBean == null || mAdapter == null) {
                return;
            }
            // In edit mode a tap only adds a resident app: apps that are already resident are
            // ignored, and once the resident list holds 21 or more apps a toast is shown instead,
            // its text and toast style chosen by VersionUtils.isVosVersion.
            if (mAdapter.mIsEditing) {
                if (appBean.getType() == SideDockAppBean.TYPE_RESIDENT) {
                    // 已经是常驻应用，不再重复添加
                    LogUtils.i(TAG, "onAppIconClick:" + appBean);
                    return;
                }
                if (HotseatAppList.getInstance().getResidentApps().size() >= MAX_ADD_APP_NUM) {
                    if (VersionUtils.isVosVersion()) {
                        String reachLimitNotification = mAdapter.mContext.getString(
                                R.string.vivo_side_dock_all_box_edit_reach_limit_notice, MAX_ADD_APP_NUM);
                        ToastUtils.showSuperCardToast(mAdapter.mContext, reachLimitNotification);
                        return;
                    }
                    String reachLimitNotification = mAdapter.mContext.getString(
                            R.string.vivo_side_dock_app_or_tool_edit_reach_limit_notice, MAX_ADD_APP_NUM);
                    ToastUtils.showDefaultToast(mAdapter.mContext, reachLimitNotification);
                    return;
                }
                // The add goes through HotseatAppList first, and only then are the matching rows
                // marked and greyed here.
                HotseatAppList.getInstance().addResidentAppFromView(appBean);

                mAdapter.updateAppIconToEditing(appBean);
            } else {
                // Outside edit mode the launch flag is set before dispatching; key types "0" and
                // "1" launch as apps, "2" and "3" as tools, and any other key type sets the flag
                // but launches nothing.
                mAdapter.updateHasLaunchAppOrToolStatus(true);
                switch (appBean.getAppKey().getKeyType()) {
                    case "0":
                    case "1":
                        launchApp(appBean);
                        break;
                    case "2":
                    case "3":
                        launchTools(appBean);
                        break;
                    default :
                        break;
                }
            }
        }

        private void launchTools(SideDockAppBean appBean) {
            // Hides some windows, posts a LaunchToolEvent, returns the dock state to idle and then
            // reports the click; the reported index is the raw zero-based indexOf in mAppList, or
            // -1 if the bean is not there.
            AppInfoUtils.getInstance(mAdapter.mContext).checkToHideSomeWindow();
            LogUtils.i(TAG, "onAppIconClick,TYPE_TOOL" + "tool" + "Name = " +
                    appBean.getAppKey().getPackageName() + "tool's Detail = " + appBean.getAppKey().getDetail());
            EventBus.getDefault().post(new LaunchToolEvent(appBean));
            SideDockState.getInstance().updateState(SideDockState.STATE_IDLE);
            VCodeHelper.get().saveAllBoxAppItemClick("3", String.valueOf(mAdapter.mAppList.indexOf(appBean)),
                    appBean.getAppKey().getPackageName(), ListUtils.getRecWays(appBean.getRecWays()),
                    appBean.getAppKey().getDetail(), HotseatAppList.getInstance().getCurrectApps(), "1");
        }

        private void launchApp(SideDockAppBean appBean) {
            // Reporting and the click callback happen only when AtomicPlatformMonitor reports that
            // the launch went ahead.
            if (AtomicPlatformMonitor.getInstance(mAdapter.mContext).checkToLaunchApps(appBean, "from_allbox",
                    mAdapter.mContext)) {
                if (mAdapter.mIsSearching) {
                    VCodeHelper.get().saveSearchResultInfo(ListUtils.parseSideDockAppBeanListToPkgString(mAdapter.mSearchAppList),
                            mAdapter.mSearchContent, appBean.getAppKey().getPackageName(), "1");
                }
                if (mAdapter.mAllBoxCallback != null) {
                    // The position is one-based and comes from the list that matches the bean's
                    // box type; a bean missing from that list gives indexOf -1, which is reported
                    // as 0.
                    int position = appBean.getAllBoxAppType() == SideDockAppBean.TYPE_SEARCH
                            ? mAdapter.mSearchAppList.indexOf(appBean) : mAdapter.mAppList.indexOf(appBean);
                    mAdapter.mAllBoxCallback.onAllBoxAppClicked(appBean, position + 1);
                }
            }
        }

        @Override
        public void onLongPressForAppExecute(SideDockAppBean appBean) {
            if (appBean == null || appBean.getAppKey() == null) {
                LogUtils.i(TAG, "onLongPressForAppExecute appBean is null !!!");
                return;
            }
            mAdapter.updateHasLaunchAppOrToolStatus(true);
            mAdapter.saveAllBoxAppItemClick(appBean);
            if (mAdapter.mAllBoxCallback != null) {
                mAdapter.mAllBoxCallback.onAllBoxAppDragRecordRecent(appBean);
            }
        }
    }

    private void saveAllBoxAppItemClick(SideDockAppBean appBean) {
        if (appBean == null || appBean.getAppKey() == null) {
            LogUtils.i(TAG, "saveAllBoxAppItemClick appBean is null !!!");
            return;
        }
        // Maps the box type to a report code: recommended apps give "0", search results "2" and
        // every other type "1".
        String allAppType = "0";
        if (appBean.getAllBoxAppType() == SideDockAppBean.TYPE_RECOMMEND) {
            allAppType = "0";
        } else if (appBean.getAllBoxAppType() == SideDockAppBean.TYPE_SEARCH) {
            allAppType = "2";
        } else {
            allAppType = "1";
        }
        // One-based index in the list that matches the bean's box type; for example the third
        // search result reports "3", and a bean not found reports "0".
        int index = appBean.getAllBoxAppType() == SideDockAppBean.TYPE_SEARCH
                ? mSearchAppList.indexOf(appBean) : mAppList.indexOf(appBean);
        index = index + 1;
        VCodeHelper.get().saveAllBoxAppItemClick(allAppType, String.valueOf(index), appBean.getAppKey().getPackageName(),
                ListUtils.getRecWays(appBean.getRecWays()), null, HotseatAppList.getInstance().getCurrectApps(), "2");
    }

    /**
     * Delegates to HotseatAppList's current-apps check; the binds use it to decide whether the
     * selection frame is drawn.
     */
    public boolean isCurrectAppShowing(SideDockAppBean.AppKey appKey) {
        return HotseatAppList.getInstance().isInCurrectApps(appKey);
    }

    /**
     * 界面夜间模式变化
     *
     * @param isNightMode 是否夜间
     */
    public void onUiNightModeChanged(boolean isNightMode) {
        LogUtils.d(TAG, "onUiNightModeChanged,isNightMode: " + isNightMode);
        mIsUiNightMode = isNightMode;
    }

    /**
     * 设置blur特效开关状态
     *
     * @param isEnable 开关
     */
    public void onRealtimeBlurState(boolean isEnable) {
        LogUtils.d(TAG, "onRealtimeBlurState,isBlurEnabled: " + isEnable);
        mBlurEnabled = isEnable;
    }

    /**
     * 更新是否从左侧唤起
     *
     * @param isLeft 是否在左边
     */
    public void setLaunchedFromLeftSide(boolean isLeft) {
        mIsLaunchedFromLeftSide = isLeft;
    }

    /** 记录是否已在全部应用盒子中启动过应用或工具 */
    public void updateHasLaunchAppOrToolStatus(boolean hasLaunchAppOrTools) {
        this.mHasLaunchAppOrTools = hasLaunchAppOrTools;
    }

    /** 是否已启动过应用或工具 */
    public boolean getHasLaunchAppOrToolStatus() {
        return mHasLaunchAppOrTools;
    }
}
