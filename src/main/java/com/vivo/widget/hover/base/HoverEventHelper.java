/*
 * Tracks which views react to a hover pointer and keeps their on-screen positions current, leaving
 * pointer handling and drawing of the effect region to subclasses. The constructor fixes one of
 * two modes. Parent mode wraps the children of one ViewGroup, or a supplied list, as TargetView
 * objects in mTargets. Decor mode lets callers register groups of targets under a key view in
 * mTargetInformation, and setDecor attaches the window decor. In both modes a global layout
 * listener posts a delayed recomputation on the main thread, which refreshes coordinates through
 * CoordinateUtils and then calls updateHoverEffectRegion.
 */
package com.vivo.widget.hover.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewTreeObserver;

import com.vivo.widget.hover.scene.SegmentScene;
import com.vivo.widget.hover.target.FollowHelper;
import com.vivo.widget.hover.target.MultiFollowHelper;
import com.vivo.widget.hover.utils.CoordinateUtils;
import com.vivo.widget.hover.utils.LogUtils;
import com.vivo.widget.hover.utils.ObjectUtils;
import com.vivo.widget.hover.utils.ReflectionUtils;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Subclasses supply the six pointer handlers and updateHoverEffectRegion. checkPosition and
 * resetPointer are empty hooks here that a subclass may override; checkPosition is invoked after
 * every position recomputation.
 */
public abstract class HoverEventHelper {

    /**
     * Read by updateCurrentScene to find which registered group to recompute after an up animation
     * ends. While it is null, nothing is recomputed there.
     */
    protected TargetView mCurrentTarget;
    protected int mCurrentX;
    protected int mCurrentY;
    protected Context mContext;

    /**
     * Parent-mode targets. initView fills it, setEffectTargets replaces its contents, and the
     * coefficient setters walk it. Decor mode never adds to it.
     */
    protected final List<TargetView> mTargets = new ArrayList<>();
    protected ViewGroup mParent;
    protected ViewGroupOverlay mOverlay;
    protected ViewGroup mDecor;
    protected ViewGroupOverlay mDecorOverlay;
    protected AbsHoverView mHoverView;
    protected TargetEventHelper mTargetHelper;

    /**
     * The scale and move coefficients are kept here so that setEffectTargets can apply the latest
     * values to the TargetView objects it creates.
     */
    protected float mScaleCoefficient = 1.0f;
    protected float mMoveCoefficientX = 0f;
    protected float mMoveCoefficientY = 0f;

    /**
     * The two values mHoverState takes through setHoverState. This class does not change the state
     * by itself.
     */
    public static final int HOVER_STATE_OUTSIDE = 0;
    public static final int HOVER_STATE_INSIDE = 1;

    /** hide **/
    public @interface HoverState {
    }

    private int mHoverState = HOVER_STATE_OUTSIDE;
    /**
     * Padding, size and radius of the effect are stored in pixels by the setEffect* methods. This
     * class only stores them and never reads them itself.
     */
    protected int paddingStart;
    protected int paddingTop;
    protected int paddingEnd;
    protected int paddingBottom;
    protected int mWidth;
    protected int mHeight;
    protected int radius;
    /**
     * Shadow size in pixels, passed to CoordinateUtils.unitedTargetAxis each time parent-mode
     * target coordinates are recomputed.
     */
    protected int mShadowWidth;
    protected int mShadowHeight;
    /**
     * Neither field is assigned or read anywhere in this class.
     */
    protected TargetView mInTarget;
    protected TargetView mOutTarget;
    /**
     * Optional explicit target list from the constructor. When it is empty, initView uses every
     * child of mParent instead.
     */
    protected List<View> mEffectView = new ArrayList<>();
    /**
     * Default 150. setMoveDuration only replaces it with a positive value.
     */
    protected long mMoveDuration = 150L;
    /**
     * Decor-mode registry from a key view (a title bar, a group, or a single view) to its targets.
     * The add* methods refuse a key that is already present, and the update* methods require one
     * that is. Because it is a ConcurrentHashMap, it cannot hold null keys or values.
     */
    protected final Map<View, List<TargetView>> mTargetInformation = new ConcurrentHashMap<>();

    /**
     * Bound to the main looper, so the posted recomputations always run on the UI thread no matter
     * which thread triggered the layout callback.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Selectors for the computePosition branch. They are passed directly as arguments and are
     * never sent as Handler messages.
     */
    private static final int MSG_TARGETS = 1;
    private static final int MSG_ALL_TARGETS = 2;

    /**
     * Set by the choice of constructor. destroy uses it to decide which of the two layout
     * listeners to unregister.
     */
    private final boolean isDecorStyle;

    /**
     * Size and corner radius in pixels for title-bar icon targets. They are set only by the
     * decor-mode constructor and stay 0 in parent mode.
     */
    private int mIconSize;
    private int mIconRadius;

    /**
     * Recomputes every registered decor-mode group. It runs only through the debounce in
     * mPositionChangeListener.
     */
    private Runnable doComputePosition = new Runnable() {
        @Override
        public void run() {
            LogUtils.d("doComputePosition");
            computePosition(MSG_ALL_TARGETS, null,false);
        }
    };

    /**
     * Decor-mode layout listener. Each layout pass cancels any pending recompute and reposts it 17
     * ms later, so a burst of layouts produces a single recomputation.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mPositionChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            LogUtils.d("Global layout changed");
            mainHandler.removeCallbacks(doComputePosition);
            // For example, three layout passes 5 ms apart each remove the previous post. Only the
            // last post survives, and it runs once 17 ms after the third pass.
            mainHandler.postDelayed(doComputePosition,17);
        }
    };

    /**
     * Parent-mode counterpart of doComputePosition. It realigns mTargets against mParent using the
     * shadow size, then redraws the effect region.
     */
    private Runnable doUpdateHoverEffectRegion = new Runnable() {
        @Override
        public void run() {
            LogUtils.d("doUpdateHoverEffectRegion");
            CoordinateUtils.unitedTargetAxis(mParent, mTargets, mShadowWidth, mShadowHeight);
            updateHoverEffectRegion();
        }
    };

