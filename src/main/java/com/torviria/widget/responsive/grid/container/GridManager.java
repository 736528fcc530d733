/*
 * Keeps one shared manager that ties views to grid rules, builds a GridRule from XML layout
 * attributes, and reapplies the current configuration to bound views after their activity's
 * configuration changes. Binding a view creates a VGridDelegate, stores it in both the delegate
 * list and the view map, records the rule, and adds the view to a lifecycle callback kept per
 * activity and keyed by the activity's identity hash. When that activity's configuration changes,
 * its callback waits briefly and then calls applyConfig for each tracked view, which hands the
 * current Configuration to the view's delegate. filterBreakPoint passes a break-point event to
 * every stored delegate. When an activity is destroyed, its views are unbound and its callback is
 * unregistered; if no bound view remains, the singleton is dropped and the next getInstance builds
 * a fresh manager.
 */
package com.torviria.widget.responsive.grid.container;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.responsive.IGridContainer;
import com.torviria.widget.responsive.IGridContainerImpl;
import com.torviria.widget.responsive.R;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.VGridDelegate;
import com.torviria.widget.responsive.grid.controller.GridRule;
import com.torviria.widget.responsive.grid.option.ViewBreakPointChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The type parameter is the view type used as the key in the rule map and the delegate map, so
 * gridAttrParse and the lifecycle callback cast plain views to it.
 */
public final class GridManager<T extends View> implements IGridContainerImpl {
    private static final String TAG = "GridManager";

    /**
     * Integer codes read from the vGridAdapter attribute; gridAttrParse turns them into the
     * adapter names given to GridRule.Builder, and any unknown code falls back to spring.
     */
    private static final int SPRING = 0;
    private static final int PERMUT = 1;
    private static final int INDENT = 2;
    /**
     * Codes for the vGridReference attribute; any code other than COMPONENT is treated as window.
     */
    private static final int WINDOW = 0;
    private static final int COMPONENT = 1;

    /**
     * Volatile together with the double-checked lock in getInstance, so a thread that sees a
     * non-null value also sees a fully constructed manager.
     */
    private static volatile GridManager sInstance;
    private final ArrayList<VGridDelegate> mVGridDelegates = new ArrayList<>();
    /**
     * Delegate from the most recent bindGridRule call; getGridContainer returns it, so it reflects
     * only the last bound view and is null before any bind or after unbindAll.
     */
    private VGridDelegate mVGridDelegate;
    /**
     * Application-level callback created lazily, once, by initConfigChange through
     * getComponentCallback.
     */
    private WeakComponentCallbacks mComponentCallbacks = null;
    /**
     * One lifecycle callback per activity, keyed by System.identityHashCode of the activity;
     * entries are added by initActivityListener and removed by unbindActivity or
     * cleanupAllCallbacks.
     */
    private final Map<Integer, WeakActivityLifecycleCallbacks> mActivityLifecycleCallbacks = new ConcurrentHashMap<Integer, WeakActivityLifecycleCallbacks>();
    /**
     * Both maps hold views as strong keys; entries leave only through unbind or unbindAll.
     */
    private final Map<T, GridRule> mRuleMap = new ConcurrentHashMap<>();
    private final Map<T, VGridDelegate> mViewDelegateMap = new ConcurrentHashMap<>();

    private GridManager() {

    }

