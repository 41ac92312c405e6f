/*
 * Covers email OTP sign-in against a fresh local server per test. It follows the full path from
 * the opening screen, through the verify screen, back into the main screen. It also covers the
 * verify screen's no-network, server-down, skip and back paths; the server's own OTP and lead
 * rules through direct API calls; and that a lead is posted only from a free series. toast
 * resolves string resources for comparison, enter types a code and presses verify, and
 * verifyScreen opens the verify screen with an Email extra.
 */
package com.tornevo.core.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tornevo.core.App;
import com.tornevo.core.R;
import com.tornevo.core.Screens;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.NewTestTitleActivity;
import com.tornevo.core.activity.OpeningActivity;
import com.tornevo.core.activity.VerifyPhoneNumberActivity;
import com.tornevo.core.fragment.NewTestTitleFragment;
import com.tornevo.core.model.SignUpResponse;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.TestSeriesViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * No user id or token is set here; the one test that needs a session sets its own.
     */
    @Before
    public void start() {
        Screens.freshServer();
    }

    @After
    public void stop() {
        Screens.stopServer();
    }

    /**
     * Toasts are compared with the resolved app strings, so the assertions follow the string
     * resources and not literal text.
     */
    private static String toast(int res) {
        return App.get().getString(res);
    }

    /**
     * The code is typed before verify is pressed, so the click reads the new text.
     */
    private static void enter(Activity verify, String otp) {
        ((EditText) verify.findViewById(R.id.otp)).setText(otp);
        verify.findViewById(R.id.verify_otp).performClick();
    }

    private static VerifyPhoneNumberActivity verifyScreen(String email) {
        return Robolectric.buildActivity(VerifyPhoneNumberActivity.class, new Intent().putExtra("Email", email)).setup().get();
    }

    @Test
    public void otpSignInFromStart() {
        // Send OTP starts the verify screen for a result. The captured request intent is used both
        // to build that screen and to return its result to the opening screen.
        OpeningActivity opening = Robolectric.buildActivity(OpeningActivity.class).setup().get();
        ((EditText) opening.findViewById(R.id.email)).setText("asha@example.com");
        opening.findViewById(R.id.send_otp).performClick();
        ShadowActivity.IntentForResult request = shadowOf(opening).getNextStartedActivityForResult();
        VerifyPhoneNumberActivity verify = Robolectric.buildActivity(VerifyPhoneNumberActivity.class, request.intent).setup().get();
        // The "earlierAccount" marker is set before sign-in, so the later check can show that a
        // successful sign-in clears it.
        SharedPreferences tinyDb = verify.getSharedPreferences("TINY_DB", Context.MODE_PRIVATE);
        tinyDb.edit().putString("earlierAccount", "x").apply();

        // An empty code is rejected with a toast before any dialog opens. A wrong code toasts and
        // keeps the screen open, and only "123456" finishes it.
        enter(verify, "");
        assertEquals(toast(R.string.please_enter_otp_you_received), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        enter(verify, "111111");
        assertTrue(Screens.waitFor(() -> toast(R.string.incorrect_otp).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(verify.isFinishing());
        enter(verify, "123456");
        assertTrue(Screens.waitFor(verify::isFinishing));

        // After success, the session holds user 101's token and profile fields, the state is saved
        // in LOGIN_PREFS, one notification is posted, and the screen returns LoginResultCode with
        // Login=true.
        LoginManager session = LoginManager.getInstance();
        assertFalse(session.getToken().isEmpty());
        assertEquals("101", session.getUserId());
        assertEquals("asha@example.com", session.getEmailId());
        assertEquals("Asha Verma", session.getName());
        assertEquals("9000000001", session.getNumber());
        assertEquals("asha", session.getUserName());
        assertEquals("Delhi", verify.getSharedPreferences("LOGIN_PREFS", Context.MODE_PRIVATE).getString("state", ""));
        assertEquals("", tinyDb.getString("earlierAccount", ""));
        assertEquals(1, shadowOf(verify.getSystemService(NotificationManager.class)).getAllNotifications().size());
        assertEquals(OpeningActivity.LoginResultCode, shadowOf(verify).getResultCode());
        assertTrue(shadowOf(verify).getResultIntent().getBooleanExtra("Login", false));

        // Delivering the verify result to the opening screen starts MainActivity and finishes the
        // opening screen.
        shadowOf(opening).receiveResult(request.intent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        MainActivity main = Screens.next(opening);
        assertNotNull(main);
        assertTrue(opening.isFinishing());
    }

    @Test
    public void otpErrorsSkipAndBack() {
        VerifyPhoneNumberActivity verify = verifyScreen("ravi@example.com");
        ConnectivityManager cm = verify.getSystemService(ConnectivityManager.class);
        // The original network info is kept so it can be restored; otherwise the server-down case
        // below would hit the no-internet branch again.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        enter(verify, "246810");
        assertEquals(toast(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(cm).setActiveNetworkInfo(network);

        // With the server stopped and the network back, the request fails, so the failure toast
        // shows, the progress dialog is dismissed and the screen stays open.
        Screens.stopServer();
        enter(verify, "246810");
        assertTrue(Screens.waitFor(() -> toast(R.string.server_response_failed).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(verify.isFinishing());

        // Skip returns the same result as a successful login, but the session token stays empty.
        verify.findViewById(R.id.skip).performClick();
        assertTrue(verify.isFinishing());
        assertEquals(OpeningActivity.LoginResultCode, shadowOf(verify).getResultCode());
        assertTrue(shadowOf(verify).getResultIntent().getBooleanExtra("Login", false));
        assertEquals("", LoginManager.getInstance().getToken());

        // The back layout finishes with RESULT_CANCELED and not the login result code.
        VerifyPhoneNumberActivity back = verifyScreen("ravi@example.com");
        back.findViewById(R.id.verify_pass_back_Layout).performClick();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }

    @Test
    public void serverChecksPendingOtpAndLeadFields() throws IOException {
        // An unknown email and a wrong code are both rejected. The right code is accepted for a
        // differently cased email, giving user 103 and a token. Sending the same code again is
        // then rejected, so the pending OTP works only once.
        Api api = RetrofitClient.getInstance().getApi();
        assertNotEquals(200, api.verifySignUp("nobody@example.com", "135790").execute().body().getError());
        assertNotEquals(200, api.verifySignUp("meera@example.com", "123456").execute().body().getError());
        SignUpResponse ok = api.verifySignUp("Meera@Example.com", "135790").execute().body();
        assertEquals(200, ok.getError());
        assertEquals("103", ok.getData().getUserid());
        assertFalse(ok.getData().getToken().isEmpty());
        assertNotEquals(200, api.verifySignUp("meera@example.com", "135790").execute().body().getError());
        // A lead with an empty user id gets a 400, and nothing is stored.
        assertEquals(400, api.insertLeads("", 1, 2, "free test").execute().body().getError());
        assertEquals(0, Screens.server().list("leads").size());
    }

    /**
     * Picks the series through a new TestSeriesViewModel, then opens the title screen. The test
     * relies on the activity seeing a selection made through a separate view model object.
     */
    private static NewTestTitleFragment seriesScreen(String series) {
        new TestSeriesViewModel().setSelectedTestSeries(new Gson().fromJson(series, TestSeriesModel.class));
        NewTestTitleActivity screen = Robolectric.buildActivity(NewTestTitleActivity.class).setup().get();
        return (NewTestTitleFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * The paid series sends no lead. The free one sends one lead with user 102, item 1 (the series
     * id), purchase type 2 and its remark.
     */
    @Test
    public void leadReachesServerOnlyForFreeSeries() {
        LoginManager.getInstance().setUserId("102");
        LoginManager.getInstance().setToken("t");
        seriesScreen("{id:'2',title:'Paid Mock',isPaid:'1',price:'199',offerPrice:'149'}").insertLead("paid test");
        seriesScreen("{id:'1',title:'Free Mock',isPaid:'0',price:'0',offerPrice:'0'}").insertLead("free test");
        assertTrue(Screens.waitFor(() -> Screens.server().list("leads").size() > 0));
        assertEquals(1, Screens.server().list("leads").size());
        JsonObject lead = Screens.server().list("leads").get(0).getAsJsonObject();
        assertEquals("102", lead.get("userId").getAsString());
        assertEquals(1, lead.get("itemId").getAsInt());
        assertEquals(2, lead.get("purchaseTypeKey").getAsInt());
        assertEquals("free test", lead.get("remarks").getAsString());
    }
}