    /**
     * Parent-mode layout listener, registered in initView. It debounces in the same way, with the
     * same 17 ms delay.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            mainHandler.removeCallbacks(doUpdateHoverEffectRegion);
            mainHandler.postDelayed(doUpdateHoverEffectRegion,17);
        }
    };

    /**
     * Parent mode with no explicit list, so every child of parent becomes a target.
     */
    public HoverEventHelper(Context context, ViewGroup parent, AbsHoverView hoverView) {
        this(context, parent, hoverView, null);
    }

    /**
     * The fields must be assigned before initView runs, because initView reads mParent and
     * mEffectView.
     */
    public HoverEventHelper(Context context, ViewGroup parent, AbsHoverView hoverView, List<View> views) {
        isDecorStyle = false;
        mContext = context;
        mParent = parent;
        mHoverView = hoverView;
        if (views != null) {
            // The list is copied into mEffectView, so later changes to the caller's list do not
            // affect the targets.
            mEffectView.addAll(views);
        }
        initView();
    }

    /**
     * Decor-mode constructor. It does not call initView, so mParent, mOverlay and mTargetHelper
     * stay null until setDecor runs. Icon sizes are fixed here: at density 3.0, dpToPx(36) is 108
     * px and dpToPx(8) is 24 px.
     */
    public HoverEventHelper(Context context, AbsHoverView hoverView) {
        isDecorStyle = true;
        mContext = context;
        mHoverView = hoverView;
        mIconSize = dpToPx(36);
        mIconRadius = dpToPx(8);
    }

    /**
     * MSG_TARGETS recomputes only the group registered under targetView and passes autoTranslate
     * through. Any other code recomputes every group in mTargetInformation. Both use mDecor as the
     * reference frame.
     */
    private void computePosition(int computeType, View targetView, boolean autoTranslate) {
        switch (computeType) {
            case MSG_TARGETS:
                CoordinateUtils.computeTargetsPosition(mDecor, targetView, mTargetInformation, autoTranslate);
                break;
            case MSG_ALL_TARGETS:
                CoordinateUtils.computeAllTargetsPosition(mDecor, mTargetInformation);
                break;
            default:
                CoordinateUtils.computeAllTargetsPosition(mDecor, mTargetInformation);
                break;
        }
        // The region is redrawn only after the coordinates are refreshed, so it never uses stale
        // positions. checkPosition comes last and sees the final layout.
        updateHoverEffectRegion();
        checkPosition();
    }

    /**
     * Pointer handlers that subclasses implement. moveX and moveY are passed alongside the
     * absolute x and y in the move variants.
     */
    public abstract void handleActionDown(float x, float y);

    public abstract void handleActionUp(float x, float y);

    public abstract void handleActionMove(float x, float y, float moveX, float moveY);

    public abstract void handleHoverEnter(float x, float y);

    public abstract void handleHoverExit(float x, float y);

    public abstract void handleHoverMove(float x, float y, float moveX, float moveY);

    /**
     * Registers the icon children of a BbkTitleView. It is rejected with a log when the view is
     * not that type or is already registered.
     */
    public void addBbkTitleView(ViewGroup parentView) {
        if (!ObjectUtils.isBbkTitleView(parentView) ||
                mTargetInformation.containsKey(parentView)) {
            LogUtils.e("add BbkTitleView failed, illegal params, isBbkTitleView = " + ObjectUtils.isBbkTitleView(parentView)
            + ", containsKey = " + mTargetInformation.containsKey(parentView));
            return;
        }
        // The title view's own hover handling is switched off by reflection before its children
        // become targets.
        ReflectionUtils.disableBbkTitleViewHover(parentView);
        List<TargetView> targetViews = new ArrayList<>();
        // Children at indices 1 and 2 are cast to ViewGroup, and a child of another type throws
        // ClassCastException. An index past the end makes getChildAt return null, and that side is
        // skipped.
        ViewGroup innerLeft = (ViewGroup) parentView.getChildAt(1);
        ViewGroup innerRight = (ViewGroup) parentView.getChildAt(2);
        // One SegmentScene instance is shared by every icon of this title, and each icon is sized
        // mIconSize square with mIconRadius corners.
        SegmentScene scene = new SegmentScene();
        if (innerLeft != null) {
            for (int i = 0; i < innerLeft.getChildCount(); i++) {
                View innerLeftView = innerLeft.getChildAt(i);
                TargetView targetView = new TargetView(innerLeftView, mIconSize, mIconSize,
                        mIconRadius, scene, parentView);
                targetViews.add(targetView);
            }
        }

        if (innerRight != null) {
            for (int i = 0; i < innerRight.getChildCount(); i++) {
                View innerRightView = innerRight.getChildAt(i);
                TargetView targetView = new TargetView(innerRightView, mIconSize, mIconSize,
                        mIconRadius, scene, parentView);
                targetViews.add(targetView);
            }
        }
        mTargetInformation.put(parentView, targetViews);
        LogUtils.d("add BbkTitleView = " + parentView + ", size = " + targetViews.size());
    }

    /**
     * Only drops the map entry. Unlike clearTargetsByParent, it does not call clearTarget on the
     * icons.
     */
    public void removeBbkTitleView(ViewGroup parentView) {
        if (!ObjectUtils.isBbkTitleView(parentView) ||
                !mTargetInformation.containsKey(parentView)) {
            return;
        }
        mTargetInformation.remove(parentView);
        LogUtils.d("remove BbkTitleView = " + parentView);
    }

