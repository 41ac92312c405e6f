/*
 * Gives each screen built on it one please-wait dialog, created on first use and then reused,
 * which show and dismiss toggle without opening a second copy.
 */
package com.tornevo.core.activity;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.tornevo.core.R;

public class CustomAppCompatActivity extends AppCompatActivity {
    private ProgressDialog pleaseWaitDialog;

    public void showPleaseWaitDialog() {
        // A finishing activity should not open a new dialog window.
        if (isFinishing()) return;
        if (pleaseWaitDialog == null) {
            pleaseWaitDialog = new ProgressDialog(this);
            pleaseWaitDialog.setMessage(getString(R.string.please_wait));
            pleaseWaitDialog.setCanceledOnTouchOutside(false);
        }
        if (!pleaseWaitDialog.isShowing()) pleaseWaitDialog.show();
    }

    public void dismissPleaseWaitDialog() {
        if (pleaseWaitDialog != null && pleaseWaitDialog.isShowing()) pleaseWaitDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so the dialog's window does not outlive the activity.
        dismissPleaseWaitDialog();
        super.onDestroy();
    }
}
