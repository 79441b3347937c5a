/*
 * Fades a splash image in over two seconds and then starts the activity named by a class-name
 * string, passing ISFRISTACTIVITY set to NO, and finishes itself.
 */
package com.eltator.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * 启动页面
 */
public class TWSplashActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name in the app package; getIdentifier returns 0
        // when a name is not found.
        setContentView(getResources().getIdentifier("eltator_splash","layout",getPackageName()));
        startSplashAnimation();
    }
    /**
     * 启动动画
     */
    private void startSplashAnimation() {
        AlphaAnimation animation=new AlphaAnimation(0.0f, 1.0f);
        // With a repeat count of 0 the reverse mode never applies, so the image fades in just
        // once.
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(0);
        //持续时间
        animation.setDuration(2000);
        ImageView splashImageView = findViewById(getResources()
                .getIdentifier("tw_img_splash", "id", getPackageName()));
        // setAnimation attaches the animation without starting it; it begins when the view is next
        // drawn.
        splashImageView.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Leaving the screen waits for the fade-in to finish.
                launchGameActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }


        });
    }
    private void launchGameActivity()
    {
        try {
            // The target activity is found by class name at runtime; if it cannot be loaded or
            // started, the exception is printed and this screen stays open.
            Class c = Class.forName("{TWSDK_Game_Activity}");
            Intent intent = new Intent(TWSplashActivity.this,c);
            // Tells the started activity that it was not opened as the first screen.
            intent.putExtra("ISFRISTACTIVITY","NO");
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
