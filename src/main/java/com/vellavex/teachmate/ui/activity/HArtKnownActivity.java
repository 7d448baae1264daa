/*
 * Pages through the humanities entries carried in the intent's KnowListData, one fragment per
 * entry of type 1 or 2, with arrow buttons, per-entry corner menus and a last-page hint. init runs
 * initView, which registers on the default EventBus, reads the intent extras and draws the menu
 * for entry 0, then initData, which builds the fragments and sets the adapter. No request is made
 * here; every fragment gets its entry and the list's shared musicUrl before the adapter is set.
 * MenuIconEvent posts with type 3 configure a LessonMenuDialog and all other types go to the
 * current fragment.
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
import com.vellavex.teachmate.bean.EventBean.MenuIconEvent;
import com.vellavex.teachmate.bean.KnowListData;
import com.vellavex.teachmate.bean.KnownBean;
import com.vellavex.teachmate.ui.adapter.FragmentAdapter;
import com.vellavex.teachmate.ui.dialog.LessonMenuDialog;
import com.vellavex.teachmate.ui.fragment.HArtKnownFragment;
import com.vellavex.teachmate.ui.fragment.HArtKnownFragment1;
import com.vellavex.teachmate.ui.widget.MenuUtil;
import com.vellavex.teachmate.util.SoundUtil;
import com.vellavex.teachmate.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 模块：人文篇
 */

