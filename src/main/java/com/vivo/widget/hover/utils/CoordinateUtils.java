/*
 * Computes hover rectangles for views. For each TargetView it fills a hot spot and an outer rect.
 * The hot spot is the target's measured-size box relative to a container, and the outer rect is a
 * box of a given size centred on that hot spot. Both are emptied whenever the view or a container
 * is hidden or fully transparent. computeAllTargetsPosition walks a map from key views to
 * TargetView lists, first rebuilding the lists of recognised title bars through the update
 * methods, then passes each visible item to setTargetPosition, which measures against the root's
 * global visible rect; computeTargetsPosition does the same for one key. unitedTargetAxis instead
 * measures children against a parent's window location and takes the outer size as arguments,
 * while isViewCovered and intersectRect decide whether a view sits under interactive siblings.
 */
package com.vivo.widget.hover.utils;

import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.vivo.widget.hover.scene.SegmentScene;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All methods are static and the class has no fields; the only shared data are the map and
 * TargetView objects passed in, which are updated in place.
 */
public class CoordinateUtils {

    /**
     * Unified area, target area and outer edge (typically in a vertical or horizontal list).
     *
     * @param parent   parents, such as ListView、GridView and so on.
     * @param children when item selected, the area enlarged.
     * @param width    outer width, zero keeps the hot spot width.
     * @param height   outer height, zero keeps the hot spot height.
     */
    public static void unitedTargetAxis(ViewGroup parent, List<TargetView> children, int width, int height) {
        // An alpha of exactly zero counts as hidden, like a non-VISIBLE state; every child's hot
        // spot and outer rect are emptied so no area from an earlier pass stays active.
        if (parent.getVisibility() != View.VISIBLE || parent.getAlpha() == 0.0F) {
            for (TargetView child : children) {
                child.getHotSpot().setEmpty();
                child.getOuterRect().setEmpty();
            }
            LogUtils.d("The parent not show!");
            return;
        }

        Rect parentRect = new Rect();
        int[] position = new int[2];
        parent.getLocationInWindow(position);
        // Only the left and top of this rect are used below, as the origin that turns window
        // coordinates into parent-relative ones.
        parentRect.set(position[0], position[1], position[0] + parent.getMeasuredWidth(),
                position[1] + parent.getMeasuredHeight());
        for (TargetView container : children) {
            View child = container.getTargetView();
            // A hidden child is cleared and skipped, while the remaining children are still
            // processed.
            if (child.getVisibility() != View.VISIBLE || child.getAlpha() == 0.0F) {
                container.getHotSpot().setEmpty();
                container.getOuterRect().setEmpty();
                LogUtils.d("The child = " + child + ", not show!");
                continue;
            }

            int[] location = new int[2];
            child.getLocationInWindow(location);

            // Compatible with item zoom in or out.
            int actualWidth = (int) (child.getMeasuredWidth() * child.getScaleX());
            int actualHeight = (int) (child.getMeasuredHeight() * child.getScaleY());
            // The centre adds half the scaled size to the window location; for example, at window
            // (100,200) with measured size 80x40 and scale 1.5, the actual size is 120x60 and the
            // centre is (160,230).
            int centerX = (actualWidth / 2) + location[0];
            int centerY = (actualHeight / 2) + location[1];

            // The hot spot keeps the unscaled measured size around that centre, so for the example
            // above the box is (120,210,200,250).
            int halfTargetWidth = child.getMeasuredWidth() / 2;
            int halfTargetHeight = child.getMeasuredHeight() / 2;
            Rect targetRect = new Rect();
            targetRect.set(centerX - halfTargetWidth, centerY - halfTargetHeight, centerX + halfTargetWidth,
                    centerY + halfTargetHeight);

            // Subtracting the parent's origin makes the box parent-relative; with the parent at
            // (50,100) the example hot spot is (70,110,150,150).
            int left = targetRect.left - parentRect.left;
            int right = targetRect.width() + left;
            int top = targetRect.top - parentRect.top;
            int bottom = targetRect.height() + top;

            // Position relative to parent layout.
            container.setHotSpot(left, top, right, bottom);

            // Private params maybe zero, must check it.
            if (width != 0) {
                // A non-zero width re-centres the outer left and right on the hot spot's centre X:
                // width 96 on the example gives centre 110, so 62..158. Integer halving loses a
                // pixel on odd widths, so 97 also gives 62..158.
                left = container.getHotSpot().centerX() - (width / 2);
                right = container.getHotSpot().centerX() + (width / 2);
            }

            // Private params maybe zero, must check it.
            if (height != 0) {
                // Height works the same way vertically; when either size is zero, that axis of the
                // outer rect equals the hot spot's.
                top = container.getHotSpot().centerY() - (height / 2);
                bottom = container.getHotSpot().centerY() + (height / 2);
            }

            container.setOuterRect(left, top, right, bottom);

            LogUtils.d("parent = " + parent + ", target = " + child + ", hotSpot = "
                    + container.getHotSpot() + ", outer = " + container.getOuterRect());
        }

    }

