/*
 * Backs the card edit list with rows built from the saved card settings: one pager row, a header,
 * the current card's functions in use, then, when there are any, a header and the supported
 * functions not in use. refreshData loads the settings, and selectCard splits the current card's
 * functions into mUsingFuncs and mUnuseFuncs. getItemCount, getItemViewType and onBindViewHolder
 * map those two lists onto row positions. Adding, removing or dragging a function edits the lists,
 * writes their order back into the card, saves all settings and passes the change to the pager
 * adapter. Paging in the pager row runs selectCard for the new card and reports its type through
 * OnPagerSelectedCallBack.
 */
package com.vivo.card.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.card.CardPerfContext;
import com.vivo.card.SkinUtil;
import com.vivo.card.common.utils.GsonUtil;
import com.vivo.card.model.CardSetBean;
import com.vivo.card.skin.SkinConstantKt;
import com.vivo.card.skin.controller.SkinManager;
import com.vivo.card.skin.controller.SkinObserver;
import com.vivo.card.utils.CardDataUtil;
import com.vivo.card.utils.CardPrefManager;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.LogUtil;
import com.vivo.supercard.R;
import com.vivo.widget.viewpager.VivoViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List of the card edit screen: first the pager with the cards in use (paging picks the card to
 * edit), then the functions the card shows (drag to reorder, tap the icon to remove) and the
 * functions it can add. Every change is saved to the card settings at once.
 */
public class CardEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements OnItemMoveListener, SkinObserver {

    private static final String TAG = "CardEditAdapter";

    /**
     * Row types. FunctionItemDragHelperCallback allows drag only on TYPE_FUNC_USING rows.
     */
    public static final int TYPE_CARD_PAGER = 1;
    public static final int TYPE_FUNC_USING_HEADER = 2;
    public static final int TYPE_FUNC_USING = 3;
    public static final int TYPE_FUNC_UNUSE_HEADER = 4;
    public static final int TYPE_FUNC_UNUSE = 5;

    /**
     * The camera card has six function rows, so a card shows at most six functions.
     */
    private static final int MAX_FUNC_COUNT = 6;

    /**
     * CameraCardViewForEdit lays out four to six function rows, so the camera card keeps four.
     */
    private static final int MIN_CAMERA_FUNC_COUNT = 4;

    /**
     * The pay and camera cards' change types of refreshFuncDatas.
     */
    private static final int CHANGE_ADD = 1;
    private static final int CHANGE_REMOVE = 2;
    private static final int CHANGE_MOVE = 3;

    public interface SkinStyleChangeListener {
        void onSkinStyleChanged(boolean isSkinStyle);
    }

    public interface OnPagerSelectedCallBack {
        void onPagerSelected(String cardType);
    }

    private final Context mContext;
    private final ItemTouchHelper mItemTouchHelper;
    private CardSetBean mCardSetBean;
    /**
     * Enabled pay and camera cards, in settings order. Their order is the page order of the pager.
     */
    private final List<CardSetBean.CardBean> mUsingCards = new ArrayList<>();
    private CardSetBean.CardBean mCurrentCard;
    /**
     * Supported, enabled functions of mCurrentCard. Row i of this list sits at list position i +
     * 2, after the pager row and the first header.
     */
    private final List<CardSetBean.CardBean.FunctionBean> mUsingFuncs = new ArrayList<>();
    /**
     * Supported functions of mCurrentCard that are not enabled. Functions that are not supported
     * are in neither list.
     */
    private final List<CardSetBean.CardBean.FunctionBean> mUnuseFuncs = new ArrayList<>();
    private CardEditViewPagerAdapter mPagerAdapter;
    /**
     * Set when refreshData builds a new pager adapter. PagerHolder.bind clears it once it has put
     * that adapter on the pager.
     */
    private boolean mPagerChanged;
    /**
     * Taken from the last refreshData and used by PagerHolder.bind when it moves the pager to the
     * current card.
     */
    private boolean mSmoothScroll;
    private SkinStyleChangeListener mSkinStyleChangeListener;
    private OnPagerSelectedCallBack mOnPagerSelectedCallBack;

    public CardEditAdapter(Context context, ItemTouchHelper itemTouchHelper) {
        mContext = context;
        mItemTouchHelper = itemTouchHelper;
    }

    public void setSkinStyleChangeListener(SkinStyleChangeListener listener) {
        mSkinStyleChangeListener = listener;
    }

