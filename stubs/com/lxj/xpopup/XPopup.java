// Stand-in for the XPopup library (com.lxj.xpopup, not served): confirm and list popups built on
// android.app.AlertDialog.
package com.lxj.xpopup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

/** Entry point: {@code new XPopup.Builder(context).asXxx(...).show()}. */
public class XPopup {

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A dialog with a title, a message, a confirm button and (unless isHideCancel) a cancel
         * button. Pressing a button closes the dialog and tells its listener.
         */
        public BasePopupView asConfirm(CharSequence title, CharSequence content,
                                       CharSequence cancelText, CharSequence confirmText,
                                       final OnConfirmListener confirmListener,
                                       final OnCancelListener cancelListener,
                                       boolean isHideCancel) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The listener is called without a null check, so a null
                            // confirmListener (or cancelListener below) throws on the click,
                            // whereas XPopup's confirm popup skips a null listener.
                            confirmListener.onConfirm();
                        }
                    });
            if (!isHideCancel) {
                builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelListener.onCancel();
                    }
                });
            }
            return new BasePopupView(builder.create(), false);
        }

        /**
         * A list at the bottom of the screen under a title; picking an item closes it and tells
         * the listener the item's position and text.
         */
        public BasePopupView asBottomList(CharSequence title, final String[] data,
                                          final OnSelectListener selectListener) {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setItems(data, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // As with the confirm buttons, a null selectListener is not checked
                            // here and throws when an item is picked.
                            selectListener.onSelect(which, data[which]);
                        }
                    })
                    .create();
            return new BasePopupView(dialog, true);
        }
    }
}
