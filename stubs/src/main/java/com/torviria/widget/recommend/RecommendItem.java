package com.torviria.widget.recommend;

// Stand-in for the UI library's RecommendItem: one entry (id and text) that VRecommendView lists.

public class RecommendItem {
    private String mRecommendText;
    private int mRecommendId;

    public RecommendItem() {
    }

    public String getRecommendText() {
        return mRecommendText;
    }

    public void setRecommendText(String recommendText) {
        mRecommendText = recommendText;
    }

    public int getRecommendId() {
        return mRecommendId;
    }

    public void setRecommendId(int recommendId) {
        mRecommendId = recommendId;
    }
}
