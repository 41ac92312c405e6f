package com.tornevo.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.server.StubServer;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: the stub server on the app's configured port, screen text, activity hand-offs. */
public final class Screens {
    /**
     * Static, so there is one server for the whole test JVM.
     */
    private static StubServer server;

    private Screens() {}

    /** Starts a fresh stub server (fresh data) on the port of R.string.base_url. */
    public static void freshServer() {
        // The old server is stopped first so its port can be bound again.
        stopServer();
        String url = App.get().getString(R.string.base_url);
        int port = Integer.parseInt(url.replaceAll(".*:(\\d+).*", "$1"));
        // A busy port is retried every 100 ms, giving up after about 1200 tries (around two
        // minutes). Any other I/O error fails at once.
        for (int i = 0; server == null; i++) {
            try {
                server = StubServer.start(port, "stubs/server/data.json");
            } catch (java.net.BindException e) {
                if (i > 1200) throw new IllegalStateException(e);
                try { Thread.sleep(100); } catch (InterruptedException ignored) { }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static StubServer server() {
        return server;
    }

    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (network answers arrive on it). */
    public static boolean waitFor(BooleanSupplier condition) {
        // Gives up after 200 rounds, roughly 5 s of sleeping plus idling. It returns false on
        // timeout or interrupt instead of throwing.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) return true;
            try { Thread.sleep(25); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    /** The texts of the visible TextViews (buttons and fields included), in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out of the list.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The first text of every row ("" for a row without one), laid out at phone size. */
    public static List<String> rows(RecyclerView list) {
        // A fixed 480 x 9000 layout creates many rows. Rows beyond 9000 px are never created and
        // do not appear.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 9000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> t = texts(list.getChildAt(i));
            out.add(t.isEmpty() ? "" : t.get(0));
        }
        return out;
    }

    /** The row whose first text is text. */
    public static View row(RecyclerView list, String text) {
        // The first row with that text wins. On a miss the rows are laid out again to build the
        // message.
        int i = rows(list).indexOf(text);
        if (i < 0) throw new AssertionError(text + " not in " + rows(list));
        return list.getChildAt(i);
    }

    /** The text the activity last shared through the system chooser. */
    public static String shared(Activity a) {
        // Takes the intent off Robolectric's queue, so the next call sees the following one. If no
        // chooser was started, getAction fails on null.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Builds and resumes an activity of cls with the intent. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() drives the activity through create, start, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Builds and resumes the activity that `from` started last (null when it started none). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return null;
        try {
            // The class comes from the intent's explicit component; an implicit intent has no
            // component and fails here.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
