/*
 * Hosts the H5 game in an X5 web view and drives it through the SDK. Only the first instance
 * stays; later ones finish at once. onCreate shows the agreement, and accepting it initializes the
 * SDK. Init requests login, and the login result builds the game URL and loads it, while the ready
 * page covers the view until loading finishes. Lifecycle, key and result events are forwarded to
 * TwAPI, and destroying the first instance ends the process.
 */
package com.eltator.mobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.utils.ScreenUtils;
import com.eltator.gamesdk.webview.inter.IWebview;
import com.eltator.gamesdk.webview.inter.WebViewLoadProcess;
import com.eltator.gamesdk.webview.js.ADBridge;
import com.eltator.mobile.util.ResourceUtils;
import com.eltator.mobile.util.SDKUtils;
import com.eltator.mobile.util.UrlUtil;
import com.eltator.x5webview.H5X5CacheWebview;
import com.tencent.smtt.sdk.WebView;

public class EltatorH5GameActivity extends EltatorH5BaseActivity {

    private static final String TAG = "TanwanH5GameActivity";

    private IWebview mWebView;
    private View mReadyPage;

    /**
     * Set only in onInitResult, so taps on the ready page before SDK init do nothing.
     */
    private boolean isInit;

    private WebViewLoadProcess webViewLoadProcess;
    private Bundle mSavedInstanceState;

    /**
     * Static reference to the first instance, assigned only in onCreate; onCreate and onDestroy
     * compare against it to tell the first instance from later ones.
     */
    public static Activity mActivity;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        TwAPI.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * Called only from the agreement callback in onCreate.
     */
    private void initSDK(final Bundle savedInstanceState) {
        TwAPI.getInstance().initSDK(this, savedInstanceState, new TwSDKCallBack() {
            @Override
            public void onInitResult(int code) {
                // Login is requested whatever init code arrives; the code is only logged.
                TwAPI.getInstance().login(EltatorH5GameActivity.this);
                Log.i(TAG, "init:" + code);
                isInit = true;
            }

            @Override
            public void onLogoutResult(int code) {
                // Code 8 clears the page, shows the ready page again and asks for a new login.
                if (8 == code) {
                    mWebView.loadBlank();
                    mReadyPage.setVisibility(View.VISIBLE);
                    TwAPI.getInstance().login(EltatorH5GameActivity.this);
                }
            }

            @Override
            public void onDeleteAccountResult(boolean state) {

            }

            @Override
            public void onLoginResult(TwUser user) {
                // The game URL is built from the logged-in user, who is cached before the page
                // loads; onLoadFinish then hides the ready page.
                String url = UrlUtil.getUrl(EltatorH5GameActivity.this, user);
                SDKUtils.saveUsrToCache(EltatorH5GameActivity.this, user);
                mWebView.loadwebUrl(url);
            }

            @Override
            public void onPayResult(int code) {
                // Only codes 10 and 33 show a toast, and any other code is ignored.
                switch (code) {
                    case 10:
                        Toast.makeText(EltatorH5GameActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                        break;
                    case 33:
                        Toast.makeText(EltatorH5GameActivity.this, "支付取消", Toast.LENGTH_LONG).show();
                        break;
                }
            }

            @Override
            public void onExtension(ExtensionBean extensionBean) {

            }

            @Override
            public void onExitResult(boolean isExit) {
                AlertDialog.Builder builder = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    builder = new AlertDialog.Builder(EltatorH5GameActivity.this,
                            AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                }
                builder.setTitle("退出游戏?");
                builder.setCancelable(true);
                // Continue has an empty listener, so the button only dismisses the dialog. Exit
                // finishes the activity, and for the first instance its onDestroy ends the
                // process.
                builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        // A later instance finishes itself and sets nothing up, so the SDK and the page stay the first one's.
        if (mActivity != null && !mActivity.equals(this)) {
            finish();
            return;
        } else {
            mActivity = this;
        }

        // On notched Oppo devices the fullscreen flag set by the base class is cleared, so the
        // content stays below the status bar.
        if (ScreenUtils.hasNotchInOppo(this)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        hideNavigationBar();
        // Layout and view ids are looked up by name at runtime, so resources with these names must
        // exist in the app package.
        setContentView(ResourceUtils.addRInfo(this, "layout", "game_x5_cache"));
        // The view found here must be an H5X5CacheWebview, and the bridge then also casts it to
        // the X5 WebView.
        mWebView = (H5X5CacheWebview) findViewById(ResourceUtils.addRInfo(this, "id", "tw_game_webview"));
        ADBridge.init(this, (WebView) mWebView);
        mReadyPage = findViewById(ResourceUtils.addRInfo(this, "id", "tw_homepage_readypage"));
        mReadyPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInit) {
                    TwAPI.getInstance().login(EltatorH5GameActivity.this);
                }
            }
        });

        // A finished load swaps the ready page for the game view; this is the only place the ready
        // page is hidden.
        webViewLoadProcess = new WebViewLoadProcess() {
            @Override
            public void onLoadFinish() {
                mWebView.setVisibility(View.VISIBLE);
                mReadyPage.setVisibility(View.GONE);
            }
        };

        mWebView.setCallback(webViewLoadProcess);

        // SDK init, and with it login, waits until the agreement is accepted; until then isInit
        // stays false.
        TwAPI.getInstance().showAgreement(this, new TwSDKAgreementCallBack() {
            @Override
            public void onAccept() {
                initSDK(savedInstanceState);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        TwAPI.getInstance().onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TwAPI.getInstance().onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TwAPI.getInstance().onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed here and handed to SDK exit, whose onExitResult shows the confirmation
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TwAPI.getInstance().exit(EltatorH5GameActivity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only when the activity handles configuration changes itself. The backgrounds follow
        // the current orientation, and any other orientation value leaves them unchanged.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mReadyPage.setBackgroundResource(ResourceUtils.addRInfo(this, "drawable", "h5background_land"));
            mWebView.setBackgroundResource(ResourceUtils.addRInfo(this, "drawable", "h5background_land"));
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mReadyPage.setBackgroundResource(ResourceUtils.addRInfo(this, "drawable", "h5background"));
            mWebView.setBackgroundResource(ResourceUtils.addRInfo(this, "drawable", "h5background"));
        }
        TwAPI.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The default handling runs first, and then SDK exit is requested.
        super.onBackPressed();
        TwAPI.getInstance().exit(EltatorH5GameActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TwAPI.getInstance().onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
        TwAPI.getInstance().onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the SDK, and super is not called.
        TwAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TwAPI.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // For the first instance only, System.exit(0) runs after the SDK cleanup. It ends the process,
        // including the TwWorker thread and the static mActivity.
        super.onDestroy();
        // Later instances returned early from onCreate without a web view, so they skip all
        // cleanup here.
        if (mActivity != this) {
            return;
        }
        mWebView.onDestroy();
        Log.d(getClass().getSimpleName(), "onDestroy");
        TwAPI.getInstance().onDestroy();
        System.exit(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TwAPI.getInstance().onNewIntent(intent);
    }
}
