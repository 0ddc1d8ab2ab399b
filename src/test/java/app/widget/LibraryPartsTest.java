/*
 * Checks several library parts on their own: Json encoding and strict decoding with a
 * list-of-strings serializer, AutoScroller scrolling only while a touch stays in its edge zone,
 * PopupWindowCompat's setters and drop-down, and SuppressingStrategy with asSharedFlow. For the
 * scroller, frames come from a paused Choreographer that advances only as the main looper is idled
 * for a set time. No state is shared between the tests.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import a9.m_2;

import app.flow.FlowConvertKt;
import app.suppress.SuppressingStrategy;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import json.Json;
import json.JsonKt;

import kotlin.jvm.internal.StringCompanionObject;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import w8.b_2;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    @Test
    public void jsonRoundTripsRejectsTrailingTextAndExposesItsCache() {
        // A List<String> serializer built from the String companion object, the Java form of
        // ListSerializer(String.serializer()).
        KSerializer<List<String>> strings = BuiltinSerializersKt.ListSerializer(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE));
        // The default encoding is compact, with no spaces after commas.
        assertEquals("[\"a\",\"b\"]", Json.DEFAULT.encodeToString(strings, Arrays.asList("a", "b")));
        // Whitespace inside the array and after the closing bracket is accepted.
        assertEquals(Arrays.asList("a", "b"), Json.DEFAULT.decodeFromString(strings, "[\"a\", \"b\"] "));
        // Any non-whitespace text after the value fails with IllegalArgumentException instead of
        // being ignored.
        assertThrows(IllegalArgumentException.class, () -> Json.DEFAULT.decodeFromString(strings, "[\"a\"] x"));
        // The Kotlin extension getter and the member getter return the very same cache object.
        assertSame(Json.DEFAULT.getCache(), JsonKt.getCache(Json.DEFAULT));
    }

    @Test
    public void autoScrollerScrollsOnlyWhileTheTouchIsInTheEdgeZone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // x is mid-width. edge is 10 pixels above the bottom, which the test expects to fall in
        // the bottom scroll zone, and edge / 2 is far outside it.
        int x = view.getWidth() / 2, edge = view.getHeight() - 10;
        // While paused, frame callbacks run only as idleFor advances the looper clock, 16 ms per
        // frame, so 300 ms gives a bounded number of scroll steps.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Slot 0 totals dx and slot 1 totals dy over every scrollBy call.
        int[] scrolled = new int[2];
        // The overrides record steps instead of moving the view, and both directions report room
        // to scroll so no step is skipped.
        AutoScroller scroller = new AutoScroller(view) {
            @Override
            public void scrollBy(int dx, int dy) {
                scrolled[0] += dx;
                scrolled[1] += dy;
            }

            @Override
            public boolean canScrollHorizontally(int direction) {
                return true;
            }

            @Override
            public boolean canScrollVertically(int direction) {
                return true;
            }
        };
        // With no activation delay, scrolling may begin on the first frame the touch spends in the
        // zone.
        scroller.setActivationDelay(0);
        // Sent while the scroller is still disabled.
        scroller.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, edge, 0));
        scroller.setEnabled(true);
        scroller.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, edge / 2, 0));
        // After the touch moves outside the zone, 300 ms of frames add no vertical scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, scrolled[1]);
        // Back in the bottom zone, dy turns positive (downward), and dx stays 0 because x is
        // mid-width.
        scroller.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, edge, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(scrolled[1] > 0);
        assertEquals(0, scrolled[0]);
    }

    @Test
    public void popupWindowCompatSetsOverlapAndLayoutTypeAndShowsAsDropDown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupWindow window = new PopupWindow(new View(activity), 100, 100);
        // Both setters are read back from the platform PopupWindow's own getters below.
        PopupWindowCompat.setOverlapAnchor(window, true);
        PopupWindowCompat.setWindowLayoutType(window, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        assertTrue(window.getOverlapAnchor());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, window.getWindowLayoutType());
        // Anchored to the activity's content view with END gravity, the window must be showing
        // afterwards.
        PopupWindowCompat.showAsDropDown(window, activity.findViewById(android.R.id.content), 0, 0, Gravity.END);
        assertTrue(window.isShowing());
    }

    @Test
    public void suppressingStrategyAddsSuppressedAndAsSharedFlowWrapsOnlyWritableFlows() {
        Exception cause = new Exception("cause");
        Exception other = new Exception("other");
        // An empty anonymous subclass uses the inherited addSuppressed, which attaches other to
        // cause.
        new SuppressingStrategy() { }.addSuppressed(cause, other);
        assertSame(other, cause.getSuppressed()[0]);

        // asSharedFlow returns an m_2 unchanged, while a bare b_2 comes back as an m_2 whose
        // source is that same b_2.
        b_2 readOnly = new m_2(new b_2());
        assertSame(readOnly, FlowConvertKt.asSharedFlow(readOnly));
        b_2 writable = new b_2();
        assertSame(writable, ((m_2) FlowConvertKt.asSharedFlow(writable)).source);
    }
}
