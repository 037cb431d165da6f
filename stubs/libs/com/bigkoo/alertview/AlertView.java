// Stand-in for Bigkoo AlertView (com.bigkoo:alertview): an alert dialog with a title, a message and buttons.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    public enum Style { Alert }

    private final AlertDialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        List<String> items = new ArrayList<>();
        if (destructive != null) items.addAll(Arrays.asList(destructive));
        if (others != null) items.addAll(Arrays.asList(others));
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg);
        // Each button reports its position and then closes the dialog, as the library's buttons do.
        builder.setNegativeButton(cancel, (d, which) -> onItemClickListener.onItemClick(this, -1));
        // Only the first two destructive or other items get a button in this stub, as positive and
        // neutral, because an AlertDialog has three button slots; the library shows a button for
        // every item.
        if (items.size() > 0) builder.setPositiveButton(items.get(0), (d, which) -> onItemClickListener.onItemClick(this, 0));
        if (items.size() > 1) builder.setNeutralButton(items.get(1), (d, which) -> onItemClickListener.onItemClick(this, 1));
        dialog = builder.create();
    }

    public AlertView setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertView setOnDismissListener(final OnDismissListener onDismissListener) {
        dialog.setOnDismissListener((DialogInterface d) -> onDismissListener.onDismiss(this));
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
