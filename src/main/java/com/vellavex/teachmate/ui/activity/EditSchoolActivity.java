/*
 * Lets the user type a school name, looks up matching kindergartens while they type, and returns
 * the chosen name to the caller. Each edit drops any queued message on MyHandler and posts a new
 * one delayed by 500 ms, so a lookup uses only the text present when typing pauses. startTime
 * marks a request in flight, and both UserInfoHelper callbacks clear it. A successful lookup fills
 * and shows the list. Picking an entry writes it into the field without starting a new lookup, and
 * the confirm button hands the current name back as the "school" extra.
 */
package com.vellavex.teachmate.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.SlidingActivity;
import com.vellavex.teachmate.bean.GartenListData;
import com.vellavex.teachmate.presenter.Apiservice.UserInfoService;
import com.vellavex.teachmate.presenter.UserInfoHelper;
import com.vellavex.teachmate.ui.adapter.InfoAdapter;
import com.vellavex.teachmate.util.TalkLog;

import java.lang.ref.WeakReference;
import java.util.List;

public class EditSchoolActivity extends SlidingActivity implements View.OnClickListener,UserInfoService.GetGartenListView{
    private ListView lv_info;
    private EditText et_info;
    private Button btn_info_confirm;
    private  MyHandler myHandler=new MyHandler(this);
    private String school;
    private UserInfoHelper userInfoHelper;
    private long startTime;
    private List<String>gartenNames;
    private boolean isItemClick;
    /**
     * Static, with a weak reference, so queued delayed messages do not keep a finished activity
     * alive; once the activity is gone, a message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<EditSchoolActivity> mView;

        public MyHandler(EditSchoolActivity view){
            mView = new WeakReference<EditSchoolActivity>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                if(mView==null||mView.get()==null)return;
                // A nonzero startTime means a lookup is already running; typing during a request
                // is looked up 500 ms later, once getGartenList or onError has reset it to 0.
                if(mView.get().startTime==0){
                    mView.get().startTime=System.currentTimeMillis();
                    mView.get().userInfoHelper.getGartenList(mView.get().school);
                }else {
                    sendEmptyMessageDelayed(0,500);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_school;
    }

    @Override
    public int getStatusColor() {
        return 0;
    }

    private void initView() {
        btn_info_confirm=(Button)findViewById(R.id.btn_info_confirm);
        lv_info=(ListView)findViewById(R.id.lv_info);
        et_info=(EditText)findViewById(R.id.et_info);
        btn_info_confirm.setOnClickListener(this);
        // Starts as the caller's name and is replaced by each edit or list pick; confirm returns
        // whatever it holds, which is null if no name was passed and nothing was typed.
        school=getIntent().getStringExtra("schoolName");
        userInfoHelper=new UserInfoHelper();
        userInfoHelper.setGetGartenListView(this);
    }

    private void initData() {
        // The text is set before the watcher below is attached, so showing the caller's name does
        // not trigger a lookup.
        if(school!=null&&!"".equals(school)){
            et_info.setText(school);
        }
        et_info.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                TalkLog.e("beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TalkLog.e("onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                TalkLog.e("afterTextChanged");
                // setText from a list click runs this watcher right away; the flag set just before
                // it swallows that one change, so the picked name is not looked up again.
                if(isItemClick){
                    isItemClick=false;
                    return;
                }
                school=s.toString();
                // Dropping queued messages and posting again restarts the 500 ms wait; three
                // letters typed 100 ms apart give one lookup, 500 ms after the third.
                myHandler.removeCallbacksAndMessages(null);
                myHandler.sendEmptyMessageDelayed(0,500);
            }
        });
        lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // gartenNames is set only by a successful lookup, so the list can only be
                // clicked after one has filled it.
                String gartenName=gartenNames.get(position);
                if(gartenName!=null){
                    school=gartenName;
                    isItemClick=true;
                    et_info.setText(school);
                }
                // The confirm button turns blue with white text only after a pick, and the list
                // stays hidden until the next successful lookup shows it.
                btn_info_confirm.setBackgroundResource(R.drawable.btn_blue_bg);
                btn_info_confirm.setTextColor(Color.WHITE);
                lv_info.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void initPresenter() {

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
            case R.id.btn_info_confirm:
                Intent intent=new Intent();
                // Result code 1, not RESULT_OK, carries the typed or picked name;
                // EditUserInfoActivity reads it under request code 4.
                intent.putExtra("school",school);
                setResult(1,intent);
                finish();
                break;
        }
    }

    //后台等了500MS之后用户还在输入,就只传最后输入的值过去.请求过程中再输入,等请求回来后再查
    @Override
    public void getGartenList(GartenListData bean) {
        // Cleared first, so a pending delayed message can start the next lookup even when the
        // reply holds no list.
        startTime=0;
        if(bean!=null&&bean.KindergartenList!=null){
            // A reply with a null bean or null list leaves the previous names and the list as they
            // were.
            gartenNames=bean.KindergartenList;
            lv_info.setVisibility(View.VISIBLE);
            InfoAdapter adapter=new InfoAdapter(this,bean.KindergartenList);
            lv_info.setAdapter(adapter);
        }
    }
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onError() {
        // Clearing startTime after a failed request lets the next queued or new message send a
        // lookup.
        startTime=0;
    }
}
