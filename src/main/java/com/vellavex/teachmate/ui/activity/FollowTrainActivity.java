/*
 * Shows a lesson's cards as swipeable pages of one fragment kind and keeps the arrow buttons and
 * corner menus in step with the current page. init runs initView, which finds the views, registers
 * on the default EventBus and fills the top-right menu, then initData, which reads the intent
 * extras and asks a CoreLessonHelper for the lesson detail with this activity as its listener. The
 * getCoreLessonDetail callback builds the fragments and the adapter; until it runs, adapter is
 * null and the arrows do nothing. Page changes rebuild the menus through initMenu, and
 * MenuIconEvent posts are handed to the fragment on the current page.
 */
package com.vellavex.teachmate.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.BaseLanFragmentActivity;
import com.vellavex.teachmate.bean.CardListBean;
import com.vellavex.teachmate.bean.CoreLessonData;
import com.vellavex.teachmate.bean.EventBean.MenuIconEvent;
import com.vellavex.teachmate.presenter.Apiservice.CoreLessonService;
import com.vellavex.teachmate.presenter.CoreLessonHelper;
import com.vellavex.teachmate.ui.adapter.FragmentAdapter;
import com.vellavex.teachmate.ui.fragment.CardFollowSpeakFragment;
import com.vellavex.teachmate.ui.fragment.CardGuessWordFragment;
import com.vellavex.teachmate.ui.widget.MenuUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 模块：跟我说
 */

public class FollowTrainActivity extends BaseLanFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, CoreLessonService.CoreLessonDetailView {


    private ViewPager vp_content;

    private RelativeLayout rv_content;

    private ImageView iv_back;

    private LinearLayout ll_rt_menu, ll_rb_menu, ll_lb_menu;

    /**
     * Card entries from the lesson detail; set only in getCoreLessonDetail and indexed by pager
     * position in initMenu.
     */
    private List<CardListBean> cardListBeans;

    /**
     * Intent extra that picks the fragment class for every page; only "5" and "6" add pages.
     */
    private String type;

    private List<Fragment> fragments;

    private FragmentAdapter adapter;

    private String curriculumId;

    private CoreLessonHelper mHelper;

    private ImageView iv_left,iv_right;

    private void initView() {

        vp_content = (ViewPager) findViewById(R.id.vp_content);
        //背景
        rv_content = (RelativeLayout) findViewById(R.id.rv_content);
        rv_content.setBackgroundResource(R.drawable.landscape_bg);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_rt_menu = (LinearLayout) findViewById(R.id.ll_rt_menu);
        ll_rb_menu = (LinearLayout) findViewById(R.id.ll_rb_menu);
        ll_lb_menu = (LinearLayout) findViewById(R.id.ll_lb_menu);

        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so MenuIconEvent posts reach
        // onEventMainThread for the life of the activity.
        EventBus.getDefault().register(this);

        List<Integer> iconList = new ArrayList<>();
        iconList.add(1);
        iconList.add(2);
        iconList.add(3);
        // Starting top-right icons; a type "5" card replaces them through initMenu, while a type
        // "6" card leaves them in place.
        MenuUtil.addMenu(this, ll_rt_menu, iconList);

    }

    private void initData() {
        // teachId is used only to request the lesson detail and is not kept in a field.
        String teachId = getIntent().getStringExtra("teachId");
        curriculumId = getIntent().getStringExtra("curriculumId");

        type = getIntent().getStringExtra("type");

        mHelper = new CoreLessonHelper();
        //设置监听
        mHelper.setCoreLessonDetailView(this);
        // The reply comes back through getCoreLessonDetail, which appends to fragments; that list
        // is created just below, so the callback depends on the reply being delivered after
        // initData has finished.
        mHelper.getCoreLessonDetail(teachId);

        fragments = new ArrayList<>();

        // Registered before any adapter exists; onPageSelected reads adapter, which is only set
        // once the lesson data has arrived.
        vp_content.addOnPageChangeListener(this);

    }

    @Override
    public int getStatusColor() {
        return 0;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_card;
    }

