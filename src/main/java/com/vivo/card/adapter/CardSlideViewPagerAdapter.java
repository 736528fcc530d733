/*
 * Supplies the pages of the main card slider and routes lock-screen events to the card views on
 * them. Pages are rebuilt from the card settings JSON read through CardPrefManager. refreshData
 * makes one page per enabled card, while refreshDataForSystemUI makes a single page for the first
 * "pay" card. Each rebuild inflates fresh layouts, sizes the cards in dp, keeps the last pay and
 * camera views in mCardView and mCameraView, and ends with notifyDataSetChanged; because of
 * POSITION_NONE, that recreates every page. The adapter registers with the default EventBus when
 * constructed, and release or releaseOnApkInstalled unregisters it.
 */
package com.vivo.card.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.vivo.card.CardPerfContext;
import com.vivo.card.cardview.CameraCardView;
import com.vivo.card.cardview.CardSlideView;
import com.vivo.card.cardview.PayCardView;
import com.vivo.card.event.AutoSlideToPositionEvent;
import com.vivo.card.event.KeyguardResultEvent;
import com.vivo.card.event.LockScreenAfterAnimEvent;
import com.vivo.card.event.StartCardFuncEvent;
import com.vivo.card.event.UpdatePasswordErrorTipsEvent;
import com.vivo.card.event.UpdatePasswordInputNumEvent;
import com.vivo.card.model.CardSetBean;
import com.vivo.card.utils.CardPrefManager;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.LogUtil;
import com.vivo.card.widget.ContentViewPager;
import com.vivo.supercard.R;
import com.vivo.widget.viewpager.VivoPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardSlideViewPagerAdapter extends VivoPagerAdapter {

    private String TAG = "CardSlideViewPagerAdapter";

    private ContentViewPager mContentViewPager;

    private CardSlideView mCardSlideView;
    private List<CardSetBean.CardBean> mDatasUsing = new ArrayList<>();
    private Context mContext;
    /**
     * The page the pager last reported as primary; it stays null until setPrimaryItem first runs.
     */
    private View mCurrentView;
    private ArrayList<View> mViews = new ArrayList<>();
    private View mPayCardPage;
    private View mCameraCardPage;
    /**
     * The view of the last pay card built. The event handlers and getPayView go through this
     * field, so when there are several pay cards only the last one is reached.
     */
    private PayCardView mCardView;
    private CameraCardView mCameraView;

    /**
     * Card size in dp for normal screens, converted to pixels with dip2px at each rebuild.
     */
    private final int CARD_WIDTH_DP = 285;
    private final int CARD_HEIGHT_DP = 460;

    /**
     * Used instead of the pair above only when isNexFoldDevice and isUnFoldScreen are both true.
     */
    private final int CARD_WIDTH_DP_FOLD = 306;
    private final int CARD_HEIGHT_DP_FOLD = 495;

    public CardSlideViewPagerAdapter(Context context, ContentViewPager contentViewPager, CardSlideView cardSlideView) {
        this.mContext = context;
        try {
            // EventBus throws when an already registered object registers again, and the
            // isRegistered check prevents that. Any other failure is printed, and the adapter then
            // receives no events.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mContentViewPager = contentViewPager;
        this.mCardSlideView = cardSlideView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyguardResultEvent(KeyguardResultEvent keyguardResultEvent) {
        // If the pay view is waiting to open "card_setting", hideNavigationBar is called with
        // false before the event is passed on.
        if (mCardView != null && TextUtils.equals(mCardView.getCurrentNeedOpenType(), "card_setting")) {
            CardUtil.hideNavigationBar(false, mContext);
        }
        // On big-finger projects with finger unlock on, the event stops here and neither card view
        // receives it.
        if (CardUtil.isBigFingerProjects()) {
            if (CardUtil.isFingerUnlockOpen(mContext)) {
                LogUtil.i(TAG, "onKeyguardResultEvent isBigFingerProjects = true");
                return;
            }
        }
        // The camera view takes the event only when isNeedSkipSetting is true; otherwise it goes
        // to the pay view, so at most one view handles each result.
        if (mCameraView != null && mCameraView.isNeedSkipSetting()) {
            mCameraView.onKeyguardResultEvent(keyguardResultEvent);
        } else if (mCardView != null) {
            mCardView.onKeyguardResultEvent(keyguardResultEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyguardResultEvent(LockScreenAfterAnimEvent lockScreenAfterAnimEvent) {
        if (mCardView != null) {
            mCardView.doAfterSystemUiAnim();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoSlideToPositionEvent(AutoSlideToPositionEvent autoSlideToPositionEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartCardFuncEvent(StartCardFuncEvent startCardFuncEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePasswordErrorTipsEvent(UpdatePasswordErrorTipsEvent updatePasswordErrorTipsEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePasswordInputNumEvent(UpdatePasswordInputNumEvent updatePasswordInputNumEvent) {
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The object is the View that instantiateItem returned, so the cast holds.
        mCurrentView = (View) object;
    }

    public View getCurrentItemView() {
        return mCurrentView;
    }

    public PayCardView getPayView() {
        return mCardView;
    }

    public void setViewsVisibility() {
        // Runs only when there are two or more pages. It resets each page to visible,
        // untranslated, opaque and unscaled, which clears any values a transition left behind; a
        // single page is left as it is.
        if (mViews != null && mViews.size() > 1) {
            for (int i = 0; i < mViews.size(); i++) {
                if (mViews.get(i) != null) {
                    mViews.get(i).setVisibility(View.VISIBLE);
                    mViews.get(i).setTranslationX(0);
                    mViews.get(i).setAlpha(1);
                    mViews.get(i).setScaleX(1);
                    mViews.get(i).setScaleY(1);
                }
            }
        }
    }

    public CameraCardView getCameraView() {
        return mCameraView;
    }

    public boolean isPayCardView(int position) {
        // This guards only the empty list. position must still be below the list size, or get
        // throws IndexOutOfBoundsException.
        if (mDatasUsing.size() > 0) {
            return TextUtils.equals(mDatasUsing.get(position).getType(), "pay");
        }
        return false;
    }

    public void refreshData() {
        String cardSettingJson = CardPrefManager.getString(CardPerfContext.getPerfContext(), "key_card_setting", "", "cardValues");
        LogUtil.i(TAG, "refreshData " + cardSettingJson);
        // If parsing gives null, both lists keep their previous contents, and only the
        // transparency reset and notifyDataSetChanged below run.
        CardSetBean cardSetBean = new Gson().fromJson(cardSettingJson, CardSetBean.class);
        if (cardSetBean != null) {
            mDatasUsing.clear();
            mViews.clear();
            if (cardSetBean.getCards() != null && !cardSetBean.getCards().isEmpty()) {
                for (int i = 0; i < cardSetBean.getCards().size(); i++) {
                    // Disabled cards get no page. For example, cards [pay enabled, camera
                    // disabled] leave one entry in mDatasUsing and one pay page.
                    if (cardSetBean.getCards().get(i).isEnable()) {
                        mDatasUsing.add(cardSetBean.getCards().get(i));
                    }
                }
            } else {
                LogUtil.w(TAG, "mCardSetBean.getCards() is null or empty, warning!!!");
            }

            for (int i = 0; i < mDatasUsing.size(); i++) {
                // Any type other than "pay" takes the camera branch below, not only "camera".
                if (mDatasUsing.get(i).getType().equals("pay")) {
                    LinearLayout.LayoutParams params;

                    // An unfolded fold device gets the _nex layout at 306 x 495 dp; every other
                    // case gets 285 x 460 dp.
                    if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())) {
                        mPayCardPage = LayoutInflater.from(mContext).inflate(R.layout.item_paycard_view_nex, null);
                        mCardView = mPayCardPage.findViewById(R.id.pay_card);
                        // The cast requires the card's parent in the layout to be a LinearLayout.
                        params = (LinearLayout.LayoutParams) mCardView.getLayoutParams();
                        params.width = CardUtil.dip2px(mContext, CARD_WIDTH_DP_FOLD);
                        params.height = CardUtil.dip2px(mContext, CARD_HEIGHT_DP_FOLD);
                        mCardView.setLayoutParams(params);
                    } else {
                        mPayCardPage = LayoutInflater.from(mContext).inflate(R.layout.item_paycard_view, null);
                        mCardView = mPayCardPage.findViewById(R.id.pay_card);
                        params = (LinearLayout.LayoutParams) mCardView.getLayoutParams();
                        params.width = CardUtil.dip2px(mContext, CARD_WIDTH_DP);
                        params.height = CardUtil.dip2px(mContext, CARD_HEIGHT_DP);
                        mCardView.setLayoutParams(params);
                    }

                    CardUtil.updateOutlineProvider(mContext, mCardView);
                    mCardView.setContentViewPager(mContentViewPager);
                    mCardView.setCardSlideView(mCardSlideView);
                    // Each pay card gets a newly inflated page, so mCardView is overwritten and
                    // ends up as the view of the last pay card in the list.
                    mCardView.setmDatas(mContext, mDatasUsing.get(i));
                    // mViews gets one page per entry in mDatasUsing, in the same order, and
                    // instantiateItem relies on that when it indexes mViews by position.
                    mViews.add(mPayCardPage);
                } else {
                    LinearLayout.LayoutParams params;

                    if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())) {
                        mCameraCardPage = LayoutInflater.from(mContext).inflate(R.layout.item_camera_view_nex, null);
                        mCameraView = mCameraCardPage.findViewById(R.id.camera_card);
                        params = (LinearLayout.LayoutParams) mCameraView.getLayoutParams();
                        params.width = CardUtil.dip2px(mContext, CARD_WIDTH_DP_FOLD);
                        params.height = CardUtil.dip2px(mContext, CARD_HEIGHT_DP_FOLD);
                        mCameraView.setLayoutParams(params);
                    } else {
                        mCameraCardPage = LayoutInflater.from(mContext).inflate(R.layout.item_camera_view, null);
                        mCameraView = mCameraCardPage.findViewById(R.id.camera_card);
                        params = (LinearLayout.LayoutParams) mCameraView.getLayoutParams();
                        params.width = CardUtil.dip2px(mContext, CARD_WIDTH_DP);
                        params.height = CardUtil.dip2px(mContext, CARD_HEIGHT_DP);
                        mCameraView.setLayoutParams(params);
                    }

                    CardUtil.updateOutlineProvider(mContext, mCameraView);
                    mCameraView.setmDatas(mContext, mDatasUsing.get(i));
                    mViews.add(mCameraCardPage);
                }
            }
        } else {
            LogUtil.w(TAG, "CardSetBean is null, warning!!!");
        }

        if (mCardView != null) {
            // Runs even when parsing gave null, as long as an earlier rebuild created a pay view.
            mCardView.setTransparent(PayCardView.NOT_SHOWING_MULTI_WINDOW);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps only the first "pay" card. Without fromPay, exactly the six listed function types are
     * enabled and all others disabled. With fromPay, only the function named by function is
     * switched on, and the rest keep their stored flags. The flags change on the parsed copy only;
     * nothing is written back here.
     */
    public void refreshDataForSystemUI(int fromType, String function, boolean fromPay) {
        String cardSetting = CardPrefManager.getString(CardPerfContext.getPerfContext(), "key_card_setting", "", "cardValues");
        CardSetBean cardSetBean = new Gson().fromJson(cardSetting, CardSetBean.class);
        if (cardSetBean != null) {

            mDatasUsing.clear();
        	mViews.clear();
            if (cardSetBean.getCards() != null && !cardSetBean.getCards().isEmpty()) {
                // The try covers only the search for the pay card. An exception is logged, and
                // mDatasUsing keeps whatever was already added, which is at most the one pay card.
                try {
                    for (int i = 0; i < cardSetBean.getCards().size(); i++) {
                        if (cardSetBean.getCards().get(i).getType().equals("pay")) {
                            for (int j = 0; j < cardSetBean.getCards().get(i).getFunctions().size(); j++) {
                                if (!fromPay) {
                                    switch (cardSetBean.getCards().get(i).getFunctions().get(j).getType()) {
                                        case "wx_pay":
                                        case "alipay_pay":
                                        case "alipay_ride":
                                        case "wx_ride":
                                        case "wx_scan":
                                        case "alipay_scan":
                                            cardSetBean.getCards().get(i).getFunctions().get(j).setEnable(true);
                                            break;
                                        default:
                                            cardSetBean.getCards().get(i).getFunctions().get(j).setEnable(false);
                                    }
                                } else {
                                    if (TextUtils.equals(function, cardSetBean.getCards().get(i).getFunctions().get(j).getType())) {
                                        cardSetBean.getCards().get(i).getFunctions().get(j).setEnable(true);
                                    }
                                }
                            }
                            mDatasUsing.add(cardSetBean.getCards().get(i));
                            // The break stops at the first pay card, so later pay cards are
                            // ignored and mDatasUsing holds at most one entry.
                            break;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.w(TAG, "refreshDataForSystemUI some err happens. " + e);
                }

            } else {
                LogUtil.w(TAG, "refreshDataForSystemUI mCardSetBean.getCards() is null or empty, warning!!!");
            }

            // The pay page below is built and added whether or not a pay card was found. With none
            // found, mViews holds one page while getCount returns 0, so the pager shows no page.
            LinearLayout.LayoutParams params;

            if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())) {
                mPayCardPage = LayoutInflater.from(mContext).inflate(R.layout.item_paycard_view_nex, null);
                mCardView = mPayCardPage.findViewById(R.id.pay_card);
                params = (LinearLayout.LayoutParams) mCardView.getLayoutParams();
                params.width = CardUtil.dip2px(mContext, CARD_WIDTH_DP_FOLD);
                params.height = CardUtil.dip2px(mContext, CARD_HEIGHT_DP_FOLD);
                mCardView.setLayoutParams(params);
            } else {
                mPayCardPage = LayoutInflater.from(mContext).inflate(R.layout.item_paycard_view, null);
                mCardView = mPayCardPage.findViewById(R.id.pay_card);
                params = (LinearLayout.LayoutParams) mCardView.getLayoutParams();
                params.width = CardUtil.dip2px(mContext, CARD_WIDTH_DP);
                params.height = CardUtil.dip2px(mContext, CARD_HEIGHT_DP);
                mCardView.setLayoutParams(params);
            }

            mCardView.setContentViewPager(mContentViewPager);
            mCardView.setCardSlideView(mCardSlideView);
            if (mDatasUsing.size() > 0) {
                // fromType, function and fromPay are passed unchanged to the pay view together
                // with the adjusted card.
                mCardView.setmDatasForSystemUI(mContext, mDatasUsing.get(0), fromType, function, fromPay);
            } else {
                LogUtil.w(TAG, "mDatasUsing.size() size is 0 !!!");
            }
            mViews.add(mPayCardPage);
        }

        if (mCardView != null) {
            mCardView.setTransparent(PayCardView.NOT_SHOWING_MULTI_WINDOW);
        }
        notifyDataSetChanged();
    }

    public void refreshPayCardBottomArea() {
        if (mCardView != null) {
            mCardView.formatVerifyArea(-1);
        }
    }

    public void release() {
        try {
            // Any exception is printed and ignored; once unregistered, the keyguard handlers no
            // longer fire.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil.d(TAG, "instantiateItem " + position + ", " + mViews.size());
        // No view is created here; position must fall within mViews as filled by the last refresh.
        container.addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // Counted from mDatasUsing rather than mViews. The two match after refreshData but can
        // differ after refreshDataForSystemUI, as shown there.
        return mDatasUsing == null ? 0 : mDatasUsing.size();
    }

    public void releaseOnApkInstalled() {
        LogUtil.i(TAG, "releaseOnApkInstalled");
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            // Same unregistration as release, but a failure is logged rather than printed.
            LogUtil.w(TAG, "releaseOnApkInstalled err. " + e);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt on notifyDataSetChanged.
        return POSITION_NONE;
    }
}
