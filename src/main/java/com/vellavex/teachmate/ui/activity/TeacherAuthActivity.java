/*
 * Lets a user apply for teacher verification by email. An "isEmailApply" extra of "1" means an
 * application was already made, so the completion panel is shown instead of the form. Typing
 * caches the email and restyles the commit button. Tapping the button sends the email through
 * UserInfoHelper, whose applyTeacher callback swaps to the completion panel and hides the
 * keyboard.
 */
package com.vellavex.teachmate.ui.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.SlidingActivity;
import com.vellavex.teachmate.bean.BaseJsonBean;
import com.vellavex.teachmate.presenter.Apiservice.UserInfoService;
import com.vellavex.teachmate.presenter.UserInfoHelper;
import com.vellavex.teachmate.util.SoftManager;

/**
 * @file TeacherAuthActivity
 * @brief 教师身份认证
 */
public class TeacherAuthActivity extends SlidingActivity implements View.OnClickListener, UserInfoService.ApplyTeacherView {


    private EditText et_email;
    private Button btn_commit;
    private String isEmailApply;
    private LinearLayout ll_content;
    private LinearLayout ll_complete;
    private UserInfoHelper mHelper;
    private String email;
    @Override
    public int getLayoutId() {
        return R.layout.activity_teacher_auth;
    }




    private void initView(){
        ll_content = (LinearLayout)findViewById(R.id.ll_content);
        et_email = (EditText)findViewById(R.id.et_email);
        ll_complete = (LinearLayout)findViewById(R.id.ll_complete);
        btn_commit  = (Button)findViewById(R.id.btn_commit);

        btn_commit.setOnClickListener(this);
        // Created in initView, before initData runs and before any click can arrive, so onClick
        // can always use it.
        mHelper = new UserInfoHelper();
        mHelper.setApplyTeacherView(this);
        isEmailApply =getIntent().getStringExtra("isEmailApply");
    }

    private void initData(){
        // Calling equals on the constant keeps a missing extra (null) on the form instead of
        // throwing.
        if ("1".equals(isEmailApply)){
            ll_complete.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
        }
        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Restyles on every change, including one that clears the field.
                btn_commit.setBackgroundResource(R.drawable.btn_blue_bg);
                btn_commit.setTextColor(Color.WHITE);

                // email is null until the first edit, and a submit before then passes null to
                // applyTeacher.
                email = s.toString();
            }
        });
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
        initData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_commit:
                mHelper.applyTeacher(email);
                break;
        }
    }

    @Override
    public void applyTeacher(BaseJsonBean baseJsonBean) {
        // Same panel swap as the "1" case in initData; the reply itself is not read.
        ll_complete.setVisibility(View.VISIBLE);
        ll_content.setVisibility(View.GONE);
        SoftManager.hideSoftInputFromWindow(this);
    }

    /**
     * Left empty, so the back key does not leave this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
