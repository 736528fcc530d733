/*
 * Shows a pay card in edit mode: the enabled functions of a card are copied into mDatas and laid
 * out as tiles in a horizontal staggered grid, with tile sizes chosen by how many functions there
 * are, over a skinned background. setInitData or setRefreshData must run first; they filter the
 * data, build the accessibility description, pick one or two spans and call init, which binds
 * child views and creates the layout manager and adapter. refreshFuncDatas later reuses those
 * objects. The view registers with SkinManager when it is constructed, and skin callbacks only
 * take effect once mInitViews is set.
 */
package com.vivo.card.cardview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.vivo.card.adapter.CoolCommonRecycleviewAdapter;
import com.vivo.card.adapter.CoolRecycleViewHolder;
import com.vivo.card.model.CardSetBean;
import com.vivo.card.model.CardSkinBean;
import com.vivo.card.skin.controller.SkinManager;
import com.vivo.card.skin.controller.SkinObserver;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.LogUtil;
import com.vivo.supercard.R;

import java.util.ArrayList;
import java.util.List;
import com.vivo.widget.hover.utils.ReflectionUtils;

/**
 * 编辑删除常用的卡面
 */

public class PayCardViewForEdit extends RelativeLayout implements SkinObserver {

    public static final String TAG = "PayCardViewForEdit";
    private Context mContext;
    private CardSkinBean mCardSkinBean;
    /**
     * Only enabled functions, in card order; the adapter's bind callbacks read this list through
     * PayCardViewForEdit.this, and it is also handed to the adapter via setmDatas.
     */
    private List<CardSetBean.CardBean.FunctionBean> mDatas = new ArrayList<>();

    private View mPlaceHolder;
    private ImageSwitcher mImgSkin;
    private ImageView mImgLogo;
    private ImageView mCardSet;
    private RecyclerView mRcvFuns;

    private StaggeredGridLayoutManager layoutManager;
    private CoolCommonRecycleviewAdapter<CardSetBean.CardBean.FunctionBean> adapter;
    /**
     * Rows of the horizontal grid: 1 when a single function is enabled, otherwise 2.
     */
    private int mSpanCount = 2;
    /**
     * Set after the first successful data load; it guards updateCurrentSkin against running before
     * init has created mImgSkin and the adapter.
     */
    private boolean mInitViews = false;
    /**
     * When true, tiles use the special selected backgrounds, and applySkin skips the bg_paycard00
     * fallback for a missing pay card drawable.
     */
    private boolean mIsFromCardSet = false;
    /**
     * Read in init to decide whether skin image changes fade in and out.
     */
    private boolean mImgSkinSwitcherAnim = false;
    private String mContentDescription = "";
    public PayCardViewForEdit(Context context) {
        this(context, null);
        mContext = context;
    }

