/*
 * Runs the password step of a sign-in flow: the user types a password and a confirmation, both
 * checked on every edit, and a valid, matching pair is sent through LoginHelper. init calls
 * initView, initListener and initData in that order, so views and the helper exist before the
 * watchers and intent data use them. The helper reports success through setPassWord, which stores
 * the phone number on the UserInfo singleton and opens LoginStep4Activity. The activity is
 * registered on EventBus from initView until onDestroy, and a LoginFinishEvent closes it with a
 * slide-back animation.
 */
package com.vellavex.teachmate.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.SlidingActivity;
import com.vellavex.teachmate.bean.BaseJsonBean;
import com.vellavex.teachmate.bean.EventBean.LoginFinishEvent;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.presenter.Apiservice.LoginService;
import com.vellavex.teachmate.presenter.LoginHelper;
import com.vellavex.teachmate.util.InputFormatUtil;
import com.vellavex.teachmate.util.SoftManager;
import com.vellavex.teachmate.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 登录Step3 设置密码
 */
public class LoginStep3Activity extends SlidingActivity implements View.OnClickListener, LoginService.SetPswView {

    /**
     * Created in initView with this activity as its SetPswView, so a successful setPassword call
     * comes back to setPassWord below.
     */
    private LoginHelper mHelper;
    private ImageView iv_edit_status, iv_psw_divider, iv_confirm_psw_divider;
    private TextView tv_set_psw, tv_setpsw_error, tv_reinput_psw_error;
    private EditText et_psw, et_conirm_psw;
    private Button btn_confirm_psw;
    /**
     * psw and confirmPsw start as empty strings and are reassigned in afterTextChanged, so the
     * equals calls in the watchers and in onClick never run on null. phoneNumber comes from the
     * intent and is null if the extra is absent.
     */
    private String psw = "", confirmPsw = "", phoneNumber;
    /**
     * 0 means both fields mask their text (the initial state); 1 means both show it. Only the
     * iv_edit_status click changes it.
     */
    private int pswStatus;
    /**
     * Read from the "type" extra, defaulting to 0; only 1 selects the new-password title, and any
     * other value gets the plain set-password title.
     */
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.login_step3;
    }

    private void initView() {
        // Needed for onEventMainThread(LoginFinishEvent); the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        tv_setpsw_error = (TextView) findViewById(R.id.tv_setpsw_error);
        tv_reinput_psw_error = (TextView) findViewById(R.id.tv_reinput_psw_error);
        tv_set_psw = (TextView) findViewById(R.id.tv_set_psw);
        et_psw = (EditText) findViewById(R.id.et_psw);
        et_conirm_psw = (EditText) findViewById(R.id.et_conirm_psw);
        iv_edit_status = (ImageView) findViewById(R.id.iv_edit_status);
        iv_psw_divider = (ImageView) findViewById(R.id.iv_psw_divider);
        iv_confirm_psw_divider = (ImageView) findViewById(R.id.iv_confirm_psw_divider);
        btn_confirm_psw = (Button) findViewById(R.id.btn_confirm_psw);
        iv_edit_status.setOnClickListener(this);
        btn_confirm_psw.setOnClickListener(this);
        mHelper = new LoginHelper();
        mHelper.setSetPswView(this);
    }

    private void initListener() {
        et_psw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validity is recomputed on every change, and the divider colour and error label
                // always follow the latest result.
                psw = s.toString();
                if (InputFormatUtil.isLoginFormat(psw)) {
                    iv_psw_divider.setBackgroundColor(getResources().getColor(R.color
                            .color_login_underline));
                    tv_setpsw_error.setVisibility(View.GONE);
                } else {
                    tv_setpsw_error.setVisibility(View.VISIBLE);
                    iv_psw_divider.setBackgroundColor(getResources().getColor(R.color
                            .color_psw_error));
                }
            }
        });
        et_conirm_psw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The match is checked only when this field changes, so editing et_psw afterwards
                // does not refresh this field's error state.
                confirmPsw = s.toString();
                if (confirmPsw.equals(psw)) {
                    iv_confirm_psw_divider.setBackgroundColor(getResources().getColor(R.color
                            .color_login_underline));
                    tv_reinput_psw_error.setVisibility(View.GONE);
                    // The button turns blue on a match. onClick checks format and match again, so
                    // the colour does not decide whether a submit goes through.
                    btn_confirm_psw.setBackgroundResource(R.drawable.btn_blue_bg);
                    btn_confirm_psw.setTextColor(Color.WHITE);
                } else {
                    tv_reinput_psw_error.setVisibility(View.VISIBLE);
                    iv_confirm_psw_divider.setBackgroundColor(getResources().getColor(R.color
                            .color_psw_error));
                }
            }
        });
    }

    private void initData() {
        type = getIntent().getIntExtra("type",0);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        if (type == 1){
            tv_set_psw.setText(getResources().getString(R.string.str_set_newpsw));
        }else {
            tv_set_psw.setText(getResources().getString(R.string.str_set_psw));
        }
        // Focuses the first password field and brings up the keyboard when the screen opens.
        SoftManager.showSoftInputFromWindow(this, et_psw);
    }

    @Override
    public void init() {
        initView();
        initListener();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit_status:
                // Both fields switch together, so they are always masked or shown as a pair. Each
                // setSelection moves the cursor to the end of the field's text after its
                // transformation changes.
                if (pswStatus == 0) {
                    iv_edit_status.setImageResource(R.drawable.edit_status_visible);
                    et_psw.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    et_psw.setSelection(et_psw.getText().toString().length());

                    et_conirm_psw.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    // The confirm cursor is moved only when confirmPsw is non-empty.
                    if (!confirmPsw.equals("")) {
                        et_conirm_psw.setSelection(et_conirm_psw.getText().toString().length
                                ());
                    }

                    pswStatus = 1;
                } else {
                    iv_edit_status.setImageResource(R.drawable.edit_status_invisible);
                    et_psw.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    et_psw.setSelection(et_psw.getText().toString().length());

                    et_conirm_psw.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    if (!confirmPsw.equals("")) {
                        et_conirm_psw.setSelection(et_conirm_psw.getText().toString().length
                                ());
                    }
                    pswStatus = 0;
                }
                break;
            case R.id.btn_confirm_psw:
                // Both the format rule and the match must hold at click time; otherwise only a
                // toast is shown and nothing is sent.
                if(InputFormatUtil.isLoginFormat(psw) && psw.equals(confirmPsw)){
                    mHelper.setPassword(psw,confirmPsw);
                }else {
                    ToastUtil.show("请根据提示输出正确格式",1000);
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
        finish();
    }

    @Override
    public void setPassWord(BaseJsonBean baseJsonBean) {
        UserInfo.getInstance().setPhoneNumber(phoneNumber);
        startActivity(new Intent(this,LoginStep4Activity.class));
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
