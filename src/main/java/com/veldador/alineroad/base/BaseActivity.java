/*
 * Base for the app's activities: each one registers with ActivityUtils on create and unregisters
 * on destroy, keeps at most one progress dialog in a field, and offers helpers that start or
 * finish a given activity with slide animations.
 */
package com.veldador.alineroad.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.veldador.alineroad.R;
import com.veldador.alineroad.application.MyApplication;
import com.veldador.alineroad.utils.ActivityUtils;
import com.veldador.alineroad.utils.ProgressDialogUtils;
import com.veldador.alineroad.utils.SharedPreferencesHelper;

/**
 * Activity基类
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Read while the activity is constructed, so it relies on MyApplication having set its
     * instance in its own constructor first.
     */
    public SharedPreferencesHelper sp = MyApplication.getInstance().getSP();
    private AlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before teardown, since a dialog still showing on a destroyed activity leaks
        // its window.
        hideProgressDialog();
        ActivityUtils.getInstance().popActivity(this);
        super.onDestroy();
    }

    public void startNewActivityRight2Left(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
        // overridePendingTransition must come right after the startActivity or finish call it
        // animates; right_in with left_out slides the new page in from the right.
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    public void startNewActivityLeft2Right(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
        activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    public void startNewActivityRight2LeftForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    public void finish(Activity activity) {
        activity.finish();
    }

    /**
     * 返回上一页
     */
    public void back(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    public void showProgressDialog() {
        // Any earlier dialog is dismissed first, so the field never loses track of one still on
        // screen.
        hideProgressDialog();
        progressDialog = ProgressDialogUtils.createProgressDialog(this);
        progressDialog.show();
    }

    public void showProgressDialog(String msg) {
        hideProgressDialog();
        progressDialog = ProgressDialogUtils.createProgressDialog(this, msg);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
