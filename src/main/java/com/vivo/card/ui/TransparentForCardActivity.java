/*
 * Dispatches a launch intent for the card feature to one of several actions, driven by a host that
 * calls onCreate with the intent and a context. onCreate stops early when the crash handler
 * reports a looping crash or when a fold-device flip request is handled. Otherwise
 * dealNextStepEvent picks a path: a keyguard-originated launch posts a CardSlideEventFromSystemUi,
 * the SearchResult action opens either the card editor or the card settings screen, and any other
 * intent posts a slide or switch event after a delay. mIntent and mContext are set in onCreate and
 * read by every later method, so onCreate must run first.
 */
package com.vivo.card.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.card.CardPerfContext;
import com.vivo.card.event.CardSlideAutoEvent;
import com.vivo.card.event.CardSlideEventFromSystemUi;
import com.vivo.card.event.OpenCardSwitchEvent;
import com.vivo.card.model.CardSetBean;
import com.vivo.card.switcher.SwitcherUtil;
import com.vivo.card.utils.CardPrefManager;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.LogUtil;
import com.vivo.crash.CrashHandler;
import com.vivo.crash.PluginCrashHandlerComponent;

import org.greenrobot.eventbus.EventBus;

public class TransparentForCardActivity {
    public static final String TAG = "TransparentForCardActivity";
    public static final String SUPER_CARD_FROM_SYSTEM_UI = "com.vivo.keyguard";
    public static final String SUPER_PACKAGE_NAME = "packagename";
    public static final String SUPER_START_TYPE = "starttype";
    public static final String SUPER_CARD_OPEN_TYPE = "open_type";
    public static final String SUPER_START_OPEN_TYPE = "opentype";
    public static final String SUPER_CARD_OPEN_TYPE_CAMERA_CARD = "camera";
    public static final String SUPER_CARD_OPEN_TYPE_PAY_CARD = "pay";
    private Intent mIntent;
    private Context mContext;

    public static final String SUPER_CARD_ACTION = "com.vivo.card.ui.SearchResult";
    private String mPackage = "";
    public static final String KEY_FROM_FLIP_CARD = "from_flip_card";
    public static final String KEY_FUNCTION_TYPE = "function_type";

    protected void onCreate(Context activity, Context context, Intent intent) {
        LogUtil.d(TAG, "onCreate");
        mContext = context;
        mIntent = intent;
        // When the component's crash handler reports a looping crash, nothing is dispatched at
        // all, not even the flip handling below.
        CrashHandler crashHandler = PluginCrashHandlerComponent.INSTANCE.getCrashHandler("card_component");
        if (crashHandler != null && crashHandler.getMIsLoopingCrash()) {
            return;
        }

        //先处理是否是折叠屏端云翻转普通卡片
        if (dealFlipContinueIfNeed()) {
            LogUtil.d(TAG, "deal flip continue");
            return;
        }
        //再处理后续逻辑
        dealNextStepEvent();
    }

