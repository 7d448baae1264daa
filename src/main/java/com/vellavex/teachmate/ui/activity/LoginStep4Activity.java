/*
 * Collects school and job details after the password step and sends them to the server through
 * UserInfoHelper. Tapping the school row swaps the screen into an input mode (inputFlag 1) where
 * typing triggers a debounced kindergarten search whose results fill lv_info. Tapping the job row
 * opens an InfoBottomDialog, and the chosen job comes back as a SelJobInfoEvent. Outside input
 * mode, the confirm button either sends modifyUserInfo with jobName and school or, when both are
 * empty, goes straight to MainActivity. startTime allows one search in flight at a time, and
 * isItemClick stops the text watcher from reacting when a list pick writes into the field.
 */
package com.vellavex.teachmate.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.SlidingActivity;
import com.vellavex.teachmate.bean.BaseJsonBean;
import com.vellavex.teachmate.bean.EventBean.LoginFinishEvent;
import com.vellavex.teachmate.bean.EventBean.SelJobInfoEvent;
import com.vellavex.teachmate.bean.GartenListData;
import com.vellavex.teachmate.presenter.Apiservice.UserInfoService;
import com.vellavex.teachmate.presenter.UserInfoHelper;
import com.vellavex.teachmate.ui.adapter.InfoAdapter;
import com.vellavex.teachmate.ui.dialog.InfoBottomDialog;
import com.vellavex.teachmate.util.CheckStrUtil;
import com.vellavex.teachmate.util.SoftManager;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 登录Step4 完善学校和职位信息
 */
public class LoginStep4Activity extends SlidingActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener ,UserInfoService.ModifyUserInfoView,UserInfoService.GetGartenListView{
    /**
     * Carries the debounce messages (what 0) that start a school search; it holds the activity
     * only through a WeakReference.
     */
    private MyHandler myHandler = new MyHandler(this);
    private TextView tv_desc_title, tv_title, tv_right_title, tv_schoolinfo_status,
            tv_jobinfo_status;
    private RelativeLayout rl_school, rl_job;
    private Button btn_info_confirm;
    private ImageView iv_code_divider1;
    private ListView lv_info;
    private EditText et_info;
    private InfoBottomDialog dialog;
    /**
     * Set just before onItemClick calls et_info.setText, so the resulting afterTextChanged skips
     * one search and clears the flag.
     */
    private boolean isItemClick;
    private String school ,jobName;
    /**
     * 0 means no search is in flight; any other value is the time the current search began. Code
     * only ever compares it with 0.
     */
    private long startTime;
    /**
     * 1 while the school input view is shown (set by toNext(0)), 0 otherwise; the confirm button
     * and back key act differently in each mode.
     */
    private int inputFlag;
    private UserInfoHelper userInfoHelper;
    /**
     * Holds the list from the last non-null getGartenList result and stays null until one arrives;
     * onItemClick reads from it by position.
     */
    private List<String> gartenNames;

    @Override
    public int getLayoutId() {
        return R.layout.login_step4;
    }

