/*
 * Verifies a sign-up one-time code for the email passed in the "Email" extra, then reports back to
 * the activity that launched it. The verify button checks that the code is not empty and that a
 * network is active, then sends the email and code to the verifySignUp endpoint through Retrofit
 * while a non-cancelable progress dialog is shown. If the response body's error field is 200, the
 * returned account data is stored through LoginManager, TinyDb is cleared and the activity
 * finishes with a "Login" result. Any other outcome dismisses the dialog and shows a toast. Skip
 * returns the same result without sending a request.
 */
package com.tornevo.core.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.db.sqlite.TinyDb;
import com.tornevo.core.model.SignUpResponse;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.AdminUserChatViewModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyPhoneNumberActivity extends CustomAppCompatActivity {

    Button verifyOTP;
    TextView skip;
    EditText otp;
    /**
     * Sent to the server exactly as received; it is null if the launching intent has no "Email"
     * extra.
     */
    private String userEmail;
    private LoginManager loginManager;
    private AdminUserChatViewModel adminUserChatViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeveloperConstants.DISABLE_SCREENSHOT)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_verify_phone_number);

        adminUserChatViewModel = new ViewModelProvider(this).get(AdminUserChatViewModel.class);

        userEmail = getIntent().getStringExtra("Email");
        loginManager = new LoginManager(this);

        verifyOTP = findViewById(R.id.verify_otp);
        skip = findViewById(R.id.skip);
        otp = findViewById(R.id.otp);

        findViewById(R.id.verify_pass_back_Layout).setOnClickListener(v -> {
            finish();
        });

        verifyOTP.setOnClickListener(v -> {
            String enteredOtp = otp.getText().toString();
            // Only empty input is rejected here; codes of any length or content go to the server
            // to be judged.
            if(enteredOtp.isEmpty()){
                Toast.makeText(this, getResources().getString(R.string.please_enter_otp_you_received), Toast.LENGTH_SHORT).show();
            }else{
                verifyOtp(enteredOtp);
            }
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip returns the same result as a successful verification, but nothing is saved
                // to LoginManager and TinyDb is not cleared.
                moveToNextActivity();
            }
        });

    }

    /**
     * True when the system reports any active network; this does not prove that the server can be
     * reached.
     */
    private Boolean isInternet() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    private void verifyOtp(String otp){
        if(isInternet()){
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(getResources().getString(R.string.please_wait_));
            progressDialog.setMessage(getResources().getString(R.string.verifying_otp));
            // Non-cancelable, so the user cannot interact until the callback dismisses it; each
            // branch below dismisses it before showing its toast.
            progressDialog.setCancelable(false);
            progressDialog.show();
            Call<SignUpResponse> call = RetrofitClient.getInstance().getApi().verifySignUp(userEmail, otp);

            // Retrofit runs the request off the main thread and, on Android, delivers these
            // callbacks on the main thread, so the toasts and dialog calls here are allowed.
            call.enqueue(new Callback<SignUpResponse>() {
                @Override
                public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                    if (response.isSuccessful()){
                        // An HTTP success is not enough: the body's error field must equal 200.
                        // Any other value, even on an HTTP 2xx response, is reported as an
                        // incorrect code.
                        if(response.body().getError() == 200){
                            progressDialog.dismiss();
                            SignUpResponse signUpResponse = response.body();
                            AppUtil.CreateNotification(VerifyPhoneNumberActivity.this, "Welcome to Example Institute", "Example Institute parivaar mein aapka swagat hai");
                            // All account fields come from the response's data object, and each is
                            // written before the activity finishes.
                            loginManager.setLoginStatus(false);
                            loginManager.setToken(signUpResponse.getData().getToken());
                            loginManager.setUserId(signUpResponse.getData().getUserid());
                            loginManager.setEmailId(signUpResponse.getData().getEmail());
                            loginManager.setName(signUpResponse.getData().getName());
                            loginManager.setNumber(signUpResponse.getData().getPhone());
                            loginManager.setUserName(signUpResponse.getData().getUsername());
                            loginManager.setState(signUpResponse.getData().getState());
                            TinyDb tinyDb = new TinyDb(VerifyPhoneNumberActivity.this);
                            // Every TinyDb entry is removed after the new account data is stored
                            // and before the result is returned.
                            tinyDb.deleteAll();
                            moveToNextActivity();
                        }else{
                            progressDialog.dismiss();
                            Toast.makeText(VerifyPhoneNumberActivity.this, getResources().getString(R.string.incorrect_otp), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // A non-2xx HTTP status means the server gave no usable answer, so the
                        // code is not judged.
                        progressDialog.dismiss();
                        Toast.makeText(VerifyPhoneNumberActivity.this, getResources().getString(R.string.no_response_from_server_try_again_later), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<SignUpResponse> call, Throwable t) {
                    // Reached on network errors and on responses that cannot be turned into a
                    // SignUpResponse.
                    progressDialog.dismiss();
                    Toast.makeText(VerifyPhoneNumberActivity.this, getResources().getString(R.string.server_response_failed), Toast.LENGTH_LONG).show();

                }
            });


        }else {
            Toast.makeText(this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by a successful verification and by Skip: the result code comes from
     * OpeningActivity.LoginResultCode with "Login" set to true, and finish() hands control back to
     * the launching activity.
     */
    public void moveToNextActivity(){
        Intent intent = new Intent();
        intent.putExtra("Login", true);
        setResult(OpeningActivity.LoginResultCode, intent);
        finish();
    }

}
