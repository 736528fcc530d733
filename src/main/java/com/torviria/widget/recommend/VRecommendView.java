/*
 * Builds a card that shows a title above a vertical list of tappable text rows, and keeps its
 * colors and corner radius in step with the system theme. The constructor first resolves a
 * ROM-specific context, then inflates and styles the container, title and list, then hands grid
 * attribute parsing to GridManager. The row text color sits in a static field that every instance
 * shares: the theme callbacks in updateColorAndFillet change it, and then call
 * notifyDataSetChanged so the adapter rebinds each row with the new value. Items enter through the
 * add and remove methods into the adapter's list, and a tap on a row passes that row's item to the
 * registered callback. The colors and radius are refreshed each time the view becomes visible.
 */
package com.torviria.widget.recommend;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.grid.container.GridManager;
import com.torviria.widget.responsive.grid.container.IGridView;
import com.torviria.widget.responsive.grid.controller.GridRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description: originui推荐控件
 */
public class VRecommendView extends FrameLayout implements IGridView {
    private static final String TAG = "VRecommendView";
    private RecyclerView mRecyclerView;
    private TextView mRecommendTitle;
    private View mContainerView;
    private RecommendAdapter mRecommendAdapter;
    private int mCurrentCornerRadius;
    private int mDefaultRecommendItemTextColor;
    /**
     * Static so that the static RecommendAdapter can read it in onBindViewHolder. Every instance
     * shares it, so the last color written by any instance is the one the next rebind uses.
     */
    private static int mRecommendItemTextColor;
    private static final int CORNER_RADIUS_SMALL_LEVEL = 0;
    private static final int CORNER_RADIUS_DEFAULT = 12;
    private static final int CORNER_RADIUS_MEDIUM_LEVEL = 2;
    private static final int CORNER_RADIUS_MEDIUM = 17;
    private static final int CORNER_RADIUS_LARGE_LEVEL = 3;
    private static final int CORNER_RADIUS_LARGE = 24;
    private static final int CORNER_RADIUS_SMALL = 4;
    private final Context mContext;
    private static boolean sIsPad = false;
    /**
     * Read once, when the instance is created. If it is false, followSystemRadius returns at once
     * and the radius stays at its initial value.
     */
    private boolean mFollowSystemRadius = VThemeIconUtils.getFollowSystemFillet();

    /**
     * 构造方法
     * @param context
     */
    public VRecommendView(Context context) {
        this(context, null);
    }