    private void dealNextStepEvent() {
        LogUtil.d(TAG, "getAction = " + mIntent.getAction());
        // This branch is matched by the packagename extra rather than the action, so it wins even
        // if the action is also SearchResult.
        if (TextUtils.equals(mIntent.getStringExtra(SUPER_PACKAGE_NAME), SUPER_CARD_FROM_SYSTEM_UI)) {
            LogUtil.i(TAG, "launch by com.vivo.keyguard");
            // A missing starttype extra becomes 0. Both extras are read into locals now, so the
            // delayed post below uses the values from this intent.
            int startType = mIntent.getIntExtra(SUPER_START_TYPE, 0);
            String openType = mIntent.getStringExtra(SUPER_START_OPEN_TYPE);
            CardThreadUtils.getMainHandler().postDelayed(() -> {
                EventBus.getDefault().post( new CardSlideEventFromSystemUi(startType, openType, true));
            }, 100);
        } else if (TextUtils.equals(mIntent.getAction(), SUPER_CARD_ACTION)) {
            String openType = mIntent.getStringExtra(SUPER_CARD_OPEN_TYPE);
            // Both the card feature and this specific card type must be enabled; if either check
            // fails, the user is sent to CardSettingActivity instead.
            if (CardUtil.isCardEnable(mContext) && isCardTypeEnable(openType)) {
                Intent intent = new Intent(mContext, CardEditActivity.class);
                intent.putExtra("mCardType", openType);
                // NEW_TASK is set because the start goes through a plain Context, which Android
                // requires to start a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                //超级卡片或该卡片未开启时跳转到设置页
                Intent intent = new Intent(mContext, CardSettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

        } else {
            // On a fold device that is currently unfolded, the slide path is skipped entirely,
            // including the counter update below.
            if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(mContext)) {
                LogUtil.i(TAG, "unFoldScreen not support reset screen slide!!");
                return;
            }
            if (!CardUtil.needSkipCardSlide(mContext, false)) {
                // The package extra may be null. TextUtils.isEmpty treats null and empty alike,
                // and both count as having no package here and in the events posted below.
                mPackage = mIntent.getStringExtra("package");
                LogUtil.i(TAG, "mPackage " + mPackage);
                if (TextUtils.isEmpty(mPackage)) {
                    //记录点亮屏幕上滑上滑唤起超卡的数量
                    int lightScreenOpenCardCount = CardPrefManager.getInt(CardPerfContext.getPerfContext(),
                            "key_black_screen_open_card_count", 0, "cardValues");
                    // This is a read-then-write increment of a stored counter, so a stored 4
                    // becomes 5. It counts only launches without a package.
                    CardPrefManager.putInt(CardPerfContext.getPerfContext(),
                            "key_black_screen_open_card_count", lightScreenOpenCardCount + 1, "cardValues");
                }
                if (CardUtil.isCardEnable(mContext)) {
                    // The lambda reads mPackage when it runs, not when it is posted. The delay is
                    // 1000 ms when isBlackScreenNeedDelayShowCard is true, otherwise 500 ms.
                    CardThreadUtils.getMainHandler().postDelayed(() -> {
                        EventBus.getDefault().post(
                                new CardSlideAutoEvent(true, TextUtils.isEmpty(mPackage))
                        );
                    }, CardUtil.isBlackScreenNeedDelayShowCard(mContext) ? 1000 : 500);
                } else {
                    // With the card feature off, an OpenCardSwitchEvent is posted after 300 ms
                    // instead, carrying the same no-package flag.
                    CardThreadUtils.getMainHandler().postDelayed(() -> EventBus.getDefault().post(
                            new OpenCardSwitchEvent(true, TextUtils.isEmpty(mPackage ))), 300);
                }
            }
        }
    }

    /**
     * Returns true, after opening the pay card scene, only when from_flip_card is true and
     * function_type is non-empty. A flip request with an empty type falls through to the normal
     * dispatch.
     */
    private boolean dealFlipContinueIfNeed() {
        if (mIntent != null && mIntent.getBooleanExtra(KEY_FROM_FLIP_CARD, false)) {
            String type = mIntent.getStringExtra(KEY_FUNCTION_TYPE);
            LogUtil.d(TAG, "dealFlipContinueIfNeed, functionType = " + type);
            if (!TextUtils.isEmpty(type)) {
                SwitcherUtil.openPayCardScene(mContext, type, false, 2);
                return true;
            }
        }
        return false;
    }

    /**
     * True only if the stored JSON lists an enabled card whose type equals cardType. Malformed JSON
     * throws from Gson and is not caught here.
     */
    public boolean isCardTypeEnable(String cardType) {
        String cardSetting = CardPrefManager.getString(CardPerfContext.getPerfContext(),
                "key_card_setting", "", "cardValues");
        CardSetBean bean = new Gson().fromJson(cardSetting, CardSetBean.class);
        // When the stored string yields no bean, formatCardSettingData is called and this check
        // reports false, which sends dealNextStepEvent to the settings screen.
        if (bean == null) {
            CardUtil.formatCardSettingData(mContext);
            return false;
        }
        // The loop stops at the first enabled card whose type matches. A matching but disabled
        // card does not count, so a later enabled entry of the same type can still return true.
        for (int i = 0; i < bean.getCards().size(); i++) {
            if (bean.getCards().get(i).isEnable() && TextUtils.equals(cardType, bean.getCards().get(i).getType())) {
                return true;
            }
        }
        return false;
    }
}