    /**
     * 获取单例
     *
     * @return 返回GridManager
     */
    public static GridManager getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two racing threads from each creating a manager.
        if (sInstance == null) {
            synchronized (GridManager.class) {
                if (sInstance == null) {
                    sInstance = new GridManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public IGridContainer getGridContainer() {
        return mVGridDelegate;
    }

    /**
     * Binds with a ViewBreakPointChangeListener added to the rule.
     */
    public void bindGridRule(T view, GridRule rule) {
        bindGridRule(view, rule, true);
    }

    /**
     * Each call builds a new delegate for the view and makes it the current one for
     * getGridContainer. When add is false, no ViewBreakPointChangeListener is attached to the
     * rule.
     */
    public void bindGridRule(T view, GridRule rule, boolean add) {
        mVGridDelegate = new VGridDelegate(view);
        if (add) {
            rule.addBreakPointChangeListener(new ViewBreakPointChangeListener(view));
        }
        mVGridDelegate.bindGridRule(rule);
        mVGridDelegates.add(mVGridDelegate);
        if (view != null) {
            mViewDelegateMap.put(view, mVGridDelegate);
        }

        if (view != null && rule != null) {
            mRuleMap.put(view, rule);
        }

        // Finds the callback for the activity behind the view's context, registering one the first
        // time that activity is seen; with no Activity behind the context it is null, and the view
        // then gets no reapply on configuration changes.
        WeakActivityLifecycleCallbacks weakActivityLifecycleCallbacks = getActivityCallback(view.getContext());
        if (weakActivityLifecycleCallbacks != null) {
            weakActivityLifecycleCallbacks.addView(view);
        }

        TorviRiaDebugUtils.setTorviRiaDebugUtils(view, false, "GridView");
        TorviRiaDebugUtils.setTorviRiaDebugUtils(view, true, "GridView");


    }


    /**
     * Reads the GridLayout styleable and creates the builder only when the first grid attribute is
     * found, so a view without any grid attribute is left unbound. Every attribute present adds to
     * the same builder, and one rule is bound at the end.
     */
    public void gridAttrParse(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (view == null) {
            return;
        }
        final Context context = view.getContext();

        // This TypedArray must be recycled; that happens at the end, after all attributes are
        // read.
        TypedArray a =
                context.obtainStyledAttributes(
                        attrs, R.styleable.GridLayout, defStyleAttr, defStyleRes);

        GridRule.Builder builder = null;
        if (a.hasValue(R.styleable.GridLayout_vGridAdapter)) {
            builder = new GridRule.Builder();
            // For example, a value of 1 matches PERMUT and sets the adapter to "permut"; a value
            // of 7 hits default and sets "spring".
            int vGridAdapter = a.getInt(R.styleable.GridLayout_vGridAdapter, SPRING);
            switch (vGridAdapter) {
                case PERMUT:
                    builder.adapter("permut");
                    break;
                case INDENT:
                    builder.adapter("indent");
                    break;
                case SPRING:
                default:
                    builder.adapter("spring");
                    break;
            }
        }
        if (a.hasValue(R.styleable.GridLayout_vGridReference)) {
            if (builder == null) {
                builder = new GridRule.Builder();
            }
            int vGridReference = a.getInt(R.styleable.GridLayout_vGridReference, WINDOW);
            switch (vGridReference) {
                case COMPONENT:
                    builder.reference("component");
                    break;
                case WINDOW:
                default:
                    builder.reference("window");
                    break;
            }
        }

        if (a.hasValue(R.styleable.GridLayout_vMinOp)) {
            if (builder == null) {
                builder = new GridRule.Builder();
            }
            // The op attributes point to an array resource whose length picks the builder
            // overload: 1, 2 or 3 entries; any other length sets nothing. A missing resource id of
            // 0 is skipped, but the builder has already been created.
            int id = a.getResourceId(R.styleable.GridLayout_vMinOp, 0);
            if (id != 0) {
                int otherOffset = getOffsetParse(context, id);
                int[] vMinOpConfig = context.getResources().getIntArray(id);
                switch (vMinOpConfig.length) {
                    case 1:
                        builder.minOp(vMinOpConfig[0]);
                        break;
                    case 2:
                        // A dimension entry anywhere in the array replaces the second value. For
                        // example, for an array of a plain 2 and a 12dp entry at density 2,
                        // getOffsetParse returns 24, so minOp(2, 24) is called instead of using
                        // the raw second integer.
                        builder.minOp(vMinOpConfig[0], otherOffset == 0 ? vMinOpConfig[1] : otherOffset);
                        break;
                    case 3:
                        builder.minOp(vMinOpConfig[0], otherOffset == 0 ? vMinOpConfig[1] : otherOffset, vMinOpConfig[2]);
                        break;
                    default:
                        break;
                }
            }
        }
        // Parsed the same way as vMinOp, including the dimension override of the second value, but
        // feeds smallOp.
        if (a.hasValue(R.styleable.GridLayout_vSmallOp)) {
            if (builder == null) {
                builder = new GridRule.Builder();
            }
            int id = a.getResourceId(R.styleable.GridLayout_vSmallOp, 0);
            if (id != 0) {
                int otherOffset = getOffsetParse(context, id);
                int[] vSmallOpConfig = context.getResources().getIntArray(id);
                switch (vSmallOpConfig.length) {
                    case 1:
                        builder.smallOp(vSmallOpConfig[0]);
                        break;
                    case 2:
                        builder.smallOp(vSmallOpConfig[0], otherOffset == 0 ? vSmallOpConfig[1] : otherOffset);
                        break;
                    case 3:
                        builder.smallOp(vSmallOpConfig[0], otherOffset == 0 ? vSmallOpConfig[1] : otherOffset, vSmallOpConfig[2]);
                        break;
                    default:
                        break;
                }
            }
        }

        // Same parsing as vMinOp, feeding mediumOp.
        if (a.hasValue(R.styleable.GridLayout_vMediumOp)) {
            if (builder == null) {
                builder = new GridRule.Builder();
            }

            int id = a.getResourceId(R.styleable.GridLayout_vMediumOp, 0);
            if (id != 0) {
                int otherOffset = getOffsetParse(context, id);
                int[] vMediumOpConfig = context.getResources().getIntArray(id);
                switch (vMediumOpConfig.length) {
                    case 1:
                        builder.mediumOp(vMediumOpConfig[0]);
                        break;
                    case 2:
                        builder.mediumOp(vMediumOpConfig[0], otherOffset == 0 ? vMediumOpConfig[1] : otherOffset);
                        break;
                    case 3:
                        builder.mediumOp(vMediumOpConfig[0], otherOffset == 0 ? vMediumOpConfig[1] : otherOffset, vMediumOpConfig[2]);
                        break;
                    default:
                        break;
                }
            }
        }

        // Same parsing as vMinOp, feeding largeOp.
        if (a.hasValue(R.styleable.GridLayout_vLargeOp)) {
            if (builder == null) {
                builder = new GridRule.Builder();
            }

            int id = a.getResourceId(R.styleable.GridLayout_vLargeOp, 0);
            if (id != 0) {
                int otherOffset = getOffsetParse(context, id);
                int[] vLargeOpConfig = context.getResources().getIntArray(id);
                switch (vLargeOpConfig.length) {
                    case 1:
                        builder.largeOp(vLargeOpConfig[0]);
                        break;
                    case 2:
                        builder.largeOp(vLargeOpConfig[0], otherOffset == 0 ? vLargeOpConfig[1] : otherOffset);
                        break;
                    case 3:
                        builder.largeOp(vLargeOpConfig[0], otherOffset == 0 ? vLargeOpConfig[1] : otherOffset, vLargeOpConfig[2]);
                        break;
                    default:
                        break;
                }
            }
        }

        // Same parsing as vMinOp, feeding maxOp.
        if (a.hasValue(R.styleable.GridLayout_vMaxOp)) {
            if (builder == null) {
                builder = new GridRule.Builder();
            }

            int id = a.getResourceId(R.styleable.GridLayout_vMaxOp, 0);
            if (id != 0) {
                int otherOffset = getOffsetParse(context, id);
                int[] vMaxOpConfig = context.getResources().getIntArray(id);
                switch (vMaxOpConfig.length) {
                    case 1:
                        builder.maxOp(vMaxOpConfig[0]);
                        break;
                    case 2:
                        builder.maxOp(vMaxOpConfig[0], otherOffset == 0 ? vMaxOpConfig[1] : otherOffset);
                        break;
                    case 3:
                        builder.maxOp(vMaxOpConfig[0], otherOffset == 0 ? vMaxOpConfig[1] : otherOffset, vMaxOpConfig[2]);
                        break;
                    default:
                        break;
                }
            }
        }

        // Column arrays are accepted only with 3 or 5 entries; other lengths leave the columns
        // unset. No dimension override applies here.
        if (a.hasValue(R.styleable.GridLayout_vGridColumn)) {
            if (builder == null) {
                builder = new GridRule.Builder();
            }

            int id = a.getResourceId(R.styleable.GridLayout_vGridColumn, 0);
            if (id != 0) {
                int[] column = context.getResources().getIntArray(id);
                switch (column.length) {
                    case 3:
                        builder.column(column[0], column[1], column[2]);
                        break;
                    case 5:
                        builder.column(column[0], column[1], column[2], column[3], column[4]);
                        break;
                    default:
                        break;
                }
            }
        }
        // Gutter arrays follow the same 3-or-5 rule as columns.
        if (a.hasValue(R.styleable.GridLayout_vGridGutter)) {
            if (builder == null) {
                builder = new GridRule.Builder();
            }

            int id = a.getResourceId(R.styleable.GridLayout_vGridGutter, 0);
            if (id != 0) {
                int[] gutter = context.getResources().getIntArray(id);
                switch (gutter.length) {
                    case 3:
                        builder.gutter(gutter[0], gutter[1], gutter[2]);
                        break;
                    case 5:
                        builder.gutter(gutter[0], gutter[1], gutter[2], gutter[3], gutter[4]);
                        break;
                    default:
                        break;
                }
            }
        }
        // Margin arrays follow the same 3-or-5 rule as columns.
        if (a.hasValue(R.styleable.GridLayout_vGridMargin)) {
            if (builder == null) {
                builder = new GridRule.Builder();
            }

            int id = a.getResourceId(R.styleable.GridLayout_vGridMargin, 0);
            if (id != 0) {
                int[] margin = context.getResources().getIntArray(id);
                switch (margin.length) {
                    case 3:
                        builder.margin(margin[0], margin[1], margin[2]);
                        break;
                    case 5:
                        builder.margin(margin[0], margin[1], margin[2], margin[3], margin[4]);
                        break;
                    default:
                        break;
                }
            }
        }

        // Recycled before binding, since the builder already holds every value it needs as plain
        // ints.
        a.recycle();
        if (builder != null) {
            // Unchecked cast: the view passed in must really be a T for the maps to stay
            // consistent.
            bindGridRule((T) view, builder.build());
        }
    }

    /**
     * Scans every entry of the array resource and keeps the pixel offset of the last dimension
     * entry; it returns 0 when there is none. A dimension that resolves to 0 px therefore looks
     * the same as no dimension, and the caller then keeps the raw second value.
     */
    private int getOffsetParse(Context context, int configId) {
        int otherOffset = 0;
        if (configId != 0) {
            TypedArray typedArray = context.getResources().obtainTypedArray(configId);
            int typedArrayLength = typedArray.length();
            for (int i = 0; i < typedArrayLength; ++i) {
                int type = typedArray.getType(i);
                switch (type) {
                    case TypedValue.TYPE_DIMENSION:
                        otherOffset = typedArray.getDimensionPixelOffset(i, 0);
                        break;
                    case TypedValue.TYPE_STRING:
                    case TypedValue.TYPE_REFERENCE:
                    default:
                        break;
                }
            }
            // Recycled after the scan, because obtainTypedArray hands out an array that must be
            // recycled.
            typedArray.recycle();
        }
        return otherOffset;
    }


    /**
     * The delegate is read from the map before the map entry is removed, so the list removal can
     * still find it. Unbinding a view that was never bound leaves the maps unchanged.
     */
    public void unbind(T view) {
        if (view != null) {
            mRuleMap.remove(view);
            VGridDelegate remove = mViewDelegateMap.get(view);
            mVGridDelegates.remove(remove);
            mViewDelegateMap.remove(view);
            // getActivityCallback may register a new callback for the activity if it has none yet.
            final WeakActivityLifecycleCallbacks weakActivityLifecycleCallbacks = getActivityCallback(view.getContext());
            if (weakActivityLifecycleCallbacks != null) {
                weakActivityLifecycleCallbacks.removeView(view);
            }
        }

    }

    /**
     * Clears every map and list, empties and drops all activity callbacks, and nulls the
     * singleton, so the next getInstance returns a new, empty manager.
     */
    public void unbindAll() {
        synchronized (mRuleMap) {
            mRuleMap.clear();
        }
        synchronized (mViewDelegateMap) {
            mViewDelegateMap.clear();
        }
        synchronized (mVGridDelegates) {
            mVGridDelegates.clear();
        }

        cleanupAllCallbacks();
        mVGridDelegate = null;
        sInstance = null;
    }

    /**
     * Works on a snapshot copy so the loop does not depend on removals made during it; each
     * callback's view set is emptied and its entry dropped.
     */
    public void cleanupAllCallbacks() {
        ConcurrentHashMap<Integer, WeakActivityLifecycleCallbacks> activityCallbacksCopy = new ConcurrentHashMap<>(mActivityLifecycleCallbacks);
        Iterator<Map.Entry<Integer, WeakActivityLifecycleCallbacks>> iterator = activityCallbacksCopy.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, WeakActivityLifecycleCallbacks> entry = iterator.next();
            int activityId = entry.getKey();
            WeakActivityLifecycleCallbacks callbacks = entry.getValue();
            if (callbacks != null) {
                callbacks.clearView();
            }
            // 从原始映射中移除
            mActivityLifecycleCallbacks.remove(activityId);
        }
        // This final clear also catches entries added to the live map while the loop was running.
        mActivityLifecycleCallbacks.clear();
    }

    /**
     * The key is computed before the null check; System.identityHashCode(null) is 0, so a null
     * activity removes only an entry under key 0.
     */
    public void unbindActivity(Activity activity) {
        int activityId = System.identityHashCode(activity);
        VLogUtils.d(TAG, "unbindActivity activity=" + activity + ",activityId=" + activityId);
        WeakActivityLifecycleCallbacks callbacks = mActivityLifecycleCallbacks.get(activityId);
        if (activity != null) {
            activity.unregisterActivityLifecycleCallbacks(callbacks);
        }
        mActivityLifecycleCallbacks.remove(activityId);

    }

    /**
     * Returns null for a view that is not bound.
     */
    public GridRule getGridRule(T view) {
        return mRuleMap.get(view);
    }

    /**
     * Forwards the event to every stored delegate in bind order and returns true whatever the
     * delegates do.
     */
    @Override
    public boolean filterBreakPoint(int breakPointBitMap, Configuration newConfig, ResponsiveState state, Object listener) {
        for (int i = 0; i < mVGridDelegates.size(); i++) {
            VGridDelegate vGridDelegate = mVGridDelegates.get(i);
            if (vGridDelegate != null) {
                vGridDelegate.filterBreakPoint(breakPointBitMap, newConfig, state, listener);
            }
        }
        return true;
    }

    /**
     * Reads the configuration from the view's own resources at call time, so the delayed reapply
     * uses the latest state. Views without a delegate are ignored.
     */
    public void applyConfig(View view) {
        if (view == null) {
            return;
        }
        VGridDelegate vGridDelegate = mViewDelegateMap.get(view);
        if (vGridDelegate != null) {
            Context context = view.getContext();
            Configuration config = context.getResources().getConfiguration();
            vGridDelegate.afterConfigurationChanged(config);
        }
    }

    /**
     * Returns the context itself if it is an Activity; otherwise it walks the ContextWrapper
     * chain, and returns null when no Activity is found.
     */
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return (Activity) getContext((ContextWrapper) context, new HashSet<String>(),
                    context1 -> context1 instanceof Activity);
        }
        return null;
    }

