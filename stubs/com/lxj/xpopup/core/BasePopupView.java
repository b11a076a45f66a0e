// Stand-in for the XPopup library (com.lxj.xpopup, not served): a built popup, shown as an
// android.app.AlertDialog.
package com.lxj.xpopup.core;

import android.app.AlertDialog;
import android.view.Gravity;

/** A popup made by XPopup.Builder; nothing appears until {@link #show()}. */
public class BasePopupView {

    private final AlertDialog dialog;
    private final boolean atBottom;

    public BasePopupView(AlertDialog dialog, boolean atBottom) {
        this.dialog = dialog;
        this.atBottom = atBottom;
    }

    public BasePopupView show() {
        // Only moves the window down, without XPopup's slide-up animation.
        if (atBottom) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
        return this;
    }
}
