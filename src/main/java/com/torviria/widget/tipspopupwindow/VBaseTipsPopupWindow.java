/*
 * Shows a bubble-shaped tip popup whose arrow points at an anchor view, in two kinds: help tips
 * with a transparent window, and tool tips with elevation and a clipped, shadowed outline. A
 * content setter (setText, setToolTips, setHelpTips or addView) inflates a layout, records its
 * text, close, icon and scroll views in viewWrap, and hands the view to the VTipsContainer. Then
 * showPointTo, showPointToAdaptive or showPointToFlex measures the anchor and the content, picks
 * the arrow offset, the text's maximum width and the scroll height, and turns them into
 * showAsDropDown offsets. The show overrides register a window-attach listener that captures the
 * wrapping view, builds its outline and starts a scale-and-fade enter animation; dismiss plays the
 * reverse before the real dismissal. The flags mIsEnterAimation and mIsExitAnimation are shared by
 * these paths, so a show during either animation, or a second dismiss during the exit, is ignored.
 */
package com.torviria.widget.tipspopupwindow;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.PathInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStatusBarUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.scrollbar.VFastScrollView;

import java.lang.reflect.Method;

/**
 * Extends PopupWindow with its own show and dismiss state; dismiss() only starts the exit
 * animation, while dismissImmediately() and the internal detach paths call super.dismiss()
 * directly.
 */
public class VBaseTipsPopupWindow extends PopupWindow {
    /**
     * Distance in px from the popup's left or right edge to the arrow tip for corner gravities
     * such as TOP|LEFT. It is static, so each constructor call rewrites it from its own context
     * and every instance sees the latest value. Example: 28dp at density 3 is 84px.
     */
    protected static int DEF_ARROW_OFFSET;
    /**
     * Last value passed to setArrowOffset; adjustArrowTopPointWithOffset adds it along x for top
     * and bottom arrows and along y for side arrows, so the animation pivot and the outline follow
     * a shifted arrow.
     */
    protected int mArrowTopOffset;
    /**
     * Root content of the window; the constructor takes VTips and the content host out of it, and
     * addView pushes the tip type, fillet level and viewWrap into it.
     */
    protected VTipsContainer mContentView = null;
    protected VTipsLayout VTips = null;
    /**
     * Edge of the bubble that carries the arrow, stored by setArrowGravity after any RTL
     * mirroring. TOP means the bubble hangs below the anchor with the arrow on its top edge;
     * BOTTOM places it above the anchor.
     */
    protected int mArrowGravity = Gravity.TOP;
    /**
     * Host view whose single child is the current content; addView clears it first, and the
     * animations fade its background drawable.
     */
    protected RelativeLayout mVTipsContent = null;
    /**
     * Upper bound in px on the bubble width, from getDefaultPopupMaxWidth; every width calculation
     * takes the minimum with it.
     */
    protected int mPopMaxWidth;
    /**
     * Upper bound in px on the bubble height, 184dp by default; the scroll-height capping never
     * lets the scroll view exceed it.
     */
    protected int mPopMaxHeight;
    /**
     * 25dp in px; borderMarginSum below is twice this value.
     */
    protected int borderMargin;
    protected int borderMarginSum;
    /**
     * Set by addViewTreeObserver on each show, together with the attach listener below.
     */
    protected ViewTreeObserver mObserver = null;
    protected ViewTreeObserver.OnWindowAttachListener mOnWindowAttachListener = null;
    /**
     * True from a show call until the enter animation ends or is cancelled; while set, every show
     * override returns at once.
     */
    protected boolean mIsEnterAimation = false;
    /**
     * True from dismiss() until the exit animation ends or is cancelled; it blocks both shows and
     * repeated dismisses.
     */
    protected boolean mIsExitAnimation = false;
    /**
     * Copied into the container by addView, so changes also survive a later content switch.
     */
    protected boolean mFollowSystemColor = true;
    protected boolean mFollowSystemRadius = true;
    /**
     * -1 means no type has been chosen; addView styles the window only for TIP_TYPE_HELP and
     * TIP_TYPE_TOOL.
     */
    protected int mTipType = -1;
    /**
     * Values for mTipType; setHelpTips and setToolTips set them themselves.
     */
    public static final int TIP_TYPE_HELP = 0;
    public static final int TIP_TYPE_TOOL = 1;
    /**
     * Fixed text width in px from the two-argument constructor, or -1 for none; the content
     * setters copy it into mCustomTextMaxWidth.
     */
    protected int mTextMaxWidth = -1;
    /**
     * Cached reflective lookup, so isSpaceShadowSupport resolves the method only on its first
     * successful call.
     */
    protected Method isFeatureSupportMethod;
    protected static final String SPACE_FEATURE = "vivo.software.spacesystem";
    /**
     * Parent of mContentView captured when the window attaches; the animations, pivot, outline and
     * shadow all act on it, and it stays null until the first attach.
     */
    protected View backgroundView;
    protected Context mContext;
    protected static final String TAG = "VTipsPopupWindow";
    /**
     * Handles to the current content's text, close, icon, scroll and button views plus widthUsed;
     * each content setter replaces it.
     */
    protected VTipsPopupWindowViewWrap viewWrap;
    /**
     * Close-button listener kept by setCloseClickListener when no close button exists yet; later
     * content setters use it instead of the default dismiss().
     */
    protected View.OnClickListener mClickListener;
    /**
     * Computed once in the constructor; the shadow layout listener uses it to pick the elevation.
     */
    protected boolean isFlipOutside = false;
    protected boolean mShowAnimDisable = false;
    /**
     * Read only by isRtl, so it affects setArrowGravity's mirroring but not the x-offset shifts,
     * which use getRealRtlState.
     */
    protected boolean mIsRtlDisabled = false;
    protected boolean mIsForceRtlDisabled = false; // 强制关闭弹框的RTL模式
    protected boolean mIsImmersion = false; //是否是沉浸式状态

    /**
     * 弹窗上下安全间距(dp)
     */
    protected int mTopBottomSafeSpace = 10;
    /**
     * Message code that mHandler turns into dismiss(); dismissDelay posts it and dismiss() removes
     * any pending copy.
     */
    protected static final int CLOSE_POPUP = 0;
    /**
     * Compared as a string with the global animator duration scale setting.
     */
    private static final String ANIMATION_OFF_VALUE = "0";
    /**
     * Cap for the system corner level in getSystemRadius; default 2, and addView forwards it to
     * the container.
     */
    protected int mMaxFilletLevel = 2;
    /**
     * Optional view whose left edge in the window replaces the window's own left edge when
     * showPointToAdaptive measures the free space before the anchor.
     */
    protected View mBorderView = null;
    /**
     * Margin in px kept between the bubble and the root edges; 0 selects the 24dp default.
     */
    protected int mIndentPadding = 0;
    /**
     * When true, the adaptive paths set the window width explicitly, and the RTL shift uses that
     * width instead of only subtracting the anchor width.
     */
    protected boolean mRefreshPopupWidth = false;

    /**
     * 箭头额外偏移值
     */
    protected int mExtraArrowOffset = 0;

    /**
     * 自定义圆角，-1 表示跟随系统
     */
    protected int mCustomRadius = -1;

    /**
     * 需要被添加监听器
     */
    protected boolean mNeedAddStateChangeListener = true;

    /**
     * 是否基于当前窗口进行计算：是
     */
    private boolean mCalculateOnWindow = true;

    /**
     * 镜像布局下是否不减去锚点宽度
     */
    private boolean mNotSubAnchorWidth = false;

    /**
     * 消失时机是否积极
     */
    private boolean mIsDismissPositively = true;

    /**
     * 是否展示状态栏
     */
    private boolean mIsStatusBarShow = true;

    /**
     * 是否一直保持安全间距
     */
    private boolean mAlwaysKeepSafeSpace = false;

    /**
     * Builds the container first and takes VTips and the content host from it, because most
     * setters dereference them. The window wraps its content, accepts outside touches, is not
     * focusable, and uses animation style 0, which turns off the platform window animation so only
     * the custom enter and exit animations play.
     */
    public VBaseTipsPopupWindow(Context context) {
        VLogUtils.d("vtipspopupwindow_6.0.0.13", "new instance");
        mContext = context;
        // Evaluated once; only the shadow listener reads it later.
        isFlipOutside = isFlipOutsideScreen(mContext);
        mContentView = new VTipsContainer(context);
        VTips = mContentView.getVTips();
        mVTipsContent = mContentView.getVTipsContent();

        // 默认的tips气泡背景色
        VTips.setContentBackground();
        //设置popwindow大小默认，可动态调整
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(false);
        setContentView(mContentView);
        setAnimationStyle(0);

        //初始化常量
        DEF_ARROW_OFFSET =  dp2Px(mContext, VReflectionUtils.isOverSeas() && !VRomVersionUtils.isGreaterThanVos5_0(mContext) ? 15f : 28f);
        mPopMaxHeight = dp2Px(mContext, 184.f);
        mPopMaxWidth = getDefaultPopupMaxWidth();
        borderMargin = dp2Px(mContext, 25.f);
        // Twice borderMargin: 50dp, or 150px at density 3.
        borderMarginSum = dp2Px(mContext, 50.f);
    }

    /**
     * Same as the context constructor, plus a fixed text width in px that setToolTips and
     * setHelpTips apply to the text view and keep as mCustomTextMaxWidth.
     */
    public VBaseTipsPopupWindow(Context context, int textMaxWidth) {
        this(context);
        mTextMaxWidth = textMaxWidth;
    }

    /**
     * Returns the default maximum bubble width in px by device class; example: 312dp at density 3
     * gives 936px.
     */
    private int getDefaultPopupMaxWidth(){
        //国内：平板438dp，其余312dp；海外：折叠屏510dp，其余340dp
        int maxWidth = VReflectionUtils.isOverSeas() ? (VDeviceUtils.isFold() ? 510 : 340)
                : (VDeviceUtils.isPad() ? 438 : 312);
        return dp2Px(mContext, maxWidth);
    }

    /**
     * True only on API 30 or newer, on a flip device, when the first display DisplayManager
     * reports has id 1; any exception, such as an empty display array, yields false.
     */
    private boolean isFlipOutsideScreen(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                if (VDeviceUtils.isFlip() && displayManager.getDisplays(null)[0].getDisplayId() == 1) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }
    protected void setTextBtnColor(int btnTextColor) {

        mContentView.setTextBtnColor(btnTextColor);
    }
    /**
     * Stores the flag and forwards it at once; addView applies it again, so it also holds for
     * content added later.
     */
    public void setFollowSystemColor(boolean systemColor) {
        mFollowSystemColor = systemColor;
        mContentView.setFollowSystemColor(systemColor);

    }

    /**
     * Stores the flag for the container and for checkSpaceShadow, which uses it to choose between
     * the system radius and the 12dp default.
     */
    public void setFollowSystemFillet(boolean followSystemRadius) {
        mFollowSystemRadius = followSystemRadius;
        mContentView.setFollowSystemRadius(followSystemRadius);
    }

    /**
     * @param followSystemRadius
     * @deprecated 已过期，请使用方法 {@link #setFollowSystemFillet(boolean)}
     */
    @Deprecated
    public void setFollowSystemRadius(boolean followSystemRadius) {
        mFollowSystemRadius = followSystemRadius;
        mContentView.setFollowSystemRadius(followSystemRadius);
    }

    /**
     * Read by addView, the enter animation and checkSpaceShadow. setToolTips and setHelpTips
     * overwrite it, so it matters mainly for custom content passed to addView.
     */
    public void setTipType(int tipType) {
        this.mTipType = tipType;
    }

    protected void setViewWrap(VTipsPopupWindowViewWrap viewWrap) {
        this.viewWrap = viewWrap;
    }