    private void initView() {
        tv_desc_title = (TextView) findViewById(R.id.tv_desc_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        tv_schoolinfo_status = (TextView) findViewById(R.id.tv_schoolinfo_status);
        tv_jobinfo_status = (TextView) findViewById(R.id.tv_jobinfo_status);
        rl_school = (RelativeLayout) findViewById(R.id.rl_school);
        rl_job = (RelativeLayout) findViewById(R.id.rl_job);
        btn_info_confirm = (Button) findViewById(R.id.btn_info_confirm);
        iv_code_divider1 = (ImageView) findViewById(R.id.iv_code_divider1);
        lv_info = (ListView) findViewById(R.id.lv_info);
        et_info = (EditText) findViewById(R.id.et_info);
        rl_school.setOnClickListener(this);
        rl_job.setOnClickListener(this);
        tv_right_title.setOnClickListener(this);
        btn_info_confirm.setOnClickListener(this);
        tv_title.setVisibility(View.VISIBLE);
        tv_right_title.setVisibility(View.VISIBLE);
        // Needed for the SelJobInfoEvent and LoginFinishEvent subscribers; onDestroy unregisters.
        EventBus.getDefault().register(this);
        userInfoHelper = new UserInfoHelper();
        userInfoHelper.setModifyUserInfoView(this);
        userInfoHelper.setGetGartenListView(this);
    }

    private void initListener() {
        et_info.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isItemClick) {
                    isItemClick = false;
                    return;
                }
                // Each edit clears any pending message and posts a new one 500 ms later, so a
                // search fires only after a 500 ms pause. For example, three characters typed 100
                // ms apart give one search, 500 ms after the third. The search uses whatever
                // school holds when the message runs, even an empty string.
                school = s.toString();
                myHandler.removeCallbacksAndMessages(null);
                myHandler.sendEmptyMessageDelayed(0, 500);
            }
        });

        lv_info.setOnItemClickListener(this);
    }

    @Override
    public void init() {
        initView();
        initListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_school:
                // Argument 0 opens school input and 1 opens the job dialog.
                toNext(0);
                break;
            case R.id.rl_job:
                toNext(1);
                break;
            case R.id.tv_right_title:
                // Skips the step without sending any details; this activity itself is not finished
                // here.
                startActivity(new Intent(this,MainActivity.class));
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.btn_info_confirm:
                // In input mode, the button only leaves input mode. Whitespace-only text keeps the
                // previous school, the one shown, also for the update sent later.
                if (inputFlag == 1){
                    if (!"".equals(et_info.getText().toString().trim())){
                        school = et_info.getText().toString();
                        tv_schoolinfo_status.setText(school);
                    } else {
                        school = tv_schoolinfo_status.getText().toString();
                    }
                    inputFlag = 0;
                    SoftManager.hideSoftInputFromWindow(this);
                    rl_job.setVisibility(View.VISIBLE);
                    rl_school.setVisibility(View.VISIBLE);
                    et_info.setVisibility(View.GONE);
                    iv_code_divider1.setVisibility(View.GONE);
                    lv_info.setVisibility(View.GONE);
                    tv_desc_title.setText(getResources().getString(R.string
                            .str_completeregister_des));
                } else {
                    // Outside input mode, nothing is sent only when both fields are empty by
                    // CheckStrUtil.isNull. Otherwise one of them may still be empty when sent, and
                    // the first two arguments are always null. Success arrives in modifyUserIfno.
                    if (CheckStrUtil.isNull(jobName)&&CheckStrUtil.isNull(school)){
                        startActivity(new Intent(this,MainActivity.class));
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }else {
                        userInfoHelper.modifyUserInfo(null, null, jobName, school);
                    }
                }
                break;
        }
    }

    private void toNext(int type) {
        // Hides both rows and shows the input field and divider, then focuses the field with the
        // keyboard. inputFlag 1 routes the confirm button and back key to their exit-input-mode
        // branches.
        if (type == 0) {
            rl_job.setVisibility(View.GONE);
            rl_school.setVisibility(View.GONE);
            fadeAnim(tv_desc_title);
            et_info.setVisibility(View.VISIBLE);
            iv_code_divider1.setVisibility(View.VISIBLE);
            tv_desc_title.setText(getResources().getString(R.string
                    .str_input_school));
            inputFlag = 1;
            SoftManager.showSoftInputFromWindow(this, et_info);
        } else {
            // Each tap builds a new dialog, and the field keeps only the latest one. initLayout is
            // called after show, and the chosen job returns as a SelJobInfoEvent.
            dialog = new InfoBottomDialog(this);
            dialog.show();
            dialog.initLayout();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // gartenNames is set only by getGartenList, so this relies on the list having been
        // shown from that same data.
        String gartenName = gartenNames.get(position);
        if(gartenName != null){
            this.school = gartenName;
            isItemClick = true;
            // isItemClick is set before this setText, so picking a name does not start another
            // search for that same name.
            et_info.setText(school);
            tv_schoolinfo_status.setText(school);
        }

        // The button is styled and the list hidden even when the picked entry is null, in which
        // case school and the labels stay unchanged.
        btn_info_confirm.setBackgroundResource(R.drawable.btn_blue_bg);
        btn_info_confirm.setTextColor(Color.WHITE);
        lv_info.setVisibility(View.GONE);
    }

    @Subscribe
    public void onEventMainThread(SelJobInfoEvent event) {
        // The job is only displayed and stored here; it is sent when the confirm button is pressed
        // outside input mode.
        tv_jobinfo_status.setText(event.jobName);
        this.jobName = event.jobName;
    }

    @Subscribe
    public void onEventMainThread(LoginFinishEvent event) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private static class MyHandler extends Handler {
        /**
         * A delayed message can outlive the activity; once the activity is gone, the reference
         * returns null and handleMessage does nothing.
         */
        private final WeakReference<LoginStep4Activity> mView;

        public MyHandler(LoginStep4Activity view) {
            mView = new WeakReference<LoginStep4Activity>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                // A startTime of 0 means no search is in flight. A new search starts only then,
                // and it is cleared back to 0 on success or error. Text typed while a search is in
                // flight waits another 500 ms and tries again.
                if (mView.get().startTime == 0) {
                    mView.get().startTime = System.currentTimeMillis();
                    // The search reads school at this moment, so it uses the latest text rather
                    // than the text from when the message was posted.
                    mView.get().userInfoHelper.getGartenList(mView.get().school);
                } else {
                    sendEmptyMessageDelayed(0, 500);
                }
            }

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In input mode, back leaves input mode the same way the confirm button does, with fade
        // animations added. It returns true so the activity stays open; outside input mode, the
        // key gets default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && inputFlag == 1) {
            if (!"".equals(et_info.getText().toString().trim())){
                school = et_info.getText().toString();
                tv_schoolinfo_status.setText(school);
            } else {
                school = tv_schoolinfo_status.getText().toString();
            }
            rl_job.setVisibility(View.VISIBLE);
            rl_school.setVisibility(View.VISIBLE);
            fadeAnim(rl_job);
            fadeAnim(rl_school);
            fadeAnim(tv_desc_title);
            et_info.setVisibility(View.GONE);
            iv_code_divider1.setVisibility(View.GONE);
            lv_info.setVisibility(View.GONE);
            tv_desc_title.setText(getResources().getString(R.string.str_completeregister_des));
            inputFlag = 0;
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void modifyUserIfno(BaseJsonBean baseJsonBean) {
        startActivity(new Intent(this,MainActivity.class));
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void getGartenList(GartenListData gartenListData) {
        // The in-flight mark is cleared before the null check, so a later debounce can search
        // again even after an empty response. On a null result, the previous list and gartenNames
        // stay as they were.
        this.startTime = 0;
        if (gartenListData != null&&gartenListData.KindergartenList != null){
            gartenNames = gartenListData.KindergartenList;
            lv_info.setVisibility(View.VISIBLE);
            InfoAdapter infoAdapter = new InfoAdapter(this,gartenListData.KindergartenList);
            lv_info.setAdapter(infoAdapter);
        }
    }

    @Override
    public void onError() {
        // A failed search only clears the in-flight mark; the list, text and gartenNames are left
        // as they were.
        this.startTime = 0;
    }
}
