package com.alririx.catnip.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alririx.catnip.R;
import com.alririx.catnip.app.util.BitmapLoader;
import com.alririx.catnip.app.util.DisplayHelper;
import com.alririx.catnip.app.util.FontManager;
import com.alririx.catnip.app.vocab.DatabaseHelper;
import com.alririx.catnip.app.vocab.DeckManager;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Clears the app's singletons between tests, waits for background work, reads screens. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Robolectric keeps static fields from one test to the next: clear them. */
    public static void reset() throws Exception {
        // These classes keep instances in static fields, which would otherwise carry one test's
        // state into the next.
        for (Class<?> type : new Class<?>[] {DeckManager.class, DatabaseHelper.class,
                FontManager.class, BitmapLoader.class, DisplayHelper.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Final statics cannot be set to null this way, and primitives cannot hold null,
                // so both are left as they are.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // The Wearable stand-in's services, created once per application.
        Field services = Class.forName("com.google.android.gms.wearable.DataLayer")
                .getDeclaredField("services");
        // The map is cleared so that the next test creates its services afresh instead of reusing
        // the last test's.
        services.setAccessible(true);
        ((Map<?, ?>) services.get(null)).clear();
    }

    /** Runs the main looper until the condition holds; fails after 30 seconds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, 30000 ms, which is 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Running the looper's queued tasks lets results posted from background threads land
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so it gets one more try after a sleep
            // that passes the deadline.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Sleeping for 20 ms gives background threads time to post to the looper.
            Thread.sleep(20);
        }
    }

    /** The text of the latest toast (StyledToast shows it in its own view). */
    public static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content))
                .getText().toString();
    }

    /** The texts of the visible text views on the activity's screen, in order. */
    public static List<String> screenTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank fields do not appear in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // The walk is depth-first in child order, so a parent's text comes before its
            // children's.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