public class HArtKnownActivity extends BaseLanFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager vp_content;

    private RelativeLayout rv_content;

    private LinearLayout ll_rt_menu, ll_rb_menu, ll_lb_menu;

    private ImageView iv_back;

    /**
     * Parcelable from the intent; when it is null the pager is still set up, with no pages.
     */
    private KnowListData knowListData;

    private List<Fragment> fragments;

    private FragmentAdapter adapter;

    /**
     * Created on the first type-3 menu event and reused afterwards.
     */
    private LessonMenuDialog dialog;

    private String activityId;

    private String type;

    /**
     * Cleared when a drag starts and set again by settling or idle, so onPageScrollStateChanged
     * can tell a drag that ended without any scrolling.
     */
    private boolean flag;


    private void initView() {

        vp_content = (ViewPager) findViewById(R.id.vp_content);
        rv_content = (RelativeLayout) findViewById(R.id.rv_content);

        iv_back = (ImageView) findViewById(R.id.iv_back);

        ll_rt_menu = (LinearLayout) findViewById(R.id.ll_rt_menu);
        ll_rb_menu = (LinearLayout) findViewById(R.id.ll_rb_menu);
        ll_lb_menu = (LinearLayout) findViewById(R.id.ll_lb_menu);

        iv_back.setOnClickListener(this);
        // The arrow views are not kept in fields; onClick tells them apart by id.
        findViewById(R.id.iv_left).setOnClickListener(this);
        findViewById(R.id.iv_right).setOnClickListener(this);

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        //获取数据
        knowListData = getIntent().getParcelableExtra("KnowListData");
        activityId = getIntent().getStringExtra("activityId");

        // Runs before initData and reads knowListData straight from the intent; a missing extra or
        // an empty humanitiseActivity draws no menu.
        initMenu(0);
    }

    private void initData() {

        // Entries that are null or whose type is neither 1 nor 2 get no fragment, so pager
        // positions match humanitiseActivity positions only when every entry is kept; initMenu and
        // the type-3 event both index that list by pager position.
        fragments = new ArrayList<>();
        if (knowListData != null) {
            List<KnownBean> humanitiseActivity = knowListData.humanitiseActivity;
            if (humanitiseActivity != null && humanitiseActivity.size() > 0) {
                int size = humanitiseActivity.size();
                for (int i = 0; i < size; i++) {
                    KnownBean knownBean = humanitiseActivity.get(i);
                    if (knownBean != null) {
                        //类型
                        int type = knownBean.type;
                        switch (type) {
                            case 1:
                                HArtKnownFragment1 hArtKnownFragment1 = new HArtKnownFragment1();
                                //设置数据
                                hArtKnownFragment1.setData(knownBean, knowListData.musicUrl);
                                fragments.add(hArtKnownFragment1);
                                break;
                            case 2:
                                HArtKnownFragment hArtKnownFragment = new HArtKnownFragment();
                                hArtKnownFragment.setData(knownBean, knowListData.musicUrl);
                                fragments.add(hArtKnownFragment);
                                break;
                        }
                    }
                }
            }
        }

        vp_content.addOnPageChangeListener(this);
        //初始化适配器
        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        // Set even when fragments is empty, so adapter is never null once init has run and the
        // null checks in onClick only cover taps before then.
        vp_content.setAdapter(adapter);
    }

    /**
     * 初始化菜单
     *
     * @param position
     */
    private void initMenu(int position) {
        // Also reached from initView before initData, which is why it reads knowListData instead
        // of fragments.
        if (knowListData == null) {
            return;
        }
        List<KnownBean> humanitiseActivity = knowListData.humanitiseActivity;
        if (humanitiseActivity != null && position < humanitiseActivity.size()) {
            KnownBean knownBean = humanitiseActivity.get(position);
            if (knownBean != null) {
                // All three menus are cleared before refilling, so an entry type other than 1 or 2
                // leaves every menu empty.
                ll_rt_menu.removeAllViews();
                ll_rb_menu.removeAllViews();
                ll_lb_menu.removeAllViews();
                // Type 1 entries put the icon list in the bottom-right menu, type 2 entries put
                // the same list in the top-right one.
                if (knownBean.type == 1) {
                    List<Integer> iconList = new ArrayList<>();
                    iconList.add(1);
                    iconList.add(2);
                    iconList.add(3);
                    MenuUtil.addMenu(this, ll_rb_menu, iconList);
                } else if (knownBean.type == 2) {

                    List<Integer> iconList2 = new ArrayList<>();
                    iconList2.add(1);
                    iconList2.add(2);
                    iconList2.add(3);
                    MenuUtil.addMenu(this, ll_rt_menu, iconList2);
                }

            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_card;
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
        // Undoes the bus registration from initView and calls SoundUtil.release when the activity
        // is destroyed.
        SoundUtil.release();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_left:
                if (adapter == null)
                    return;
                int currentItem = vp_content.getCurrentItem();
                if (currentItem > 0)
                    vp_content.setCurrentItem(--currentItem);
                break;

            case R.id.iv_right:
                if (adapter == null)
                    return;
                int currentItem1 = vp_content.getCurrentItem();
                // Moves one page right unless already on the last; with 2 pages only page 0 can
                // move.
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

        // Type 3 is handled by the activity through the dialog; every other type is passed on to
        // the current fragment.
        if(event.type==3){
            if (dialog == null)
                dialog = new LessonMenuDialog(this);
            // While the dialog reports it is loading, further type-3 events are ignored.
            if (dialog.isLoading)
                return;
            dialog.setType(3);
            dialog.setActivityId(activityId);
            // activityId is passed as both the activity id and the curriculum id.
            dialog.setCurriculumId(activityId);
            if (knowListData != null) {
                List<KnownBean> humanitiseActivity = knowListData.humanitiseActivity;
                if (humanitiseActivity != null) {
                    // The entry is looked up by pager position, which lines up with the list only
                    // while every entry has a fragment, as noted in initData.
                    KnownBean knownBean = humanitiseActivity.get(vp_content.getCurrentItem());
                    if (knownBean != null) {
                        // The current entry's uSort is what the dialog receives as its teach id.
                        dialog.setTeachId(knownBean.uSort);
                    }
                }
            }
        }else {
            int currentItem = vp_content.getCurrentItem();
            // The pager position indexes fragments directly, so it must be inside that list.
            Fragment fragment = fragments.get(currentItem);
            if (fragment instanceof HArtKnownFragment) {
                ((HArtKnownFragment) fragment).menuOnclick(event.type);
            } else if (fragment instanceof HArtKnownFragment1) {
                ((HArtKnownFragment1) fragment).menuOnclick(event.type);
            }
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Menus are redrawn from the entry at the newly selected position.
        initMenu(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                //拖动后未翻页且停在最后一页时提示
                if (vp_content.getCurrentItem() == fragments.size() - 1 && !flag) {
                    ToastUtil.show("已经是最后一页了", 1000);
                }
                // Set after the check so later idle reports do not repeat the hint.
                flag = true;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                flag = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                flag = true;
                break;
        }
    }
}
