/*
 * Lays out one tips bubble: the first child is the content, and the view leaves room for an arrow
 * on the side that mGravity names, then paints that arrow over the content. onMeasure adds the
 * arrow height to the child's size along one axis, onLayout moves the child away from a left or
 * top arrow, and dispatchDraw draws the children before drawArrow so the arrow lies on top.
 * getArrowTopPoint computes the arrow tip from measured sizes, so it gives a useful answer only
 * after a measure pass. The fill and stroke colors are shared by the arrow and by the
 * TipsLayoutDrawable that setContentBackground puts on the content.
 */
package com.torviria.widget.tipspopupwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;

public class VTipsLayout extends ViewGroup {
    private static final String TAG = "VTipsLayout";
    private OutSideTouchCallBack mOutSideTouchCallBack;
    private int mGravity;
    private int heightKeep = 0;
    /**
     * Extra shift of the arrow along its edge, in pixels. adjustArrowTopPointWithOffset adds it to
     * y for left or right arrows and to x for every top or bottom arrow.
     */
    private float mArrowTopOffset = 0;
    private int mArrowWidth;
    private int mArrowHeight;
    /**
     * Distance of the arrow tip from the content's left or right edge for the corner gravities
     * (LEFT|TOP, RIGHT|BOTTOM and so on). init sets it to 28dp or 15dp.
     */
    private int mArrowOffset;
    private Drawable mArrowDrawable;
    /**
     * A single drawable instance created in init. setContentBackground refreshes its colors and
     * makes it the first child's background, so color changes reach the content only through that
     * method.
     */
    private TipsLayoutDrawable mContentBackground = null;
    private int mBackgroundColor, mStrokeColor;
    private View mTipsContent = null;
    /**
     * This field is static, so each new instance recomputes it from its own context and overwrites
     * the value that every other instance uses. It is the step by which the third arrow pass is
     * moved toward the content.
     */
    private static int DEF_ARROW_STROKE_WIDTH ;
    private float radius;


    public VTipsLayout(Context context) {
        super(context);
        init();
    }

    public VTipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VTipsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The default gravity is TOP, and the top arrow drawable loaded below matches it. Any later
     * setArrowGravity call replaces both values together.
     */
    private void init(){
        int tipPopupWindowDefColorId = R.color.torviria_vtipspopupwindow_background_color_rom13_5;
        if (!VRomVersionUtils.isDomesticStyle(mContext)) {
            tipPopupWindowDefColorId = R.color.torviria_vtipspopupwindow_background_color_vos6_0;
        }
        mBackgroundColor = getContext().getResources().getColor(tipPopupWindowDefColorId);
        mContentBackground = new TipsLayoutDrawable(mBackgroundColor,mStrokeColor );
        mContentBackground.setDefStrokeWidth(VTipsPopupWindow.dp2Px(getContext(),1f));
        DEF_ARROW_STROKE_WIDTH = VTipsPopupWindow.dp2Px(getContext(),1.3f);

        mGravity = Gravity.TOP;
        int textWindowArrowWidthId = R.dimen.torviria_vtipspopupwindow_arrow_width_vos6_0;
        int textWindowArrowHeightId = R.dimen.torviria_vtipspopupwindow_arrow_height_vos6_0;
        if (VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(getContext()) < 6.0f) {
            textWindowArrowWidthId = R.dimen.torviria_vtipspopupwindow_arrow_width_fos14;
            textWindowArrowHeightId = R.dimen.torviria_vtipspopupwindow_arrow_height_fos14;
        }
        mArrowWidth = (int) getContext().getResources().getDimension(textWindowArrowWidthId);
        mArrowHeight = (int) getContext().getResources().getDimension(textWindowArrowHeightId);
        mArrowOffset = VBaseTipsPopupWindow.dp2Px(mContext,isDomesticStyle()? 28.0f: 15.0f);
        mArrowDrawable = getResources().getDrawable(R.drawable.torviria_vtipspopupwindow_arrow_top_rom14_0);

        TorviRiaDebugUtils.setTorviRiaDebugUtils(this,"6.0.0.13");
    }


