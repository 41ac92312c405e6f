/*
 * Launcher screen that skips sign-in when a stored token exists and otherwise collects an email
 * for verification. Control leaves this screen through openMain, either at once or after the
 * verify screen reports a successful login.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.tornevo.core.R;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;

/**
 * Launcher: a stored session opens MainActivity; otherwise the email is sent to
 * VerifyPhoneNumberActivity, whose LoginResultCode result with "Login" true opens MainActivity.
 */
public class OpeningActivity extends CustomAppCompatActivity {

    /**
     * Result code the verify screen must return for its "Login" flag to be checked.
     */
    public static final int LoginResultCode = 5;
    private static final int VERIFY_REQUEST = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so a signed-in user never sees the email form.
        if (!AppUtil.isNullOrEmpty(LoginManager.getInstance().getToken())) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_opening);
        EditText email = findViewById(R.id.email);
        findViewById(R.id.send_otp).setOnClickListener(v -> {
            String value = email.getText().toString().trim();
            // The email is trimmed first, so input of only spaces also counts as empty and shows
            // the prompt.
            if (value.isEmpty()) {
                Toast.makeText(this, R.string.enter_email, Toast.LENGTH_SHORT).show();
                return;
            }
            startActivityForResult(new Intent(this, VerifyPhoneNumberActivity.class).putExtra("Email", value), VERIFY_REQUEST);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four checks must pass. A back press, another request or a missing "Login" extra
        // leaves the form open.
        if (requestCode == VERIFY_REQUEST && resultCode == LoginResultCode && data != null && data.getBooleanExtra("Login", false))
            openMain();
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the launcher from the back stack, so Back from MainActivity does not
        // return to the form.
        finish();
    }
}
