/*
 * Adds one button to the content frame. A tap disables it and sends the user id and item id to the
 * server. On success it shows the server's reply and closes; on failure it re-enables the button
 * and shows an error toast.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tornevo.core.R;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.LoginManager;

/** EMI for the course in the "itemId" extra: one button sends the request to the server. */
public class EmiActivity extends TitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button send = new Button(this);
        send.setText(R.string.emi_request);
        ((FrameLayout) findViewById(R.id.content)).addView(send);
        send.setOnClickListener(v -> {
            // Disabled while the request is in flight, so repeated taps send only one request.
            send.setEnabled(false);
            RetrofitClient.enqueue(RetrofitClient.getInstance().getApi().requestEmi(LoginManager.getInstance().getUserId(), getIntent().getStringExtra("itemId")), message -> {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                finish();
            }, () -> {
                send.setEnabled(true);
                Toast.makeText(this, R.string.emi_request_failed, Toast.LENGTH_SHORT).show();
            });
        });
    }
}
