/*
 * Plays a mesh-warp animation over a bitmap. The node draws the bitmap through a runtime shader
 * onto a triangle mesh whose vertex positions come from per-frame data parsed out of a byte array.
 * The effect drives the node with a play animation (100 ms delay, 1600 ms run) that writes the
 * frame value. cancel() swaps it for a 150 ms break animation that blends the vertices back toward
 * the texture coordinates. mIsBreaking decides which animation may write to the node, and play()
 * resets both values and removes earlier animations before it starts.
 */
package com.vivo.systemlighteffect.meshwarp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RuntimeShader;
import android.graphics.Shader;
import android.os.SystemClock;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;

public class MeshWarpingEffect extends BaseCanvasEffect {
    private static final String TAG = "MeshWarpingEffect";

    private MeshWarpingNode mRectNode;
    /**
     * Set by cancel() and cleared by play(). Both animation callbacks check it, so a play callback
     * cannot move the frame once breaking has begun, and a break callback cannot set the blend
     * after a new play.
     */
    private boolean mIsBreaking = false;
    private Animation mPlayAnimation;
    private Animation mBreakAnimation;
    /**
     * elapsedRealtime at the last play(); cancel() uses it to work out how much of the play run
     * remains.
     */
    private long mStartTime = 0;

    // ms
    private final static int PLAY_DELAY = 100;

    // ms
    private final static int PLAY_DURATION = 1600;

    // ms
    private final static int BREAK_DURATION = 150;

    /**
     * Draws the source bitmap as a textured triangle mesh. Vertex positions follow
     * mAnimationValue, texture coordinates hold the frame-0 layout, and mBreakAnimationValue
     * blends vertices toward that layout.
     */
    public static class MeshWarpingNode extends CanvasRender.RectNode {
        /**
         * uv is the fragment position divided by uResolution, then scaled by the bitmap size, so
         * the bitmap is stretched over the node. For example, a 1080-wide node and a 540-wide
         * bitmap: fragment x 540 gives uv 0.5, which samples bitmap x 270.
         */
        private static final String SHADER_SRC =
                "uniform shader uInputSrc;\n" +
                "uniform vec2 uBitmapSizeSrc;\n" +
                "uniform float uAnimaValue;\n" +
                "uniform vec2 uResolution;\n" +
                "vec4 textureSrc(float2 uv) {\n" +
                "    return uInputSrc.eval(uv*uBitmapSizeSrc.xy).rgba;\n" +
                "}\n" +
                "\n" +
                "half4 main(in float2 fragCoord) {\n" +
                "    vec2 uv = fragCoord.xy / uResolution.xy;\n" +
                "    vec4 color = textureSrc(uv);\n" +
                "    return color;\n" +
                "}";

        private static final boolean DEBUG = false;
        private Bitmap mSrcBitmap;
        private BitmapShader mSrcBitmapShader;
        private float mAnimationValue = 0f;
        private float mBreakAnimationValue = 0f;
        private MeshWarpingDataParser mMeshWarpingDataParser;
        private MeshWarping mMeshWarping;
        private RuntimeShader mNodeRuntimeShader;
        /**
         * -1 never equals a real size, so the first drawFrame always runs the setup branch.
         */
        private int mCurWidth = -1;
        private int mCurHeight = -1;

