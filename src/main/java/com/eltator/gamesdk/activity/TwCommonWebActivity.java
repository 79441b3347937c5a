/*
 * Hosts a full-screen WebView for SDK pages: the launching intent supplies a URL, an optional
 * directLoad flag and an action name, and the URL may be prefixed with a signed session-login
 * address before it loads. Page scripts reach the activity through two bridge classes registered
 * under three JavaScript names. The calls that return data or open links first check that the
 * current page's host matches the intent URL's host or the session page's host, using pageUrl,
 * which the WebView client updates as pages start. After each page finishes, injected scripts make
 * the page's back buttons close the activity, and the optional action is reported once. A floating
 * back button can be dragged vertically, and the page's file-chooser requests go through a system
 * picker and are answered in onActivityResult.
 */
package com.eltator.gamesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.DisplayUtil;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener, so a click on the floating back button finishes the activity
 * directly.
 */
public class TwCommonWebActivity extends Activity implements View.OnClickListener {
    public static final int FILE_CHOOSER_RESULT_CODE = 2;
    private static final int STATE_ONE = 1;
    public ValueCallback<Uri[]> uploadMessages;
    public ValueCallback<Uri> uploadMessage;
    private LinearLayout blankContainer;
    private WebView webView;

    private ProgressBar progressBar;

    private ValueCallback<Uri> uploadMessageSingle;
    private ValueCallback<Uri[]> uploadMessageArray;
    private ImageView backButton;
    /**
     * Set once an ACTION_MOVE actually moves the back button, so the ACTION_UP that follows is
     * consumed and does not count as a click.
     */
    private boolean dragging = false;
    private String action;
    private boolean reported;
    /**
     * 返回按钮可以拖动的范围
     */
    private int dragLimit = 0;
    /**
     * Raw screen Y of the last accepted touch event; each move is measured from it, not from where
     * the gesture began.
     */
    private int touchStartY = 0;
    /**
     * Raised by the activity's back-key handling so that the next shouldOverrideUrlLoading lets
     * the WebView navigate by itself once.
     */
    private boolean goingBack;
    /**
     * The page in the web view, read by the bridges on their own thread.
     */
    private volatile String pageUrl;
    private Uri photoUri;
    /**
     * Unix time in seconds, fixed when the activity is created, so the time parameter and the
     * signed string use the same value.
     */
    private final long sessionTime = System.currentTimeMillis() / 1000;
    /**
     * Empty when no session exists. Otherwise it is a login address carrying the session id, user
     * id, time and an MD5 sign over sessionid + time + uid + a constant suffix, and it ends in
     * "&url=" so the page URL is appended unencoded. For example, session "abc", uid "42" and time
     * 1700000000 sign "abc170000000042" followed by the suffix.
     */
    private final String sessionUrl = TwBaseInfo.gSessionObj == null ? "" :
            "https://www.gameportal.example/api/hdlogin/sdk_android.php?phpsessid=" + TwBaseInfo.gSessionObj.getSessionid() +
                    "&userid=" + TwBaseInfo.gSessionObj.getUid() + "&time=" + sessionTime +
                    "&sign=" + MD5.getMD5String(TwBaseInfo.gSessionObj.getSessionid()
                    + sessionTime
                    + TwBaseInfo.gSessionObj.getUid()
                    + "SIGN_SALT_PLACEHOLDER")
                    + "&url=";

    @Override
    public void onClick(View v) {
        if (v == backButton)
            finish();
    }

