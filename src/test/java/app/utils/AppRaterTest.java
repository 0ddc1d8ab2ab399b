/*
 * Tests when the rate prompt appears, using the launch counter and first-launch time kept in the
 * "apprater2" preferences. The launched helper writes those two values before the code under test
 * runs, and AppRater.rateAppIfDue or a MainActivity start then reads and updates them. rateDialog
 * finds the prompt among the dialogs Robolectric records as shown. Every click result is read back
 * from the same preferences or from the next started activity.
 */
package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;

import com.brilevex.rootservicedisabler.R;
import com.brilevex.servicedisabler.Screens;
import com.brilevex.servicedisabler.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000 = 86,400,000), the unit of the stored
     * first-launch time.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater2", 0);

    /**
     * Returns the first dialog that is still showing and holds the b1 button, or null. Closed
     * dialogs stay in ShadowDialog's shown list, so the isShowing check is what lets the null
     * asserts prove that the prompt closed.
     */
    private static Dialog rateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.b1) != null) return dialog;
        }
        return null;
    }

    /**
     * The second argument is a span in milliseconds, so callers pass multiples of DAY. commit
     * writes synchronously, so the very next read sees both values.
     */
    private void launched(long count, long daysAgo) {
        prefs.edit().putLong("launch_count", count).putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo).commit();
    }

    @Test
    public void tenthLaunchAfterTenDaysPromptsAndMenuOpensStorePages() {
        // The start adds one launch, so 9 stored becomes the tenth launch, 11 days after the
        // first, which meets both limits.
        launched(9, 11 * DAY);
        MainActivity activity = Screens.startMain().get();
        // Skips the activity MainActivity starts on its own at launch, so the next read returns
        // only what the rate button starts.
        shadowOf(activity).getNextStartedActivity();
        // b1 opens the store page and closes the prompt, as the null check below confirms.
        rateDialog().findViewById(R.id.b1).performClick();
        assertEquals("market://details?id=com.brilevex.rootservicedisabler", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(rateDialog());
        // The menu entries open the same store page and the publisher search directly, with no
        // prompt in between.
        shadowOf(activity).clickMenuItem(R.id.menu_rate_app);
        assertEquals("market://details?id=com.brilevex.rootservicedisabler", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.menu_more_app);
        assertEquals("market://search?q=pub:Brilevex", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void promptNeedsTenLaunchesAndTenDaysLaterClosesNeverStopsCounting() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        long before = System.currentTimeMillis();
        // On a first call nothing is stored yet, so the count becomes 1 and the first-launch time
        // is stamped no earlier than before.
        AppRater.rateAppIfDue(activity);
        assertEquals(1, prefs.getLong("launch_count", 0));
        assertTrue(prefs.getLong("date_firstlaunch", 0) >= before);

        // 8 becomes 9 on this call, one launch short, so no prompt even after 11 days.
        launched(8, 11 * DAY);
        AppRater.rateAppIfDue(activity);
        assertNull(rateDialog());
        // 9 becomes 10, enough launches, but only 9 days have passed, so still no prompt.
        launched(9, 9 * DAY);
        AppRater.rateAppIfDue(activity);
        assertNull(rateDialog());
        // The extra minute keeps the elapsed time above ten days, even with the time spent between
        // seeding and the call.
        launched(10, 10 * DAY + 60000);
        AppRater.rateAppIfDue(activity);
        // b2 closes the prompt without setting dontshowagain, so the next call prompts again.
        rateDialog().findViewById(R.id.b2).performClick();
        assertNull(rateDialog());
        assertFalse(prefs.getBoolean("dontshowagain", false));

        AppRater.rateAppIfDue(activity);
        // b3 sets dontshowagain, after which the prompt never appears.
        rateDialog().findViewById(R.id.b3).performClick();
        assertNull(rateDialog());
        assertTrue(prefs.getBoolean("dontshowagain", false));
        AppRater.rateAppIfDue(activity);
        assertNull(rateDialog());
        // The seeded 10 became 11 and then 12 in the two calls before b3. The call after b3 left
        // it at 12, so once dontshowagain is set the count stops rising.
        assertEquals(12, prefs.getLong("launch_count", 0));
    }
}
