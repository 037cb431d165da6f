/*
 * Builds a dialog from the alert_dialog layout, keeps its views in fields, and lets callers chain
 * setters before show. Title, message and each button become visible only when set, and show adds
 * the divider line only when both buttons are visible.
 */
package com.veldador.alineroad.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.veldador.alineroad.R;

/**
 * iOS风格的提示框：先builder()，再设置标题、内容和按钮，最后show()。
 * 点击任一按钮先执行其监听（可为null），再关闭对话框。
 */
public class AlertDialog {

    private Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;
    private Button btnNeg;
    private Button btnPos;
    private View line;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Must run before any setter or show; until then all view fields are null.
     */
    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        txtTitle = (TextView) view.findViewById(R.id.alert_dialog_title);
        txtMsg = (TextView) view.findViewById(R.id.alert_dialog_msg);
        btnNeg = (Button) view.findViewById(R.id.alert_dialog_neg);
        btnPos = (Button) view.findViewById(R.id.alert_dialog_pos);
        line = view.findViewById(R.id.alert_dialog_line);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // A transparent window background lets only the inflated layout's own background show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width is 85% of screen width: on a 1080-pixel wide screen the dialog is 918 pixels wide,
        // and the height fits the content.
        window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public AlertDialog setTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        txtMsg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btnPos, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btnNeg, text, listener);
        return this;
    }

    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // Each call replaces the earlier listener, so calling a setter twice keeps only the last
        // action.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismiss follows the listener, so the callback runs while the dialog is still
                // showing.
                dialog.dismiss();
            }
        });
    }

    public void show() {
        // Visibility is read at show time, so button setters must be called before show for the
        // divider to match.
        boolean both = btnPos.getVisibility() == View.VISIBLE && btnNeg.getVisibility() == View.VISIBLE;
        line.setVisibility(both ? View.VISIBLE : View.GONE);
        dialog.show();
    }
}
