/*
 * Controls drag-to-reorder for a RecyclerView of cards. Swiping and long-press drag are both off,
 * so a drag starts only when the host calls startDrag on the ItemTouchHelper. Grid layouts can
 * move items in four directions, and other layouts only up and down. Each move between items of
 * the same view type goes to the adapter when it implements OnItemMoveListener, and the adapter is
 * where the data order changes. When a drag begins, onSelectedChanged lifts the item and fades out
 * its tv_set child; when it ends, clearView scales the item back, fades tv_set in and rebinds the
 * list.
 */
package com.vivo.card.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.vivo.supercard.R;

public class CardItemDragHelperCallback extends ItemTouchHelper.Callback {
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int dragFlags;

        // Both grid managers lay items out in rows and columns, so horizontal neighbours are valid
        // targets; any other manager is treated as a vertical list.
        if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // Swipe flags are zero, matching isItemViewSwipeEnabled returning false.
        return makeMovementFlags(dragFlags, 0);
    }

    /**
     * 拖动时回调
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;//不同类型的不允许换位置
        }
        if (recyclerView.getAdapter() instanceof OnItemMoveListener) {//实现某个接口，如果时自己的Adapter必然能转成自己内部定义的接口(不做保护可能导致崩溃)
            ((OnItemMoveListener) recyclerView.getAdapter()).onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        // Returns true even when the adapter is not an OnItemMoveListener, in which case nothing
        // was reordered.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    /**
     * 手指松开时恢复View状态
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setBackgroundColor(0);
        // Starts at 1.1, the scale that onSelectedChanged ends on, so the item shrinks from its
        // lifted size back to normal over 250 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(1.1f, 1.0f);
        animator.setDuration(250);
        animator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                viewHolder.itemView.setScaleX(value);
                viewHolder.itemView.setScaleY(value);
            }
        });
        animator.start();

        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        alphaAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
        alphaAnimator.setDuration(167);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Each item view must contain R.id.tv_set, because findViewById here has no null
                // check.
                viewHolder.itemView.findViewById(R.id.tv_set).setAlpha(value);
            }
        });
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // tv_set was made INVISIBLE at the end of the drag-start fade, so it has to be
                // visible again before its alpha rises from 0.
                viewHolder.itemView.findViewById(R.id.tv_set).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        alphaAnimator.start();
        // Rebinds every item after the drop so that each holder shows the order the adapter now
        // holds.
        recyclerView.getAdapter().notifyDataSetChanged();
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Runs for any non-idle state, which is the drag start because swiping is disabled. The
        // return to idle is handled by clearView.
        if ((actionState != ItemTouchHelper.ACTION_STATE_IDLE)) {
            viewHolder.itemView.setBackgroundColor(0);
            // Dips to 0.9 and then rises to 1.1 over 500 ms. The item stays at 1.1 until clearView
            // animates it back.
            ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.9f, 1.1f);
            animator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    viewHolder.itemView.setScaleX(value);
                    viewHolder.itemView.setScaleY(value);
                }
            });
            animator.start();
            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            alphaAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
            alphaAnimator.setDuration(167);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    viewHolder.itemView.findViewById(R.id.tv_set).setAlpha(value);
                }
            });
            alphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The label is hidden only after the 167 ms fade reaches 0, so it fades out
                    // rather than vanishing at once.
                    viewHolder.itemView.findViewById(R.id.tv_set).setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            alphaAnimator.start();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
