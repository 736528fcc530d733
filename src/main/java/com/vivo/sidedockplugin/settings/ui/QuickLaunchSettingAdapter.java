/*
 * Adapts a list of prebuilt Views for a RecyclerView. Because the view type equals the position,
 * onCreateViewHolder receives the index and wraps mData.get(index) at full width and content
 * height. Nothing is bound, since each view already holds its content. refreshData swaps the whole
 * list and redraws everything.
 */
package com.vivo.sidedockplugin.settings.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.card.common.utils.LogUtils;

import java.util.ArrayList;

public class QuickLaunchSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "QuickLaunchSettingAdapter";
    private Context mContext;
    /**
     * The caller's list is stored by reference, so the caller's later changes show up on the next
     * layout.
     */
    private ArrayList<View> mData;

    public QuickLaunchSettingAdapter(Context context, ArrayList<View> data) {
        mContext = context;
        mData = data;
    }

    public void refreshData(ArrayList<View> data) {
        LogUtils.i(TAG, "refreshData");
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.i(TAG, "onCreateViewHolder");
        // each position has its own view type, which is the index of its view
        View itemView = mData.get(viewType);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(params);

        RecyclerView.ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    /**
     * Intentionally empty: the item view was fully built before it reached the adapter.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A unique type per position keeps the RecyclerView from rebinding one item's view at
        // another position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
