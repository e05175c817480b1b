package com.talriza.dabenzgm.activity;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;

/**
 * Base of every activity: one progress dialog and the toast helpers. Subclasses bind their own
 * views after setContentView.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    /**
     * Public because fragments call it on their host activity.
     */
    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog is showing, so it may be called again, or from a reply that
     * arrives after the activity is gone.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void showShortToast(String msg) {
        ToastUtils.showShort(msg);
    }

    protected void showLongToast(String msg) {
        ToastUtils.showLong(msg);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak the window; after this it is no longer showing.
        dismissProgressDialog();
        super.onDestroy();
    }
}