    /**
     * Tests the base context first, then records the wrapper's key and recurses into the base. It
     * returns null when the chain ends at a non-wrapper or reaches a wrapper already visited,
     * which stops cycles.
     */
    private static Context getContext(ContextWrapper contextWrapper,
                                      final Set<String> visited, final Consumer<Context> findMatch) {
        final Context base = contextWrapper.getBaseContext();
        if (findMatch.accept(base)) {
            return base;
        }
        // The key is the class name plus the hex hash code, so two wrappers with the same class
        // and hash count as one visit.
        final String baseKey = getObjKey(contextWrapper);
        if (visited.contains(baseKey)) {
            return null;
        }
        visited.add(baseKey);
        if (base instanceof ContextWrapper) {
            return getContext((ContextWrapper) base, visited, findMatch);
        }
        return null;
    }

    /**
     * Single-method test that getContext uses to decide whether a base context is the one it is
     * looking for.
     */
    interface Consumer<T> {

        boolean accept(T data);
    }

    /**
     * Returns an empty string for null, so every null lookup shares one key.
     */
    private static String getObjKey(final Object obj) {
        if (obj != null) {
            return obj.getClass().getName() + "@" + Integer.toHexString(obj.hashCode());
        }
        return "";
    }

    /**
     * Application-wide configuration callback. Its view set is backed by a WeakHashMap, so views
     * can be garbage-collected without being removed first.
     */
    private static final class WeakComponentCallbacks implements ComponentCallbacks {
        private final Set<View> viewCollections = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        /**
         * Reapplies the current configuration to every view still in the set when run.
         */
        private final Runnable configRun = new Runnable() {
            @Override
            public void run() {
                final Set<View> viewSet = viewCollections;
                for (View view : viewSet) {
                    if (view != null) {
                        getInstance().applyConfig(view);
                    }
                }
            }
        };

