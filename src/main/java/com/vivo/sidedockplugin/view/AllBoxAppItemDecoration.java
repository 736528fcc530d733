/*
 * Adds horizontal gaps to a grid of app items split by title rows: an app in the first column gets
 * space on its right, one in the last column space on its left. Title views get no offsets;
 * instead their adapter positions are recorded, up to three, and later used when counting spans to
 * find an app's column. resetTitlePosition clears those positions for a fresh pass.
 */
package com.vivo.sidedockplugin.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.sidedockplugin.R;

/**
 * 应用箱分组间距装饰
 */
public class AllBoxAppItemDecoration  extends RecyclerView.ItemDecoration {
    /**
     * Number of grid columns; an app's column is its span total modulo this.
     */
    private int mSpanCount;
    //应用箱title在adaptor中的位置
    private int mFirstTitlePosition = Integer.MAX_VALUE;
    private int mSecondTitlePosition = Integer.MAX_VALUE;
    private int mThirdTitlePosition = Integer.MAX_VALUE;

    private int mSpace;

    public AllBoxAppItemDecoration(Context context, int spanCount) {
        mSpanCount = spanCount;
        mSpace = context.getResources().getDimensionPixelOffset(R.dimen.side_dock_all_box_app_item_space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int viewPosition = parent.getChildAdapterPosition(view);
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
        // Stays -1 for title views, so neither gap branch applies to them.
        int column = -1;
        if (view instanceof SideDockAppView) {
            //应用的实际位置
            int total = getTotalSpanSize(viewPosition, lookup);
            //该应用占第几列
            column = total % mSpanCount;
            LogUtils.i("AllBoxAppItemDecoration","viewPosition = " + viewPosition + "total = " + total + " column = " + column);
        } else {
            //添加的title view 获取title的位置
            if (mFirstTitlePosition == Integer.MAX_VALUE) {
                // Titles are taken in order; a later one is kept only past the previous position,
                // and a fourth is ignored.
                mFirstTitlePosition = viewPosition;
            } else if (viewPosition > mFirstTitlePosition
                    && mSecondTitlePosition == Integer.MAX_VALUE) {
                mSecondTitlePosition = viewPosition;
            } else if (viewPosition > mSecondTitlePosition
                    && mThirdTitlePosition == Integer.MAX_VALUE){
                mThirdTitlePosition = viewPosition;
            }
        }
        //首列向右、末列向左留出间隙
        if (column == 0) {
            // With a span count of 1 every app is in column 0 and gets only the right gap.
            outRect.right = mSpace;
        } else if (column == mSpanCount - 1) {
            outRect.left = mSpace;
        }
    }

    /**
     * 获得该应用的实际位置
     */
    private int getTotalSpanSize(int position, GridLayoutManager.SpanSizeLookup lookup) {
        // Sums span sizes of all earlier items, adding extra spans at the recorded second or third
        // title. Example: 4 columns, second title at 5: (5 - 1) % 4 = 0, so 4 extra spans are
        // added. Unrecorded titles stay at Integer.MAX_VALUE and never match.
        int total = 0;
        for (int j = 0; j < position; j++) {
            total += lookup.getSpanSize(j);
            if (j == mSecondTitlePosition) {
                total += mSpanCount - (j - 1) % mSpanCount;
            } else if (j == mThirdTitlePosition) {
                total += mSpanCount - (j - mSecondTitlePosition - 1) % mSpanCount;
            }
        }
        return total;
    }

    public void resetTitlePosition() {
        mFirstTitlePosition = Integer.MAX_VALUE;
        mSecondTitlePosition = Integer.MAX_VALUE;
        mThirdTitlePosition = Integer.MAX_VALUE;
    }
}
