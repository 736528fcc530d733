/*
 * A base adapter that inflates one layout for every item and leaves filling each item to the
 * subclass's onBindView. Each bind sets tap, long-press and touch listeners on the item. These
 * pass the item's position at event time to the CoolOnItemClickListener, if one is set.
 */
package com.vivo.card.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over one item layout: subclasses fill each item in onBindView; taps, long presses
 * and touches on an item go to the listener set with setOnItemClickListener.
 */
public abstract class CoolCommonRecycleviewAdapter<T> extends RecyclerView.Adapter<CoolRecycleViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    private final int mLayoutId;
    private CoolOnItemClickListener mOnItemClickListener;

    public CoolCommonRecycleviewAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    /**
     * Only swaps the list. The caller must notify the adapter for the shown items to change.
     */
    public void setmDatas(List<T> datas) {
        this.mDatas = datas;
    }

    public void setOnItemClickListener(CoolOnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public CoolRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new CoolRecycleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CoolRecycleViewHolder holder, int position) {
        onBindView(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the event happens, so items that moved since their
                // bind report where they are now. Items being removed (NO_POSITION) are skipped.
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemLongClick(v, pos);
                }
                // Returning false leaves the long press unconsumed. Android then also performs a
                // click on release, so onItemClick can follow onItemLongClick.
                return false;
            }
        });
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onTouch(event, pos);
                }
                // Returning false lets the view go on to its own click and long-press handling
                // after the listener sees the event.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no items.
        return mDatas == null ? 0 : mDatas.size();
    }

    protected abstract void onBindView(CoolRecycleViewHolder holder, int position);
}