    public void setOnPagerSelectedCallBack(OnPagerSelectedCallBack callBack) {
        mOnPagerSelectedCallBack = callBack;
    }

    /**
     * Reads the saved card settings and shows the card of cardType. refreshPager builds the card
     * pages again; smoothScroll animates the pager to that card.
     */
    public void refreshData(String cardType, boolean refreshPager, boolean smoothScroll) {
        String cardSetting = CardPrefManager.getString(CardPerfContext.getPerfContext(),
                CardPrefManager.KEY_CARD_SETTING, "", CardPrefManager.PREFERENCE_NAME);
        // If the saved string is empty or cannot be parsed and this yields null, mUsingCards stays
        // empty and no card is selected.
        mCardSetBean = GsonUtil.json2Bean(cardSetting, CardSetBean.class);
        mUsingCards.clear();
        if (mCardSetBean != null && mCardSetBean.getCards() != null) {
            for (CardSetBean.CardBean card : mCardSetBean.getCards()) {
                if (card != null && card.isEnable()
                        && ("pay".equals(card.getType()) || "camera".equals(card.getType()))) {
                    mUsingCards.add(card);
                }
            }
        }
        LogUtil.d(TAG, "refreshData cardType=" + cardType + ", cards=" + mUsingCards.size());
        // The pager adapter is also built on the first call, when none exists yet, whatever
        // refreshPager says.
        if (refreshPager || mPagerAdapter == null) {
            mPagerAdapter = new CardEditViewPagerAdapter(mContext, mUsingCards);
            mPagerChanged = true;
        }
        mSmoothScroll = smoothScroll;
        selectCard(cardType);
        notifyDataSetChanged();
    }

    /**
     * Makes the card of cardType current and rebuilds both function lists from it. The caller must
     * notify the list afterwards.
     */
    private void selectCard(String cardType) {
        mCurrentCard = null;
        // The loop does not stop at a match, so if two cards share a type the later one wins. If
        // no card matches, mCurrentCard stays null and both lists stay empty.
        for (CardSetBean.CardBean card : mUsingCards) {
            if (TextUtils.equals(card.getType(), cardType)) {
                mCurrentCard = card;
            }
        }
        mUsingFuncs.clear();
        mUnuseFuncs.clear();
        if (mCurrentCard != null && mCurrentCard.getFunctions() != null) {
            for (CardSetBean.CardBean.FunctionBean func : mCurrentCard.getFunctions()) {
                if (!func.isSupport()) {
                    continue;
                }
                if (func.isEnable()) {
                    mUsingFuncs.add(func);
                } else {
                    mUnuseFuncs.add(func);
                }
            }
        }
        notifySkinStyle();
    }

    /**
     * Page of the current card, or 0 when there is no current card or it is not among the using
     * cards.
     */
    private int getCurrentPage() {
        return mCurrentCard == null ? 0 : Math.max(0, mUsingCards.indexOf(mCurrentCard));
    }

    /**
     * Tells the listener whether the current card uses a theme skin. A null current card counts as
     * false.
     */
    private void notifySkinStyle() {
        if (mSkinStyleChangeListener != null) {
            mSkinStyleChangeListener.onSkinStyleChanged(mCurrentCard != null
                    && mCurrentCard.getSkinLoaderStrategy() == SkinConstantKt.SKIN_LOADER_STRATEGY_THEME);
        }
    }

    /**
     * Deletes the current card's theme skin and puts the default skin on the card.
     */
    public void deleteCurrentSkin() {
        if (mCurrentCard == null || mCurrentCard.getSkinLoaderStrategy() != SkinConstantKt.SKIN_LOADER_STRATEGY_THEME) {
            return;
        }
        String resId = mCurrentCard.getResId();
        LogUtil.d(TAG, "deleteCurrentSkin resId=" + resId);
        String defaultResId = SkinUtil.getDefaultSkinResId();
        mCurrentCard.setSkinLoaderStrategy(SkinConstantKt.SKIN_LOADER_STRATEGY_DEFAULT);
        mCurrentCard.setResId(defaultResId);
        mCurrentCard.setSkinName("pay".equals(mCurrentCard.getType())
                ? SkinUtil.getPaySkinNameByResId(defaultResId) : SkinUtil.getCameraSkinNameByResId(defaultResId));
        // The settings are saved with the default skin before the old skin is deleted and
        // reloaded, so the stored card no longer names the deleted resId.
        saveCardData();
        if (resId != null) {
            SkinManager.INSTANCE.deleteSkin(resId);
        }
        SkinManager.INSTANCE.loadSkin();
        // The card now uses the default strategy, so the listener hears false.
        notifySkinStyle();
    }

