/*
 * Builds AlertDialogs that display the dialog_layout_progress view and ignore taps outside the
 * dialog. The dialogs are returned unshown, so callers must call show() and later dismiss them.
 * Both overloads build the same dialog; the second also sets a message.
 */
package com.veldador.alineroad.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.veldador.alineroad.R;

public class ProgressDialogUtils {
    /**
     * 创建ProgressDialog
     */
    public static AlertDialog createProgressDialog(Context context) {
        AlertDialog progressDialog = new AlertDialog.Builder(context).create();
        // Only outside taps are blocked here; the back key can still cancel the dialog because
        // setCancelable is left at its default.
        progressDialog.setCanceledOnTouchOutside(false);
        // Inflating with a null parent drops any layout parameters declared on the layout's root
        // view.
        progressDialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_layout_progress, null));
        return progressDialog;
    }

    /**
     * 创建ProgressDialog
     */
    public static AlertDialog createProgressDialog(Context context, String msg) {
        AlertDialog progressDialog = new AlertDialog.Builder(context).create();
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_layout_progress, null));
        return progressDialog;
    }
}
