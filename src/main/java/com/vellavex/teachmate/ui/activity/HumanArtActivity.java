/*
 * Lists countries for three levels, A, B and C, each in its own RecyclerView page under a tab
 * strip, and opens HumanArtDetailActivity for a tapped country. init runs initView, which sets the
 * starting level to "A", then initData, which requests the "A" list through HumanArtHelper, builds
 * the three pages and tabs, and requests a level again each time its page is selected. Replies
 * arrive in getHumanArtCountryList, which routes each list by the level it carries to the matching
 * page and stores it. currentLevel, updated on page selection, decides which stored list a tap is
 * read from.
 */
package com.vellavex.teachmate.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.SlidingActivity;
import com.vellavex.teachmate.bean.HArtConListBean;
import com.vellavex.teachmate.presenter.Apiservice.HumanArtService;
import com.vellavex.teachmate.presenter.HumanArtHelper;
import com.vellavex.teachmate.ui.adapter.HumanitesArtAdapter;
import com.vellavex.teachmate.ui.adapter.ViewPageAdapter;
import com.vellavex.teachmate.ui.inteface.OnItemClickListener;
import com.vellavex.teachmate.ui.widget.SmartTabLayout;
import com.vellavex.teachmate.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块：人文篇
 */

public class HumanArtActivity extends SlidingActivity implements OnItemClickListener, HumanArtService.CounListView {


    private SmartTabLayout tab_country;

    private ViewPager vp_country;

    /**
     * Pages for levels A, B and C in that order; assigned in initData.
     */
    private RecyclerView recyclerViewA, recyclerViewB, recyclerViewC;

    /**
     * Page views handed to ViewPageAdapter; their order A, B, C matches the tab positions 0, 1 and
     * 2.
     */
    private List<View> views = new ArrayList<>();

    private ViewPageAdapter pageAdapter;

    private HumanArtHelper mHelper;

    /**
     * Lists last received per level; they start empty and are replaced by each reply, and
     * onItemClick reads them by position.
     */
    private List<HArtConListBean.HArtCountry> countryListA, countryListB, countryListC;

    /**
     * Level of the selected page, one of "A", "B" or "C"; sent with each list request and passed
     * on to the detail screen.
     */
    private String currentLevel;

    private void initView() {


        tab_country = (SmartTabLayout) findViewById(R.id.tab_country);
        vp_country = (ViewPager) findViewById(R.id.vp_country);

        // Page 0 is shown first, so the level starts as "A" to match it.
        currentLevel = "A";

    }

    private void initData() {

        mHelper = new HumanArtHelper();
        mHelper.setCounListView(this);
        // Sent before the pages exist; the reply is set on recyclerViewA, so it depends on
        // arriving after the loop below has run.
        mHelper.getHumanArtCountryList("A");
        countryListA = new ArrayList<>();
        countryListB = new ArrayList<>();
        countryListC = new ArrayList<>();
        //开始设置列表信息
        for (int i = 0; i < 3; i++) {
            View view = View.inflate(this, R.layout.recycleview, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
            switch (i) {
                case 0:
                    recyclerViewA = recyclerView;
                    break;
                case 1:
                    recyclerViewB = recyclerView;
                    break;
                case 2:
                    recyclerViewC = recyclerView;
                    break;
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            views.add(view);
        }

        pageAdapter = new ViewPageAdapter(views);
        vp_country.setAdapter(pageAdapter);

        //设置列表栏
        tab_country.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View inflate = View.inflate(HumanArtActivity.this, R.layout.tab_item_humanart, null);
                TextView tv_tab = (TextView) inflate.findViewById(R.id.tv_tab);
                switch (position) {
                    case 0:
                        // Tab 0 is given the selected text color up front because its page is the
                        // one shown first.
                        tv_tab.setTextColor(getResources().getColor(R.color.color_humamart_seltext));
                        tv_tab.setText(getResources().getString(R.string.str_alevel));
                        break;
                    case 1:
                        tv_tab.setText(getResources().getString(R.string.str_blevel));
                        break;
                    case 2:
                        tv_tab.setText(getResources().getString(R.string.str_clevel));
                        break;
                }

                // Each label is also appended to the tab layout's tabTextViews, in tab order.
                tab_country.tabTextViews.add(tv_tab);

                return tv_tab;
            }
        });
        tab_country.setDefTabTextColor(getResources().getColor(R.color.color_humamart_deftext));
        //文字选中颜色
        tab_country.setSelTabTextColor(getResources().getColor(R.color.color_humamart_seltext));
        tab_country.setDividerColors(Color.TRANSPARENT);
        //设置指示器高度
        tab_country.setIndicatorHeight(DisplayUtil.dip2px(4));
        //设置指示器内边距
        tab_country.setIndicatorPadding(DisplayUtil.dip2px(10));
        //设置指示器圆角
        tab_country.setIndicatorConerRaduis(DisplayUtil.dip2px(2));
        tab_country.setUnderLineColor(Color.TRANSPARENT);
        tab_country.setViewPager(vp_country);