    private void saveCardData() {
        CardPrefManager.putString(CardPerfContext.getPerfContext(), CardPrefManager.KEY_CARD_SETTING,
                GsonUtil.bean2Json(mCardSetBean), CardPrefManager.PREFERENCE_NAME);
        CardDataUtil.updateCardSettingDataAsync(mContext);
    }

    /**
     * Writes the shown order back into the card: functions in use first, in list order, then the
     * others as they were.
     */
    private void applyOrderToCard() {
        // Example: card functions [A, B, C, D] with [C, A] in use give [C, A, B, D]. Unused and
        // unsupported functions keep their old relative order. Needs mCurrentCard and its function
        // list to be non-null, which holds whenever a function row exists.
        List<CardSetBean.CardBean.FunctionBean> functions = new ArrayList<>(mUsingFuncs);
        for (CardSetBean.CardBean.FunctionBean func : mCurrentCard.getFunctions()) {
            if (!functions.contains(func)) {
                functions.add(func);
            }
        }
        mCurrentCard.setFunctions(functions);
    }

    /**
     * Shared last step of add, remove and move. It reorders the card, saves all settings, then
     * refreshes the pager's card preview with the change type and the indexes within mUsingFuncs.
     */
    private void onFunctionsChanged(int changeType, int fromPos, int toPos) {
        applyOrderToCard();
        saveCardData();
        mPagerAdapter.refreshFuncDatas(mUsingCards, changeType, fromPos, toPos, getCurrentPage());
    }

    private void removeFunction(int funcIndex) {
        boolean camera = "camera".equals(mCurrentCard.getType());
        // A camera card keeps at least four functions and any other card at least one. For
        // example, a camera card with 4 in use shows the toast and removes nothing.
        if (mUsingFuncs.size() <= (camera ? MIN_CAMERA_FUNC_COUNT : 1)) {
            Toast.makeText(mContext, mContext.getString(camera ? R.string.min_camera_function_tips
                    : R.string.min_function_tips), Toast.LENGTH_SHORT).show();
            return;
        }
        CardSetBean.CardBean.FunctionBean func = mUsingFuncs.remove(funcIndex);
        func.setEnable(false);
        // A removed function goes to the top of the unused rows.
        mUnuseFuncs.add(0, func);
        onFunctionsChanged(CHANGE_REMOVE, funcIndex, funcIndex);
        notifyDataSetChanged();
    }

    private void addFunction(int unuseIndex) {
        if (mUsingFuncs.size() >= MAX_FUNC_COUNT) {
            Toast.makeText(mContext, mContext.getString(R.string.max_function_tips), Toast.LENGTH_SHORT).show();
            return;
        }
        CardSetBean.CardBean.FunctionBean func = mUnuseFuncs.remove(unuseIndex);
        func.setEnable(true);
        mUsingFuncs.add(func);
        // The added function is appended, so from and to are both its new last index. For example,
        // with 3 in use it becomes index 3.
        onFunctionsChanged(CHANGE_ADD, mUsingFuncs.size() - 1, mUsingFuncs.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Subtracting 2 skips the pager row and the first header. A move that lands outside the
        // rows of functions in use is dropped.
        int from = fromPosition - 2;
        int to = toPosition - 2;
        if (from < 0 || to < 0 || from >= mUsingFuncs.size() || to >= mUsingFuncs.size()) {
            return;
        }
        // The list is notified before saving so the dragged row follows the finger at once.
        Collections.swap(mUsingFuncs, from, to);
        notifyItemMoved(fromPosition, toPosition);
        onFunctionsChanged(CHANGE_MOVE, from, to);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_CARD_PAGER;
        }
        if (position == 1) {
            return TYPE_FUNC_USING_HEADER;
        }
        int index = position - 2;
        if (index < mUsingFuncs.size()) {
            return TYPE_FUNC_USING;
        }
        // With n functions in use, index n is the unused header and anything after it is an unused
        // function. That header is counted only when mUnuseFuncs is not empty.
        return index == mUsingFuncs.size() ? TYPE_FUNC_UNUSE_HEADER : TYPE_FUNC_UNUSE;
    }

