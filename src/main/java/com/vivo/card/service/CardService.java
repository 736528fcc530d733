/*
 * Plugin entry point for the card service. onCreate sets up crash handling and checks for a
 * looping crash; only if none is found does it build a CardServiceImpl, which every other callback
 * forwards to. When the looping-crash path returns early, the implementation stays null. Each
 * forwarding method then does nothing, getBinder returns null and onStartCommand returns 0. A
 * preference flag, stored under the crash handler's preference name, lets looping-crash details be
 * saved once until a normal start clears it.
 */
package com.vivo.card.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.vivo.card.CardPerfContext;
import com.vivo.card.plugin_sdk.callback.CardServicePluginCallback;
import com.vivo.card.plugin_sdk.plugin.CardServicePlugin;
import com.vivo.card.utils.CardPrefManager;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.LogUtil;
import com.vivo.crash.CardCrashHandler;
import com.vivo.crash.PluginCrashHandlerComponent;
import com.vivo.crash.TestLoopingCrash;
import com.vivo.inforeference.VCodeHelper;

public class CardService implements CardServicePlugin {
    /**
     * Created in onCreate and registered under the key "card_component"; its preference name
     * scopes every flag this class reads and writes.
     */
    private CardCrashHandler mCardCrashHandler;
    /**
     * Stays null until onCreate passes the looping-crash check, which is why every delegating
     * method tests it for null first.
     */
    private CardServiceImpl mCardServiceImpl;

    public CardService() {
    }

    @Override
    public void onCreate(Context context, Context pluginContext) {
        CardPerfContext.setPerfContext(context);
        // The component becomes the process-wide default handler before the card handler is added
        // to it, so uncaught exceptions later in start-up go to the component.
        Thread.setDefaultUncaughtExceptionHandler(PluginCrashHandlerComponent.INSTANCE);
        mCardCrashHandler = new CardCrashHandler();
        PluginCrashHandlerComponent.INSTANCE.add("card_component", mCardCrashHandler);
        // Must run after the handler is built, because the preference name comes from it; false
        // means looping-crash info has not yet been saved.
        boolean uploadedEventInfo = CardPrefManager.getBoolean(CardPerfContext.getPerfContext(),
                "flag_uploaded_event_info", false, mCardCrashHandler.getMPerfName());
        // On a looping crash the handler is unregistered and the method returns before any
        // implementation exists; the flag is set to true before saving, so only the first such
        // start saves the info.
        if (mCardCrashHandler.getMIsLoopingCrash()) {
            PluginCrashHandlerComponent.INSTANCE.remove("card_component");
            LogUtil.i("CardService", "onCreate return because looping crash! uploadedEventInfo = "
                    + uploadedEventInfo);
            if (!uploadedEventInfo) {
                CardPrefManager.putBoolean(CardPerfContext.getPerfContext(),
                        "flag_uploaded_event_info", true, mCardCrashHandler.getMPerfName());
                saveLoopingCrashInfo();
            }
            return;
        } else if (uploadedEventInfo) {
            LogUtil.i("CardService", "clear uploadedEventInfo SP!");
            CardPrefManager.putBoolean(CardPerfContext.getPerfContext(),
                    "flag_uploaded_event_info", false, mCardCrashHandler.getMPerfName());
        }

        // Runs on the load thread pool, so it does not hold up the rest of onCreate.
        CardThreadUtils.getLoadThreadPool().execute(() -> TestLoopingCrash.testCardCrash());
        this.mCardServiceImpl = new CardServiceImpl();
        this.mCardServiceImpl.onCreate(context, pluginContext);
    }

    @Override
    public IBinder getBinder() {
        return null != this.mCardServiceImpl ? this.mCardServiceImpl.getBinder() : null;
    }


    @Override
    public void setPluginCallback(CardServicePluginCallback callback) {
        if (null != this.mCardServiceImpl) {
            this.mCardServiceImpl.setPluginCallback(callback);
        }
    }

    @Override
    public void onUnbind(Intent intent) {
        if (null != this.mCardServiceImpl) {
            this.mCardServiceImpl.onUnbind(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns 0 when the looping-crash path left no implementation.
        return null != this.mCardServiceImpl ? this.mCardServiceImpl.onStartCommand(intent, flags, startId) : 0;
    }

    @Override
    public void onGlobalStateChange(boolean totalMasterStatus, boolean appPoweredOnStatus, boolean appPoweredOnStatus_closeSpace, boolean appPoweredOnStatus_numberInquire) {
        if (null != this.mCardServiceImpl) {
            this.mCardServiceImpl.onGlobalStateChange(totalMasterStatus, appPoweredOnStatus, appPoweredOnStatus_closeSpace, appPoweredOnStatus_numberInquire);
        }
    }

    @Override
    public void setTopActivity(String packageName, String activityName) {
        if (null != this.mCardServiceImpl) {
            this.mCardServiceImpl.setTopActivity(packageName, activityName);
        }

    }

    @Override
    public void getCardTransferData(Bundle bundle) {
        if (null != this.mCardServiceImpl) {
            this.mCardServiceImpl.getCardTransferData(bundle);
        }
    }

    @Override
    public void restoreCardBackupData(Bundle bundle) {
        if (null != this.mCardServiceImpl) {
            this.mCardServiceImpl.restoreCardBackupData(bundle);
        }
    }

    @Override
    public void removeCard() {
        if (null != this.mCardServiceImpl) {
            this.mCardServiceImpl.removeCard();
        }
    }

    @Override
    public void handleForDataReport(Context context) {
        if (null != this.mCardServiceImpl) {
            this.mCardServiceImpl.handleForDataReport(context);
        }
    }

    @Override
    public void onDestroy() {
        if (null != this.mCardServiceImpl) {
            this.mCardServiceImpl.onDestroy();
        }
        // Runs whether or not an implementation was created.
        PluginCrashHandlerComponent.INSTANCE.remove("card_component");
    }

    /**
     * Does nothing before onCreate has built the crash handler; otherwise it reads the message
     * under "flag_crash_msg", with "default" when none is stored, and passes it to VCodeHelper
     * with the code "1".
     */
    public void saveLoopingCrashInfo() {
        if (mCardCrashHandler != null) {
            LogUtil.i("CardService", "saveLoopingCrashInfo");
            String errorInfo = CardPrefManager.getString(CardPerfContext.getPerfContext(),
                    "flag_crash_msg", "default", mCardCrashHandler.getMPerfName());
            VCodeHelper.get().saveLoopingCrashInfo("1", errorInfo);
        }
    }
}
