/*
 * Base activity for the H5 game screen. onCreate drops the title, applies the orientation named in
 * the H5GAME_ORIENTATION metadata, goes fullscreen and keeps the screen on, while the other
 * methods let subclasses detect or hide the navigation bar.
 */
package com.eltator.mobile.activity;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.eltator.mobile.util.MateDataUtils;
import com.eltator.mobile.util.OrientationUtil;

public class EltatorH5BaseActivity extends Activity {

    private void setOrientation() {
        String orientation = MateDataUtils.getStringFromMateData(this, "H5GAME_ORIENTATION");
        OrientationUtil orientationUtil = new OrientationUtil();
        orientationUtil.setOrientation(this, orientation);
    }

    /**
     * From 4.2 a bar is assumed when the full display height exceeds the height apps get, e.g.
     * 1920 against 1794. On earlier versions it is assumed when the device has neither a permanent
     * menu key nor a back key.
     */
    public boolean checkDeviceHasNavigationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //新版本(Android4.2以上)
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            Point realSize = new Point();
            display.getRealSize(realSize);
            int realHeight = realSize.y;

            Point size = new Point();
            display.getSize(size);
            int displayHeight = size.y;

            return realHeight != displayHeight;
        } else {
            boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !hasMenuKey && !hasBackKey;
        }
    }

    protected void hideBottomUIMenu() {
        // Above 3.0 and below 4.4 only the navigation bar is hidden, and it returns on the next
        // touch. From 4.4 sticky immersive mode keeps the bars hidden and shows them only briefly
        // after a swipe. On 3.0 and below nothing happens.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public void hideNavigationBar() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Flags are set on both the window attributes and the decor view. The LAYOUT flags size
        // the content as if the bars were hidden, so it does not shift when they appear.
        layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(layoutParams);

        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE // hide nav bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN; //此选项将导致状态栏被隐藏，效果和FLAG_FULLSCREEN一样。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            // Before 4.4 there is no immersive mode, so the bars are only dimmed with low profile.
            uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before any content view is set, which is why it runs before the subclass
        // calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setOrientation();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
