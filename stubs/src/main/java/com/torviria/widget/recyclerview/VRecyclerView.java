package com.torviria.widget.recyclerview;

// Stand-in for the UI library's VRecyclerView: a RecyclerView whose side padding follows the
// library's grid indent (VGridDelegate) when grid indent is on.

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class VRecyclerView extends RecyclerView {
    private boolean mGridIndent;

    public VRecyclerView(Context context) {
        this(context, null);
    }

    public VRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.recyclerview.R.attr.recyclerViewStyle);
    }

    public VRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isSystemIndentSupport() {
        return false;
    }

    public void setGridIndent(boolean gridIndent) {
        mGridIndent = gridIndent;
    }
}
