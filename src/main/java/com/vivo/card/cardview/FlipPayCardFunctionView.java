/*
 * Shows one personalized function as an icon and a label inside a flip card frame. onFinishInflate
 * passes 0 to ReflectionUtils.setNightMode for this view and then looks up the child views, so
 * bindView only works after inflation. bindView turns the bean's name fields into a drawable and a
 * string through CardUtil name lookups.
 */
package com.vivo.card.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.model.CardSetBean;
import com.vivo.card.utils.CardUtil;
import com.vivo.supercard.R;
import com.vivo.widget.hover.utils.ReflectionUtils;

public class FlipPayCardFunctionView extends FrameLayout {

    private static final String TAG = "PayCardFunctionView";

    private static final String FLIP_ICON_PREFIX = "flip_";

    /**
     * 个性化功能的数据
     */
    private CardSetBean.CardBean.FunctionBean mFunctionBean;

    private Context mContext;

    private FrameLayout mRootView;
    private ImageView mBgView;
    private ImageView mFuncImageView;
    private TextView mFuncTextView;

    public FlipPayCardFunctionView(Context context) {
        this(context, null);
    }

    public FlipPayCardFunctionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipPayCardFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ReflectionUtils.setNightMode(this, 0);

        findViews();

    }

    private void findViews() {
        mRootView = findViewById(R.id.root_view);
        mBgView = findViewById(R.id.img_bg);
        mFuncImageView = findViewById(R.id.img_func);
        mFuncTextView = findViewById(R.id.tv_func);
    }

    public void bindView(CardSetBean.CardBean.FunctionBean functionBean) {
        // A null bean is logged and ignored, so the previously bound icon and text stay on screen.
        if (functionBean == null) {
            LogUtils.i(TAG, "bindView functionBean is null!!");
            return;
        }
        mFunctionBean = functionBean;

        // Icon names get the flip_ prefix, so an icon name of scan resolves the drawable named
        // flip_scan; the label uses its name field without a prefix.
        int funcDrawableId = CardUtil.getResIdByName(mContext, FLIP_ICON_PREFIX + functionBean.getIconResId2());
        mFuncImageView.setImageResource(funcDrawableId);
        String funcText = CardUtil.getStringByResName(mContext, functionBean.getNameResId2());
        mFuncTextView.setText(funcText);

    }

}
