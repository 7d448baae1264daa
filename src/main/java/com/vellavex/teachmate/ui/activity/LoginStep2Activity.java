/*
 * Second login step: shows where the code was sent, counts down before a new code may be
 * requested, and submits the entered code. A Handler holding the activity weakly drives the
 * countdown with one message per second; initData and getVerifyCode each restart it at 59, and
 * onDestroy removes pending messages. Submission goes to weixinBind in WeChat mode and to
 * checkVerifyCode otherwise. Both callbacks store the returned user id and verify value and
 * continue to MainActivity or LoginStep3Activity.
 */
package com.vellavex.teachmate.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.SlidingActivity;
import com.vellavex.teachmate.bean.BaseJsonBean;
import com.vellavex.teachmate.bean.CheckVerifyCodeData;
import com.vellavex.teachmate.bean.EventBean.LoginFinishEvent;
import com.vellavex.teachmate.bean.LoginData;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.presenter.Apiservice.LoginService;
import com.vellavex.teachmate.presenter.LoginHelper;
import com.vellavex.teachmate.ui.widget.VerifyCodeView;
import com.vellavex.teachmate.util.SoftManager;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginStep2Activity extends SlidingActivity implements View.OnClickListener, LoginService.CodeView, LoginService.CheckCodeView, LoginService.WechatBindView {

    private VerifyCodeView verity_codeview;
    /**
     * Seconds left in the resend countdown; set to 59 whenever a code is sent and lowered once per
     * tick by MyHandler.
     */
    private int mSecond;
    private TextView tv_count_down, tv_sendmsg_tip, tv_regain_code;
    private Button btn_next;
    private String phoneNumber;
    private LoginHelper mhelper;
    private int type = 0;//0 注册，1：重置密码，2：微信登录注册

    private MyHandler myHandler = new MyHandler(this);

    /**
     * Static with a weak reference, so delayed messages still queued do not keep a finished
     * activity alive; each tick checks that the activity is still there.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<LoginStep2Activity> mView;

        public MyHandler(LoginStep2Activity view) {
            mView = new WeakReference<LoginStep2Activity>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mView == null || mView.get() == null)
                        return;

                    // Each tick shows the current count, schedules the next tick one second later
                    // and then lowers the count. Starting at 59, the label reads 59s down to 1s,
                    // and the tick about 59 seconds later finds 0 and swaps the countdown for the
                    // resend link.
                    if (mView.get().mSecond == 0){
                        mView.get().tv_count_down.setVisibility(View.GONE);
                        mView.get().tv_regain_code.setVisibility(View.VISIBLE);
                    }else{
                        mView.get().tv_count_down.setText("重新获取" + mView.get().mSecond + "s");
                        sendEmptyMessageDelayed(0, 1000);
                        mView.get().mSecond--;
                    }

                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_step2;
    }

    @Override
    public void init() {
        initView();
        initData();
    }

    private void initView() {
        EventBus.getDefault().register(this);
        verity_codeview = (VerifyCodeView) findViewById(R.id.verity_codeview);
        tv_sendmsg_tip = (TextView) findViewById(R.id.tv_sendmsg_tip);
        tv_count_down = (TextView) findViewById(R.id.tv_count_down);
        tv_regain_code = (TextView) findViewById(R.id.tv_regain_code);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        tv_regain_code.setOnClickListener(this);

        // The next button appears only once the code view reports complete input; invalidContent
        // does nothing.
        verity_codeview.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                btn_next.setVisibility(View.VISIBLE);
            }

            @Override
            public void invalidContent() {

            }
        });
        // One helper serves three callbacks: resend results, code checks and WeChat binding.
        mhelper = new LoginHelper();
        mhelper.setCodeView(this);
        mhelper.setCheckCodeView(this);
        mhelper.setWechatBindView(this);
    }

    private void initData() {
        type = getIntent().getIntExtra("type", 0);//0 注册，1：重置密码，2：微信登录注册
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        tv_sendmsg_tip.setText("我们已向 +86 " + phoneNumber + " 发送了一个6位验证码");
        mSecond = 59;

        // Clearing pending ticks before the first send keeps a single countdown chain running.
        myHandler.removeMessages(0);
        myHandler.sendEmptyMessage(0);
        SoftManager.showSoftInputFromWindow(this, verity_codeview.editText);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_regain_code://重新获取
                mhelper.getVerifyCode(phoneNumber);
                break;
            case R.id.btn_next://提交验证码

                String verifyCode = verity_codeview.getInputContent();
                // Type 2 comes from the WeChat path of LoginStep1Activity and binds the number to
                // that account; every other type only verifies the code.
                if (type==2)//微信登录
                    mhelper.weixinBind(phoneNumber, verifyCode);
                else
                    mhelper.checkVerifyCode(phoneNumber, verifyCode);
                break;

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending ticks are dropped so the handler stops rescheduling once the screen is
        // destroyed.
        myHandler.removeMessages(0);
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void onEventMainThread(LoginFinishEvent event) {
        this.finish();
    }

    /**
     * Runs after a resend request without checking bean.success: it hides the resend link and
     * restarts the countdown at 59, clearing any queued tick first so two chains never count down
     * together at double speed.
     */
    @Override
    public void getVerifyCode(BaseJsonBean bean) {

        tv_regain_code.setVisibility(View.GONE);
        tv_count_down.setVisibility(View.VISIBLE);

        mSecond = 59;
        tv_count_down.setText("重新获取"+ mSecond + "s");
        myHandler.removeMessages(0);
        myHandler.sendEmptyMessage(0);
    }

    @Override
    public void checkVerifyCode(CheckVerifyCodeData data) {
        // Only registration mode with userFlag 2 stores the phone number and goes straight to
        // MainActivity. Every other combination, reset password included, continues to
        // LoginStep3Activity with the same type and number. The user id and verify value are
        // stored after either start.
        if ("2".equals(data.userFlag) && type == 0) {
            UserInfo.getInstance().setPhoneNumber(phoneNumber);
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else {
            Intent intent = new Intent(this, LoginStep3Activity.class);
            intent.putExtra("type", type);//0 注册，1：重置密码，2：微信登录注册
            intent.putExtra("phoneNumber", phoneNumber);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }

        UserInfo.getInstance().setUser_id(data.userId);
        UserInfo.getInstance().setVerify(data.verify);

    }

    @Override
    public void weixinBind(LoginData data) {
        // The id, verify value and phone are stored before branching; here userFlag 2 leads to
        // MainActivity whatever the type, and any other flag continues to LoginStep3Activity.
        UserInfo.getInstance().setUser_id(data.userId);
        UserInfo.getInstance().setVerify(data.verify);
        UserInfo.getInstance().setPhoneNumber(phoneNumber);
        if ("2".equals(data.userFlag)) {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else {
            Intent intent = new Intent(this, LoginStep3Activity.class);
            intent.putExtra("type", type);//0 注册，1：重置密码，2：微信登录注册
            intent.putExtra("phoneNumber", phoneNumber);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    @Override
    public void finish() {
        // Every exit from this step slides out, unlike LoginStep1Activity, which chooses its
        // animation by type.
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
