/*
 * Lets hot seat items be dragged up or down only, and passes each move to the adapter when the
 * adapter implements OnSideDockHotSeatItemMoveListener. onMove passes along swaps between holders
 * of the same view type. clearView reports the end of a drag's cleanup. onSelectedChanged reports
 * a finger lift through onItemUp. That last call relies on the RecyclerView cached in
 * getMovementFlags, so it does nothing before the first call there.
 */
package com.vivo.sidedockplugin.view;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.card.common.utils.LogUtils;

/**
 * <p>侧边栏热区拖拽callback</p>
 **/
public class SideDockItemDragHelperCallback extends ItemTouchHelper.Callback {

    private static final String TAG = "SideDockItemDragHelperCallback";

    private RecyclerView mRecyclerView = null;

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        LogUtils.d(TAG, "getMovementFlags");
        // Cached because onSelectedChanged receives no RecyclerView. It is refreshed again in
        // clearView.
        mRecyclerView = recyclerView;
        // Drag works in both vertical directions. The swipe flags are zero, so no swipe direction
        // is allowed.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press drag off, a drag starts only when the owner calls startDrag on the
        // ItemTouchHelper.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        LogUtils.d(TAG, "onMove");
        // Returning false blocks the move, so an item only trades places with holders of the same
        // view type.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // True is returned even when the adapter is not a listener. In that case nothing is
        // reordered.
        if (recyclerView.getAdapter() instanceof OnSideDockHotSeatItemMoveListener) {
            OnSideDockHotSeatItemMoveListener iItemTouchListener = (OnSideDockHotSeatItemMoveListener) recyclerView.getAdapter();
            iItemTouchListener.onItemMove(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        LogUtils.d(TAG, "onSwiped");
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // mRecyclerView stays null until the first getMovementFlags call, and then the listener is
        // skipped.
        if (null != mRecyclerView && mRecyclerView.getAdapter() instanceof OnSideDockHotSeatItemMoveListener) {
            OnSideDockHotSeatItemMoveListener onSideDockHotSeatItemMoveListener = (OnSideDockHotSeatItemMoveListener) mRecyclerView.getAdapter();
            // Only the change to IDLE, when the item is released, triggers onItemUp. The start of
            // a drag does not.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                onSideDockHotSeatItemMoveListener.onItemUp();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getAdapter() instanceof OnSideDockHotSeatItemMoveListener) {
            OnSideDockHotSeatItemMoveListener onSideDockHotSeatItemMoveListener = (OnSideDockHotSeatItemMoveListener) recyclerView.getAdapter();
            onSideDockHotSeatItemMoveListener.onClearView();
        }
        // Keep the view cached so onSelectedChanged can still notify the listener when the drag
        // ends after this.
        mRecyclerView = recyclerView;
        super.clearView(recyclerView, viewHolder);
    }
}