        WeakComponentCallbacks() {

        }

        void addView(View view) {
            viewCollections.add(view);
        }

        void removeView(View view) {
            viewCollections.remove(view);
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            // Removing the pending run before posting coalesces a burst of changes: three changes
            // 40 ms apart lead to a single pass, 100 ms after the last one.
            mainHandler.removeCallbacks(configRun);
            mainHandler.postDelayed(configRun, 100);
        }

        @Override
        public void onLowMemory() {
        }
    }

    /**
     * Non-static, so it can call unbind, unbindActivity and unbindAll on the enclosing manager and
     * read its delegate map.
     */
    public class WeakActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        private static final String TAG = "WeakActivityLifecycleCallbacks";
        /**
         * Weak set of views tracked for this activity; a view that has been garbage-collected
         * leaves it without an explicit removal.
         */
        private final Set<View> viewCollections = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        private final Runnable configRun = new Runnable() {
            @Override
            public void run() {
                final Set<View> viewSet = viewCollections;
                for (View view : viewSet) {
                    if (view != null) {
                        getInstance().applyConfig(view);
                    }
                }
            }
        };

        WeakActivityLifecycleCallbacks() {

        }

        void addView(View view) {
            viewCollections.add(view);
        }

        void removeView(View view) {
            viewCollections.remove(view);
        }

