package com.torviria.widget.responsive;

// Stand-in for the UI library's IGridContainer: the grid-indent settings of a view, as the given
// VGridDelegate implements them.

import android.content.res.Configuration;
import android.view.View;

import com.torviria.widget.responsive.grid.controller.GridRule;

public interface IGridContainer {
    void resetIndent();

    void setFullColumn(boolean useFullColumn);

    BaseStateManager getBaseStateManager();

    void setCustomResponsiveState(ResponsiveState responsiveState);

    boolean isSystemIndentSupport();

    boolean isGridIndent();

    void setGridIndent(boolean gridIndent);

    boolean isSplitScreen();

    void setSplitScreen(boolean splitScreen);

    void setLeftSplitScreen(boolean leftSplitScreen);

    boolean isLeftSplitScreen();

    int getOffset();

    void setOffset(int offset);

    void setCardStyle(boolean cardStyle);

    boolean isCardStyle();

    void setFoldPageMargin(int flag);

    int getFoldPageMargin();

    int getCustomDefaultIndent();

    void setCustomDefaultIndent(int customDefaultIndent);

    int getIndentType();

    void setIndentType(int indentType);

    void setIndentStyle(int indentStyle);

    ResponsiveState getResponsiveState();

    int getGridIndent();

    void setGridIndentListener(IGridChangeListener gridIndentListener);

    boolean isFullColumnMode();

    void setUseDisplayCutout(boolean useDisplayCutout);

    boolean getIsDisplayCutout();

    int getCalculateBarHeight();

    void refreshViewIndent(View view);

    void refreshViewIndent();

    void bindGridRule(GridRule gridRule);

    GridRule getGridRule();

    boolean filterBreakPoint(int reference, Configuration newConfig, ResponsiveState responsiveState, Object listener);
}