    /**
     * 构造方法
     * @param context
     * @param attrs
     */
    public VRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造方法
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public VRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be set before initView, because inflation and all style lookups use mContext rather
        // than the plain context passed in.
        mContext = ResMapManager.byRomVer(context);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.0.1");
        initView();
        // Runs after initView, so the grid rules see a fully inflated view.
        gridAttrParse(attrs, defStyleAttr, 0);
    }

    @Override
    public void gridAttrParse(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // GridManager is a shared singleton that keeps grid state per view, keyed by the view that
        // getView returns (this card).
        GridManager.getInstance().gridAttrParse(getView(), attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void bindGridRule(GridRule gridRule) {
        GridManager.getInstance().bindGridRule(getView(), gridRule, true);
    }

    @Override
    public GridRule getGridRule() {
        return GridManager.getInstance().getGridRule(getView());
    }

    @Override
    public boolean filterBreakPoint(int columnNum, Configuration newConfig, ResponsiveState responsiveState, Object o) {
        // The result of the container's filter is ignored, and this method returns true in every
        // case.
        GridManager.getInstance().getGridContainer().filterBreakPoint(columnNum, newConfig, responsiveState, o);
        return true;
    }

    @Override
    public boolean filterBreakPoint(int columnNum) {
        // Filters with the current resource configuration and the container's current responsive
        // state, passing null as the extra argument.
        filterBreakPoint(columnNum, this.getView().getContext().getResources().getConfiguration(), GridManager.getInstance().getGridContainer().getResponsiveState(), (Object)null);
        return true;
    }

    private void initView() {
        VLogUtils.d(TAG, "vsettingsrecommend_6.0.0.1");
        LayoutInflater.from(mContext).inflate(VRecommendResUtils.getRecommendViewLayoutId(), this, true);
        // Must run before initRecommendContainer, which styles and rounds this view.
        mContainerView = findViewById(R.id.recommend_container);
        //初始化recommendBackground背景及圆角
        initRecommendContainer();
        //设置默认颜色
        mRecommendItemTextColor = mDefaultRecommendItemTextColor = VThemeIconUtils.getThemeMainColor(mContext);
        //Title
        mRecommendTitle = findViewById(R.id.recommend_title);
        // Passes -1 as the color, the same value that setViewDefaultColor passes when it resets
        // the title.
        setRecommendTitleStyle(-1);
        //Item
        mRecyclerView = findViewById(R.id.recommend_content);
        setRecommendItemContainer(mRecyclerView);
        // The adapter is created here, so it is non-null once construction finishes. The add and
        // remove methods depend on this, since they do not check for null.
        mRecommendAdapter = new RecommendAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is turned off, so an outer scrolling parent is the one that scrolls.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mRecommendAdapter);
        //设置页面日夜间模式类型为0
        VReflectionUtils.setNightMode(this, 0);
        //vsettings插件api
        VRecommendResUtils.setRecommendView(mContext, this);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Theme colors and the system radius are only re-read when the view turns visible. A theme
        // change made while the view is hidden shows up on the next time it becomes visible.
        if (visibility == View.VISIBLE) {
            updateColorAndFillet();
        }
    }

    /**
     * 从父布局中移除VRecommendView并执行onDetachedFromWindow
     */
    public void releaseView() {
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            parent.removeView(this);
            // Called by hand after removal, and only when there was a parent. A view that was
            // never added does nothing.
            this.onDetachedFromWindow();
        }
    }

    /**
     * 根据系统主题色设置文字、背景及标题颜色，并更新圆角
     */
    private void updateColorAndFillet() {
        VThemeIconUtils.setSystemColorOS4(mContext, VThemeIconUtils.getFollowSystemColor(), new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setViewDefaultColor() {
                // Each branch compares the new color with the current one before rebinding, so
                // rows are only rebound when the color really changes.
                if (mRecommendItemTextColor != mDefaultRecommendItemTextColor) {
                    mRecommendItemTextColor = mDefaultRecommendItemTextColor;
                    updateTextColor();
                }
                VRecommendResUtils.setRecommendContainer(mContext, mContainerView, -1);
                setRecommendTitleStyle(-1);
            }

            @Override
            public void setSystemColorRom13AndLess(float alpha) {
                int systemColor = VThemeIconUtils.getSystemPrimaryColor();
                // -1 from getSystemPrimaryColor is skipped, so the previous color is kept.
                if (systemColor != -1 && mRecommendItemTextColor != systemColor) {
                    mRecommendItemTextColor = systemColor;
                    updateTextColor();
                }
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] mDayColors) {
                // The text color is taken from index 2 of the day colors array.
                if (mRecommendItemTextColor != mDayColors[2]) {
                    mRecommendItemTextColor = mDayColors[2];
                    updateTextColor();
                }
            }

            @Override
            public void setSystemColorNightModeRom14(int[] mDayColors) {
                if (mRecommendItemTextColor != mDayColors[2]) {
                    mRecommendItemTextColor = mDayColors[2];
                    // In night mode the same index-2 color is passed through overlayColorWhite
                    // before it is used.
                    mRecommendItemTextColor = VThemeIconUtils.overlayColorWhite(mRecommendItemTextColor);
                    updateTextColor();
                }
            }

            @Override
            public void setMyDynamicColor() {
                int color = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
                if (mRecommendItemTextColor != color) {
                    mRecommendItemTextColor = color;
                    updateTextColor();
                }
                //使用neutral10，透明度3%
                int neutralBackgroundColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
                // Replaces the alpha with 0.03, matching the 3% noted above.
                neutralBackgroundColor = VViewUtils.colorReplaceAlpha(neutralBackgroundColor, 0.03f);
                VRecommendResUtils.setRecommendContainer(mContext, mContainerView, neutralBackgroundColor);
                //动态颜色neutral70
                int titleNeutralColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70);
                setRecommendTitleStyle(titleNeutralColor);
            }

            @Override
            public void setMyDynamicColorNightMode() {
                int color = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
                if (mRecommendItemTextColor != color) {
                    mRecommendItemTextColor = color;
                    updateTextColor();
                }
                // Unlike the day dynamic branch, night mode keeps the container at the -1 value
                // rather than a tinted neutral.
                VRecommendResUtils.setRecommendContainer(mContext, mContainerView, -1);
                //夜间模式使用neutral50
                int titleNeutralColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50);
                setRecommendTitleStyle(titleNeutralColor);
            }
        });
        // Runs after the color callback on every visibility refresh.
        followSystemRadius();
    }

    /**
     * 跟随系统圆角：海外合并Rom或国内Rom14及以下按等级取资源圆角，其它情况按系统圆角样式获取
     */
    private void followSystemRadius() {
        if (!mFollowSystemRadius) {
            return;
        }
        int radius;
        float os4MergeRomVersion = VRomVersionUtils.getMergedRomVersion(mContext);
        // Uses per-level resources when the merged ROM is an overseas merge build, or when it is a
        // domestic ROM at version 14.0 or lower. For example, a domestic version of 13.5 takes the
        // resource branch, while a domestic 15.0 takes the style branch.
        if (VDeviceUtils.isAarOverSeasMergeRom(os4MergeRomVersion) || (!VReflectionUtils.isOverSeas() && os4MergeRomVersion <= 14.0)) {
            radius = VResUtils.getDimensionPixelSize(mContext, getSystemFilletRadiusResIdByLevel());
        } else {
            radius = VThemeIconUtils.getFilletByStyle(mContext, 100, mFollowSystemRadius);
        }
        // Only redraws the corners when the radius really changes. If a refresh yields the same
        // pixel value, updateFillet is not called.
        if (radius != mCurrentCornerRadius) {
            mCurrentCornerRadius = radius;
            updateFillet();
        }
    }

    /**
     * 获取Rom13.5/以下的资源id
     * @return 圆角处理，兼容Rom13.5/以下
     */
    private int getSystemFilletRadiusResIdByLevel() {
        // Passes four dimension resources in the order small, default, medium, large. The helper
        // picks one of them.
        return VThemeIconUtils.getSystemFilletRadiusResIdByLevel(R.dimen.torviria_recommend_corner_radius_small_rom13_5,
                R.dimen.torviria_recommend_corner_radius_default_rom13_5,
                R.dimen.torviria_recommend_corner_radius_medium_rom13_5,
                R.dimen.torviria_recommend_corner_radius_large_rom13_5);
    }

    /**
     * 设置推荐项的点击回调
     */
    public void setRecommendItemClickCallback(RecommendItemClickCallback callback) {
        if (mRecommendAdapter != null) {
            // Writes the adapter field directly. The adapter reads it at click time, so a change
            // also applies to rows that are already bound.
            mRecommendAdapter.mRecommendItemClickCallback = callback;
        } else {
            VLogUtils.e(TAG, "mRecommendAdapter is null");
        }
    }

    @Deprecated
    public void addRecommendItem(RecommendItem... topics) {
        // Kept as an old name. Despite the "add" in its name, it replaces the whole list, just
        // like addAllRecommendItem.
        mRecommendAdapter.postData(topics);
    }

    /**
     * 用传入的RecommendItem替换全部推荐项
     */
    public void addAllRecommendItem(RecommendItem... topics) {
        // If called with no items or a null array, the list is emptied. For example,
        // addAllRecommendItem() leaves 0 rows.
        mRecommendAdapter.postData(topics);
    }

    public void removeRecommendItem(int index) {
        // Indices outside 0 to size minus 1 are ignored without any error.
        mRecommendAdapter.removeData(index);
    }

    public void addRecommendItem(RecommendItem recommendItem) {
        // Appends to the end of the list and rebinds every row.
        mRecommendAdapter.addData(recommendItem);
    }

    public void setRecommendTitle(String title) {
        mRecommendTitle.setText(title);
    }

    /**
     * 设置recommend Container背景 及圆角
     */
    private void initRecommendContainer() {
        // The initial radius comes from resources. followSystemRadius may later replace it when
        // the view becomes visible.
        mCurrentCornerRadius = VRecommendResUtils.getCornerRadius(mContext);
        VRecommendResUtils.setRecommendContainer(mContext, mContainerView, -1);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setRecommendContainer mCurrentCornerRadius:" + mCurrentCornerRadius);
        }
        updateFillet();
    }

    private void setRecommendTitleStyle(int color) {
        VRecommendResUtils.setRecommendTitleStyle(mContext, mRecommendTitle, color);
    }

    /**
     * 设置卡片中Item的样式
     */
    private void setRecommendItemContainer(View recyclerView) {
        VRecommendResUtils.setRecommendItemContainer(mContext, recyclerView);
    }

    private void updateFillet() {
        // Applies mCurrentCornerRadius to the container, not to the RecyclerView.
        VRecommendResUtils.updateFillet(mContainerView, mCurrentCornerRadius);
    }

    private void updateTextColor() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "updateTextColor:" + Integer.toHexString(mRecommendItemTextColor));
        }
        // Rebinds all rows, because onBindViewHolder is where the static color is applied.
        mRecommendAdapter.notifyDataSetChanged();
    }

    public void setPaddingStartEnd(int start, int end) {
        // Changes only the start and end padding, and keeps the current top and bottom padding.
        this.setPaddingRelative(start, this.getPaddingTop(), end, this.getPaddingBottom());
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Static, so it cannot reach the outer view's fields; the only shared state it reads is the
     * static text color. The list order decides the row positions.
     */
    private static class RecommendAdapter extends RecyclerView.Adapter<RecommendViewHolder> {
        private final List<RecommendItem> mRecommendList = new ArrayList<>();
        private RecommendItemClickCallback mRecommendItemClickCallback;

        @Override
        public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The root of the item layout is cast to TextView. A root of any other type would
            // throw ClassCastException.
            TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(VRecommendResUtils.getRecommendItemLayoutId(), parent, false);
            //不使用字体额外内边距
            textView.setIncludeFontPadding(false);
            setRecommendItem(parent.getContext(), textView);
            return new RecommendViewHolder(textView);
        }

        /**
         * 设置推荐项TextView的样式
         */
        private void setRecommendItem(Context mContext, TextView recommendItem) {
            VRecommendResUtils.setRecommendItem(mContext, recommendItem);
        }

        @Override
        public void onBindViewHolder(RecommendViewHolder holder, int position) {
            RecommendItem recommendItem = mRecommendList.get(position);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "onBindViewHolder mRecommendItemTextColor:" + Integer.toHexString(mRecommendItemTextColor));
            }
            // The color is applied at bind time, not at create time, so a call to
            // notifyDataSetChanged is enough to recolor recycled rows.
            holder.mTextView.setTextColor(mRecommendItemTextColor);
            holder.mTextView.setText(recommendItem.getRecommendText());
            // A new listener is built on each bind. It captures the item at this position, so a
            // tap reports the item bound most recently.
            holder.mTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap with no callback registered does nothing.
                    if (mRecommendItemClickCallback != null) {
                        mRecommendItemClickCallback.recommendClickCallback(recommendItem);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mRecommendList.size();
        }

        public void postData(RecommendItem... topics) {
            mRecommendList.clear();
            // A null array and an empty array both leave the list cleared.
            if (topics != null && topics.length > 0) {
                mRecommendList.addAll(Arrays.asList(topics));
            }
            notifyDataSetChanged();
        }

        public void removeData(int index) {
            if (index >= 0 && index < mRecommendList.size()) {
                mRecommendList.remove(index);
                // notifyDataSetChanged runs only when an item was really removed.
                notifyDataSetChanged();
            }
        }

        public void addData(RecommendItem recommendItem) {
            mRecommendList.add(recommendItem);
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the row's TextView, which is the root view of the item layout, so binding needs no
     * view lookup.
     */
    private static class RecommendViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        public RecommendViewHolder(TextView textView) {
            super(textView);
            mTextView = textView;
        }
    }

    /**
     * Implemented by users of this view to receive the RecommendItem of the row that was tapped.
     */
    public interface RecommendItemClickCallback {
        void recommendClickCallback(RecommendItem recommendItem);
    }
}