        /**
         * The runtime shader is installed on the caller's paint, so node and caller share it. The
         * parser must be initialised from dataBytes before its header is read to size the mesh.
         */
        public MeshWarpingNode(Context context, Bitmap bitmap, Paint paint, byte[] dataBytes) {
            super(paint);
            long st = System.currentTimeMillis();
            mSrcBitmap = bitmap;
            mSrcBitmapShader = new BitmapShader(mSrcBitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            mSrcBitmapShader.setFilterMode(BitmapShader.FILTER_MODE_LINEAR);

            mNodeRuntimeShader = new RuntimeShader(SHADER_SRC);
            paint.setShader(mNodeRuntimeShader);
            mMeshWarpingDataParser = new MeshWarpingDataParser();
            mMeshWarpingDataParser.init(dataBytes);

            mMeshWarping = new MeshWarping(1080,
                    2400,
                    mMeshWarpingDataParser.getHeader().mMeshWidth,
                    mMeshWarpingDataParser.getHeader().mMeshHeight);
            long end = System.currentTimeMillis();
            LogUtils.d(TAG, "MeshWarpingNode init duration = " + (end - st));
        }

        @Override
        public void setSize(float width, float height) {
            super.setSize(width, height);
        }

        /**
         * Frame value from the play animation; drawFrame looks up vertex data for it and treats
         * values strictly between 0 and 1 as mid-play.
         */
        public void setAnimationValue(float animValue) {
            mAnimationValue = animValue;
        }

        public void setBreakAnimation(float animValue) {
            mBreakAnimationValue = animValue;
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawFrame(canvas);
        }

        protected void drawFrame(Canvas canvas) {
            // Uniforms are pushed on every draw, so a resize reaches the shader on the same frame.
            mNodeRuntimeShader.setInputShader("uInputSrc", mSrcBitmapShader);
            mNodeRuntimeShader.setFloatUniform("uBitmapSizeSrc", mSrcBitmap.getWidth(),
                    mSrcBitmap.getHeight());
            mNodeRuntimeShader.setFloatUniform("uAnimaValue", mAnimationValue);
            mNodeRuntimeShader.setFloatUniform("uResolution", mWidth, mHeight);

            long st = System.currentTimeMillis();

            // 初始状态
            if ((mCurWidth != (int)mWidth) || (mCurHeight != (int)mHeight)) {
                mCurWidth = (int) mWidth;
                mCurHeight = (int) mHeight;

                mMeshWarpingDataParser.setScale(mWidth / mMeshWarpingDataParser.getHeader().mDesignWidth,
                                                mHeight / mMeshWarpingDataParser.getHeader().mDesignHeight);
                LogUtils.d(TAG, "drawFrame(): size changed, "
                        + " w=" + mWidth + ",h=" + mHeight
                        + ",dw=" + mMeshWarpingDataParser.getHeader().mDesignWidth
                        + ",dh=" + mMeshWarpingDataParser.getHeader().mDesignHeight);
                mMeshWarpingDataParser.getFrameData(0, mMeshWarping.getTextureCoordinate());
            }

            // Vertex positions are rewritten from the frame data on every draw, so the blend below
            // works on fresh values and never builds up across frames.
            mMeshWarpingDataParser.getFrameData(mAnimationValue, mMeshWarping.getVerticesCoordinate());

            // 中断时向纹理坐标插值
            if ((mBreakAnimationValue > 0) &&
                    (mAnimationValue > 0 && mAnimationValue < 1f)) {
                float[] texCoordinate = mMeshWarping.getTextureCoordinate();
                float[] verticesCoordinate = mMeshWarping.getVerticesCoordinate();
                for (int i = 0; i < (mMeshWarping.getVerticesCoordinate().length); i++) {
                    verticesCoordinate[i] = texCoordinate[i] * mBreakAnimationValue + verticesCoordinate[i] * (1 - mBreakAnimationValue);
                }
            }
            long end = System.currentTimeMillis();
            if ((end - st) > 1) {
                LogUtils.d(TAG, "drawFrame(): WARNING: update data duration = " + (end - st));
            }

            canvas.save();
            // The vertex count passed is the float array length, two floats per vertex. The
            // texture coordinates become the local coordinates the runtime shader receives as
            // fragCoord.
            canvas.drawVertices(Canvas.VertexMode.TRIANGLES,
                    mMeshWarping.getVerticesCoordinate().length,
                    mMeshWarping.getVerticesCoordinate(), 0,
                    mMeshWarping.getTextureCoordinate(), 0,
                    null, 0,
                    mMeshWarping.getIndices(), 0,
                    mMeshWarping.getIndices().length,
                    mPaint);
            canvas.restore();

            // When DEBUG is true, every frame also draws each vertex as an 8 px green
            // point.
            if (DEBUG) {
                canvas.save();

                Paint p = new Paint();
                p.setColor(Color.argb(255, 0, 255, 0));
                p.setStyle(Paint.Style.FILL_AND_STROKE);
                p.setStrokeWidth(8);
                for (int i = 0; i < (mMeshWarping.getVerticesCoordinate().length / 2); i++) {
                    float coordinateX =
                            (float) mMeshWarping.getVerticesCoordinate()[i * 2];
                    float coordinateY =
                            (float) mMeshWarping.getVerticesCoordinate()[i * 2  + 1];
                    p.setColor(Color.argb(255, 0, 255, 0));
                    canvas.drawPoint(coordinateX, coordinateY, p);
                }
                canvas.restore();
            }
        }
    }

