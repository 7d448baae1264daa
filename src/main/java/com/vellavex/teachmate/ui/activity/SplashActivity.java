/*
 * Shows the splash layout for one second, then routes to MainActivity when the user is logged in
 * or to LoginStep1Activity otherwise, and closes itself. The delay runs through a static handler
 * holding a weak reference, so a pending message neither keeps the activity alive nor acts on it
 * after it is gone.
 */
package com.vellavex.teachmate.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.SlidingActivity;
import com.vellavex.teachmate.bean.UserInfo;

import java.lang.ref.WeakReference;

/**
 * @file SplashActivity
 * @brief 闪屏页
 */

public class SplashActivity extends SlidingActivity implements View.OnClickListener{

    private static class MyHandler extends Handler{
        private final WeakReference<SplashActivity> mView;
        public MyHandler(SplashActivity splashActivity){
            mView = new WeakReference<>(splashActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // get() may return null once the activity has been collected, and in that case the
            // message is dropped rather than acted on.
            if (mView!=null && mView.get()!=null){
                switch (msg.what){
                    case 0:
                        mView.get().initData();
                        break;
                    case 1:
                        mView.get().finish();
                        break;
                }
            }
        }
    }

    private MyHandler myHandler = new MyHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }





    private void initView(){
        // Message 0 arrives after 1000 ms and triggers the login check in initData.
        myHandler.sendEmptyMessageDelayed(0,1000);
    }

    private void initData(){
        if(UserInfo.getInstance().isLogin()){
            Intent intent = new Intent(SplashActivity.this,MainActivity.class);
            overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
            startActivity(intent);
        }else{
            overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
            startActivity(LoginStep1Activity.class);
        }
        finish();
    }



    @Override
    public void initPresenter() {

    }

    @Override
    public int getStatusColor() {
        return 0;
    }

    @Override
    public void init() {
        initView();
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed message so routing does not run after the splash is destroyed.
        myHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

    /**
     * Left empty so the back key cannot dismiss the splash before routing.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
    }
}
