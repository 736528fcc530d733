/*
 * Robolectric tests of library widgets on real activities: VRecommendView lists items and reports
 * the tapped one, VTipsPopupWindow shows its text, closes and shows again, its Builder wires a
 * button listener, and HoverAppCompatActivity runs a compat screen. Each test builds its activity
 * with Robolectric.buildActivity(...).setup(), which takes it through create, start and resume, so
 * views set as content can be measured, laid out and clicked.
 */
package com.torviria.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.recommend.R;
import com.torviria.widget.recommend.RecommendItem;
import com.torviria.widget.recommend.VRecommendView;
import com.torviria.widget.tipspopupwindow.VTipsPopupWindow;
import com.vivo.widget.hover.app.HoverAppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The given library widgets the settings screens and the side dock use. */
@RunWith(RobolectricTestRunner.class)
public class UiLibraryWidgetTest {

    @Test
    public void recommendViewListsItemsAndReportsTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VRecommendView view = new VRecommendView(activity);
        activity.setContentView(view);
        view.setRecommendTitle("Related");
        List<RecommendItem> tapped = new ArrayList<>();
        // tapped::add serves as the click callback, so every item the view reports is collected in
        // order.
        view.setRecommendItemClickCallback(tapped::add);
        RecommendItem first = item(1, "Small window");
        RecommendItem second = item(2, "Recent apps");
        view.addAllRecommendItem(first, second);
        // The width is exactly 1080 and the height at most 2000; the layout that follows uses the
        // measured height so the RecyclerView creates its rows, without which it would have no
        // children.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());

        assertEquals("Related", ((TextView) view.findViewById(R.id.recommend_title)).getText().toString());
        RecyclerView list = view.findViewById(R.id.recommend_content);
        // Both items fit in the height, so both rows are laid out as children.
        assertEquals(2, list.getChildCount());
        // Index 1 is the second item's row; each row is read as a TextView.
        TextView row = (TextView) list.getChildAt(1);
        assertEquals("Recent apps", row.getText().toString());
        row.performClick();
        assertEquals(1, tapped.size());
        // assertSame: the callback hands back the very item object that was added, not a copy.
        assertSame(second, tapped.get(0));
    }

    @Test
    public void tipsPopupShowsItsTextAtTheAnchor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The anchor is laid out inside the activity so the popup has a placed view to point to.
        View anchor = anchorIn(activity);
        VTipsPopupWindow popup = new VTipsPopupWindow(activity);
        popup.setHelpTips("Swipe from the edge");
        popup.showPointTo(anchor, 0, 0);
        // Lets the posted show work run before isShowing is read.
        ShadowLooper.idleMainLooper();

        assertTrue(popup.isShowing());
        TextView text = popup.getContentView().findViewById(
                com.torviria.widget.tipspopupwindow.R.id.tips_text);
        assertEquals("Swipe from the edge", text.getText().toString());
        // isShowing is read straight after, with no looper idle in between, so this close must
        // take effect at once.
        popup.dismissImmediately();
        assertTrue(!popup.isShowing());
    }

    @Test
    public void tipsPopupShowsAgainAfterADismissWithAnimationsOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An animator duration scale of 0 turns animator durations to zero while the popup shows
        // and closes.
        Settings.Global.putString(activity.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, "0");
        View anchor = anchorIn(activity);
        VTipsPopupWindow popup = new VTipsPopupWindow(activity);
        popup.setHelpTips("Swipe from the edge");
        popup.showPointTo(anchor, 0, 0);
        // Advances the main looper clock by 100 ms so the show work completes before the dismiss.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // dismiss, not dismissImmediately; with animations off it must still leave the popup
        // closed at once.
        popup.dismiss();
        assertFalse(popup.isShowing());

        // The same popup is shown again straight away and must report showing.
        popup.showPointTo(anchor, 0, 0);
        assertTrue(popup.isShowing());
    }

    @Test
    public void tipsPopupWithoutShowAnimationShowsAgainAfterItWasClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = anchorIn(activity);
        VTipsPopupWindow popup = new VTipsPopupWindow(activity);
        popup.setHelpTips("Swipe from the edge");
        // With the show animation disabled the popup is shown, closed and shown again.
        popup.setShowAnimDisable(true);
        popup.showPointTo(anchor, 0, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        popup.dismissImmediately();
        assertFalse(popup.isShowing());

        popup.showPointTo(anchor, 0, 0);
        assertTrue(popup.isShowing());
    }

    @Test
    public void tipsBuilderMainButtonCallsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<View> clicks = new ArrayList<>();
        // The main button gets the label OK and a listener that records the clicked view.
        VTipsPopupWindow popup = new VTipsPopupWindow.Builder(activity, "Open the copilot")
                .setMainButton("OK", clicks::add).build();
        TextView main = popup.getContentView().findViewById(
                com.torviria.widget.tipspopupwindow.R.id.main_button);
        assertEquals("OK", main.getText().toString());
        // One click must reach the listener exactly once.
        main.performClick();
        assertEquals(1, clicks.size());
    }

    @Test
    public void hoverActivityRunsACompatScreenWithItsActionBar() {
        // setup runs HoverScreen.onCreate, which titles the support action bar.
        HoverScreen screen = Robolectric.buildActivity(HoverScreen.class).setup().get();
        assertEquals("Hover", screen.getSupportActionBar().getTitle().toString());
        // The hover effect is expected to exist once the activity has been created.
        assertNotNull(screen.getHoverEffect());
    }

    /** A compat-themed screen that takes its hover effects from HoverAppCompatActivity. */
    public static class HoverScreen extends HoverAppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // An AppCompat theme with an action bar, set before super.onCreate, is what gives the
            // screen the support action bar read below.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
            getSupportActionBar().setTitle("Hover");
        }
    }

    private static RecommendItem item(int id, String text) {
        // A plain item carrying only the id and the text the row shows.
        RecommendItem item = new RecommendItem();
        item.setRecommendId(id);
        item.setRecommendText(text);
        return item;
    }

    /** A 100 px view laid out as the activity's content, for a tips popup to point to. */
    private static View anchorIn(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        View anchor = new View(activity);
        root.addView(anchor, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        // Lets the pending layout pass run, so the anchor has its size and position before a popup
        // points to it.
        ShadowLooper.idleMainLooper();
        return anchor;
    }
}
