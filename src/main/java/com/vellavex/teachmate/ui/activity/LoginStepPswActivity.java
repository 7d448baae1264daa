/*
 * Second login step: signs the user in with phone number and password, or through WeChat
 * authorization, and then opens the next screen. Two TextWatchers keep the phone field grouped
 * 3-4-4 and track the password, whose length of 8 or more restyles the confirm button. LoginHelper
 * carries both requests and calls back pswLogin or weixinLogin on this activity, which store the
 * user data in UserInfo and start MainActivity or LoginStep1Activity. The activity registers on
 * EventBus when its views are set up and closes on a LoginFinishEvent, which MainActivity posts
 * about a second after it resumes. It unregisters in onDestroy.
 */
package com.vellavex.teachmate.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.SlidingActivity;
import com.vellavex.teachmate.bean.EventBean.LoginFinishEvent;
import com.vellavex.teachmate.bean.LoginData;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.bean.WeixinLoginBean;
import com.vellavex.teachmate.presenter.Apiservice.LoginService;
import com.vellavex.teachmate.presenter.LoginHelper;
import com.vellavex.teachmate.util.CheckStrUtil;
import com.vellavex.teachmate.util.TalkLog;
import com.vellavex.teachmate.util.ToastUtil;

import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 第二步密码面板
 */
public class LoginStepPswActivity extends SlidingActivity implements View.OnClickListener,LoginService.PswLoginView,LoginService.WeixinLoginView{
    private EditText et_account;
    private EditText et_psw;
    private Button btn_confirm_psw;
    private TextView tv_forget_psw;
    private ImageView iv_weixin;
    private TextView tv_code_login;
    private LoginHelper mHelper;
    /**
     * Last value read from the account field in afterTextChanged, passed through
     * CheckStrUtil.trim; it is sent with the password login and saved to UserInfo when that login
     * succeeds.
     */
    private String phoneNumber;//手机号码
    private String psw;//密码
    /**
     * Records the button's current style, so the background and text color are reset only when the
     * password crosses the 8-character mark, not on every keystroke.
     */
    private boolean isComplete;//判断密码是否符合要求
    @Override
    public void init() {
        initView();
        initListener();
    }

    /**
     * Finds the views, sends all four clicks to onClick and wires a LoginHelper so password
     * results come back through pswLogin; the EventBus registration here pairs with the unregister
     * in onDestroy.
     */
    private void initView() {
        et_account = (EditText) findViewById(R.id.et_account);
        et_psw = (EditText) findViewById(R.id.et_psw);
        btn_confirm_psw = (Button) findViewById(R.id.btn_confirm_psw);
        tv_forget_psw = (TextView) findViewById(R.id.tv_forget_psw);
        tv_code_login = (TextView) findViewById(R.id.tv_code_login);
        iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
        iv_weixin.setOnClickListener(this);
        tv_forget_psw.setOnClickListener(this);
        tv_code_login.setOnClickListener(this);
        btn_confirm_psw.setOnClickListener(this);
        mHelper = new LoginHelper();
        mHelper.setPswLoginView(this);
        EventBus.getDefault().register(this);
    }

