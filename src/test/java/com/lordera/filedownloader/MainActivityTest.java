/*
 * Drives MainActivity under Robolectric's paused main looper, advancing its clock by hand to check
 * the start screen, the drawer items and Back key, the rating dialog that comes after enough
 * launches, and closing on an emulator. Preferences persist across the activities built within one
 * test, which the rating test relies on. idleFor is also used by SearchTest.
 */
package com.lordera.filedownloader;

import android.content.Intent;
import android.os.Build;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final String MARKET_PAGE = "market://details?id=com.lordera.filedownloader";

    /**
     * Moves the main looper's clock forward and runs every task posted for that span, including
     * delayed ones.
     */
    static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // DrawerLayout slides as it draws, and nothing draws here
    static void settle(DrawerLayout drawer) {
        // 60 frames of 16 ms is about one second of slide animation, advanced one computeScroll
        // step per frame.
        for (int frame = 0; frame < 60; frame++) {
            idleFor(16);
            drawer.computeScroll();
        }
    }

    @Test
    public void startsWithTheSearchInstructions() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertTrue(RuntimeEnvironment.getApplication() instanceof FileApp);
        // io.a.a.a.c.a logs under this tag when it is started, so a non-empty log shows that the
        // app started crash reporting.
        assertFalse(ShadowLog.getLogsForTag("CrashReporting").isEmpty());
        assertTrue(activity.findViewById(R.id.toolbar).isShown());
        assertTrue(activity.findViewById(R.id.search_instruction_layout).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_info_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_results_text).getVisibility());
    }

    @Test
    public void drawerItemsOpenTheStorePageOrAskForAnAdAndBackClosesTheDrawer() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView navigation = activity.findViewById(R.id.drawer_nav_view);

        // Opened without animation so it is open at once, before the item is chosen.
        drawer.openDrawer(navigation, false);
        navigation.getMenu().performIdentifierAction(R.id.action_rating, 0);
        settle(drawer);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(MARKET_PAGE, intent.getDataString());
        // Picking a drawer item also closes the drawer.
        assertFalse(drawer.isDrawerOpen(navigation));

        // From here on, Robolectric fails startActivity for intents that no activity resolves, so
        // the next store link cannot open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        navigation.getMenu().performIdentifierAction(R.id.action_rating, 0);
        idleFor(1000);
        TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
        // A failed start is reported in a snackbar with the activity_start_error text instead of a
        // crash.
        assertEquals(activity.getString(R.string.activity_start_error), snackbar.getText().toString());

        drawer.openDrawer(navigation, false);
        navigation.getMenu().performIdentifierAction(R.id.action_recommended_app, 0);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(navigation));

        drawer.openDrawer(navigation, false);
        // Back with the drawer open closes the drawer and leaves the activity running.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(navigation));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ratingDialogShowsAfterEnoughLaunchesUnlessDestroyedAndOpensTheStorePage() {
        // Launches one to four stay below the count of five that RatingPrompt requires, so no
        // dialog appears.
        for (int launch = 1; launch < 5; launch++) {
            Robolectric.setupActivity(MainActivity.class);
            idleFor(1000);
            assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        }
        // The fifth launch reaches the count but is destroyed before the delay runs out, and no
        // dialog appears.
        Robolectric.buildActivity(MainActivity.class).create().destroy();
        idleFor(1000);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        // The sixth launch shows the dialog at exactly 1000 ms: nothing at 999 ms, and the dialog
        // one more millisecond later.
        idleFor(999);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        idleFor(1);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.rating_dialog_title), dialog.getTitleView().getText().toString());

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(MARKET_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());

        Robolectric.setupActivity(MainActivity.class);
        idleFor(1000);
        // Still only the one dialog shown earlier, so the launch after the positive button shows
        // none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void closesOnAnEmulatorAfterTheDelay() {
        MainActivity device = Robolectric.setupActivity(MainActivity.class);
        // On the default Robolectric build, the activity is still running well past the delay.
        idleFor(3000);
        assertFalse(device.isFinishing());

        // A fingerprint beginning with "generic" is the first property that EmulatorDetector
        // checks.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:9/PSR1/5124027:user/release-keys");
        MainActivity emulator = Robolectric.buildActivity(MainActivity.class).create().get();
        idleFor(2999);
        assertFalse(emulator.isFinishing());
        idleFor(1);
        // The activity finishes at exactly 3000 ms after creation, not a millisecond before.
        assertTrue(emulator.isFinishing());
    }
}
