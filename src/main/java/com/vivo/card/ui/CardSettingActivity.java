/*
 * Top-level card settings screen hosting CardSettingsPreferenceFragment under a toolbar. onCreate
 * reads whether the launch came from a card, reports the exposure with that source, and registers
 * a receiver that closes the screen on a custom close broadcast. onResume reformats the settings
 * data when the dual-instance state of a fixed package has changed since the last check. onDestroy
 * releases the skin and theme singletons and, except on fold devices, ends the whole process.
 * startFromCard launches this screen with the from-card flag unless a settings screen is already
 * on top.
 */
package com.vivo.card.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.SettingsActivityHelper;
import com.vivo.card.common.AppGlobals;
import com.vivo.card.skin.controller.SkinManager;
import com.vivo.card.skin.theme.ThemeServiceDelegate;
import com.vivo.card.utils.CardDataReportUtils;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.ColorManagerUtilsKt;
import com.vivo.card.utils.DeviceStateUtils;
import com.vivo.card.utils.DualInstanceUtils;
import com.vivo.card.utils.LogUtil;
import com.vivo.supercard.R;

public class CardSettingActivity extends BaseActivity {

    public static final String TAG = "CardSettingActivity";
    private RelativeLayout mSettingsActivityContainer;
    private CardSettingsPreferenceFragment mCurrentFragment;
    /**
     * Receiver that finishes this activity. It is unregistered in onDestroy.
     */
    private FinishBroadCastReceive broadCastReceive;

    private boolean mFromCard = false;

    /**
     * Last seen dual-instance state. It starts false, so the first onResume reformats data if a
     * dual instance already exists.
     */
    private boolean mDoubleInstanceExist = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ColorManagerUtilsKt.setWideColorGamut(this);
        setContentView(R.layout.activity_card_setting);

        VBlurUtils.setGlobalViewBlurEnabled(true);
        VToolbar toolbar = findViewById(R.id.bbk_title);
        setMVToolbar(toolbar);
        showVToolBackButton();
        setToolbarTitle(getString(R.string.card));
        setMNestedScrollLayout(findViewById(R.id.nested_layout));
        // The fragment is declared in the layout, so it is looked up by id after setContentView.
        mCurrentFragment = (CardSettingsPreferenceFragment) getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
        parseIntentExtra(getIntent());
        broadCastReceive = new FinishBroadCastReceive();
        registerReceiver(broadCastReceive, new IntentFilter("intent.action.close_card_setting_activity"), Context.RECEIVER_EXPORTED);
        // Exposure source: 1 when launched from a card, 2 otherwise.
        int startFrom = mFromCard ? 1 : 2;
        CardDataReportUtils.reportCardSettingExpose(startFrom);
        mSettingsActivityContainer = findViewById(R.id.settings_activity_container);
        SettingsActivityHelper.setNavigationBarColor(this);
        if (DeviceStateUtils.isNavigationBar(this)) {
            SettingsActivityHelper.setupEdgeToEdge(this);
        }
        // Without a global theme the plain navigation-bar overload runs before the variant with 0.
        if (!VGlobalThemeUtils.isApplyGlobalTheme(this)) {
            SettingsActivityHelper.setNavigationBar(this);
        }
        SettingsActivityHelper.setNavigationBar(this,0);
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentFragment.onScrollToTop();
            }
        });
        // The divider under the title shows only when the fragment's list is not scrolled to the
        // top.
        if (mCurrentFragment != null) {
            mCurrentFragment.setScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    toolbar.setTitleDividerVisibility(recyclerView.canScrollVertically(-1));
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
        // Compares the stored state with a fresh query. A change triggers one reformat of the
        // settings data and updates the stored state.
        if (mDoubleInstanceExist != DualInstanceUtils.isDualInstanceExist(CardSettingActivity.this, "com.tencent.mm")) {
            LogUtil.d(TAG, "mDoubleInstanceExist changed to format data");
            mDoubleInstanceExist = DualInstanceUtils.isDualInstanceExist(CardSettingActivity.this, "com.tencent.mm");
            CardUtil.formatCardSettingData(CardSettingActivity.this);
        }
    }

    @Override
    public void refreshAdapterData() {
        // Fold-state and fillet changes re-evaluate which preferences are visible.
        mCurrentFragment.updateAllPreferenceVisibility();
    }

    private void parseIntentExtra(Intent intent) {
        // A missing intent and a missing extra both mean the launch did not come from a card.
        if (intent != null) {
            mFromCard = intent.getBooleanExtra("from_card", false);
        } else {
            mFromCard = false;
        }
        LogUtil.d(TAG, "parseIntentExtra, mFromCard=" + mFromCard);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        try {
            // An unregistration failure is logged rather than thrown.
            unregisterReceiver(broadCastReceive);
        } catch (Exception e) {
            LogUtil.w(TAG, "onDestroy unregisterReceiver err:" + e);
        }
        // Releases the shared skin and theme state before the process may be ended below.
        SkinManager.INSTANCE.release();
        ThemeServiceDelegate.INSTANCE.release(this);
        if (!CardUtil.isNexFoldDevice()) {//折叠屏不杀进程
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * An inner class, so finish() acts on the enclosing activity.
     */
    class FinishBroadCastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i(TAG, "onReceive finish self");
            finish();
        }
    }

    /**
     * 拉起自己，如果自己已经在顶层，则不拉起
     */
    public static void startFromCard(Context context) {
        String topActivityName = AppGlobals.getCurrentTopActivityName();
        // Either settings screen on top counts, so a card tap while editing does not stack another
        // settings screen.
        if (TextUtils.equals(CardSettingActivity.class.getName(), topActivityName)
                || TextUtils.equals(CardEditActivity.class.getName(), topActivityName)) {
            return;
        }
        Intent intent = new Intent(context, CardSettingActivity.class);
        intent.putExtra("from_card", true);
        // NEW_TASK allows starting from a non-activity context. CLEAR_TOP brings an existing
        // instance forward and drops the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