    @Override
    public void init() {
        // initView must run first because initData uses vp_content, which initView assigns.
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
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_left:
                // Null until getCoreLessonDetail has built the pages, so arrow taps before the
                // data arrives are ignored.
                if(adapter==null)
                    return;
                int currentItem = vp_content.getCurrentItem();
                // Stops at the first page; on page 0 a left tap does nothing.
                if (currentItem > 0)
                    vp_content.setCurrentItem(--currentItem);
                break;

            case R.id.iv_right:
                if(adapter==null)
                    return;
                int currentItem1 = vp_content.getCurrentItem();
                // With 4 pages getCount() - 1 is 3, so a right tap on page 2 moves to 3 and on
                // page 3 does nothing.
                if (currentItem1 < adapter.getCount() - 1)
                    vp_content.setCurrentItem(++currentItem1);
                break;

            default:
                break;
        }
    }

    /**
     * 处理点击事件
     */
    @Subscribe
    public void onEventMainThread(MenuIconEvent event) {
        // The current pager index is used to index fragments, so this relies on one fragment per
        // page. An event that arrives before data has loaded, or after it failed, finds no page and
        // does nothing.
        int currentItem = vp_content.getCurrentItem();
        if (currentItem >= fragments.size()) {
            return;
        }
        Fragment fragment = fragments.get(currentItem);
        if (fragment instanceof CardFollowSpeakFragment) {
            ((CardFollowSpeakFragment) fragment).menuOnclick(event.type);
        } else if (fragment instanceof CardGuessWordFragment) {
            ((CardGuessWordFragment) fragment).menuOnclick(event.type);
        }
    }

    /**
     * 初始化菜单
     *
     * @param position
     */
    private void initMenu(int position) {
        // Menus follow each card's own type, read into a local that shadows the intent-level type
        // field used to choose fragments.
        CardListBean cardListBean = cardListBeans.get(position);
        if (cardListBean != null) {
            // Both bottom menus are cleared for every card; the top-right menu changes only for
            // type "5" cards.
            ll_rb_menu.removeAllViews();
            ll_lb_menu.removeAllViews();
            String type = cardListBean.type;
            // A card type other than "5" or "6" leaves both bottom menus empty.
            switch (type) {
                case "5":

                    List<Integer> iconList = new ArrayList<>();
                    iconList.add(4);
                    iconList.add(8);
                    iconList.add(5);
                    iconList.add(6);
                    // addMenu clears the top-right menu first, so these replace the icons set up
                    // in initView (1, 2, 3) and those of earlier pages.
                    MenuUtil.addMenu(this, ll_rt_menu, iconList);

                    break;
                case "6":

                    List<Integer> iconList2 = new ArrayList<>();
                    iconList2.add(5);
                    iconList2.add(6);
                    List<Integer> iconList3 = new ArrayList<>();
                    iconList3.add(7);
                    // Type "6" cards split their icons between the bottom-left and bottom-right
                    // menus and keep whatever top-right icons were last set.
                    MenuUtil.addMenu(this, ll_lb_menu, iconList3);
                    MenuUtil.addMenu(this, ll_rb_menu, iconList2);

                    break;
            }

        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Hides the left arrow on page 0 and the right arrow on the last page and shows both only
        // strictly between; with 3 pages, page 1 shows both and page 2 hides only the right one.
        if(position==0)
            iv_left.setVisibility(View.GONE);
        if(position==adapter.getCount() - 1)
            iv_right.setVisibility(View.GONE);
        if(position!=0&&position!=adapter.getCount() - 1) {
            iv_left.setVisibility(View.VISIBLE);
            iv_right.setVisibility(View.VISIBLE);
        }

        initMenu(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void getCoreLessonDetail(CoreLessonData coreLessonData) {

        // Builds one fragment per card, all of the class chosen by the intent's type, so page
        // index equals card index when that type is "5" or "6"; with any other type no pages are
        // added, yet the adapter is still set.
        cardListBeans = coreLessonData.activityList;
        if (cardListBeans != null) {
            int size = cardListBeans.size();
            for (int i = 0; i < size; i++) {
                switch (type) {
                    case "5":
                        CardFollowSpeakFragment cardFollowSpeakFragment= new CardFollowSpeakFragment();
                        fragments.add(cardFollowSpeakFragment);
                        break;
                    case"6":
                        CardGuessWordFragment cardGuessWordFragment = new CardGuessWordFragment();
                        fragments.add(cardGuessWordFragment);
                        break;
                }
            }
            //初始化适配器
            adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
            // The adapter is created only here, which is what lets the arrow handlers and
            // onPageSelected act.
            vp_content.setAdapter(adapter);

            // The pager starts on page 0, so the left arrow is hidden here and the first card's
            // menus are drawn by the direct initMenu(0) call below.
            iv_left.setVisibility(View.GONE);
            //初始化底部菜单
            if (!cardListBeans.isEmpty()) {
                // Guarded because initMenu indexes cardListBeans directly and an empty list has no
                // entry 0.
                initMenu(0);
            }
        }
    }
}