    /**
     * Compute target areas which will show hover effect and init the position.
     *
     * @param root         the root view.
     * @param key          the key of collection.
     * @param map          the key-value relationship.
     * @param isTopContent the top of window.
     */
    public static void computeTargetsPosition(ViewGroup root, View key, Map<View, List<TargetView>> map, boolean isTopContent) {
        // Check parameters.
        if (root == null || key == null || map == null || map.isEmpty() || !map.containsKey(key)) {
            // Any null argument, an empty map or a key absent from the map ends the call with
            // nothing changed.
            LogUtils.e("Illegal params, can't compute!");
            return;
        }

        // Get the collection.
        List<TargetView> container = map.get(key);
        // Check the collection.
        if (container == null || container.isEmpty()) {
            LogUtils.d("The collection of " + key + " is empty!");
            return;
        }

        // Hidden or not on top: clear all positions.
        if (!isTopContent || root.getVisibility() != View.VISIBLE || root.getAlpha() == 0.0F || !key.isShown()) {
            // Reached when the window is not on top, the root is hidden or transparent, or
            // key.isShown() is false because the key or an ancestor is not visible; every item of
            // this key is cleared.
            for (TargetView target : container) {
                target.getHotSpot().setEmpty();
                target.getOuterRect().setEmpty();
                LogUtils.d(target.getTargetView() + " shouldn't show, reset position!");
            }
            return;
        }

        Rect parentPosition = new Rect();
        // The root's global visible rect is the single origin for every item, so stored positions
        // are relative to the root's visible area in global coordinates.
        root.getGlobalVisibleRect(parentPosition);

        // Both locals are aliases, not copies: results land in the TargetView objects held by the
        // map, and the root rect is only read.
        List<TargetView> fixUpActionList = container;

        Rect decorPosition = parentPosition;

        // Traversal collection.
        int size = fixUpActionList.size();
        LogUtils.d("The collection of key is " + key);
        for (int index = 0; index < size; index++) {
            View actionItem = fixUpActionList.get(index).getTargetView();
            // Items without a view are skipped and keep whatever rectangles they already had.
            if (actionItem == null) {
                continue;
            }
            if (actionItem.getVisibility() != View.VISIBLE || actionItem.getAlpha() == 0.0F) {
                fixUpActionList.get(index).getHotSpot().setEmpty();
                fixUpActionList.get(index).getOuterRect().setEmpty();
                LogUtils.d(actionItem + " not show, reset position!");
                continue;
            }

            // Special BbkTitleView clear the text button to reset position.
            if (ObjectUtils.isBbkTitleView(key) && actionItem instanceof Button && !TextUtils.isEmpty(((Button) actionItem).getText())) {
                fixUpActionList.get(index).getHotSpot().setEmpty();
                fixUpActionList.get(index).getOuterRect().setEmpty();
                LogUtils.d(actionItem + " is text button, reset position!");
                continue;
            }

            // Compute
            setTargetPosition(actionItem, fixUpActionList, index, decorPosition);
        }

        // Puts back the same list instance that was read, so the key's mapping is unchanged.
        map.put(key, container);
    }

