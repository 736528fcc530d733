/*
 * Applies a grid breakpoint change to one View. It reads span, offset, order and the fixed-width
 * flag from the GridOp's pair, converts span and offset to pixels using the grid layout's item
 * width and gap, then sets visibility, layout width and left margin.
 */
package com.torviria.widget.responsive.grid.option;

import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;

public class ViewBreakPointChangeListener implements BreakPointChangeListener {
    private View view;
    private static final String TAG = "ViewBreakPointChangeListener";

    public ViewBreakPointChangeListener(View view) {
        this.view = view;
    }

    @Override
    public void onBreakPointChange(GridOp gridOp) {
        float span = gridOp.getGridPair().getSpan();//跨列
        int gridItemWidth = gridOp.getGridLayout().getGridItemWidth();//每列宽度，如果存在列缝才考虑列缝
        // The grid space is stored in dp and converted here, while the item width is already used
        // as pixels.
        int mGridSpace = VPixelUtils.dp2Px(gridOp.getGridLayout().getGridSpace());//列缝
        boolean mIsFixedWidth = gridOp.getGridPair().isFixedWidth();//不跨列成组件
        int offset = gridOp.getGridPair().getOffset();//偏移数量
        // Only an offset below the breakpoint's column count is scaled by the item width; for
        // example offset 2, item width 80 gives a 160 px margin, while an offset at or above the
        // column count is used unchanged.
        if (offset < gridOp.getBreakPoint().getColumn()) {
            offset = offset * gridItemWidth;//偏移基数
        }
        // An order of exactly 0 leaves the current visibility untouched.
        if (gridOp.getGridPair().getOrder() < 0) {//显示隐藏
            view.setVisibility(View.GONE);
        } else if (gridOp.getGridPair().getOrder() > 0) {
            view.setVisibility(View.VISIBLE);
        }
        if (!mIsFixedWidth) {
            // Span counts columns plus the gaps between them, e.g. span 3, item 80 px, gap 16 px
            // gives 240 + 32 = 272 px; with the fixed-width flag set, span is used as the width
            // directly.
            span = gridItemWidth * span + mGridSpace * (span - 1);
        }
        VLogUtils.d(TAG, view + " gridOp=" + gridOp.toString() + ",mIsFixedWidth=" + mIsFixedWidth + ",width=" + span);
        try {
            // If the view's params are not MarginLayoutParams, or are null, the failure is caught
            // and logged and the view keeps its old size and margin.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.width = (int) span;//设置宽度
            layoutParams.leftMargin = offset;
            view.setLayoutParams(layoutParams);
        } catch (Exception e) {
            VLogUtils.e(TAG, "onBreakPointChange  error：", e);
        }
    }
}
