/*
 * Makes a switch-type list row read as one switch to accessibility services. For rows whose widget
 * type is 3, it installs a delegate on the row. Each time node info is built, the delegate reports
 * the inner switch's on/off state and joins title and subtitle as the description. It also
 * presents the row as a Switch with a click action and sets a click listener on the row. That
 * listener toggles the switch only while touch exploration is on, reports the row through the
 * listener and announces the new state.
 */
package com.vivo.sidedockplugin.settings;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Switch;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.sidedockplugin.R;

public class AccessibilityHelper {
  private static final String TAG = "AccessibilityHelper";

  /**
   * Called with the row view right after its switch has been toggled through the accessibility
   * click path, not when the delegate is installed.
   */
  public interface OnAccessibilityInitListener {
    void onInitComplete(VListContent preference);
  }

  public static void initListItemAccessibility(final Context context,
                                               final VListContent listItem, final OnAccessibilityInitListener listener) {
    // 3 is the switch widget type
    if (listItem.getWidgetType() != 3) {
      // Rows of any other widget type keep their default accessibility behavior and no listener is
      // set.
      return;
    }

    final VLoadingMoveBoolButton switchView = (VLoadingMoveBoolButton) listItem.getSwitchView();

    ViewCompat.setAccessibilityDelegate(listItem, new AccessibilityDelegateCompat() {
      @Override
      public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // The state text is read from the switch each time the node is built, so it follows
        // whatever the switch currently shows.
        info.setStateDescription(context.getString(switchView.isChecked()
                ? R.string.vivo_smart_sidebar_switch_opened
                : R.string.vivo_smart_sidebar_switch_closed));

        CharSequence title = listItem.getTitleView().getText();
        LogUtils.i(TAG, "title = " + title);
        CharSequence subTitle = listItem.getSubtitleView().getText();
        StringBuilder contentDescription = new StringBuilder();
        // Title and subtitle are appended with no separator, so "Sidebar" and "On" become
        // "SidebarOn".
        contentDescription.append(title).append(subTitle);
        info.setContentDescription(contentDescription);

        // Reporting the Switch class name makes services describe the whole row as a switch.
        info.setClassName(Switch.class.getName());
        info.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);

        final AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        // The listener is set from inside node-info building, so each rebuild replaces the row's
        // click listener with a new one.
        listItem.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Outside touch exploration a click on the row does nothing here.
            if (accessibilityManager != null && accessibilityManager.isEnabled()
                    && accessibilityManager.isTouchExplorationEnabled()) {
              // mock click
              if (switchView.isEnabled()) {
                // A disabled switch keeps its state and the listener is not called, but its
                // current state is still announced below.
                switchView.setChecked(!switchView.isChecked());
                listener.onInitComplete((VListContent) v);
              }

              String switchStateText = context.getString(switchView.isChecked()
                      ? R.string.vivo_smart_sidebar_switch_opened
                      : R.string.vivo_smart_sidebar_switch_closed);
              switchView.announceForAccessibility(switchStateText);
            }
          }
        });
      }
    });
  }
}
