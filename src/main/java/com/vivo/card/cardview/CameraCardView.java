/*
 * Shows the camera card: a vertical list of the camera functions that are both enabled and
 * supported, a settings button, and styling from the current card skin. setmDatas filters the
 * functions, then runs init to find child views and build the adapter and click listeners, then
 * runs applySkin. The view also registers with SkinManager, so later skin changes re-run applySkin
 * once init has run. Tapping a function row or the settings icon depends on the lock state: it
 * posts RemoveCardEvent and either launches the target or asks for keyguard dismissal.
 * mNeedSkipSetting carries a pending settings launch from the tap to onKeyguardResultEvent or
 * dealKeyguardLockedChanged.
 */
package com.vivo.card.cardview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.vivo.card.CardPerfContext;
import com.vivo.card.CardSlideHelper;
import com.vivo.card.InvalidateRegionHelper;
import com.vivo.card.adapter.CoolCommonRecycleviewAdapter;
import com.vivo.card.adapter.CoolRecycleViewHolder;
import com.vivo.card.event.KeyguardResultEvent;
import com.vivo.card.event.RemoveCardEvent;
import com.vivo.card.model.CameraFunctionBean;
import com.vivo.card.model.CardSetBean;
import com.vivo.card.model.CardSkinBean;
import com.vivo.card.skin.controller.SkinManager;
import com.vivo.card.skin.controller.SkinObserver;
import com.vivo.card.ui.CardSettingActivity;
import com.vivo.card.utils.BinderICardpackCallbackPool;
import com.vivo.card.utils.CardAnimatorHelper;
import com.vivo.card.utils.CardDataReportUtils;
import com.vivo.card.utils.CardPrefManager;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.ChildFingerPrintHelper;
import com.vivo.card.utils.FontSizeLimitUtils;
import com.vivo.card.utils.LogUtil;
import com.vivo.card.widget.NoTouchRecycleView;
import com.vivo.card.widget.RoundCornerRelativeLayoutWithSvgPath;
import com.vivo.supercard.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import com.vivo.widget.hover.utils.ReflectionUtils;

/**
 * Each instance is a SkinObserver from construction on. Rows and backgrounds come from
 * mCardSkinBean when it is set, and from bundled drawables otherwise.
 */
public class CameraCardView extends FrameLayout implements SkinObserver {

    public static final String TAG = "CameraCardView";

    /**
     * Created in init, and created again on each later call to init; it binds mDatas rows to
     * item_camera_func_view.
     */
    private CoolCommonRecycleviewAdapter<CardSetBean.CardBean.FunctionBean> adapter;
    private OnClickFunctionCallBack mOnClickFunctionCallBack;
    private CardSetBean.CardBean mCardBean;
    private Context mContext;
    /**
     * Filtered function list. setmDatas clears and refills this same instance, and onBindView and
     * the row click handlers read it by position.
     */
    private List<CardSetBean.CardBean.FunctionBean> mDatas = new ArrayList<>();
    private NoTouchRecycleView mRcvFuns;
    private LinearLayoutManager layoutManager;
    private ImageView mCardFrame;
    private ImageView mCardSet;
    private ImageView mImgLogo;
    /**
     * Skin picked by applySkin. While it is null, onBindView falls back to the bundled row
     * drawables and leaves the label color alone.
     */
    private CardSkinBean mCardSkinBean;
    private RoundCornerRelativeLayoutWithSvgPath mRelBg;
    /**
     * Set when a settings tap first had to ask for keyguard dismissal. onKeyguardResultEvent
     * clears it; dealKeyguardLockedChanged only reads it.
     */
    private boolean mNeedSkipSetting = false;
    /**
     * Becomes true only at the end of init, so updateCurrentSkin can't reach applySkin before the
     * views and adapter exist.
     */
    private boolean mInitView = false;

