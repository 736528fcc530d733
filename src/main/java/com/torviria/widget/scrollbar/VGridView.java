/*
 * A GridView whose column width, column count and horizontal spacing follow a responsive grid
 * rule. The constructor creates a VGridDelegate that acts as the grid container. bindGridRule
 * registers this view as the rule's breakpoint listener and records whether the rule refers to
 * this view's own id. On each breakpoint change, the view resizes its own width and start padding
 * from the span and offset, but only when the rule does not refer to itself. In every case it then
 * derives the child column width from the child span. Configuration changes are passed on to the
 * delegate.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.responsive.GridLayout;
import com.torviria.widget.responsive.IGridContainer;
import com.torviria.widget.responsive.IGridContainerImpl;
import com.torviria.widget.responsive.VGridDelegate;
import com.torviria.widget.responsive.grid.controller.GridRule;
import com.torviria.widget.responsive.grid.option.BreakPointChangeListener;
import com.torviria.widget.responsive.grid.option.GridOp;

public class VGridView extends GridView implements IGridContainerImpl, BreakPointChangeListener {
    private final String tag = "responsive_6.0.1.3";
    private VGridDelegate mVGridDelegate;
    /**
     * True only when the bound rule's reference is "component" and its component id equals this
     * view's id; this decides whether layout posts a breakpoint filter and whether
     * onBreakPointChange leaves width and padding alone.
     */
    private boolean isReferenceSelf;
    private GridLayout mGridLayout;
    private GridRule mGridRule;
    /**
     * Pixel offset last added to the start padding, so the next breakpoint change can remove it
     * before adding its own; starts at 0.
     */
    private int mAppliedOffset;

    public VGridView(Context context) {
        this(context, null);
    }

    public VGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The delegate gets the indent style as its style resource, while the caller's defStyleRes
        // goes only to the GridView superclass.
        mVGridDelegate = new VGridDelegate(this, context, attrs, defStyleAttr,
                R.style.Torviria_VScrollbar_VGridView_Indent);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mVGridDelegate.afterConfigurationChanged(newConfig);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (isReferenceSelf) {
            // Posting defers the filter until after the current layout pass finishes, rather than
            // running it inside onLayout; it is queued on every layout while the rule refers to
            // this view.
            post(new Runnable() {
                @Override
                public void run() {
                    VLogUtils.d(tag, "VGridView: filterBreakPoint.");
                    filterBreakPoint(-2, null, null, null);
                }
            });
        }
    }

    @Override
    public IGridContainer getGridContainer() {
        return mVGridDelegate;
    }

    @Override
    public void bindGridRule(GridRule gridRule) {
        // The listener is registered on the rule before the delegate binds it, and mGridRule is
        // set last, so onBreakPointChange needs this method to have run first.
        gridRule.addBreakPointChangeListener(getBreakPointChangeListener());
        getGridContainer().bindGridRule(gridRule);
        // TextUtils.equals treats a null reference as unequal to "component", so such a rule
        // leaves isReferenceSelf false.
        isReferenceSelf = TextUtils.equals(gridRule.getReference(), "component")
                && gridRule.getReferenceComponentId() == getId();
        mGridRule = gridRule;
    }

    @Override
    public BreakPointChangeListener getBreakPointChangeListener() {
        VLogUtils.d(tag, "getBreakPointChangeListener()");
        return this;
    }

    @Override
    public void onBreakPointChange(GridOp gridOp) {
        // The span is truncated toward zero by the cast, so 2.5 becomes 2.
        int span = (int) gridOp.getGridPair().getSpan();
        int itemWidth = gridOp.getGridLayout().getGridItemWidth();
        int gridSpace = VPixelUtils.dp2Px(gridOp.getGridLayout().getGridSpace());
        int gridMargin = VPixelUtils.dp2Px(gridOp.getGridLayout().getGridMargins());
        int level = gridOp.getBreakPoint().getLevel();
        int offset = gridOp.getGridPair().getOffset();
        // An offset smaller than the breakpoint's column count is taken as a column count and
        // turned into pixels; for example offset 2, 12 columns and item width 80 give 160. A
        // larger offset is used as pixels unchanged. The item width here is the value before it is
        // recalculated below.
        if (offset < gridOp.getBreakPoint().getColumn()) {
            offset *= itemWidth;
        }

        // The first GridOp whose breakpoint level matches replaces the dp-converted margin with
        // that breakpoint's margin, which is used without dp conversion; with no match the
        // converted value stays.
        for (GridOp item : mGridRule.getGridOps()) {
            if (level == item.getBreakPoint().getLevel()) {
                gridMargin = item.getBreakPoint().getMargin();
                break;
            }
        }
        mGridLayout = gridOp.getGridLayout();
        mGridLayout.setGridMargins(gridMargin);
        // Item width is recalculated after the margins are set, so it reflects the chosen margin.
        itemWidth = mGridLayout.calculateGridItemWidth(gridOp.getGridLayout().getWindowWidth());
        if (!isReferenceSelf) {
            // The width covers span items plus the gutters between them; span 4, item 100 and
            // space 16 give 4*100 + 3*16 = 448.
            int width = span * itemWidth + (span - 1) * gridSpace;
            // Only margin layout params get the new width; any other params type keeps its width.
            if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) getLayoutParams();
                mlp.width = width;
                setLayoutParams(mlp);
            }
            // The offset applied by the previous call is taken off before the new offset is added,
            // so the start padding carries only the latest offset.
            setPaddingRelative(getPaddingStart() - mAppliedOffset + offset, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
            mAppliedOffset = offset;
        }

        float childSpan = gridOp.getGridChild().getChildSpan(); // 子组件占有的列数
        float childColumn = gridOp.getGridChild().getChildColumn(); // 子组件可以放置的列数
        int childGutter = gridOp.getGridChild().getChildGutter();
        int wholeChildSpan = (int) childSpan;
        // Whole columns and their inner gutters come first, then the fractional part of the span
        // adds that fraction of one item. For example, span 2.5, item 100 and space 16 give 200 +
        // 16 + 50 = 266.
        float childWidth = wholeChildSpan * itemWidth;
        if (wholeChildSpan > 1) {
            childWidth += (wholeChildSpan - 1) * gridSpace;
        }
        childWidth += (childSpan - wholeChildSpan) * itemWidth;
        // When the child span exceeds the breakpoint's column count, the span value itself becomes
        // the width.
        if (childSpan > gridOp.getBreakPoint().getColumn()) {
            childWidth = childSpan;
        }
        // Width and column count are rounded to the nearest integer; the gutter is converted from
        // dp.
        setColumnWidth(Math.round(childWidth));
        setNumColumns(Math.round(childColumn));
        setHorizontalSpacing(VPixelUtils.dp2Px(childGutter));
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(tag, "onBreakPointChange:"
                    + " isReferenceSelf=" + isReferenceSelf
                    + " span=" + span
                    + " itemWidth=" + itemWidth
                    + " gridSpace=" + gridSpace
                    + " gridMargin=" + gridMargin
                    + " level=" + level
                    + " offset=" + offset
                    + " gridMargin=" + gridMargin
                    + " childSpan=" + childSpan
                    + " childWidth=" + childWidth
                    + " childColumn=" + childColumn
                    + " childGutter=" + childGutter
            );
        }
    }
}
