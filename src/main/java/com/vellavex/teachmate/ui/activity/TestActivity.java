/*
 * Minimal activity on the login layout: init runs an empty initView and initData, clicks match no
 * id, and the back key is ignored.
 */
package com.vellavex.teachmate.ui.activity;

import android.view.View;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.BaseActivity;

public class TestActivity extends BaseActivity implements View.OnClickListener {


    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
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
        }
    }

    /**
     * Overridden empty, so pressing back leaves the activity open.
     */
    @Override
    public void onBackPressed() {

    }

    private void initData(){
    }

    private void initView(){
    }
}
