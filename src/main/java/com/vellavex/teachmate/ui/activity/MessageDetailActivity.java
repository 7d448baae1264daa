/*
 * Shows one notification message: a fixed system-notice title plus the "time" and "message"
 * strings taken from the launching intent. init runs initView before initData because the text
 * setters in initData need the views that initView looks up.
 */
package com.vellavex.teachmate.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.SlidingActivity;

public class MessageDetailActivity extends SlidingActivity
        implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_message;
    private TextView tv_time;

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_time = (TextView) findViewById(R.id.tv_time);

        tv_title.setText(getResources().getString(R.string.str_system_notify));
        tv_title.setVisibility(View.VISIBLE);
    }

    private void initData() {
        String time = getIntent().getStringExtra("time");
        String message = getIntent().getStringExtra("message");
        // Missing extras become empty strings, so both TextViews are cleared rather than given
        // null.
        if (time == null) {
            time = "";
        }
        if (message == null) {
            message = "";
        }
        tv_time.setText(time);
        tv_message.setText(message);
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
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    public int getStatusColor() {
        return 0;
    }

    @Override
    public void initPresenter() {

    }

    /**
     * This override is empty and does not call super, so a back press does not run the default
     * behaviour of finishing this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
