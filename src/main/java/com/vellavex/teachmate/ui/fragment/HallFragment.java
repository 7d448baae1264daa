/*
 * Hosts a ViewPager of child fragments under a SmartTabLayout whose tabs are custom TextViews, and
 * listens on the EventBus so other screens can rename the first tab. init() registers with the bus
 * before building the views, and onDestroy() unregisters, so the bus stops delivering once the
 * fragment is gone. The tab provider records each TextView it creates in textViews. onPageSelected
 * walks that list to bold and enlarge the selected tab and shrink the rest. The back button
 * finishes the host activity.
 */
package com.vellavex.teachmate.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.BaseFragment;
import com.vellavex.teachmate.bean.EventBean.MainScrollEvent;
import com.vellavex.teachmate.bean.EventBean.SelectLanguageEvent;
import com.vellavex.teachmate.ui.adapter.FragmentAdapter;
import com.vellavex.teachmate.ui.widget.SmartTabLayout;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.TalkLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HallFragment extends BaseFragment implements View.OnClickListener {
    private Context mContext;
    private SmartTabLayout mTabLayout;
    private ViewPager mViewPager;
    private ImageView iv_back;
    private RelativeLayout rl_title;
    private TextView tv_maige;
    /**
     * createTabView fills this list in tab order, so index i matches page i when onPageSelected
     * restyles the tabs.
     */
    private List<TextView>textViews=new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
    }

    @Override
    protected void init() {
        // Paired with the unregister in onDestroy; the two methods annotated with @Subscribe below
        // receive events from this point on.
        EventBus.getDefault().register(this);
        initView();

    }

    private void initView() {
        rl_title= (RelativeLayout) rootView.findViewById(R.id.rl_title);
        iv_back= (ImageView) rootView.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        mTabLayout= (SmartTabLayout) rootView.findViewById(R.id.tabs);
        mViewPager= (ViewPager) rootView.findViewById(R.id.viewpager);
        mTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {

            @Override
            public View createTabView(final ViewGroup container, final int position, PagerAdapter adapter) {
                TextView tv=new TextView(getActivity());
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(DisplayUtil.dip2px(24),DisplayUtil.dip2px(10),DisplayUtil.dip2px(24),DisplayUtil.dip2px(1));
                TextPaint paint = tv.getPaint();
                // Position 0 starts bold at 34sp and is kept in tv_maige so a SelectLanguageEvent
                // can change its text later; every other position starts regular at 20sp.
                if (position==0){
                    paint.setFakeBoldText(true);// 设置字体加粗
                    tv.setText("麦格");
                    tv.setTextSize(34);
                    tv.setTextColor(getResources().getColor(R.color.color_33));
                    tv_maige=tv;
                }
                else {
                    paint.setFakeBoldText(false);
                    tv.setText("\u5495\u565c");
                    tv.setTextSize(20);
                }
                // Tapping a tab jumps the pager to that tab's page, using the position captured
                // when the tab was built.
                tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TalkLog.e("tv::"+position);
                            mViewPager.setCurrentItem(position);
                        }
                    });
                textViews.add(tv);
                return tv;
            }
        });
        // Zero colors make the divider, underline and indicator transparent, so the selected tab
        // shows only through its text style.
        mTabLayout.setDividerColors(0);
        mTabLayout.setIndicatorHeight(DisplayUtil.dip2px(1));
        mTabLayout.setIndicatorPadding(DisplayUtil.dip2px(70));
        mTabLayout.setIndicatorConerRaduis(DisplayUtil.dip2px(5));
        mTabLayout.setUnderLineColor(0);
        mTabLayout.setIndicatorColor(0);
        // Titles and fragments are parallel lists handed to FragmentAdapter; with one entry each,
        // the pager has a single page.
        List<String>titles=new ArrayList<>();
        titles.add("麦格");
        List<Fragment>fragments=new ArrayList<>();
        fragments.add(new HallSubFragment());
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(),fragments, titles);
        mViewPager.setAdapter(adapter);
        // Binding the pager is what makes the tab layout call the custom provider above, once per
        // adapter page.
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: selecting page 0 makes its tab bold at 32sp and every other recorded
                // tab regular at 18sp. Once a page is selected, these sizes replace the 34sp and
                // 20sp set when the tabs were built.
                for (int i=0;i<textViews.size();i++) {
                    TextView textView = textViews.get(i);
                    TextPaint tp = textView.getPaint();
                    if (i==position){
                        tp.setFakeBoldText(true);// 设置字体加粗
                        textView.setTextSize(32);
                    }
                    else {
                        tp.setFakeBoldText(false);
                        textView.setTextSize(18);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Subscribe
    public void onEventMainThread(MainScrollEvent event){
    }

    /**
     * Replaces the first tab's text with the language name carried by the event, which
     * HallSubFragment posts.
     */
    @Subscribe
    public void onEventMainThread(SelectLanguageEvent event){
        tv_maige.setText(event.name);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (getActivity()==null){
            return;
        }
        if (v.getId()==R.id.iv_back){
            getActivity().finish();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_hall;
    }



}
