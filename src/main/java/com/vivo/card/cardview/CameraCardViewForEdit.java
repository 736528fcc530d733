/*
 * Shows an editable camera card made of a skin image, a logo and six stacked function slots, each
 * with a frame, an icon, a label and a border. The bottom four, five or six slots are shown,
 * matching how many functions are both enabled and supported. setInitData or setRefreshData filter
 * the card bean into mDatas, build the accessibility description, bind the child views in init and
 * fill the slots without animation. refreshFuncDatas later filters again and animates an add,
 * remove or move before relabelling the slots. Colors and backgrounds come from a CardSkinBean
 * that applySkin picks through SkinManager, and updateCurrentSkin reapplies it only after init has
 * bound the views.
 */
package com.vivo.card.cardview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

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
 * 相机卡片控件
 */
public class CameraCardViewForEdit extends FrameLayout implements SkinObserver {
    public static final String TAG = "CameraCardViewForEdit";

    private FrameLayout mCardFrame;
    private ImageView mCardSet;
    private ImageSwitcher mImgSkin;
    private ImageView mImgLogo;
    /**
     * Six slot frames stacked top to bottom. Slots fill upward from mFrameItem6, and mFrameItem1
     * (and mFrameItem2 with four items) is hidden when fewer than six functions are shown.
     */
    private FrameLayout mFrameItem1;
    private FrameLayout mFrameItem2;
    private FrameLayout mFrameItem3;
    private FrameLayout mFrameItem4;
    private FrameLayout mFrameItem5;
    private FrameLayout mFrameItem6;
    /**
     * Icons of slots 1 to 6, numbered like the frames; setItemData writes the function with index
     * size - k into slot 7 - k.
     */
    private ImageView mImgIcon1;
    private ImageView mImgIcon2;
    private ImageView mImgIcon3;
    private ImageView mImgIcon4;
    private ImageView mImgIcon5;
    private ImageView mImgIcon6;
    /**
     * Labels of slots 1 to 6; setTvItemText resolves them from each function's name resource, with
     * a few renamed variants.
     */
    private TextView mTvItem1;
    private TextView mTvItem2;
    private TextView mTvItem3;
    private TextView mTvItem4;
    private TextView mTvItem5;
    private TextView mTvItem6;
    /**
     * Borders of slots 1 to 6; setSkinDataToCard gives all six the same skin background.
     */
    private ImageView mImgBorder1;
    private ImageView mImgBorder2;
    private ImageView mImgBorder3;
    private ImageView mImgBorder4;
    private ImageView mImgBorder5;
    private ImageView mImgBorder6;
    private Context mContext;
    /**
     * Functions of the current card bean that are both enabled and supported, kept in the bean's
     * order. Each setter and refreshFuncDatas rebuild it, and its size (4, 5 or 6) picks the slot
     * layout in setItemDataWithAnim.
     */
    private List<CardSetBean.CardBean.FunctionBean> mDatas = new ArrayList<CardSetBean.CardBean.FunctionBean>();
    /**
     * Skin chosen by applySkin. It stays null until applySkin runs; while it is null,
     * setSkinDataToCard does nothing and the slot backgrounds fall back to the bundled camera
     * drawables.
     */
    private CardSkinBean mCardSkinBean;
    /**
     * When true, init gives the skin switcher its fade-in and fade-out animations.
     */
    private boolean mImgSkinSwitcherAnim;
    /**
     * Set once init has bound the child views. It guards updateCurrentSkin, so a skin change that
     * arrives earlier doesn't dereference views that are still null.
     */
    private boolean mInitViews = false;
    /**
     * When true, applySkin takes SkinManager's camera drawable even if it is null, rather than the
     * bundled default background.
     */
    private boolean mIsFromCardSet = false;

    /**
     * Spoken description: the camera card title, a full-width comma, then the name of each shown
     * function appended with no separator, e.g. "title，AB" for two functions named A and B.
     */
    private String mContentDescription = "";

