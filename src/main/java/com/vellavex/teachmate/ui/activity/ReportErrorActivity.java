/*
 * Collects free-text error feedback about a lesson item and submits it. init builds the views,
 * then reads the report context (type, curriculum, teach and detail ids) from the launching intent
 * and the language id from the shared UserInfo. Typing restyles the commit button and caches the
 * text. Tapping the button sends everything through PublicHelper, which calls reportRrror back
 * with the server reply, and that callback shows a confirmation dialog.
 */
package com.vellavex.teachmate.ui.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.BaseActivity;
import com.vellavex.teachmate.bean.BaseJsonBean;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.presenter.Apiservice.PublicService;
import com.vellavex.teachmate.presenter.PublicHelper;
import com.vellavex.teachmate.ui.dialog.UnifyAlertDialog;

/**
 * @file ReportErrorActivity
 * @brief    纠错页面
 */
public class ReportErrorActivity extends BaseActivity implements View.OnClickListener,PublicService.ReportErrorView {


    private EditText et_error;
    private Button btn_commit;
    private int type;
    private String languageId;
    private String curriculumId;
    private String teachId;
    private String ditailsId;
    private String errorInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_error;
    }

    private void initView(){
        et_error = (EditText)findViewById(R.id.et_error);
        btn_commit = (Button)findViewById(R.id.btn_commit);

        btn_commit.setOnClickListener(this);
    }
    private void initData(){
        // Defaults to 1 when the intent has no "type"; onClick sends it as a string, so the
        // default goes out as "1".
        type = getIntent().getIntExtra("type",1);
        curriculumId = getIntent().getStringExtra("curriculumId");
        teachId = getIntent().getStringExtra("teachId");
        ditailsId = getIntent().getStringExtra("ditailsId");
        // With no core lesson bean, languageId stays null and is sent as null.
        if (UserInfo.getInstance().getCoreLessonBean()!=null) {
            languageId = UserInfo.getInstance().getCoreLessonBean().countryId;
        }

        et_error.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                btn_commit.setBackgroundResource(R.drawable.btn_blue_bg);
                btn_commit.setTextColor(Color.WHITE);

                // Cached on every change so onClick needn't read the field; until the first edit
                // errorInfo is null and a submit sends null.
                errorInfo = s.toString();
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
                // A fresh helper is made on each tap and bound to this activity as its callback
                // view, so each submit gets its own reportRrror call.
                PublicHelper helper = new PublicHelper();
                helper.setReportErrorView(this);
                helper.reportError(type+"",languageId,curriculumId,teachId,ditailsId,errorInfo);
                break;
        }
    }

    @Override
    public void reportRrror(BaseJsonBean jsonBean) {
        // jsonBean is not read, so the dialog shows the same fixed title and content strings
        // whatever the reply holds.
        UnifyAlertDialog.Builder builder = new UnifyAlertDialog.Builder();
        UnifyAlertDialog mDialog = builder.title(getResources().getString(R.string.str_reporterror_title))
                .content(getResources().getString(R.string.str_reporterror_content))
                .build(this);
        mDialog.show();
        mDialog.initLayout();
    }
}
