/*
 * Walks the app from its opening activity to the home screen under Robolectric against a fresh
 * stub server, printing the texts of each screen it reaches. With an email it types the email,
 * clicks send, builds the verification activity from the captured result request, types the otp
 * and hands that activity's result back to the opening one by hand; without an email a token is
 * set first. The activity opened next is then shown, and a tile whose label matches a grid row is
 * clicked so one more screen is shown. The server is stopped on the early return and at the end.
 */
package com.tornevo.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.activity.OpeningActivity;
import com.tornevo.core.activity.VerifyPhoneNumberActivity;
import com.tornevo.core.utils.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: starts the stub server, launches OpeningActivity under Robolectric
 * and prints each screen. -Demail=.. -Dotp=.. sign in; without them a stored session is used.
 * -Dtile=Label then opens that home tile and prints its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Screens.freshServer();
        String email = System.getProperty("email");
        // Set before the opening activity is built, so its setup already finds a token.
        if (email == null) LoginManager.getInstance().setToken("local-session");
        OpeningActivity opening = Robolectric.buildActivity(OpeningActivity.class).setup().get();
        Activity screen = opening;
        if (email != null) {
            show("Opening", opening);
            ((EditText) opening.findViewById(R.id.email)).setText(email);
            opening.findViewById(R.id.send_otp).performClick();
            // Robolectric only records started activities, so the verification screen is built
            // here from the recorded intent.
            ShadowActivity.IntentForResult request = shadowOf(opening).getNextStartedActivityForResult();
            VerifyPhoneNumberActivity verify = Robolectric.buildActivity(VerifyPhoneNumberActivity.class, request.intent).setup().get();
            show("Verify OTP", verify);
            ((EditText) verify.findViewById(R.id.otp)).setText(System.getProperty("otp", ""));
            verify.findViewById(R.id.verify_otp).performClick();
            Screens.waitFor(verify::isFinishing);
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            // A verification that did not finish ends the run here: the toast printed above tells
            // why, and no screen past the opening one is shown.
            if (!verify.isFinishing()) { Screens.stopServer(); return; }
            // Delivers the verification activity's result code and data to the opening activity,
            // as Android would when it finishes.
            shadowOf(opening).receiveResult(request.intent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        }
        Activity main = Screens.next(opening);
        if (main != null) screen = main;
        // The result is ignored; the wait only gives pending work time before the screen is
        // printed.
        Screens.waitFor(() -> false);
        show(screen.getClass().getSimpleName(), screen);
        String tile = System.getProperty("tile");
        RecyclerView grid = screen.findViewById(R.id.recyclegrid);
        if (tile != null && grid != null) {
            // A label with no matching row clicks nothing, and a null from next then skips the
            // last print.
            if (Screens.rows(grid).contains(tile)) Screens.row(grid, tile).performClick();
            Activity opened = Screens.next(screen);
            if (opened != null) {
                Screens.waitFor(() -> false);
                show(opened.getClass().getSimpleName(), opened);
            }
        }
        Screens.stopServer();
    }

    /**
     * Idles first so posted work has run before the texts are read.
     */
    private static void show(String name, Activity a) {
        Screens.idle();
        System.out.println("=== " + name + " ===");
        for (String t : Screens.texts(a)) System.out.println("  " + t);
    }
}