    /**
     * Creates the node at the given size and keeps it at the origin, resized on every size-change
     * callback. Playback starts immediately.
     */
    public MeshWarpingEffect(Context context, Bitmap srcBitmap, int width, int height, byte[] dataBytes) {
        super(context);
        Paint paint = new Paint();
        mRectNode = new MeshWarpingNode(context, srcBitmap, paint, dataBytes);
        mRectNode.setPosition(0, 0);
        mRectNode.setSize(width, height);
        mRectNode.setOnSizeChangedListener((w, h, oldw, oldh) -> {
            mRectNode.setPosition(0, 0);
            mRectNode.setSize(w, h);

        });
        addNode(mRectNode);

        play();
    }

    /**
     * Restarts from scratch: stops the base effect, clears both node values and the breaking flag,
     * removes the old animations, then schedules a fresh play animation.
     */
    @Override
    public void play() {
        super.stop();

        mIsBreaking = false;
        mRectNode.setAnimationValue(0);
        mRectNode.setBreakAnimation(0);

        if (mBreakAnimation != null) {
            super.removeAnimation(mBreakAnimation);
        }

        if (mPlayAnimation != null) {
            super.removeAnimation(mPlayAnimation);
        }

        // Once cancel() sets mIsBreaking, values are dropped, so the frame freezes where it was.
        mPlayAnimation = new Animation(PLAY_DELAY, PLAY_DURATION, (value) -> {
            if (!mIsBreaking) {
                mRectNode.setAnimationValue(value);
            }
        });

        super.addAnimation(mPlayAnimation);
        // Taken just before the base play starts, so the elapsed time in cancel() includes
        // PLAY_DELAY.
        mStartTime = SystemClock.elapsedRealtime();

        super.play();
    }

    /**
     * Ignored when less than BREAK_DURATION of play remains. Elapsed time counts from play() and
     * includes PLAY_DELAY. Example: 1600 ms in leaves 100 ms, which is under 150, so nothing
     * happens. If cancelled during the delay, the frame value is still 0 and drawFrame applies no
     * blend.
     */
    public void cancel() {
        // A second cancel during a break does nothing.
        if (mIsBreaking) {
            return;
        }
        // 剩余播放时间不足中断动画时长时，丢弃cancel请求
        long playDuration = SystemClock.elapsedRealtime() - mStartTime;
        // Example: a cancel 500 ms after play leaves 1700 - 500 = 1200 ms, which is not under 150,
        // so the break starts.
        if ((PLAY_DELAY + PLAY_DURATION - playDuration) < BREAK_DURATION) {
            return;
        }

        // The flag is set before the play animation is removed, so any play callback still pending
        // is ignored.
        mIsBreaking = true;
        if (mPlayAnimation != null) {
            super.removeAnimation(mPlayAnimation);
        }

        // The break value rises from 0 to 1 over 150 ms with no delay, while the frame value stays
        // where play stopped; drawFrame blends between the two.
        mBreakAnimation = new Animation(0, BREAK_DURATION, (value) -> {
            if (mIsBreaking) {
                mRectNode.setBreakAnimation(value);
            }
        });

        super.addAnimation(mBreakAnimation);
        super.play();
    }
}