    /**
     * Replaces the host's content with the given view and pushes the current fillet level, tip
     * type and viewWrap into the container, so those must be set before this call. It then styles
     * the window by tip type: help tips get a transparent background and no elevation; tool tips
     * get a background and the resource elevation. Any other type keeps the previous background.
     * The color and radius flags are applied last.
     */
    public View addView(View view) {
        mVTipsContent.removeAllViews();
        mVTipsContent.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContentView.setMaxFilletLevel(mMaxFilletLevel);
        mContentView.setTipType(mTipType);
        mContentView.setViewWrap(viewWrap);
        if(mTipType == TIP_TYPE_HELP){
            //帮助式背景透明
            setBackgroundDrawable(new ColorDrawable(0));
            setElevation(0);
            setImportantForAccessibilityNoHide();
        }else if(mTipType == TIP_TYPE_TOOL){
            // From API 34 the tool background is a plain color. Below that the shadow-color
            // drawable is installed, but its draw paints only a transparent rectangle, so the
            // window keeps a background drawable without showing the color.
            if(supportSpaceAndClipPath()){
                setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0)));
            }else {
                setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_shadow_color_rom_14_0)) {
                    @Override
                    public void draw(Canvas canvas) {
                        Rect rect = getBounds();
                        Paint paint = new Paint();
                        paint.setColor(Color.TRANSPARENT);
                        canvas.drawRect(rect, paint);
                    }
                });
            }
            setElevation(VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtipspopupwindow_elevation_rom14_0));
            if(VRomVersionUtils.isDomesticStyle(mContext)){
                setImportantForAccessibilityNoHide();
            }
        }

        // Re-applied after the styling above so that a new content view picks up the current
        // follow-system settings.
        mContentView.setFollowSystemColor(mFollowSystemColor);
        mContentView.setFollowSystemRadius(mFollowSystemRadius);
        return view;
    }

    /**
     * Inflates without a parent so addView supplies WRAP_CONTENT params. viewWrap is replaced by
     * an empty wrapper after addView has run, so the container receives the previous wrapper, and
     * the sizing steps that check for a text or scroll view skip this content.
     */
    public View addView(int resId) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View contentView = inflater.inflate(mContext.getResources().getLayout(resId),null,false);
        addView(contentView);
        viewWrap = new VTipsPopupWindowViewWrap();
        return contentView;
    }

    /**
     * Inflates the shared plain-text layout, fills tv_vtip when present, and records it in a new
     * viewWrap before addView, so the container receives this wrapper. LinkMovementMethod makes
     * link spans in the text clickable.
     */
    public View setText(int contentResId){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(mContext.getResources().getLayout(VTipsPopupWindowUtils.getCommonContentTextLayoutId(mContext)),null,false);
        TextView contentTv = view.findViewById(R.id.tv_vtip);
        if(contentTv != null){
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            contentTv.setText(contentResId);
        }
        viewWrap = new VTipsPopupWindowViewWrap();
        viewWrap.setTextTv(contentTv);
        addView(view);
        return view;
    }

    /**
     * String form of the resource variant above; same layout, wrapper and link handling.
     */
    public View setText(String content){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(mContext.getResources().getLayout(VTipsPopupWindowUtils.getCommonContentTextLayoutId(mContext)),null,false);
        TextView contentTv = view.findViewById(R.id.tv_vtip);
        if(contentTv != null){
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            contentTv.setText(content);
        }
        viewWrap = new VTipsPopupWindowViewWrap();
        viewWrap.setTextTv(contentTv);
        addView(view);
        return view;
    }

    /**
     * Same as setText(String), plus a text color on tv_vtip.
     */
    public View setText(String content, int contentTextColor){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(mContext.getResources().getLayout(VTipsPopupWindowUtils.getCommonContentTextLayoutId(mContext)),null,false);
        TextView contentTv = view.findViewById(R.id.tv_vtip);
        contentTv.setTextColor(contentTextColor);
        if(contentTv != null){
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            contentTv.setText(content);
        }
        viewWrap = new VTipsPopupWindowViewWrap();
        viewWrap.setTextTv(contentTv);
        addView(view);
        return view;
    }

    /**
     * Stores maxWidth in mCustomTextMaxWidth, which caps every later text-width calculation for
     * this popup, not only this view. No new viewWrap is built here, so the previous wrapper stays
     * in place.
     */
    public View setText(String content, int contentTextColor, int maxWidth){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(mContext.getResources().getLayout(VTipsPopupWindowUtils.getCommonContentTextLayoutId(mContext)),null,false);
        TextView contentTv = view.findViewById(R.id.tv_vtip);
        contentTv.setTextColor(contentTextColor);
        mCustomTextMaxWidth = maxWidth;
        contentTv.setMaxWidth(maxWidth);
        if(contentTv != null){
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            contentTv.setText(content);
        }
        addView(view);
        return view;
    }

    @Deprecated
    public View setButtonText(String content){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(mContext.getResources().getLayout(VTipsPopupWindowUtils.getCommonButtonTextLayoutId(mContext)),null,false);
        TextView contentTv = view.findViewById(R.id.tips_text);
        ImageView imageView = view.findViewById(R.id.tips_img);
        if(contentTv != null){
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            contentTv.setText(content);
        }
        viewWrap = new VTipsPopupWindowViewWrap();
        viewWrap.setTextTv(contentTv);
        setFocusable(false);
        setOutsideTouchable(false);
        addView(view);
        return imageView;
    }

    @Deprecated
    public View setButtonText(String content, int contentTextColor){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(mContext.getResources().getLayout(VTipsPopupWindowUtils.getCommonButtonTextLayoutId(mContext)),null,false);
        TextView contentTv = view.findViewById(R.id.tips_text);
        ImageView imageView = view.findViewById(R.id.tips_img);
        if(contentTv != null){
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            contentTv.setText(content);
            contentTv.setTextColor(contentTextColor);
        }
        viewWrap = new VTipsPopupWindowViewWrap();
        viewWrap.setTextTv(contentTv);
        setFocusable(false);
        setOutsideTouchable(false);
        addView(view);
        return imageView;
    }

    /**
     * 帮助式弹窗的内容对无障碍服务可见，不隐藏子View
     */
    public void setImportantForAccessibilityNoHide(){
        // Tool tips never get this flag; only a help tip hides nothing from accessibility services
        // below the container.
        if(mTipType == TIP_TYPE_HELP){
            mContentView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    /**
     * Height cap in px; read at the next show or update that caps a scroll view.
     */
    public void setPopMaxHeight(int mPopMaxHeight) {
        this.mPopMaxHeight = mPopMaxHeight;
    }

    /**
     * When true, enterAnimation jumps straight to the shown state; the exit animation still plays
     * unless system animations are off.
     */
    public void setShowAnimDisable(boolean showAnimDisable) {
        this.mShowAnimDisable = showAnimDisable;
    }

    /**
     * 显示锚点上下左右，带箭头（根据mArrowGravity）
     * @param anchor
     * @param xoff
     * @param yoff
     */
    public void showPointTo(View anchor, int xoff, int yoff, boolean isNeedCountWidth){
        // A null anchor is logged and the call does nothing.
        if (anchor == null) {
            VLogUtils.d(TAG,"showPointTo-anchor is null");
            return;
        }
        //锚点脱离窗口时关闭弹窗
        anchor.addOnAttachStateChangeListener(rootAttachListener);
        // xPos and yPos are offsets from the anchor's bottom-left corner, the origin
        // showAsDropDown uses. With isNeedCountWidth false the caller has already folded the
        // horizontal placement, and for side arrows the vertical one, into xoff and yoff, so those
        // parts stay 0 here.
        int xPos = 0,yPos = 0;
        int nAnchorWidth,nAnchorHeight,nPopupWidth,nPopupHeight;
        //获取锚点，气泡view的宽高
        nAnchorWidth = anchor.getMeasuredWidth();
        nAnchorHeight = anchor.getMeasuredHeight();
        Size contentSize = getContentSize();
        nPopupWidth = contentSize.getWidth();
        nPopupHeight = contentSize.getHeight();
        switch (mArrowGravity)
        {
            // Arrow on the left: the bubble starts at the anchor's right edge and is centred on it
            // vertically. Example: anchor 40px high, bubble 100px → yPos = -70; with the anchor
            // bottom at 200 the bubble spans 130..230, centre 180, the anchor's centre.
            case Gravity.LEFT:
                if (isNeedCountWidth) {
                    xPos = nAnchorWidth;
                    yPos = -(nPopupHeight + nAnchorHeight) / 2;
                }
                break;
            // Arrow on the right: the bubble width plus the arrow height is placed to the left of
            // the anchor's left edge, vertically centred as above.
            case Gravity.RIGHT:
                if (isNeedCountWidth) {
                    xPos = -(nPopupWidth + getArrowHeight());
                    yPos = -(nPopupHeight + nAnchorHeight) / 2;
                }
                break;
            case Gravity.TOP:
                // Top arrow: the bubble already hangs below the anchor, so only x is centred.
                // Example: anchor 100px, bubble 300px → xPos = -100.
                xPos = isNeedCountWidth ? (nAnchorWidth - nPopupWidth) / 2 : 0;
                break;
            case Gravity.TOP | Gravity.LEFT:
                // The arrow tip sits DEF_ARROW_OFFSET from the bubble's left edge, so this puts it
                // over the anchor centre. Example: anchor 100px, offset 84px → xPos = 50 - 84 =
                // -34, and the tip lands at -34 + 84 = 50.
                xPos = isNeedCountWidth ? nAnchorWidth / 2 - DEF_ARROW_OFFSET : 0;
                break;
            case Gravity.TOP | Gravity.RIGHT:
                // Mirror of the case above: the tip sits DEF_ARROW_OFFSET from the right edge, so
                // the bubble moves left by its width less half the anchor and less the offset.
                xPos = isNeedCountWidth ? -(nPopupWidth - nAnchorWidth / 2 - DEF_ARROW_OFFSET) : 0;
                break;
            case Gravity.BOTTOM:
                xPos = isNeedCountWidth ? (nAnchorWidth - nPopupWidth) / 2 : 0;
                // Bottom arrow: the bubble moves from below the anchor to above it, up by the
                // anchor height, its own height and the arrow height.
                yPos = -nAnchorHeight - nPopupHeight - getArrowHeight();
                break;
            case Gravity.BOTTOM | Gravity.LEFT:
                xPos = isNeedCountWidth ? nAnchorWidth / 2 - DEF_ARROW_OFFSET : 0;
                yPos = -nAnchorHeight - nPopupHeight - getArrowHeight();
                break;
            case Gravity.BOTTOM | Gravity.RIGHT:
                xPos = isNeedCountWidth ? -(nPopupWidth - nAnchorWidth / 2 - DEF_ARROW_OFFSET) : 0;
                yPos = -nAnchorHeight - nPopupHeight - getArrowHeight();
                break;
            default:
                break;
        }

        //支持镜像适配
        if (!VReflectionUtils.isOverSeas() && !mNotSubAnchorWidth
                && !mIsForceRtlDisabled && getRealRtlState(mContext) && isNeedCountWidth) {
            // In RTL the offset drops by the anchor width, or, when the window width was set
            // explicitly, grows by that width less the anchor width. Overseas builds skip this
            // because they pass the absolute Gravity.LEFT to showAsDropDown below;
            // mNotSubAnchorWidth, the forced LTR mode and caller-computed positions also skip it.
            if (!mRefreshPopupWidth) {
                xPos -= nAnchorWidth;
            } else {
                xPos += getWidth() - nAnchorWidth;
            }
        }

        // Height capping runs only for content that recorded a scroll view; other content keeps
        // its natural height.
        if (viewWrap != null && viewWrap.getScrollView() != null) {
            //anchorLocationArr是anchor相对于rootview的坐标
            int[] anchorLocationArr = new int[2];
            //anchorlocationOnScreen是anchor相对于屏幕的坐标
            int[] anchorlocationOnScreen = new int[2];
            int[] anchorLocationWH = new int[2];

            //获取锚点的宽高
            anchorLocationWH[0] = anchor.getMeasuredWidth();
            anchorLocationWH[1] = anchor.getMeasuredHeight();
            anchor.getLocationOnScreen(anchorlocationOnScreen);
            Rect outsideRect = new Rect();
            // The visible display frame bounds the free space: its bottom limits the room below
            // the anchor and its top the room above.
            anchor.getRootView().getWindowVisibleDisplayFrame(outsideRect);
            int[] decorArr = new int[2];
            anchor.getRootView().getLocationOnScreen(decorArr);

            // Converts the anchor's screen position to root-view coordinates; adding decorArr[1]
            // back below gives the anchor's bottom on screen again.
            anchorLocationArr[0] = anchorlocationOnScreen[0] - decorArr[0];
            anchorLocationArr[1] = anchorlocationOnScreen[1] - decorArr[1];
            int anchorHeight = anchorLocationWH[1];
            //锚点底部在屏幕中的纵坐标
            int anchorBottom = anchorLocationArr[1] + anchorHeight + decorArr[1];

            // 锚点下方的可用高度
            int spaceBelow = Math.min(mPopMaxHeight + dp2Px(mContext,mTopBottomSafeSpace) + getArrowHeight(), outsideRect.bottom - anchorBottom) - yoff;
            // 锚点上方的可用高度
            int spaceAbove = Math.min(mPopMaxHeight + dp2Px(mContext,mTopBottomSafeSpace) + getArrowHeight(), anchorBottom - anchorHeight - outsideRect.top) + yoff;

            // Both spaces are capped at the maximum height plus safe space and arrow, so a tall
            // screen never yields more. Example at density 3 with a 30px arrow: cap = 552 + 30 +
            // 30 = 612px; with 400px free below and yoff 0, spaceBelow is 400. Resetting the
            // scroll view to WRAP_CONTENT first drops any height fixed by an earlier show.
            ViewGroup.LayoutParams viewLayoutParams = viewWrap.getScrollView().getLayoutParams();
            viewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewWrap.getScrollView().setLayoutParams(viewLayoutParams);
            int arrowSpace;
            switch (mArrowGravity) {
                case Gravity.LEFT:
                case Gravity.RIGHT:
                    // Side arrows reserve twice the safe space plus 32dp and the arrow (52dp plus
                    // arrow at the default 10dp), plus the button row when present. Because the
                    // bubble is centred beside the anchor, both spaces and the anchor height
                    // count.
                    arrowSpace = dp2Px(mContext,mTopBottomSafeSpace * 2 + 32) + getArrowHeight();
                    if(viewWrap.getButtonLayout() != null){
                        arrowSpace += viewWrap.getButtonLayout().getMeasuredHeight();
                    }
                    int maxHeight = spaceAbove + spaceBelow + anchorHeight;
                    if(getContentSize().getHeight() > maxHeight - dp2Px(mContext,mTopBottomSafeSpace)){
                        int height = VResUtils.getDimensionPixelSize(mContext, VReflectionUtils.isOverSeas()
                                ? R.dimen.torviria_vtipspopupwindow_margin_top_bottom_vos7_0
                                : R.dimen.torviria_vtipspopupwindow_margin_top_bottom_rom14_0);
                        // The scroll height is the smaller of the room left after that reserve and
                        // mPopMaxHeight less the top-and-bottom margin dimension twice.
                        viewLayoutParams.height = Math.min(maxHeight - arrowSpace, mPopMaxHeight - height * 2);
                        viewWrap.getScrollView().setLayoutParams(viewLayoutParams);
                    }
                    break;
                case Gravity.TOP:
                case Gravity.TOP | Gravity.LEFT:
                case Gravity.TOP | Gravity.RIGHT:
                    // Top arrow, so the bubble hangs below and only spaceBelow counts; 42dp plus
                    // the arrow (and buttons) are reserved around the scroll view. Example at
                    // density 3: spaceBelow 400, 30px arrow, no buttons → reserve 156; content
                    // taller than 370 gets a scroll height of 244.
                    arrowSpace = dp2Px(mContext,42.f) + getArrowHeight();
                    if(viewWrap.getButtonLayout() != null){
                        arrowSpace += viewWrap.getButtonLayout().getMeasuredHeight();
                    }
                    if(getContentSize().getHeight() > spaceBelow - dp2Px(mContext,10)){
                        viewLayoutParams.height = spaceBelow - arrowSpace;
                        viewWrap.getScrollView().setLayoutParams(viewLayoutParams);
                    }
                    break;
                case Gravity.BOTTOM:
                case Gravity.BOTTOM | Gravity.LEFT:
                case Gravity.BOTTOM | Gravity.RIGHT:
                    arrowSpace = dp2Px(mContext,42.f) + getArrowHeight();
                    if(viewWrap.getButtonLayout() != null){
                        arrowSpace += viewWrap.getButtonLayout().getMeasuredHeight();
                    }

                    // Bottom arrow, so the bubble sits above the anchor and only spaceAbove
                    // counts, with the same 42dp reserve.
                    if(getContentSize().getHeight() > spaceAbove - dp2Px(mContext,10)){
                        viewLayoutParams.height = spaceAbove - arrowSpace;
                        viewWrap.getScrollView().setLayoutParams(viewLayoutParams);

                        // yPos is recomputed from getContentSize() after the cap, so the bubble's
                        // bottom edge stays against the anchor's top.
                        yPos = -nAnchorHeight - getContentSize().getHeight() - getArrowHeight();
                    }
                    break;
                default:
                    break;

            }
        }
        // Overseas builds pass the absolute Gravity.LEFT; other builds use showAsDropDown's
        // default gravity. Both calls reach the four-argument override, which ignores the request
        // while showing or animating.
        if (VReflectionUtils.isOverSeas()) {
            showAsDropDown(anchor,xPos + xoff, yPos + yoff,Gravity.LEFT);
        }else{
            showAsDropDown(anchor,xPos + xoff, yPos + yoff);
        }
    }

    /**
     * 显示锚点上下左右，带箭头（根据mArrowGravity）
     * @param anchor
     * @param xoff
     * @param yoff
     */
    public void showPointTo(View anchor, int xoff, int yoff){
        // Uses the full placement computed by showPointTo itself.
        showPointTo(anchor, xoff, yoff, true);
    }

    /**
     * 执行后，会更新显示位置
     * @param anchor
     * @param xoff
     * @param yoff
     */
    public void updatePopup(View anchor, int xoff, int yoff){
        //锚点脱离窗口时关闭弹窗
        anchor.addOnAttachStateChangeListener(rootAttachListener);
        // Same placement switch as showPointTo, but the RTL shift applies whenever the
        // configuration is RTL, with none of the opt-out flags. The window moves through update()
        // only while showing; before a show this only registers the detach listener.
        int xPos = 0,yPos = 0;
        int nAnchorWidth,nAnchorHeight,nPopupWidth,nPopupHeight;
        //获取锚点，气泡view的宽高
        nAnchorWidth = anchor.getMeasuredWidth();
        nAnchorHeight = anchor.getMeasuredHeight();
        Size contentSize = getContentSize();
        nPopupWidth = contentSize.getWidth();
        nPopupHeight = contentSize.getHeight();
        switch (mArrowGravity)
        {
            case Gravity.LEFT:
                xPos = nAnchorWidth;
                yPos = -(nAnchorHeight + nPopupHeight) / 2;
                break;
            case Gravity.RIGHT:
                xPos = -(nPopupWidth + getArrowHeight());
                yPos = -(nAnchorHeight + nPopupHeight) / 2;
                break;
            case Gravity.TOP:
                xPos = (nAnchorWidth - nPopupWidth) / 2;
                break;
            case Gravity.TOP | Gravity.LEFT:
                xPos = nAnchorWidth / 2 - DEF_ARROW_OFFSET;
                break;
            case Gravity.TOP | Gravity.RIGHT:
                xPos = -(nPopupWidth - nAnchorWidth / 2 - DEF_ARROW_OFFSET);
                break;
            case Gravity.BOTTOM:
                xPos = (nAnchorWidth - nPopupWidth) / 2;
                yPos = -nAnchorHeight - nPopupHeight - getArrowHeight();
                break;
            case Gravity.BOTTOM | Gravity.LEFT:
                xPos = nAnchorWidth / 2 - DEF_ARROW_OFFSET;
                yPos = -nAnchorHeight - nPopupHeight - getArrowHeight();
                break;
            case Gravity.BOTTOM | Gravity.RIGHT:
                xPos = -(nPopupWidth - nAnchorWidth / 2 - DEF_ARROW_OFFSET);
                yPos = -nAnchorHeight - nPopupHeight - getArrowHeight();
                break;
            default:
                // Unknown gravities leave the bubble at the anchor's bottom-left corner.
                xPos = 0;
                yPos = 0;
        }

        //支持镜像适配
        if (getRealRtlState(mContext)) {
            xPos -= nAnchorWidth;
        }

        if (isShowing()) {
            update(anchor, xPos + xoff, yPos + yoff, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 显示锚点上下左右，带箭头（根据mArrowGravity）
     * @param anchor
     * @param xoff
     * @param yoff
     */
    public void showPointToFlex(View anchor, int xoff, int yoff){

        // Caps the text width to what fits beside the anchor, then shows through showPointTo. It
        // needs a content setter that recorded a text view, because viewWrap.getTextTv() is used
        // directly. Margins here are a fixed 24dp, unlike the adaptive path.
        int maxWidth = 0;
        int[] locationArr = new int[2];
        int[] anchorLocationWH = new int[2];
        //获取锚点在窗口中的位置及宽高
        anchor.getLocationInWindow(locationArr);
        anchorLocationWH[0] = anchor.getMeasuredWidth();
        anchorLocationWH[1] = anchor.getMeasuredHeight();

        // Free width before and after the anchor inside the root view, each less a 24dp margin.
        // Example: root 1080, anchor at x 900 with width 100, density 3 → spaceStart 828, spaceEnd
        // 8.
        int spaceStart = locationArr[0] - dp2Px(mContext, 24);
        int spaceEnd = anchor.getRootView().getMeasuredWidth() - locationArr[0] - anchorLocationWH[0] - dp2Px(mContext, 24);
        switch (mArrowGravity) {
            case Gravity.TOP:
            case Gravity.BOTTOM:
                // A centred bubble reaches equally far on both sides, so the narrower side
                // decides: 8 × 2 + 100 = 116px in the example.
                maxWidth = Math.min(Math.min(spaceStart, spaceEnd) * 2 + anchorLocationWH[0], mPopMaxWidth);
                break;
            case Gravity.LEFT:
                maxWidth = Math.min(spaceEnd - getArrowHeight(), mPopMaxWidth);
                break;
            case Gravity.RIGHT:
                maxWidth = Math.min(spaceStart - getArrowHeight(), mPopMaxWidth);
                break;
            case Gravity.TOP | Gravity.LEFT:
            case Gravity.BOTTOM | Gravity.LEFT:
                // Corner arrow: the bubble starts DEF_ARROW_OFFSET before the anchor centre and
                // extends toward the end side, so its width is bounded by the space there.
                maxWidth = Math.min(spaceEnd + anchorLocationWH[0] / 2 + DEF_ARROW_OFFSET, mPopMaxWidth);
                break;
            case Gravity.TOP | Gravity.RIGHT:
            case Gravity.BOTTOM | Gravity.RIGHT:
                maxWidth = Math.min(spaceStart + anchorLocationWH[0] / 2 + DEF_ARROW_OFFSET, mPopMaxWidth);
                break;
            default:
                break;
        }
        // The text width is the bubble width less widthUsed, the room the layout's icons and
        // paddings take, and never more than mCustomTextMaxWidth, which is Integer.MAX_VALUE
        // unless a width was set.
        viewWrap.getTextTv().setMaxWidth(Math.min(mCustomTextMaxWidth, maxWidth - viewWrap.getWidthUsed()));
        showPointTo(anchor, xoff, yoff);
    }

    /**
     * Like showPointToFlex, but when the content does not fit centred on the anchor it slides the
     * bubble toward the roomier side and moves the arrow back by the same amount, so the tip still
     * points at the anchor. Each branch caps the text width before reading getContentSize(). The
     * adjusted offsets and isNeedCountWidth then go to showPointTo, which adds the default
     * placement only when that flag is still true.
     */
    public void showPointToAdaptive(View anchor, int xoff, int yoff) {
        if (anchor == null) {
            VLogUtils.d(TAG,"showPointToAdaptive-anchor is null");
            return;
        }
        int maxWidth = 0;
        /** 锚点在win中得位置 */
        int[] locationArr = new int[2];
        /** 锚点在屏幕中的位置 */
        int[] locationOnScreen = new int[2];
        /** 锚点的宽与高 */
        int[] anchorLocationWH = new int[2];

        // Both positions are read; mCalculateOnWindow decides below which one the arithmetic uses.
        anchor.getLocationInWindow(locationArr);
        anchor.getLocationOnScreen(locationOnScreen);
        anchorLocationWH[0] = anchor.getMeasuredWidth();
        anchorLocationWH[1] = anchor.getMeasuredHeight();

        int[] borderLocationArr = new int[2];
        // Without a border view its origin stays (0, 0), so spaceStart is measured from the left
        // edge of the window.
        if(mBorderView != null){
            mBorderView.getLocationInWindow(borderLocationArr);
        }
        boolean isNeedCountWidth = true;
        //不基于window计算时使用屏幕坐标
        if (!mCalculateOnWindow) {
            locationArr[0] = locationOnScreen[0];
            locationArr[1] = locationOnScreen[1];
        }

        // Free width on each side less the indent (mIndentPadding in px, or 24dp when it is 0);
        // spaceStart counts from mBorderView's left, and spaceEnd also loses the right stable
        // inset below.
        int spaceStart = locationArr[0] - (mIndentPadding == 0 ? dp2Px(mContext, 24) : mIndentPadding)-borderLocationArr[0];
        int spaceEnd = anchor.getRootView().getMeasuredWidth() - locationArr[0]
                - anchorLocationWH[0] - (mIndentPadding == 0 ? dp2Px(mContext, 24) : mIndentPadding);
        //扣除右侧安全区域
        if (anchor.getRootWindowInsets() != null) {
            spaceEnd -= anchor.getRootWindowInsets().getStableInsetRight();
        }

        // Usable root width without the left and right stable insets; the centred and corner
        // branches fit the bubble into it.
        int rootViewWidth = anchor.getRootView().getMeasuredWidth();
        if (anchor.getRootWindowInsets() != null) {
            rootViewWidth -= anchor.getRootWindowInsets().getStableInsetRight() + anchor.getRootWindowInsets().getStableInsetLeft();
        }

        // Anchor top measured from the bottom of the top system bar: the top system-window inset
        // is subtracted, or the status-bar height when that inset is 0 and mIsStatusBarShow is
        // set. Immersive mode subtracts the status-bar height once more.
        int popMarginStart = locationArr[1];
        if (anchor.getRootWindowInsets() != null) {
            int marginTop = anchor.getRootWindowInsets().getSystemWindowInsetTop();
            popMarginStart -= (marginTop == 0 && mIsStatusBarShow ? VStatusBarUtils.getStatusBarHeight(mContext) : marginTop);
        }
        if (mIsImmersion) {
            popMarginStart -= VStatusBarUtils.getStatusBarHeight(mContext);
        }
        anchor.getRootView().getMeasuredHeight();
        if (anchor.getRootWindowInsets() != null) {
            anchor.getRootWindowInsets().getStableInsetTop();
            anchor.getRootWindowInsets().getStableInsetBottom();
        }

        // Same indent as above, kept for the keep-safe-space branches.
        int anchorMargin = mIndentPadding == 0 ? dp2Px(mContext, 24) : mIndentPadding;
        switch (mArrowGravity) {
            // Side arrow: width is bounded by the space on the arrow's side. If half the bubble
            // height (at most mPopMaxHeight) exceeds the room from the top safe line to the anchor
            // centre, the bubble would cross the top, so it is pinned to that line and its arrow
            // is moved up to stay on the anchor centre.
            case Gravity.LEFT: {
                maxWidth = Math.min(spaceEnd - getArrowHeight(), mPopMaxWidth);
                int mEmptyOffset = anchorLocationWH[1]/2 + popMarginStart - dp2Px(mContext,mTopBottomSafeSpace);
                setTextMaxWidth(maxWidth);
                if (Math.min(mPopMaxHeight, getContentSize().getHeight()) / 2 > mEmptyOffset) {
                    int arrowStart = anchorLocationWH[1] / 2 + popMarginStart;
                    // Example at density 3: anchor 40px high, popMarginStart 80, safe 30px, bubble
                    // 400px. Room = 20 + 80 - 30 = 70 < 200, so offset = -(200 - 100) - 30 = -130;
                    // the tip moves from 200 to 70px down the bubble, which starts at 30, putting
                    // it at 100, the anchor centre.
                    setArrowOffset(-(Math.min(mPopMaxHeight, getContentSize().getHeight()) / 2 - arrowStart) - dp2Px(mContext,mTopBottomSafeSpace) + mExtraArrowOffset);
                    // Turns the pin into yoff from the anchor's bottom, the showAsDropDown origin:
                    // up by popMarginStart plus the anchor height, down by the safe space, leaving
                    // the bubble's top on the safe line.
                    yoff = yoff +(-(popMarginStart+anchorLocationWH[1])+dp2Px(mContext,mTopBottomSafeSpace));
                    // Replaces the caller's xoff with the anchor width, RTL-adjusted, and clearing
                    // isNeedCountWidth keeps showPointTo from adding its own x and y.
                    xoff = adjustXOffsetForRtl(anchorLocationWH[0], anchorLocationWH[0]);
                    isNeedCountWidth = false;
                    break;
                }
                setArrowOffset(mExtraArrowOffset);
                break;
            }
            case Gravity.RIGHT: {
                maxWidth = Math.min(spaceStart - getArrowHeight(), mPopMaxWidth);
                int mEmptyOffset = anchorLocationWH[1]/2 + popMarginStart - dp2Px(mContext,mTopBottomSafeSpace);
                setTextMaxWidth(maxWidth);
                if (Math.min(mPopMaxHeight, getContentSize().getHeight()) / 2 > mEmptyOffset) {
                    int arrowStart = anchorLocationWH[1] / 2 + popMarginStart;
                    setArrowOffset(-(Math.min(mPopMaxHeight, getContentSize().getHeight()) / 2 - arrowStart) - dp2Px(mContext,mTopBottomSafeSpace) + mExtraArrowOffset);
                    yoff = yoff +(-(popMarginStart+anchorLocationWH[1])+dp2Px(mContext,mTopBottomSafeSpace));
                    // Same right-of-bubble placement that showPointTo would compute, applied here
                    // because its own placement is switched off.
                    int popLeft = -(getContentSize().getWidth() + getArrowHeight());
                    xoff = adjustXOffsetForRtl(anchorLocationWH[0], popLeft);
                    isNeedCountWidth = false;
                    break;
                }
                setArrowOffset(mExtraArrowOffset);
                break;
            }
            // defWidth is the widest bubble that stays centred on the anchor; limitWidth is the
            // widest the root view allows. A wider content slides toward the roomier side.
            case Gravity.TOP:
            case Gravity.BOTTOM: {
                int defWidth = Math.min(Math.min(spaceStart, spaceEnd) * 2 + anchorLocationWH[0], mPopMaxWidth);
                int limitWidth = Math.min(rootViewWidth - (mIndentPadding != 0 ? mIndentPadding * 2 : dp2Px(mContext, 48)), mPopMaxWidth);
                int popWidth = getContentSize().getWidth();
                setTextMaxWidth(limitWidth);
                int showWidth = Math.min(popWidth, limitWidth);
                int arrowStart = 0;
                if (popWidth > defWidth) {
                    // More room after the anchor: slide right by half the overflow and move the
                    // arrow left by it. Example at density 3: root 1080, anchor x 100 width 100,
                    // bubble 936: spaceStart 28, defWidth 156, reduceSpace 780, arrowStart -390,
                    // xoff +390. showPointTo's centring gives -418, so the bubble starts at 72,
                    // the margin, and the tip sits at 468 - 390 = 78, over the anchor centre at
                    // 150.
                    if (spaceEnd > spaceStart) {
                        int reduceSpace = limitWidth - defWidth;
                        arrowStart = -reduceSpace / 2;
                        xoff += reduceSpace / 2;
                    } else {
                        // More room before the anchor: shift left. When the shift exceeds the
                        // anchor plus the space after it, the bubble is aligned to the end margin
                        // instead. Example: anchor x 900, width 100, bubble 600: spaceEnd 8,
                        // defWidth 116, reduceSpace 410 > 108, so arrowStart = 300 - 58 = 242 and
                        // reduceSpace = 600 - 108 = 492. The bubble spans 408..1008, ending at the
                        // 72px margin, with the tip at 408 + 300 + 242 = 950, the anchor centre.
                        int reduceSpace = (limitWidth - defWidth) / 2;
                        if (Math.abs(reduceSpace) > anchorLocationWH[0] + Math.max(0, spaceEnd)) {
                            //弹窗靠右侧边界对齐，不再按锚点居中
                            arrowStart = showWidth / 2 - (anchorLocationWH[0] / 2 + Math.max(0, spaceEnd));
                            reduceSpace = showWidth - (Math.max(0, spaceEnd) + anchorLocationWH[0]);
                            isNeedCountWidth = false;
                        } else {
                            // Smaller overflow: showPointTo still centres the bubble, which then
                            // moves left by reduceSpace while the arrow moves right by the same
                            // amount.
                            arrowStart = reduceSpace;
                        }
                        xoff -= reduceSpace;
                    }
                }
                // mExtraArrowOffset is added on every path of this branch.
                setArrowOffset(arrowStart + mExtraArrowOffset);
                maxWidth = limitWidth;
                break;
            }
            case Gravity.TOP | Gravity.LEFT:
            case Gravity.BOTTOM | Gravity.LEFT:
            case Gravity.TOP | Gravity.START:
            case Gravity.BOTTOM | Gravity.START: {
                // spaceLimit is the width from the arrow's base point, DEF_ARROW_OFFSET before the
                // anchor centre, to the end margin. A wider bubble moves left by the excess while
                // its arrow moves right by the same amount.
                int spaceLimit = spaceEnd + anchorLocationWH[0] / 2 + DEF_ARROW_OFFSET;
                maxWidth = Math.min(rootViewWidth - (mIndentPadding != 0 ? mIndentPadding * 2 : dp2Px(mContext, 48)), mPopMaxWidth);
                setTextMaxWidth(maxWidth);
                if (getContentSize().getWidth() > spaceLimit) {
                    setArrowOffset(Math.min(maxWidth, getContentSize().getWidth()) - spaceLimit + mExtraArrowOffset);
                    xoff += spaceLimit - Math.min(maxWidth, getContentSize().getWidth());
                } else if (mAlwaysKeepSafeSpace) {
                    int anchorX = locationArr[0];
                    // With mAlwaysKeepSafeSpace, when the anchor is closer to the start margin
                    // than DEF_ARROW_OFFSET, the bubble is pinned to that margin. Example at
                    // density 3: margin 72, offset 84, anchor x 100 width 40: 28 < 84, so xoff -=
                    // 28 and the bubble starts at 72; the arrow offset is -(72 + 84 - 100 - 20) =
                    // -36, putting the tip at 48 into the bubble, at 120, the anchor centre.
                    if (anchorX - anchorMargin < DEF_ARROW_OFFSET) {
                        setArrowOffset(-(anchorMargin + DEF_ARROW_OFFSET - anchorX - anchorLocationWH[0] / 2));
                        xoff += -(anchorX - anchorMargin);
                        isNeedCountWidth = false;
                    } else {
                        setArrowOffset(mExtraArrowOffset);
                    }
                } else {
                    setArrowOffset(mExtraArrowOffset);
                }
                break;
            }
            case Gravity.TOP | Gravity.RIGHT:
            case Gravity.BOTTOM | Gravity.RIGHT:
            case Gravity.TOP | Gravity.END:
            case Gravity.BOTTOM | Gravity.END: {
                // Mirror of the corner case above for an arrow near the right edge, using the
                // space before the anchor.
                int spaceLimit = spaceStart + anchorLocationWH[0] / 2 + DEF_ARROW_OFFSET;
                maxWidth = Math.min(rootViewWidth - anchorMargin * 2, mPopMaxWidth);
                setTextMaxWidth(maxWidth);
                if (getContentSize().getWidth() > spaceLimit) {
                    setArrowOffset(spaceLimit - Math.min(maxWidth, getContentSize().getWidth()) + mExtraArrowOffset);
                    xoff += Math.min(maxWidth, getContentSize().getWidth()) - spaceLimit;
                } else if (mAlwaysKeepSafeSpace
                        && rootViewWidth - locationArr[0] - anchorLocationWH[0] - anchorMargin < DEF_ARROW_OFFSET) {
                    int popWidth = getContentSize().getWidth();
                    int anchorX = locationArr[0];
                    xoff += -(popWidth - (rootViewWidth - anchorX) + anchorMargin);
                    setArrowOffset(DEF_ARROW_OFFSET + anchorMargin + anchorLocationWH[0] / 2 - (rootViewWidth - anchorX));
                    isNeedCountWidth = false;
                } else {
                    setArrowOffset(mExtraArrowOffset);
                }
                break;
            }
            default:
                break;

        }
        // Overseas builds size the window to the content, plus the arrow for side arrows;
        // elsewhere the width is set only with mRefreshPopupWidth. showPointTo's RTL shift then
        // reads this width through getWidth().
        if (VReflectionUtils.isOverSeas()) {
            if (mArrowGravity == Gravity.RIGHT || mArrowGravity == Gravity.LEFT) {
                setWidth(getContentSize().getWidth() + getArrowHeight());
            } else {
                setWidth(getContentSize().getWidth());
            }
        }else if(mRefreshPopupWidth){
            setWidth(Math.min(maxWidth, getContentSize().getWidth()));
        }
        showPointTo(anchor, xoff, yoff, isNeedCountWidth);
    }

    /**
     * Applies showPointTo's RTL shift to an offset computed by a branch that switched that shift
     * off. Example: RTL, width not refreshed, anchor 100 → an offset of 100 becomes 0.
     */
    private int adjustXOffsetForRtl(int anchorWidth, int xoff) {
        if (!VReflectionUtils.isOverSeas() && !mNotSubAnchorWidth
                && !mIsForceRtlDisabled && getRealRtlState(mContext)) {
            if (!mRefreshPopupWidth) {
                xoff -= anchorWidth;
            } else {
                xoff += getWidth() - anchorWidth;
            }
        }
        return xoff;
    }

    /**
     * Does nothing without a text view; otherwise subtracts widthUsed and keeps the custom
     * maximum.
     */
    private void setTextMaxWidth(int maxWidth) {
        if (viewWrap != null && viewWrap.getTextTv() != null) {
            viewWrap.getTextTv().setMaxWidth(Math.min(mCustomTextMaxWidth, maxWidth - viewWrap.getWidthUsed()));
        }
    }

    /**
     * Re-runs the adaptive calculation and moves a showing bubble with update(). It differs from
     * showPointToAdaptive in several ways: popMarginStart ignores the status-bar fallbacks, the
     * corner branches have no keep-safe-space case, and side arrows use fixed 52dp and 20dp in the
     * scroll-height step. When not showing, only the window width, the arrow offset and the text
     * width change.
     */
    public void updatePopupAdaptive(View anchor, int xoff, int yoff) {
        if (anchor == null) {
            VLogUtils.d(TAG,"updatePopupAdaptive-anchor is null");
            return;
        }
        int maxWidth;
        /** 锚点在win中得位置 */
        int[] locationArr = new int[2];
        /** 锚点在屏幕中的位置 */
        int[] locationOnScreen = new int[2];
        /** 锚点的宽与高 */
        int[] anchorLocationWH = new int[2];

        anchor.getLocationInWindow(locationArr);
        anchor.getLocationOnScreen(locationOnScreen);
        anchorLocationWH[0] = anchor.getMeasuredWidth();
        anchorLocationWH[1] = anchor.getMeasuredHeight();

        int[] borderLocationArr = new int[2];
        if(mBorderView != null){
            mBorderView.getLocationInWindow(borderLocationArr);
        }
        //不基于window计算时使用屏幕坐标
        if (!mCalculateOnWindow) {
            locationArr[0] = locationOnScreen[0];
            locationArr[1] = locationOnScreen[1];
        }

        int spaceStart = locationArr[0] - (mIndentPadding == 0 ? dp2Px(mContext, 24) : mIndentPadding)-borderLocationArr[0];
        int spaceEnd = anchor.getRootView().getMeasuredWidth() - locationArr[0]
                - anchorLocationWH[0] - (mIndentPadding == 0 ? dp2Px(mContext, 24) : mIndentPadding);
        //扣除右侧安全区域
        if (anchor.getRootWindowInsets() != null) {
            spaceEnd -= anchor.getRootWindowInsets().getStableInsetRight();
        }
        // Only the top system-window inset is subtracted here, with no status-bar or immersive
        // adjustment.
        int popMarginStart = locationArr[1];
        if (anchor.getRootWindowInsets() != null) {
            int marginTop = anchor.getRootWindowInsets().getSystemWindowInsetTop();
            popMarginStart -= marginTop;
        }

        int rootViewWidth = anchor.getRootView().getMeasuredWidth();
        if (anchor.getRootWindowInsets() != null) {
            rootViewWidth -= anchor.getRootWindowInsets().getStableInsetRight() + anchor.getRootWindowInsets().getStableInsetLeft();
        }
        dp2Px(mContext, 10);

        boolean isNeedCountWidth = true;
        switch (mArrowGravity) {
            case Gravity.LEFT: {
                maxWidth = Math.min(spaceEnd - getArrowHeight(), mPopMaxWidth);
                int mEmptyOffset = anchorLocationWH[1]/2 + popMarginStart - dp2Px(mContext,mTopBottomSafeSpace);
                setTextMaxWidth(maxWidth);
                if (Math.min(mPopMaxHeight, getContentSize().getHeight()) / 2 > mEmptyOffset) {
                    int arrowStart = anchorLocationWH[1] / 2 + popMarginStart;
                    setArrowOffset(-(Math.min(mPopMaxHeight, getContentSize().getHeight()) / 2 - arrowStart) - dp2Px(mContext,mTopBottomSafeSpace) + mExtraArrowOffset);
                    yoff = yoff +(-(popMarginStart+anchorLocationWH[1])+dp2Px(mContext,mTopBottomSafeSpace));
                    xoff = adjustXOffsetForRtl(anchorLocationWH[0], anchorLocationWH[0]);
                    isNeedCountWidth = false;
                    break;
                }
                setArrowOffset(mExtraArrowOffset);
                break;
            }
            case Gravity.RIGHT: {
                maxWidth = Math.min(spaceStart - getArrowHeight(), mPopMaxWidth);
                int mEmptyOffset = anchorLocationWH[1]/2 + popMarginStart - dp2Px(mContext,mTopBottomSafeSpace);
                setTextMaxWidth(maxWidth);
                if (Math.min(mPopMaxHeight, getContentSize().getHeight()) / 2 > mEmptyOffset) {
                    int arrowStart = anchorLocationWH[1] / 2 + popMarginStart;
                    setArrowOffset(-(Math.min(mPopMaxHeight, getContentSize().getHeight()) / 2 - arrowStart) - dp2Px(mContext,mTopBottomSafeSpace) + mExtraArrowOffset);
                    yoff = yoff +(-(popMarginStart+anchorLocationWH[1])+dp2Px(mContext,mTopBottomSafeSpace));
                    int popLeft = -(getContentSize().getWidth() + getArrowHeight());
                    xoff = adjustXOffsetForRtl(anchorLocationWH[0], popLeft);
                    isNeedCountWidth = false;
                    break;
                }
                setArrowOffset(mExtraArrowOffset);
                break;
            }
            case Gravity.TOP:
            case Gravity.BOTTOM: {
                int defWidth = Math.min(Math.min(spaceStart, spaceEnd) * 2 + anchorLocationWH[0], mPopMaxWidth);
                maxWidth = Math.min(rootViewWidth - (mIndentPadding != 0 ? mIndentPadding * 2 : dp2Px(mContext, 48)), mPopMaxWidth);
                int popWidth = getContentSize().getWidth();
                // arrowStart starts at mExtraArrowOffset, but both shifting paths overwrite it, so
                // the extra offset applies only while the bubble stays centred.
                int arrowStart = mExtraArrowOffset;
                int showWidth = Math.min(popWidth, maxWidth);
                if (popWidth > defWidth) {
                    if (spaceEnd <= spaceStart) {
                        int reduceSpace = (maxWidth - defWidth) / 2;
                        if (Math.abs(reduceSpace) > anchorLocationWH[0] + Math.max(0, spaceEnd)) {
                            //弹窗靠右侧边界对齐，不再按锚点居中
                            arrowStart = showWidth / 2 - (anchorLocationWH[0] / 2 + Math.max(0, spaceEnd));
                            reduceSpace = showWidth - (Math.max(0, spaceEnd) + anchorLocationWH[0]);
                            isNeedCountWidth = false;
                        } else {
                            arrowStart = reduceSpace;
                        }
                        xoff -= reduceSpace;
                    } else {
                        int reduceSpace = maxWidth - defWidth;
                        arrowStart = -reduceSpace / 2;
                        xoff += reduceSpace / 2;
                    }
                }
                setArrowOffset(arrowStart);
                break;
            }
            case Gravity.TOP | Gravity.LEFT:
            case Gravity.BOTTOM | Gravity.LEFT:
            case Gravity.TOP | Gravity.START:
            case Gravity.BOTTOM | Gravity.START: {
                // Unlike showPointToAdaptive, the corner limit is also capped at mPopMaxWidth
                // before the comparison.
                int spaceLimit = Math.min(spaceEnd + anchorLocationWH[0] / 2 + DEF_ARROW_OFFSET, mPopMaxWidth);
                maxWidth = Math.min(rootViewWidth - (mIndentPadding != 0 ? mIndentPadding * 2 : dp2Px(mContext, 48)), mPopMaxWidth);
                if (getContentSize().getWidth() > spaceLimit) {
                    setArrowOffset(Math.min(maxWidth, getContentSize().getWidth()) - spaceLimit + mExtraArrowOffset);
                    xoff += spaceLimit - Math.min(maxWidth, getContentSize().getWidth());
                    break;
                }
                setArrowOffset(mExtraArrowOffset);
                break;
            }
            case Gravity.TOP | Gravity.RIGHT:
            case Gravity.BOTTOM | Gravity.RIGHT:
            case Gravity.TOP | Gravity.END:
            case Gravity.BOTTOM | Gravity.END: {
                int spaceLimit = spaceStart + anchorLocationWH[0] / 2 + DEF_ARROW_OFFSET;
                maxWidth = Math.min(rootViewWidth - (mIndentPadding != 0 ? mIndentPadding * 2 : dp2Px(mContext, 48)), mPopMaxWidth);
                if (getContentSize().getWidth() > spaceLimit) {
                    setArrowOffset(spaceLimit - Math.min(maxWidth, getContentSize().getWidth()) + mExtraArrowOffset);
                    xoff += Math.min(maxWidth, getContentSize().getWidth()) - spaceLimit;
                    break;
                }
                setArrowOffset(mExtraArrowOffset);
                break;
            }
            default:
                maxWidth = 0;
                break;
        }

        // The text width is applied once, after the switch, instead of inside each branch.
        if (viewWrap != null && viewWrap.getTextTv() != null) {
            viewWrap.getTextTv().setMaxWidth(Math.min(mCustomTextMaxWidth, maxWidth - viewWrap.getWidthUsed()));
        }
        if (VReflectionUtils.isOverSeas()) {
            if (mArrowGravity == Gravity.RIGHT || mArrowGravity == Gravity.LEFT) {
                setWidth(getContentSize().getWidth() + getArrowHeight());
            } else {
                setWidth(getContentSize().getWidth());
            }
        } else if (mRefreshPopupWidth) {
            setWidth(Math.min(maxWidth, getContentSize().getWidth()));
        }

        //锚点脱离窗口时关闭弹窗
        anchor.addOnAttachStateChangeListener(rootAttachListener);
        // Placement mirrors showPointTo. The corner cases add their x unconditionally, which is
        // consistent because none of the corner branches above clears isNeedCountWidth.
        int nAnchorWidth = anchor.getMeasuredWidth();
        int nAnchorHeight = anchor.getMeasuredHeight();
        Size contentSize = getContentSize();
        int nPopupWidth = contentSize.getWidth();
        int nPopupHeight = contentSize.getHeight();
        int popLeft = 0,popTop = 0;
        switch (mArrowGravity)
        {
            case Gravity.LEFT:
                if (isNeedCountWidth) {
                    popLeft = nAnchorWidth;
                    popTop = -(nPopupHeight + nAnchorHeight) / 2;
                }
                break;
            case Gravity.RIGHT:
                if (isNeedCountWidth) {
                    popLeft = -(nPopupWidth + getArrowHeight());
                    popTop = -(nPopupHeight + nAnchorHeight) / 2;
                }
                break;
            case Gravity.TOP:
                popLeft = isNeedCountWidth ? (nAnchorWidth - nPopupWidth) / 2 : 0;
                break;
            case Gravity.TOP | Gravity.LEFT:
                popLeft = nAnchorWidth / 2 - DEF_ARROW_OFFSET;
                break;
            case Gravity.TOP | Gravity.RIGHT:
                popLeft = -(nPopupWidth - nAnchorWidth / 2 - DEF_ARROW_OFFSET);
                break;
            case Gravity.BOTTOM:
                popLeft = isNeedCountWidth ? (nAnchorWidth - nPopupWidth) / 2 : 0;
                popTop = -nAnchorHeight - nPopupHeight - getArrowHeight();
                break;
            case Gravity.BOTTOM | Gravity.LEFT:
                popLeft = nAnchorWidth / 2 - DEF_ARROW_OFFSET;
                popTop = -nAnchorHeight - nPopupHeight - getArrowHeight();
                break;
            case Gravity.BOTTOM | Gravity.RIGHT:
                popLeft = -(nPopupWidth - nAnchorWidth / 2 - DEF_ARROW_OFFSET);
                popTop = -nAnchorHeight - nPopupHeight - getArrowHeight();
                break;
            default:
                popLeft = 0;
                popTop = 0;
        }

        //支持镜像适配
        if (!VReflectionUtils.isOverSeas() && !mNotSubAnchorWidth
                && !mIsForceRtlDisabled && getRealRtlState(mContext) && isNeedCountWidth) {
            if (!mRefreshPopupWidth) {
                popLeft -= nAnchorWidth;
            } else {
                popLeft += getWidth() - nAnchorWidth;
            }
        }

        // Only a showing bubble is reshaped: its outline is rebuilt and its scroll height
        // re-derived before update() moves it.
        if (isShowing()) {
            checkSpaceShadow(backgroundView);
            if (viewWrap != null && viewWrap.getScrollView() != null) {
                //anchorLocationArr是anchor相对于rootview的坐标
                int[] anchorLocationArr = new int[2];
                //anchorlocationOnScreen是anchor相对于屏幕的坐标
                int[] anchorlocationOnScreen = new int[2];

                //获取锚点的宽高
                anchorLocationWH[0] = anchor.getMeasuredWidth();
                anchorLocationWH[1] = anchor.getMeasuredHeight();
                anchor.getLocationOnScreen(anchorlocationOnScreen);
                Rect outsideRect = new Rect();
                anchor.getRootView().getWindowVisibleDisplayFrame(outsideRect);
                int[] decorArr = new int[2];
                anchor.getRootView().getLocationOnScreen(decorArr);

                anchorLocationArr[0] = anchorlocationOnScreen[0] - decorArr[0];
                anchorLocationArr[1] = anchorlocationOnScreen[1] - decorArr[1];
                int anchorHeight = anchorLocationWH[1];
                //锚点底部在屏幕中的纵坐标
                int anchorBottom = anchorLocationArr[1] + anchorHeight + decorArr[1];

                // 锚点下方的可用高度
                int spaceBelow = Math.min(mPopMaxHeight + dp2Px(mContext,10) + getArrowHeight(), outsideRect.bottom - anchorBottom) - yoff;
                // 锚点上方的可用高度
                int spaceAbove = Math.min(mPopMaxHeight + dp2Px(mContext,10) + getArrowHeight(), anchorBottom - anchorHeight - outsideRect.top) + yoff;

                ViewGroup.LayoutParams viewLayoutParams = viewWrap.getScrollView().getLayoutParams();
                viewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewWrap.getScrollView().setLayoutParams(viewLayoutParams);
                int arrowSpace;
                switch (mArrowGravity) {
                    case Gravity.LEFT:
                    case Gravity.RIGHT:
                        // Side arrows reserve a fixed 52dp and trigger at 20dp short, where
                        // showPointTo derives both figures from mTopBottomSafeSpace.
                        arrowSpace = dp2Px(mContext,52.f) + getArrowHeight();
                        if(viewWrap.getButtonLayout() != null){
                            arrowSpace += viewWrap.getButtonLayout().getMeasuredHeight();
                        }
                        int maxHeight = spaceAbove + spaceBelow + anchorHeight;
                        if(getContentSize().getHeight() > maxHeight - dp2Px(mContext,20)){
                            int height = VResUtils.getDimensionPixelSize(mContext, VReflectionUtils.isOverSeas()
                                    ? R.dimen.torviria_vtipspopupwindow_margin_top_bottom_vos7_0
                                    : R.dimen.torviria_vtipspopupwindow_margin_top_bottom_rom14_0);
                            viewLayoutParams.height = Math.min(maxHeight - arrowSpace, mPopMaxHeight - height * 2);
                            viewWrap.getScrollView().setLayoutParams(viewLayoutParams);
                        }
                        break;
                    case Gravity.TOP:
                    case Gravity.TOP | Gravity.LEFT:
                    case Gravity.TOP | Gravity.RIGHT:
                        arrowSpace = dp2Px(mContext,42.f) + getArrowHeight();
                        if(viewWrap.getButtonLayout() != null){
                            arrowSpace += viewWrap.getButtonLayout().getMeasuredHeight();
                        }
                        if(getContentSize().getHeight() > spaceBelow - dp2Px(mContext,10)){
                            viewLayoutParams.height = spaceBelow - arrowSpace;
                            viewWrap.getScrollView().setLayoutParams(viewLayoutParams);
                        }
                        break;
                    case Gravity.BOTTOM:
                    case Gravity.BOTTOM | Gravity.LEFT:
                    case Gravity.BOTTOM | Gravity.RIGHT:
                        arrowSpace = dp2Px(mContext,42.f) + getArrowHeight();
                        if(viewWrap.getButtonLayout() != null){
                            arrowSpace += viewWrap.getButtonLayout().getMeasuredHeight();
                        }

                        if(getContentSize().getHeight() > spaceAbove - dp2Px(mContext,10)){
                            viewLayoutParams.height = spaceAbove - arrowSpace;
                            viewWrap.getScrollView().setLayoutParams(viewLayoutParams);
                            // As in showPointTo, the top is recomputed from the capped content
                            // height so the bubble's bottom stays on the anchor.
                            popTop = -nAnchorHeight - getContentSize().getHeight() - getArrowHeight();
                        }
                        break;
                    default:
                        break;

                }
            }


            update(anchor, popLeft + xoff, popTop + yoff,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Flex counterpart of updatePopup: recomputes the text width like showPointToFlex, then places
     * the bubble with the plain switch and moves it only while showing. It has the same text-view
     * precondition as showPointToFlex.
     */
    public void updatePopupFlex(View anchor, int xoff, int yoff) {
        int maxWidth = 0;
        int[] locationArr = new int[2];
        int[] anchorLocationWH = new int[2];
        //获取锚点在窗口中的位置及宽高
        anchor.getLocationInWindow(locationArr);
        anchorLocationWH[0] = anchor.getMeasuredWidth();
        anchorLocationWH[1] = anchor.getMeasuredHeight();

        int spaceStart = locationArr[0] - dp2Px(mContext, 24);
        int spaceEnd = anchor.getRootView().getMeasuredWidth() - locationArr[0] - anchorLocationWH[0] - dp2Px(mContext, 24);
        switch (mArrowGravity) {
            case Gravity.TOP:
            case Gravity.BOTTOM:
                maxWidth = Math.min(Math.min(spaceStart, spaceEnd) * 2 + anchorLocationWH[0], mPopMaxWidth);
                break;
            case Gravity.LEFT:
                maxWidth = Math.min(spaceEnd - getArrowHeight(), mPopMaxWidth);
                break;
            case Gravity.RIGHT:
                maxWidth = Math.min(spaceStart - getArrowHeight(), mPopMaxWidth);
                break;
            case Gravity.TOP | Gravity.LEFT:
            case Gravity.BOTTOM | Gravity.LEFT:
                maxWidth = Math.min(spaceEnd + anchorLocationWH[0] / 2 + DEF_ARROW_OFFSET, mPopMaxWidth);
                break;
            case Gravity.TOP | Gravity.RIGHT:
            case Gravity.BOTTOM | Gravity.RIGHT:
                maxWidth = Math.min(spaceStart + anchorLocationWH[0] / 2 + DEF_ARROW_OFFSET, mPopMaxWidth);
                break;
            default:
                break;
        }
        viewWrap.getTextTv().setMaxWidth(Math.min(mCustomTextMaxWidth, maxWidth - viewWrap.getWidthUsed()));

        //锚点脱离窗口时关闭弹窗
        anchor.addOnAttachStateChangeListener(rootAttachListener);
        int xPos = 0,yPos = 0;
        int nAnchorWidth,nAnchorHeight,nPopupWidth,nPopupHeight;
        //获取锚点，气泡view的宽高
        nAnchorWidth = anchor.getMeasuredWidth();
        nAnchorHeight = anchor.getMeasuredHeight();
        Size contentSize = getContentSize();
        nPopupWidth = contentSize.getWidth();
        nPopupHeight = contentSize.getHeight();
        switch (mArrowGravity)
        {
            case Gravity.LEFT:
                xPos = nAnchorWidth;
                yPos = -(nAnchorHeight + nPopupHeight) / 2;
                break;
            case Gravity.RIGHT:
                xPos = -(nPopupWidth + getArrowHeight());
                yPos = -(nAnchorHeight + nPopupHeight) / 2;
                break;
            case Gravity.TOP:
                xPos = (nAnchorWidth - nPopupWidth) / 2;
                break;
            case Gravity.TOP | Gravity.LEFT:
                xPos = nAnchorWidth / 2 - DEF_ARROW_OFFSET;
                break;
            case Gravity.TOP | Gravity.RIGHT:
                xPos = -(nPopupWidth - nAnchorWidth / 2 - DEF_ARROW_OFFSET);
                break;
            case Gravity.BOTTOM:
                xPos = (nAnchorWidth - nPopupWidth) / 2;
                yPos = -nAnchorHeight - nPopupHeight - getArrowHeight();
                break;
            case Gravity.BOTTOM | Gravity.LEFT:
                xPos = nAnchorWidth / 2 - DEF_ARROW_OFFSET;
                yPos = -nAnchorHeight - nPopupHeight - getArrowHeight();
                break;
            case Gravity.BOTTOM | Gravity.RIGHT:
                xPos = -(nPopupWidth - nAnchorWidth / 2 - DEF_ARROW_OFFSET);
                yPos = -nAnchorHeight - nPopupHeight - getArrowHeight();
                break;
            default:
                xPos = 0;
                yPos = 0;
        }

        //支持镜像适配
        if (getRealRtlState(mContext)) {
            xPos -= nAnchorWidth;
        }

        if (isShowing()) {
            update(anchor, xPos + xoff, yPos + yoff, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Shows with no extra offsets and the full default placement.
     */
    public void showPointTo(View anchor){
        showPointTo(anchor, 0, 0);
    }
    private void calTitleTextRule(){//文本多于1行时关闭按钮顶部对齐，否则垂直居中；图标在文本多于2行时顶部对齐
        // A layout listener is needed because the line count is only known after the text is laid
        // out; without viewWrap there is nothing to align.
        if(viewWrap == null)
            return;
        viewWrap.getTextTv().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if(viewWrap.getTextTv().getLineCount() > 1){//多行
                    ((LinearLayout.LayoutParams)(viewWrap.getCloseImage().getLayoutParams())).gravity = Gravity.TOP;
                }else{
                    ((LinearLayout.LayoutParams)(viewWrap.getCloseImage().getLayoutParams())).gravity = Gravity.CENTER_VERTICAL;
                }
                if(VRomVersionUtils.isDomesticStyle15(mContext) && viewWrap.getIconImage() != null){
                    if(viewWrap.getTextTv().getLineCount() > 2){//多行
                        ((LinearLayout.LayoutParams)(viewWrap.getIconImage().getLayoutParams())).gravity = Gravity.TOP;
                    }else{
                        ((LinearLayout.LayoutParams)(viewWrap.getIconImage().getLayoutParams())).gravity = Gravity.CENTER_VERTICAL;
                    }
                }

            }
        });
    }

    /**
     * Measures the text and both buttons with UNSPECIFIED specs, that is at their natural widths,
     * and compares them. Example at density 3: buttons 200 + 180 + 30 = 410 > text 350 → the
     * buttons stack vertically unless mForceButtonHorizontal is set. Called by the show overrides
     * before the window appears.
     */
    private void calButtonLayoutRule(){//按钮总宽度超过文本宽度时垂直布局，否则水平布局
        if(viewWrap == null)
            return;
        LinearLayout buttonLayout = viewWrap.getButtonLayout();
        if(buttonLayout != null) {
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            if(viewWrap.getTextTv() != null){
                viewWrap.getTextTv().measure(widthMeasureSpec, heightMeasureSpec);
            }

            if(viewWrap.getMainButtonTv() != null){
                viewWrap.getMainButtonTv().measure(widthMeasureSpec, heightMeasureSpec);
            }
            if(viewWrap.getSecondaryButtonTv() != null){
                viewWrap.getSecondaryButtonTv().measure(widthMeasureSpec, heightMeasureSpec);
            }

            int buttonWidth = (viewWrap.getMainButtonTv() == null?0:viewWrap.getMainButtonTv().getMeasuredWidth())
                    + (viewWrap.getSecondaryButtonTv() == null?0:viewWrap.getSecondaryButtonTv().getMeasuredWidth()) + dp2Px(mContext, 10);
            int textWidth = viewWrap.getTextTv().getMeasuredWidth();
            if (buttonWidth > textWidth && !mForceButtonHorizontal) {//内容宽度不足以放下按钮，变成垂直摆放
                buttonLayout.setOrientation(LinearLayout.VERTICAL);
                // Vertical stack: the secondary button loses its start margin, and the button row
                // gets a 12dp bottom margin only when that button is visible.
                if(viewWrap.getSecondaryButtonTv() != null){
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)viewWrap.getSecondaryButtonTv().getLayoutParams();
                    params.setMarginStart(0);
                    if(viewWrap.getSecondaryButtonTv().getVisibility() == View.VISIBLE){
                        VViewUtils.setMarginBottom(viewWrap.getButtonLayout(), dp2Px(mContext, 12));
                    }
                    viewWrap.getSecondaryButtonTv().setLayoutParams(params);
                }
            }else { //水平布局
                // Horizontal row: the same dimension serves as the secondary button's start margin
                // and the row's bottom margin.
                buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
                if(viewWrap.getSecondaryButtonTv() != null){
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)viewWrap.getSecondaryButtonTv().getLayoutParams();
                    int margin = VResUtils.getDimensionPixelSize(mContext, VReflectionUtils.isOverSeas()
                            ? R.dimen.torviria_vtipspopupwindow_help_tips_button_margin_vos7_0
                            : R.dimen.torviria_vtipspopupwindow_help_tips_button_margin_rom14_0);
                    params.setMarginStart(margin);
                    VViewUtils.setMarginBottom(viewWrap.getButtonLayout(), margin);
                    viewWrap.getSecondaryButtonTv().setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Builds a tool tip: inflates the text layout, forces LTR when mIsForceRtlDisabled is set,
     * applies the text width, weight and tool text color, and wires the close button to
     * mClickListener or dismiss(). It records close, text and scroll views with widthUsed, makes
     * the popup focusable, and calls addView last so the container gets this wrapper. Returns the
     * wrapper for further tweaks.
     */
    public VTipsPopupWindowViewWrap setToolTips(CharSequence charSequence){
        mTipType = TIP_TYPE_TOOL;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(mContext.getResources().getLayout(VTipsPopupWindowUtils.getTextLayoutId(mContext)),null,false);
        View contentRoot = view.findViewById(R.id.content_root_layout);
        if(mIsForceRtlDisabled && contentRoot != null) {
            //强制从左到右布局 LAYOUT_DIRECTION_LTR值为0
            contentRoot.setLayoutDirection(0);
        }
        TextView contentTv = view.findViewById(R.id.tips_text);
        ScrollView scrollView = view.findViewById(R.id.scroll_view);
        // -1 means the constructor fixed no width, so the text keeps the layout's width.
        if(mTextMaxWidth != -1){
            mCustomTextMaxWidth = mTextMaxWidth;
            contentTv.setMaxWidth(mTextMaxWidth);
        }
        setTipsTextWeight(contentTv);
        contentTv.setTextColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_text_color_rom14_0));
        ImageButton imageView = view.findViewById(R.id.tips_img);
        if (mClickListener != null) {
           imageView.setOnClickListener(mClickListener);
        } else {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        VBaseTipsPopupWindowUtils.setCloseIconDrawable(mContext,imageView, mTipType);
        VViewUtils.setHeight(imageView, VResUtils.getDimensionPixelSize(mContext, VReflectionUtils.isOverSeas()
                ? R.dimen.torviria_vtipspopupwindow_close_image_width_vos7_0
                : R.dimen.torviria_vtipspopupwindow_close_image_width_rom14_0));
        viewWrap = new VTipsPopupWindowViewWrap();
        viewWrap.setCloseImage(imageView);
        viewWrap.setTextTv(contentTv);
        viewWrap.setScrollView(scrollView);
        // Width in dp the layout spends beside the text (paddings and close button): 67 or 72 in
        // domestic style, 28 otherwise; at density 3, 67dp is 201px.
        int widthUsedDp = 0;
        if(VRomVersionUtils.isDomesticStyle(mContext)){
            widthUsedDp = VReflectionUtils.isOverSeas()?72:67;
        }else{
            widthUsedDp = 28;
        }
        viewWrap.setWidthUsed(dp2Px(mContext, widthUsedDp));
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setText(charSequence);
        VViewUtils.setClickAnimByTouchListener(imageView);
        // Runs after viewWrap holds this content, since the listener reads the new text and close
        // views.
        calTitleTextRule();
        // Tool tips take focus; help tips set false.
        setFocusable(true);
        // viewWrap is set by now, so the scroll bar is shown only when the text view reports more
        // than one line at this point.
        enableVerticalScrollBar(scrollView);
        addView(view);
        return viewWrap;
    }

    /**
     * Same as the single-argument tool tip, with contentColor applied to both the container and
     * the text view.
     */
    public VTipsPopupWindowViewWrap setToolTips(CharSequence charSequence, int contentColor){
        mTipType = TIP_TYPE_TOOL;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(mContext.getResources().getLayout(VTipsPopupWindowUtils.getTextLayoutId(mContext)),null,false);
        View contentRoot = view.findViewById(R.id.content_root_layout);
        if(mIsForceRtlDisabled && contentRoot != null) {
            //强制从左到右布局 LAYOUT_DIRECTION_LTR值为0
            contentRoot.setLayoutDirection(0);
        }
        TextView contentTv = view.findViewById(R.id.tips_text);
        ScrollView scrollView = view.findViewById(R.id.scroll_view);
        enableVerticalScrollBar(scrollView);
        if(mTextMaxWidth != -1){
            mCustomTextMaxWidth = mTextMaxWidth;
            contentTv.setMaxWidth(mTextMaxWidth);
        }
        setTipsTextWeight(contentTv);
        contentTv.setTextColor(mContext.getResources().getColor(R.color.torviria_vtipspopupwindow_tool_text_color_rom14_0));
        ImageButton imageView = view.findViewById(R.id.tips_img);
        if (mClickListener != null) {
            imageView.setOnClickListener(mClickListener);
        } else {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        VBaseTipsPopupWindowUtils.setCloseIconDrawable(mContext,imageView, mTipType);
        VViewUtils.setHeight(imageView, VResUtils.getDimensionPixelSize(mContext, VReflectionUtils.isOverSeas()
                ? R.dimen.torviria_vtipspopupwindow_close_image_width_vos7_0
                : R.dimen.torviria_vtipspopupwindow_close_image_width_rom14_0));
        viewWrap = new VTipsPopupWindowViewWrap();
        viewWrap.setCloseImage(imageView);
        viewWrap.setTextTv(contentTv);
        viewWrap.setScrollView(scrollView);
        int widthUsedDp = 0;
        if(VRomVersionUtils.isDomesticStyle(mContext)){
            widthUsedDp = VReflectionUtils.isOverSeas()?72:67;
        }else{
            widthUsedDp = 28;
        }
        viewWrap.setWidthUsed(dp2Px(mContext, widthUsedDp));
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setText(charSequence);
        if(mContentView != null){
            mContentView.setTipTextColor(contentColor);
        }
        contentTv.setTextColor(contentColor);
        VViewUtils.setClickAnimByTouchListener(imageView);
        calTitleTextRule();
        setFocusable(true);
        addView(view);
        return viewWrap;
    }

    /**
     * Builds a help tip: the layout comes with or without a scroll view depending on enableScroll,
     * and a scroll view is recorded only when scrolling is on, so showPointTo skips the height
     * capping otherwise. The popup stays unfocusable.
     */
    public VTipsPopupWindowViewWrap setHelpTips(CharSequence helpText, boolean enableScroll){
        mTipType = TIP_TYPE_HELP;
        int resId = VTipsPopupWindowUtils.getTextLayoutId(mContext, enableScroll);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(mContext.getResources().getLayout(resId),null,false);
        View contentRoot = view.findViewById(R.id.content_root_layout);
        if(mIsForceRtlDisabled && contentRoot != null) {
            //强制从左到右布局 LAYOUT_DIRECTION_LTR值为0
            contentRoot.setLayoutDirection(0);
        }
        TextView helpTextTv = view.findViewById(R.id.tips_text);
        if(mTextMaxWidth != -1){
            mCustomTextMaxWidth = mTextMaxWidth;
            helpTextTv.setMaxWidth(mTextMaxWidth);
        }
        setTipsTextWeight(helpTextTv);
        ImageButton imageView = view.findViewById(R.id.tips_img);
        if (mClickListener != null) {
            imageView.setOnClickListener(mClickListener);
        } else {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        VBaseTipsPopupWindowUtils.setCloseIconDrawable(mContext,imageView, mTipType);
        viewWrap = new VTipsPopupWindowViewWrap();
        viewWrap.setCloseImage(imageView);
        viewWrap.setTextTv(helpTextTv);
        if(enableScroll){
            ScrollView scrollView = view.findViewById(R.id.scroll_view);
            viewWrap.setScrollView(scrollView);
            enableVerticalScrollBar(scrollView);
        }
        int widthUsedDp = 0;
        if(VRomVersionUtils.isDomesticStyle(mContext)){
            widthUsedDp = VReflectionUtils.isOverSeas()?72:67;
        }else{
            widthUsedDp = 28;
        }
        viewWrap.setWidthUsed(dp2Px(mContext, widthUsedDp));
        if(helpTextTv != null){
            helpTextTv.setMovementMethod(LinkMovementMethod.getInstance());
            helpTextTv.setText(helpText);
        }
        calTitleTextRule();
        VViewUtils.setClickAnimByTouchListener(imageView);
        setFocusable(false);
        addView(view);
        return viewWrap;
    }

    /**
     * Help tip with scrolling enabled.
     */
    public VTipsPopupWindowViewWrap setHelpTips(CharSequence helpText){
        return setHelpTips(helpText, true);
    }

    /**
     * Help tip with an icon: the drawable becomes the background of iv_vimg, and widthUsed grows
     * to 88–107dp to cover the icon as well as the close button.
     */
    public VTipsPopupWindowViewWrap setHelpTips(CharSequence helpText, Drawable iconDrawable){
        mTipType = TIP_TYPE_HELP;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(mContext.getResources().getLayout(VTipsPopupWindowUtils.getTextImageLayoutId(mContext)),null,false);
        View contentRoot = view.findViewById(R.id.content_root_layout);
        if(mIsForceRtlDisabled && contentRoot != null) {
            //强制从左到右布局 LAYOUT_DIRECTION_LTR值为0
            contentRoot.setLayoutDirection(0);
        }
        TextView helpTextTv = view.findViewById(R.id.tv_vtip);
        ScrollView scrollView = view.findViewById(R.id.scroll_view);
        enableVerticalScrollBar(scrollView);
        if(mTextMaxWidth != -1){
            mCustomTextMaxWidth = mTextMaxWidth;
            helpTextTv.setMaxWidth(mTextMaxWidth);
        }
        setTipsTextWeight(helpTextTv);
        ImageView imageView = view.findViewById(R.id.iv_vimg);
        ImageButton deleteImageView = view.findViewById(R.id.tips_img);
        VBaseTipsPopupWindowUtils.setCloseIconDrawable(mContext,deleteImageView, mTipType);
        if (mClickListener != null) {
            deleteImageView.setOnClickListener(mClickListener);
        } else {
            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        viewWrap = new VTipsPopupWindowViewWrap();
        viewWrap.setCloseImage(deleteImageView);
        viewWrap.setTextTv(helpTextTv);
        viewWrap.setIconImage(imageView);
        viewWrap.setScrollView(scrollView);
        int widthUsedDp = 0;
        if(VRomVersionUtils.isDomesticStyle(mContext)){
            widthUsedDp = VReflectionUtils.isOverSeas()?107:100;
        }else{
            widthUsedDp = 88;
        }
        viewWrap.setWidthUsed(dp2Px(mContext, widthUsedDp));
        if(helpTextTv != null){
            helpTextTv.setMovementMethod(LinkMovementMethod.getInstance());
            helpTextTv.setText(helpText);
        }
        if(imageView != null){
            imageView.setBackground(iconDrawable);
        }
        VViewUtils.setClickAnimByTouchListener(deleteImageView);
        calTitleTextRule();
        setFocusable(false);
        addView(view);
        return viewWrap;
    }

    /**
     * Icon help tip with a text color; widthUsed is 99, 107 or 96dp depending on style.
     */
    public VTipsPopupWindowViewWrap setHelpTips(CharSequence helpText, int contentColor, Drawable iconDrawable){
        mTipType = TIP_TYPE_HELP;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(mContext.getResources().getLayout(VTipsPopupWindowUtils.getTextImageLayoutId(mContext)),null,false);
        View contentRoot = view.findViewById(R.id.content_root_layout);
        if(mIsForceRtlDisabled && contentRoot != null) {
            //强制从左到右布局 LAYOUT_DIRECTION_LTR值为0
            contentRoot.setLayoutDirection(0);
        }
        TextView helpTextTv = view.findViewById(R.id.tv_vtip);
        ScrollView scrollView = view.findViewById(R.id.scroll_view);
        enableVerticalScrollBar(scrollView);
        if(mTextMaxWidth != -1){
            mCustomTextMaxWidth = mTextMaxWidth;
            helpTextTv.setMaxWidth(mTextMaxWidth);
        }
        setTipsTextWeight(helpTextTv);
        ImageView imageView = view.findViewById(R.id.iv_vimg);
        ImageButton deleteImageView = view.findViewById(R.id.tips_img);
        VBaseTipsPopupWindowUtils.setCloseIconDrawable(mContext,deleteImageView, mTipType);
        if (mClickListener != null) {
            deleteImageView.setOnClickListener(mClickListener);
        } else {
            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        viewWrap = new VTipsPopupWindowViewWrap();
        viewWrap.setCloseImage(deleteImageView);
        viewWrap.setTextTv(helpTextTv);
        viewWrap.setIconImage(imageView);
        viewWrap.setScrollView(scrollView);
        int widthUsedDp = 0;
        if(VRomVersionUtils.isDomesticStyle(mContext)){
            widthUsedDp = VReflectionUtils.isOverSeas()?107:99;
        }else{
            widthUsedDp = 96;
        }
        viewWrap.setWidthUsed(dp2Px(mContext, widthUsedDp));
        if(helpTextTv != null){
            helpTextTv.setMovementMethod(LinkMovementMethod.getInstance());
            helpTextTv.setText(helpText);
            helpTextTv.setTextColor(contentColor);
        }
        if(imageView != null){
            imageView.setBackground(iconDrawable);
        }
        VViewUtils.setClickAnimByTouchListener(deleteImageView);
        calTitleTextRule();
        setFocusable(false);
        addView(view);
        return viewWrap;
    }

    /**
     * Text-only help tip with a color; widthUsed is 64dp outside domestic style.
     */
    public VTipsPopupWindowViewWrap setHelpTips(CharSequence helpText, int contentColor){
        mTipType = TIP_TYPE_HELP;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(mContext.getResources().getLayout(VTipsPopupWindowUtils.getTextLayoutId(mContext)),null,false);
        View contentRoot = view.findViewById(R.id.content_root_layout);
        if(mIsForceRtlDisabled && contentRoot != null) {
            //强制从左到右布局 LAYOUT_DIRECTION_LTR值为0
            contentRoot.setLayoutDirection(0);
        }
        view.findViewById(R.id.tips_layout);
        TextView helpTextTv = view.findViewById(R.id.tips_text);
        ScrollView scrollView = view.findViewById(R.id.scroll_view);
        enableVerticalScrollBar(scrollView);
        if(mTextMaxWidth != -1){
            mCustomTextMaxWidth = mTextMaxWidth;
            helpTextTv.setMaxWidth(mTextMaxWidth);
        }
        setTipsTextWeight(helpTextTv);
        ImageButton imageView = view.findViewById(R.id.tips_img);
        VBaseTipsPopupWindowUtils.setCloseIconDrawable(mContext,imageView, mTipType);
        if (mClickListener != null) {
            imageView.setOnClickListener(mClickListener);
        } else {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        viewWrap = new VTipsPopupWindowViewWrap();
        viewWrap.setTextTv(helpTextTv);
        viewWrap.setCloseImage(imageView);
        viewWrap.setScrollView(scrollView);
        int widthUsedDp = 0;
        if(VRomVersionUtils.isDomesticStyle(mContext)){
            widthUsedDp = VReflectionUtils.isOverSeas()?72:67;
        }else{
            widthUsedDp = 64;
        }
        viewWrap.setWidthUsed(dp2Px(mContext, widthUsedDp));
        viewWrap.setWidthUsed(dp2Px(mContext, widthUsedDp));
        if(helpTextTv != null){
            helpTextTv.setMovementMethod(LinkMovementMethod.getInstance());
            helpTextTv.setText(helpText);
            helpTextTv.setTextColor(contentColor);
        }
        VViewUtils.setClickAnimByTouchListener(imageView);
        calTitleTextRule();
        setFocusable(false);
        addView(view);
        return viewWrap;
    }

    public void setArrowWidth(int arrowWidth){
        if(VTips != null){
            VTips.setArrowWidth(arrowWidth);
        }
    }

    /**
     * Returns 0 without a tips layout; the placement code then adds no arrow space.
     */
    public int getArrowWidth(){
        if(VTips != null){
            return VTips.getArrowWidth();
        }
        return 0;
    }

    public void setArrowHeight(int arrowHeight){
        if(VTips != null){
            VTips.setArrowHeight(arrowHeight);
        }
    }

    public int getArrowHeight(){
        if(VTips != null){
            return VTips.getArrowHeight();
        }
        return 0;
    }

    /**
     * Stores the arrow edge, mapping START and END, and the plain LEFT and RIGHT, to absolute
     * sides through isRtl, so LEFT in RTL becomes RIGHT. TOP, BOTTOM, TOP|LEFT, TOP|RIGHT,
     * BOTTOM|LEFT and any other value go to the default branch and are stored unchanged. Call
     * before showing; placement, outline and animation pivot all read mArrowGravity.
     */
    public void setArrowGravity(int arrowGravity){
        switch (arrowGravity){
            case Gravity.LEFT:
            case Gravity.START:
                if(isRtl(mContext)){
                    mArrowGravity = Gravity.RIGHT;
                }else{
                    mArrowGravity = Gravity.LEFT;
                }
                VTips.setArrowGravity(mArrowGravity);
                break;
            case Gravity.RIGHT:
            case Gravity.END:
                if(isRtl(mContext)){
                    mArrowGravity = Gravity.LEFT;
                }else{
                    mArrowGravity = Gravity.RIGHT;
                }
                VTips.setArrowGravity(mArrowGravity);
                break;
            case Gravity.BOTTOM | Gravity.RIGHT:
            case Gravity.BOTTOM | Gravity.END:
                if(isRtl(mContext)){
                    mArrowGravity = Gravity.BOTTOM | Gravity.LEFT;
                }else{
                    mArrowGravity = Gravity.BOTTOM | Gravity.RIGHT;
                }
                VTips.setArrowGravity(mArrowGravity);
                break;
            case Gravity.TOP | Gravity.START:
                if(isRtl(mContext)){
                    mArrowGravity = Gravity.TOP | Gravity.RIGHT;
                }else{
                    mArrowGravity = Gravity.TOP | Gravity.LEFT;
                }
                VTips.setArrowGravity(mArrowGravity);
                break;
            case Gravity.TOP | Gravity.END:
                if(isRtl(mContext)){
                    mArrowGravity = Gravity.TOP | Gravity.LEFT;
                }else{
                    mArrowGravity = Gravity.TOP | Gravity.RIGHT;
                }
                VTips.setArrowGravity(mArrowGravity);
                break;
            case Gravity.BOTTOM | Gravity.START:
                if(isRtl(mContext)){
                    mArrowGravity = Gravity.BOTTOM | Gravity.RIGHT;
                }else{
                    mArrowGravity = Gravity.BOTTOM | Gravity.LEFT;
                }
                VTips.setArrowGravity(mArrowGravity);
                break;
            default:
                mArrowGravity = arrowGravity;
                if(VTips != null){
                    VTips.setArrowGravity(arrowGravity);
                }
                break;

        }
    }

    /**
     * Returns a copy of VTips' content size, or null when there is no tips layout.
     */
    public Size getContentSize() {
        if(VTips != null){
            Size contentSize = VTips.getContentSize();
            int height = contentSize.getHeight();
            int width = contentSize.getWidth() ;
            return new Size(width,height);
        }
        return null;
    }

    public VTipsPopupWindowViewWrap getViewWrap() {
        return viewWrap;
    }

    /**
     * Keeps the offset for the outline and pivot and forwards it to VTips, which moves the drawn
     * arrow.
     */
    public void setArrowOffset(int offset){
        mArrowTopOffset = offset;
        if(VTips != null){
            VTips.setArrowOffset(offset);
        }
    }

    /**
     * Colors both the tips layout and the container.
     */
    public void setBackgroundColor(int color){
        if(VTips != null){
            VTips.setBackgroundColor(color);
        }
        mContentView.setBackgroundColor(color);
    }

    public void setStrokeColor(int color){
        if(VTips != null){
            VTips.setStrokeColor(color);
        }
    }

    /**
     * Colors the recorded text view; without one, the container receives the color instead.
     */
    public void setTipTextColor(int color) {
        if(viewWrap != null && viewWrap.getTextTv() != null){
            viewWrap.getTextTv().setTextColor(color);
        }else{
            mContentView.setTipTextColor(color);
        }
    }

    public void setCloseImageDrawable(Drawable drawable){
        if(viewWrap != null && viewWrap.getCloseImage() != null){
            viewWrap.getCloseImage().setImageDrawable(drawable);
        }else{
            mContentView.setCloseImageDrawable(drawable);
        }
    }

    /**
     * Attaches the listener at once when the close button exists; otherwise it is kept for the
     * next setToolTips or setHelpTips. A listener attached here replaces the default dismiss(), so
     * it must dismiss the popup itself if that is wanted.
     */
    public void setCloseClickListener(View.OnClickListener listener) {
        if(viewWrap != null && viewWrap.getCloseImage() != null){
            viewWrap.getCloseImage().setOnClickListener(listener);
        } else {
            mClickListener = listener;
        }
    }

    /**
     * Called from the attach listener; subclasses can override it to run steps before
     * enterAnimation.
     */
    protected void prepareEnterAnimation() {
        enterAnimation();
    }

    /**
     * When the animator scale setting is "0" or mShowAnimDisable is set, it jumps to the final
     * state, clears the enter flag and announces. Otherwise it scales the background view from 0.8
     * to 1 and fades it, and the content host's background, in over 300 ms. Example: at value 0.5
     * the scale is 0.9 and the drawable alpha 127.
     */
    protected void enterAnimation() {
        if (isAnimatorDurationScaleDisable() || mShowAnimDisable) {
            if (VTips != null) {
                VTips.setVisibility(View.VISIBLE);
            }
            if (backgroundView != null) {
                backgroundView.setAlpha(1.0f);
            }
            mIsEnterAimation = false;
            trySendAccessibilityEvent();
            return;
        }
        if (backgroundView == null) {
            return;
        }
        mIsExitAnimation = false;
        // The pivot is the arrow tip, so the bubble grows out of its arrow.
        PointF pointF = VTips.getArrowTopPoint();
        backgroundView.setPivotX(pointF.x);
        backgroundView.setPivotY(pointF.y);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(300);
        PathInterpolator pathInterpolator = new PathInterpolator(0.28f,0.85f,0.3f,1f);
        valueAnimator.setInterpolator(pathInterpolator);
        valueAnimator.setRepeatCount(0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                backgroundView.setScaleX(0.8f + 0.2f * value);
                backgroundView.setScaleY(0.8f + 0.2f * value);
                backgroundView.setAlpha(value);
                Drawable d = mVTipsContent.getBackground();
                d.setAlpha((int) (255 * value));
                d.invalidateSelf();

            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The tips layout becomes visible while the view is set to alpha 0, so the first
                // frame starts transparent.
                VTips.setVisibility(View.VISIBLE);
                if (backgroundView != null) {
                    backgroundView.setAlpha(0.0f);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Tool tips then take accessibility focus and use their text as content
                // description before the announcement.
                mIsEnterAimation = false;
                if(mTipType == TIP_TYPE_TOOL && mContentView != null && viewWrap != null && viewWrap.getTextTv() != null){
                    mContentView.requestAccessibilityFocus();
                    mContentView.setFocusable(true);
                    mContentView.setContentDescription(viewWrap.getTextTv().getText());
                }
                trySendAccessibilityEvent();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled enter still clears the flag, so later shows and dismisses are not
                // blocked.
                mIsEnterAimation = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Reverse of enterAnimation over 300 ms. super.dismiss() is called directly, because this
     * class's dismiss only starts the animation. On end or cancel the real dismissal runs, the
     * tips layout is hidden, and mIsExitAnimation is cleared so the popup can show again.
     */
    protected void exitAnimation() {
        // System animations off: dismiss at once and clear both flags.
        if (isAnimatorDurationScaleDisable()) {
            super.dismiss();
            mIsExitAnimation = false;
            mIsEnterAimation = false;
            return;
        }
        if (backgroundView == null) {
            return;
        }
        PointF pointF = VTips.getArrowTopPoint();
        backgroundView.setPivotX(pointF.x);
        backgroundView.setPivotY(pointF.y);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        valueAnimator.setDuration(300);
        PathInterpolator pathInterpolator = new PathInterpolator(0.25f,0.1f,0.25f,1f);
        valueAnimator.setInterpolator(pathInterpolator);
        valueAnimator.setRepeatCount(0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                backgroundView.setScaleX(0.8f + 0.2f * value);
                backgroundView.setScaleY(0.8f + 0.2f * value);
                backgroundView.setAlpha(value);
                Drawable d = mVTipsContent.getBackground();
                d.setAlpha((int) (255 * value));
                d.invalidateSelf();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                VBaseTipsPopupWindow.super.dismiss();
                VTips.setVisibility(View.INVISIBLE);
                mIsExitAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                VBaseTipsPopupWindow.super.dismiss();
                VTips.setVisibility(View.INVISIBLE);
                mIsExitAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Cleared before starting so that an exit during the enter animation does not leave shows
        // blocked.
        mIsEnterAimation = false;
        valueAnimator.start();
    }

    /**
     * Closes at once without animation; the flags are left as they are.
     */
    public void dismissImmediately() {
        super.dismiss();
    }
    @Override
    public void dismiss() {
        if (isShowing() && !mIsExitAnimation && VTips != null) {
            mIsExitAnimation = true;
            mHandler.removeMessages(CLOSE_POPUP);
            exitAnimation();
        }
    }

    /**
     * Replaces any pending delayed close; the main-thread handler calls dismiss() after
     * delayMillis.
     */
    public void dismissDelay(long delayMillis) {
        mHandler.removeMessages(CLOSE_POPUP);
        mHandler.sendEmptyMessageDelayed(CLOSE_POPUP, delayMillis);
    }

    /**
     * Shows by window token through reflection on PopupWindow's hidden showAtLocation(IBinder,
     * int, int, int). Unlike the other show paths, it applies the button layout rule in every
     * style.
     */
    public void showAtLocationByBinder(IBinder token, int gravity, int x, int y) {
        if (isShowing() || mIsEnterAimation || mIsExitAnimation || VTips == null) {
            return;
        }
        calButtonLayoutRule();
        // Set before the window appears so any re-entrant show is refused until the enter
        // animation finishes.
        mIsEnterAimation = true;
        addViewTreeObserver();
        //通过反射调用PopupWindow隐藏的showAtLocation(IBinder, int, int, int)
        VReflectionUtils.invokeMethod(this, "showAtLocation",
                new Class[]{IBinder.class, int.class, int.class, int.class},
                new Object[]{token, gravity, x, y});
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (isShowing() || mIsEnterAimation || mIsExitAnimation || VTips == null) {
            return;
        }
        if(VRomVersionUtils.isDomesticStyle(mContext)){
            calButtonLayoutRule();
        }
        mIsEnterAimation = true;
        addViewTreeObserver();
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xOff, int yoff, int gravity) {
        if (isShowing() || mIsEnterAimation || mIsExitAnimation || VTips == null) {
            return;
        }
        if(VRomVersionUtils.isDomesticStyle(mContext)){
            calButtonLayoutRule();
        }
        mIsEnterAimation = true;
        addViewTreeObserver();
        super.showAsDropDown(anchor, xOff, yoff, gravity);
    }

    /**
     * Bound to the main looper, so dismissDelay may be called from any thread while the dismissal
     * still runs on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CLOSE_POPUP :
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Looks up FtFeature.isFeatureSupport once by reflection and caches it; any failure is logged
     * and reported as false.
     */
    private boolean isSpaceShadowSupport() {
        try {
            if (isFeatureSupportMethod == null) {
                Class featureClass =
                        Class.forName("android.util.FtFeature");
                isFeatureSupportMethod =
                        featureClass.getDeclaredMethod("isFeatureSupport", String.class);
                isFeatureSupportMethod.setAccessible(true);
            }
            return (boolean) isFeatureSupportMethod.invoke(null, SPACE_FEATURE);
        } catch (Exception e) {
            VLogUtils.e(TAG, "isFeatureSupport failed: " + e.toString());
            return false;
        }
    }

    /**
     * Arrow tip in the outline view's coordinates, including the current arrow offset.
     */
    protected PointF getArrowTopPoint(View outlineView) {
        PointF arrowTopPoint = obtainArrowTopPoint(outlineView);
        return adjustArrowTopPointWithOffset(arrowTopPoint);
    }

    /**
     * Arrow tip before any offset; gravities not listed give (0, 0). Example: 300px wide view with
     * TOP → (150, 0); TOP|RIGHT with an 84px offset → (216, 0).
     */
    protected PointF obtainArrowTopPoint(View outlineView) {
        PointF arrowTopPoint = new PointF(0, 0);
        int outlineViewWidth = outlineView.getWidth();
        int outlineViewHeight = outlineView.getHeight();
        switch (mArrowGravity) {
            case Gravity.LEFT:
                arrowTopPoint.x = 0;
                arrowTopPoint.y = outlineViewHeight / 2f;
                break;
            case Gravity.RIGHT:
                arrowTopPoint.x = outlineViewWidth;
                arrowTopPoint.y = outlineViewHeight / 2f;
                break;
            case Gravity.TOP | Gravity.LEFT:
                arrowTopPoint.x = DEF_ARROW_OFFSET;
                arrowTopPoint.y = 0;
                break;
            case Gravity.BOTTOM | Gravity.LEFT:
                arrowTopPoint.x = DEF_ARROW_OFFSET;
                arrowTopPoint.y = outlineViewHeight;
                break;
            case Gravity.TOP | Gravity.RIGHT:
                arrowTopPoint.x = outlineViewWidth - DEF_ARROW_OFFSET;
                arrowTopPoint.y = 0;
                break;
            case Gravity.BOTTOM | Gravity.RIGHT:
                arrowTopPoint.x = outlineViewWidth - DEF_ARROW_OFFSET;
                arrowTopPoint.y = outlineViewHeight;
                break;
            case Gravity.TOP:
                arrowTopPoint.x = outlineViewWidth / 2f;
                arrowTopPoint.y = 0;
                break;
            case Gravity.BOTTOM:
                arrowTopPoint.x = outlineViewWidth / 2f;
                arrowTopPoint.y = outlineViewHeight;
                break;
        }

        return arrowTopPoint;
    }

    /**
     * Side arrows move along y and top or bottom arrows along x; the point is changed in place and
     * returned.
     */
    protected PointF adjustArrowTopPointWithOffset(PointF arrowTopPoint) {
        switch (mArrowGravity) {
            case Gravity.LEFT:
            case Gravity.RIGHT:
                arrowTopPoint.y += mArrowTopOffset;
                break;
            case Gravity.TOP:
            case Gravity.TOP | Gravity.LEFT:
            case Gravity.TOP | Gravity.RIGHT:
            case Gravity.BOTTOM:
            case Gravity.BOTTOM | Gravity.LEFT:
            case Gravity.BOTTOM | Gravity.RIGHT:
                arrowTopPoint.x += mArrowTopOffset;
                break;
        }
        return arrowTopPoint;
    }

    /**
     * Acts only on API 34 or newer and once a background view exists. Tool tips get the shadow
     * layout listener. The radius is 12dp by default, mCustomRadius when not -1, or the system
     * fillet when following the system on the newer ROM checks. The outline is the rounded body
     * joined with the arrow path, and clipToOutline trims the view to it.
     */
    protected void checkSpaceShadow(View view) {
        if (backgroundView == null) {
            return;
        }
        if (supportSpaceAndClipPath()) {
            if(mTipType == TIP_TYPE_TOOL){
                view.addOnLayoutChangeListener(layoutChangeListener);
            }
            int radius = dp2Px(mContext,12);
            if (mCustomRadius != -1) {
                //自定义圆角
                radius = mCustomRadius;
            } else if(mFollowSystemRadius && (VRomVersionUtils.isGreaterThanVos6_0(mContext) || VRomVersionUtils.getMergedRomVersion(mContext) >= 14.0f)){
                radius = VRomVersionUtils.isDomesticStyle15(mContext)
                        ? VThemeIconUtils.getFilletByStyle(mContext, 100, mFollowSystemRadius, mMaxFilletLevel)
                        : getSystemRadius();
            }
            // Effectively final copy so the outline provider can capture the chosen radius.
            int finalRadius = radius;
            backgroundView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Recomputed on each outline query, so the arrow follows the current gravity
                    // and offset.
                    PointF point = getArrowTopPoint(view);
                    Path roundRectPath = new Path();
                    Path markerPath = new Path();

                    //圆角矩形
                    switch (mArrowGravity) {
                        case Gravity.LEFT:
                            // The body starts one arrow height in from the left, leaving that
                            // strip for the arrow path.
                            RectF left = new RectF(getArrowHeight(), 0, view.getWidth(), view.getHeight());
                            roundRectPath.addRoundRect(left, finalRadius, finalRadius, Path.Direction.CW);
                            //箭头
                            fillArrowPath(markerPath, point, view);
                            break;
                        case Gravity.RIGHT:
                            RectF right = new RectF(0, 0, view.getWidth() - getArrowHeight(), view.getHeight());
                            roundRectPath.addRoundRect(right, finalRadius, finalRadius, Path.Direction.CW);
                            //箭头
                            fillArrowPath(markerPath, point, view);
                            break;
                        case Gravity.TOP | Gravity.LEFT:
                        case Gravity.TOP | Gravity.RIGHT:
                        case Gravity.TOP:
                            RectF top = new RectF(0, getArrowHeight(), view.getWidth(), view.getHeight());
                            roundRectPath.addRoundRect(top, finalRadius, finalRadius, Path.Direction.CW);
                            //箭头
                            fillArrowPath(markerPath, point, view);
                            break;
                        case Gravity.BOTTOM | Gravity.LEFT:
                        case Gravity.BOTTOM | Gravity.RIGHT:
                        case Gravity.BOTTOM:
                            RectF bottom = new RectF(0, 0, view.getWidth(), view.getHeight() - getArrowHeight());
                            roundRectPath.addRoundRect(bottom, finalRadius, finalRadius, Path.Direction.CW);
                            //箭头
                            fillArrowPath(markerPath, point, view);
                            break;
                        default:
                            break;
                    }

                    markerPath.close();
                    // Joins the arrow to the body so the outline is a single shape.
                    roundRectPath.op(markerPath, Path.Op.UNION);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        outline.setPath(roundRectPath);
                    }
                }
            });
            backgroundView.setClipToOutline(true);
        }
    }

    /**
     * Traces the arrow from its base to its tip with a rounded tip. angle is the tip's half-angle,
     * atan((width / 2) / height); the tip becomes an arc of radius 3 / sin(angle) joining straight
     * edges that stop 3px from the tip point. These 3s are raw pixels, not dp. Example: width 40,
     * height 20 → angle 45°, radius ≈ 4.24, yLength ≈ 1.76, so a top arrow's arc box spans y
     * 1.76..10.24, sweeping 90° from 225°.
     */
    private void fillArrowPath(Path markerPath, PointF point, View outlineView) {
        double angle = Math.toDegrees(Math.atan(getArrowWidth() / 2f / getArrowHeight()));
        double radians = Math.toRadians(angle);
        double sinValue = 3 / Math.sin(radians);
        double cosValue = sinValue * Math.cos(radians);
        double yLength = 3 - (sinValue - cosValue);
        // The bit tests run TOP, BOTTOM, LEFT, RIGHT in that order. TOP (0x30) and BOTTOM (0x50)
        // do not contain each other's bits, nor do LEFT (0x03) and RIGHT (0x05), so corner
        // gravities take the top or bottom branch.
        if ((mArrowGravity & Gravity.TOP) == Gravity.TOP) {
            markerPath.moveTo(point.x - getArrowWidth() / 2f, getArrowHeight());
            markerPath.lineTo(point.x - 3, point.y + 3);
            markerPath.arcTo((float) (point.x - sinValue), (float) yLength, (float) (point.x + sinValue), (float) (yLength + 2 * sinValue), (float) (270 - angle), (float) (2 * angle), false);
            markerPath.lineTo(point.x + 3, point.y + 3);
            markerPath.lineTo(point.x + getArrowWidth() / 2f, getArrowHeight());
        } else if ((mArrowGravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            markerPath.moveTo(point.x - getArrowWidth() / 2f, point.y - getArrowHeight());
            markerPath.lineTo(point.x - 3, point.y - 3);
            markerPath.arcTo((float) (point.x - sinValue), (float) (point.y - yLength - 2 * sinValue), (float) (point.x + sinValue), (float) (point.y - yLength), (float) (90 - angle), (float) (2 * angle), false);
            markerPath.lineTo(point.x + 3, point.y - 3);
            markerPath.lineTo(point.x + getArrowWidth() / 2f, point.y - getArrowHeight());
        } else if ((mArrowGravity & Gravity.LEFT) == Gravity.LEFT) {
            markerPath.moveTo(getArrowHeight(), point.y - getArrowWidth() / 2f);
            markerPath.lineTo(point.x + 3, point.y - 3);
            markerPath.arcTo((float) (point.x + yLength), (float) (point.y - sinValue), (float) (point.x + yLength + 2 * sinValue), (float) (point.y + sinValue), (float) (180 - angle), (float) (2 * angle), false);
            markerPath.lineTo(point.x + 3, point.y + 3);
            markerPath.lineTo(getArrowHeight(), point.y + getArrowWidth() / 2f);
        } else if ((mArrowGravity & Gravity.RIGHT) == Gravity.RIGHT) {
            markerPath.moveTo(outlineView.getWidth() - getArrowHeight(), point.y - getArrowWidth() / 2f);
            markerPath.lineTo(point.x - 3, point.y - 3);
            markerPath.arcTo((float) (point.x - yLength - 2 * sinValue), (float) (point.y - sinValue), (float) (point.x - yLength), (float) (point.y + sinValue), (float) (-angle), (float) (2 * angle), false);
            markerPath.lineTo(point.x - 3, point.y + 3);
            markerPath.lineTo(outlineView.getWidth() - getArrowHeight(), point.y + getArrowWidth() / 2f);
        }
    }

    /**
     * On each layout of the background view, sets elevation 150 or 208 (by isFlipOutside) and
     * calls View's setLightSourceGeometry and setLightSourceAlpha, found by reflection. If lookup
     * or invocation fails, it falls back to the resource elevation and a fixed spot-shadow color
     * and logs the error.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            try {
                Class clazz = Class.forName("android.view.View");
                Method setLightSourceGeometry = clazz.getMethod("setLightSourceGeometry", Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE);
                Method setLightSourceAlpha = clazz.getMethod("setLightSourceAlpha", Float.TYPE, Float.TYPE);
                //投影、位置
                v.setElevation(isFlipOutside ? 150f : 208f);
                setLightSourceGeometry.setAccessible(true);
                setLightSourceGeometry.invoke(v, 0.0f, 0.0f, 10000.0f, 2650.0f);
                setLightSourceAlpha.setAccessible(true);
                setLightSourceAlpha.invoke(v, 0.0f, 0.13f);
                v.invalidate();
            } catch (Exception e) {
                // 无法设置光源时使用默认阴影
                v.setElevation(VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtipspopupwindow_elevation_rom14_0));
                v.setOutlineSpotShadowColor(Color.parseColor("#64000000"));
                VLogUtils.e(TAG, "setLightSourceGeometry: ", e);
            }
        }
    };

    /**
     * Maps the system fillet level, capped at mMaxFilletLevel, to a radius: 0 → 4dp, 2 → 17dp, 3 →
     * 24dp, any other level → 12dp. With the default cap 2, a system level of 3 gives 17dp.
     */
    private int getSystemRadius(){
        int level = VThemeIconUtils.getSystemFilletLevel();
        if (level > mMaxFilletLevel) {
            level = mMaxFilletLevel;
        }
        return level != 0 ? (level != 2 ? (level != 3 ? dp2Px(mContext, 12) : dp2Px(mContext, 24)) : dp2Px(mContext, 17)) : dp2Px(mContext, 4);
    }

    /**
     * True only from API 34; it selects the plain tool background color and gates the outline and
     * shadow set-up.
     */
    protected boolean supportSpaceAndClipPath() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Must run before the window is shown. On attach, the view PopupWindow wrapped the content in
     * becomes backgroundView. Tool tips start transparent and get their outline and shadow before
     * the enter animation, which is posted 36 ms later. On detach the listener removes itself and,
     * with mIsDismissPositively, closes the window without animation.
     */
    protected void addViewTreeObserver() {
        mObserver = mContentView.getViewTreeObserver();
        mOnWindowAttachListener = new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {
                backgroundView = (View)mContentView.getParent();
                if(backgroundView != null){
                    if(mTipType == TIP_TYPE_TOOL){
                        backgroundView.setAlpha(0.0f);
                        checkSpaceShadow(backgroundView);
                    }
                }
                mContentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        prepareEnterAnimation();
                    }
                }, 36);
            }

            @Override
            public void onWindowDetached() {
                mContentView.getViewTreeObserver().removeOnWindowAttachListener(mOnWindowAttachListener);
                if (mIsDismissPositively) {
                    dismissImmediately();
                }
            }
        };
        mObserver.addOnWindowAttachListener(mOnWindowAttachListener);
    }

    /**
     * Sends a notification-state event only when touch exploration is on. It is labelled with
     * Toast's class name and filled from the text view, so accessibility services receive the
     * tip's text.
     */
    protected void trySendAccessibilityEvent() {
        if (viewWrap == null || viewWrap.getTextTv() == null) {
            return;
        }
        final AccessibilityManager accessibilityManager =
                (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager == null ||
                !accessibilityManager.isEnabled() || !accessibilityManager.isTouchExplorationEnabled()) {
            return;
        }
        final AccessibilityEvent event = AccessibilityEvent.obtain(
                AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setClassName(Toast.class.getName());
        event.setPackageName(mContext.getPackageName());
        viewWrap.getTextTv().dispatchPopulateAccessibilityEvent(event);
        accessibilityManager.sendAccessibilityEvent(event);
    }

    /**
     * Exact string match with "0"; a missing setting returns null, which counts as animations
     * enabled.
     */
    protected boolean isAnimatorDurationScaleDisable() {
        return TextUtils.equals(ANIMATION_OFF_VALUE, Settings.Global.getString(mContext.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE));
    }

    /**
     * Honors both RTL opt-outs; used only to mirror the arrow gravity.
     */
    protected boolean isRtl(Context context) {
        if (context == null){
            return false;
        }
        return !mIsRtlDisabled && !mIsForceRtlDisabled && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Raw layout direction with no opt-outs; the x-offset shifts use this.
     */
    private boolean getRealRtlState(Context context) {
        if (context == null){
            return false;
        }
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 设置是否屏蔽RTL模式
     * @param rtlDisabled
     */
    public void setRtlDisabled(boolean rtlDisabled) {
        mIsRtlDisabled = rtlDisabled;
    }

    /**
     * 设置是否强制屏蔽RTL模式，同时使内容按从左到右布局
     * @param isForceRtlDisabled
     */
    public void setForceRtlDisabled(boolean isForceRtlDisabled) {
        mIsForceRtlDisabled = isForceRtlDisabled;
    }

    public VTipsLayout getVTipsLayout() {
        return VTips;
    }

    public View getTipContentView() {
        return mVTipsContent;
    }

    public int getPopMaxWidth() {
        return mPopMaxWidth;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. Example at density 2.75: 24dp →
     * 66.5 → 66; 25dp → 69.25 → 69.
     */
    public static int dp2Px(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setIsImmersion(boolean isImmersion) {
        this.mIsImmersion = isImmersion;
    }

    /**
     * Value in dp; each use converts it with dp2Px.
     */
    public void setTopBottomSafeSpace(int topBottomSafe) {
        this.mTopBottomSafeSpace = topBottomSafe;
    }

    /**
     * 设置边界view，计算锚点左侧可用空间时以该view的位置为基准
     * @param view 作为基准的边界view
     */
    public void setBorderView(View view) {
        this.mBorderView = view;
    }

    /**
     * 设置锚点距离边界的最小距离,默认使用24dp
     *
     * @param indentPadding 锚点的最小边界距离
     */
    public void setIndentPadding(int indentPadding) {
        // Value in px, unlike the safe space; 0 restores the 24dp default.
        this.mIndentPadding = indentPadding;
    }

    /**
     * 设置是否根据弹窗内容宽度刷新弹窗宽度
     * @param refreshPopwindowWidth boolean
     */
    public void setRefreshPopupWidth(boolean refreshPopwindowWidth) {
        this.mRefreshPopupWidth = refreshPopwindowWidth;
    }

    /**
     * 设置弹窗箭头额外偏移值
     *
     * @param extraArrowOffset offset
     */
    public void setExtraArrowOffset(int extraArrowOffset) {
        this.mExtraArrowOffset = extraArrowOffset;
    }

    /**
     * Read by getSystemRadius at the next outline build and forwarded to the container at the next
     * addView.
     */
    public void setMaxFilletLevel(int maxFilletLevel){
        mMaxFilletLevel = maxFilletLevel;
    }

    /**
     * 设置弹窗圆角
     *
     * @param radius 圆角大小，-1 表示跟随系统
     */
    public void setCustomRadius(int radius) {
        // Stored for checkSpaceShadow and forwarded to the container at once; -1 returns to the
        // system radius.
        mCustomRadius = radius;

        if (mContentView != null) {
            mContentView.setCustomRadius(radius);
        }
    }

    /**
     *
     * @param newStateChangeListener boolean
     */
    public void setNeedAddStateChangeListener(boolean newStateChangeListener) {
        this.mNeedAddStateChangeListener = newStateChangeListener;
    }

    /**
     * 设置是否基于当前窗口进行计算，否则基于屏幕
     * @param calculateOnWindow boolean
     */
    public void setCalculateOnWindow(boolean calculateOnWindow) {
        // When false, the adaptive methods use screen coordinates for the anchor instead of window
        // coordinates.
        mCalculateOnWindow = calculateOnWindow;
    }

    /**
     *
     * @param notSubAnchorWidth boolean
     */
    public void setNotSubAnchorWidth(boolean notSubAnchorWidth) {
        // Disables the RTL shift in showPointTo and adjustXOffsetForRtl; updatePopup and
        // updatePopupFlex ignore this flag.
        mNotSubAnchorWidth = notSubAnchorWidth;
    }

    /**
     * WindowAttach状态变更，是否需要积极主动的消失
     * @param isDismissPositively
     */
    public void setDismissPositively(boolean isDismissPositively) {
        // Controls both the window-detach listener and the anchor-detach listener.
        mIsDismissPositively = isDismissPositively;
    }

    /**
     * 设置头部是否展示状态栏
     * @param isStatusBarShow
     */
    public void setIsStatusBarShow(boolean isStatusBarShow) {
        // Read only by showPointToAdaptive, when the top system-window inset is 0.
        mIsStatusBarShow = isStatusBarShow;
    }

    /**
     * 设置是否一直保持安全间距
     * @param alwaysKeepSafeSpace
     */
    public void setAlwaysKeepSafeSpace(boolean alwaysKeepSafeSpace) {
        // Read only by the corner branches of showPointToAdaptive.
        mAlwaysKeepSafeSpace = alwaysKeepSafeSpace;
    }

    /**
     * 设置是否强制按钮水平摆放
     * @param forceButtonHorizontal
     */
    public void setForceButtonHorizontal(boolean forceButtonHorizontal) {
        // Read by calButtonLayoutRule, which then keeps the buttons in a row even when they are
        // wider than the text.
        mForceButtonHorizontal = forceButtonHorizontal;
    }

    /**
     * Integer.MAX_VALUE means no custom cap, so every Math.min with it returns the computed width.
     */
    protected int mCustomTextMaxWidth = Integer.MAX_VALUE;

    /**
     * 强制按钮水平摆放
     */
    protected boolean mForceButtonHorizontal = false;

    /**
     * Acts only on a VFastScrollView. The show call is posted, so it runs from the view's message
     * queue rather than during this setter. With a wrapper present, the bar is shown only when the
     * text reports more than one line.
     */
    private void enableVerticalScrollBar(ScrollView scrollView){
        if(scrollView instanceof VFastScrollView){
            VFastScrollView vFastScrollView = (VFastScrollView)scrollView;
            vFastScrollView.setScrollBarEnabled(true);
            if(VRomVersionUtils.isDomesticStyle16(mContext)){//16风格设置滚动条颜色
                vFastScrollView.setScrollBarColor(VResUtils.getColor(mContext, R.color.torviria_vtipspopupwindow_scrollbar_thumbDrawable_color_rom13_0));
            }
            if(viewWrap != null){
                if(viewWrap.getTextTv().getLineCount() > 1){
                    vFastScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            vFastScrollView.setScrollBarShow(true);
                        }
                    });
                }
            }else {
                vFastScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        vFastScrollView.setScrollBarShow(true);
                    }
                });
            }
        }
    }

    /**
     * Added to the anchor by every show and update. When the anchor leaves its window, the
     * listener removes itself and, with mIsDismissPositively, closes the popup without animation.
     */
    protected final View.OnAttachStateChangeListener rootAttachListener = new View.OnAttachStateChangeListener() {

        @Override
        public void onViewAttachedToWindow(View view) {

        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            view.removeOnAttachStateChangeListener(this);
            if (mIsDismissPositively) {
                dismissImmediately();
            }
        }

    };

    /**
     * Overseas builds use weight 500; others use VTextWeightUtils.setTextWeight60.
     */
    private void setTipsTextWeight(TextView tv) {
        if (VReflectionUtils.isOverSeas()) {
            VTextWeightUtils.setTextWeightCustom(tv, 500);
        } else {
            VTextWeightUtils.setTextWeight60(tv);
        }
    }
}