    /**设置内容背景*/
    public void setContentBackground() {
        // Has no effect until a child has been added. Colors passed in earlier through
        // setBackgroundColor or setStrokeColor are stored in the fields and applied on the next
        // call that finds a child.
        mTipsContent = this.getChildAt(0);
        VLogUtils.d(TAG, "VTipsLayout mTipsContent: " +mTipsContent);
        if (mTipsContent != null && mContentBackground != null) {
            mContentBackground.setBackgroundColor(mBackgroundColor, mStrokeColor);
            VReflectionUtils.setNightMode(mTipsContent,0);
            mTipsContent.setBackground(mContentBackground);
        }
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // The same radius is stored here for drawArrow's height check and also passed to the
        // content drawable. The drawable must therefore already exist, which init guarantees.
        mContentBackground.setRadius(radius);
    }

    /**
     * @return gravity of {@link Gravity}.
     */
    public int getArrowGravity() {
        return mGravity;
    }

    /**
     * the alignment for tips arrow icon
     * @param gravity the gravity constant in {@link Gravity}.
     */
    public void setArrowGravity(int gravity) {
        mGravity = gravity;
        // Matches only the exact values listed. Values such as Gravity.START or
        // CENTER_HORIZONTAL|TOP keep the previous drawable, and measure, layout and draw then
        // treat the view as having no arrow.
        switch (gravity){
            case Gravity.LEFT:
                mArrowDrawable = getResources().getDrawable(R.drawable.torviria_vtipspopupwindow_arrow_left_rom14_0);
                break;
            case Gravity.RIGHT:
                mArrowDrawable = getResources().getDrawable(R.drawable.torviria_vtipspopupwindow_arrow_right_rom14_0);
                break;
            case Gravity.TOP:
            case Gravity.LEFT | Gravity.TOP:
            case Gravity.RIGHT | Gravity.TOP:
                mArrowDrawable = getResources().getDrawable(R.drawable.torviria_vtipspopupwindow_arrow_top_rom14_0);
                break;
            case Gravity.BOTTOM:
            case Gravity.LEFT | Gravity.BOTTOM:
            case Gravity.RIGHT | Gravity.BOTTOM:
                mArrowDrawable = getResources().getDrawable(R.drawable.torviria_vtipspopupwindow_arrow_bottom_rom14_0);
                break;
        }
        requestLayout();
    }

    public void setArrowWidth(int width) {
        mArrowWidth = width;
        requestLayout();
    }

    public int getArrowWidth() {
        return mArrowWidth;
    }

    public void setArrowHeight(int height) {
        mArrowHeight = height;
        requestLayout();
    }

    public int getArrowHeight() {
        return mArrowHeight;
    }