    /**
     * Compute target areas which will show hover effect and init the position.
     *
     * @param root         the root view.
     * @param map　　the key-value relationship.
     */
    public static void computeAllTargetsPosition(ViewGroup root, Map<View, List<TargetView>> map) {
        // Check parameters.
        if (root == null || map == null || map.isEmpty()) {
            // Unlike the single-key version there is no top-of-window or key visibility check
            // here; only the root's own state decides whether everything is cleared.
            LogUtils.e("Illegal params, can't compute!");
            return;
        }

        if (root.getVisibility() != View.VISIBLE || root.getAlpha() == 0.0F) {
            // Every list in the map is cleared, skipping null or empty lists and null elements,
            // and then the method returns without positioning anything.
            Iterator iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // Get the collection.
                List<TargetView> containers = (List<TargetView>) entry.getValue();
                // Check the collection.
                if (containers == null || containers.isEmpty()) {
                    LogUtils.i("The collection of " + entry.getKey() + " is empty!");
                    continue;
                }
                for (TargetView target : containers) {
                    if (target == null) {
                        continue;
                    }
                    target.getHotSpot().setEmpty();
                    target.getOuterRect().setEmpty();
                    LogUtils.d(target.getTargetView() + " shouldn't show, reset position!");
                }
            }
            return;
        }

        Rect parentPosition = new Rect();
        // One root rect is taken before the loop and shared by all keys.
        root.getGlobalVisibleRect(parentPosition);

        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            View key = (View) entry.getKey();
            if (key == null) {
                continue;
            }

            // The title-bar lists are rebuilt before the entry's value is read below, so when the
            // key already has a list, the freshly collected buttons are the ones positioned in
            // this same pass.
            if (ObjectUtils.isBbkTitleView(key)) {
                // Bbk title view maybe action menu will be added. !!!
                updateBbkTitleView(key, map);
            }

            if (ObjectUtils.isVivoTitleView(key)) {
                updateVivoTitleView(key, map);
            }

            if (ObjectUtils.isNavigationTitle(key)) {
                updateNavigationTitle(key, map);
            }

            // Get the collection.
            List<TargetView> container = (List<TargetView>) entry.getValue();
            // Check the collection.
            if (container == null || container.isEmpty()) {
                LogUtils.d("The collection of " + key + " is empty!");
                continue;
            }

            List<TargetView> fixUpActionList = container;

            Rect decorPosition = parentPosition;

            // Traversal collection.
            int size = fixUpActionList.size();
            LogUtils.d("The collection of key is " + key);
            for (int index = 0; index < size; index++) {
                TargetView targetView = fixUpActionList.get(index);
                // Unlike computeTargetsPosition, null list elements are tolerated here and
                // skipped.
                if (targetView == null) {
                    continue;
                }

                View actionItem = targetView.getTargetView();
                if (actionItem == null) {
                    continue;
                }

                if (actionItem.getVisibility() != View.VISIBLE || actionItem.getAlpha() == 0.0F) {
                    fixUpActionList.get(index).getHotSpot().setEmpty();
                    fixUpActionList.get(index).getOuterRect().setEmpty();
                    LogUtils.d(actionItem + " not show, reset position!");
                    continue;
                }

                // Special BbkTitleView clear the text button to reset position.
                if (ObjectUtils.isBbkTitleView(key) && actionItem instanceof Button
                        && !TextUtils.isEmpty(((Button) actionItem).getText())) {
                    fixUpActionList.get(index).getHotSpot().setEmpty();
                    fixUpActionList.get(index).getOuterRect().setEmpty();
                    LogUtils.d(actionItem + " is text button, reset position!");
                    continue;
                }

                // Compute view position.
                setTargetPosition(actionItem, fixUpActionList, index, decorPosition);
            }