        void clearView() {
            viewCollections.clear();
        }

        @Override
        public void onActivityConfigurationChanged(Activity activity) {
            // Same 100 ms coalescing as the application-level callback, limited to this activity's
            // views.
            mainHandler.removeCallbacks(configRun);
            mainHandler.postDelayed(configRun, 100);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            VLogUtils.d(TAG, "onActivityCreated activity=" + activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            VLogUtils.d(TAG, "onActivityDestroyed activity=" + activity);
            // Unbinds every view tracked for the activity, then unregisters this callback. If no
            // view is bound anywhere afterwards, the whole manager is reset.
            for (View view : new ArrayList<>(viewCollections)) {
                // A copy is iterated because unbind removes the view from this same
                // viewCollections during the loop.
                unbind((T) view);
            }
            unbindActivity(activity);
            // unbindAll also drops the singleton, so later work starts from a new manager.
            if (mViewDelegateMap.isEmpty()) {
                unbindAll();
            }
        }
    }


    /**
     * Registers the application-level callback on first use and returns it, or null if the context
     * was null when it was first needed.
     */
    private WeakComponentCallbacks getComponentCallback(Context context) {
        initConfigChange(context);
        return mComponentCallbacks;
    }

    /**
     * Returns null when the context is null or no Activity is behind it; after
     * initActivityListener it is also null if registration threw.
     */
    private synchronized WeakActivityLifecycleCallbacks getActivityCallback(Context context) {
        if (context == null) {
            return null;
        }
        Activity activity = getActivity(context);
        if (activity == null) {
            return null;
        }
        initActivityListener(activity);
        final int activityId = System.identityHashCode(activity);
        return mActivityLifecycleCallbacks.get(activityId);
    }