    /**
     * 箭头竖直偏移/水平偏移
     */
    public void setArrowOffset(float offset) {
        mArrowTopOffset = offset;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With a RIGHT or BOTTOM arrow the child stays at the padding origin, because the arrow
        // space added in onMeasure lies after it. With LEFT or a top gravity the child is pushed
        // right or down by mArrowHeight. For example, with padding 0 and mArrowHeight 24 under
        // TOP, a 200x80 child is laid out at (0,24,200,104).
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        VLogUtils.d(TAG, "onLayout mGravity:" + mGravity);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = left + child.getMeasuredWidth();
        int bottom = top + child.getMeasuredHeight();
        switch (mGravity){
            case Gravity.LEFT:
                left += mArrowHeight;
                right = left + child.getMeasuredWidth();
                break;
            case Gravity.TOP:
            case Gravity.LEFT | Gravity.TOP:
            case Gravity.RIGHT | Gravity.TOP:
                top += mArrowHeight;
                bottom = top + child.getMeasuredHeight();
                break;
        }
        child.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(0);
        if (child == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        // measureChild takes this view's padding into account. Only the arrow's protrusion is
        // added afterward: with a 200x80 child, zero padding and mArrowHeight 24, TOP gives
        // 200x104 and RIGHT gives 224x80, before the parent's specs are applied.
        measureChild(child, widthMeasureSpec, heightMeasureSpec);
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        int childMeasuredState = combineMeasuredStates(0, child.getMeasuredState());
        int measuredWidth = childWidth + getPaddingLeft() + getPaddingRight();
        int measuredHeight = childHeight + getPaddingTop() + getPaddingBottom();

        switch (mGravity){
            case Gravity.LEFT:
            case Gravity.RIGHT:
                measuredWidth += mArrowHeight;
                break;
            case Gravity.LEFT | Gravity.TOP:
            case Gravity.RIGHT | Gravity.TOP:
            case Gravity.LEFT | Gravity.BOTTOM:
            case Gravity.RIGHT | Gravity.BOTTOM:
            case Gravity.TOP:
            case Gravity.BOTTOM:
                measuredHeight += mArrowHeight;
                break;
        }

        setMeasuredDimension(
                resolveSizeAndState(measuredWidth, widthMeasureSpec, childMeasuredState),
                resolveSizeAndState(measuredHeight, heightMeasureSpec, childMeasuredState)
        );
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // ACTION_OUTSIDE is delivered only when the hosting window watches outside touches. The
        // callback runs first, and the event still goes on to normal dispatch.
        if (action == MotionEvent.ACTION_OUTSIDE) {
            if (mOutSideTouchCallBack != null) {
                mOutSideTouchCallBack.onTouchCallBack();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the arrow passes below paint over the content background
        // where the arrow's base meets it.
        super.dispatchDraw(canvas);
        VReflectionUtils.setCanvasNightMode(canvas,0);
        drawArrow(canvas);
    }

    protected void drawArrow(Canvas canvas) {
        VLogUtils.d(TAG, "drawArrow mGravity:" + mGravity + " mArrowWidth: " + mArrowWidth + " mArrowHeight:" + mArrowHeight
                + " mArrowTopOffset:" + mArrowTopOffset);

        View child = getChildAt(0);
        if (child == null) {
            return;
        }

        // 画布高度不足以容纳两端圆角与箭头时做标记
        if (canvas.getHeight() < radius * 2 + mArrowHeight) {
            heightKeep = 2;
        }else{
            heightKeep = 0;
        }
        // Each case draws the same drawable three times. The first pass fills it with the
        // background color, the second tints it with the stroke color, and the third fills it with
        // the background color again, shifted by DEF_ARROW_STROKE_WIDTH toward the content. Only a
        // stroke-colored band along the arrow's outer edges stays visible.
        PointF arrowTopPoint = getArrowTopPoint();
        switch (mGravity) {
            case Gravity.LEFT:
                mArrowDrawable.setColorFilter(mBackgroundColor, PorterDuff.Mode.SRC_IN);
                mArrowDrawable.setBounds(0, (int) (arrowTopPoint.y - mArrowWidth / 2f), mArrowHeight,(int) (arrowTopPoint.y + mArrowWidth / 2f));
                mArrowDrawable.draw(canvas);

                mArrowDrawable.setColorFilter(mStrokeColor, PorterDuff.Mode.SRC_IN);
                mArrowDrawable.setBounds(0, (int) (arrowTopPoint.y - mArrowWidth / 2f), mArrowHeight,(int) (arrowTopPoint.y + mArrowWidth / 2f));
                mArrowDrawable.draw(canvas);

                mArrowDrawable.setColorFilter(mBackgroundColor, PorterDuff.Mode.SRC_IN);
                mArrowDrawable.setBounds(DEF_ARROW_STROKE_WIDTH, (int) (arrowTopPoint.y - mArrowWidth / 2f), mArrowHeight+DEF_ARROW_STROKE_WIDTH,(int) (arrowTopPoint.y + mArrowWidth / 2f));
                mArrowDrawable.draw(canvas);
                break;
            case Gravity.RIGHT:
                mArrowDrawable.setColorFilter(mBackgroundColor, PorterDuff.Mode.SRC_IN);
                mArrowDrawable.setBounds((int) (arrowTopPoint.x - mArrowHeight), (int) (arrowTopPoint.y - mArrowWidth / 2f), (int) arrowTopPoint.x ,(int) (arrowTopPoint.y + mArrowWidth / 2f));
                mArrowDrawable.draw(canvas);

                mArrowDrawable.setColorFilter(mStrokeColor, PorterDuff.Mode.SRC_IN);
                mArrowDrawable.setBounds((int) (arrowTopPoint.x - mArrowHeight), (int) (arrowTopPoint.y - mArrowWidth / 2f), (int) arrowTopPoint.x ,(int) (arrowTopPoint.y + mArrowWidth / 2f));
                mArrowDrawable.draw(canvas);

                mArrowDrawable.setColorFilter(mBackgroundColor, PorterDuff.Mode.SRC_IN);
                mArrowDrawable.setBounds((int) (arrowTopPoint.x - mArrowHeight-DEF_ARROW_STROKE_WIDTH), (int) (arrowTopPoint.y - mArrowWidth / 2f), (int) (arrowTopPoint.x-DEF_ARROW_STROKE_WIDTH) ,(int) (arrowTopPoint.y + mArrowWidth / 2f));
                mArrowDrawable.draw(canvas);
                break;
            case Gravity.TOP:
            case Gravity.LEFT | Gravity.TOP:
            case Gravity.RIGHT | Gravity.TOP:
                mArrowDrawable.setColorFilter(mBackgroundColor, PorterDuff.Mode.SRC_IN);
                // Worked example: if the tip x is 50, mArrowWidth 20, mArrowHeight 10 and the
                // stroke step 3px, the first two passes cover (40,0)-(60,10) and the third covers
                // (40,3)-(60,13). With zero padding the content starts at y=10, so the last 3px
                // fill over the content's border under the arrow base.
                mArrowDrawable.setBounds((int) (arrowTopPoint.x - mArrowWidth / 2f), 0,(int) (arrowTopPoint.x + mArrowWidth / 2f), mArrowHeight);
                mArrowDrawable.draw(canvas);

                mArrowDrawable.setColorFilter(mStrokeColor, PorterDuff.Mode.SRC_IN);
                mArrowDrawable.setBounds((int) (arrowTopPoint.x - mArrowWidth / 2f), 0,(int) (arrowTopPoint.x + mArrowWidth / 2f), mArrowHeight);
                mArrowDrawable.draw(canvas);

                mArrowDrawable.setColorFilter(mBackgroundColor, PorterDuff.Mode.SRC_IN);
                mArrowDrawable.setBounds((int) (arrowTopPoint.x - mArrowWidth / 2f), DEF_ARROW_STROKE_WIDTH,(int) (arrowTopPoint.x + mArrowWidth / 2f), mArrowHeight+DEF_ARROW_STROKE_WIDTH);
                mArrowDrawable.draw(canvas);
                break;
            case Gravity.BOTTOM:
            case Gravity.LEFT | Gravity.BOTTOM:
            case Gravity.RIGHT | Gravity.BOTTOM:
                mArrowDrawable.setColorFilter(mBackgroundColor, PorterDuff.Mode.SRC_IN);
                mArrowDrawable.setBounds((int) (arrowTopPoint.x - mArrowWidth / 2f), (int) (arrowTopPoint.y - mArrowHeight) ,(int) (arrowTopPoint.x + mArrowWidth / 2f), (int) arrowTopPoint.y);
                mArrowDrawable.draw(canvas);

                mArrowDrawable.setColorFilter(mStrokeColor, PorterDuff.Mode.SRC_IN);
                mArrowDrawable.setBounds((int) (arrowTopPoint.x - mArrowWidth / 2f), (int) (arrowTopPoint.y - mArrowHeight) ,(int) (arrowTopPoint.x + mArrowWidth / 2f), (int) arrowTopPoint.y);
                mArrowDrawable.draw(canvas);

                mArrowDrawable.setColorFilter(mBackgroundColor, PorterDuff.Mode.SRC_IN);
                mArrowDrawable.setBounds((int) (arrowTopPoint.x - mArrowWidth / 2f), (int) (arrowTopPoint.y - mArrowHeight-DEF_ARROW_STROKE_WIDTH) ,(int) (arrowTopPoint.x + mArrowWidth / 2f), (int) (arrowTopPoint.y-DEF_ARROW_STROKE_WIDTH));
                mArrowDrawable.draw(canvas);
                break;
        }

        VLogUtils.i("myDraw", "drawArrow is run! ");
    }

    @Override
    public void setBackgroundColor(int color) {
        // Does not call the superclass, so this view's own background is left unchanged. The color
        // goes to the content drawable and is used by the next arrow draw.
        mBackgroundColor = color;
        setContentBackground();
        requestLayout();
    }

    public void setStrokeColor(int strokeColor) {
        // Until this is called the stroke color is the int default 0, and that value is used by
        // both the content drawable and the second arrow pass.
        mStrokeColor = strokeColor;
        setContentBackground();
        requestLayout();
    }

    public PointF getArrowTopPoint() {
        // The base point is computed first and the along-edge offset is added after it. The two
        // steps are kept apart so that subclasses can override either one.
        PointF point = obtainArrowTopPoint();
        return adjustArrowTopPointWithOffset(point);
    }

    protected PointF obtainArrowTopPoint() {
        // The point is the arrow tip on the outer edge: y=0 for top gravities, this view's
        // measured height for bottom ones, x=0 for LEFT and this view's measured width for RIGHT.
        // Without a child, or with an unlisted gravity, it stays (0,0).
        PointF point = new PointF(0f, 0f);

        View child = getChildAt(0);
        if (child == null) {
            return point;
        }

        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();

        switch (mGravity) {
            case Gravity.LEFT:
                point.x = 0;
                point.y = height / 2f;
                break;
            case Gravity.RIGHT:
                point.x = getMeasuredWidth();
                point.y = height / 2f;
                break;
            case Gravity.TOP:
                point.x = width / 2f;
                point.y = 0;
                break;
            case Gravity.LEFT | Gravity.TOP:
                point.x = mArrowOffset;
                point.y = 0;
                break;
            case Gravity.RIGHT | Gravity.TOP:
                // Example: with a child width of 300 and mArrowOffset 84px (28dp at density 3),
                // the tip is at x=216, the same 84px in from the right edge that LEFT|TOP uses
                // from the left.
                point.x = width - mArrowOffset;
                point.y = 0;
                break;
            case Gravity.BOTTOM:
                point.x = width / 2f;
                point.y = getMeasuredHeight();
                break;
            case Gravity.LEFT | Gravity.BOTTOM:
                point.x = mArrowOffset;
                point.y = getMeasuredHeight();
                break;
            case Gravity.RIGHT | Gravity.BOTTOM:
                point.x = width - mArrowOffset;
                point.y = getMeasuredHeight();
                break;
        }
        return point;
    }

    protected PointF adjustArrowTopPointWithOffset(PointF point) {
        switch (mGravity){
            case Gravity.LEFT:
            case Gravity.RIGHT:
                point.y += mArrowTopOffset;
                break;
            case Gravity.LEFT | Gravity.TOP:
            case Gravity.RIGHT | Gravity.TOP:
            case Gravity.LEFT | Gravity.BOTTOM:
            case Gravity.RIGHT | Gravity.BOTTOM:
            case Gravity.TOP:
            case Gravity.BOTTOM:
                point.x += mArrowTopOffset;
                break;
        }
        return point;
    }

    /**
     * 测量内容视图并返回其尺寸，无内容时返回null
     * @return Size
     */
    public Size getContentSize() {
        mTipsContent = this.getChildAt(0);
        if (mTipsContent != null) {
            // The previous measured sizes are passed directly as measure specs. Values below 2^30
            // carry the UNSPECIFIED mode bits, so the child re-measures to its natural size within
            // them.
            mTipsContent.measure(mTipsContent.getMeasuredWidth(), mTipsContent.getMeasuredHeight());
            return new Size(mTipsContent.getMeasuredWidth(), mTipsContent.getMeasuredHeight());
        }
        return null;
    }

    private boolean isOverseas(){
        return false;
    }
    /** 判断是否内销主题 */
    private boolean isDomesticStyle(){
        // Returns true unless the overseas flag is set and the ROM version is 5.0 or lower. init
        // uses it to pick the 28dp or 15dp corner offset.
        return !VReflectionUtils.isOverSeas() || VRomVersionUtils.isGreaterThanVos5_0(mContext);
    }

    /**
     * Implemented by the popup owner. dispatchTouchEvent calls it on each ACTION_OUTSIDE event.
     */
    public interface OutSideTouchCallBack{
        void onTouchCallBack();
    }
    public void setOutSideTouchCallBack(OutSideTouchCallBack callBack){
        mOutSideTouchCallBack = callBack;
    }
}