    public CameraCardView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public CameraCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    /**
     * Both shorter constructors delegate here, so each instance registers with SkinManager once,
     * at construction.
     */
    public CameraCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        SkinManager.INSTANCE.addSkinObserver(this);
    }

    /**
     * Looks up child views, so the card layout must already be inflated as children of this view.
     * setmDatas calls it on every non-empty update, which builds a new layout manager, adapter and
     * listeners each time.
     */
    private void init() {
        ReflectionUtils.setNightMode(this, 0);
        mCardFrame = (ImageView) findViewById(R.id.frm_card);
        mCardSet = (ImageView) findViewById(R.id.img_set);
        mRcvFuns = findViewById(R.id.rcv_funs);
        mImgLogo = findViewById(R.id.img_logo);
        mRelBg = findViewById(R.id.rel_bg);
        // On fold devices mRelBg keeps its default shape; on other devices it is clipped with the
        // icon mask path.
        if(!CardUtil.isNexFoldDevice()) {
            mRelBg.setCornerPath(R.string.super_qs_icon_mask);
        }
        if(mRcvFuns != null) {
            mRcvFuns.setTag("viewRcvFuns");
            CardUtil.updateOutlineProvider(mContext, mRcvFuns);
        }
        // The list is vertical and nested scrolling is off, so it does not join a parent's nested
        // scroll.
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(false);
        mRcvFuns.setNestedScrollingEnabled(false);
        mRcvFuns.setLayoutManager(layoutManager);
        ReflectionUtils.setNightMode(mCardFrame, 0);
        ReflectionUtils.setNightMode(mRcvFuns, 0);
        adapter = new CoolCommonRecycleviewAdapter<CardSetBean.CardBean.FunctionBean>(mContext, mDatas, R.layout.item_camera_func_view) {
            @Override
            protected void onBindView(CoolRecycleViewHolder holder, final int position) {
                ImageView imgFunc = (ImageView) holder.getView(R.id.img_func);
                FrameLayout mRelCard = (FrameLayout) holder.getView(R.id.linear_item);
                FrameLayout frmCard = (FrameLayout) holder.getView(R.id.rel_card);
                ImageView mImgPress = (ImageView) holder.getView(R.id.img_press);
                ImageView img_fun_border = (ImageView) holder.getView(R.id.img_fun_border);
                ReflectionUtils.setNightMode(mRelCard, 0);
                TextView tvFunc = (TextView) holder.getView(R.id.tv_func);
                FontSizeLimitUtils.resetFontsizeIfneeded(mContext, tvFunc, 7);

                // On an unfolded fold device the row is 58 dp tall and the label uses 13 dp medium
                // sans-serif; other devices keep the layout's values.
                if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(mContext)) {
                    ViewGroup.LayoutParams viewGroupLayoutParams = frmCard.getLayoutParams();
                    if (viewGroupLayoutParams != null) {
                        viewGroupLayoutParams.height = CardUtil.dip2px(mContext, 58);
                        frmCard.setLayoutParams(viewGroupLayoutParams);
                    }
                    tvFunc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
                    if (typeface != null) {
                        tvFunc.setTypeface(typeface);
                    }
                }

                // The label is the string resource named by getNameResId, with a suffix chosen per
                // function. For short_video, a setting of "1" adds "_change" and "2" adds
                // "_change_new". For document_correction, "1" adds "_change". For motion_capture,
                // one ROM check uses motion_capture_new and another adds "_change". Any other case
                // shows the plain name.
                if (TextUtils.equals(mDatas.get(position).getNameResId(), "short_video")) {
                    String shortVideoNameChanged = CardUtil.getShortVideoNameChanged(mContext);
                    if (TextUtils.equals(shortVideoNameChanged, "1")) {
                        tvFunc.setText(CardUtil.getStringByResName(mContext, mDatas.get(position).getNameResId() + "_change"));
                    } else if (TextUtils.equals(shortVideoNameChanged, "2")) {
                        tvFunc.setText(CardUtil.getStringByResName(mContext, mDatas.get(position).getNameResId() + "_change_new"));
                    } else {
                        tvFunc.setText(CardUtil.getStringByResName(mContext, mDatas.get(position).getNameResId()));
                    }
                } else if (TextUtils.equals(mDatas.get(position).getNameResId(), "document_correction")) {
                    if (TextUtils.equals(CardUtil.getDocumentCorrectionNameChanged(mContext), "1")) {
                        tvFunc.setText(CardUtil.getStringByResName(mContext, mDatas.get(position).getNameResId() + "_change"));
                    } else {
                        tvFunc.setText(CardUtil.getStringByResName(mContext, mDatas.get(position).getNameResId()));
                    }
                } else if (TextUtils.equals(mDatas.get(position).getNameResId(), "motion_capture")) {
                    if (CardUtil.isRom14Project()) {
                        tvFunc.setText(R.string.motion_capture_new);
                    } else if (CardUtil.isRom13_5Project()) {
                        tvFunc.setText(CardUtil.getStringByResName(mContext, mDatas.get(position).getNameResId() + "_change"));
                    } else {
                        tvFunc.setText(CardUtil.getStringByResName(mContext, mDatas.get(position).getNameResId()));
                    }
                } else {
                    tvFunc.setText(CardUtil.getStringByResName(mContext, mDatas.get(position).getNameResId()));
                }
                // Accessibility descriptions always use the plain name, even when the visible
                // label carries a suffix.
                frmCard.setContentDescription(CardUtil.getStringByResName(mContext, mDatas.get(position).getNameResId()));
                tvFunc.setContentDescription(CardUtil.getStringByResName(mContext, mDatas.get(position).getNameResId()));
                mImgPress.setContentDescription(CardUtil.getStringByResName(mContext, mDatas.get(position).getNameResId()));
                // Take-photo rows use a dedicated icon on the device projects checked here; every
                // other row uses the icon resource named in its data.
                if (TextUtils.equals("take_photo", mDatas.get(position).getType())) {
                    if (CardUtil.isX60Project() || CardUtil.isX70Project() || CardUtil.isX80Project() || CardUtil.isPD2178Project()) {
                        imgFunc.setImageResource(R.drawable.ic_take_photo_x60);
                    } else {
                        imgFunc.setImageResource(CardUtil.getResIdByName(mContext, mDatas.get(position).getIconResId()));
                    }
                } else {
                    imgFunc.setImageResource(CardUtil.getResIdByName(mContext, mDatas.get(position).getIconResId()));
                }
                // Row backgrounds depend on position counted from both ends, and the end checks
                // come first. With 5 rows, positions 4, 3 and 2 take bottom, bottom2 and bottom3,
                // position 0 takes bottom4 and position 1 takes bottom5. With 3 rows, position 0
                // is third from the end and takes bottom3, so bottom4 appears only with 4 or more
                // rows.
                if (mCardSkinBean != null) {
                    // The skin's color string goes through Color.parseColor, which throws on a
                    // malformed value.
                    tvFunc.setTextColor(Color.parseColor(mCardSkinBean.getTv_func_color()));
                    img_fun_border.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getImg_fun_border_bg()));
                    if (position == mDatas.size() - 1) {
                        mRelCard.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getMRelCard_bg_bottom()));
                        mImgPress.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getMImgPress_bottom()));
                    } else if (position == mDatas.size() - 2) {
                        mRelCard.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getMRelCard_bg_bottom2()));
                        mImgPress.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getMImgPress_bottom2()));
                    } else if (position == mDatas.size() - 3) {
                        mRelCard.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getMRelCard_bg_bottom3()));
                        mImgPress.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getMImgPress_bottom3()));
                    } else if (position == 0) {
                        mRelCard.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getMRelCard_bg_bottom4()));
                        mImgPress.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getMImgPress_bottom4()));
                    } else {
                        mRelCard.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getMRelCard_bg_bottom5()));
                        mImgPress.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getMImgPress_bottom5()));
                    }

                } else {
                    if (position == mDatas.size() - 1) {
                        mRelCard.setBackgroundResource(R.drawable.bg_camera_item_bottom1);
                        mImgPress.setBackgroundResource(R.drawable.sel_item_camera_bottom1);
                    } else if (position == mDatas.size() - 2) {
                        mRelCard.setBackgroundResource(R.drawable.bg_camera_item_bottom2);
                        mImgPress.setBackgroundResource(R.drawable.sel_item_camera_bottom2);
                    } else if (position == mDatas.size() - 3) {
                        mRelCard.setBackgroundResource(R.drawable.bg_camera_item_bottom3);
                        mImgPress.setBackgroundResource(R.drawable.sel_item_camera_bottom3);
                    } else if (position == 0) {
                        mRelCard.setBackgroundResource(R.drawable.bg_camera_item_bottom4);
                        mImgPress.setBackgroundResource(R.drawable.sel_item_camera_bottom4);
                    } else {
                        mRelCard.setBackgroundResource(R.drawable.bg_camera_item_bottom5);
                        mImgPress.setBackgroundResource(R.drawable.sel_item_camera_bottom5);
                    }
                }

                // When clicked, the listener reads mDatas at the position captured at bind time.
                mImgPress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps are dropped only while the card is collapsed and its animator set
                        // is still running; a collapsed card with no running animation still
                        // handles the tap.
                        if (!CardSlideHelper.isCardExpand()) {
                            if (CardAnimatorHelper.getInstance().getAnimatorSet().isRunning()) {
                                LogUtil.d(TAG, "onClick mImgPress, card not expand");
                                return;
                            }
                        }
                        InvalidateRegionHelper.getInstance().setCardShow(false);
                        LogUtil.d(TAG, "isUserUnlocked=" + CardUtil.isUserUnlocked(mContext));
                        // While CardUtil.isUserUnlocked is false, the card is removed and keyguard
                        // dismissal is requested, and this tap launches no camera function.
                        if (!CardUtil.isUserUnlocked(mContext)) {
                            EventBus.getDefault().post(new RemoveCardEvent(true));
                            BinderICardpackCallbackPool.getInstance(mContext).requstDismissKeyguardApi();
                        } else {
                            // With the keyguard locked, a registered callback handles the card
                            // instead of the RemoveCardEvent. Without a callback, or when the
                            // keyguard is not locked, the card is removed. In both cases the
                            // function launch below still runs.
                            if (CardUtil.isKeyguardLocked(mContext)) {
                                if (mOnClickFunctionCallBack != null) {
                                    mOnClickFunctionCallBack.onClickCameraFunction();
                                } else {
                                    EventBus.getDefault().post(new RemoveCardEvent(true));
                                }
                            } else {
                                EventBus.getDefault().post(new RemoveCardEvent(true));
                            }
                            // The row's info JSON supplies the camera id, module id and option.
                            // Gson returns null for a null or empty string, which leads to the
                            // branch that shows the unsupported toast, stores the format flag in
                            // the cardValues preferences and reformats the card setting data.
                            CameraFunctionBean cameraFunctionBean = new Gson().fromJson(mDatas.get(position).getInfo(), CameraFunctionBean.class);
                            LogUtil.d(TAG, "cameraFunctionBean is null=" + (cameraFunctionBean == null));
                            if (cameraFunctionBean != null) {
                                LogUtil.d(TAG, "open camera func " + cameraFunctionBean.getName());
                                CardDataReportUtils.reportCameraFunctionClick(cameraFunctionBean.getName(), mContext);
                                CardUtil.startCameraFuncition(mContext, cameraFunctionBean.getCameraId(), cameraFunctionBean.getModuleId(), cameraFunctionBean.getOption());
                            } else {
                                LogUtil.d(TAG, "open camera func error");
                                Toast.makeText(mContext, mContext.getString(R.string.function_no_support), Toast.LENGTH_LONG).show();
                                CardPrefManager.putString(CardPerfContext.getPerfContext(), "key_need_format_camera_function", "true", "cardValues");
                                CardUtil.formatCardSettingData(mContext);
                            }
                        }
                    }
                });
            }
        };
        mRcvFuns.setAdapter(adapter);

        // The settings icon opens settings directly when nothing is locked, or defers the launch
        // until keyguard dismissal.
        mCardSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "onClick isCardExpand");
                // Runs on every tap, before the expanded check, so even an ignored tap resets the
                // child fingerprint field.
                ChildFingerPrintHelper.INSTANCE.resetChildFingerPrintAuthorizedField();
                if (!CardSlideHelper.isCardExpand()) {
                    LogUtil.d(TAG, "onClick isCardExpand not");
                    return;
                }
                InvalidateRegionHelper.getInstance().setCardShow(false);
                // When the keyguard is locked, or is unlocked but the unlock screen and keyguard
                // are still showing, settings can't open yet. The card is removed with false,
                // mNeedSkipSetting is set and dismissal is requested, and the launch is left to
                // onKeyguardResultEvent or dealKeyguardLockedChanged.
                if (CardUtil.isKeyguardLocked(mContext) || (CardUtil.isIsKeyguardUnLockButStillInUnkockScreen() && CardSlideHelper.isKeyguardShowing)) {
                    EventBus.getDefault().post(new RemoveCardEvent(false));
                    mNeedSkipSetting = true;
                    BinderICardpackCallbackPool.getInstance(mContext).requstDismissKeyguardApi();
                    LogUtil.d(TAG, "onClick requstDismissKeyguardApi");
                } else {
                    EventBus.getDefault().post(new RemoveCardEvent(true));
                    CardSettingActivity.startFromCard(mContext);
                    LogUtil.d(TAG, "onClick startActivity");
                }
            }
        });
        mInitView = true;
    }

    public interface OnClickFunctionCallBack {
        void onClickCameraFunction();
    }

    /**
     * Reports whether a settings launch is waiting for the keyguard to go away.
     */
    public boolean isNeedSkipSetting() {
        return mNeedSkipSetting;
    }

    /**
     * Settings open only for a result of 1 while a settings tap is pending, and only when the
     * child fingerprint is not authorized. The pending flag is cleared after any result, so any
     * other result drops the pending launch.
     */
    public void onKeyguardResultEvent(KeyguardResultEvent keyguardResultEvent) {
        if (keyguardResultEvent.getResult() == 1) {
            if (mNeedSkipSetting && !ChildFingerPrintHelper.INSTANCE.isChildFingerPrintAuthorized()) {
                CardSettingActivity.startFromCard(mContext);
            }
        }
        mNeedSkipSetting = false;
    }

    /**
     * Keeps only functions that are both enabled and supported, in their original order; for
     * example, four functions with one disabled and one unsupported leave two rows. With none
     * left, the adapter is only notified and init is skipped, so after an empty first update the
     * views and adapter are not set up.
     */
    public void setmDatas(Context context, CardSetBean.CardBean cardBean) {
        this.mContext = context;
        this.mCardBean = cardBean;
        mDatas.clear();
        for (int i = 0; i < cardBean.getFunctions().size(); i++) {
            if (cardBean.getFunctions().get(i).isEnable() && cardBean.getFunctions().get(i).isSupport()) {
                mDatas.add(cardBean.getFunctions().get(i));
            }
        }
        if (mDatas == null || mDatas.size() == 0) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        // init must run first, because it creates the adapter that applySkin's delayed notify and
        // the next two lines use.
        init();
        applySkin();
        adapter.setmDatas(mDatas);
        adapter.notifyDataSetChanged();
    }


    /**
     * Logo and settings icons come from resource names in the skin; without a skin they keep their
     * layout images.
     */
    private void setSkinDataToCard() {
        if (mCardSkinBean == null) {
            return;
        }
        mImgLogo.setImageResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getLogoIcon()));
        mCardSet.setImageResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getImg_set_src()));
    }

    /**
     * Uses the bg_camera_card01 skin data when SkinManager has no camera background drawable or no
     * "camera" entry in its current map. The frame background falls back separately, to the
     * bundled bg_camera_card01 drawable.
     */
    private void applySkin() {
        if (SkinManager.INSTANCE.getMCameraCardBgDrawable() == null) {
            LogUtil.e(TAG, "applySkin CameraCardBgDrawable is null");
            mCardSkinBean = CardUtil.getCardSkinBeanData(mContext, "bg_camera_card01"); //兜底取值
        } else {
            if (SkinManager.INSTANCE.getMCurrentCardSkinBeanMap().get("camera") == null) {
                LogUtil.e(TAG, "applySkin cardSkinbean is null");
                mCardSkinBean = CardUtil.getCardSkinBeanData(mContext, "bg_camera_card01"); //兜底取值
            } else {
                mCardSkinBean = SkinManager.INSTANCE.getMCurrentCardSkinBeanMap().get("camera");
            }
        }

        setSkinDataToCard();
        Drawable cameraCardBgDrawable = SkinManager.INSTANCE.getMCameraCardBgDrawable() == null ? mContext.getDrawable(R.drawable.bg_camera_card01) : SkinManager.INSTANCE.getMCameraCardBgDrawable();
        mCardFrame.setBackground(cameraCardBgDrawable);
        // Rows are rebound 20 ms later on the main thread, so onBindView picks up the new skin
        // colors and backgrounds.
        CardThreadUtils.getMainHandler().postDelayed(() -> adapter.notifyDataSetChanged(), 20);
    }

    @Override
    public void updateCurrentSkin() {
        if(mInitView){
            applySkin();
        }
    }

    @Override
    public void updateSkinList() {
    }

    /**
     * Once the keyguard is unlocked with a settings tap pending, opens settings on projects where
     * CardUtil.isBigFingerProjects is true. It does not clear mNeedSkipSetting.
     */
    public void dealKeyguardLockedChanged(boolean isKeyguardLocked) {
        if (!isKeyguardLocked && mNeedSkipSetting && CardUtil.isBigFingerProjects()) {
            CardSettingActivity.startFromCard(mContext);
        }
    }

    /**
     * The callback is used for function taps while the keyguard is locked; with null, those taps
     * only remove the card.
     */
    public void setOnClickFunctionCallBack(OnClickFunctionCallBack onClickFunctionCallBack) {
        this.mOnClickFunctionCallBack = onClickFunctionCallBack;
    }
}
