/*
 * Member center: reads membership data from the launching Intent and builds a ViewPager whose
 * pages depend on the member flag. With flag "1" it shows a tab strip over MemberVipFragment,
 * which gets the validity and progress values, followed by MemberFragment. With any other flag, or
 * none, only MemberFragment is shown under a plain title. On EventBus a MemberAntiCodeEvent
 * rebuilds the pages in member mode and selects the second page, and a PayEvent opens PayDialog.
 */
package com.vellavex.teachmate.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.SlidingFragmentActivity;
import com.vellavex.teachmate.bean.EventBean.MemberAntiCodeEvent;
import com.vellavex.teachmate.bean.EventBean.PayEvent;
import com.vellavex.teachmate.ui.adapter.FragmentAdapter;
import com.vellavex.teachmate.ui.dialog.PayDialog;
import com.vellavex.teachmate.ui.fragment.MemberFragment;
import com.vellavex.teachmate.ui.fragment.MemberVipFragment;
import com.vellavex.teachmate.ui.widget.SmartTabLayout;
import com.vellavex.teachmate.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 会员中心
 */

public class MemberActivity extends SlidingFragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
    private ImageView iv_divider;

    private ImageView iv_back;
    private TextView tv_title;
    private SmartTabLayout tab_member;
    private List<Fragment> fragments;
    private ViewPager vp_content;

    /**
     * All five extras are read as strings; a missing one arrives as null, and a null memberFlag
     * takes the non-member branch of initData.
     */
    private void initView() {
        iv_divider = (ImageView) findViewById(R.id.iv_divider);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tab_member = (SmartTabLayout) findViewById(R.id.tab_member);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        tv_title.setText(getResources().getString(R.string.str_member));
        iv_back.setOnClickListener(this);
        //memberFlag:1有限期会员，普通用户:0 startTime:有效期开始时间（时间戳） endTime:有效期结束时间（时间戳） passPercent:累计破解密码百分比 passDay:累计破解密码天数
        initData(getIntent().getStringExtra("memberFlag"), getIntent().getStringExtra("startTime"), getIntent().getStringExtra("endTime"), getIntent().getStringExtra("passPercent"), getIntent().getStringExtra("passDay"));
    }

    /**
     * Builds tabs and pages from the member values; the MemberAntiCodeEvent handler calls it
     * again, which sets a fresh adapter on the pager.
     */
    private void initData(String memberFlag, String startTime, String endTime, String passPercent, String passDay) {
        // Styles each tab by position: page 0 gets bold 22sp text in a 120dp cell, page 1 regular
        // 16sp in a 75dp cell; both have 31dp right padding, which the indicator's right padding
        // repeats.
        tab_member.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View tab = View.inflate(MemberActivity.this, R.layout.tab_item_member, null);
                TextView tv_tab = (TextView) tab.findViewById(R.id.tv_tab);
                tv_tab.setPadding(0, 0, DisplayUtil.dip2px(31), 0);
                TextPaint tp = tv_tab.getPaint();
                switch(position){
                    case 0:
                        tv_tab.setText(MemberActivity.this.getResources().getString(R.string.str_member));
                        tv_tab.setTextSize(22);
                        tv_tab.setTextColor(MemberActivity.this.getResources().getColor(R.color.color_33));
                        tp.setFakeBoldText(true);
                        LinearLayout.LayoutParams vipTabParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(120), DisplayUtil.dip2px(28));
                        vipTabParams.gravity = Gravity.TOP;
                        tv_tab.setLayoutParams(vipTabParams);
                        break;
                    case 1:
                        tv_tab.setText(MemberActivity.this.getResources().getString(R.string.str_member_renew));
                        tv_tab.setTextSize(16);
                        tp.setFakeBoldText(false);
                        LinearLayout.LayoutParams gpcardTabParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(75), DisplayUtil.dip2px(28));
                        gpcardTabParams.gravity = Gravity.TOP;
                        tv_tab.setLayoutParams(gpcardTabParams);
                        break;
                }
                tab_member.tabTextViews.add(tv_tab);
                return tv_tab;
            }
        });
        tab_member.setTabTextViews();
        tab_member.setSelTextSize(22);
        tab_member.setDefTextSize(16);
        tab_member.setIsBold(true);
        tab_member.setDefTabTextColor(getResources().getColor(R.color.color_66));
        tab_member.setSelTabTextColor(getResources().getColor(R.color.color_33));
        tab_member.setDividerColors(0);
        tab_member.setIndicatorHeight(DisplayUtil.dip2px(4));
        tab_member.setIndicatorRightPadding(DisplayUtil.dip2px(31));
        tab_member.setIndicatorConerRaduis(DisplayUtil.dip2px(5));
        tab_member.setUnderLineColor(0);
        fragments = new ArrayList<>();
        MemberFragment memberFragment = new MemberFragment();
        List<String> titles = new ArrayList<>();
        // Member mode: MemberVipFragment first and MemberFragment second, with titles matching by
        // index, and the tab strip replaces the title text.
        if("1".equals(memberFlag)){
            MemberVipFragment memberVipFragment = new MemberVipFragment();
            fragments.add(memberVipFragment);
            fragments.add(memberFragment);
            titles.add(getResources().getString(R.string.str_member));
            titles.add(getResources().getString(R.string.str_member_renew));
            tv_title.setVisibility(View.GONE);
            tab_member.setVisibility(View.VISIBLE);
            // The VIP page gets its values through setData before the adapter attaches it.
            memberVipFragment.setData(startTime,endTime,passPercent,passDay);
        }else{
            // Non-member mode: a single page, so the tab strip is hidden and the title shows
            // instead.
            fragments.add(memberFragment);
            titles.add(getResources().getString(R.string.str_member));
            tv_title.setText(getResources().getString(R.string.str_member));
            tv_title.setVisibility(View.VISIBLE);
            tab_member.setVisibility(View.GONE);
        }

        FragmentAdapter fAdapter = new FragmentAdapter(getSupportFragmentManager(),fragments,titles){
            @Override
            public long getItemId(int position) {
                // Tags per fragment object: under the position tags a rebuild got the old pages back.
                return System.identityHashCode(getItem(position));
            }
        };
        vp_content.setAdapter(fAdapter);
        vp_content.addOnPageChangeListener(this);
        tab_member.setViewPager(vp_content);
        // Member mode opens on the VIP page; the event handler then moves to page 1.
        if("1".equals(memberFlag)){
            vp_content.setCurrentItem(0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_member;
    }

    @Override
    public int getStatusColor() {
        return 0;
    }

    @Override
    public void initPresenter() {

    }



    /**
     * Views and pages are built before registering, so event handlers find the pager already set
     * up; onDestroy unregisters.
     */
    @Override
    public void init() {
        initView();
        EventBus.getDefault().register(this);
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

    @Subscribe
    public void onEventMainThread(MemberAntiCodeEvent memberAntiEvent){
        // Rebuilds in member mode with the event's values, then selects page 1, MemberFragment.
        initData("1",memberAntiEvent.startTime,memberAntiEvent.endTime,memberAntiEvent.passPercent,memberAntiEvent.passDay);
        vp_content.setCurrentItem(1);
    }

    /**
     * Opens a payment dialog for each PayEvent; initLayout runs after show, as with the update
     * dialog in MainActivity.
     */
    @Subscribe
    public void onEventMainThread(PayEvent event){
        PayDialog payDialog = new PayDialog(MemberActivity.this);
        payDialog.show();
        payDialog.initLayout();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
