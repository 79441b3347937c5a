/*
 * Collects an activity, a dialog flag and a dialog message for building an X5Init; build passes
 * the builder to X5Init, whose constructor keeps only the activity.
 */
package com.eltator.x5webview;

import android.app.Activity;

public class X5InitBuilder {

    public Activity mActivity;
    public boolean isShowDialog;
    public String dialogMsg;

    public X5InitBuilder(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public X5InitBuilder isShowDialog(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
        return this;
    }

    public X5InitBuilder addParams() {
        return this;
    }

    /**
     * Replaces the activity given to the constructor, so the last activity passed in is the one
     * used.
     */
    public X5InitBuilder showDialogMsg(Activity activity, String msg) {
        this.mActivity = activity;
        this.dialogMsg = msg;
        return this;
    }

    public X5Init build() {
        return new X5Init(this);
    }
}