            // The same list instance is put back under its key.
            map.put(key, container);
        }
    }

    /**
     * Special for the android view, known as BbkTitleView, when action menu item added, it's should update.
     *
     * @param bbkTitle Android BbkTitleView name is BbkTitleView.
     * @param map      The map in the ViewHover.
     */
    public static void updateBbkTitleView(View bbkTitle, Map<View, List<TargetView>> map) {
        // The key must already be in the map; the method only refreshes an existing entry and
        // never adds a new key.
        if (!ObjectUtils.isBbkTitleView(bbkTitle) || !map.containsKey(bbkTitle)) {
            LogUtils.e("Illegal params, can't update BbkTitleView!");
            return;
        }
        ViewGroup titleGroup = (ViewGroup) bbkTitle;
        // Get the collection.
        List<TargetView> container = map.get(bbkTitle);
        // Handler private actions.
        if (container == null) {
            // A key mapped to null gets a new list, which becomes its value through the put at the
            // end.
            container = new ArrayList<>();
        }
        // Always clear then write it.
        container.clear();
        // Child group at index 1.
        ViewGroup back = (ViewGroup) titleGroup.getChildAt(1);
        // Child group at index 2.
        ViewGroup actionMenu = (ViewGroup) titleGroup.getChildAt(2);
        // One SegmentScene instance is shared by every TargetView made in this call. The children
        // at index 1 and 2 were cast to ViewGroup above, and getChildAt gives null when the title
        // has fewer children, which the checks below handle.
        SegmentScene scene = new SegmentScene();
        if (back != null) {
            for (int i = 0; i < back.getChildCount(); i++) {
                View button = back.getChildAt(i);
                // Each direct child becomes a TargetView with fixed sizes of 36, 36 and 8 dp,
                // scale 1.0 and the title group as its container; back-group children come first
                // in the list, then action-menu children.
                container.add(new TargetView(button, dpToPx(36), dpToPx(36),
                        dpToPx(8), 1.0f, scene, titleGroup));
            }
        }
        if (actionMenu != null) {
            for (int i = 0; i < actionMenu.getChildCount(); i++) {
                View action = actionMenu.getChildAt(i);
                container.add(new TargetView(action, dpToPx(36), dpToPx(36),
                        dpToPx(8), 1.0f, scene, titleGroup));
            }
        }

        // Storing the list back is what makes a newly created list the key's value.
        map.put(bbkTitle, container);

        LogUtils.d("Update BbkTitleView = " + bbkTitle + ", size is = " + container.size());
    }

    /**
     * Rebuilds a VivoToolbar key's list from its direct children, listing the image button first
     * and then each child of the action menu.
     */
    public static void updateVivoTitleView(View bbkTitle, Map<View, List<TargetView>> map) {
        if (!ObjectUtils.isVivoTitleView(bbkTitle) || !map.containsKey(bbkTitle)) {
            LogUtils.e("Illegal params, can't update VivoTitleView!");
            return;
        }
        ViewGroup titleGroup = (ViewGroup) bbkTitle;
        // Get the collection.
        List<TargetView> container = map.get(bbkTitle);
        // Handler private actions.
        if (container == null) {
            container = new ArrayList<>();
        }
        // Always clear then write it.
        container.clear();
        SegmentScene scene = new SegmentScene();
        // Get the return button.
        View imageButton = null;
        // Get the action menu item.
        View actionMenu = null;
        // Every child is scanned without stopping, so if several match, the last
        // AppCompatImageButton and the last ActionMenuViewInternal found are the ones used.
        for (int i = 0; i < titleGroup.getChildCount(); i++) {
            // Get the return button.
            View childAt = titleGroup.getChildAt(i);
            if (ObjectUtils.isAppCompatImageButton(childAt)) {
                imageButton = childAt;
            }
            // Get the action menu item.
            if (ObjectUtils.isActionMenuInternal(childAt)) {
                actionMenu = childAt;
            }
        }

        if (imageButton != null) {
            container.add(new TargetView(imageButton, dpToPx(36), dpToPx(36),
                    dpToPx(8), 1.0f, scene, titleGroup));
        }
        // The instanceof test also rejects null, so a title without a menu gets just the button
        // entry, or an empty list when neither was found.
        if (actionMenu instanceof ViewGroup) {
            ViewGroup actionMenuInternal = (ViewGroup) actionMenu;
            int childCount = actionMenuInternal.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View action = actionMenuInternal.getChildAt(i);
                container.add(new TargetView(action, dpToPx(36), dpToPx(36),
                        dpToPx(8), 1.0f, scene, titleGroup));
            }
        }

        map.put(bbkTitle, container);

        LogUtils.d("Update VivoTitleView = " + bbkTitle + ", size is " + container.size());
    }

    /**
     * Same rebuild as updateVivoTitleView, but for a VToolbarInternal key whose menu is matched as
     * VActionMenuViewInternal.
     */
    public static void updateVToolbar(View view, Map<View, List<TargetView>> map) {
        if (!ObjectUtils.isVToolbar(view) || !map.containsKey(view)) {
            LogUtils.e("Illegal params, can't update VToolbar!");
            return;
        }
        ViewGroup titleGroup = (ViewGroup) view;
        // Get the collection.
        List<TargetView> container = map.get(view);
        // Handler private actions.
        if (container == null) {
            container = new ArrayList<>();
        }
        // Always clear then write it.
        container.clear();
        SegmentScene scene = new SegmentScene();
        // Get the return button.
        View imageButton = null;
        // Get the action menu item.
        View actionMenu = null;
        for (int i = 0; i < titleGroup.getChildCount(); i++) {
            // Get the return button.
            View childAt = titleGroup.getChildAt(i);
            if (ObjectUtils.isAppCompatImageButton(childAt)) {
                imageButton = childAt;
            }
            // Get the action menu item.
            if (ObjectUtils.isVActionMenuInternal(childAt)) {
                actionMenu = childAt;
            }
        }

        if (imageButton != null) {
            container.add(new TargetView(imageButton, dpToPx(36), dpToPx(36),
                    dpToPx(8), 1.0f, scene, titleGroup));
        }
        if (actionMenu instanceof ViewGroup) {
            ViewGroup actionMenuInternal = (ViewGroup) actionMenu;
            int childCount = actionMenuInternal.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View action = actionMenuInternal.getChildAt(i);
                container.add(new TargetView(action, dpToPx(36), dpToPx(36),
                        dpToPx(8), 1.0f, scene, titleGroup));
            }
        }

        map.put(view, container);

        LogUtils.d("Update VToolbar = " + view + ", size is " + container.size());
    }

    /**
     * Same rebuild for a side-navigation VToolbar key; the menu is matched as
     * VActionMenuViewLayout, and because that match requires a ViewGroup, the cast below cannot
     * fail.
     */
    public static void updateNavigationTitle(View view, Map<View, List<TargetView>> map) {
        if (!ObjectUtils.isNavigationTitle(view) || !map.containsKey(view)) {
            LogUtils.e("Illegal params, can't update Navigation title!");
            return;
        }
        ViewGroup titleGroup = (ViewGroup) view;
        // Get the collection.
        List<TargetView> container = map.get(view);
        // Handler private actions.
        if (container == null) {
            container = new ArrayList<>();
        }
        // Always clear then write it.
        container.clear();
        SegmentScene scene = new SegmentScene();
        // Get the return button.
        View imageButton = null;
        // Get the action menu item.
        View actionMenu = null;
        for (int i = 0; i < titleGroup.getChildCount(); i++) {
            // Get the return button.
            View childAt = titleGroup.getChildAt(i);
            if (ObjectUtils.isAppCompatImageButton(childAt)) {
                imageButton = childAt;
            }
            // Get the action menu item.
            if (ObjectUtils.isNavigationMenu(childAt)) {
                actionMenu = childAt;
            }
        }

        if (imageButton != null) {
            container.add(new TargetView(imageButton, dpToPx(36), dpToPx(36),
                    dpToPx(8), 1.0f, scene, titleGroup));
        }
        if (actionMenu != null) {
            ViewGroup actionMenuInternal = (ViewGroup) actionMenu;
            int childCount = actionMenuInternal.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View action = actionMenuInternal.getChildAt(i);
                container.add(new TargetView(action, dpToPx(36), dpToPx(36),
                        dpToPx(8), 1.0f, scene, titleGroup));
            }
        }

        map.put(view, container);

        LogUtils.d("Update NavigationTitle = " + view + ",  size is " + container.size());
    }

    /**
     * Convert dp to px.
     *
     * @param dp The dp value.
     * @return the px value.
     */
    private static int dpToPx(int dp) {
        // Uses the system resources' density rather than a particular context's, then rounds; at
        // density 2.75, 36 dp gives 99 px and 8 dp gives 22 px.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * Set target position.
     *
     * @param actionItem leaf node.
     * @param container  leaf collection.
     * @param index      container index.
     * @param parentRect mParent position.
     */
    private static void setTargetPosition(View actionItem, List<TargetView> container, int index, Rect parentRect) {
        final Rect out = new Rect();
        // Only the centre of the visible rect is kept, and the box is rebuilt from the measured
        // size around it; visible (100,300,220,380) with measured 120x80 gives centre (160,340)
        // and the same box.
        actionItem.getGlobalVisibleRect(out);
        // oldOut keeps the unadjusted rect only for the debug log below.
        Rect oldOut = new Rect(out);
        int w = actionItem.getMeasuredWidth() / 2;
        int h = actionItem.getMeasuredHeight() / 2;
        out.set(out.centerX() - w, out.centerY() - h, out.centerX() + w, out.centerY() + h);

        // Position relative to parent layout.
        int left = out.left - parentRect.left;
        // Right and bottom add the full measured size instead of using out, so an odd width such
        // as 121 gives a 121-pixel hot spot although out spans 120.
        int right = actionItem.getMeasuredWidth() + left;
        // With the root rect at (0,200), the example gives left 100, top 100, right 220, bottom
        // 180.
        int top = out.top - parentRect.top;
        int bottom = actionItem.getMeasuredHeight() + top;

        // Each coordinate is clamped to zero on its own, so an item starting above or left of the
        // root origin is cut at that edge, not shifted.
        container.get(index).setHotSpot(Math.max(0, left), Math.max(0, top), Math.max(0, right), Math.max(0, bottom));

        // Private params, maybe zero, must check it.
        int width = container.get(index).getWidth();
        // The outer size comes from the TargetView itself; a zero on an axis leaves that axis
        // equal to the unclamped hot spot values, which are then clamped below.
        int height = container.get(index).getHeight();
        if (width != 0) {
            // The centre uses the unclamped left and right; for the example, width 60 gives centre
            // 160 and outer left and right of 130 and 190.
            int hotSpotCenterX = (right - left) / 2 + left;
            left = hotSpotCenterX - (width / 2);
            right = hotSpotCenterX + (width / 2);
        }

        // Private params, maybe zero, must check it.
        if (height != 0) {
            // Vertical centring works the same way; height 60 on the example gives centre 140 and
            // outer top and bottom of 110 and 170.
            int hotSpotCenterY = (bottom - top) / 2 + top;
            top = hotSpotCenterY - (height / 2);
            bottom = hotSpotCenterY + (height / 2);
        }

        // The outer rect is clamped after centring, so an outer box reaching past the origin loses
        // its negative part and is no longer centred on the hot spot.
        container.get(index).setOuterRect(Math.max(0, left), Math.max(0, top), Math.max(0, right), Math.max(0, bottom));

        // The guard avoids building the long message when debug logging is off.
        if (LogUtils.debugable()) {
            LogUtils.d("index " + index + ", " + actionItem + ", hotSpot = "
                    + container.get(index).getHotSpot() + ", outer = " + container.get(index).getOuterRect()
                    + ", out = " + out + ", decorPosition = " + parentRect + ", oldOut = " + oldOut);
        }
    }

    /**
     * Judgment view is cover.
     *
     * @param target The target view.
     * @return true is cover
     */
    public static boolean isViewCovered(View target) {
        Rect viewRect = new Rect();
        // getGlobalVisibleRect returns false when no part is visible; the view counts as fully
        // visible only if its visible rect is at least its measured size on both axes, so any
        // clipping reports it as covered.
        boolean partVisible = target.getGlobalVisibleRect(viewRect);
        boolean totalHeightVisible = (viewRect.bottom - viewRect.top) >= target.getMeasuredHeight();
        boolean totalWidthVisible = (viewRect.right - viewRect.left) >= target.getMeasuredWidth();
        boolean totalViewVisible = partVisible && totalHeightVisible && totalWidthVisible;
        if (totalViewVisible) {
            Rect currentViewRect = new Rect();
            target.getGlobalVisibleRect(currentViewRect);
            ViewGroup parent;
            View childAt = target;
            // Check target and parent intersect.
            while (childAt.getParent() instanceof ViewGroup) {
                parent = (ViewGroup) childAt.getParent();
                // Any ancestor that is not VISIBLE marks the target covered at once.
                if (parent.getVisibility() != View.VISIBLE) {
                    if (LogUtils.debugable()) {
                        LogUtils.d("parent not visible, target = " + target + ", parent = " + parent);
                    }
                    return true;
                }

                int index = parent.indexOfChild(childAt);
                for (int i = (index + 1); i < parent.getChildCount(); i++) {
                    View brother = parent.getChildAt(i);
                    // Performance priority, younger brother node and has VISIBLE.
                    if (brother == null || brother.getVisibility() == View.VISIBLE) {
                        Rect otherViewRect = new Rect();
                        brother.getGlobalVisibleRect(otherViewRect);
                        // If can be operate view, Otherwise, Hover effect can't show.
                        if (intersectRect(currentViewRect, otherViewRect) && (brother.isClickable()
                                || brother.isLongClickable() || brother.isFocusable())) {
                            if (LogUtils.debugable()) {
                                LogUtils.d("intersect, target = " + target + ", brother = " + brother
                                        + ", viewRect:" + currentViewRect + ", otherViewRect:" + otherViewRect);
                            }
                            return true;
                        }
                    }
                }
                // Moves up one level, so the next pass checks the siblings of this ancestor.
                childAt = parent;
            }

            // A fully visible view with no covering sibling is still reported covered when it is
            // disabled.
            if (target != null && !target.isEnabled()) {
                if (LogUtils.debugable()) {
                    LogUtils.d("isViewCovered, isEnabled false : " + target);
                }
                return true;
            }
            return false;
        } else {
            if (LogUtils.debugable()) {
                LogUtils.d("totalViewVisible false, target = " + target + ", partVisible : " + partVisible
                        + ", totalHeightVisible : " + totalHeightVisible + ", totalWidthVisible : " + totalWidthVisible
                        + ", currentViewRect : " + viewRect + ", view.getMeasuredHeight() : " + target.getMeasuredHeight()
                        + ", view.getMeasuredWidth() : " + target.getMeasuredWidth() + ", view.getTranslationX() : " +
                        target.getTranslationX() + ", view.getTranslationY() : " + target.getTranslationY());
            }
            // Any clipping or complete invisibility reports the view as covered without checking
            // siblings.
            return true;
        }
    }

    /**
     * Judgment rectangle intersects.
     *
     * @param one   target rectangle.
     * @param other resident rectangle(brother).
     * @return true is intersects.
     */
    public static boolean intersectRect(Rect one, Rect other) {
        // Rect.intersects needs a real overlap, so rects that only share an edge fail. The overlap
        // is compared with 30% of the first rect's area only, so swapping the arguments can change
        // the result; for example, a 100x100 target gives 3000, and a 50x60 overlap of 3000
        // returns true.
        if (Rect.intersects(one, other)) {
            Rect result = new Rect(Math.max(one.left, other.left), Math.max(one.top, other.top),
                    Math.min(one.right, other.right), Math.min(one.bottom, other.bottom));
            double oneRectArea = one.width() * one.height() * 0.3;
            int overlapArea = result.width() * result.height();
            if (oneRectArea <= overlapArea) {
                return true;
            }
        }

        return false;
    }
}