    @Override
    public void onDestroy() {
        // Teardown runs after super; any failure along the way is swallowed, so webView can stay
        // non-null if an earlier step throws.
        super.onDestroy();
        try {
            webView.stopLoading();
            webView.removeAllViewsInLayout();

            webView.removeAllViews();
            CookieSyncManager.getInstance().stopSync();
            ((ViewGroup) getWindow().getDecorView()).removeAllViews();
            webView.destroy();
            webView = null;
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when there is no history does the activity
        // handle the key, which finishes it by default.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            if (webView != null) {
                // Flags the coming navigation so CommonWebViewClient does not treat the history
                // step as a freshly clicked link.
                goingBack = true;
                webView.goBack();
                return true;
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    private void openFileChooser() {
        // Asks for any openable content of any MIME type; request code 0 is the only code
        // onActivityResult answers.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(
                Intent.createChooser(i, "选择操作"),
                0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Android 8.0 and 8.1 get an unrestricted sensor orientation; every other version is
        // limited to the two portrait orientations. This is set before super.onCreate.
        if (sdkInt == Build.VERSION_CODES.O || sdkInt == Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // The layout and views are looked up by name through TwUtils.addRInfo rather than through
        // generated R constants.
        setContentView(TwUtils.addRInfo(this, "layout", "eltator_activity_common_webview"));
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK and RESULT_CANCELED answer the pending callbacks; each callback is
        // invoked once and then cleared so the WebView can make a new request.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 0:
                    if (null != uploadMessageSingle) {
                        // Only data.getData() is read, so the array callback receives at most one
                        // URI, or an array holding null when the picker returned no intent.
                        Uri result = data == null || resultCode != RESULT_OK ? null
                                : data.getData();
                        uploadMessageSingle.onReceiveValue(result);
                        uploadMessageSingle = null;
                    }

                    if (null != uploadMessageArray) {
                        Uri result = data == null || resultCode != RESULT_OK ? null
                                : data.getData();
                        uploadMessageArray.onReceiveValue(new Uri[]{result});
                        uploadMessageArray = null;
                    }
                    break;
                default:
                    break;
            }
        } else if (Activity.RESULT_CANCELED == resultCode) {
            // A cancel passes null, which tells the WebView that no file was chosen.
            if (null != uploadMessageSingle) {
                uploadMessageSingle.onReceiveValue(null);
                uploadMessageSingle = null;
            }
            if (null != uploadMessageArray) {
                uploadMessageArray.onReceiveValue(null);
                uploadMessageArray = null;
            }
        }
    }

    private void initViews() {
        progressBar = findViewById(TwUtils.addRInfo(this, "id", "eltator_webview_pb"));
        blankContainer = findViewById(TwUtils.addRInfo(this, "id", "eltator_ll_blank_view"));
        backButton = findViewById(TwUtils.addRInfo(this, "id", "eltator_iv_back"));

        // The WebView is created in code and added to the placeholder container rather than
        // declared in the layout.
        webView = new WebView(this);
        webView.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        blankContainer.addView(webView);

        initWebView();
        int screenHeight = DisplayUtil.getScreenHeight(this);

        // The button starts a quarter of the way down the screen; on a 1920-pixel screen, for
        // example, it sits at Y 480.
        backButton.setTranslationY(screenHeight / 4.0F);
        backButton.setOnClickListener(this);
        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int touchY = (int) event.getRawY();
                // 返回按钮尚未完成测量
                if (backButton.getMeasuredHeight() == 0) {
                    return false;
                }
                // 拖动范围尚未计算
                if (dragLimit == 0) {
                    // With a 1920-pixel screen and a 120-pixel button the limit is 1800, which
                    // keeps the whole button on screen.
                    dragLimit = DisplayUtil.getScreenHeight(TwCommonWebActivity.this) - backButton.getMeasuredHeight();
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // dy is the movement since the last accepted event. A move that would put the
                    // top outside 0..dragLimit is ignored and leaves touchStartY unchanged, so the
                    // next move is measured from the last in-range point.
                    int dy = touchY - touchStartY;
                    float top = backButton.getTranslationY() + dy;
                    if (top < 0 || top > dragLimit) {
                        return false;
                    }
                    dragging = true;
                    backButton.setTranslationY(top);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // An up with no drag before it returns false so the click listener still
                    // fires; an up that ends a drag is consumed.
                    if (!dragging) {
                        return false;
                    } else {
                        dragging = false;
                    }
                }
                touchStartY = touchY;
                // ACTION_DOWN is never consumed, which keeps the view able to produce a click;
                // moves and drag-ending ups are consumed.
                return event.getAction() != MotionEvent.ACTION_DOWN;
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // action names the event reported once from onPageFinished; a null or empty value turns
        // reporting off.
        action = getIntent().getStringExtra("action");
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Of the layout-algorithm settings made here, this NARROW_COLUMNS call is the last, so it
        // is the one in effect.
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDomStorageEnabled(true);
        // imagelistner is the name the injected back-button scripts call.
        webView.addJavascriptInterface(new ImageListenerBridge(this),
                "imagelistner");
        // The same bridge class is registered under two names so that pages using either name
        // reach it.
        webView.addJavascriptInterface(new SdkJsBridge(this), "twAndMixedSDK");
        webView.addJavascriptInterface(new SdkJsBridge(this), "centerTwSDK");
        // CommonWebViewClient keeps pageUrl current and decides which links stay in this WebView.
        webView.setWebViewClient(new CommonWebViewClient());
        // This plain chrome client is replaced by the one set further down before this method
        // returns.
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setBlockNetworkImage(false);
        // 支持Https中加载Http图片
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        String url = getIntent().getStringExtra("url");

        boolean directLoad = getIntent().getBooleanExtra("directLoad", false);
        // An empty or missing URL loads nothing and leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            // URLs containing "53kf", and any URL launched with directLoad, are loaded untouched.
            if (!url.contains("53kf") && !directLoad) {
                // Live-chat URLs only gain close_btn=1, joined with & when a query already exists
                // and with ? otherwise.
                if (url.contains("livechat.gameportal.example")) {
                    if (url.contains("?")) {
                        url = url + "&close_btn=1";
                    } else {
                        url = url + "?close_btn=1";
                    }
                } else {
                    // Other URLs are wrapped in the session login only when a session with a
                    // non-empty uid exists and the URL does not already carry both phpsessid= and
                    // time=; the page URL then becomes the value after "&url=".
                    if (TwBaseInfo.gSessionObj != null && !TextUtils.isEmpty(TwBaseInfo.gSessionObj.getUid())) {
                        if (url.contains("phpsessid=") && url.contains("time=")) {
                            LogUtil.e("in params url already carries session params");
                        } else {
                            url = sessionUrl + url;
                        }
                    }
                }
            }
            // pageUrl is set before loading so isTrustedPage has a value even before onPageStarted
            // fires; with the session prefix its host is the session page's host, which
            // isTrustedPage also accepts.
            pageUrl = url;
            webView.loadUrl(url);
        }

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    // The bar is hidden when loading reaches 100 percent and otherwise shows the
                    // reported percentage.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (progressBar != null) {
                        progressBar.setProgress(newProgress);
                    }
                }

            }

            // These overloads carry no @Override; each one stores the single-URI callback and
            // opens the same picker that onShowFileChooser uses.
            public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
                LogUtil.i("test", "openFileChooser " + 2);
                uploadMessageSingle = uploadMsgs;
                TwCommonWebActivity.this.openFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                LogUtil.i("test", "openFileChooser " + 1);
                uploadMessageSingle = uploadMsg;
                TwCommonWebActivity.this.openFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessageSingle = uploadMsg;
                TwCommonWebActivity.this.openFileChooser();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]>
                    filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true commits to invoking filePathCallback, which onActivityResult does
                // for both OK and cancel results.
                uploadMessageArray = filePathCallback;
                TwCommonWebActivity.this.openFileChooser();
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                LogUtil.i("www", "onJsAlert" + url + "---" + message + "---" + result.toString());

                // Alerts and confirms are only logged and then left to the default handling.
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                LogUtil.i("www", "onJsConfirm" + url + "---" + message + "---" + result.toString());
                return super.onJsConfirm(view, url, message, result);
            }

        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                LogUtil.i("DownloadListener uri : " + uri);
                // Downloads are not fetched here; the URL is handed to whatever app can view it.
                startViewActivity(url);
            }
        });


        // File access and file-URL access are turned off for every page in this WebView.
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(false);

        // When the WebView has focus, this listener handles back itself and goes back without
        // raising goingBack.
        webView.setOnKeyListener(new View.OnKeyListener() {//webview后退
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });


    }

    /**
     * Opens the link in the app that handles it, as a browser would; a link that no app handles is dropped.
     */
    private void startViewActivity(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // CATEGORY_BROWSABLE limits the targets to activities that accept links opened from a
        // browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("no app opens " + url);
        }
    }

    /**
     * The bridges answer only a page on the host this activity was opened for, or on the session page's host.
     */
    private boolean isTrustedPage() {
        // Only hosts are compared, so any scheme or path on a matching host passes; a null pageUrl
        // or a URL without a host fails. With no session, sessionUrl is empty and only the intent
        // URL's host can match.
        String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        return host != null && (host.equals(Uri.parse(getIntent().getStringExtra("url")).getHost())
                || host.equals(Uri.parse(sessionUrl).getHost()));
    }

    private void injectBackButtonScript() {
        // Returns quietly once onDestroy has cleared webView.
        if (webView == null) {
            return;
        }
        try {
            // Three separate scripts each hook the first element of one class name (bnt-back,
            // goBack, back), so a page that lacks one class still gets the others hooked; a click
            // closes the activity through the imagelistner bridge.
            webView.loadUrl("javascript:(function(){"
                    + "var btnback=document.getElementsByClassName(\"bnt-back\")[0];"
                    + "btnback.onclick=function(){"
                    + "window.imagelistner.closeActivity(); " + "};" + "})();");
            webView.loadUrl("javascript:(function(){"
                    + "var btnback=document.getElementsByClassName(\"goBack\")[0];"
                    + "btnback.onclick=function(){"
                    + "window.imagelistner.closeActivity(); " + "};" + "})();");
            webView.loadUrl("javascript:(function(){"
                    + "var btnback=document.getElementsByClassName(\"back\")[0];"
                    + "btnback.onclick=function(){"
                    + "window.imagelistner.closeActivity(); " + "};" + "})();");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.getMessage() + "---bnt-back is null");
        }

    }

    /**
     * closeActivity and switchUser act for any page, while startActivityUrl, getUserData and
     * getCommonParams first check isTrustedPage.
     */
    public class SdkJsBridge {
        @JavascriptInterface
        public void closeActivity() {
            LogUtil.i("JavascriptInterfaces -- openImage（）");
            TwCommonWebActivity.this.finish();
        }

        @JavascriptInterface
        public void startActivityUrl(String url) {
            LogUtil.e("url = " + url);
            // Links requested by pages on other hosts are ignored without any reply to the page.
            if (isTrustedPage()) {
                startViewActivity(url);
            }
        }

        @JavascriptInterface
        public void switchUser() {
            // finish is requested before the plugin's logout listener is told, so the logout
            // reaches the game with this page already closing.
            finish();
            SDKPlugin.getInstance().getPluginResultListener().onLogout();
        }

        @JavascriptInterface
        public String getUserData() {
            // Pages on other hosts get an empty string rather than a JSON object.
            if (!isTrustedPage()) {
                return "";
            }
            // appid is always present. Role fields are added only when the stored extra data
            // parses, and session fields only when a session exists. An exception stops the
            // filling but still returns whatever was put so far.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appid", TwBaseInfo.gAppId);
                if (!TextUtils.isEmpty(TwConnectSDK.getInstance().
                        getUserExtraDataString())) {
                    TWUserExtraData twUserExtraData =
                            JsonUtils.fromJson(TwConnectSDK.getInstance()
                                    .getUserExtraDataString(), TWUserExtraData.class);

                    if (twUserExtraData != null) {
                        jsonObject.put("server_id", twUserExtraData.getServerID());
                        jsonObject.put("server_name", twUserExtraData.getServerName());
                        jsonObject.put("role_id", twUserExtraData.getRoleID());
                        jsonObject.put("role_name", twUserExtraData.getRoleName());
                        jsonObject.put("role_level", twUserExtraData.getRoleLevel());
                    }
                }
                if (TwBaseInfo.gSessionObj != null) {
                    jsonObject.put("session_id", TwBaseInfo.gSessionObj.getSessionid());
                    jsonObject.put("user_id", TwBaseInfo.gSessionObj.getUid());
                    jsonObject.put("user_name", TwBaseInfo.gSessionObj.getUname());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @JavascriptInterface
        public String getCommonParams() {
            // A null map or an untrusted page yields an empty string; otherwise each map entry
            // becomes one string field of the JSON object.
            Map<String, String> commonParams = TwHttpUtils.getInstance().getCommonParams();
            if (commonParams == null || !isTrustedPage()) {
                return "";
            }
            JSONObject jsonObject = new JSONObject();
            try {
                for (String key : commonParams.keySet()) {
                    jsonObject.put(key, commonParams.get(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        /**
         * The context argument is not kept; the bridge reaches the activity through its enclosing
         * instance.
         */
        public SdkJsBridge(Context context) {
        }
    }

    /**
     * Exposes only closeActivity, under the name the injected back-button scripts call.
     */
    public class ImageListenerBridge {
        @JavascriptInterface
        public void closeActivity() {
            LogUtil.i("JavascriptInterfaces -- openImage（）");
            TwCommonWebActivity.this.finish();
        }

        public ImageListenerBridge(Context context) {
        }
    }

    public class CommonWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.i("www", "onPageFinished" + url);
            // The hooks are injected after every finished page, including pages reached by links,
            // because each page load replaces the previous DOM.
            injectBackButtonScript();
            // reported limits the action report to the first finished page of this activity
            // instance.
            if (!TextUtils.isEmpty(action) && !reported) {
                reported = true;
                LogReportUtils.getDefault().onIntervalReport(action);
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i("NewWebViewClient url : " + url);
            // The first navigation after a back-key step is left to the WebView, and the flag is
            // cleared.
            if (goingBack) {
                goingBack = false;
                return false;
            }
            // Non-http(s) schemes are sent out to other apps, while http and https links are
            // loaded in this same view; true is returned either way, so the WebView never loads
            // the original request itself.
            if (!URLUtil.isNetworkUrl(url)) {
                startViewActivity(url);
            } else if (view != null) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Ties the trusted-host check to the page now loading, including redirects and history
            // steps.
            pageUrl = url;

        }


    }


}
