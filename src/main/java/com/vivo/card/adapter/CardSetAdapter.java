/*
 * Drives a RecyclerView settings list with these rows: a service master switch, an open-style
 * section, a card management section listing cards in use and not in use, a flip-screen entrance
 * and a footer. refreshList splits the supplied cards by their enable flag into mUsingCards and
 * mUnuseCards. getItemViewType, onBindViewHolder and the holders then map adapter positions onto
 * those lists with fixed offsets: 3 for used cards, and 4 plus the used count for unused ones.
 * Tapping a card's action icon runs translation and icon-fade animations, then moves the card
 * between the lists, saves the combined list as JSON and reports a change of the leading card.
 * Drag reordering enters through onItemMove, while configuration and skin changes come back
 * through the listener callbacks and trigger rebinds.
 */
package com.vivo.card.adapter;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.google.gson.Gson;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.vivo.card.CardPerfContext;
import com.vivo.card.CardSwitchConfiguration;
import com.vivo.card.cardview.CameraCardViewForEdit;
import com.vivo.card.cardview.PayCardViewForEdit;
import com.vivo.card.model.CardSetBean;
import com.vivo.card.model.CardSetBean.CardBean;
import com.vivo.card.skin.controller.SkinManager;
import com.vivo.card.skin.controller.SkinObserver;
import com.vivo.card.utils.CardDataReportUtils;
import com.vivo.card.utils.CardDataUtil;
import com.vivo.card.utils.CardPrefManager;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.LogUtil;
import com.vivo.supercard.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.vivo.widget.hover.utils.ReflectionUtils;

/**
 * Implements OnItemMoveListener for drag swaps, SkinObserver for skin rebinds and the
 * configuration state listener. The constructor registers the adapter with both the skin manager
 * and the configuration, and onActivityRelease releases the configuration.
 */
