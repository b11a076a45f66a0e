/*
 * Builds and shows AppCompat alert dialogs whose buttons forward to a DialogHelperImp callback.
 * showAlert offers both confirm and cancel, while showAlertOneBtn offers only confirm. The builder
 * shows each dialog at once and the helper keeps no reference to it.
 */
package com.synero.module.library.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Simple message dialogs.
 */
public class DialogHelper {

    /**
     * Callback for the dialog buttons; each method runs on its button's click, and the AlertDialog
     * then closes itself as its buttons do by default.
     */
    public interface DialogHelperImp {
        void confirm();

        void cancel();
    }

    /** A message with 确定 and 取消. */
    public static void showAlert(Context context, String message, final DialogHelperImp imp) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imp.confirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the 取消 button reaches cancel; closing the dialog with back or an
                        // outside touch calls neither method, because no cancel listener is set.
                        imp.cancel();
                    }
                })
                .show();
    }

    /** A message with one button. */
    public static void showAlertOneBtn(Context context, String message, String button, final DialogHelperImp imp) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imp.confirm();
                    }
                })
                .show();
    }
}
