/*
 * Checks attempts from a test series title list: which screen and mode each title opens, the
 * dialog shown when no attempts are left and its result button, and the server's purchase,
 * attempt, result and offline-form rules. vm is a separate TestSeriesViewModel whose test mode and
 * selected title are read after taps on the activity. attempt reports the screen a tap opened, and
 * maxDialog finds the no-attempts dialog.
 */
package com.tornevo.core.testseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tornevo.core.R;
import com.tornevo.core.Screens;
import com.tornevo.core.activity.NewTestTitleActivity;
import com.tornevo.core.activity.TestActivity;
import com.tornevo.core.model.ApiResponse;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.viewmodel.TestSeriesViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class AttemptsTest {
    /**
     * The activity never receives this instance, yet its mode and selected title are read after
     * taps on the activity.
     */
    private final TestSeriesViewModel vm = new TestSeriesViewModel();

    @After
    public void stop() {
        Screens.stopServer();
    }

    /** Taps the title (or its reattempt button): the screen it opened, or null. */
    private String attempt(NewTestTitleActivity n, String title, boolean reattempt) {
        View row = Screens.row(Ts.titleList(n), title);
        (reattempt ? row.findViewById(R.id.title_reattempt) : row).performClick();
        Screens.waitFor(() -> shadowOf(n).peekNextStartedActivity() != null || maxDialog() != null);
        Intent next = shadowOf(n).getNextStartedActivity();
        // The regex strips everything up to the last dot, so
        // "com.tornevo.core.activity.TestActivity" becomes "TestActivity".
        return next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", "") + " mode " + vm.getTestMode();
    }

    private static Dialog maxDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing dialog that has a view_result button counts, so other dialogs are
        // ignored.
        return d != null && d.isShowing() && d.findViewById(R.id.view_result) != null ? d : null;
    }

    @Test
    public void modeFollowsThePaperAndSectionsOnlyForAFreshStart() {
        NewTestTitleActivity n = Ts.open("101", 1, "Bank PO Mock Test Series");
        // The mode depends on the title: Mock 2 gives mode 2, Mock 3 opens the section screen in
        // mode 1, and Mock 1 gives mode 3. The reattempt button on Mock 1 then gives mode 1.
        assertEquals("TestActivity mode 2", attempt(n, "Bank PO Mock 2", false));
        assertEquals("TestSectionActivity mode 1", attempt(n, "Bank PO Mock 3", false));
        assertEquals("TestActivity mode 3", attempt(n, "Bank PO Mock 1", false));
        // A test screen built afterward shows the last selected title, "Bank PO Mock 1".
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals("Bank PO Mock 1", ((TextView) test.findViewById(R.id.screen_title)).getText().toString());
        assertEquals("TestActivity mode 1", attempt(n, "Bank PO Mock 1", true));
    }

    @Test
    public void noAttemptsLeftShowsTheDialogAndResultOnlyWhenAllowed() {
        NewTestTitleActivity n = Ts.open("101", 1, "Bank PO Mock Test Series");
        // Mock 4 has no attempts left. Its result button sets mode 3 and the selected title, then
        // starts a screen.
        assertNull(attempt(n, "Bank PO Mock 4", false));
        maxDialog().findViewById(R.id.view_result).performClick();
        assertTrue(Screens.waitFor(() -> shadowOf(n).peekNextStartedActivity() != null));
        assertEquals(3, vm.getTestMode());
        assertEquals("Bank PO Mock 4", vm.getSelectedTestTitle().getTitle());
        // Taking that started intent here keeps the final null check about Mock 5 alone.
        shadowOf(n).getNextStartedActivity();
        // For Mock 5 the result button only toasts the error and starts nothing.
        assertNull(attempt(n, "Bank PO Mock 5", false));
        maxDialog().findViewById(R.id.view_result).performClick();
        Screens.idle();
        assertEquals(n.getString(R.string.show_result_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(n).getNextStartedActivity());
    }

    private static int error(Call<? extends ApiResponse<?>> call) throws Exception {
        return call.execute().body().getError();
    }

    @Test
    public void serverKeepsPurchaseAttemptAndResultRules() throws Exception {
        Ts.start("102");
        Api api = RetrofitClient.getInstance().getApi();
        // User 102 gets 403 for series 202 and 200 for 201. Reattempting 204 as user 101 gives
        // 409, and fetching attempt 205 gives 403. Both offline forms are rejected with 400: one
        // with "1", and one with "3" and a five-digit number.
        assertEquals(403, error(api.getTestAttemptsLeft("102", "202")));
        assertEquals(200, error(api.getTestAttemptsLeft("102", "201")));
        assertEquals(409, error(api.reattemptTest("101", "204")));
        assertEquals(403, error(api.getTestAttempt("101", "205")));
        assertEquals(400, error(api.postOfflineTestForm("102", "1", "Ravi", "9000000002")));
        assertEquals(400, error(api.postOfflineTestForm("102", "3", "Ravi", "12345")));
    }
}