    /**
     * Registers the navigation button and every menu item of a VivoTitleView under the title view
     * itself.
     */
    public void addVivoTitleView(ViewGroup parentView) {
        if (!ObjectUtils.isVivoTitleView(parentView)
                || mTargetInformation.containsKey(parentView)) {
            LogUtils.e("add targets failed, illegal params, isVivoTitleView = " + ObjectUtils.isVivoTitleView(parentView) +
                    ", containsKey = " + mTargetInformation.containsKey(parentView));
            return;
        }
        List<TargetView> targetViews = new ArrayList<>();
        View imgBtn = null;
        View imgMenu = null;

        // When several children match the same test, the later child overwrites the earlier one,
        // so the last match wins.
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View child = parentView.getChildAt(i);
            if (ObjectUtils.isAppCompatImageButton(child)) {
                imgBtn = child;
            }
            if (ObjectUtils.isActionMenuInternal(child)) {
                imgMenu = child;
            }
        }
        SegmentScene scene = new SegmentScene();
        if (imgBtn != null) {
            TargetView targetView = new TargetView(imgBtn, mIconSize, mIconSize, mIconRadius, scene, parentView);
            targetViews.add(targetView);
        }
        if (imgMenu != null) {
            // The child that matched isActionMenuInternal is cast to ViewGroup, and each of its
            // children becomes a separate target.
            ViewGroup imgMenuGroup = (ViewGroup) imgMenu;
            for (int i = 0; i < imgMenuGroup.getChildCount(); i++) {
                View item = imgMenuGroup.getChildAt(i);
                TargetView targetView = new TargetView(item, mIconSize, mIconSize, mIconRadius, scene, parentView);
                targetViews.add(targetView);
            }
        }
        mTargetInformation.put(parentView, targetViews);
        LogUtils.d("add VivoTitleView = " + parentView + ", size = " + targetViews.size());
    }

    /**
     * Returns true only when a title view was found and newly registered. The search checks direct
     * children of startView and stops at the first match. The map key is the found title view, not
     * startView, so later update or remove calls must pass that inner view.
     */
    public boolean addVivoTitleViewByUser(ViewGroup startView) {
        if (startView == null) {
            LogUtils.e("add targets failed, illegal params!");
            return false;
        }
        /**
         * 自定义头部可能会嵌套，因此需要查找一下VivoTitleView
         */
        ViewGroup parentView = null;
        for (int i = 0; i < startView.getChildCount(); i++) {
            View child = startView.getChildAt(i);
            if (ObjectUtils.isVivoTitleView(child)) {
                parentView = (ViewGroup) child;
                break;
            }
        }
        // A duplicate registration returns false silently, without the error log the other add
        // methods write.
        if (parentView == null || mTargetInformation.containsKey(parentView)) {
            return false;
        }
        List<TargetView> targetViews = new ArrayList<>();
        View imgBtn = null;
        View imgMenu = null;

        for (int i = 0; i < parentView.getChildCount(); i++) {
            View child = parentView.getChildAt(i);
            if (ObjectUtils.isAppCompatImageButton(child)) {
                imgBtn = child;
            }
            if (ObjectUtils.isActionMenuInternal(child)) {
                imgMenu = child;
            }
        }
        SegmentScene scene = new SegmentScene();
        if (imgBtn != null) {
            TargetView targetView = new TargetView(imgBtn, mIconSize, mIconSize, mIconRadius, scene, parentView);
            targetViews.add(targetView);
        }
        if (imgMenu != null) {
            ViewGroup imgMenuGroup = (ViewGroup) imgMenu;
            for (int i = 0; i < imgMenuGroup.getChildCount(); i++) {
                View item = imgMenuGroup.getChildAt(i);
                TargetView targetView = new TargetView(item, mIconSize, mIconSize, mIconRadius, scene, parentView);
                targetViews.add(targetView);
            }
        }
        mTargetInformation.put(parentView, targetViews);
        LogUtils.d("addVivoTitleViewByUser = " + startView + ", size = " + targetViews.size());
        return true;
    }

    /**
     * Same scan as addVivoTitleView, except that the menu child is matched with
     * isVActionMenuInternal.
     */
    public void addVToolbar(ViewGroup parentView) {
        if (!ObjectUtils.isVToolbar(parentView)
                || mTargetInformation.containsKey(parentView)) {
            LogUtils.e("add targets failed, illegal params, isVivoTitleView = " + ObjectUtils.isVToolbar(parentView) +
                    ", containsKey = " + mTargetInformation.containsKey(parentView));
            return;
        }
        List<TargetView> targetViews = new ArrayList<>();
        View imgBtn = null;
        View imgMenu = null;

        for (int i = 0; i < parentView.getChildCount(); i++) {
            View child = parentView.getChildAt(i);
            if (ObjectUtils.isAppCompatImageButton(child)) {
                imgBtn = child;
            }
            if (ObjectUtils.isVActionMenuInternal(child)) {
                imgMenu = child;
            }
        }
        SegmentScene scene = new SegmentScene();
        if (imgBtn != null) {
            TargetView targetView = new TargetView(imgBtn, mIconSize, mIconSize, mIconRadius, scene, parentView);
            targetViews.add(targetView);
        }
        if (imgMenu != null) {
            ViewGroup imgMenuGroup = (ViewGroup) imgMenu;
            for (int i = 0; i < imgMenuGroup.getChildCount(); i++) {
                View item = imgMenuGroup.getChildAt(i);
                TargetView targetView = new TargetView(item, mIconSize, mIconSize, mIconRadius, scene, parentView);
                targetViews.add(targetView);
            }
        }
        mTargetInformation.put(parentView, targetViews);
        LogUtils.d("add VToolbar = " + parentView + ", size = " + targetViews.size());
    }

    /**
     * Drops the entry without restoring the toolbar's children.
     */
    public void removeVToolBar(ViewGroup parentView) {
        if (!ObjectUtils.isVToolbar(parentView) ||
                !mTargetInformation.containsKey(parentView)) {
            return;
        }
        mTargetInformation.remove(parentView);
        LogUtils.d("remove removeVToolBar = " + parentView);
    }

    /**
     * Drops the entry without restoring the children.
     */
    public void removeNavigationTitle(ViewGroup parentView) {
        if (!ObjectUtils.isNavigationTitle(parentView) ||
                !mTargetInformation.containsKey(parentView)) {
            return;
        }
        mTargetInformation.remove(parentView);
        LogUtils.d("remove removeNavigationTitle = " + parentView);
    }

    /**
     * Removes any key without checking its type and without calling clearTarget on its targets.
     */
    public void removeParentGroup(ViewGroup parentView) {
        if(mTargetInformation.containsKey(parentView)) {
            mTargetInformation.remove(parentView);
        }
    }

    /**
     * Same pattern as addVivoTitleView, with the menu child matched by isNavigationMenu.
     */
    public void addNavigationTitle(ViewGroup parentView) {
        if (!ObjectUtils.isNavigationTitle(parentView) ||
                mTargetInformation.containsKey(parentView)) {
            LogUtils.e("add targets failed, params error, isVivoTitleView=" + ObjectUtils.isNavigationTitle(parentView) +
                    ", containsKey=" + mTargetInformation.containsKey(parentView));
            return;
        }
        List<TargetView> targetViews = new ArrayList<>();
        View imgBtn = null;
        View imgMenu = null;
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View child = parentView.getChildAt(i);
            if (ObjectUtils.isAppCompatImageButton(child)) {
                imgBtn = child;
            }
            if (ObjectUtils.isNavigationMenu(child)) {
                imgMenu = child;
            }
        }
        SegmentScene scene = new SegmentScene();
        if (imgBtn != null) {
            TargetView targetView = new TargetView(imgBtn, mIconSize, mIconSize, mIconRadius, scene, parentView);
            targetViews.add(targetView);
        }
        if (imgMenu != null) {
            ViewGroup imgMenuGroup = (ViewGroup) imgMenu;
            for (int i = 0; i < imgMenuGroup.getChildCount(); i++) {
                View item = imgMenuGroup.getChildAt(i);
                TargetView targetView = new TargetView(item, mIconSize, mIconSize, mIconRadius, scene, parentView);
                targetViews.add(targetView);
            }
        }
        mTargetInformation.put(parentView, targetViews);
        LogUtils.d("add Navigation title = " + parentView + ", size = " + targetViews.size());
    }


    /**
     * Every child of viewGroup becomes a target of the same size and radius, and viewGroup is the
     * key. Sizes are in dp: at density 2.0, width 40, height 40 and radius 8 become 80, 80 and 16
     * px.
     */
    public void addTargetsByGroup(ViewGroup viewGroup, Scene scene, int width, int height, int roundRadius) {
        if (viewGroup == null || scene == null ||
                mTargetInformation.containsKey(viewGroup)) {
            LogUtils.e("add targets failed, illegal params!");
            return;
        }
        List<TargetView> targetViews = new ArrayList<>();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if(childView != null) {
                TargetView targetView = new TargetView(childView, dpToPx(width), dpToPx(height),
                        dpToPx(roundRadius), scene, viewGroup);
                targetViews.add(targetView);
            }
        }
        mTargetInformation.put(viewGroup, targetViews);
        LogUtils.d("add targets = " + viewGroup + ", size = " + targetViews.size() + ", scene = " + scene);
    }

    /**
     * Per-child sizes. widths.get(i) and heights.get(i) belong to the child at index i.
     */
    public void addTargetsByGroup(ViewGroup viewGroup, Scene scene, List<Integer> widths, List<Integer> heights, int roundRadius) {
        if (viewGroup == null || scene == null || widths == null || widths.isEmpty()
                || heights == null || heights.isEmpty()
                || mTargetInformation.containsKey(viewGroup)) {
            LogUtils.e("add targets failed, illegal params!");
            return;
        }
        int count = viewGroup.getChildCount();
        // Both lists must match the current child count exactly, or IllegalArgumentException is
        // thrown after the null and empty checks pass. For example, three children need three
        // widths and three heights.
        if (widths.size() != heights.size() || widths.size() != count){
            throw new IllegalArgumentException("the size of width must equals to the size of height");
        }
        List<TargetView> targetViews = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View childView = viewGroup.getChildAt(i);
            if(childView != null) {
                TargetView targetView = new TargetView(childView, dpToPx(widths.get(i)), dpToPx(heights.get(i)),
                        dpToPx(roundRadius), scene, viewGroup);
                targetViews.add(targetView);
            }
        }
        mTargetInformation.put(viewGroup, targetViews);
        LogUtils.d("add targets = " + viewGroup + ", size = " + targetViews.size() + ", scene = " + scene);
    }

    /**
     * The views need not be children of parentView. parentView only serves as the map key and as
     * each target's parent.
     */
    public void addTargetsByList(List<View> views, View parentView, Scene scene, int width, int height, int roundRadius) {
        if (views == null || views.isEmpty() || scene == null
                || parentView == null ||
                mTargetInformation.containsKey(parentView)) {
            LogUtils.e("add targets failed, illegal params!");
            return;
        }
        List<TargetView> targetViews = new ArrayList<>();
        for (View targetView : views) {
            // Null entries are skipped. The log below still reports views.size(), which counts
            // them.
            if(targetView == null) {
                continue;
            }
            TargetView targetView1 = new TargetView(targetView, dpToPx(width), dpToPx(height),
                    dpToPx(roundRadius), scene, parentView);
            targetViews.add(targetView1);
        }
        mTargetInformation.put(parentView, targetViews);
        LogUtils.d("add targets = " + parentView + ", size = " + views.size() + ", scene = " + scene);
    }

    /**
     * Per-view sizes. The list lengths must equal views.size() or IllegalArgumentException is
     * thrown.
     */
    public void addTargetsByList(List<View> views, View parentView, Scene scene, List<Integer> widths, List<Integer> heights, int roundRadius) {
        if (views == null || views.isEmpty()
                || parentView == null || scene == null || widths == null || widths.isEmpty()
                || heights == null || heights.isEmpty()
                || mTargetInformation.containsKey(parentView)) {
            LogUtils.e("add targets failed, illegal params!");
            return;
        }
        int count = views.size();
        if (widths.size() != heights.size() || widths.size() != count){
            throw new IllegalArgumentException("the size of width must equals to the size of height");
        }
        List<TargetView> targetViews = new ArrayList<>();
        // A null view still uses up its index, so sizes stay aligned. With views [a, null, c] and
        // widths [40, 0, 48], a gets 40 dp, c gets 48 dp, and the 0 is never read.
        for (int i = 0; i < views.size(); i++) {
            View targetView = views.get(i);
            if(targetView == null) {
                continue;
            }
            TargetView targetView1 = new TargetView(targetView, dpToPx(widths.get(i)), dpToPx(heights.get(i)),
                    dpToPx(roundRadius), scene, parentView);
            targetViews.add(targetView1);
        }
        mTargetInformation.put(parentView, targetViews);
        LogUtils.d("add targets = " + parentView + ", size = " + views.size() + ", scene = " + scene);
    }

    /**
     * Single target with the default scale coefficient of 1.08.
     */
    public void addTarget(View view, Scene scene, int width, int height, int roundRadius) {
        addTarget(view, scene, width, height, roundRadius, 1.08f);
    }

    public void addTarget(View view, Scene scene, int width, int height, int roundRadius, float scaleCoefficient) {
        if (view == null || scene == null ||
                mTargetInformation.containsKey(view)) {
            LogUtils.e("add targets failed, illegal params!");
            return;
        }
        List<TargetView> targetViews = new ArrayList<>();
        // The view is both the target and its own key and parent. It must therefore be passed to
        // updateTargetsPosition or clearTargetsByParent to reach this entry.
        targetViews.add(new TargetView(view, dpToPx(width), dpToPx(height), dpToPx(roundRadius),
                scene, view, scaleCoefficient));
        mTargetInformation.put(view, targetViews);
        LogUtils.d("add target = " + view + ", scene = " + scene);
    }

    /**
     * Removes the group and restores alpha, translation and coefficients.
     */
    public void clearTargetsByParent(View view) {
        clearTargetsByParent(view, true, true, true);
    }

    /**
     * The flags choose what each target restores before its group is dropped from the map. An
     * unknown or null key is logged and ignored.
     */
    public void clearTargetsByParent(View view, boolean clearAlpha, boolean clearTranslation, boolean clearCoefficient) {
        if (view == null || !mTargetInformation.containsKey(view)) {
            LogUtils.e("remove targets failed, illegal params!");
            return;
        }
        List<TargetView> targetViews = mTargetInformation.get(view);
        if (targetViews != null && targetViews.size() > 0) {
            for (TargetView targetView : targetViews) {
                // The targets are restored before the entry is removed, because afterwards nothing
                // refers to them any more.
                targetView.clearTarget(clearAlpha, clearTranslation, clearCoefficient);
            }
        }
        mTargetInformation.remove(view);
        LogUtils.i("remove target = " + view);
    }

    /**
     * Gives every target in the group the same size, converted from dp. Positions are not
     * recomputed here.
     */
    public void setTargetsDimension(View viewGroup, int width, int height) {
        if (!mTargetInformation.containsKey(viewGroup)) {
            return;
        }
        List<TargetView> targetViews = mTargetInformation.get(viewGroup);
        if (targetViews == null) {
            return;
        }
        for (TargetView targetView : targetViews) {
            targetView.setWidth(dpToPx(width));
            targetView.setHeight(dpToPx(height));
        }
    }

    /**
     * The expected count is the size of the stored target list, not the group's current child
     * count. A mismatch throws IllegalArgumentException.
     */
    public void setTargetsDimension(View viewGroup, List<Integer> widths, List<Integer> heights) {
        if (viewGroup == null || widths == null || widths.isEmpty()
                || heights == null || heights.isEmpty()
                || !mTargetInformation.containsKey(viewGroup)) {
            return;
        }
        List<TargetView> targetViews = mTargetInformation.get(viewGroup);
        if (targetViews == null || targetViews.isEmpty()) {
            return;
        }
        int count = targetViews.size();
        if (widths.size() != heights.size() || widths.size() != count){
            throw new IllegalArgumentException("the size of width must equals to the size of height");
        }
        for (int i = 0; i < count; i++) {
            TargetView targetView = targetViews.get(i);
            if (targetView == null) {
                continue;
            }
            targetView.setWidth(dpToPx(widths.get(i)));
            targetView.setHeight(dpToPx(heights.get(i)));
        }
    }

    /**
     * Unlike addTargetsByGroup, the key must already be registered. The list is rebuilt from the
     * group's current children, and the old TargetView objects are dropped without clearTarget.
     */
    public void updateTargetsByGroup(ViewGroup viewGroup, Scene scene, int width, int height, int roundRadius) {
        if (viewGroup == null || scene == null ||
                !mTargetInformation.containsKey(viewGroup)) {
            LogUtils.e("update targets failed, illegal params!");
            return;
        }
        List<TargetView> targetViews = new ArrayList<>();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if(childView != null) {
                TargetView targetView = new TargetView(childView, dpToPx(width), dpToPx(height),
                        dpToPx(roundRadius), scene, viewGroup);
                targetViews.add(targetView);
            }
        }
        mTargetInformation.put(viewGroup, targetViews);
        LogUtils.d("update targets = " + viewGroup + ", size = " + targetViews.size());
    }

    public void updateTargetsByGroup(ViewGroup viewGroup, Scene scene, List<Integer> widths, List<Integer> heights, int roundRadius) {
        if (viewGroup == null || scene == null || widths == null || widths.isEmpty()
                || heights == null || heights.isEmpty()
                || !mTargetInformation.containsKey(viewGroup)) {
            LogUtils.e("update targets failed, illegal params!");
            return;
        }
        // The sizes are checked against the live child count, so a group whose children changed
        // needs size lists of the new length.
        int count = viewGroup.getChildCount();
        if (widths.size() != heights.size() || widths.size() != count){
            throw new IllegalArgumentException("the size of width must equals to the size of height");
        }
        List<TargetView> targetViews = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View childView = viewGroup.getChildAt(i);
            if(childView != null) {
                TargetView targetView = new TargetView(childView, dpToPx(widths.get(i)), dpToPx(heights.get(i)),
                        dpToPx(roundRadius), scene, viewGroup);
                targetViews.add(targetView);
            }
        }

        mTargetInformation.put(viewGroup, targetViews);
        LogUtils.d("update targets = " + viewGroup + ", size = " + targetViews.size());
    }

    /**
     * Runs the full recomputation at once on the calling thread, bypassing the 17 ms debounce.
     */
    public void updateAllTargetsPosition() {
        LogUtils.d("update all target's position");
        computePosition(MSG_ALL_TARGETS, null, false);
    }

    /**
     * Recomputes one registered group with autoTranslate set to true.
     */
    public void updateTargetsPosition(View view) {
        if(view == null || !mTargetInformation.containsKey(view)) {
            LogUtils.e("update targets position failed, illegal params!");
            return;
        }
        LogUtils.i("update target = " + view);
        computePosition(MSG_TARGETS, view, true);
    }

    /**
     * Copies the key view's current translation, not each target's own translation, into every
     * target's origin translation. Later restores then return the targets to that offset.
     */
    public void updateTargetOriginTranslation(View view) {
        if(view == null || !mTargetInformation.containsKey(view)) {
            LogUtils.e("updateTargetOriginTranslation update targets origin transX failed, illegal params!");
            return;
        }
        LogUtils.d("updateTargetOriginTranslation update target origin translationX = " + view);
        List<TargetView> targetViews = mTargetInformation.get(view);
        if(targetViews == null || targetViews.isEmpty()) {
            LogUtils.d("updateTargetOriginTranslation " + "The collection of " + mTargetInformation
                    + " is empty!");
            return;
        }
        for(TargetView targetView : targetViews) {
            targetView.setOriginTranslationX(view.getTranslationX());
            targetView.setOriginTranslationY(view.getTranslationY());
            LogUtils.d(targetView.getTargetView() + "updateTargetOriginTranslation shouldn't show, reset position!");
        }
    }

    /**
     * Sets the animation-forbidden flag on every target of one registered group.
     */
    public void forbidTargetAnim(View view, boolean isForbid) {
        if(view == null || !mTargetInformation.containsKey(view)) {
            LogUtils.e("forbidTargetAnim update targets origin transX failed, illegal params!");
            return;
        }
        LogUtils.d("forbidTargetAnim update target origin translationX = " + view);
        List<TargetView> targetViews = mTargetInformation.get(view);
        if(targetViews == null || targetViews.isEmpty()) {
            LogUtils.i("forbidTargetAnim " + "The collection of " + mTargetInformation
                    + " is empty!");
            return;
        }
        for(TargetView targetView : targetViews) {
            targetView.setForbidAnim(isForbid);
        }
    }


    /**
     * The flag is inverted: enableAnimation true passes autoTranslate false, and false passes
     * true.
     */
    public void updateTargetsPosition(View view, boolean enableAnimation) {
        if(view == null || !mTargetInformation.containsKey(view)) {
            LogUtils.e("update targets position failed, illegal params!");
            return;
        }
        LogUtils.i("update targets position = " + view + ", hide = " +
                enableAnimation);
        computePosition(MSG_TARGETS, view, !enableAnimation);
    }

    /**
     * CoordinateUtils refreshes the stored entry for the title first. Then its positions are
     * recomputed with autoTranslate true. There is no registration check here.
     */
    public void updateVivoTitleView(View view) {
        CoordinateUtils.updateVivoTitleView(view, mTargetInformation);
        computePosition(MSG_TARGETS, view, true);
    }

    public void updateVToolbar(View view) {
        CoordinateUtils.updateVToolbar(view, mTargetInformation);
        computePosition(MSG_TARGETS, view, true);
    }

    public void updateNavigationTitle(View view) {
        CoordinateUtils.updateNavigationTitle(view, mTargetInformation);
        computePosition(MSG_TARGETS, view, true);
    }

    /**
     * Decor-mode setup. It must run after a non-null hover view is set, because mHoverView is
     * dereferenced. A null decor only clears mDecor and registers nothing.
     */
    public void setDecor(ViewGroup decor) {
        mDecor = decor;
        if (mDecor == null) {
            return;
        }
        // From now on, every layout pass of the window schedules doComputePosition.
        mDecor.getViewTreeObserver().addOnGlobalLayoutListener(mPositionChangeListener);
        mDecorOverlay = mDecor.getOverlay();

        mHoverView.setDecor(mDecor);

        // Replaces any helper set earlier through setTargetView with a MultiFollowHelper.
        mTargetHelper = new MultiFollowHelper();
        mTargetHelper.setOnAnimationEndListener(new TargetEventHelper.OnTargetAnimationEndListener() {
            @Override
            public void onActionUpEnd() {
                // After the up animation ends, the touched group is recomputed first so that
                // checkPosition sees its refreshed coordinates.
                updateCurrentScene();
                checkPosition();
            }

            @Override
            public void onActionDownEnd() {
            }
        });
    }

    /**
     * Recomputes only the group whose key is the parent of mCurrentTarget. It does nothing when
     * that parent is missing or no longer registered.
     */
    private void updateCurrentScene() {
        if ( mCurrentTarget == null) {
            return;
        }
        View parent = mCurrentTarget.getParent();
        if (parent == null || !mTargetInformation.containsKey(parent)) {
            return;
        }
        List<TargetView> targets = mTargetInformation.get(parent);
        if (targets == null) {
            return;
        }
        computePosition(MSG_TARGETS, parent, true);
    }

    /**
     * Parent-mode setup. It wraps either the explicit list or every current child of mParent,
     * installs a FollowHelper and starts listening for layouts. With a null parent it does
     * nothing.
     */
    protected void initView() {
        if (mParent == null) {
            return;
        }
        mOverlay = mParent.getOverlay();
        // The explicit list takes priority. Children added to mParent later are not picked up
        // unless setEffectTargets is called.
        if(mEffectView.size() == 0) {
            for (int i = 0; i < mParent.getChildCount(); i++) {
                View child = mParent.getChildAt(i);
                TargetView targetView = new TargetView(child);
                mTargets.add(targetView);
                LogUtils.d("add target = " + child);
            }
        } else {
            for(int i = 0; i < mEffectView.size(); i++) {
                View child = mEffectView.get(i);
                TargetView targetView = new TargetView(child);
                mTargets.add(targetView);
            }
        }
        LogUtils.d("target size = " + mTargets.size());

        mTargetHelper = new FollowHelper();

        mParent.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    /**
     * Synchronous form of doUpdateHoverEffectRegion, useful when the caller cannot wait for the
     * next layout pass.
     */
    public void updateAllTargetsPositionDefault() {
        CoordinateUtils.unitedTargetAxis(mParent, mTargets, mShadowWidth, mShadowHeight);
        updateHoverEffectRegion();
    }

    /**
     * Zero and negative values are ignored, so the previous duration, 150 by default, stays in
     * effect.
     */
    public void setMoveDuration(long duration) {
        if(duration > 0) {
            mMoveDuration = duration;
        }
    }

    /**
     * Replaces the parent-mode targets and applies the stored scale and move coefficients to each
     * new one, then realigns and redraws.
     */
    public void setEffectTargets(List<View> views) {
        // The old targets get their original alpha and translation back before the list is
        // cleared. Otherwise views dropped from the list would stay displaced.
        resetTargetsState();
        mTargets.clear();
        // With a null or empty list, mTargets is left empty and the region is not redrawn.
        if(views == null || views.isEmpty()) {
            return;
        }
        for(View view : views) {
            TargetView targetView = new TargetView(view);
            targetView.setScaleCoefficient(mScaleCoefficient);
            targetView.setMoveCoefficientX(mMoveCoefficientX);
            targetView.setMoveCoefficientY(mMoveCoefficientY);
            mTargets.add(targetView);
        }
        LogUtils.d("add target size = " + mTargets.size());
        CoordinateUtils.unitedTargetAxis(mParent, mTargets, mShadowWidth, mShadowHeight);
        updateHoverEffectRegion();
        checkPosition();
    }

    /**
     * Accepted only when viewGroup is the same object as mParent. Any other group is ignored
     * silently.
     */
    public void setEffectTargets(ViewGroup viewGroup) {
        if(viewGroup != mParent) {
            return;
        }
        List<View> views = new ArrayList<>();
        int count = viewGroup.getChildCount();

        for (int i = 0; i < count; i++) {
            views.add(viewGroup.getChildAt(i));
        }
        setEffectTargets(views);
    }

    /**
     * Writes each target's stored origin alpha and translations back onto its view.
     */
    private void resetTargetsState() {
        for (TargetView view : mTargets) {
            View targetView = view.getTargetView();
            targetView.setAlpha(view.getOriginAlpha());
            targetView.setTranslationX(view.getOriginTranslationX());
            targetView.setTranslationY(view.getOriginTranslationY());
        }
    }

    /**
     * One dp value for all four sides. For example, 12 dp at density 2.0 gives 24 px per side.
     */
    public void setEffectPadding(int padding) {
        paddingStart = paddingTop = paddingEnd = paddingBottom = dpToPx(padding);
    }

    public void setEffectPadding(int paddingStart, int paddingTop, int paddingEnd, int paddingBottom) {
        this.paddingStart = dpToPx(paddingStart);
        this.paddingTop = dpToPx(paddingTop);
        this.paddingEnd = dpToPx(paddingEnd);
        this.paddingBottom = dpToPx(paddingBottom);
    }

    /**
     * Corner radius, stored in pixels.
     */
    public void setEffectRadius(int radius) {
        this.radius = dpToPx(radius);
    }

    public void setEffectDimension(int width, int height) {
        mWidth = dpToPx(width);
        mHeight = dpToPx(height);
    }

    /**
     * The shadow size takes effect at the next unitedTargetAxis call, not immediately.
     */
    public void setShadowDimension(int width, int height) {
        mShadowWidth = dpToPx(width);
        mShadowHeight = dpToPx(height);
    }

    /**
     * Swaps the hover view only. setDecor is what hands the decor to a hover view, so a
     * replacement set afterwards has not received it.
     */
    public void setHoverView(AbsHoverView hoverView) {
        mHoverView = hoverView;
    }

    /**
     * Replaces the follow helper. A later call to setDecor or initView overwrites it again.
     */
    public void setTargetView(TargetEventHelper targetHelper) {
        mTargetHelper = targetHelper;
    }

    /**
     * Applies the same coefficient on both axes and stores it for future targets.
     */
    public void setTargetMoveCoefficient(float coefficient) {
        setTargetMoveCoefficientX(coefficient);
        setTargetMoveCoefficientY(coefficient);
    }

    /**
     * Pairs coefficients with targets by index, up to the shorter length. With five targets and
     * three values, targets 0 to 2 change and 3 and 4 keep theirs. The stored defaults are not
     * updated.
     */
    public void setTargetMoveCoefficient(float[] coefficients) {
        int min = Math.min(mTargets.size(), coefficients.length);
        for (int i = 0; i < min; i++) {
            mTargets.get(i).setMoveCoefficientX(coefficients[i]);
            mTargets.get(i).setMoveCoefficientY(coefficients[i]);
        }
    }

    /**
     * Stored in mScaleCoefficient as well, so targets created later by setEffectTargets start with
     * this value.
     */
    public void setTargetScaleCoefficient(float coefficient) {
        mScaleCoefficient = coefficient;
        for (TargetView view : mTargets) {
            view.setScaleCoefficient(coefficient);
        }
    }

    /**
     * Per-target values by index, up to the shorter length. mScaleCoefficient is not updated, so
     * setEffectTargets later falls back to the scalar value.
     */
    public void setTargetScaleCoefficient(float[] coefficients) {
        int min = Math.min(mTargets.size(), coefficients.length);
        for (int i = 0; i < min; i++) {
            mTargets.get(i).setScaleCoefficient(coefficients[i]);
        }
    }

    /**
     * Stored as well as applied, like the scale setter.
     */
    public void setTargetMoveCoefficientX(float coefficient) {
        mMoveCoefficientX = coefficient;
        for (TargetView view : mTargets) {
            view.setMoveCoefficientX(coefficient);
        }
    }

    public void setTargetMoveCoefficientY(float coefficient) {
        mMoveCoefficientY = coefficient;
        for (TargetView view : mTargets) {
            view.setMoveCoefficientY(coefficient);
        }
    }

    /**
     * Any value of zero or less leaves that coefficient unchanged. The target values are applied
     * to mTargets only and are not stored for future targets.
     */
    public void setMoveCoefficient(float targetCoeX, float targetCoeY, float hoverCoeX,
                                   float hoverCoyY) {
        if (hoverCoeX > 0) {
            mHoverView.setMoveCoefficientX(hoverCoeX);
        }
        if (hoverCoyY > 0) {
            mHoverView.setMoveCoefficientY(hoverCoyY);
        }
        if (targetCoeX > 0) {
            for (TargetView view : mTargets) {
                view.setMoveCoefficientX(targetCoeX);
            }
        }
        if (targetCoeY > 0) {
            for (TargetView view : mTargets) {
                view.setMoveCoefficientY(targetCoeY);
            }
        }
    }

    /**
     * Forwards the color directly to the hover view, which must be set.
     */
    public void setBackgroundColor(int color) {
        mHoverView.setBackgroundColor(color);
    }


    /**
     * The four alpha values are forwarded unchanged. The call is skipped when no hover view is
     * set.
     */
    public void setHoverViewAlpha(float alpha1, float alpha2, float alpha3, float alpha4) {
        if (mHoverView != null) {
            mHoverView.setAlpha(alpha1, alpha2, alpha3, alpha4);
        }
    }

    /**
     * Per-group variant. It applies the four alpha values to each target of one registered key,
     * and does nothing for an unknown key or an empty group.
     */
    public void setHoverViewAlpha(View view, float alpha1, float alpha2, float alpha3, float alpha4) {
        List<TargetView> targetViews = mTargetInformation.get(view);
        if(targetViews == null || targetViews.isEmpty()) {
            return;
        }
        for(TargetView targetView : targetViews) {
            targetView.setHoverViewAlpha(alpha1, alpha2, alpha3, alpha4);
        }
    }

    /**
     * Forwarded to the hover view when one is set.
     */
    public void setUseDarkMode(boolean isUseDarkMode) {
        if (mHoverView != null) {
            mHoverView.setUseDarkMode(isUseDarkMode);
        }
    }

    /**
     * Forwarded to the hover view when one is set.
     */
    public void setUseLightMode(boolean isUseLightMode) {
        if (mHoverView != null) {
            mHoverView.setUseLightMode(isUseLightMode);
        }
    }

    /**
     * Empty in this class. isHover is passed by callers to subclasses that override it.
     */
    public void resetPointer(boolean isHover) {
    }

    /**
     * Unregisters only the listener that belongs to the constructor's mode: the decor listener in
     * decor mode, the parent listener otherwise.
     */
    public void destroy() {
        if (isDecorStyle){
            if (mDecor != null) {
                mDecor.getViewTreeObserver().removeOnGlobalLayoutListener(mPositionChangeListener);
            }
        } else {
            if (mParent != null) {
                mParent.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            }
        }
    }

    /**
     * Returns HOVER_STATE_OUTSIDE until setHoverState is called.
     */
    public int getHoverState() {
        return mHoverState;
    }

    public void setHoverState(@HoverState int hoverState) {
        mHoverState = hoverState;
    }

    /**
     * Called after every position recomputation. Subclasses redraw the effect area from the
     * refreshed coordinates here.
     */
    protected abstract void updateHoverEffectRegion();

    /**
     * Rounds density times dp to the nearest pixel. At density 2.75, 36 dp gives 99 px and 8 dp
     * gives 22 px. It needs a non-null mContext.
     */
    private int dpToPx(int dp) {
        return Math.round(mContext.getResources().getDisplayMetrics().density * dp);
    }

    /**
     * Empty hook, invoked after recomputations, after setEffectTargets and after an up animation
     * ends.
     */
    public void checkPosition(){

    }
}
