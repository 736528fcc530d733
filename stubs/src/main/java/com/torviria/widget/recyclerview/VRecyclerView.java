package com.torviria.widget.recyclerview;

// Stand-in for the UI library's VRecyclerView: a RecyclerView whose side padding follows the
// library's grid indent, kept by the given responsive VGridDelegate.

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.responsive.VGridDelegate;

public class VRecyclerView extends RecyclerView {
    private final VGridDelegate mGridDelegate;

    public VRecyclerView(Context context) {
        this(context, null);
    }

    public VRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.recyclerview.R.attr.recyclerViewStyle);
    }

    public VRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGridDelegate = new VGridDelegate(this, context, attrs, defStyleAttr, 0);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mGridDelegate.afterConfigurationChanged(newConfig);
    }

    public boolean isSystemIndentSupport() {
        return mGridDelegate.isSystemIndentSupport();
    }

    public void setGridIndent(boolean gridIndent) {
        mGridDelegate.setGridIndent(gridIndent);
    }
}
