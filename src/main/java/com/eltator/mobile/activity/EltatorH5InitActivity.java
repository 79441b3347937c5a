/*
 * Plays a chain of fade animations over one background view and then opens EltatorH5GameActivity,
 * finishing itself. onCreate loads the layout, clears the stored game_usr_info preference, builds
 * the fade-in and fade-out animations and collects the h5_splash_background_N drawables. onStart
 * sets up the H5 cache, then either opens the game page at once or starts the chain after 600 ms.
 * Each fade-out end swaps in the next image and fades it in, and each fade-in end either fades out
 * again or schedules the jump to the game. The back key is swallowed for the whole sequence.
 */
package com.eltator.mobile.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.eltator.gamesdk.webview.cache.WebViewCacheUtils;
import com.eltator.mobile.util.H5SPUtils;
import com.eltator.mobile.util.ResourceUtils;
import com.eltator.x5webview.X5Init;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the h5_splash_background_N images one after another with fade transitions, then opens
 * EltatorH5GameActivity. With no such images it opens the game page at once.
 */
public class EltatorH5InitActivity extends EltatorH5BaseActivity{

    /**
     * X5内核状态
     */
    private static final String X5_STATE = "x5_state";
    /**
     * 是否已跳转到游戏页面
     */
    boolean isMainStarted = false;
    private volatile X5Init x5Init;

    private View mBackgroundView;
    private AlphaAnimation mFadeIn;
    private AlphaAnimation mFadeOut;
    /**
     * Drawable ids of the splash images in display order; filled once in onCreate and read by
     * index while the animation chain runs.
     */
    private List<Integer> mSplashListRes = new ArrayList<>();
    /**
     * Index of the next image to show; replaceSplash advances it, and once it equals the list size
     * the next fade-in end leads to the game page.
     */
    private int mCurrentSplashIndex = 0;
    /**
     * 设定闪屏
     */
    private void checkSplashRes(){
        //资源数目得有最大存在。
        for(int i = 1; i < 10; i ++){
            // Looks up h5_splash_background_1 to _9 by name; the first missing one ends the scan,
            // so with _1, _2 and _4 present only two images are used.
            int id = ResourceUtils.addRInfo(EltatorH5InitActivity.this, "drawable", "h5_splash_background_" + i);
            Log.e("eltator","H5闪屏 = " + id);
            if(id <= 0){
                break;
            }
            mSplashListRes.add(id);
        }

    }
    /**
     * 设定动画
     */
    private void initAnimation(){
        //初始化FadeIn
        mFadeIn = new AlphaAnimation(0,1);
        mFadeIn.setDuration(750);
        // Fill before and after keep the view at the start alpha until the animation runs and at
        // the end alpha once it ends, so the view stays hidden between a fade-out and the
        // following fade-in.
        mFadeIn.setFillBefore(true);
        mFadeIn.setFillAfter(true);
        //初始化fadeOut
        mFadeOut = new AlphaAnimation(1,0);
        mFadeOut.setDuration(750);
        mFadeOut.setFillBefore(true);
        mFadeOut.setFillAfter(true);
    }
    /**
     * 初始化H5资源包缓存模块
     */
    private void initCache() {
        WebViewCacheUtils.init(getApplication().getApplicationContext());
    }
    /**
     * 替换当前闪屏
     */
    private void replaceSplash(){
        // The bound check keeps a fade-out after the last image from reading past the list; each
        // successful call advances the index that onAnimationEnd compares with the list size.
        if(mCurrentSplashIndex < mSplashListRes.size()){
            mBackgroundView.setBackgroundResource(mSplashListRes.get(mCurrentSplashIndex));
            Log.e("eltator","设置背景：" + mSplashListRes.get(mCurrentSplashIndex));
            mCurrentSplashIndex++;
        }
    }
    /**
     * 开始闪屏动画
     */
    private void showSplashAnimation() {
        // Both animations get a listener of the same type, which tells them apart by identity in
        // onAnimationEnd.
        mFadeIn.setAnimationListener(new InnerAnimationListener());
        mFadeOut.setAnimationListener(new InnerAnimationListener());
        // The chain opens by fading out the layout's own background; the first splash image
        // appears only after that, through replaceSplash.
        mBackgroundView.startAnimation(mFadeOut);
    }
    /**
     * 跳转到主页面
     */
    private synchronized void  toMain(){
        //防止重复跳转
        if (isMainStarted){
            return;
        }
        // The flag is set under the method's lock before starting the activity, so a second call
        // returns without opening the game page twice.
        isMainStarted = true;
        startActivity(new Intent(EltatorH5InitActivity.this, EltatorH5GameActivity.class));
        finish();
    }
    /**
     * 处理动画
     */
    private class InnerAnimationListener implements Animation.AnimationListener{
        @Override
        public void onAnimationStart(Animation animation) {

        }
        @Override
        public void onAnimationEnd(Animation animation) {
            /**
             * 播放完FadeIn之后立即播放FadeOut
             * 播放完FadeOut之后Splash=Splash+1,播放FadeIn
             */
            if(animation == mFadeIn){
                Log.e("eltator","onAnimationEnd  FadeIn");

                    // With two images the chain runs fade-out, image 1, fade-in, fade-out, image
                    // 2, fade-in; the index is then 2, so the game opens after another 600 ms,
                    // about 600 + 4 × 750 + 600 = 4200 ms after onStart.
                    if(mCurrentSplashIndex >= mSplashListRes.size()){
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("eltator","onAnimationEnd  toMain");
                                toMain();
                            }
                        }, 600);
                    }else{
                        Log.e("eltator","播放animation  FadeOut");
                        // clearAnimation drops the finished animation and its filled alpha before
                        // the next one starts on the same view.
                        mBackgroundView.clearAnimation();
                        mBackgroundView.startAnimation(mFadeOut);
                    }

            }else if(animation == mFadeOut){
                Log.e("eltator","onAnimationEnd  FadeOut");
                //修改背景
                replaceSplash();
                mBackgroundView.clearAnimation();
                Log.e("eltator","播放animation  FadeIn");
                //重新开始闪屏
                mBackgroundView.startAnimation(mFadeIn);

            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
    /**
     * Left empty so the back press does nothing while the splash runs.
     */
    @Override
    public void onBackPressed() {
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key here stops it from reaching the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            //屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("eltator", "EltatorH5InitActivity oncreate");
        // Layout and view ids are resolved by name at runtime through ResourceUtils.
        setContentView(ResourceUtils.addRInfo(this, "layout", "game_initlayout"));
        mBackgroundView = findViewById(ResourceUtils.addRInfo(this,"id","tw_homepage_readypage"));
        // Removes any stored game_usr_info value each time this screen is created.
        H5SPUtils.remove(this, "game_usr_info");
        //正常启动
        Log.e("eltator","正常启动");
        initAnimation();
        // The image list must be filled here, since onStart reads its size to choose between the
        // splash chain and the game page.
        checkSplashRes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, before either path below.
        initCache();

        // With at least one image the first fade-out begins 600 ms after start; with none the game
        // page opens at once.
        if(mSplashListRes.size() > 0){
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSplashAnimation();
                }
            }, 600);
        }else{
            toMain();
        }
    }
}