    /**
     * constructor.
     * @param context - context.
     * @param attrs - attribute set.
     * @param defStyleAttr - default style.
     */
    public CameraCardViewForEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Every instance registers with the skin manager here, because the one- and two-argument
        // constructors both delegate to this one; the manager can then call updateCurrentSkin.
        SkinManager.INSTANCE.addSkinObserver(this);

    }

    public CameraCardViewForEdit(Context context) {
        // Delegates with null attributes, so it too ends in the three-argument constructor and its
        // skin registration.
        this(context, null);
        this.mContext = context;
    }

    public CameraCardViewForEdit(Context context, AttributeSet attrs) {
        // Delegates with default style 0 to the constructor that registers the skin observer.
        this(context, attrs, 0);
        this.mContext = context;
    }

    /**
     * Binds the child views by id, prepares the skin ImageSwitcher and applies the skin if asked.
     * Both setters call it, so it can run several times on the same view; the children must
     * already be inflated under this view or every lookup returns null.
     */
    private void init(boolean isSetSkinData) {
        // Passes night mode 0 through ReflectionUtils for the card itself; the same call follows
        // below for each slot frame and icon.
        ReflectionUtils.setNightMode(this, 0);

        mCardFrame = (FrameLayout) findViewById(R.id.frm_card);
        mCardSet = (ImageView) findViewById(R.id.img_set);
        // The skin switcher receives the card background as its own background in applySkin; its
        // factory only supplies plain ImageViews.
        mImgSkin = (ImageSwitcher) findViewById(R.id.img_skin);
        mImgLogo = (ImageView) findViewById(R.id.img_logo);
        mFrameItem1 = (FrameLayout) findViewById(R.id.linear_item1);
        mFrameItem2 = (FrameLayout) findViewById(R.id.linear_item2);
        mFrameItem3 = (FrameLayout) findViewById(R.id.linear_item3);
        mFrameItem4 = (FrameLayout) findViewById(R.id.linear_item4);
        mFrameItem5 = (FrameLayout) findViewById(R.id.linear_item5);
        mFrameItem6 = (FrameLayout) findViewById(R.id.linear_item6);
        mImgIcon1 = (ImageView) findViewById(R.id.img_func1);
        mImgIcon2 = (ImageView) findViewById(R.id.img_func2);
        mImgIcon3 = (ImageView) findViewById(R.id.img_func3);
        mImgIcon4 = (ImageView) findViewById(R.id.img_func4);
        mImgIcon5 = (ImageView) findViewById(R.id.img_func5);
        mImgIcon6 = (ImageView) findViewById(R.id.img_func6);
        mTvItem1 = (TextView) findViewById(R.id.tv_func1);
        mTvItem2 = (TextView) findViewById(R.id.tv_func2);
        mTvItem3 = (TextView) findViewById(R.id.tv_func3);
        mTvItem4 = (TextView) findViewById(R.id.tv_func4);
        mTvItem5 = (TextView) findViewById(R.id.tv_func5);
        mTvItem6 = (TextView) findViewById(R.id.tv_func6);
        mImgBorder1 = (ImageView) findViewById(R.id.img_border_1);
        mImgBorder2 = (ImageView) findViewById(R.id.img_border_2);
        mImgBorder3 = (ImageView) findViewById(R.id.img_border_3);
        mImgBorder4 = (ImageView) findViewById(R.id.img_border_4);
        mImgBorder5 = (ImageView) findViewById(R.id.img_border_5);
        mImgBorder6 = (ImageView) findViewById(R.id.img_border_6);

        // When the flag is false nothing is set here, so animations from an earlier call with true
        // stay in place.
        if (mImgSkinSwitcherAnim) {
            mImgSkin.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_alpha_in));
            mImgSkin.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_alpha_out));
        }
        // ViewSwitcher.setFactory adds two children built by the factory, and a ViewSwitcher holds
        // at most two. The factory is therefore installed only on the first init; later calls from
        // setRefreshData skip it instead of adding more children.
        if (mImgSkin.getChildCount() < 1) {
            mImgSkin.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    return new ImageView(mContext);
                }
            });
        }

        // Night mode 0 is passed for all six frames and all six icons; labels and borders are not
        // included.
        ReflectionUtils.setNightMode(mFrameItem1, 0);
        ReflectionUtils.setNightMode(mFrameItem2, 0);
        ReflectionUtils.setNightMode(mFrameItem3, 0);
        ReflectionUtils.setNightMode(mFrameItem4, 0);
        ReflectionUtils.setNightMode(mFrameItem5, 0);
        ReflectionUtils.setNightMode(mFrameItem6, 0);
        ReflectionUtils.setNightMode(mImgIcon1, 0);
        ReflectionUtils.setNightMode(mImgIcon2, 0);
        ReflectionUtils.setNightMode(mImgIcon3, 0);
        ReflectionUtils.setNightMode(mImgIcon4, 0);
        ReflectionUtils.setNightMode(mImgIcon5, 0);
        ReflectionUtils.setNightMode(mImgIcon6, 0);
        // setInitData passes true. setRefreshData passes false and keeps whatever mCardSkinBean is
        // already held; if no skin was ever applied it stays null, and setItemDataWithAnim uses
        // the default drawables.
        if (isSetSkinData) {
            applySkin();
        }
        // Only from this point does updateCurrentSkin reapply the skin.
        mInitViews = true;
    }

    /**
     * Full setup: filters the functions, builds the description, binds the views, applies the skin
     * and fills the slots without animation. If no function passes the filter, the views are not
     * bound, the skin is not applied, and only the description field is updated.
     */
    public void setInitData(Context context, CardSetBean.CardBean cardBean,
                            boolean isAddSkinSwitcherAnim, boolean isFromCardSet) {
        StringBuilder contentDescriptionBuilder = new StringBuilder();
        // The title and comma are read through mContext before it is replaced with the given
        // context two lines below.
        contentDescriptionBuilder.append(mContext.getResources().getString(R.string.camera_card)).append("\uff0c");

        this.mContext = context;
        this.mImgSkinSwitcherAnim = isAddSkinSwitcherAnim;
        this.mIsFromCardSet = isFromCardSet;
        this.mDatas.clear();
        // A function is kept only when both isEnable and isSupport are true. For example, six
        // functions with one disabled and one unsupported leave four in mDatas and four names in
        // the description.
        for (int i = 0; i < cardBean.getFunctions().size(); i++) {
            if (cardBean.getFunctions().get(i).isEnable() && cardBean.getFunctions().get(i).isSupport()) {
                mDatas.add(cardBean.getFunctions().get(i));
                contentDescriptionBuilder.append(CardUtil.getStringByResName(mContext,
                        cardBean.getFunctions().get(i).getNameResId()));
            }
        }
        mContentDescription = contentDescriptionBuilder.toString();
        // An empty mDatas skips binding and layout, and the view's content description is not
        // updated either; getDescription still returns the new text.
        if (mDatas != null && mDatas.size() != 0) {
            LogUtil.d(TAG, "setInitData ");
            // init(true) must come before setItemDataWithAnim, which writes to the views init
            // looks up. It also applies the skin first, so the per-count background adjustments
            // that follow win over the skin's fixed per-slot mapping.
            init(true);
            setContentDescription(mContentDescription);
            // With isAnim false the change type and positions are ignored; the call only sets
            // visibility and backgrounds for the item count and fills the slots at once.
            setItemDataWithAnim(false, 0, 0, 0);
        }
    }

    /**
     * Same filtering and description as setInitData, but it binds the views without reapplying the
     * skin, so the current mCardSkinBean, possibly null, stays in use.
     */
    public void setRefreshData(Context context, CardSetBean.CardBean cardBean,
                               boolean isAddSkinSwitcherAnim, boolean isFromCardSet) {
        this.mContext = context;
        this.mImgSkinSwitcherAnim = isAddSkinSwitcherAnim;
        this.mIsFromCardSet = isFromCardSet;
        this.mDatas.clear();
        StringBuilder contentDescriptionBuilder = new StringBuilder();
        contentDescriptionBuilder.append(mContext.getResources().getString(R.string.camera_card)).append("\uff0c");
        for (int i = 0; i < cardBean.getFunctions().size(); i++) {
            if (cardBean.getFunctions().get(i).isEnable() && cardBean.getFunctions().get(i).isSupport()) {
                mDatas.add(cardBean.getFunctions().get(i));
                contentDescriptionBuilder.append(CardUtil.getStringByResName(mContext,
                        cardBean.getFunctions().get(i).getNameResId()));
            }
        }
        // Rebuilt even when nothing is shown, so getDescription reflects the latest bean.
        mContentDescription = contentDescriptionBuilder.toString();
        if (mDatas != null && mDatas.size() != 0) {
            setContentDescription(mContentDescription);
            LogUtil.d(TAG, "setRefreshData ");
            // init(false) skips applySkin, and that call never assigns mCardSkinBean here.
            init(false);
            setItemDataWithAnim(false, 0, 0, 0);
        }
    }

    /**
     * Returns the description built by the last setInitData or setRefreshData. refreshFuncDatas
     * does not rebuild it, so after animated edits it may name functions in their earlier order.
     */
    public String getDescription() {
        return mContentDescription;
    }

    /**
     * Copies the skin's resources into the bound views and returns early without a skin, leaving
     * the layout's own resources. It must run after init, because it dereferences every slot view.
     */
    private void setSkinDataToCard() {
        if (mCardSkinBean == null) {
            return;
        }
        // The logo resource name is the skin's logo name with "_small" appended.
        mImgLogo.setImageResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getLogoIcon() + "_small"));
        mCardSet.setImageResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getImg_set_src()));
        // All six borders share one background resource.
        mImgBorder1.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getImg_fun_border_bg()));
        mImgBorder2.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getImg_fun_border_bg()));
        mImgBorder3.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getImg_fun_border_bg()));
        mImgBorder4.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getImg_fun_border_bg()));
        mImgBorder5.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getImg_fun_border_bg()));
        mImgBorder6.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getImg_fun_border_bg()));
        // Frame backgrounds per slot: bottom4 for slot 1, bottom5 for slots 2 and 3, then bottom3,
        // bottom2 and bottom for slots 4 to 6. setItemDataWithAnim later moves bottom4 to
        // whichever slot is on top.
        mFrameItem1.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getMRelCard_bg_bottom4()));
        mFrameItem2.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getMRelCard_bg_bottom5()));
        mFrameItem3.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getMRelCard_bg_bottom5()));
        mFrameItem4.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getMRelCard_bg_bottom3()));
        mFrameItem5.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getMRelCard_bg_bottom2()));
        mFrameItem6.setBackgroundResource(CardUtil.getResIdByName(mContext, mCardSkinBean.getMRelCard_bg_bottom()));
        // Color.parseColor throws IllegalArgumentException when the skin's color string is not a
        // recognized color, and the exception leaves the remaining labels uncolored.
        mTvItem1.setTextColor(Color.parseColor(mCardSkinBean.getTv_func_color()));
        mTvItem2.setTextColor(Color.parseColor(mCardSkinBean.getTv_func_color()));
        mTvItem3.setTextColor(Color.parseColor(mCardSkinBean.getTv_func_color()));
        mTvItem4.setTextColor(Color.parseColor(mCardSkinBean.getTv_func_color()));
        mTvItem5.setTextColor(Color.parseColor(mCardSkinBean.getTv_func_color()));
        mTvItem6.setTextColor(Color.parseColor(mCardSkinBean.getTv_func_color()));
    }


    /**
     * Lays out the function items; changeType 1 animates an added item, 2 a removed one, 3 a moved one.
     */
    private void setItemDataWithAnim(boolean isAnim, final int changeType, final int fromPos, final int toPos) {
        // An added item gets its text and icon before the animation starts, so the new content
        // grows into place. Removes and moves relabel only when the trailing animator below ends.
        if (isAnim && changeType == 1) {
            setItemData();
        }
        // One row step is 40 dp converted to pixels. In a move, the moved slot travels (toPos -
        // fromPos) rows and every slot it passes shifts one row the other way.
        final int offset = CardUtil.dip2pxDefault(mContext, 40.0F);
        // Four items: position p in mDatas is shown in slot p + 3, because slots 1 and 2 are
        // hidden. With five items it is slot p + 2, and with six slot p + 1.
        if (mDatas.size() == 4) {
            // The topmost visible slot takes the bottom4 background. With four items that is slot
            // 3, replacing the bottom5 it gets from the skin or in the six-item layout.
            if (mCardSkinBean != null) {
                mFrameItem3.setBackgroundResource(CardUtil.getResIdByName(mContext,
                        mCardSkinBean.getMRelCard_bg_bottom4()));
            } else {
                mFrameItem3.setBackgroundResource(R.drawable.bg_camera_item_bottom4);
            }
            if (isAnim) {
                // A remove going from five items to four. The removed row was laid out with the
                // five-item mapping, so position p fades slot p + 2; for example, fromPos 1
                // shrinks mFrameItem3 from full size to nothing.
                if (changeType == 2) {
                    ValueAnimator removeAnim = ValueAnimator.ofFloat(1f, 0);
                    // The control points (0.25, 0.1, 0.25, 1.0) form the standard CSS ease curve;
                    // every animator in this method uses it with a 500 ms duration.
                    removeAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
                    removeAnim.setDuration(500);
                    removeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            // The value runs from 1 down to 0, so resetView fades and shrinks the
                            // slot together.
                            if (fromPos == 0) {
                                resetView(mFrameItem2, value);
                            } else if (fromPos == 1) {
                                resetView(mFrameItem3, value);
                            } else if (fromPos == 2) {
                                resetView(mFrameItem4, value);
                            } else if (fromPos == 3) {
                                resetView(mFrameItem5, value);
                            } else if (fromPos == 4) {
                                resetView(mFrameItem6, value);
                            }
                        }
                    });
                    removeAnim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // After the fade, the four-item layout is set: slots 1 and 2 are
                            // hidden, and every slot returns to full alpha and scale with zero
                            // translation, ready for setItemData to relabel them.
                            mFrameItem1.setVisibility(GONE);
                            mFrameItem2.setVisibility(GONE);
                            resetView(mFrameItem1, 1);
                            resetView(mFrameItem2, 1);
                            resetView(mFrameItem3, 1);
                            resetView(mFrameItem4, 1);
                            resetView(mFrameItem5, 1);
                            resetView(mFrameItem6, 1);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    removeAnim.start();
                } else if (changeType == 3) {
                    ValueAnimator moveAnim = ValueAnimator.ofFloat(0, 1);
                    moveAnim.setDuration(500);
                    moveAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
                    moveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            if (fromPos == 0) {
                                mFrameItem3.setTranslationY((toPos - fromPos) * offset * value);
                                if (toPos == 1) {
                                    mFrameItem4.setTranslationY(-offset * value);
                                } else if (toPos == 2) {
                                    mFrameItem4.setTranslationY(-offset * value);
                                    mFrameItem5.setTranslationY(-offset * value);
                                } else if (toPos == 3) {
                                    mFrameItem4.setTranslationY(-offset * value);
                                    mFrameItem5.setTranslationY(-offset * value);
                                    mFrameItem6.setTranslationY(-offset * value);
                                }
                            } else if (fromPos == 1) {
                                // From position 1 the moved slot is mFrameItem4. Targets above it
                                // push mFrameItem3 down, and targets below pull mFrameItem5 and
                                // then mFrameItem6 up.
                                mFrameItem4.setTranslationY((toPos - fromPos) * offset * value);
                                if (toPos == 0) {
                                    mFrameItem3.setTranslationY(offset * value);
                                } else if (toPos == 2) {
                                    mFrameItem5.setTranslationY(-offset * value);
                                } else if (toPos == 3) {
                                    mFrameItem5.setTranslationY(-offset * value);
                                    mFrameItem6.setTranslationY(-offset * value);
                                }
                            } else if (fromPos == 2) {
                                // From position 2, mFrameItem5 moves. toPos 0 drops slots 3 and 4
                                // one row each, toPos 1 drops only slot 4, and toPos 3 lifts slot
                                // 6.
                                mFrameItem5.setTranslationY((toPos - fromPos) * offset * value);
                                if (toPos == 0) {
                                    mFrameItem3.setTranslationY(offset * value);
                                    mFrameItem4.setTranslationY(offset * value);
                                } else if (toPos == 1) {
                                    mFrameItem4.setTranslationY(offset * value);
                                } else if (toPos == 3) {
                                    mFrameItem6.setTranslationY(-offset * value);
                                }
                            } else if (fromPos == 3) {
                                // From the last of four positions every target is above. For
                                // example, toPos 0 moves mFrameItem6 up three rows while slots 3
                                // to 5 drop one row each.
                                mFrameItem6.setTranslationY((toPos - fromPos) * offset * value);
                                if (toPos == 0) {
                                    mFrameItem3.setTranslationY(offset * value);
                                    mFrameItem4.setTranslationY(offset * value);
                                } else if (toPos == 1) {
                                    mFrameItem4.setTranslationY(offset * value);
                                }
                                // mFrameItem5 always lies between the last position and any
                                // target, so it drops one row for every toPos.
                                mFrameItem5.setTranslationY(offset * value);
                            }
                        }
                    });
                    moveAnim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Translations return to zero before the relabel, so the final order
                            // comes from the new texts and icons, not from leftover offsets.
                            mFrameItem1.setTranslationY(0);
                            mFrameItem2.setTranslationY(0);
                            mFrameItem3.setTranslationY(0);
                            mFrameItem4.setTranslationY(0);
                            mFrameItem5.setTranslationY(0);
                            mFrameItem6.setTranslationY(0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    moveAnim.start();
                }
            } else {
                // Without animation the four-item layout is applied directly; slots 3 to 6 keep
                // whatever visibility they already had.
                mFrameItem1.setVisibility(GONE);
                mFrameItem2.setVisibility(GONE);
            }
        } else if (mDatas.size() == 5) {
            // Five items: slot 2 becomes the top slot with bottom4, slot 3 goes back to bottom5,
            // and slot 1 is hidden below.
            if (mCardSkinBean != null) {
                mFrameItem2.setBackgroundResource(CardUtil.getResIdByName(mContext,
                        mCardSkinBean.getMRelCard_bg_bottom4()));
                mFrameItem3.setBackgroundResource(CardUtil.getResIdByName(mContext,
                        mCardSkinBean.getMRelCard_bg_bottom5()));
            } else {
                mFrameItem2.setBackgroundResource(R.drawable.bg_camera_item_bottom4);
                mFrameItem3.setBackgroundResource(R.drawable.bg_camera_item_bottom5);
            }
            if (isAnim) {
                // An add going from four items to five. Slot 2 reappears at full alpha, and slot
                // 6, already relabelled by setItemData with the last function, grows from nothing
                // to full size.
                if (changeType == 1) {
                    mFrameItem1.setVisibility(GONE);
                    mFrameItem2.setVisibility(VISIBLE);
                    mFrameItem2.setAlpha(1);
                    ValueAnimator addAnim = ValueAnimator.ofFloat(0, 1);
                    addAnim.setDuration(500);
                    addAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
                    addAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            // Only slot 6 animates; slot 2's content also changed in setItemData
                            // but appears without a transition.
                            resetView(mFrameItem6, value);
                        }
                    });
                    addAnim.start();
                } else if (changeType == 2) {
                    ValueAnimator removeAnim = ValueAnimator.ofFloat(1f, 0);
                    removeAnim.setDuration(500);
                    removeAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
                    removeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            if (fromPos == 0) {
                                resetView(mFrameItem1, value);
                            } else if (fromPos == 1) {
                                resetView(mFrameItem2, value);
                            } else if (fromPos == 2) {
                                resetView(mFrameItem3, value);
                            } else if (fromPos == 3) {
                                resetView(mFrameItem4, value);
                            } else if (fromPos == 4) {
                                resetView(mFrameItem5, value);
                            } else if (fromPos == 5) {
                                resetView(mFrameItem6, value);
                            }
                        }
                    });
                    removeAnim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Ends in the five-item layout: slot 1 hidden, slot 2 shown, and every
                            // slot restored to full size with zero translation.
                            mFrameItem1.setVisibility(GONE);
                            mFrameItem2.setVisibility(VISIBLE);
                            resetView(mFrameItem1, 1);
                            resetView(mFrameItem2, 1);
                            resetView(mFrameItem3, 1);
                            resetView(mFrameItem4, 1);
                            resetView(mFrameItem5, 1);
                            resetView(mFrameItem6, 1);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    removeAnim.start();
                } else if (changeType == 3) {
                    ValueAnimator moveAnim = ValueAnimator.ofFloat(0, 1);
                    moveAnim.setDuration(500);
                    moveAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
                    moveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            if (fromPos == 0) {
                                // From position 0 the moved slot is mFrameItem2, and each higher
                                // toPos lifts one more slot below it, up to slots 3 to 6 for toPos
                                // 4.
                                mFrameItem2.setTranslationY((toPos - fromPos) * offset * value);
                                if (toPos == 1) {
                                    mFrameItem3.setTranslationY(-offset * value);
                                } else if (toPos == 2) {
                                    mFrameItem3.setTranslationY(-offset * value);
                                    mFrameItem4.setTranslationY(-offset * value);
                                } else if (toPos == 3) {
                                    mFrameItem3.setTranslationY(-offset * value);
                                    mFrameItem4.setTranslationY(-offset * value);
                                    mFrameItem5.setTranslationY(-offset * value);
                                } else if (toPos == 4) {
                                    mFrameItem3.setTranslationY(-offset * value);
                                    mFrameItem4.setTranslationY(-offset * value);
                                    mFrameItem5.setTranslationY(-offset * value);
                                    mFrameItem6.setTranslationY(-offset * value);
                                }
                            } else if (fromPos == 1) {
                                mFrameItem3.setTranslationY((toPos - fromPos) * offset * value);
                                if (toPos == 0) {
                                    mFrameItem2.setTranslationY(offset * value);
                                } else if (toPos == 2) {
                                    mFrameItem4.setTranslationY(-offset * value);
                                } else if (toPos == 3) {
                                    mFrameItem4.setTranslationY(-offset * value);
                                    mFrameItem5.setTranslationY(-offset * value);
                                } else if (toPos == 4) {
                                    mFrameItem4.setTranslationY(-offset * value);
                                    mFrameItem5.setTranslationY(-offset * value);
                                    mFrameItem6.setTranslationY(-offset * value);
                                }
                            } else if (fromPos == 2) {
                                mFrameItem4.setTranslationY((toPos - fromPos) * offset * value);
                                if (toPos == 0) {
                                    mFrameItem2.setTranslationY(offset * value);
                                    mFrameItem3.setTranslationY(offset * value);
                                } else if (toPos == 1) {
                                    mFrameItem3.setTranslationY(offset * value);
                                } else if (toPos == 3) {
                                    mFrameItem5.setTranslationY(-offset * value);
                                } else if (toPos == 4) {
                                    mFrameItem5.setTranslationY(-offset * value);
                                    mFrameItem6.setTranslationY(-offset * value);
                                }
                            } else if (fromPos == 3) {
                                // From position 3, mFrameItem5 moves. Upward targets drop the
                                // slots between, e.g. toPos 0 drops slots 2 to 4; toPos 4 lifts
                                // only slot 6.
                                mFrameItem5.setTranslationY((toPos - fromPos) * offset * value);
                                if (toPos == 0) {
                                    mFrameItem2.setTranslationY(offset * value);
                                    mFrameItem3.setTranslationY(offset * value);
                                    mFrameItem4.setTranslationY(offset * value);
                                } else if (toPos == 1) {
                                    mFrameItem3.setTranslationY(offset * value);
                                    mFrameItem4.setTranslationY(offset * value);
                                } else if (toPos == 2) {
                                    mFrameItem4.setTranslationY(offset * value);
                                } else if (toPos == 4) {
                                    mFrameItem6.setTranslationY(-offset * value);
                                }
                            } else if (fromPos == 4) {
                                // From the last of five positions, mFrameItem6 travels (toPos - 4)
                                // rows, e.g. up four rows for toPos 0.
                                mFrameItem6.setTranslationY((toPos - fromPos) * offset * value);
                                if (toPos == 0) {
                                    mFrameItem2.setTranslationY(offset * value);
                                    mFrameItem3.setTranslationY(offset * value);
                                    mFrameItem4.setTranslationY(offset * value);
                                } else if (toPos == 1) {
                                    mFrameItem3.setTranslationY(offset * value);
                                    mFrameItem4.setTranslationY(offset * value);
                                } else if (toPos == 2) {
                                    mFrameItem4.setTranslationY(offset * value);
                                }
                                // mFrameItem5 always lies between the last position and any
                                // target, so it drops one row in every case.
                                mFrameItem5.setTranslationY(offset * value);
                            }
                        }
                    });
                    moveAnim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mFrameItem1.setTranslationY(0);
                            mFrameItem2.setTranslationY(0);
                            mFrameItem3.setTranslationY(0);
                            mFrameItem4.setTranslationY(0);
                            mFrameItem5.setTranslationY(0);
                            mFrameItem6.setTranslationY(0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    moveAnim.start();
                }
            } else {
                // Without animation the five-item visibility is applied directly.
                mFrameItem1.setVisibility(GONE);
                mFrameItem2.setVisibility(VISIBLE);
            }
        } else if (mDatas.size() == 6) {
            // Six items: both top slots are shown, and alpha and scale go back to 1, which undoes
            // any shrink a remove animation left on them.
            mFrameItem1.setVisibility(VISIBLE);
            mFrameItem2.setVisibility(VISIBLE);
            resetView(mFrameItem1, 1);
            resetView(mFrameItem2, 1);
            // Slot 1 becomes the top slot with bottom4; slots 2 and 3 take the middle bottom5
            // background.
            if (mCardSkinBean != null) {
                mFrameItem1.setBackgroundResource(CardUtil.getResIdByName(mContext,
                        mCardSkinBean.getMRelCard_bg_bottom4()));
                mFrameItem2.setBackgroundResource(CardUtil.getResIdByName(mContext,
                        mCardSkinBean.getMRelCard_bg_bottom5()));
                mFrameItem3.setBackgroundResource(CardUtil.getResIdByName(mContext,
                        mCardSkinBean.getMRelCard_bg_bottom5()));
            } else {
                mFrameItem1.setBackgroundResource(R.drawable.bg_camera_item_bottom4);
                mFrameItem2.setBackgroundResource(R.drawable.bg_camera_item_bottom5);
                mFrameItem3.setBackgroundResource(R.drawable.bg_camera_item_bottom5);
            }
            if (isAnim) {
                // An add going from five items to six animates only slot 6, like the five-item
                // add; slots 1 and 2 were already made visible above.
                if (changeType == 1) {
                    ValueAnimator addAnim = ValueAnimator.ofFloat(0, 1);
                    addAnim.setDuration(500);
                    addAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
                    addAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            resetView(mFrameItem6, value);
                        }
                    });
                    addAnim.start();
                } else if (changeType == 3) {
                    ValueAnimator moveAnim = ValueAnimator.ofFloat(0, 1);
                    moveAnim.setDuration(500);
                    moveAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
                    moveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            if (fromPos == 0) {
                                // From position 0, mFrameItem1 travels toPos rows down, and each
                                // slot from 2 up to toPos + 1 lifts one row.
                                mFrameItem1.setTranslationY((toPos - fromPos) * offset * value);
                                if (toPos == 1) {
                                    mFrameItem2.setTranslationY(-offset * value);
                                } else if (toPos == 2) {
                                    mFrameItem2.setTranslationY(-offset * value);
                                    mFrameItem3.setTranslationY(-offset * value);
                                } else if (toPos == 3) {
                                    mFrameItem2.setTranslationY(-offset * value);
                                    mFrameItem3.setTranslationY(-offset * value);
                                    mFrameItem4.setTranslationY(-offset * value);
                                } else if (toPos == 4) {
                                    mFrameItem2.setTranslationY(-offset * value);
                                    mFrameItem3.setTranslationY(-offset * value);
                                    mFrameItem4.setTranslationY(-offset * value);
                                    mFrameItem5.setTranslationY(-offset * value);
                                } else if (toPos == 5) {
                                    mFrameItem2.setTranslationY(-offset * value);
                                    mFrameItem3.setTranslationY(-offset * value);
                                    mFrameItem4.setTranslationY(-offset * value);
                                    mFrameItem5.setTranslationY(-offset * value);
                                    mFrameItem6.setTranslationY(-offset * value);
                                }
                            } else if (fromPos == 1) {
                                mFrameItem2.setTranslationY((toPos - fromPos) * offset * value);
                                if (toPos == 0) {
                                    mFrameItem1.setTranslationY(offset * value);
                                } else if (toPos == 2) {
                                    mFrameItem3.setTranslationY(-offset * value);
                                } else if (toPos == 3) {
                                    mFrameItem3.setTranslationY(-offset * value);
                                    mFrameItem4.setTranslationY(-offset * value);
                                } else if (toPos == 4) {
                                    mFrameItem3.setTranslationY(-offset * value);
                                    mFrameItem4.setTranslationY(-offset * value);
                                    mFrameItem5.setTranslationY(-offset * value);
                                } else if (toPos == 5) {
                                    mFrameItem3.setTranslationY(-offset * value);
                                    mFrameItem4.setTranslationY(-offset * value);
                                    mFrameItem5.setTranslationY(-offset * value);
                                    mFrameItem6.setTranslationY(-offset * value);
                                }
                            } else if (fromPos == 2) {
                                mFrameItem3.setTranslationY((toPos - fromPos) * offset * value);
                                if (toPos == 0) {
                                    mFrameItem1.setTranslationY(offset * value);
                                    mFrameItem2.setTranslationY(offset * value);
                                } else if (toPos == 1) {
                                    mFrameItem2.setTranslationY(offset * value);
                                }
                                // Upward and downward neighbours are handled by two separate
                                // checks; for a given toPos only one of them can match.
                                if (toPos == 3) {
                                    mFrameItem4.setTranslationY(-offset * value);
                                } else if (toPos == 4) {
                                    mFrameItem4.setTranslationY(-offset * value);
                                    mFrameItem5.setTranslationY(-offset * value);
                                } else if (toPos == 5) {
                                    mFrameItem4.setTranslationY(-offset * value);
                                    mFrameItem5.setTranslationY(-offset * value);
                                    mFrameItem6.setTranslationY(-offset * value);
                                }
                            } else if (fromPos == 3) {
                                mFrameItem4.setTranslationY((toPos - fromPos) * offset * value);
                                if (toPos == 0) {
                                    mFrameItem1.setTranslationY(offset * value);
                                    mFrameItem2.setTranslationY(offset * value);
                                    mFrameItem3.setTranslationY(offset * value);
                                } else if (toPos == 1) {
                                    mFrameItem2.setTranslationY(offset * value);
                                    mFrameItem3.setTranslationY(offset * value);
                                } else if (toPos == 2) {
                                    mFrameItem3.setTranslationY(offset * value);
                                }
                                if (toPos == 4) {
                                    mFrameItem5.setTranslationY(-offset * value);
                                } else if (toPos == 5) {
                                    mFrameItem5.setTranslationY(-offset * value);
                                    mFrameItem6.setTranslationY(-offset * value);
                                }
                            } else if (fromPos == 4) {
                                // From position 4, mFrameItem5 moves. Targets above drop every
                                // slot between, e.g. toPos 1 drops slots 2 to 4; toPos 5 lifts
                                // only slot 6.
                                mFrameItem5.setTranslationY((toPos - fromPos) * offset * value);
                                if (toPos == 0) {
                                    mFrameItem1.setTranslationY(offset * value);
                                    mFrameItem2.setTranslationY(offset * value);
                                    mFrameItem3.setTranslationY(offset * value);
                                    mFrameItem4.setTranslationY(offset * value);
                                } else if (toPos == 1) {
                                    mFrameItem2.setTranslationY(offset * value);
                                    mFrameItem3.setTranslationY(offset * value);
                                    mFrameItem4.setTranslationY(offset * value);
                                } else if (toPos == 2) {
                                    mFrameItem3.setTranslationY(offset * value);
                                    mFrameItem4.setTranslationY(offset * value);
                                } else if (toPos == 3) {
                                    mFrameItem4.setTranslationY(offset * value);
                                }
                                if (toPos == 5) {
                                    mFrameItem6.setTranslationY(-offset * value);
                                }
                            } else if (fromPos == 5) {
                                // From the last of six positions every target is above. For toPos
                                // 0, mFrameItem6 rises five rows while the four listed slots and
                                // mFrameItem5 drop one row each.
                                mFrameItem6.setTranslationY((toPos - fromPos) * offset * value);
                                if (toPos == 0) {
                                    mFrameItem1.setTranslationY(offset * value);
                                    mFrameItem2.setTranslationY(offset * value);
                                    mFrameItem3.setTranslationY(offset * value);
                                    mFrameItem4.setTranslationY(offset * value);
                                } else if (toPos == 1) {
                                    mFrameItem2.setTranslationY(offset * value);
                                    mFrameItem3.setTranslationY(offset * value);
                                    mFrameItem4.setTranslationY(offset * value);
                                } else if (toPos == 2) {
                                    mFrameItem3.setTranslationY(offset * value);
                                    mFrameItem4.setTranslationY(offset * value);
                                } else if (toPos == 3) {
                                    mFrameItem4.setTranslationY(offset * value);
                                }
                                // mFrameItem5 always lies between the last position and any
                                // target, so it drops one row for every toPos.
                                mFrameItem5.setTranslationY(offset * value);
                            }
                        }
                    });
                    moveAnim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Offsets are cleared before the relabel so the slots sit in their
                            // layout places again.
                            mFrameItem1.setTranslationY(0);
                            mFrameItem2.setTranslationY(0);
                            mFrameItem3.setTranslationY(0);
                            mFrameItem4.setTranslationY(0);
                            mFrameItem5.setTranslationY(0);
                            mFrameItem6.setTranslationY(0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    moveAnim.start();
                }
            } else {
                mFrameItem1.setVisibility(VISIBLE);
                mFrameItem2.setVisibility(VISIBLE);
            }
        }

        // Removes and moves relabel only when this extra animator ends. It lasts the same 500 ms
        // as the row animations, so texts and icons change once the rows have settled.
        if (isAnim && (changeType == 2
                || changeType == 3)) {
            ValueAnimator moveAnimBg = ValueAnimator.ofFloat(0, 1);
            moveAnimBg.setDuration(500);
            moveAnimBg.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
            moveAnimBg.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // setItemData rewrites every visible slot from the new mDatas, which already
                    // holds the post-change order.
                    setItemData();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            moveAnimBg.start();
        }
        // Without animation the slots are filled at once. Counts outside 4 to 6 match none of the
        // branches above, so only slot contents change, not visibility or backgrounds.
        if (!isAnim) {
            setItemData();
        }

    }


    /**
     * Fills the items bottom-up: the last function goes into item 6.
     */
    private void setItemData() {
        // With more than six functions, indices below size - 6 match no branch and are not shown.
        // For example, eight functions put index 7 in slot 6 and index 2 in slot 1, skipping
        // indices 0 and 1.
        for (int i = mDatas.size() - 1; i >= 0; i--) {
            // All six branches are identical apart from their slot: index size - k goes into slot
            // 7 - k.
            if (i == mDatas.size() - 1) {
                setTvItemText(mTvItem6, mDatas.get(i).getNameResId());
                // take_photo uses the fixed ic_take_photo_x60 icon when any of CardUtil's
                // isX60Project, isX70Project, isX80Project or isPD2178Project checks holds. In
                // every other case, including every other function type, the icon is resolved by
                // its resource name.
                if (TextUtils.equals("take_photo", mDatas.get(i).getType())) {
                    if (!CardUtil.isX60Project() && !CardUtil.isX70Project() && !CardUtil.isX80Project()
                            && !CardUtil.isPD2178Project()) {
                        mImgIcon6.setImageResource(CardUtil.getResIdByName(mContext, mDatas.get(i).getIconResId()));
                    } else {
                        mImgIcon6.setImageResource(R.drawable.ic_take_photo_x60);
                    }
                } else {
                    mImgIcon6.setImageResource(CardUtil.getResIdByName(mContext, mDatas.get(i).getIconResId()));
                }
            } else if (i == mDatas.size() - 2) {
                // Second-to-last function, shown in slot 5; the same take_photo rule applies.
                setTvItemText(mTvItem5, mDatas.get(i).getNameResId());
                if (TextUtils.equals("take_photo", mDatas.get(i).getType())) {
                    if (!CardUtil.isX60Project() && !CardUtil.isX70Project() && !CardUtil.isX80Project()
                            && !CardUtil.isPD2178Project()) {
                        mImgIcon5.setImageResource(CardUtil.getResIdByName(mContext, mDatas.get(i).getIconResId()));
                    } else {
                        mImgIcon5.setImageResource(R.drawable.ic_take_photo_x60);
                    }
                } else {
                    mImgIcon5.setImageResource(CardUtil.getResIdByName(mContext, mDatas.get(i).getIconResId()));
                }
            } else if (i == mDatas.size() - 3) {
                // Third-to-last function, slot 4.
                setTvItemText(mTvItem4, mDatas.get(i).getNameResId());
                if (TextUtils.equals("take_photo", mDatas.get(i).getType())) {
                    if (!CardUtil.isX60Project() && !CardUtil.isX70Project() && !CardUtil.isX80Project()
                            && !CardUtil.isPD2178Project()) {
                        mImgIcon4.setImageResource(CardUtil.getResIdByName(mContext, mDatas.get(i).getIconResId()));
                    } else {
                        mImgIcon4.setImageResource(R.drawable.ic_take_photo_x60);
                    }
                } else {
                    mImgIcon4.setImageResource(CardUtil.getResIdByName(mContext, mDatas.get(i).getIconResId()));
                }
            } else if (i == mDatas.size() - 4) {
                // Fourth-to-last function, slot 3, the top slot when only four items are shown.
                setTvItemText(mTvItem3, mDatas.get(i).getNameResId());
                if (TextUtils.equals("take_photo", mDatas.get(i).getType())) {
                    if (!CardUtil.isX60Project() && !CardUtil.isX70Project() && !CardUtil.isX80Project()
                            && !CardUtil.isPD2178Project()) {
                        mImgIcon3.setImageResource(CardUtil.getResIdByName(mContext, mDatas.get(i).getIconResId()));
                    } else {
                        mImgIcon3.setImageResource(R.drawable.ic_take_photo_x60);
                    }
                } else {
                    mImgIcon3.setImageResource(CardUtil.getResIdByName(mContext, mDatas.get(i).getIconResId()));
                }
            } else if (i == mDatas.size() - 5) {
                // Fifth-to-last function, slot 2; it is reached only with five or more items.
                setTvItemText(mTvItem2, mDatas.get(i).getNameResId());
                if (TextUtils.equals("take_photo", mDatas.get(i).getType())) {
                    if (!CardUtil.isX60Project() && !CardUtil.isX70Project() && !CardUtil.isX80Project()
                            && !CardUtil.isPD2178Project()) {
                        mImgIcon2.setImageResource(CardUtil.getResIdByName(mContext, mDatas.get(i).getIconResId()));
                    } else {
                        mImgIcon2.setImageResource(R.drawable.ic_take_photo_x60);
                    }
                } else {
                    mImgIcon2.setImageResource(CardUtil.getResIdByName(mContext, mDatas.get(i).getIconResId()));
                }
            } else if (i == mDatas.size() - 6) {
                // Sixth-to-last function, slot 1; it is reached only with six or more items.
                setTvItemText(mTvItem1, mDatas.get(i).getNameResId());
                if (TextUtils.equals("take_photo", mDatas.get(i).getType())) {
                    if (!CardUtil.isX60Project() && !CardUtil.isX70Project() && !CardUtil.isX80Project()
                            && !CardUtil.isPD2178Project()) {
                        mImgIcon1.setImageResource(CardUtil.getResIdByName(mContext, mDatas.get(i).getIconResId()));
                    } else {
                        mImgIcon1.setImageResource(R.drawable.ic_take_photo_x60);
                    }
                } else {
                    mImgIcon1.setImageResource(CardUtil.getResIdByName(mContext, mDatas.get(i).getIconResId()));
                }
            }
        }
    }

    /**
     * Resolves a label by resource name and switches three names to alternative strings chosen
     * through CardUtil. The setters build the spoken description from the base names, so it can
     * differ from these labels.
     */
    private void setTvItemText(TextView tvItem, String itemStrName) {
        // short_video: flag "1" picks short_video_change, "2" picks short_video_change_new, and
        // any other value, including null, keeps the base string.
        if (TextUtils.equals(itemStrName, "short_video")) {
            String shortVideoName = CardUtil.getShortVideoNameChanged(mContext);
            if (TextUtils.equals(shortVideoName, "1")) {
                tvItem.setText(CardUtil.getStringByResName(mContext, itemStrName + "_change"));
            } else if (TextUtils.equals(shortVideoName, "2")) {
                tvItem.setText(CardUtil.getStringByResName(mContext, itemStrName + "_change_new"));
            } else {
                tvItem.setText(CardUtil.getStringByResName(mContext, itemStrName));
            }
        } else if (TextUtils.equals(itemStrName, "document_correction")) {
            // document_correction has only the "1" variant, document_correction_change.
            String documentCorrectionName = CardUtil.getDocumentCorrectionNameChanged(mContext);
            if (TextUtils.equals(documentCorrectionName, "1")) {
                tvItem.setText(CardUtil.getStringByResName(mContext, itemStrName + "_change"));
            } else {
                tvItem.setText(CardUtil.getStringByResName(mContext, itemStrName));
            }
        } else if (TextUtils.equals(itemStrName, "motion_capture")) {
            // motion_capture: isRom14Project is checked first and picks a fixed string resource;
            // isRom13_5Project picks the "_change" name; otherwise the base name is used.
            if (CardUtil.isRom14Project()) {
                tvItem.setText(R.string.motion_capture_new);
            } else if (CardUtil.isRom13_5Project()) {
                tvItem.setText(CardUtil.getStringByResName(mContext, itemStrName + "_change"));
            } else {
                tvItem.setText(CardUtil.getStringByResName(mContext, itemStrName));
            }
        } else {
            tvItem.setText(CardUtil.getStringByResName(mContext, itemStrName));
        }
    }

    /**
     * reset view.
     * @param view - view.
     * @param value - value.
     */
    public void resetView(View view, float value) {
        // Alpha and both scales follow one value, so 0 makes the view invisible and collapsed
        // about its pivot. Translation is cleared only at exactly 1, so a call with 1 doubles as a
        // full reset after a move or a fade.
        view.setAlpha(value);
        view.setScaleY(value);
        view.setScaleX(value);
        if (value == 1) {
            view.setTranslationY(0);
        }
    }

    /**
     * refresh function data.
     * @param context - context.
     * @param cardBean - card bean.
     * @param changeType - change type.
     * @param fromPos - from position.
     * @param toPos - to position.
     */
    public void refreshFuncDatas(Context context, CardSetBean.CardBean cardBean, int changeType, int fromPos,
                                 int toPos) {
        // Filters the bean like the setters but neither rebuilds the description nor binds views.
        // setInitData or setRefreshData must already have bound them with a non-empty list, or the
        // slot fields are still null here.
        LogUtil.d(TAG, "refreshFuncDatas changeTpe=" + changeType + ",fromPos=" + fromPos + ",toPos=" + toPos);
        this.mContext = context;
        this.mDatas.clear();
        for (int i = 0; i < cardBean.getFunctions().size(); i++) {
            if (cardBean.getFunctions().get(i).isEnable() && cardBean.getFunctions().get(i).isSupport()) {
                mDatas.add(cardBean.getFunctions().get(i));
            }
        }
        // An empty result skips the animation and leaves the previous slots on screen, while
        // mDatas is already empty.
        if (mDatas != null && mDatas.size() != 0) {
            setItemDataWithAnim(true, changeType, fromPos, toPos);
        }
    }

    private void applySkin() {
        // The bundled default background and its skin are used only when SkinManager holds no
        // camera drawable and the card did not come from the card set.
        if (SkinManager.INSTANCE.getMCameraCardBgDrawable() == null && !mIsFromCardSet) {
            mImgSkin.setBackground(mContext.getDrawable(R.drawable.bg_camera_card01));
            mCardSkinBean = CardUtil.getCardSkinBeanData(mContext, "bg_camera_card01");
        } else {
            // In this branch SkinManager's drawable is used even when it is null, which can happen
            // when mIsFromCardSet is true; setBackground(null) then removes the background.
            mImgSkin.setBackground(SkinManager.INSTANCE.getMCameraCardBgDrawable());
            // A missing "camera" entry falls back to the default skin, so mCardSkinBean is always
            // set after this method runs.
            if (SkinManager.INSTANCE.getMCurrentCardSkinBeanMap().get("camera") == null) {
                LogUtil.e(TAG, "applySkin cardSkinBean is null");
                mCardSkinBean = CardUtil.getCardSkinBeanData(mContext, "bg_camera_card01");
            } else {
                mCardSkinBean = SkinManager.INSTANCE.getMCurrentCardSkinBeanMap().get("camera");
            }
        }
        // A skin change through updateCurrentSkin applies the fixed per-slot mapping of
        // setSkinDataToCard without the per-count bottom4 adjustment of setItemDataWithAnim.
        setSkinDataToCard();
    }

    /**
     * No action; this view reacts only to updateCurrentSkin.
     */
    @Override
    public void updateSkinList() {

    }

    /**
     * update current skin.
     */
    @Override
    public void updateCurrentSkin() {
        // Before init has run the views are unbound, so a skin change here is ignored; the next
        // setInitData applies the current skin.
        if (mInitViews) {
            applySkin();
        }
    }
}
