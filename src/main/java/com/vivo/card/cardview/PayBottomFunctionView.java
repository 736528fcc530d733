/*
 * Inflates one bottom-bar function item holding a normal icon, a selected icon, a label and a
 * divider, all looked up once in init. Selection is shown by swapping the alpha of the two icons
 * rather than their visibility, so both stay in layout, and the icon views are exposed so callers
 * can animate those alphas themselves. Every constructor funnels into init, so the child
 * references exist as soon as the view is built.
 */
package com.vivo.card.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.supercard.R;

public class PayBottomFunctionView extends FrameLayout {

    private Context mContext;
    private View mRootView;

    private ImageView mFuncImg;
    private ImageView mFuncImgSel;
    private TextView mFuncText;
    private View mDivideLine;

    public PayBottomFunctionView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PayBottomFunctionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayBottomFunctionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PayBottomFunctionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // inflate attaches the layout to this frame and returns this frame as the root, so the
        // children are found beneath it.
        mRootView = inflate(mContext, R.layout.item_pay_bottom_view, this);

        mFuncImg = mRootView.findViewById(R.id.item_img_func);
        mFuncImgSel = mRootView.findViewById(R.id.item_img_func_sel);
        mFuncText = mRootView.findViewById(R.id.item_tv_func);
        mDivideLine = mRootView.findViewById(R.id.divide_line);
    }

    /**
     * Both images are set independently; a null child only skips its own resource.
     */
    public void setFunctionImg(int imgRes, int imgSelRes) {
        if (mFuncImg != null) {
            mFuncImg.setImageResource(imgRes);
        }
        if (mFuncImgSel != null) {
            mFuncImgSel.setImageResource(imgSelRes);
        }
    }

    public void setFunctionText(String text) {
        mFuncText.setText(text);
    }

    /**
     * Exactly one icon is opaque: true shows the selected icon, false shows the normal one.
     */
    public void showSelImg(boolean show) {
        if (show) {
            if (mFuncImgSel != null) {
                mFuncImgSel.setAlpha(1f);
            }
            if (mFuncImg != null) {
                mFuncImg.setAlpha(0f);
            }
        } else {
            if (mFuncImgSel != null) {
                mFuncImgSel.setAlpha(0f);
            }
            if (mFuncImg != null) {
                mFuncImg.setAlpha(1f);
            }
        }
    }

    public View getNormalImg() {
        return mFuncImg;
    }

    public View getSelImg() {
        return mFuncImgSel;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden divider takes no space.
     */
    public void setDivideLineShow(boolean show) {
        if (show) {
            if (mDivideLine != null) {
                mDivideLine.setVisibility(VISIBLE);
            }
        } else {
            if (mDivideLine != null) {
                mDivideLine.setVisibility(GONE);
            }
        }
    }
}
