/*
 * Shows short text toasts by adding a view directly to the WindowManager as a system window and
 * removing it after the duration, bypassing Toast's own scheduling. On API 33 and above the view
 * comes from SystemUI's toast layout, otherwise reflectively from ToastPresenter. Failing those it
 * falls back to Toast's view, and finally to a plain Toast. Position comes from a ToastParam, from
 * the setter-configured defaults in showDefaultToast, or from resources when no param is given.
 * Params with limit set are tracked in sToastQueue, so only one limited toast shows at a time.
 */
package com.vivo.sidedockplugin.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.VersionUtils;
import com.vivo.sidedockplugin.R;
import com.vivo.sidedockplugin.model.ToastParam;

import java.util.ArrayList;

public class ToastUtils {
    private static final String SYSTEMUI_PACKAGE_NAME = "com.android.systemui";
    private static final String TAG = "ToastUtils";
    private static int sDefaultGravity = 8388659;
    /**
     * Defaults set through the setters and used only by showDefaultToast; they stay 0 until set.
     */
    private static int sDefaultToastX;
    private static int sDefaultToastY;
    private static int sDefaultToastWidth;

    /**
     * Params of limited toasts currently on screen; while it is non-empty, new limited toasts are
     * dropped.
     */
    private static ArrayList<ToastParam> sToastQueue = new ArrayList();


    public static void setDefaultToastY(int y) {
        sDefaultToastY = y;
    }

    public static void setDefaultToastWidth(int sDefaultToastWidth) {
        ToastUtils.sDefaultToastWidth = sDefaultToastWidth;
    }


    public static void setDefaultToastX(int x) {
        sDefaultToastX = x;
    }



    public static View showDefaultToast(Context context, int resId) {
        return showDefaultToast(context, context.getResources().getText(resId));
    }

    /**
     * limit is true, so a default toast requested while another limited toast is showing is
     * dropped and returns null; duration is 2000 ms.
     */
    public static View showDefaultToast(Context context, CharSequence text) {
        ToastParam toastParam = new ToastParam();
        toastParam.gravity = sDefaultGravity;
        toastParam.x = sDefaultToastX;
        toastParam.y = sDefaultToastY;
        toastParam.width = sDefaultToastWidth;
        toastParam.limit = true;
        return showSuperCardToast(context, text, 2000, toastParam);
    }

    public static View showSuperCardToast(Context context, int resId, ToastParam toastParam) {
        return showSuperCardToast(context, context.getResources().getText(resId), toastParam);
    }

    public static View showSuperCardToast(Context context, CharSequence text, ToastParam toastParam) {
        return showSuperCardToast(context, text, 2000, toastParam);
    }

    public static View showSuperCardToast(Context context, int resId) {
        return showSuperCardToast(context, context.getResources().getText(resId));
    }

    public static View showSuperCardToast(Context context, CharSequence text) {
        return showSuperCardToast(context, text, 2000, null);
    }

