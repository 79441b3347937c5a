/*
 * Keeps at most one ProgressDialog in a static field; showLoading replaces it and dismissLoading
 * closes and forgets it.
 */
package com.eltator.ui;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One shared loading dialog; showing a new one closes the previous.
 */
public class ProgressDialogUtils {
    private static ProgressDialog sProgressDialog;

    public static void showLoading(Activity activity) {
        // Nothing is shown for a null or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissLoading();
        sProgressDialog = new ProgressDialog(activity);
        sProgressDialog.setMessage("加载中...");
        // The dialog cannot be cancelled, so only dismissLoading closes it.
        sProgressDialog.setCancelable(false);
        sProgressDialog.show();
    }

    public static void dismissLoading() {
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            sProgressDialog.dismiss();
        }
        sProgressDialog = null;
    }
}
