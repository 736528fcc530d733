/*
 * Shows a full-screen activity with transparent system bars that lives only while the card is
 * expanded. It finishes itself in onCreate, onResume and onPause whenever CardExpandStateHelper
 * reports not expanded. It also finishes when the main content is tapped or when the
 * close_white_backgroud_activity broadcast arrives. The receiver registered in onCreate is
 * released in onDestroy.
 */
package com.vivo.card.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.vivo.card.utils.CardExpandStateHelper;
import com.vivo.card.utils.LogUtil;
import com.vivo.supercard.R;

public class WhiteBackGroundActivity extends Activity {
    private String TAG = "WhiteBackGroundActivity";
    private LinearLayout mContent;
    private View mMainContent;
    private FinishBroadCastReceive broadCastReceive;

    class FinishBroadCastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i(TAG, "onReceive finish self");
            // The content background is set to color 0, fully transparent, before finishing.
            mContent.setBackgroundColor(0);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // initWindow must run before setContentView, since requestWindowFeature fails once content
        // has been set.
        initWindow();
        setContentView(R.layout.activity_white);
        // finish() only schedules the finish, so the rest of onCreate still runs, including
        // receiver registration, and onDestroy has a receiver to unregister.
        finishSelf();
        mContent = findViewById(R.id.ll_content);
        mMainContent = findViewById(R.id.main_content);
        mMainContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        broadCastReceive = new FinishBroadCastReceive();
        registerReceiver(broadCastReceive, new IntentFilter("intent.action.close_white_backgroud_activity"));
    }

    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.f;
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for the bar colors set below to apply.
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window pass to the windows behind it.
        params.flags |= (WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        int colorTransparent = getResources().getColor(R.color.color_transparent);
        getWindow().setNavigationBarColor(colorTransparent);
        getWindow().setStatusBarColor(colorTransparent);
    }

    private void finishSelf() {
        if (!CardExpandStateHelper.Companion.isExpand(this)) {
            LogUtil.i(TAG, "finish Self");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        finishSelf();
    }

    @Override
    protected void onPause() {
        // Zero enter and exit animations suppress the transition when the activity leaves the
        // foreground.
        overridePendingTransition(0, 0);
        super.onPause();
        finishSelf();
    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws if the receiver is not registered; the catch logs it so
            // super.onDestroy still runs.
            unregisterReceiver(broadCastReceive);
        } catch (Exception e) {
            LogUtil.w(TAG, "onDestroy unregisterReceiver err:" + e);
        }
        super.onDestroy();
    }
}
