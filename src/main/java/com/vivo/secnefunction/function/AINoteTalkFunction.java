/*
 * Offers the same caption window as AiCaptionHelper but reports support only when the parent's
 * caption checks pass and AppInfoUtils' cached small-V check also passes. Starting simply defers
 * to the parent.
 */
package com.vivo.secnefunction.function;

import android.content.Context;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.sidedockplugin.utils.AppInfoUtils;

public class AINoteTalkFunction extends AiCaptionHelper {

    private static final String TAG = "AINoteTalkFunction";

    private Context mContext;

    public AINoteTalkFunction(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * 需同时支持字幕与小V。
     */
    @Override
    public boolean isSupport() {
        LogUtils.i(TAG, "isSupport," +
                "super value = " + super.isSupport() +
                ",smallV value = " + AppInfoUtils.getInstance(mContext).isSupportSmallVFromCache(mContext));
        // Both conditions must hold, and the parent check runs first, so the small-V lookup in the
        // return is skipped when captions are unsupported.
        return super.isSupport() && AppInfoUtils
                .getInstance(mContext)
                .isSupportSmallVFromCache(mContext);
    }

    @Override
    public void startFunction() {
        super.startFunction();
    }
}
