// Stand-in for Bigkoo AlertView's OnItemClickListener (com.bigkoo:alertview).
package com.bigkoo.alertview;

public interface OnItemClickListener {
    /** position is -1 for the cancel button, 0.. for the other buttons (destructive first, then others). */
    void onItemClick(Object o, int position);
}