    public PayCardViewForEdit(Context context,
                              @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    /**
     * The other constructors chain here, so every instance registers as a skin observer at
     * creation.
     */
    public PayCardViewForEdit(Context context,
                              @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        SkinManager.INSTANCE.addSkinObserver(this);
    }

    /**
     * Runs on each setInitData or setRefreshData call, after the layout's children exist, and
     * replaces the layout manager and adapter each time, so refreshFuncDatas depends on it having
     * run at least once.
     */
    private void init() {
        ReflectionUtils.setNightMode(this, 0);
        //只有一项时显示的占位
        mPlaceHolder = findViewById(R.id.place_holder);
        mRcvFuns = findViewById(R.id.rcv_funs);
        mImgSkin = findViewById(R.id.img_skin);
        if (mImgSkinSwitcherAnim) {
            mImgSkin.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_alpha_in));
            mImgSkin.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_alpha_out));
        }
        // setFactory adds the switcher's child views, and a ViewSwitcher refuses more than two
        // children, so the factory is installed only on the first init.
        if (mImgSkin.getChildCount() < 1) {
            mImgSkin.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    return new ImageView(mContext);
                }
            });
        }
        mImgLogo = findViewById(R.id.img_logo);
        mCardSet = findViewById(R.id.img_set);
        // HORIZONTAL orientation makes the spans rows, so items flow left to right across one or
        // two rows.
        layoutManager = new StaggeredGridLayoutManager(mSpanCount, StaggeredGridLayoutManager.HORIZONTAL);
        mRcvFuns.setLayoutManager(layoutManager);
        adapter = new CoolCommonRecycleviewAdapter<CardSetBean.CardBean.FunctionBean>(mContext, mDatas, R.layout.item_pay_card_view_edit) {
            @Override
            protected void onBindView(CoolRecycleViewHolder holder, int position) {
                ImageView imgBg = (ImageView) holder.getView(R.id.img_bg);
                ImageView imgFunc = (ImageView) holder.getView(R.id.img_func);
                RelativeLayout relPay = (RelativeLayout) holder.getView(R.id.rel_card);
                TextView tvFun = (TextView) holder.getView(R.id.tv_func);
                LinearLayout linearFun = (LinearLayout) holder.getView(R.id.linear_fun);
                ReflectionUtils.setNightMode(relPay, 0);

                List<CardSetBean.CardBean.FunctionBean> datas = PayCardViewForEdit.this.mDatas;
                // Evaluated on every bind, so the placeholder follows the list size after
                // refreshes too.
                if (datas.size() == 1) {
                    mPlaceHolder.setVisibility(VISIBLE);
                } else {
                    mPlaceHolder.setVisibility(GONE);
                }
                //function 文案
                if (TextUtils.equals(datas.get(position).getType(), "wx2_scan")
                        || TextUtils.equals(datas.get(position).getType(), "wx2_pay")) {
                    tvFun.setText("\u2161" + "\u00B7" + CardUtil.getStringByResName(mContext, datas.get(position).getNameResId2()));
                } else {
                    tvFun.setText(CardUtil.getStringByResName(mContext, datas.get(position).getNameResId2()));
                }

                //function 大小
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relPay.getLayoutParams();
                // Tile sizes in dp by item count and position: 1 or 2 items are 184x46; 3 items
                // are 184, 106 and 72 wide; 4 items are 106, 106, 54 and 54 wide; 5 items have a
                // 54x100 first tile spanning both rows and 54x46 tiles after it; six or more are
                // all 54x46.
                if (datas.size() == 1 || datas.size() == 2) {
                    params.height = CardUtil.dip2pxDefault(mContext, 46);
                    params.width = CardUtil.dip2pxDefault(mContext, 184);
                } else if (datas.size() == 3) {
                    if (position == 0) {
                        params.height = CardUtil.dip2pxDefault(mContext, 46);
                        params.width = CardUtil.dip2pxDefault(mContext, 184);
                    } else if (position == 1) {
                        params.height = CardUtil.dip2pxDefault(mContext, 46);
                        params.width = CardUtil.dip2pxDefault(mContext, 106);
                    } else {
                        params.height = CardUtil.dip2pxDefault(mContext, 46);
                        params.width = CardUtil.dip2pxDefault(mContext, 72);
                    }
                } else if (datas.size() == 4) {
                    if (position == 0 || position == 1) {
                        params.height = CardUtil.dip2pxDefault(mContext, 46);
                        params.width = CardUtil.dip2pxDefault(mContext, 106);
                    } else {
                        params.height = CardUtil.dip2pxDefault(mContext, 46);
                        params.width = CardUtil.dip2pxDefault(mContext, 54);
                    }
                } else if (datas.size() == 5) {
                    if (position == 0) {
                        params.height = CardUtil.dip2pxDefault(mContext, 100);
                    } else {
                        params.height = CardUtil.dip2pxDefault(mContext, 46);
                    }
                    params.width = CardUtil.dip2pxDefault(mContext, 54);
                } else {
                    params.height = CardUtil.dip2pxDefault(mContext, 46);
                    params.width = CardUtil.dip2pxDefault(mContext, 54);
                }
                relPay.setLayoutParams(params);
                ReflectionUtils.setNightMode(imgBg, 0);
                //function 背景
                if (mCardSkinBean != null) {
                    // The skin's normal edit background goes on the tile and its selected edit
                    // background on imgBg, both resolved from resource names.
                    relPay.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getItem_normal_edit_bg()));

                    String itemSelectedEditBg = mCardSkinBean.getItem_selected_edit_bg();
                    if (mIsFromCardSet) {
                        //从卡面设置过来
                        if (!TextUtils.isEmpty(itemSelectedEditBg) && itemSelectedEditBg.contains("_black")) {
                            imgBg.setBackgroundResource(R.drawable.bg_card_selected_edit_black_special);
                        } else {
                            imgBg.setBackgroundResource(R.drawable.bg_card_selected_edit_special);
                        }
                    } else {
                        //非卡面设置过来正常处理
                        imgBg.setBackgroundResource(CardUtil.getResIdByName(mContext, itemSelectedEditBg));
                    }
                } else {
                    // No skin bean yet: fixed default drawables are used, still honouring
                    // mIsFromCardSet.
                    relPay.setBackgroundResource(R.drawable.bg_card_normal_edit);
                    if (mIsFromCardSet) {
                        imgBg.setBackgroundResource(R.drawable.bg_card_selected_edit_special);
                    } else {
                        imgBg.setBackgroundResource(R.drawable.bg_card_selected_edit);
                    }
                }

                //function 文字颜色
                if (mCardSkinBean != null) {
                    // Only skin type black switches to the black text color; other types and a
                    // missing skin use the default.
                    if (TextUtils.equals("black", mCardSkinBean.getSkin_type())) {
                        tvFun.setTextColor(ContextCompat.getColor(getContext(), R.color.sel_card_fun_text_color_selector_black));
                    } else {
                        tvFun.setTextColor(ContextCompat.getColor(getContext(), R.color.sel_card_fun_text_color_selector));
                    }
                } else {
                    tvFun.setTextColor(ContextCompat.getColor(getContext(), R.color.sel_card_fun_text_color_selector));
                }
                //function 图标 黑色和白色
                if (mCardSkinBean != null && TextUtils.equals("black", mCardSkinBean.getSkin_type())) {
                    // Black skins load the icon resource named with a _black suffix, so name X
                    // becomes X_black.
                    imgFunc.setImageResource(CardUtil.getResIdByName(mContext, datas.get(position).getIconResId2() + "_black"));
                } else {
                    imgFunc.setImageResource(CardUtil.getResIdByName(mContext, datas.get(position).getIconResId2()));
                }
            }

            @Override
            public void onViewAttachedToWindow(@NonNull CoolRecycleViewHolder holder) {
                super.onViewAttachedToWindow(holder);
                // Full span is set when the holder attaches because its itemView then carries
                // StaggeredGridLayoutManager layout params; with five items, position 0 spans both
                // rows, matching the 100dp height set in onBindView.
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) lp;
                    // 五项时第一条数据占满
                    if (holder.getLayoutPosition() == 0
                            && PayCardViewForEdit.this.mDatas.size() == 5) {
                        layoutParams.setFullSpan(true);//占满
                    } else {
                        layoutParams.setFullSpan(false);//不占满
                    }
                }
            }
        };
        mRcvFuns.setAdapter(adapter);
    }

    public void setInitData(Context context, CardSetBean.CardBean card, boolean imgSkinSwitcherAnim, boolean isFromCardSet) {
        mContext = context;
        mImgSkinSwitcherAnim = imgSkinSwitcherAnim;
        mIsFromCardSet = isFromCardSet;
        // The description is the pay_card string, a full-width comma, then the enabled function
        // names joined with no separator.
        StringBuilder sb = new StringBuilder();
        sb.append(mContext.getResources().getString(R.string.pay_card)).append("，");
        mDatas.clear();
        for (int i = 0; i < card.getFunctions().size(); i++) {
            if (card.getFunctions().get(i).isEnable()) {
                mDatas.add(card.getFunctions().get(i));
                sb.append(CardUtil.getStringByResName(mContext, card.getFunctions().get(i).getNameResId()));
            }
        }
        mContentDescription = sb.toString();
        // With no enabled functions the method returns before init, so views, adapter and
        // mInitViews stay as they were, though mContentDescription is already updated.
        if (mDatas == null || mDatas.size() == 0) {
            return;
        }
        if (mDatas.size() == 1) {
            mSpanCount = 1;
        } else {
            mSpanCount = 2;
        }
        // Order matters: init creates the adapter used next, and applySkin needs mImgSkin and the
        // adapter; mInitViews is set last so skin callbacks wait for all of this.
        init();
        adapter.setmDatas(mDatas);
        adapter.notifyDataSetChanged();
        setContentDescription(mContentDescription);
        applySkin();
        mInitViews = true;
    }

    /**
     * Same loading steps as setInitData but without applySkin, so the current mCardSkinBean and
     * background are kept until the next skin update.
     */
    public void setRefreshData(Context context, CardSetBean.CardBean card, boolean imgSkinSwitcherAnim, boolean isFromCardSet) {
        mContext = context;
        mImgSkinSwitcherAnim = imgSkinSwitcherAnim;
        mIsFromCardSet = isFromCardSet;
        mDatas.clear();
        StringBuilder sb = new StringBuilder();
        sb.append(mContext.getResources().getString(R.string.pay_card)).append("，");
        for (int i = 0; i < card.getFunctions().size(); i++) {
            if (card.getFunctions().get(i).isEnable()) {
                mDatas.add(card.getFunctions().get(i));
                sb.append(CardUtil.getStringByResName(mContext, card.getFunctions().get(i).getNameResId()));
            }
        }
        mContentDescription = sb.toString();
        if (mDatas == null || mDatas.size() == 0) {
            return;
        }
        if (mDatas.size() == 1) {
            mSpanCount = 1;
        } else {
            mSpanCount = 2;
        }
        init();
        setContentDescription(mContentDescription);
        adapter.setmDatas(mDatas);
        adapter.notifyDataSetChanged();
        mInitViews = true;
    }

    public String getDescription() {
        return mContentDescription;
    }

    /**
     * Rebuilds the enabled list without recreating views; changeType, fromPos and toPos are only
     * logged and the whole list is rebound. Requires an earlier load that reached init, since
     * layoutManager and adapter are created there. The content description is not rebuilt here.
     */
    public void refreshFuncDatas(Context context,
                                 CardSetBean.CardBean card,
                                 int changeType,
                                 int fromPos, int toPos) {
        LogUtil.d(TAG, "refreshFuncDatas changeTpe=" + changeType + ",fromPos=" + fromPos + ",toPos=" + toPos);
        mContext = context;
        // 只保留启用的数据
        mDatas.clear();
        for (int i = 0; i < card.getFunctions().size(); i++) {
            if (card.getFunctions().get(i).isEnable()) {
                mDatas.add(card.getFunctions().get(i));
            }
        }
        if (mDatas == null || mDatas.size() == 0) {
            return;
        }
        if (mDatas.size() == 1) {
            mSpanCount = 1;
        } else {
            mSpanCount = 2;
        }
        // The span count changes on the existing manager, for example from 2 to 1 when only one
        // function stays enabled.
        layoutManager.setSpanCount(mSpanCount);
        adapter.setmDatas(mDatas);
        adapter.notifyDataSetChanged();
    }

    private void setSkinDataToCard() {
        // Needs a skin bean from applySkin; the logo uses the skin's logo name with a _small
        // suffix.
        if (mCardSkinBean == null) {
            return;
        }
        mImgLogo.setImageResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getLogoIcon() + "_small"));
        mCardSet.setImageResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getImg_set_src()));
    }

    /**
     * 换肤
     */
    private void applySkin() {
        // Outside card settings, a missing global pay card drawable falls back to bg_paycard00 for
        // both the background and the skin bean.
        if (SkinManager.INSTANCE.getMPayCardBgDrawable() == null && !mIsFromCardSet) {
            LogUtil.e(TAG, "applySkin, PayCardBgDrawable is null");
            mImgSkin.setBackground(mContext.getDrawable(R.drawable.bg_paycard00));
            mCardSkinBean = CardUtil.getCardSkinBeanData(mContext, "bg_paycard00");
        } else {
            mImgSkin.setBackground(SkinManager.INSTANCE.getMPayCardBgDrawable());
            // The skin bean under key pay is used when present, otherwise the bg_paycard00 data.
            if (SkinManager.INSTANCE.getMCurrentCardSkinBeanMap().get("pay") == null) {
                LogUtil.e(TAG, "applySkin, CardSkinBean is null");
                mCardSkinBean = CardUtil.getCardSkinBeanData(mContext, "bg_paycard00");
            } else {
                mCardSkinBean = SkinManager.INSTANCE.getMCurrentCardSkinBeanMap().get("pay");
            }
        }
        setSkinDataToCard();
        // Rebinds every tile so backgrounds, text colors and icons pick up the new skin bean.
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新当前皮肤
     */
    @Override
    public void updateCurrentSkin() {
        // Skin changes that arrive before the first successful load are dropped; the next
        // setInitData applies the current skin anyway.
        if (mInitViews) {
            applySkin();
        }
    }

    /**
     * 更新皮肤列表
     */
    @Override
    public void updateSkinList() {

    }
}
