/*
 * Shows the installed app version, a privacy policy entry and a sign-out control. Sign-out goes
 * through LoginHelper. Whether the request succeeds (loginOut) or fails (onError), exit() clears
 * the local user, opens LoginStep1Activity and finishes the activities. The flag field is set only
 * by exit(), so the finish() override can pick the sign-out animation instead of the normal close
 * animation.
 */
package com.vellavex.teachmate.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.app.AppManager;
import com.vellavex.teachmate.base.SlidingActivity;
import com.vellavex.teachmate.bean.BaseJsonBean;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.presenter.Apiservice.LoginService;
import com.vellavex.teachmate.presenter.LoginHelper;

public class AboutUsActivity extends SlidingActivity implements View.OnClickListener, LoginService.LoginOutView {

    private TextView tv_title, tv_exit;
    private TextView tv_version;
    private LoginHelper mHelper;
    private LinearLayout ll_private;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }


    @Override
    public void initPresenter() {

    }

    @Override
    public int getStatusColor() {
        return 0;
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_exit = (TextView) findViewById(R.id.tv_exit);
        ll_private = (LinearLayout) findViewById(R.id.ll_private);

        tv_exit.setOnClickListener(this);
        ll_private.setOnClickListener(this);

        tv_title.setText(getResources().getString(R.string.str_about_us));
        tv_title.setVisibility(View.VISIBLE);

        // The helper reports back through this activity's LoginOutView callbacks, so it must be
        // linked here before any tap on tv_exit.
        mHelper = new LoginHelper();
        mHelper.setLoginOutView(this);
    }

    private void initData() {
        tv_version.setText(getVersion());
    }

    /**
     * Prefixes the package's versionName with "V", so a versionName of "2.3.1" is shown as
     * "V2.3.1". If the lookup throws, it returns an empty string and the version label stays
     * blank.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return "V" + version;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void init() {
        initView();
        initData();
    }

    /**
     * The body is empty and never calls super, so the hardware back key does not close this
     * screen.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_exit:
                mHelper.loginOut();
                break;
            case R.id.ll_private:
                Intent intent = new Intent(this, WebNewsActivity.class);
                intent.putExtra("url","https://www.lingua-app.example");
                intent.putExtra("type",WebNewsActivity.NO_REPLY);
                intent.putExtra("title", getResources().getString(R.string.str_private_policy));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void loginOut(BaseJsonBean bean) {
        exit();
    }

    /**
     * A failed sign-out request still ends the local session through the same exit path.
     */
    @Override
    public void onError() {
        exit();
    }

    /**
     * Set to 1 only inside exit(); finish() reads it to choose between the sign-out and the normal
     * close animation.
     */
    private int flag = 0;

    private void exit(){
        UserInfo.getInstance().exit();
        // This must come before the finish call below, because finish() reads the flag to pick the
        // animation.
        flag = 1;
        startActivity(new Intent(AboutUsActivity.this, LoginStep1Activity.class));
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        // On API 21 and later, finishAfterTransition lets any shared-element transition run back
        // before the activity closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
        AppManager.getAppManager().finishAllActivity();
    }

    @Override
    public void finish() {
        super.finish();
        if (flag == 1){
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }else {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }
}
