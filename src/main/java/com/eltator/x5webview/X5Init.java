/*
 * Starts the X5 browser core once for an activity and reports the outcome to an X5InitListener.
 * init allows core downloads over any network and registers a TBS listener that reports a
 * completed download and install once. It then applies two loader settings and starts environment
 * setup with the application context. The setup callback sets isInited and delivers exactly one of
 * onInitSuccess or onInitFail, so results arrive asynchronously after init returns.
 */
package com.eltator.x5webview;

import android.app.Activity;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.util.HashMap;

/**
 * 初始化x5 内核的配置
 */
public class X5Init {

        /**
         * Set only inside onViewInitFinished, so it becomes true asynchronously; volatile makes
         * that write visible to later init calls on other threads, and a second init before the
         * callback arrives runs the whole setup again.
         */
        private volatile boolean isInited = false;
        private Activity mActivity;

        public X5Init(Activity mActivity) {
                this.mActivity = mActivity;
        }

        /**
         * Only the activity is taken from the builder; its dialog fields are not read here.
         */
        public X5Init(X5InitBuilder builder) {
                this.mActivity = builder.mActivity;
        }

        private void setX5coreDownloadlistener(final X5InitListener callback) {

                QbSdk.setTbsListener(new TbsListener() {
                        private boolean isInstallFinish = false;
                        private int downLoadProgress = 0;
                        // Ensures onX5CoreInstalled fires at most once for this listener instance.
                        boolean hasCallbacked = false;

                        @Override
                        public void onDownloadFinish(int errorCode) {
                                Log.i("eltator", "X5 core download onDownloadFinish i = " + errorCode);
                                // Marks the download complete only on success; onInstallFinish
                                // requires this, so an install reported without a successful
                                // download event on this listener never reaches the callback.
                                if (errorCode == TbsListener.ErrorCode.DOWNLOAD_SUCCESS) {
                                        downLoadProgress = 100;
                                }
                        }

                        @Override
                        public void onDownloadProgress(int progress) {
                                Log.i("eltator","X5 core download onDownloadProgress is "+progress);
                        }

                        @Override
                        public void onInstallFinish(int errorCode) {
                                Log.i("eltator","X5 core download onInstallFinish");
                                isInstallFinish = true;
                                // All three conditions must hold: the event has not been reported
                                // yet, the download succeeded earlier, and the install succeeded.
                                if (!hasCallbacked && downLoadProgress == 100 && errorCode == TbsListener.ErrorCode.DOWNLOAD_INSTALL_SUCCESS) {
                                        hasCallbacked = true;
                                        if (callback != null) {
                                                callback.onX5CoreInstalled();
                                        }

                                }
                        }
                });
        }

        public synchronized void init(final X5InitListener callback) {
                if (this.isInited) return;
                // Skips initialization when there is no live activity; isDestroyed needs API 17 or
                // later.
                if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing())
                        return;
                QbSdk.setDownloadWithoutWifi(true);
                setX5coreDownloadlistener(callback);
                Log.i("eltator", "isInited is " + this.isInited);

                HashMap<String, Object> map = new HashMap<>();
                // Both loader options are passed as true through initTbsSettings before the
                // environment is started below.
                map.put("use_speedy_classloader", true);
                map.put("use_dexloader_service", true);
                QbSdk.initTbsSettings(map);
                /**x5内核初始化接口的回调,用来接收初始化的状态和结果
                ture:x5内核加载成功，否则x5内核加载失败，会自动切换到系统内核
                */
                QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

                        @Override
                        public void onCoreInitFinished() {
                                Log.i("eltator","X5 QbSdk onCoreInitFinished");
                        }

                        @Override
                        public void onViewInitFinished(boolean isX5Core) {

                                Log.i("eltator", " onViewInitFinished is " + isX5Core+"  x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核");

                                // Guards against reporting twice, so only one of onInitSuccess or
                                // onInitFail reaches the listener for this X5Init even if the view
                                // callback repeats.
                                if (!isInited) {
                                        isInited = true;
                                        if (isX5Core) {
                                                if (callback != null) {
                                                        Log.i("eltator", "x5內核初始化成功");
                                                        callback.onInitSuccess();
                                                }

                                        } else {
                                                if (callback != null) {
                                                        Log.i("eltator", "x5內核初始化不成功, x5内部自动切换到原生webview");
                                                        callback.onInitFail();
                                                }
                                        }
                                }
                        }
                };

                // Passes the application context rather than the activity itself; results arrive
                // later through cb and the TBS listener.
                QbSdk.initX5Environment(mActivity.getApplicationContext(), cb);

        }


}
