/*
 * Shows a landscape pager of practice cards: six fragments that alternate a follow-speak card and
 * a guess-word card in three pairs, built in initData. Left and right requests through
 * LeftRightClickListener move the pager one page and stop at both ends. A MenuIconEvent of type 3
 * arriving over EventBus opens the lesson menu dialog. The activity registers with EventBus in
 * initView and unregisters in onDestroy.
 */
package com.vellavex.teachmate.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.BaseLanFragmentActivity;
import com.vellavex.teachmate.bean.EventBean.MenuIconEvent;
import com.vellavex.teachmate.ui.adapter.FragmentAdapter;
import com.vellavex.teachmate.ui.dialog.LessonMenuDialog;
import com.vellavex.teachmate.ui.fragment.CardFollowSpeakFragment;
import com.vellavex.teachmate.ui.fragment.CardGuessWordFragment;
import com.vellavex.teachmate.ui.inteface.LeftRightClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *单词口语*/
public class FollowSpeakActivity extends BaseLanFragmentActivity implements View.OnClickListener,
                                                            ViewPager.OnPageChangeListener,
                                                            LeftRightClickListener{
    private ViewPager vp_content;
    private List<Fragment> fragments;
    private LessonMenuDialog dialog;
    private RelativeLayout rv_content;

    @Override
    public int getLayoutId() {
        return R.layout.activity_card;
    }

    @Override
    public int getStatusColor() {
        return 0;
    }

    private void initView() {
        vp_content=(ViewPager)findViewById(R.id.vp_content);
        EventBus.getDefault().register(this);
        rv_content=(RelativeLayout)findViewById(R.id.rv_content);
        rv_content.setBackgroundResource(R.drawable.landscape_bg);
    }

    private void initData() {
        // The same list backs the adapter and the bound check in onLeftRigthClick, so both see six
        // pages.
        fragments = new ArrayList<>();
        //添加假数据
        for (int i=0;i<3;i++){
            Fragment  cardFollowSpeakFragment = new CardFollowSpeakFragment();
            Fragment  cardGuessWordFragment = new CardGuessWordFragment();
            fragments.add(cardFollowSpeakFragment);
            fragments.add(cardGuessWordFragment);
        }
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        vp_content.setAdapter(fragmentAdapter);
        vp_content.addOnPageChangeListener(this);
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
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onLeftRigthClick(int type) {
        // Type 0 goes back one page and any other value goes forward; on page 5 of pages 0 to 5 a
        // forward request does nothing, and on page 0 a back request does nothing.
        if(type==0){
            if(vp_content.getCurrentItem()>0){
                vp_content.setCurrentItem(vp_content.getCurrentItem()-1);
            }

        }else{
            if(vp_content.getCurrentItem()<fragments.size()-1){
                vp_content.setCurrentItem(vp_content.getCurrentItem()+1);
            }
        }
    }
    @Subscribe
    public void onEventMainThread(MenuIconEvent event){
        if(event.type==3){
            // The dialog is created once and reused; while it is still loading, a further event
            // returns without showing it again.
            if(dialog==null)dialog=new LessonMenuDialog(this);
            if(dialog.isLoading)return;
            // Type 2 is set before show, and initLayout runs after show, the same order used for
            // the dialogs in EditUserInfoActivity.
            dialog.setType(2);
            dialog.show();
            dialog.initLayout();
        }
    }
}
