/*
 * Process-wide expand/collapse flag for the super card, read and reset through static helpers.
 */
package com.vivo.card.utils;

public class CommonCardUtil {
    public static final int CARD_STATE_COLLAPSE = 0;
    public static final int CARD_STATE_EXPAND = 1;
    /**
     * Public and unsynchronized; any value other than 1 reads as collapsed.
     */
    public static int mCardViewState = 0;

    /**
     * 是否展开超级卡片
     */
    public static boolean isCardExpand() {
        return mCardViewState == CARD_STATE_EXPAND;
    }

    public static void resetCardState() {
        mCardViewState = CARD_STATE_COLLAPSE;
    }
}
