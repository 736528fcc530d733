/*
 * Builds and shows a system-alert dialog that offers to open the launcher support settings page.
 * Each button stores its source in mDialogDismissFrom and calls the registered listener; the
 * dismiss listener then passes the stored source on. build caches the dialog, so show reuses it
 * and shows it only when it is not already visible.
 */
package com.vivo.sidedockplugin.guide;

import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.dialog.VDialogBuilder;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.sidedockplugin.R;

public class LauncherSupportDialogBuilder extends IGuideDialogBuilder {
    private static final String TAG = "LauncherSupportDialog";
    private Context mContext;
    private VDialog mDialog;

    public LauncherSupportDialogBuilder(Context context) {
        this.mContext = context;
    }

    @Override
    public VDialog build() {
        // Cached, so later calls return the same dialog and do not attach listeners again.
        if (null != mDialog) return mDialog;

        mDialog = new VDialogBuilder(mContext, -2)
                .setTitle(R.string.vivo_smart_sidebar_settings_label)
                .setMessage(R.string.launcher_support_default_tip)
                .setPositiveButton(R.string.launcher_support_to_settings, (dialogInterface, which) -> {
                    // Set before the activity starts, so the dismiss callback reports the positive
                    // button.
                    mDialogDismissFrom = DIALOG_DISMISS_FROM_POSITIVE_BTN;
                    Intent intent = new Intent();
                    intent.setClassName("com.vivo.card", "com.vivo.sidedockplugin.settings.ui.QuickLaunchAppSettingActivity");
                    intent.putExtra("from", 1001);
                    // Needed for startActivity to succeed from a Context that is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(":settings:fragment_args_key", "side_dock_launcher_support");
                    // A failed start is only logged; the listener is still told of the click.
                    try {
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "startSettingsActivity occur error ", e);
                    }
                    if (null != mIDialogStateChangeListener) {
                        mIDialogStateChangeListener.onPositiveButtonClick();
                    }
                })
                .setNegativeButton(R.string.vivo_smart_sidebar_cancel, (dialogInterface, i) -> {
                    if (null != mIDialogStateChangeListener) {
                        mIDialogStateChangeListener.onNegativeButtonClick();
                    }
                    // Recorded so the dismiss callback can tell the negative button closed the
                    // dialog.
                    mDialogDismissFrom = DIALOG_DISMISS_FROM_NEGATIVE_BTN;
                })
                .create();

        // Lets the dialog appear over other apps without an activity window of its own.
        mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // With outside touches ignored, the dialog closes mainly through its buttons.
        mDialog.setCanceledOnTouchOutside(false);

        mDialog.setOnDismissListener(dialog -> {
            if (null != mIDialogStateChangeListener) {
                // Reports the recorded source, which is NONE if no button was pressed.
                mIDialogStateChangeListener.onDialogDismiss(mDialogDismissFrom);
            }
        });

        return mDialog;
    }

    @Override
    public void show() {
        if (null == mDialog) {
            build();
        }
        // Avoids a second show call on a dialog already on screen.
        boolean showing = mDialog.isShowing();
        if (!showing) {
            mDialog.show();
        }
    }

    @Override
    public void registerIDialogStateChangeListener(IDialogStateChangeListener listener) {
        super.registerIDialogStateChangeListener(listener);
    }
}