public class CardSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener,
    SkinObserver, CardSwitchConfiguration.StateChangeListener {

    /**
     * Extra key put on the flip-screen intent, always paired with DEFAULT_PARAMS_1 as its value.
     */
    public static final String KEY_EXP_FROM = "exp_from";
    /**
     * Values for mInitScreenType: 0 is chosen when isNexFoldDevice is true and the screen is
     * unfolded at construction, otherwise 1. CardUsingHolder scales the removal distance
     * differently for each.
     */
    public static final int SCREEN_STATE_MAIN = 0;
    public static final int SCREEN_STATE_VICE = 1;
    public static final int DEFAULT_PARAMS_1 = 1;
    private static final String TAG = "CardSetAdapter";
    /**
     * Removal is refused with a toast when the used list is at or below this size, so at least one
     * card stays in use.
     */
    private static final int MIN_CARD_USING_NUM = 1;
    /**
     * Duration in ms of every animation here. The 150 ms image switch in the icon fades is its
     * midpoint, and the add path waits this long again before changing the data.
     */
    private static final long ANIM_TIME = 300;
    private static final int POSITION_CARD_TOTAL_SWITCH = 0;
    /**
     * Adapter position of the open-style header, which is rebound alone when the navigation slide
     * range changes.
     */
    private static final int POSITION_CARD_HEADER_SWITCH = 1;
    /**
     * KEY TYPE
     */
    public static final int KEY_TYPE_SCREEN_ON = 1;
    /**
     * KEY_TYPE_* values are the first argument passed to SwitchCheckedChangeListener: screen-on
     * comes from the lock container, screen-off from the screen container and right-side from the
     * unlock switch.
     */
    public static final int KEY_TYPE_SCREEN_OFF = 2;
    public static final int KEY_TYPE_RIGHT_SIDE = 3;
    /**
     * Item count last computed by refreshList or getItemCount; the click path also logs it.
     */
    private int mTotalSize;
    private UpdateVersionClickListener mUpdateVersionClickListener;
    /**
     * Camera preview view inside mViews, resolved on the first non-pay bind and reused afterward.
     */
    private CameraCardViewForEdit mCameraCardView;
    /**
     * Enabled cards in display order; adapter positions 3 through 2 + size map onto it.
     */
    private List<CardBean> mUsingCards = new ArrayList<>();
    /**
     * Disabled cards, shown after the unused header starting at adapter position 4 +
     * mUsingCardNums.
     */
    private List<CardBean> mUnuseCards = new ArrayList<>();
    private ItemTouchHelper mItemTouchHelper;

    private Context mContext;
    /**
     * Cached size of mUsingCards used by all position arithmetic. Every list mutation reassigns it
     * before notifying, otherwise view types and indexes would drift from the lists.
     */
    private int mUsingCardNums;
    /**
     * Handler bound to the looper of the thread that constructs the adapter; it defers the list
     * changes until after the animations end.
     */
    private Handler delayHandler = new Handler();
    /**
     * True while a move animation runs or is being prepared. Clicks on both card holders return
     * early while it is set.
     */
    private boolean mIsAniming;
    /**
     * Offscreen template inflated once, holding a pay card view and a camera card view. Binds fill
     * these and take bitmap snapshots of them for the list images.
     */
    private View mViews;
    /**
     * True only when the loaded set holds exactly two cards. It gates the action icons, dragging,
     * the using label and the unused header.
     */
    private boolean mNeedShowCamera = false;
    // 拖拽的item宽度
    private int mItemWidth;
    /**
     * Screen width read at construction, the base for mItemWidth.
     */
    private int mScreenWitdh;
    // item之间的间距
    private int mSpace;
    // 边距
    private int mMargin;
    // 屏幕列数
    private int mSpanCount;
    // 初始屏幕状态,确定使用折叠态还是全面屏
    private int mInitScreenType;
    private boolean mFromCard = false;
    /**
     * Last known order code: 1 when a pay card leads the used list and 2 otherwise. saveCardOrder
     * compares against it so that only real changes are reported.
     */
    private int mCardOrder = 1;
    private SwitchCheckedChangeListener mSwitchCheckedChangeListener;
    private OnCardSetClickListener mOnCardSetClickListener;
    private OnInteractionPoolClickListener mOnInteractionPoolClickListener;
    private LayoutInflater mInflater;
    /**
     * Inflater built on the context from CardUtil.getNewConfigurationContext. Card rows and the
     * preview template use it, while headers use mInflater.
     */
    private LayoutInflater mInflaterNoChangeDpi;
    private Context mContextNoChangeDpi;
    private CardSwitchConfiguration mCardSwitchConfiguration;
    /**
     * The most recently inflated unused-header view. Binds and animations show and hide it
     * directly instead of going through its holder.
     */
    private View mCardUselessItemView;
    /**
     * Entrance container stored by FlipOutScreenEntranceHolder; the move animations hide it while
     * they run on flip fold devices.
     */
    private LinearLayout mFlipOutScreenEntrance;
    /**
     * Pay preview view inside mViews, resolved on the first pay bind and reused afterward.
     */
    private PayCardViewForEdit mCardView;

    /**
     * Computes the width of one grid item from the screen width. For example, width 1080, space
     * 24, spanCount 2 and margin 30 give (1080 - 24 * 3 - 60) / 2 = 474 px. spanCount must be
     * nonzero, since this line and the column computation on click both divide by it.
     */
    public CardSetAdapter(Context context, ItemTouchHelper itemTouchHelper, int spanCount, int space,
        int marginOffset) {
        mContext = context;
        mContextNoChangeDpi = CardUtil.getNewConfigurationContext(mContext);
        mInflater = LayoutInflater.from(mContext);
        mInflaterNoChangeDpi = LayoutInflater.from(mContextNoChangeDpi);
        // Inflated without a parent, so the template is never attached to the window and serves
        // only as a drawing source for snapshots.
        mViews = mInflaterNoChangeDpi.inflate(R.layout.item_card_view_edit, null);
        mItemTouchHelper = itemTouchHelper;
        mScreenWitdh = CardUtil.getScreenWidth(context);
        mSpace = space;
        mMargin = marginOffset;
        mSpanCount= spanCount;
        mItemWidth = (mScreenWitdh - mSpace * (mSpanCount + 1) - mMargin * 2) / mSpanCount;
        SkinManager.INSTANCE.addSkinObserver(this);
        // Evaluated once here; later fold or unfold changes do not update it.
        mInitScreenType = (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(mContext)) ? 0 : 1;
        mCardSwitchConfiguration = CardSwitchConfiguration.getInstance(mContext);
        // From here on the adapter receives configuration callbacks until onActivityRelease.
        mCardSwitchConfiguration.registerStateChangeListener(this);
    }

    /**
     * Rebuilds both lists from the bean, keeping the bean's relative order within each list.
     */
    public void refreshList(CardSetBean cardSetBean) {
        mUsingCards.clear();
        mUnuseCards.clear();
        // Each card goes to exactly one list by isEnable. For example, pay enabled and camera
        // disabled gives one used and one unused card, mNeedShowCamera true and a count of 1 + 1 +
        // 5 = 7.
        for (int i = 0; i < cardSetBean.getCards().size(); i++) {
            if (cardSetBean.getCards().get(i).isEnable()) {
                mUsingCards.add(cardSetBean.getCards().get(i));
            } else {
                mUnuseCards.add(cardSetBean.getCards().get(i));
            }
        }
        // The management controls depend on exactly two cards existing in total, not on how many
        // are enabled.
        if (cardSetBean.getCards().size() == 2) {
            mNeedShowCamera = true;
        } else {
            mNeedShowCamera = false;
        }
        mUsingCardNums = mUsingCards.size();
        // With unused cards there are five fixed rows: switch, open-style header, manage header,
        // unused header and flip entrance. Without unused cards the unused header row is dropped,
        // leaving four.
        if (mUnuseCards.size() > 0) {
            mTotalSize = mUsingCards.size() + mUnuseCards.size() + 5;
        } else {
            mTotalSize = mUsingCards.size() + mUnuseCards.size() + 4;
        }
        // Syncs mCardOrder without reporting, so a later user change is compared against the
        // loaded state.
        saveCardOrder(false);
        notifyDataSetChanged();
    }

    /**
     * 移除使用中卡片
     *
     * @param otherPos 移除卡片的index
     */
    public void removeUsingCard(int otherPos, CardSetBean.CardBean cardBean) {
        // Returns when otherPos - 3 falls past the last used index; for example, with two used
        // cards, position 5 gives 2 > 1. remove(cardBean) relies on equals, so the bean should be
        // the one held in mUsingCards.
        if (otherPos - 3 > mUsingCards.size() - 1) {
            return;
        }
        // The cleared flag is what refreshList reads after a reload, and the card goes to the end
        // of the unused list.
        cardBean.setEnable(false);
        mUnuseCards.add(cardBean);
        mUsingCards.remove(cardBean);
        // Refreshed before notifyDataSetChanged so the rebind uses the new offsets.
        mUsingCardNums = mUsingCards.size();
        notifyDataSetChanged();
        // Saves first, then checks the order with reporting on; for example, removing a leading
        // pay card reports order 2.
        saveCardData();
        saveCardOrder(true);
    }

    /**
     * 添加卡片到使用中
     *
     * @param otherPos 移除卡片的index
     */
    public void addUnuseCard(CardSetBean.CardBean cardBean, int otherPos) {
        // Appends the card as the last used card. Like removal, it updates the cached count before
        // rebinding, then saves and reports any change of the leading card.
        cardBean.setEnable(true);
        mUsingCards.add(cardBean);
        mUsingCardNums = mUsingCards.size();
        mUnuseCards.remove(cardBean);
        notifyDataSetChanged();
        saveCardData();
        saveCardOrder(true);
    }

    @Override
    public int getItemViewType(int position) {
        // Fixed rows come first, then ranges based on mUsingCardNums (N) and the unused count (U).
        // With N = 2 and U = 1: 0 switch, 1 open style, 2 manage header, 3 and 4 used, 5 unused
        // header, 6 unused card, 7 flip entrance. Positions beyond these ranges fall to the footer
        // type.
        if (position == 0) {
            return VIEW_TYPES.TYPE_CARD_TOTAL_SWITCH;
        }
        if (position == 1) {
            return VIEW_TYPES.TYPE_OPEN_STYLE_HEADER;
        }
        if (position == 2) {
            return VIEW_TYPES.TYPE_CARD_MANAGE_HEADER;
        }
        if (position > 2 && position < mUsingCardNums + 3) {
            return VIEW_TYPES.TYPE_CARD_USING;
        }
        // The single row right after the used cards: the unused header when U > 0, otherwise the
        // flip entrance.
        if (position > 2 && position < mUsingCardNums + 4) {
            if (mUnuseCards.size() > 0) {
                return VIEW_TYPES.TYPE_UNUSE_HEADER;
            }
            return VIEW_TYPES.TYPE_FLIP_OUT_SCREEN_SETTING;
        }
        // Rows for unused cards; with U = 0 this range is empty.
        if (position > 2 && position < mUsingCardNums + mUnuseCards.size() + 4) {
            if (mUnuseCards.size() > 0) {
                return VIEW_TYPES.TYPE_CARD_UNUSING;
            } else {
                return VIEW_TYPES.TYPE_FLIP_OUT_SCREEN_SETTING;
            }
        }
        if (position > 2 && position < mUsingCardNums + mUnuseCards.size() + 5) {
            return VIEW_TYPES.TYPE_FLIP_OUT_SCREEN_SETTING;
        }
        return VIEW_TYPES.TYPE_CHECK_UPDATE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View itemView = null;
        // Headers inflate with the activity inflater. Card rows use the derived inflater, with the
        // nex layouts when isNexFoldDevice is true. An unknown type yields a null holder.
        switch (viewType) {
            case VIEW_TYPES.TYPE_CARD_TOTAL_SWITCH:
                itemView = mInflater.inflate(R.layout.item_card_setting_total_switch, parent, false);
                holder = new CardServiceTotalSwitch(itemView);
                break;
            case VIEW_TYPES.TYPE_OPEN_STYLE_HEADER:
                itemView = mInflater.inflate(R.layout.item_card_setting_open_style_header, parent, false);
                holder = new OpenStyleHeaderHolder(itemView);
                break;
            case VIEW_TYPES.TYPE_CARD_MANAGE_HEADER:
                itemView = mInflater.inflate(R.layout.item_card_setting_manage_header, parent, false);
                holder = new CardManageHeaderHolder(itemView);
                break;
            case VIEW_TYPES.TYPE_CARD_USING:
                itemView = CardUtil.isNexFoldDevice()
                    ? mInflaterNoChangeDpi.inflate(R.layout.item_card_using_nex, parent, false)
                    : mInflaterNoChangeDpi.inflate(R.layout.item_card_using, parent, false);
                // Card holders keep the parent RecyclerView so that at click time they can reach
                // the layout manager and sibling views.
                holder = new CardUsingHolder((RecyclerView) parent, itemView);
                break;
            case VIEW_TYPES.TYPE_UNUSE_HEADER:
                itemView = mInflater.inflate(R.layout.item_card_setting_unuse_header, parent, false);
                // Stored on the adapter; if several unused headers are inflated, only the last one
                // is tracked.
                mCardUselessItemView = itemView;
                holder = new CardUnuseHeaderHolder(itemView);
                break;
            case VIEW_TYPES.TYPE_FLIP_OUT_SCREEN_SETTING:
                itemView = mInflater.inflate(R.layout.flip_out_screen_seting_entrance, parent, false);
                holder = new FlipOutScreenEntranceHolder(itemView);
                break;
            case VIEW_TYPES.TYPE_CARD_UNUSING:
                itemView = CardUtil.isNexFoldDevice()
                    ? mInflaterNoChangeDpi.inflate(R.layout.item_card_unuse_nex, parent, false)
                    : mInflaterNoChangeDpi.inflate(R.layout.item_card_unuse, parent, false);
                holder = new CardUnuseHolder((RecyclerView) parent, itemView);
                break;
            case VIEW_TYPES.TYPE_CHECK_UPDATE:
                itemView = mInflater.inflate(R.layout.item_card_setting_check_update, parent, false);
                holder = new FootHolder(itemView);
                break;
            default:
                holder = null;
        }
        return holder;
    }

    /**
     * Moves an unused card toward the used area: X runs from 0 to offsetx and Y from 0 to offsety,
     * while the action icon fades 1 to 0 to 1 and switches from add to delete. The Y animator's
     * listener owns the lifecycle. At start it sets mIsAniming, disables the list and hides the
     * unused header and the flip entrance. At end it scrolls to the top and, after another
     * ANIM_TIME, adds the card.
     */
    private void startAnimationUsing(RecyclerView recyclerView, View otherView, CardUnuseHolder holder,
        CardBean curTag, float offsetx, float offsety, int position) {
        ValueAnimator animatorX = ValueAnimator.ofFloat(0, offsetx);
        animatorX.setDuration(ANIM_TIME);
        animatorX.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offsetX = (float) animation.getAnimatedValue();
                otherView.setTranslationX(offsetX);
            }
        });
        animatorX.start();

        ValueAnimator animatorY = ValueAnimator.ofFloat(0, offsety);
        animatorY.setDuration(ANIM_TIME);
        animatorY.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offsetY = (float) animation.getAnimatedValue();
                otherView.setTranslationY(offsetY);
            }
        });
        ImageView imaDeal = otherView.findViewById(R.id.img_deal);
        animatorY.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAniming = true;
                // Disabling is undone when the animation ends, before the deferred data change
                // runs.
                recyclerView.setEnabled(false);
                mCardUselessItemView.setVisibility(View.INVISIBLE);
                if (mFlipOutScreenEntrance != null && CardUtil.isFlipFoldDevice()) {
                    mFlipOutScreenEntrance.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                recyclerView.setEnabled(true);
                recyclerView.smoothScrollToPosition(0);
                // The add waits ANIM_TIME, while the removal path posts with 0 delay. Translations
                // are reset in the same runnable as the data change, so the rebound row is drawn
                // at its layout position.
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addUnuseCard(curTag, position);
                        mIsAniming = false;
                        otherView.setTranslationY(0);
                        otherView.setTranslationX(0);
                        if (mFlipOutScreenEntrance != null && CardUtil.isFlipFoldDevice()) {
                            mFlipOutScreenEntrance.setVisibility(View.VISIBLE);
                        }
                    }
                }, ANIM_TIME);
            }
        });
        animatorY.start();

        ValueAnimator animatorAlph = ValueAnimator.ofFloat(1f, 0f, 1f);
        animatorAlph.setDuration(ANIM_TIME);
        animatorAlph.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alph = (float) animation.getAnimatedValue();
                imaDeal.setAlpha(alph);
                // The image switches at 150 ms, half of ANIM_TIME, where the 1-0-1 alpha curve
                // reaches 0, so the switch happens while the icon is invisible.
                long playTime = animation.getCurrentPlayTime();
                if (playTime < 150) {
                    imaDeal.setImageResource(R.drawable.ic_setting_add);
                } else {
                    imaDeal.setImageResource(R.drawable.ic_setting_delete);
                }
            }
        });
        animatorAlph.start();
    }

    /**
     * Counterpart of the add animation for a used card: sourceView slides X to -offsetx and Y down
     * to offsety, and the icon switches from delete to add at the fade midpoint. At start the
     * unused header is made visible, matching the state after removal, and the flip entrance is
     * hidden. At end the removal is posted with 0 delay, so it runs on a later looper pass after
     * the animator has finished.
     */
    private void startAnimationUnused(RecyclerView recyclerView, View sourceView, View otherView, CardUsingHolder holder,
        CardBean curTag, float offsetx, float offsety, int position) {
        ValueAnimator animatorX = ValueAnimator.ofFloat(0, -offsetx);
        animatorX.setDuration(ANIM_TIME);
        animatorX.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offsetX = (float) animation.getAnimatedValue();
                sourceView.setTranslationX(offsetX);
            }
        });
        animatorX.start();

        ValueAnimator animatorY = ValueAnimator.ofFloat(0, offsety);
        animatorY.setDuration(ANIM_TIME);
        animatorY.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offsetY = (float) animation.getAnimatedValue();
                sourceView.setTranslationY(offsetY);
            }
        });
        animatorY.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAniming = true;
                recyclerView.setEnabled(false);
                if (mCardUselessItemView != null) {
                    mCardUselessItemView.setVisibility(View.VISIBLE);
                }
                if (mFlipOutScreenEntrance != null && CardUtil.isFlipFoldDevice()) {
                    mFlipOutScreenEntrance.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                recyclerView.setEnabled(true);
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeUsingCard(position, curTag);
                        mIsAniming = false;
                        sourceView.setTranslationY(0);
                        sourceView.setTranslationX(0);
                        if (mFlipOutScreenEntrance != null && CardUtil.isFlipFoldDevice()) {
                            mFlipOutScreenEntrance.setVisibility(View.VISIBLE);
                        }
                    }
                }, 0);
            }
        });
        animatorY.start();

        ImageView imaDeal = sourceView.findViewById(R.id.img_deal);
        ValueAnimator animatorAlph = ValueAnimator.ofFloat(1f, 0f, 1f);
        animatorAlph.setDuration(ANIM_TIME);
        animatorAlph.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alph = (float) animation.getAnimatedValue();
                imaDeal.setAlpha(alph);
                long playTime = animation.getCurrentPlayTime();
                if (playTime < 150) {
                    imaDeal.setImageResource(R.drawable.ic_setting_delete);
                } else {
                    imaDeal.setImageResource(R.drawable.ic_setting_add);
                }
            }
        });
        animatorAlph.start();
    }

    /**
     * Slides the neighbour of a removed first card by (offsetX, offsety) alongside the removal. It
     * shares mIsAniming and the list disable with that removal, changes no data itself, and resets
     * its translation in a posted runnable after ending.
     */
    private void startNextItemShiftAnimation(RecyclerView recyclerView, View nextItemView, float offsetX, float offsety) {
        ValueAnimator animatorX = ValueAnimator.ofFloat(0, offsetX);
        animatorX.setDuration(ANIM_TIME);
        animatorX.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offsetX = (float) animation.getAnimatedValue();
                nextItemView.setTranslationX(offsetX);
            }
        });
        animatorX.start();

        ValueAnimator animatorY = ValueAnimator.ofFloat(0, offsety);
        animatorY.setDuration(ANIM_TIME);
        animatorY.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offsetY = (float) animation.getAnimatedValue();
                nextItemView.setTranslationY(offsetY);
            }
        });
        animatorY.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAniming = true;
                recyclerView.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                recyclerView.setEnabled(true);
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsAniming = false;
                        nextItemView.setTranslationY(0);
                        nextItemView.setTranslationX(0);
                    }
                }, 0);
            }
        });
        animatorY.start();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the open-style header, the manage header, the card rows and the unused header are
        // bound here. The switch, the flip entrance and the footer set themselves up in their
        // holders.
        switch (holder.getItemViewType()) {
            case VIEW_TYPES.TYPE_OPEN_STYLE_HEADER:
                OpenStyleHeaderHolder openStyleHeaderHolder = (OpenStyleHeaderHolder) holder;
                openStyleHeaderHolder.setCardOpenStyle();
                openStyleHeaderHolder.mLockRightArrow.setColorFilter(Color.parseColor("#b2b2b2"));
                openStyleHeaderHolder.mBlackRightArrow.setColorFilter(Color.parseColor("#b2b2b2"));
                // The right-side gesture setting is read as two ';'-separated entries, each
                // compared with "side_card". The split must yield at least two entries, or
                // typeArray[1] throws.
                String sideSlideType = CardUtil.getNavigationGestureRightSide(mContext);
                String type = mContext.getString(R.string.open_style_key_word);
                String[] typeArray = sideSlideType.split(";");
                // Four cases, with the title also used as the switch's content description. Only
                // the first entry is side_card: top title, switch on. Both entries: total title,
                // switch on. Neither: bottom title, switch off. Only the second: bottom title,
                // switch on.
                if (TextUtils.equals(typeArray[0], "side_card") && !TextUtils
                    .equals(typeArray[1], "side_card")) {
                    openStyleHeaderHolder.mUnlockTvTitle.setText(mContext.getString(R.string.open_style_title_top));
                    openStyleHeaderHolder.mFunctionSwitchUnlock
                        .setContentDescription(mContext.getString(R.string.open_style_title_top));
                    openStyleHeaderHolder.setSpanText(mContext.getString(R.string.open_style_summary_top_special), type);
                    openStyleHeaderHolder.mFunctionSwitchUnlock.setChecked(true);
                } else if (TextUtils.equals(typeArray[0], "side_card") && TextUtils
                    .equals(typeArray[1], "side_card")) {
                    openStyleHeaderHolder.mUnlockTvTitle.setText(mContext.getString(R.string.open_style_title_total));
                    openStyleHeaderHolder.mFunctionSwitchUnlock
                        .setContentDescription(mContext.getString(R.string.open_style_title_total));
                    openStyleHeaderHolder
                        .setSpanText(mContext.getString(R.string.open_style_summary_total_special), type);
                    openStyleHeaderHolder.mFunctionSwitchUnlock.setChecked(true);
                } else if (!TextUtils.equals(typeArray[0], "side_card") && !TextUtils
                    .equals(typeArray[1], "side_card")) {
                    openStyleHeaderHolder.mUnlockTvTitle.setText(mContext.getString(R.string.open_style_title_bottom));
                    openStyleHeaderHolder.mFunctionSwitchUnlock
                        .setContentDescription(mContext.getString(R.string.open_style_title_bottom));
                    openStyleHeaderHolder
                        .setSpanText(mContext.getString(R.string.open_style_summary_bottom_special), type);
                    openStyleHeaderHolder.mFunctionSwitchUnlock.setChecked(false);
                } else if (!TextUtils.equals(typeArray[0], "side_card") && TextUtils
                    .equals(typeArray[1], "side_card")) {
                    openStyleHeaderHolder.mUnlockTvTitle.setText(mContext.getString(R.string.open_style_title_bottom));
                    openStyleHeaderHolder.mFunctionSwitchUnlock
                        .setContentDescription(mContext.getString(R.string.open_style_title_bottom));
                    openStyleHeaderHolder
                        .setSpanText(mContext.getString(R.string.open_style_summary_bottom_special), type);
                    openStyleHeaderHolder.mFunctionSwitchUnlock.setChecked(true);
                }
                LogUtil.e(TAG, "isUnFoldScreen" + CardUtil.isUnFoldScreen(mContext));
                // When isNexFoldDevice is true, the screen-off entry is dimmed to 0.3 and made
                // unclickable while unfolded. Folded, and on other devices, it is restored.
                if (CardUtil.isNexFoldDevice()) {
                    if (CardUtil.isUnFoldScreen(mContext)) {
                        openStyleHeaderHolder.mScreenOpenContainer.setClickable(false);
                        openStyleHeaderHolder.mScreenOpenContainer.setAlpha(0.3f);
                        openStyleHeaderHolder.mScreenTvTitle
                            .setTextColor(mContext.getResources().getColor(R.color.color_b2b2b2));
                        openStyleHeaderHolder.mSupportTips
                            .setTextColor(mContext.getResources().getColor(R.color.color_b2b2b2));
                        openStyleHeaderHolder.mSupportTips.setAlpha(0.3f);
                    } else {
                        openStyleHeaderHolder.mScreenOpenContainer.setClickable(true);
                        openStyleHeaderHolder.mScreenOpenContainer.setAlpha(1f);
                        openStyleHeaderHolder.mScreenTvTitle.setTextColor(mContext.getResources().getColor(R.color
                            .black));
                        openStyleHeaderHolder.mSupportTips.setAlpha(1f);
                    }
                } else {
                    openStyleHeaderHolder.mScreenOpenContainer.setClickable(true);
                    openStyleHeaderHolder.mScreenOpenContainer.setAlpha(1f);
                    openStyleHeaderHolder.mScreenTvTitle
                        .setTextColor(mContext.getResources().getColor(R.color.black));
                }
                break;
            case VIEW_TYPES.TYPE_CARD_MANAGE_HEADER:
                CardManageHeaderHolder cardManageHeaderHolder = (CardManageHeaderHolder) holder;
                // The using label shows only in the two-card case.
                if (mNeedShowCamera) {
                    cardManageHeaderHolder.mLinearUsing.setVisibility(View.VISIBLE);
                } else {
                    cardManageHeaderHolder.mLinearUsing.setVisibility(View.GONE);
                }
                break;
            case VIEW_TYPES.TYPE_CARD_USING:
                CardUsingHolder cardUsingHolder = (CardUsingHolder) holder;
                // Used cards start at position 3, so position 3 maps to index 0.
                int usingPos = position - 3;
                CardBean usingCard = mUsingCards.get(usingPos);
                // With a single card in use, its icon shows the disabled delete image, matching
                // the MIN_CARD_USING_NUM check on click.
                if (mNeedShowCamera) {
                    cardUsingHolder.mImgDeal.setVisibility(View.VISIBLE);
                    if (mUsingCards.size() == 1) {
                        cardUsingHolder.mImgDeal.setImageResource(R.drawable.ic_setting_delete_disable);
                    } else {
                        cardUsingHolder.mImgDeal
                            .setImageResource(R.drawable.icon_delete_func_selector);
                    }
                } else {
                    cardUsingHolder.mImgDeal.setVisibility(View.GONE);
                }
                // Each preview fills the one shared view for its type in mViews and takes a
                // snapshot of it at 216 x 336 dp. The first use calls setInitData and later binds
                // call setRefreshData. Because the view is shared, the snapshot must be taken
                // right after filling it, before another bind reuses it. Any type other than "pay"
                // is drawn with the camera view.
                if (usingCard.getType().equals("pay")) {
                    if (mCardView == null) {
                        mCardView = mViews.findViewById(R.id.pay_card);
                        mCardView.setTranslationZ(0);
                        mCardView.setBackgroundColor(0);
                        mCardView.setInitData(mContextNoChangeDpi, usingCard, false, true);
                        mCardView.setVisibility(View.VISIBLE);
                        mViews.findViewById(R.id.camera_card).setVisibility(View.GONE);
                    } else {
                        mCardView.setRefreshData(mContextNoChangeDpi, usingCard, false, true);
                    }
                    Bitmap bitmaps = CardUtil.createViewToBitmap(this.mCardView,
                        CardUtil.dip2px(mContextNoChangeDpi, 216f),
                        CardUtil.dip2px(mContextNoChangeDpi, 336f));
                    cardUsingHolder.mImageCard.setImageBitmap(bitmaps);
                } else {
                    if (mCameraCardView == null) {
                        mCameraCardView = mViews.findViewById(R.id.camera_card);
                        mCameraCardView.setVisibility(View.VISIBLE);
                        mViews.findViewById(R.id.pay_card).setVisibility(View.GONE);
                        mCameraCardView.setBackgroundColor(0);
                        mCameraCardView.setTranslationZ(0);
                        mCameraCardView.setInitData(mContextNoChangeDpi, usingCard, false, true);
                    } else {
                        mCameraCardView.setRefreshData(mContextNoChangeDpi, usingCard, false, true);
                    }
                    Bitmap bitmaps = CardUtil.createViewToBitmap(this.mCameraCardView,
                        CardUtil.dip2px(mContextNoChangeDpi, 216f),
                        CardUtil.dip2px(mContextNoChangeDpi, 336f));
                    cardUsingHolder.mImageCard.setImageBitmap(bitmaps);
                }
                break;
            case VIEW_TYPES.TYPE_UNUSE_HEADER:
                // The unused header is visible only when two cards exist and exactly one is in
                // use. In every other case it keeps its place in the layout but is invisible.
                if (mNeedShowCamera) {
                    mCardUselessItemView.setVisibility(View.INVISIBLE);
                    if (mUsingCards.size() == 1) {
                        mCardUselessItemView.setVisibility(View.VISIBLE);
                    }
                } else {
                    mCardUselessItemView.setVisibility(View.INVISIBLE);
                }
                break;
            case VIEW_TYPES.TYPE_CARD_UNUSING:
                CardUnuseHolder cardUnuseHolder = (CardUnuseHolder) holder;
                // The icon always starts as the add image, whatever a previous bind or animation
                // left on it.
                cardUnuseHolder.mImgDeal.setImageResource(R.drawable.ic_setting_add);
                if (mUnuseCards.size() > 0) {
                    // The unused index is position - 4 - mUsingCardNums; for example, with two
                    // used cards, position 6 gives index 0.
                    CardBean mUnuseCard = mUnuseCards.get(position - 4 - mUsingCardNums);
                    if (mUnuseCard.getType().equals("pay")) {
                        if (mCardView == null) {
                            mCardView = mViews.findViewById(R.id.pay_card);
                            mCardView.setTranslationZ(0);
                            mCardView.setBackgroundColor(0);
                            mCardView.setInitData(mContextNoChangeDpi, mUnuseCard, false, true);
                            mCardView.setVisibility(View.VISIBLE);
                        } else {
                            mCardView.setRefreshData(mContextNoChangeDpi, mUnuseCard, false, true);
                        }
                        Bitmap bitmaps = CardUtil.createViewToBitmap(this.mCardView,
                            CardUtil.dip2px(mContextNoChangeDpi, 216f),
                            CardUtil.dip2px(mContextNoChangeDpi, 336f));
                        cardUnuseHolder.mImageCard.setImageBitmap(bitmaps);
                    } else {
                        if (mCameraCardView == null) {
                            mCameraCardView = mViews.findViewById(R.id.camera_card);
                            mCameraCardView.setVisibility(View.VISIBLE);
                            mCameraCardView.setBackgroundColor(0);
                            mCameraCardView.setTranslationZ(0);
                            mCameraCardView.setInitData(mContextNoChangeDpi, mUnuseCard, false, true);
                        } else {
                            mCameraCardView.setRefreshData(mContextNoChangeDpi, mUnuseCard, false, true);
                        }
                        Bitmap bitmaps = CardUtil.createViewToBitmap(this.mCameraCardView,
                            CardUtil.dip2px(mContextNoChangeDpi, 216f),
                            CardUtil.dip2px(mContextNoChangeDpi, 336f));
                        cardUnuseHolder.mImageCard.setImageBitmap(bitmaps);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Recomputed on every call so the count follows the master switch. When the switch is off,
        // only the switch row at position 0 exists. When it is on, the count matches refreshList;
        // for example, 2 used and 1 unused give 8.
        if (mCardSwitchConfiguration.isCardTotalSwitchOpen()) {
            if (mUnuseCards.size() > 0) {
                mTotalSize = mUsingCards.size() + mUnuseCards.size() + 5;
            } else {
                mTotalSize = mUsingCards.size() + mUnuseCards.size() + 4;
            }
        } else {
            mTotalSize = 1;
        }
        return mTotalSize;
    }

    @Override
    public void onItemMove(int formPos, int toPos) {
        // Drag positions are adapter positions, so 3 is subtracted to reach used-list indexes;
        // both ends must lie within the used rows. Each step saves the list and may report a new
        // leading card.
        Collections.swap(mUsingCards, formPos - 3, toPos - 3);
        notifyItemMoved(formPos, toPos);
        saveCardData();
        saveCardOrder(true);
    }

    public void saveCardData() {
        // Writes the used cards followed by the unused ones as one JSON card set through
        // CardPrefManager, then asks CardDataUtil to update asynchronously. The enable flags set
        // by the add and remove paths are what split the list again in refreshList.
        CardSetBean cardSetBean = new CardSetBean();
        ArrayList<CardBean> cards = new ArrayList<>();
        cards.addAll(mUsingCards);
        cards.addAll(mUnuseCards);
        cardSetBean.setCards(cards);
        CardPrefManager.putString(CardPerfContext.getPerfContext(), "key_card_setting", new Gson().toJson(cardSetBean),
            "cardValues");
        CardDataUtil.updateCardSettingDataAsync(mContext);
    }

    public void setmUpdateVersionClickListener(UpdateVersionClickListener mUpdateVersionClickListener) {
        this.mUpdateVersionClickListener = mUpdateVersionClickListener;
    }

    public SwitchCheckedChangeListener getmSwitchCheckedChangeListener() {
        return mSwitchCheckedChangeListener;
    }

    public void setmSwitchCheckedChangeListener(
        SwitchCheckedChangeListener mSwitchCheckedChangeListener) {
        this.mSwitchCheckedChangeListener = mSwitchCheckedChangeListener;
    }

    /**
     * Used by CardUsingHolder taps; while it is null, taps on the image and the set label do
     * nothing.
     */
    public void setmOnCardSetClickListener(OnCardSetClickListener onCardSetClickListener) {
        this.mOnCardSetClickListener = onCardSetClickListener;
    }

    public void setOnInteractionPoolClickListener(
        OnInteractionPoolClickListener onInteractionPoolClickListener) {
        mOnInteractionPoolClickListener = onInteractionPoolClickListener;
    }

    /**
     * Any skin change rebinds every row, which redraws the previews.
     */
    @Override
    public void updateCurrentSkin() {
        notifyDataSetChanged();
    }

    @Override
    public void updateSkinList() {
    }

    public void setFromCardState(boolean isFromCard) {
        mFromCard = isFromCard;
    }

    private void saveCardOrder(boolean isReport) {
        // The order is 1 when the first used card has type "pay", otherwise 2. A change from
        // mCardOrder is recorded and reported only if isReport is true. For example, loading a
        // camera-first list sets 2 silently, and dragging pay to the front then sets 1 and reports
        // it. An empty list leaves the state unchanged.
        if (mUsingCards != null && mUsingCards.size() > 0) {
            CardBean firstItemBean = mUsingCards.get(0);
            if (firstItemBean != null) {
                int order = "pay".equals(firstItemBean.getType()) ? 1 : 2;
                LogUtil.d(TAG, "saveCardOrder order = " + order + ", mCardOrder = " + mCardOrder);
                if (mCardOrder != order) {
                    mCardOrder = order;
                    if (isReport) {
                        CardDataReportUtils.reportCardOrderChanged(mCardOrder);
                    }
                }
            }
        }
    }

    /**
     * No rebind for these style changes; setCardOpenStyle reads the current styles whenever the
     * header is bound.
     */
    @Override
    public void onLockScreenOpenStyleChanged(int style) {
    }

    @Override
    public void onRestScreenOpenStyleChanged(int style) {

    }

    /**
     * Only the open-style header depends on the slide range, so only that row is rebound.
     */
    @Override
    public void onNavigationSlideCardRangeChanged(Float[] value) {
        refreshHeader();
    }

    /**
     * A full rebind, since the count jumps between 1 and the full list.
     */
    @Override
    public void onCardTotalSwitchChanged(boolean value) {
        notifyDataSetChanged();
    }

    private void refreshHeader() {
        notifyItemChanged(POSITION_CARD_HEADER_SWITCH);
    }

    /**
     * Counterpart of the registration done in the constructor.
     */
    public void onActivityRelease() {
        mCardSwitchConfiguration.release();
    }

    /**
     * Receives a KEY_TYPE_* constant and a state. The lock and screen containers always pass
     * false, and the unlock switch passes its new checked state.
     */
    public interface SwitchCheckedChangeListener {

        void checkedChange(int type, boolean isChecked);
    }

    /**
     * Called with the card's index in the used list and its type when the image or set label of a
     * used card is tapped.
     */
    public interface OnCardSetClickListener {

        void onClickSet(int pos, String cardType);
    }

    /**
     * Called when the highlighted keyword in the unlock summary is tapped.
     */
    public interface OnInteractionPoolClickListener {
        void OnInteractionPoolClick();
    }

    /**
     * Holds the open-style header: a switch for the right-side gesture, and two containers that
     * pass lock-screen and screen-off taps to the switch listener.
     */
    class OpenStyleHeaderHolder extends ViewHolder {

        private TextView mCardSettingsTips;
        private LinearLayout mLockOpenContainer;
        private ImageView mLockRightArrow;
        private ImageView mBlackRightArrow;
        private TextView mLockTvSummary;
        private LinearLayout mScreenOpenContainer;
        private TextView mScreenTvTitle;
        private TextView mScreenTvSummary;
        private TextView mUnlockTvSummary;
        private TextView mSupportTips;
        private VMoveBoolButton mFunctionSwitchUnlock;
        private TextView mUnlockTvTitle;

        public OpenStyleHeaderHolder(View itemView) {
            super(itemView);
            mCardSettingsTips = itemView.findViewById(R.id.card_setting_tips);
            mFunctionSwitchUnlock = itemView.findViewById(R.id.bbk_move_switch_unlock);
            mFunctionSwitchUnlock.enableFollowSystemColor(true);
            mLockOpenContainer = itemView.findViewById(R.id.lock_open_container);
            mLockRightArrow = itemView.findViewById(R.id.lock_right_arrow);
            mBlackRightArrow = itemView.findViewById(R.id.black_right_arrow);
            mScreenOpenContainer = itemView.findViewById(R.id.screen_open_container);
            mUnlockTvTitle = itemView.findViewById(R.id.tv_unlock_open_title);
            mUnlockTvSummary = itemView.findViewById(R.id.tv_unlock_open_summary);
            mLockTvSummary = itemView.findViewById(R.id.tv_lock_open_summary);
            mScreenTvTitle = itemView.findViewById(R.id.tv_screen_open_title);
            mScreenTvSummary = itemView.findViewById(R.id.tv_screen_open_summary);
            // The close-support tips view exists only when isNexFoldDevice is true; otherwise
            // mSupportTips stays null, and the bind code touches it only inside that branch.
            if (CardUtil.isNexFoldDevice()) {
                mSupportTips = itemView.findViewById(R.id.tv_screen_close_support_tips);
                mSupportTips.setVisibility(View.VISIBLE);
            }

            // Turning the switch on keeps an existing side_card entry, or else combines the first
            // entry with side_card. Turning it off replaces every side_card entry with side_back.
            // The setting is written back before the listener is told.
            mFunctionSwitchUnlock.setOnBBKCheckedChangeListener((buttonView, isChecked) -> {
                String sideSlideType = CardUtil.getNavigationGestureRightSide(mContext);
                String[] typeArray = sideSlideType.split(";");
                if (isChecked) {
                    if (!sideSlideType.contains("side_card")) {
                        String mixSideSlide = CardUtil
                            .getMixSideSlideType(typeArray[0], "side_card");
                        CardUtil.setNavigationGestureRightSide(mContext, mixSideSlide);
                    } else {
                        CardUtil.setNavigationGestureRightSide(mContext, sideSlideType);
                    }
                } else {
                    if (TextUtils.equals(typeArray[0], "side_card")) {
                        typeArray[0] = "side_back";
                    }
                    if (TextUtils.equals(typeArray[1], "side_card")) {
                        typeArray[1] = "side_back";
                    }
                    String mixSideSlide = CardUtil.getMixSideSlideType(typeArray[0], typeArray[1]);
                    CardUtil.setNavigationGestureRightSide(mContext, mixSideSlide);
                }
                // The listener must be set before the user can tap,
                // because it is called without a null check.
                mSwitchCheckedChangeListener.checkedChange(KEY_TYPE_RIGHT_SIDE, isChecked);
            });

            mLockOpenContainer.setBackgroundResource(R.drawable.sel_item_cardsettins_bottom);
            mLockOpenContainer.setOnClickListener(view -> {
                CardDataReportUtils.reportLockDialogClick();
                mSwitchCheckedChangeListener.checkedChange(KEY_TYPE_SCREEN_ON, false);
            });
            mScreenOpenContainer.setBackgroundResource(R.drawable.sel_item_cardsettins_bottom);
            mScreenOpenContainer.setOnClickListener(view -> {
                CardDataReportUtils.reportBlackDialogClick();
                mSwitchCheckedChangeListener.checkedChange(KEY_TYPE_SCREEN_OFF, false);
            });
            if (CardUtil.isFlipFoldDevice()) {
                mCardSettingsTips.setText(R.string.flip_inner_screen_tips);
            }
        }

        /**
         * Formats raw with kColor, then colours the range [start, start + length) and makes it
         * clickable, where start is found by searching raw rather than title. When kColor is not
         * found, start is -1 and the summary is set without spans. LinkMovementMethod is what lets
         * the ClickableSpan receive taps.
         */
        public void setSpanText(String raw, String kColor) {
            String title = String.format(raw, kColor);
            String keyWord = raw;
            int start = keyWord.indexOf(kColor);
            int end = start + kColor.length();
            SpannableString spanString = new SpannableString(title);
            if (start >= 0) {
                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getColor(R.color.ic_card_set_text_color));
                spanString.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new Clickable(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            mUnlockTvSummary.setText(spanString);
            mUnlockTvSummary.setMovementMethod(LinkMovementMethod.getInstance());
        }

        public void setCardOpenStyle() {
            // Both summaries come from the real lock-screen and rest-screen styles held by the
            // configuration.
            setText(mLockTvSummary, mCardSwitchConfiguration.getRealLockScreenOpenStyle());
            setText(mScreenTvSummary, mCardSwitchConfiguration.getRealRestScreenOpenStyle());
        }

        private void setText(TextView textView, int style) {
            // Styles 0 to 3 map to close, left slide, follow cube and right bottom; any other
            // value leaves the previous text in place.
            switch (style) {
                case 0:
                    textView.setText(R.string.open_card_style_close);
                    break;
                case 1:
                    textView.setText(R.string.open_card_style_left_slide);
                    break;
                case 2:
                    textView.setText(R.string.open_card_style_follow_cube);
                    break;
                case 3:
                    textView.setText(R.string.open_card_style_right_bottom);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Span for the keyword: it forwards taps and reports the click only when a listener is set,
     * and it draws without an underline.
     */
    class Clickable extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            if (mOnInteractionPoolClickListener != null) {
                mOnInteractionPoolClickListener.OnInteractionPoolClick();
                CardDataReportUtils.reportInteractionCubeClick();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * The master switch reads its initial state only when the holder is created, and toggling
     * writes 1 or 0 to the configuration. When the configuration reports the change through
     * onCardTotalSwitchChanged, the list is rebound with the count from getItemCount.
     */
    class CardServiceTotalSwitch extends ViewHolder {

        private VMoveBoolButton mCardServiceTotalSwitch;

        public CardServiceTotalSwitch(View itemView) {
            super(itemView);
            mCardServiceTotalSwitch = itemView.findViewById(R.id.card_service_switch);
            mCardServiceTotalSwitch.enableFollowSystemColor(true);
            mCardServiceTotalSwitch.setChecked(mCardSwitchConfiguration.isCardTotalSwitchOpen());
            mCardServiceTotalSwitch.setOnBBKCheckedChangeListener((buttonView, isChecked) -> {
                mCardSwitchConfiguration.setCardServiceTotalSwitch(isChecked ? 1 : 0);
            });
        }
    }

    /**
     * Holds the management header; binds change only mLinearUsing.
     */
    public class CardManageHeaderHolder extends ViewHolder {

        private LinearLayout mLinearUsing;
        private TextView mTvUsing;
        private TextView mTvDragTips;

        public CardManageHeaderHolder(View itemView) {
            super(itemView);
            mTvDragTips = itemView.findViewById(R.id.tv_drag_tips);
            mTvUsing = itemView.findViewById(R.id.tv_using);
            mLinearUsing = itemView.findViewById(R.id.linear_card_using);
        }
    }

    class CardUnuseHeaderHolder extends ViewHolder {

        public CardUnuseHeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Stores its container in mFlipOutScreenEntrance on creation so the animations can hide it.
     * The entrance is visible and clickable only when isFlipFoldDevice is true; elsewhere it is
     * invisible but still takes up its row.
     */
    class FlipOutScreenEntranceHolder extends RecyclerView.ViewHolder implements OnClickListener {

        public FlipOutScreenEntranceHolder(View view) {
            super(view);
            mFlipOutScreenEntrance = view.findViewById(R.id.flip_out_screen_entrance_container);
            ImageView ivRight = view.findViewById(R.id.flip_out_screen_right_arrow);
            if (CardUtil.isFlipFoldDevice()) {
                mFlipOutScreenEntrance.setVisibility(View.VISIBLE);
                mFlipOutScreenEntrance.setOnClickListener(this);
                ReflectionUtils.setNightMode(ivRight, 0);
            } else {
                mFlipOutScreenEntrance.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            LogUtil.i(TAG, "start into FlipCardSettingActivity");
            // Opens the activity for this action by implicit intent, with KEY_EXP_FROM set to
            // DEFAULT_PARAMS_1.
            Intent intent = new Intent();
            intent.setAction("com.vivo.flipSettinglauncher.FLIP_CARD");
            intent.putExtra(KEY_EXP_FROM, DEFAULT_PARAMS_1);
            mContext.startActivity(intent);
        }
    }

    /**
     * Row for an unused card: the set label is hidden and only the action icon reacts to taps.
     */
    class CardUnuseHolder extends ViewHolder implements OnClickListener {

        View mItemView;
        private ImageView mImgDeal;
        private ImageView mImageCard;
        private RecyclerView recyclerView;

        public CardUnuseHolder(RecyclerView recyclerView, View view) {
            super(view);
            this.recyclerView = recyclerView;
            mItemView = view;
            mImgDeal = mItemView.findViewById(R.id.img_deal);
            mImageCard = mItemView.findViewById(R.id.img_card);
            TextView mTvSet = mItemView.findViewById(R.id.tv_set);
            if (mTvSet != null) {
                mTvSet.setVisibility(View.INVISIBLE);
            }
            mImgDeal.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Ignores double taps, taps during animations and taps when the unused list is empty,
            // then maps the row to its unused card.
            if (CardUtil.isFastDoubleClick()) {
                LogUtil.d(TAG, "CardUnuseHolder isFastDoubleClick");
                return;
            }
            if (mIsAniming) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int curPos = getAdapterPosition();
            if (mUnuseCards.size() == 0) {
                return;
            }
            CardBean curTag = mUnuseCards.get(curPos - 4 - mUsingCardNums);
            if (curTag == null) {
                return;
            }
            LogUtil.i(TAG, "CardUnuseHolder position: " + curPos + ", mUsingCardNums: " + mUsingCardNums);
            View otherView = layoutManager.findViewByPosition(curPos);
            // The target is the last used row, at position 2 + mUsingCardNums. The animation runs
            // only while that row is attached; otherwise the tap does nothing.
            View moveUsingView = layoutManager.findViewByPosition(2 + mUsingCardNums);
            if (recyclerView.indexOfChild(moveUsingView) >= 0) {
                // The horizontal distance is the target's right edge. On an unfolded
                // isNexFoldDevice it is instead twice the gap from the row's right edge to the
                // middle of its content; for example, width 800, content right 700 and content
                // width 400 give (800 - 700 + 200) * 2 = 600.
                int right = moveUsingView.getRight();
                if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(mContext)) {
                    View itemContentView = otherView != null ? otherView
                        .findViewById(R.id.item_content) : null;
                    if (itemContentView != null) {
                        right = (otherView.getWidth() - itemContentView.getRight()
                            + itemContentView.getWidth() / 2) * 2;
                    }
                }
                int top = otherView.getTop();
                int movetop = moveUsingView.getTop();
                // Negative when the target lies above, which moves the card up; for example, top
                // 900 and target top 400 give -500.
                int offsety = -(top - movetop);
                startAnimationUsing(recyclerView, otherView, this, curTag, right, offsety, curPos);
            }
        }
    }

    /**
     * Row for a used card: the action icon removes it, the image and set label open its settings,
     * and a long press starts a drag when mNeedShowCamera was set at creation.
     */
    public class CardUsingHolder extends ViewHolder implements OnClickListener, OnLongClickListener {

        View mItemView;
        private ImageView mImageCard;
        private ImageView mImgDeal;
        private TextView mTvSet;
        private RecyclerView recyclerView;

        public CardUsingHolder(RecyclerView recyclerView, View view) {
            super(view);
            this.recyclerView = recyclerView;
            mItemView = view;
            mImgDeal = mItemView.findViewById(R.id.img_deal);
            mTvSet = mItemView.findViewById(R.id.tv_set);
            mImageCard = mItemView.findViewById(R.id.img_card);
            mImgDeal.setOnClickListener(this);
            mTvSet.setOnClickListener(this);
            mImageCard.setOnClickListener(this);
            // Checked once, at creation; holders created before a refreshList changed the flag
            // keep their previous state, and onLongClick checks the flag again.
            if (mNeedShowCamera) {
                mImageCard.setOnLongClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            int curPos = getAdapterPosition();
            LogUtil.d(TAG, "onClick mIsAniming " + mIsAniming);
            if (mIsAniming) {
                return;
            }
            int startPos = curPos - 3;
            LogUtil.d(TAG, "onClick startPosition " + startPos + " mUsingCards.size()" + mUsingCards.size() + " position " + curPos + " mTotalSize " + mTotalSize);
            // startPos is the index in mUsingCards; positions outside the used rows return early.
            if (startPos > mUsingCards.size() - 1 || startPos < 0) {
                return;
            }
            CardBean usingCard = mUsingCards.get(startPos);
            LogUtil.d(TAG, "onClick usingCard " + (usingCard == null));
            if (usingCard == null) {
                return;
            }
            if (v.getId() == R.id.img_deal) {
                if (CardUtil.isFastDoubleClick()) {
                    LogUtil.d(TAG, "CardUsingHolder isFastDoubleClick");
                    return;
                }
                LogUtil.d(TAG, "img_deal click");
                // Set before any checks so a second tap cannot start another move; every early
                // exit below clears it again.
                mIsAniming = true;
                LogUtil.d(TAG, "mUsingCards.size() " + mUsingCards.size());
                // Refuses to go below one card in use, showing a toast instead.
                if (mUsingCards.size() <= MIN_CARD_USING_NUM) {
                    Toast.makeText(mContext, mContext.getString(R.string.min_card_tips),
                        Toast.LENGTH_SHORT).show();
                    mIsAniming = false;
                    return;
                }
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

                // First row after the used cards (the unused header or the flip entrance), which
                // the removed card moves toward.
                int otherPos = 3 + mUsingCards.size();
                LogUtil.d(TAG, "otherPos " + otherPos);
                if (otherPos < 0) {
                    mIsAniming = false;
                    return;
                }
                // usingView is this row's own view, the one that moves; otherView may be null when
                // its row is off screen.
                View usingView = layoutManager.findViewByPosition(curPos);
                View otherView = layoutManager.findViewByPosition(otherPos);
                //获取移动的x轴偏移量
                int posInUnuse = curPos - 1;
                LogUtil.d(TAG, "otherIndex " + posInUnuse);

                if (posInUnuse < 0) {
                    mIsAniming = false;
                    return;
                }
                // The column is (curPos - 1) % mSpanCount, and getXoffset turns it into pixels.
                // With spanCount 2, space 24 and item width 474, position 3 gives column 0 and 24
                // px, while position 4 gives column 1 and 24 + 498 = 522 px.
                int offsetX = getXoffset(posInUnuse % mSpanCount);
                // When isNexFoldDevice is true the distance is rescaled. If the adapter started
                // unfolded, the distance is halved plus 20 dp when the list is at most half the
                // screen width or the device is now folded. If it started folded, the distance is
                // doubled when the device is now unfolded and the list spans the full screen
                // width.
                if (CardUtil.isNexFoldDevice()) {
                    if (mInitScreenType == SCREEN_STATE_MAIN) {
                        if (CardUtil.isUnFoldScreen(mContext)) {
                            if (recyclerView.getWidth() <= CardUtil
                                .getScreenWidth(mContext) / 2) {
                                offsetX = offsetX / 2 + CardUtil.dip2pxDefault(mContext, 20f);
                            }
                        } else {
                            offsetX = offsetX / 2 + CardUtil.dip2pxDefault(mContext, 20f);
                        }
                    } else if (CardUtil.isUnFoldScreen(mContext)
                        && recyclerView.getWidth() == CardUtil.getScreenWidth(mContext)) {
                        offsetX = offsetX * 2;
                    }
                }
                // The vertical distance runs from this row's top to the target row's bottom while
                // that row is attached, otherwise a fixed pixel value is used. Only a positive
                // distance starts the move; otherwise the flag is cleared and nothing happens.
                int offsetY;
                //移动有x轴offset和y轴offset
                if (recyclerView.indexOfChild(otherView) >= 0) {
                    offsetY = otherView.getBottom() - usingView.getTop();
                } else {
                    offsetY = 1444;
                }
                if (offsetY > 0) {
                    LogUtil.i(TAG, " targetY " + offsetY + ",targetX:" + offsetX);
                    startAnimationUnused(
                        recyclerView, usingView, otherView, this, usingCard,
                        offsetX, offsetY, curPos
                    );
                    // 移除第一张卡片时,下一项同时做横向平移动画
                    if (curPos == 3) {
                        View mKitView = layoutManager.findViewByPosition(curPos + 1);
                        // The neighbour moves left by one full row width, or, on an unfolded
                        // isNexFoldDevice, by the same content-centre formula as the add path,
                        // negated.
                        int moveX = -usingView.getWidth();
                        if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(mContext)) {
                            View itemContentView = usingView != null ? usingView
                                .findViewById(R.id.item_content) : null;
                            if (itemContentView != null) {
                                moveX = -(usingView.getWidth() - itemContentView.getRight()
                                    + itemContentView.getWidth() / 2) * 2;
                            }
                        }
                        startNextItemShiftAnimation(recyclerView, mKitView, moveX, 0);
                    }
                } else {
                    mIsAniming = false;
                }
            } else if ((v.getId() == R.id.img_card || v.getId() == R.id.tv_set)
                && mOnCardSetClickListener != null) {
                mOnCardSetClickListener.onClickSet(startPos, usingCard.getType());
            }
        }

        //同列相差一个控件宽度+一个间距
        private int getXoffset(int index) {
            // Returns space + index * (item width + space), the left offset of column index; an
            // index beyond the last column yields -1.
            if (index > mSpanCount - 1) {
                return -1;
            }
            return mSpace + index * (mItemWidth + mSpace);
        }

        @Override
        public boolean onLongClick(View view) {
            // Always consumes the long press, so no click follows even when dragging is off.
            if (mNeedShowCamera) {
                mItemTouchHelper.startDrag(this);
            }
            return true;
        }
    }

    /**
     * Footer row whose update container forwards taps to mUpdateVersionClickListener when one is
     * set.
     */
    class FootHolder extends ViewHolder implements View.OnClickListener {

        private LinearLayout mLinearUpdate;
        private TextView mTvVersion;

        public FootHolder(View itemView) {
            super(itemView);
            mLinearUpdate = itemView.findViewById(R.id.linear_update);
            mTvVersion = itemView.findViewById(R.id.tv_version);
            mLinearUpdate.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mUpdateVersionClickListener != null) {
                mUpdateVersionClickListener.updateVersion();
            }
        }
    }

    /**
     * Receives taps on the footer's update container.
     */
    public interface UpdateVersionClickListener {

        void updateVersion();
    }

    /**
     * Distinct view type codes returned by getItemViewType and switched on in onCreateViewHolder
     * and onBindViewHolder.
     */
    public static final class VIEW_TYPES {

        public static final int TYPE_CARD_TOTAL_SWITCH = 1000;
        public static final int TYPE_OPEN_STYLE_HEADER = 1001;
        public static final int TYPE_CARD_MANAGE_HEADER = 1002;
        public static final int TYPE_CARD_USING = 1003;
        public static final int TYPE_UNUSE_HEADER = 1004;
        public static final int TYPE_CARD_UNUSING = 1005;
        public static final int TYPE_CHECK_UPDATE = 1006;
        public static final int TYPE_FLIP_OUT_SCREEN_SETTING = 1007;
    }
}
