/*
 * First login step: the user types a phone number, formatted as they type, and requests a
 * verification code, or signs in with WeChat through the UMeng share API. A LoginHelper makes the
 * network calls and answers through getVerifyCode and weixinLogin. The type field is read from the
 * intent and later changed by the WeChat path and the back key. It decides the mode passed to the
 * next screen and the exit animation in finish. EventBus registration in initView is paired with
 * unregistration in onDestroy, and a LoginFinishEvent closes the screen.
 */
package com.vellavex.teachmate.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.app.AppManager;
import com.vellavex.teachmate.base.SlidingActivity;
import com.vellavex.teachmate.bean.BaseJsonBean;
import com.vellavex.teachmate.bean.EventBean.LoginFinishEvent;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.bean.WeixinLoginBean;
import com.vellavex.teachmate.presenter.Apiservice.LoginService;
import com.vellavex.teachmate.presenter.LoginHelper;
import com.vellavex.teachmate.util.CheckStrUtil;
import com.vellavex.teachmate.util.TalkLog;
import com.vellavex.teachmate.util.ToastUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginStep1Activity extends SlidingActivity implements View.OnClickListener, LoginService.CodeView, LoginService.WeixinLoginView {
    private Button btn_getcode;
    private ImageView iv_back,iv_divider1,iv_divider2,iv_status,iv_weixin;
    private EditText et_telephone;
    private LoginHelper mHelper;
    private String phonenumber;
    private TextView tv_psw_login,tv_title,tv_login;
    private LinearLayout ll_third;
    /**
     * Forwarded unchanged to LoginStep2Activity; finish reads it, and weixinLogin and onKeyDown
     * overwrite it.
     */
    private int type = 0;//0 注册，1：重置密码，2：微信登录注册

    @Override
    public int getLayoutId() {
        return R.layout.login_step1;
    }

    @Override
    public void init() {
        initView();
        initData();
    }

    private void initView(){
        // Registered here and unregistered in onDestroy, so a LoginFinishEvent posted while this
        // screen is alive finishes it.
        EventBus.getDefault().register(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_third = (LinearLayout) findViewById(R.id.ll_third);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_psw_login = (TextView) findViewById(R.id.tv_psw_login);
        iv_divider1 = (ImageView) findViewById(R.id.iv_divider1);
        iv_divider2 = (ImageView) findViewById(R.id.iv_divider2);
        iv_status = (ImageView) findViewById(R.id.iv_status);
        iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
        et_telephone = (EditText) findViewById(R.id.et_telephone);
        btn_getcode = (Button)findViewById(R.id.btn_getcode);
        btn_getcode.setOnClickListener(this);
        tv_psw_login.setOnClickListener(this);
        iv_weixin.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        et_telephone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text needs no formatting, and returning here also keeps
                // builder.charAt(start) below from indexing into an empty builder.
                if (s == null || s.length() == 0)return;
                    StringBuilder builder = new StringBuilder();
                // Rebuilds the number in 3-4-4 groups: spaces are dropped except at indexes 3 and
                // 8, and a space is inserted whenever the rebuilt text reaches 4 or 9 characters
                // without one. Typing the fourth digit of 1381 rebuilds it as 138 1; typing into
                // 138 12345 rebuilds it as 138 1234 5.
                for (int i = 0; i < s.length(); i++) {
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        builder.append(s.charAt(i));
                        if ((builder.length() == 4 || builder.length() == 9)
                                && builder.charAt(builder.length() - 1) != ' ') {
                            builder.insert(builder.length() - 1, ' ');
                        }
                    }
                }
                // Only rewrite when formatting changed something; setText calls this watcher
                // again, and that nested pass finds the text already formatted and stops here,
                // which ends the recursion.
                if (!builder.toString().equals(s.toString())) {
                    // The cursor goes one past the edited position and is adjusted around an
                    // inserted space. Typing 1 after 138 gives start 3, a space at index 3 and
                    // before 0, so index becomes 5, right after 138 1. A deletion landing on a
                    // space steps back one more, and any other one-character deletion leaves the
                    // cursor at start.
                    int index = start + 1;
                    if (builder.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }
                    et_telephone.setText(builder.toString());
                    et_telephone.setSelection(index);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // phonenumber holds whatever CheckStrUtil.trim returns for the displayed text, and
                // is the value that btn_getcode validates and sends.
                phonenumber = CheckStrUtil.trim(s.toString());
                if (s.length()>0) {
                    iv_divider1.setBackgroundResource(R.color.color_login_underline);
                    iv_divider2.setBackgroundResource(R.color.color_login_underline);
                }else {
                    iv_divider1.setBackgroundResource(R.color.color_divider);
                    iv_divider2.setBackgroundResource(R.color.color_divider);
                }

                // 13 characters is 11 digits plus the two spaces the formatter adds, so only then
                // is the status icon shown and the button turned blue; a length above 13 leaves
                // the previous look unchanged.
                if (s.length() == 13){
                    iv_status.setVisibility(View.VISIBLE);
                    btn_getcode.setBackgroundResource(R.drawable.btn_blue_bg);
                    btn_getcode.setTextColor(Color.WHITE);
                }else if (s.length()<13){
                    iv_status.setVisibility(View.GONE);
                    btn_getcode.setTextColor(getResources().getColor(R.color.color_66));
                    btn_getcode.setBackgroundResource(R.drawable.btnbg_gray);
                }
            }
        });
    }

    private void initData(){
        type = getIntent().getIntExtra("type",0);//0 注册，1：重置密码，2：微信登录注册
        // Types 1 and 2 hide the password-login link, and type 2 also hides the third-party
        // section and the WeChat button.
        if (type==1){
            tv_login.setText(getResources().getString(R.string.str_reset_psw));
            tv_psw_login.setVisibility(View.GONE);
        }else if (type==2){
            tv_login.setText(getResources().getString(R.string.str_wechatbind_title));
            tv_psw_login.setVisibility(View.GONE);
            ll_third.setVisibility(View.GONE);
            iv_weixin.setVisibility(View.GONE);
        }else {
            tv_login.setText(getResources().getString(R.string.str_login_register));
            tv_psw_login.setVisibility(View.VISIBLE);
        }

        // The helper reports code requests to getVerifyCode and WeChat logins to weixinLogin on
        // this activity.
        mHelper = new LoginHelper();
        mHelper.setCodeView(this);
        mHelper.setWeixinLoginView(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_getcode://获取验证码
                // Null covers the case where nothing has been typed yet, because afterTextChanged
                // is what first assigns phonenumber.
                if (phonenumber == null || !CheckStrUtil.isPhoneNum(phonenumber)) {
                    ToastUtil.show(getResources().getString(R.string.str_check_phone), 1000);
                    return;
                }
                // A successful request is handled in getVerifyCode, which opens the second step.
                mHelper.getVerifyCode(phonenumber);
                break;
            case R.id.tv_psw_login://直接密码登录
                startActivity(LoginStepPswActivity.class);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.iv_weixin://微信
                UMShareAPI mShareAPI = UMShareAPI.get(this);
                UMShareConfig config = new UMShareConfig();
                // The config asks for authorization when user info is fetched and is applied
                // before the install check; when WeChat is not installed the tap does nothing.
                config.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(LoginStep1Activity.this) .setShareConfig(config);
                boolean isInstall = mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN);
                //三方授权
                if (isInstall) mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.iv_back:
                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                // finishAfterTransition exists from Lollipop on, and older versions fall back to a
                // plain finish; both end in the overridden finish below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.finishAfterTransition();
                } else {
                    this.finish();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void onEventMainThread(LoginFinishEvent event) {
        this.finish();
    }


    @Override
    public void getVerifyCode(BaseJsonBean bean) {
        // Only a successful request moves on; the mode and the entered number travel to
        // LoginStep2Activity, which uses them to resend the code and to pick its submit call.
        if (bean.success) {
            Intent intent = new Intent(this, LoginStep2Activity.class);
            intent.putExtra("type", type);//0 注册，1：重置密码，2：微信登录注册
            intent.putExtra("phoneNumber", phonenumber);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
        }
    }

    /**
     * Fades the view from transparent to opaque over 500 ms; used when the title switches to the
     * WeChat binding text.
     */
    public void textAnim(View view){
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);

        alpha.setDuration(500);
        alpha.start();
    }
    /**
     * Receives the WeChat authorization result requested by getPlatformInfo in onClick.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Re-attaches this screen as the WeChat login view before weixinLogin is called below;
            // the loop only logs the returned keys.
            mHelper.setWeixinLoginView(LoginStep1Activity.this);
            for (Map.Entry entry:data.entrySet()){
                TalkLog.e("key::"+entry.getKey());
            }

            tv_psw_login.setVisibility(View.GONE);

            ll_third.setVisibility(View.GONE);

            iv_weixin.setVisibility(View.GONE);

            // The unionid, screen_name and profile_image_url entries are saved in the UserInfo
            // singleton before the login request is sent.
            String unionid = data.get("unionid");
            String nickname = data.get("screen_name");
            String imageUrl = data.get("profile_image_url");

            UserInfo.getInstance().setWechatId(unionid);
            UserInfo.getInstance().setNick(nickname);
            UserInfo.getInstance().setHeadUrl(imageUrl);
            // The result arrives in weixinLogin; the layout switches to the binding state right
            // away, without waiting for it.
            mHelper.weixinLogin(unionid);
            tv_login.setText(getResources().getString(R.string.str_wechatbind_title));
            textAnim(tv_login);
            ToastUtil.show(getResources().getString(R.string.str_auth_success), 1000);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ToastUtil.show(getResources().getString(R.string.str_auth_fail), 1000);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtil.show(getResources().getString(R.string.str_auth_cancel), 1000);
        }
    };

    @Override
    public void weixinLogin(WeixinLoginBean bean) {
        // When the WeChat account already has a phone number, MainActivity is started and the
        // returned id and verify value are stored; this screen is not finished here. On any
        // success type becomes 2, so a later code request continues as a WeChat binding and finish
        // uses the fade animation.
        if (bean.success) {
            if (bean.hasBindPhonenumber) {
                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

                UserInfo.getInstance().setUser_id(bean.userId);
                UserInfo.getInstance().setVerify(bean.verify);
            }
            type = 2;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Type 1, which a back-key press also sets, slides back out; every other type fades out.
        if (type == 1)
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        else
            overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back starts MainActivity only when it is not already open, then sets type 1 so the
            // back handling that follows ends in the sliding exit from finish.
            if (!AppManager.getAppManager().isOpenActivity(MainActivity.class))
                startActivity(new Intent(this, MainActivity.class));
            type = 1;
        }
        return super.onKeyDown(keyCode, event);
    }
}