    /**
     * The callback field is set before registering, so if registration fails it is not attempted
     * again.
     */
    private synchronized void initConfigChange(Context context) {
        if (mComponentCallbacks == null && context != null) {
            Context applicationContext = context.getApplicationContext();
            mComponentCallbacks = new WeakComponentCallbacks();

            if (applicationContext != null) {
                try {
                    applicationContext.registerComponentCallbacks(mComponentCallbacks);
                } catch (Exception e) {
                    VLogUtils.e("ConfigMonitor", "registerComponentCallbacks error=", e);
                }
            }
        }
    }

    /**
     * Registers at most one callback per activity identity hash. The map entry is added only after
     * registration succeeds, so a failure leaves no entry and the next call tries again.
     */
    private synchronized void initActivityListener(Activity activity) {
        if (activity == null) {
            return;
        }
        int activityId = System.identityHashCode(activity);
        if (mActivityLifecycleCallbacks.containsKey(activityId)) {
            return;
        }
        WeakActivityLifecycleCallbacks callbacks = new WeakActivityLifecycleCallbacks();

        if (activity != null) {
            try {
                activity.registerActivityLifecycleCallbacks(callbacks);
                mActivityLifecycleCallbacks.put(activityId, callbacks);
            } catch (Exception e) {
                VLogUtils.e(TAG, "registerActivityLifecycleCallbacks error=", e);
            }
        }

    }

}
