/*
 * Holds one shared horizontal ProgressDialog with a range of 0 to 100, created by show; push and
 * dismiss act on the most recent dialog and throw NullPointerException if show was never called.
 */
package com.eltator.x5webview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class X5Progressdialog {
        /**
         * Created lazily by getDefault and shared by all callers.
         */
        private static X5Progressdialog mInstance;
        ProgressDialog dialog;

        public static X5Progressdialog getDefault() {
                if (mInstance == null) {
                        synchronized (X5Progressdialog.class) {
                                mInstance = new X5Progressdialog();
                        }
                }
                return mInstance;
        }

        public void dismiss() {
                dialog.dismiss();
        }

        /**
         * Adds p to the current progress; with a maximum of 100, five pushes of 20 fill the bar.
         */
        public void push(int p) {
                dialog.incrementProgressBy(p); //进度条前进的快慢
        }

        public void show(Context context) {

                // Each call builds a new dialog and replaces the reference, so an earlier dialog
                // can no longer be reached through push or dismiss.
                dialog = new ProgressDialog(context);
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.setCancelable(true); // 设置是否可以通过点击Back键取消
                dialog.setCanceledOnTouchOutside(false); // 设置在点击Dialog外是否取消Dialog进度条
                dialog.setTitle("提示");
                dialog.setMax(100);
                // The listener does nothing itself; as with any AlertDialog button, pressing it
                // closes the dialog.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                        new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }

                        });
                dialog.setMessage("这是一个水平进度条");
                dialog.show();
        }

}
