/*
 * Forwards every VIndentBaseHelper call to one VGridDelegate that it builds from the view and
 * context, and keeps no indent state of its own; getVGridDelegate returns that same delegate
 * object.
 */
package com.torviria.widget.scrollbar;

// Stand-in for the UI library's VIndentHelper: the grid indent of a scroll view, kept by the
// given responsive VGridDelegate.

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.torviria.widget.responsive.VGridDelegate;

public class VIndentHelper implements VIndentBaseHelper {
    private final VGridDelegate mDelegate;

    public VIndentHelper(View view, Context context) {
        mDelegate = new VGridDelegate(view, context, null, 0, 0);
    }

    @Override
    public void afterConfigurationChanged(Configuration newConfig) {
        mDelegate.afterConfigurationChanged(newConfig);
    }

    @Override
    public void setGridIndent(boolean isGridIndent) {
        mDelegate.setGridIndent(isGridIndent);
    }

    @Override
    public boolean isGridIndent() {
        return mDelegate.isGridIndent();
    }

    @Override
    public void setSplitScreen(boolean isSplitScreen) {
        mDelegate.setSplitScreen(isSplitScreen);
    }

    @Override
    public boolean isSplitScreen() {
        return mDelegate.isSplitScreen();
    }

    @Override
    public void setLeftSplitScreen(boolean leftSplitScreen) {
        mDelegate.setLeftSplitScreen(leftSplitScreen);
    }

    @Override
    public boolean isLeftSplitScreen() {
        return mDelegate.isLeftSplitScreen();
    }

    @Override
    public void setCustomDefaultIndent(int indent) {
        mDelegate.setCustomDefaultIndent(indent);
    }

    @Override
    public int getCustomDefaultIndent() {
        return mDelegate.getCustomDefaultIndent();
    }

    @Override
    public void setIndentType(int type) {
        mDelegate.setIndentType(type);
    }

    @Override
    public int getIndentType() {
        return mDelegate.getIndentType();
    }

    @Override
    public int getOffset() {
        return mDelegate.getOffset();
    }

    @Override
    public void setOffset(int offset) {
        mDelegate.setOffset(offset);
    }

    @Override
    public boolean isCardStyle() {
        return mDelegate.isCardStyle();
    }

    @Override
    public void setCardStyle(boolean isCardStyle) {
        mDelegate.setCardStyle(isCardStyle);
    }

    @Override
    public void setFoldPageMargin(int foldPageMargin) {
        mDelegate.setFoldPageMargin(foldPageMargin);
    }

    @Override
    public int getFoldPageMargin() {
        return mDelegate.getFoldPageMargin();
    }

    @Override
    public int getGridIndent() {
        return mDelegate.getGridIndent();
    }

    @Override
    public void resetIndent() {
        mDelegate.resetIndent();
    }

    @Override
    public boolean isSystemIndentSupport() {
        return mDelegate.isSystemIndentSupport();
    }

    @Override
    public Object getVGridDelegate() {
        return mDelegate;
    }
}