    @Override
    public int getItemCount() {
        // Example: 4 in use and 2 unused give 2 + 4 + 1 + 2 = 9 rows. Rows 6 to 8 are the unused
        // header and its two functions.
        return 2 + mUsingFuncs.size() + (mUnuseFuncs.isEmpty() ? 0 : 1 + mUnuseFuncs.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case TYPE_CARD_PAGER:
                return new PagerHolder(inflater.inflate(R.layout.item_card_edit_pager, parent, false));
            case TYPE_FUNC_USING_HEADER:
            case TYPE_FUNC_UNUSE_HEADER:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_card_edit_header, parent, false)) {
                };
            default:
                return new FuncHolder(inflater.inflate(R.layout.item_card_edit_func, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_CARD_PAGER) {
            ((PagerHolder) holder).bind();
        } else if (type == TYPE_FUNC_USING_HEADER || type == TYPE_FUNC_UNUSE_HEADER) {
            ((TextView) holder.itemView.findViewById(R.id.tv_header)).setText(type == TYPE_FUNC_USING_HEADER
                    ? R.string.card_edit_using_functions : R.string.card_edit_unuse_functions);
        } else {
            boolean using = type == TYPE_FUNC_USING;
            // Unused rows start after the pager, the first header, the n used rows and the second
            // header. So with 4 in use, position 7 maps to unused index 0.
            int index = using ? position - 2 : position - 3 - mUsingFuncs.size();
            ((FuncHolder) holder).bind(using ? mUsingFuncs.get(index) : mUnuseFuncs.get(index), using);
        }
    }

    class PagerHolder extends RecyclerView.ViewHolder {
        private final VivoViewPager mViewPager;

        PagerHolder(View itemView) {
            super(itemView);
            mViewPager = itemView.findViewById(R.id.card_pager);
            mViewPager.addOnPageChangeListener(new VivoViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Setting the current item from bind also raises this callback. Because that
                    // card is already current, it returns here instead of rebuilding the list
                    // again.
                    if (position < 0 || position >= mUsingCards.size() || mUsingCards.get(position) == mCurrentCard) {
                        return;
                    }
                    String cardType = mUsingCards.get(position).getType();
                    selectCard(cardType);
                    if (mOnPagerSelectedCallBack != null) {
                        mOnPagerSelectedCallBack.onPagerSelected(cardType);
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        void bind() {
            // The adapter is only replaced when refreshData built a new one or the pager holds
            // another, so a plain rebind keeps the pager's state.
            if (mPagerChanged || mViewPager.getAdapter() != mPagerAdapter) {
                mPagerChanged = false;
                mViewPager.setAdapter(mPagerAdapter);
            }
            if (mViewPager.getCurrentItem() != getCurrentPage()) {
                mViewPager.setCurrentItem(getCurrentPage(), mSmoothScroll);
            }
        }
    }

    class FuncHolder extends RecyclerView.ViewHolder {
        private final ImageView mImgFunc;
        private final TextView mTvFunc;
        private final ImageView mImgDeal;

        FuncHolder(View itemView) {
            super(itemView);
            mImgFunc = itemView.findViewById(R.id.img_func);
            mTvFunc = itemView.findViewById(R.id.tv_func);
            mImgDeal = itemView.findViewById(R.id.img_deal);
        }

        void bind(CardSetBean.CardBean.FunctionBean func, boolean using) {
            mTvFunc.setText(CardUtil.getStringByResName(mContext, func.getNameResId()));
            mImgFunc.setImageResource(CardUtil.getResIdByName(mContext, func.getIconResId()));
            mImgDeal.setImageResource(using ? R.drawable.ic_setting_delete : R.drawable.ic_setting_add);
            // A long press on a function in use starts dragging it.
            itemView.setOnLongClickListener(using ? v -> {
                mItemTouchHelper.startDrag(this);
                return true;
            } : null);
            mImgDeal.setOnClickListener(v -> {
                // The position is read at tap time, not at bind time, because add, remove and move
                // shift rows without rebinding each of them.
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (using) {
                    removeFunction(pos - 2);
                } else {
                    // Same index mapping as in onBindViewHolder, using the count of functions in
                    // use at the moment of the tap.
                    addFunction(pos - 3 - mUsingFuncs.size());
                }
            });
        }
    }

    @Override
    public void updateSkinList() {
    }

    @Override
    public void updateCurrentSkin() {
        // A skin change may come from outside, so the theme-skin state of the current card is
        // reported again.
        notifySkinStyle();
    }
}
