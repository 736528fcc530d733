/*
 * Opens the notes editor component, choosing the launch path from the multi-task mode that
 * AtomicPlatformMonitor reports. With that mode on, the editor activity is started directly, with
 * an extra option added to the basic options bundle. Otherwise a service intent asks the small
 * multi-window package to open the editor, passing the component and a nested intent as extras.
 * Both paths add the same two extras and catch launch failures into logs. Support requires only
 * that the notes package is installed.
 */
package com.vivo.secnefunction.function;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.sidedockplugin.AtomicPlatformMonitor;
import com.vivo.sidedockplugin.capability.IFunction;
import com.vivo.sidedockplugin.utils.AppInfoUtils;

public class QuickNotesFunction implements IFunction {
	public final static String TAG = "QuickNotesFunction";
	private static final String NOTES_PKG = "com.android.notes";
	private final static String NOTES_ACTION = "com.android.notes.EditWidget";

	private static final String SMALL_MULTI_WINDOW_ACTION = "com.vivo.smartmultiwindow.manager_smartmultiwindow_state";
	private static final String SMALL_MULTI_WINDOW_PKG = "com.vivo.smartmultiwindow";
	private static final String SMALL_MULTI_WINDOW_KEY_SOURCE_PACKAGE = "source_package_name";
	private static final String SMALL_MULTI_WINDOW_KEY_COMPONENT = "component_name";
	private static final String SMALL_MULTI_WINDOW_KEY_START_FROM_MODULE = "start_from_module";
	private static final String SMALL_MULTI_WINDOW_KEY_MIRROR_TYPE = "mirror_type";
	private static final String NOTES_KEY_INTENT = "intent";
	private static final String NOTES_KEY_IS_CLOSE_TOP_MENU = "isCloseTopMenu";
	private static final String NOTES_KEY_COME_FROM = "come_from";

	private Context mContext;

	public QuickNotesFunction(Context context) {
		this.mContext=context;
	}

	@Override
	public boolean isSupport() {
		return AppInfoUtils.isAppInstalled(mContext, NOTES_PKG);
	}

	@Override
	public void startFunction() {
		ComponentName componentName = new ComponentName(NOTES_PKG, NOTES_ACTION);
		// The mode is read on every call, so the chosen path can differ between launches.
		if (AtomicPlatformMonitor.getInstance(mContext).isVivoMultiTaskModeEnabled()){
			LogUtils.i(TAG, "startFunction by startActivity");
			Intent intent = new Intent();
			intent.setComponent(componentName);
			intent.putExtra(NOTES_KEY_IS_CLOSE_TOP_MENU, true);
			intent.putExtra(NOTES_KEY_COME_FROM, "upside");
			try {
				Bundle bundleOptions = ActivityOptions.makeBasic().toBundle();
				bundleOptions.putBoolean("android:activity.addSourceTaskInMultiTask", true);
				mContext.startActivityAsUser(intent, bundleOptions, AppInfoUtils.getInstance(mContext).newUserHandle(false));
			} catch (Exception e) {
				LogUtils.d(TAG, "startActivityAsUser: " + e);
			}
		} else {
			LogUtils.i(TAG, "startFunction by startService");
			Bundle bundle = new Bundle();
			// The service receives the target as a separate component extra. The nested intent
			// built below carries only the notes extras and has no component of its own.
			bundle.putParcelable(SMALL_MULTI_WINDOW_KEY_COMPONENT, componentName);
			bundle.putString(SMALL_MULTI_WINDOW_KEY_SOURCE_PACKAGE, "com.vivo.upslide");
			bundle.putString(SMALL_MULTI_WINDOW_KEY_START_FROM_MODULE, "upslide_task");
			bundle.putInt(SMALL_MULTI_WINDOW_KEY_MIRROR_TYPE, 0);

			Intent intent = new Intent();
			intent.putExtra(NOTES_KEY_IS_CLOSE_TOP_MENU, true);
			intent.putExtra(NOTES_KEY_COME_FROM, "upside");

			bundle.putParcelable(NOTES_KEY_INTENT, intent);

			Intent intentSMW = new Intent();
			intentSMW.putExtras(bundle);
			// Action plus package pin the request to the multi-window package.
			intentSMW.setAction(SMALL_MULTI_WINDOW_ACTION);
			intentSMW.setPackage(SMALL_MULTI_WINDOW_PKG);
			intentSMW.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			try {
				// Started as a plain service for the current user; any exception is logged at info
				// level and the call returns normally.
				mContext.startServiceAsUser(intentSMW, AppInfoUtils.getInstance(mContext).newUserHandle(false));
			} catch (Exception e) {
				LogUtils.i(TAG, "Start SmartMultiWindow Service error :" + e);
			}
		}
	}

}