    private void initListener() {
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the text with a space after the 3rd and 7th digits, e.g. typing 1381
                // gives "138 1" and 13812345678 gives "138 1234 5678".
                if (s != null && s.length() != 0) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < s.length(); i++) {
                        // Spaces are kept only at indexes 3 and 8, where the grouping puts them;
                        // any other space, typed or left over from an edit, is dropped.
                        if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                            builder.append(s.charAt(i));
                            // A digit that lands at length 4 or 9, a slot reserved for a space,
                            // gets a space inserted before it, which pushes the digit to index 4
                            // or 9.
                            if (builder.length() == 4 || builder.length() == 9) {
                                if (builder.charAt(builder.length() - 1) != ' ') {
                                    builder.insert(builder.length() - 1, ' ');
                                }
                            }
                        }
                    }
                    // Only differing text is written back: setText fires this watcher again, and
                    // the second pass yields the same string, which ends the cycle.
                    if (!builder.toString().equals(s.toString())) {
                        // Cursor trace: typing 1 after "138" (start 3, before 0) gives "138 1";
                        // index 3 now holds the new space, so index goes from 4 to 5, just after
                        // the 1. A one-character deletion (before 1) puts the cursor back at
                        // start.
                        int index = start + 1;
                        // A dropped space can leave the new text no longer than start; the cursor
                        // then goes to its end.
                        if (start < builder.length() && builder.charAt(start) == ' ') {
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
                        et_account.setText(builder.toString());
                        et_account.setSelection(Math.min(index, builder.length()));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the reformatting writes above, so phoneNumber
                // always matches the shown text.
                phoneNumber = CheckStrUtil.trim(s.toString());
            }
        });
        et_psw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                psw = s.toString();
                // The button is restyled once the password reaches 8 characters and back when it
                // gets shorter; the click still sends whatever psw holds.
                if (psw.length() >= 8) {
                    if(!isComplete) {
                        isComplete = true;
                        btn_confirm_psw.setBackgroundResource(R.drawable.btn_blue_bg);
                        btn_confirm_psw.setTextColor(Color.WHITE);
                    }
                } else if (isComplete) {
                    isComplete = false;
                    btn_confirm_psw.setBackgroundResource(R.drawable.btnbg_gray);
                    btn_confirm_psw.setTextColor(getResources().getColor(R.color.color_66));
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_step_psw;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_forget_psw:
                // Forgotten password reuses LoginStep1Activity with extra type 1; the unbound
                // WeChat path in weixinLogin uses type 2.
                Intent intent = new Intent(LoginStepPswActivity.this, LoginStep1Activity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.tv_code_login:
                // Returning to code login only closes this screen, through the overridden finish
                // and its reverse slide.
                finish();
                break;
            case R.id.btn_confirm_psw:
                //密码登陆请求
                mHelper.pswLogin(phoneNumber,psw);
                break;
            case R.id.iv_weixin:
                // WeChat sign-in: the share config asks for authorization whenever user info is
                // fetched, and the request runs only if the WeChat app is installed, otherwise the
                // click has no effect. The result arrives in umAuthListener.
                UMShareAPI mShareAPI = UMShareAPI.get(this);
                UMShareConfig config = new UMShareConfig();
                config.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(this).setShareConfig(config);
                boolean install = mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN);
                if(install) {
                    mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes this screen when MainActivity's handler posts the event; that handler runs on the
     * main thread, so finish runs there too.
     */
    @Subscribe
    public void onEventMainThread(LoginFinishEvent event){
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * Stores the user id, the verify value and the number typed here, then opens MainActivity;
     * this screen stays open until MainActivity posts LoginFinishEvent.
     */
    @Override
    public void pswLogin(LoginData loginData) {
        //密码登录返回用户数据
        UserInfo.getInstance().setUser_id(loginData.userId);
        UserInfo.getInstance().setVerify(loginData.verify);
        UserInfo.getInstance().setPhoneNumber(phoneNumber);
        startActivity(new Intent(LoginStepPswActivity.this, MainActivity.class));
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Receives the WeChat authorization result from the share SDK; errors and cancellation only
     * show a short toast.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // The WeChat view is wired only now, before the request below, so weixinLogin on this
            // activity receives the answer.
            mHelper.setWeixinLoginView(LoginStepPswActivity.this);
            // Logs each key the SDK returned.
            Set<Map.Entry<String, String>> entries = map.entrySet();
            for(Map.Entry entry:entries){
                TalkLog.e("key::"+entry.getKey());
            }
            // The unionid, nickname and avatar URL are saved to UserInfo before the request, so
            // they are set whichever way weixinLogin then routes.
            String unionid = map.get("unionid");
            String screen_name = map.get("screen_name");
            String profile_image_url = map.get("profile_image_url");
            UserInfo.getInstance().setWechatId(unionid);
            UserInfo.getInstance().setNick(screen_name);
            UserInfo.getInstance().setHeadUrl(profile_image_url);
            //微信登陆请求
            mHelper.weixinLogin(unionid);
            ToastUtil.show(getResources().getString(R.string.str_auth_success),1000);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            ToastUtil.show(getResources().getString(R.string.str_auth_fail),1000);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            ToastUtil.show(getResources().getString(R.string.str_auth_cancel),1000);
        }
    };

    /**
     * With a bound phone the id and verify value are stored and MainActivity opens; without one
     * LoginStep1Activity opens with type 2. In both cases this screen closes at once.
     */
    @Override
    public void weixinLogin(WeixinLoginBean weixinLoginBean) {
        if(weixinLoginBean.hasBindPhonenumber){//绑定了手机号
            UserInfo.getInstance().setUser_id(weixinLoginBean.userId);
            UserInfo.getInstance().setVerify(weixinLoginBean.verify);
            startActivity(new Intent(LoginStepPswActivity.this,MainActivity.class));
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }else{//未绑定
            Intent intent = new Intent(LoginStepPswActivity.this,LoginStep1Activity.class);
            intent.putExtra("type",2);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
        finish();
    }
}
