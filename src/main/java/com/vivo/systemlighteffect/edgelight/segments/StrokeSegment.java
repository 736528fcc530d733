/*
 * Abstract base for stroke light segments. init fetches this segment type's shader from the
 * IStrokeSegmentLight, configures the shared paint, and lets the subclass build its canvas node.
 * It then runs onInit and updateColorShader before setting mIsInit. Subclasses check mIsInit, so
 * parameter changes made before init are only stored. With blur on, the colour shader is wrapped
 * in a LightBlurShader that is refreshed before each draw.
 */
package com.vivo.systemlighteffect.edgelight.segments;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Shader;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.bean.StrokeLightParam;
import com.vivo.systemlighteffect.interfaces.IOperationHelper;
import com.vivo.systemlighteffect.interfaces.IStrokeSegmentLight;
import com.vivo.systemlighteffect.shader.LightBlurShader;

public abstract class StrokeSegment {
    public CanvasRender.CanvasNode mColorNode;
    public IStrokeSegmentLight mStrokeLight;
    protected final Paint mPaint = new Paint();
    protected Context mContext;
    protected float mViewWidth;
    protected float mViewHeight;
    protected final StrokeLightParam mParam = new StrokeLightParam();
    protected int mBlurRadius = 12;
    protected float mStrokeWidth = 60;
    protected boolean mIsInit = false;
    protected boolean mIsBlur = false;
    protected LightBlurShader mBlurShader;

    public StrokeSegment(IStrokeSegmentLight strokeLight) {
        mStrokeLight = strokeLight;
    }

    public void init(Context context, boolean g2Style) {
        Shader shader = mStrokeLight.getShader(getSegmentType());
        // Blur applies only when there is a colour shader to wrap; with no shader the paint keeps
        // none.
        if (mIsBlur && shader != null) {
            initBlurShader(context);
        } else if (shader != null) {
            mPaint.setShader(shader);
        }
        // The width must be on mParam before configPaint receives it.
        mParam.setStrokeWidth(mStrokeWidth);
        mStrokeLight.configPaint(getSegmentType(), mPaint, mParam);
        mColorNode = createColorNode(mPaint, g2Style);
        if (mBlurShader != null) {
            // 每次绘制前同步模糊着色器的颜色、尺寸与半径
            mColorNode.setOnPreDrawListener(canvas -> updateBlurShader());
        }
        // The node exists before onInit and the first updateColorShader. mIsInit is set last, so
        // subclass setters reached during these calls only store values.
        onInit();
        updateColorShader();
        mIsInit = true;
    }

    private void initBlurShader(Context context) {
        mBlurShader = new LightBlurShader(context);
        mPaint.setShader(mBlurShader);
    }

    private void updateBlurShader() {
        // Reads the shader again at every draw, so a shader that mStrokeLight replaces after init
        // still reaches the blur.
        Shader shader = mStrokeLight.getShader(getSegmentType());
        if (mBlurShader != null && shader != null) {
            mBlurShader.setColorShader(shader);
            mBlurShader.setSize(mViewWidth, mViewHeight);
            mBlurShader.setBlurRadius(mBlurRadius);
        }
    }

    public void onViewSizeChanged(float width, float height) {
        mViewWidth = width;
        mViewHeight = height;
        mStrokeLight.onSizeChanged(getSegmentType(), width, height);
        if (mIsBlur) {
            mBlurShader.setSize(mViewWidth, mViewHeight);
        }
    }

    public void setHdrInfo(boolean supportHdr, float maxLuminance) {
        ViewHdrUtils.setHdrInfo(mPaint, supportHdr, maxLuminance);
    }

    protected void onInit() {

    }

    protected abstract CanvasRender.CanvasNode createColorNode(Paint paint, boolean g2Style);

    protected abstract void updateColorShader();

    public abstract void updateColorShaderParam(IOperationHelper helper);

    protected abstract int getSegmentType();

    public StrokeSegment setStrokeWidth(float newStrokeWidth) {
        // Stored only. init and subclass updateColorShader read it later, so a change after init
        // shows at the next shader update.
        this.mStrokeWidth = newStrokeWidth;
        return this;
    }
}
