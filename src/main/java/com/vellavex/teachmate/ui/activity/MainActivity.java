/*
 * Home screen hosting two tabs in one container: HallFragment is shown first and PersonalFragment
 * is added hidden, and a click on a bottom tab hides one and shows the other. The personal tab
 * needs UserInfo to report a login; otherwise LoginStep1Activity opens instead. On init the
 * activity asks PublicHelper for the latest version, which calls back checkVersion, and records a
 * homepage statistics event. Each onResume queues a message that, a second later, posts
 * LoginFinishEvent on EventBus so login screens still open behind this one close.
 */
package com.vellavex.teachmate.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.stat.StatService;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.app.AppManager;
import com.vellavex.teachmate.base.BaseFragmentActivity;
import com.vellavex.teachmate.bean.CheckVersionData;
import com.vellavex.teachmate.bean.EventBean.LoginFinishEvent;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.presenter.Apiservice.PublicService;
import com.vellavex.teachmate.presenter.PublicHelper;
import com.vellavex.teachmate.ui.dialog.UnifyAlertDialog;
import com.vellavex.teachmate.ui.fragment.HallFragment;
import com.vellavex.teachmate.ui.fragment.PersonalFragment;
import com.vellavex.teachmate.util.AppInfoUtil;
import com.vellavex.teachmate.util.TalkLog;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 主页面
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener,PublicService.CheckVersionView{
    /**
     * Created with the activity on the main thread; onResume sends its delayed message.
     */
    private MyHandler myHandler = new MyHandler(this);
    private LinearLayout ll_lesson;
    private LinearLayout ll_my;
    private FrameLayout content;
    private TextView tv_lesson;
    private TextView tv_my;
    private ImageView iv_lesson;
    private ImageView iv_my;
    private Context mContext;
    private final String TAG = MainActivity.class.getSimpleName();
    private PublicHelper publicHelper;

    private HallFragment hallFragment;
    private PersonalFragment personalFragment;

    /**
     * Placeholder until initView sets it to hallFragment; it marks the visible tab for
     * switchFragment and for the early returns in onClick.
     */
    private Fragment currentFragment = new Fragment();
    /**
     * Holds the activity only weakly so a queued message does not keep a destroyed activity alive;
     * handleMessage drops the message once the activity is gone.
     */
    private static class MyHandler extends Handler{
        private final WeakReference<MainActivity> mView;
        public MyHandler(MainActivity mainActivity){
            mView = new WeakReference<MainActivity>(mainActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                if (mView == null || mView.get() == null) {
                    return;
                }
                // Login screens subscribed to this event finish themselves.
                EventBus.getDefault().post(new LoginFinishEvent());
            }
        }
    }

    private int currentIndex = 0;


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public int getStatusColor() {
        return 0;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void init() {

        initView();
        publicHelper = new PublicHelper();
        publicHelper.setCheckVersionView(this);
        publicHelper.checkVersion();

        //首页访问统计
        StatService.trackCustomKVEvent(this, "homepage", null);
        // Finishes older MainActivity instances; AppManager keeps the newest one, this one,
        // open.
        AppManager.getAppManager().finishActivity(MainActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a login flow also clears the login screens about
        // one second later.
        myHandler.sendEmptyMessageDelayed(0,1000);
    }

    private void initView() {
        TalkLog.e("initView");
        content = (FrameLayout) findViewById(R.id.content);
        ll_lesson = (LinearLayout) findViewById(R.id.ll_lesson);
        ll_my = (LinearLayout) findViewById(R.id.ll_my);


        iv_lesson = (ImageView) findViewById(R.id.iv_lesson);
        iv_my = (ImageView) findViewById(R.id.iv_my);

        tv_lesson = (TextView) findViewById(R.id.tv_lesson);
        tv_my = (TextView) findViewById(R.id.tv_my);

        hallFragment = new HallFragment();
        personalFragment = new PersonalFragment();

        FragmentTransaction fragmentTransaction = obtainFragmentTransaction();
        // Tabs the system restored after a recreation go first, so only the new pair is shown.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            fragmentTransaction.remove(restored);
        }
        // Both tabs are added up front and personalFragment is hidden, so the hall tab shows
        // first, matching currentFragment below.
        fragmentTransaction.add(R.id.content, hallFragment);
        fragmentTransaction.add(R.id.content, personalFragment);
        fragmentTransaction.hide(personalFragment);

        fragmentTransaction.commit();
        currentFragment = hallFragment;

        ll_lesson.setOnClickListener(this);
        ll_my.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides the current tab and shows the given one, adding it under its class name as a tag if
     * the manager lacks it; the tabs added in initView take the show branch. currentFragment is
     * updated before the commit, so onClick's checks already see the new tab.
     */
    private void switchFragment(Fragment showFragment) {
        // 开启Fragment事务
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 如果没有被添加
        if (!showFragment.isAdded()) {
            // 隐藏当前的Fragment
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            // 添加新的Fragment
            transaction.add(R.id.content, showFragment, showFragment.getClass().getName());
            // 如果已经被添加过
        } else {
            // 隐藏当前的Fragment，显示下一个
            transaction.hide(currentFragment).show(showFragment);
        }
        currentFragment = showFragment;
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // 提交事务
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ll_lesson:
                // A click on the tab already shown does nothing.
                if(currentFragment == hallFragment){
                    return;
                }
                iv_lesson.setImageResource(R.drawable.maintabicon_lesson_sel);
                tv_lesson.setTextColor(getResources().getColor(R.color.color_maintabtext));

                iv_my.setImageResource(R.drawable.maintabicon_my_def);
                tv_my.setTextColor(getResources().getColor(R.color.color_66));
                switchFragment(hallFragment);
                break;
            case R.id.ll_my:
                if(currentFragment == personalFragment){
                    return;
                }
                // Without a login the tab highlight and fragment stay as they are; only the login
                // screen opens.
                if(UserInfo.getInstance().isLogin()) {

                    iv_lesson.setImageResource(R.drawable.maintabicon_lesson_def);
                    tv_lesson.setTextColor(getResources().getColor(R.color.color_66));

                    iv_my.setImageResource(R.drawable.maintabicon_my_sel);
                    tv_my.setTextColor(getResources().getColor(R.color.color_maintabtext));
                    switchFragment(personalFragment);
                }else{//未登录则跳转到登录界面
                    startActivity(new Intent(MainActivity.this, LoginStep1Activity.class));
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
                break;
        }

    }

    private FragmentTransaction obtainFragmentTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    /**
     * Compares the server's sequenceNum with the installed version code: 12 against 11 shows the
     * update dialog, while equal values show nothing. The dialog cannot be dismissed by touching
     * outside it.
     */
    @Override
    public void checkVersion(CheckVersionData checkVersionData) {
        //对比判断是否更新
        int versionCode = AppInfoUtil.getLocalVersion(getApplication());
        TalkLog.e("versionCode::"+versionCode);
        if(checkVersionData.sequenceNum > versionCode){
            UnifyAlertDialog alertDialog = new UnifyAlertDialog.Builder().
                    title(getResources().getString(R.string.str_versionupdate_title)).
                    content(getResources().getString(R.string.str_versionupdate_content)).
                    confirm(getResources().getString(R.string.str_versionupdate_confirm)).
                    cancleOnOutSide(false).
                    build(MainActivity.this);
            alertDialog.show();
            alertDialog.initLayout();
        }
    }

    /**
     * Closes with a fade instead of the slide used by the login screens.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_fade_in,R.anim.activity_fade_out);
    }

}