        vp_country.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        currentLevel = "A";
                        break;
                    case 1:
                        currentLevel = "B";
                        break;
                    case 2:
                        currentLevel = "C";
                        break;
                }
                // Every page selection sends a fresh request for that level, even if it was loaded
                // before; the reply replaces the stored list.
                mHelper.getHumanArtCountryList(currentLevel);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public int getStatusColor() {
        return 0;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_human_art;
    }

    @Override
    public void init() {

        initView();
        initData();
    }

    @Override
    public void getHumanArtCountryList(HArtConListBean humanArtCountryList) {


        // A reply with no list changes nothing, leaving that page's previous adapter and stored
        // list in place.
        if (humanArtCountryList.countryList != null) {
            // A new adapter is made for each reply, with this activity as its item click listener.
            HumanitesArtAdapter adapter = new HumanitesArtAdapter(this, humanArtCountryList.countryList);
            adapter.setOnItemClickListener(this);
            // Routed by the level carried in the reply rather than by currentLevel, so a reply for
            // a page no longer shown still lands on its own page; any level other than A, B or C
            // is dropped.
            switch (humanArtCountryList.currentLevel) {
                case "A":
                    recyclerViewA.setAdapter(adapter);
                    countryListA = humanArtCountryList.countryList;
                    break;
                case "B":
                    recyclerViewB.setAdapter(adapter);
                    countryListB = humanArtCountryList.countryList;
                    break;
                case "C":
                    recyclerViewC.setAdapter(adapter);
                    countryListC = humanArtCountryList.countryList;
                    break;
            }
        }

    }

    @Override
    public void onItemClick(int position) {

        //根据当前标签确定当前选中的课程列表
        HArtConListBean.HArtCountry hArtCountry = null;
        int tab = -1;
        // The level letter maps to tab 0, 1 or 2, then the matching stored list is read; it is the
        // same list its adapter shows, so a tap at position 2 on tab B reads countryListB.get(2).
        switch (currentLevel) {
            case "A":
                tab = 0;
                break;
            case "B":
                tab = 1;
                break;
            case "C":
                tab = 2;
                break;
        }
        switch (tab) {
            case 0:
                if (countryListA != null)
                    hArtCountry = countryListA.get(position);
                break;
            case 1:
                if (countryListB != null)
                    hArtCountry = countryListB.get(position);
                break;
            case 2:
                if (countryListC != null)
                    hArtCountry = countryListC.get(position);

                break;
        }


        Intent intent = new Intent(this, HumanArtDetailActivity.class);
        // When no country is found, the intent is built but no screen is opened.
        if (hArtCountry != null) {

            // The detail screen gets the country id, the current level and the country's order.
            intent.putExtra("countryId", hArtCountry.countryId);

            intent.putExtra("level", currentLevel);

            intent.putExtra("order", hArtCountry.order);

            startActivity(intent);
        }
    }

}