    /**
     * Returns the added view so callers can remove it early with hideSuperCardToast. Returns null
     * when a limited toast is dropped or when only a plain Toast could be shown.
     */
    public static View showSuperCardToast(Context context, CharSequence text, int duration, final ToastParam toastParam) {
        // Only limited params are blocked; a null or unlimited param always proceeds.
        if (toastParam != null && toastParam.limit && !sToastQueue.isEmpty()) {
            LogUtils.d(TAG, "already has toast:" + sToastQueue.size());
            return null;
        }
        View view = null;
        if (Build.VERSION.SDK_INT >= 33) {
            // Reuse the SystemUI toast layout so the toast matches the system style.
            try {
                // Resources are looked up by name in SystemUI; a missing layout or id makes
                // inflation or setText throw, and the catch resets view to null so the fallbacks
                // run.
                Context systemUiContext = context.createPackageContext(SYSTEMUI_PACKAGE_NAME, Context.CONTEXT_IGNORE_SECURITY);
                LayoutInflater layoutInflater = (LayoutInflater) systemUiContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(systemUiContext.getResources().getIdentifier("text_toast", "layout", SYSTEMUI_PACKAGE_NAME), null);
                TextView textView = (TextView) view.findViewById(systemUiContext.getResources().getIdentifier("text", "id", SYSTEMUI_PACKAGE_NAME));
                View toastImage = view.findViewById(systemUiContext.getResources().getIdentifier("icon", "id", SYSTEMUI_PACKAGE_NAME));
                if (toastImage != null) {
                    toastImage.setVisibility(View.GONE);
                }
                textView.setText(text);
                LogUtils.e(TAG, "get toastView by SystemUI is null?" + (view == null));
            } catch (Exception e) {
                view = null;
                LogUtils.e(TAG, "get toastView fail", e);
            }
        } else {
            // Below API 33 the text view comes from a reflective static call, whose result may be
            // null.
            view = (View) CompatibleUtils.invokeStaticMethodForResult("android.widget.ToastPresenter", "getTextToastView", new Class[]{Context.class, CharSequence.class}, new Object[]{context, text});
        }

        if (view == null) {
            view = Toast.makeText(context, text, Toast.LENGTH_SHORT).getView();
        }

        if (view == null) {
            // No view could be built, so a plain Toast is shown instead; null is returned because
            // there is nothing the caller can hide.
            Toast.makeText(context, text, duration).show();
            return null;
        }

        final FingerprintUtils fpUtils = FingerprintUtils.getInstance(context);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = com.android.internal.R.style.Animation_Toast;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.setTitle("SuperCardToast");
        LogUtils.i(TAG, "showSuperCardToast,new Flag");
        // Not focusable and not touchable, so the toast never takes input from the window beneath
        // it; the screen stays on while it is shown.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // A caller's param overrides gravity, position and the WRAP_CONTENT width; without one,
        // the y offset and gravity come from resources.
        if (toastParam != null) {
            params.gravity = toastParam.gravity;
            params.x = toastParam.x;
            params.y = toastParam.y;
            params.width = toastParam.width;
        } else {
            // The keyguard offset applies only with an under-display fingerprint sensor while the
            // keyguard shows; on ROM 13 and higher the next assignment overrides either choice.
            if (fpUtils.hasUdFeature() && fpUtils.isKeyguardShowing()) {
                params.y = context.getResources().getDimensionPixelSize(R.dimen.side_dock_toast_y_on_keyguard);
            } else {
                params.y = context.getResources().getDimensionPixelSize(com.android.internal.R.dimen.toast_y_offset);
            }
            if (VersionUtils.isRom13AndHigher()) {
                params.y = context.getResources().getDimensionPixelSize(R.dimen.side_dock_toast_y_rom13);
            }
            params.gravity = context.getResources().getInteger(com.android.internal.R.integer.config_toastDefaultGravity);
        }

        try {
            final WindowManager wndMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final View finalView = view;
            wndMgr.addView(finalView, params);
            // The "show" tag marks the view as attached. Both the delayed task and
            // hideSuperCardToast clear it, so the delayed task removes the view only if it was not
            // already hidden.
            finalView.setTag("show");
            // Queued only after addView succeeds; the delayed task removes the entry even when the
            // view was hidden early, so the limit holds for the full duration.
            addToast(toastParam);
            finalView.postDelayed(new Runnable() {
                public void run() {
                    try {
                        if (finalView.getTag() != null) {
                            finalView.setTag(null);
                            wndMgr.removeViewImmediate(finalView);
                        }
                        ToastUtils.removeToast(toastParam);
                    } catch (Exception e) {
                        ToastUtils.removeToast(toastParam);
                        e.printStackTrace();
                    }
                }
            }, duration);
        } catch (Exception e) {
            // addView failed, so the param is removed from the queue so that it does not block
            // later limited toasts.
            removeToast(toastParam);
            LogUtils.e(TAG, "show(), addView error. e = " + e);
        }
        return view;
    }

    /**
     * Clears the tag first so the pending delayed removal skips this view; the queue entry is
     * still cleared by that delayed task.
     */
    public static void hideSuperCardToast(View view) {
        if (view != null) {
            try {
                WindowManager wndMgr = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
                view.setTag(null);
                wndMgr.removeViewImmediate(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void addToast(ToastParam toastParam) {
        // Only limited params are tracked, matching the check at the top of showSuperCardToast.
        if (toastParam != null && toastParam.limit) {
            sToastQueue.add(toastParam);
        }
    }

    private static void removeToast(ToastParam toastParam) {
        if (toastParam != null && toastParam.limit) {
            // ArrayList.remove(Object) removes the first element equal to the param, so each add
            // is matched by one remove.
            sToastQueue.remove(toastParam);
        }
    }
}
