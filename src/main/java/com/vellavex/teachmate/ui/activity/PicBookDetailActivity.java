/*
 * Shows a picture-book lesson whose layout depends on the "type" extra. Types 1 and 3 page through
 * one card fragment per book entry in a ViewPager, while type 4 shows the entries in a foldable
 * list. initData sends the lesson ids to PicReadHelper. Its getPicBookDetail callback stores
 * dataList, builds the pages and then asks PublicHelper to save progress, and that reply is only
 * logged. initMenu rebuilds the menu icons for the current page, and icon taps arrive as
 * MenuIconEvent through EventBus, which either prepare the lesson menu dialog or are forwarded to
 * the current fragment.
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
import com.vellavex.teachmate.bean.BaseJsonBean;
import com.vellavex.teachmate.bean.EventBean.MenuIconEvent;
import com.vellavex.teachmate.bean.PicBookDetailListBean;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.presenter.Apiservice.PicReadService;
import com.vellavex.teachmate.presenter.Apiservice.PublicService;
import com.vellavex.teachmate.presenter.PicReadHelper;
import com.vellavex.teachmate.presenter.PublicHelper;
import com.vellavex.teachmate.ui.adapter.FragmentAdapter;
import com.vellavex.teachmate.ui.adapter.PicBookFoldAdapter;
import com.vellavex.teachmate.ui.dialog.LessonMenuDialog;
import com.vellavex.teachmate.ui.fragment.CardFollowSpeakFragment;
import com.vellavex.teachmate.ui.fragment.CardGuessWordFragment;
import com.vellavex.teachmate.ui.fragment.PicBookSentenceFragment;
import com.vellavex.teachmate.ui.widget.FoldableListLayout.FoldableListLayout;
import com.vellavex.teachmate.ui.widget.FoldableListLayout.Views;
import com.vellavex.teachmate.ui.widget.MenuUtil;
import com.vellavex.teachmate.util.CheckStrUtil;
import com.vellavex.teachmate.util.SoundUtil;
import com.vellavex.teachmate.util.TalkLog;
import com.vellavex.teachmate.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PicBookDetailActivity extends BaseLanFragmentActivity
        implements View.OnClickListener,
        ViewPager.OnPageChangeListener, PublicService.SaveProgressView, PicReadService.PicBookView {


    private LinearLayout ll_content;
    private ImageView iv_leftcover;
    private RelativeLayout rl_content;
    private ViewPager vp_content;
    private ImageView iv_back;
    private FragmentAdapter adapter;
    /**
     * For types 1 and 3, initAdapter fills this with one fragment per dataList entry, at the same
     * index as that entry. It stays empty for type 4 and for other types.
     */
    private List<Fragment> fragments;
    private List<PicBookDetailListBean.PicBookBean> dataList;
    private LinearLayout ll_rt_menu;
    private LinearLayout ll_rb_menu;
    private LinearLayout ll_lb_menu;
    private String curriculumId;
    private String activityId;
    private String level;
    private PublicHelper publicHelper;
    private LessonMenuDialog dialog;
    /**
     * Read from the intent with a default of 1. It selects the fragment kind, the menu set and
     * whether the foldable list is used.
     */
    private int type;
    private FoldableListLayout foldList;
    private ImageView iv_rightbg;

    private void initView() {
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        iv_leftcover = (ImageView) findViewById(R.id.iv_leftcover);
        iv_rightbg = (ImageView) findViewById(R.id.iv_rightbg);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_rt_menu = (LinearLayout) findViewById(R.id.ll_rt_menu);
        ll_rb_menu = (LinearLayout) findViewById(R.id.ll_rb_menu);
        ll_lb_menu = (LinearLayout) findViewById(R.id.ll_lb_menu);
        iv_back.setOnClickListener(this);
        // Registered before the book data is requested, so onEventMainThread can run while
        // dataList is still null.
        EventBus.getDefault().register(this);
        foldList = Views.find(this, R.id.foldList);
    }

    private void initData() {
        type = getIntent().getIntExtra("type", 1);
        // dataList is still null on this call, so initMenu returns at once. The real menu is built
        // after the data arrives, through initAdapter.
        initMenu();
        curriculumId = getIntent().getStringExtra("curriculumId");
        String curriculumOrder = getIntent().getStringExtra("curriculumOrder");
        level = getIntent().getStringExtra("level");
        activityId = getIntent().getStringExtra("activityId");
        PicReadHelper picReadHelper = new PicReadHelper();
        picReadHelper.setPicBookView(this);
        picReadHelper.getPicBookDetail(curriculumId, curriculumOrder, type + "", activityId);
        vp_content.addOnPageChangeListener(this);
        publicHelper = new PublicHelper();
        publicHelper.setSaveProgressView(this);
        // For the page-turning type, the left cover and right background get placeholder colours
        // before any data arrives.
        if (type == 4) {
            ll_content.setVisibility(View.VISIBLE);
            iv_leftcover.setImageResource(R.color.color_placeholder);
            iv_rightbg.setImageResource(R.color.color_picbook_bg);
        }
    }

    /**
     * Called only from getPicBookDetail, with a non-null list. For type 4 the list feeds a
     * PicBookFoldAdapter and no pager adapter is created, so adapter stays null.
     */
    private void initAdapter(List<PicBookDetailListBean.PicBookBean> data) {
        fragments = new ArrayList<>();
        int size = data.size();
        switch (type) {
            case 3:// 看图测评
                for (int i = 0; i < size; i++) {
                    PicBookDetailListBean.PicBookBean picBookBean = data.get(i);
                    CardGuessWordFragment cardGuessWordFragment = new CardGuessWordFragment();
                    cardGuessWordFragment.setCurriculumId(curriculumId);
                    cardGuessWordFragment.setPicBookBean(picBookBean);
                    fragments.add(cardGuessWordFragment);
                }
                break;
            case 4:// 翻页阅读
                PicBookFoldAdapter picBookFoldAdapter = new PicBookFoldAdapter(this, data);
                foldList.setAdapter(picBookFoldAdapter);
                break;
            case 1:// 跟读
                for (int i = 0; i < size; i++) {
                    PicBookDetailListBean.PicBookBean picBookBean = data.get(i);
                    CardFollowSpeakFragment cardFragment = new CardFollowSpeakFragment();
                    cardFragment.setWordColor(getResources().getColor(R.color.color_picbook_info));
                    cardFragment.setCurriculumId(curriculumId);
                    cardFragment.setPicBookBean(picBookBean);
                    fragments.add(cardFragment);
                }
                break;
            default:
                break;
        }

        // Type 4 hides the pager, the back button and all three menu areas and shows the foldable
        // list instead. The other types attach the fragments to the pager and build the menu for
        // page 0.
        if (type == 4) {
            foldList.setVisibility(View.VISIBLE);
            vp_content.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
            ll_lb_menu.setVisibility(View.GONE);
            ll_rb_menu.setVisibility(View.GONE);
            ll_rt_menu.setVisibility(View.GONE);
        } else {
            adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
            vp_content.setAdapter(adapter);
            initMenu();
        }
        // Keeps up to 12 pages on each side of the current one alive, so swiping back and forth
        // does not recreate nearby card fragments.
        vp_content.setOffscreenPageLimit(12);
    }

    /**
     * Rebuilds the menu icon lists for the entry at the pager's current position and hands them to
     * MenuUtil.addMenu. Until dataList holds data it returns early, so calls made before the reply
     * arrives do nothing.
     */
    private void initMenu() {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        PicBookDetailListBean.PicBookBean picBookBean;
        List<Integer> rb_menu, lb_menu;
        switch (type) {
            case 1:// 跟读
                // dataList and the pager share indices, so the current item selects the matching
                // book entry.
                picBookBean = dataList.get(vp_content.getCurrentItem());
                rb_menu = new ArrayList<>();
                // Example: an entry with both audioUrl and translate set gives ids 4, 8, 5, 6,
                // then 3. With neither set it gives 4, 8, 3. Id 3 is appended even for a null
                // entry.
                if (picBookBean != null) {// 添加原声、中文、看图
                    rb_menu.add(4);
                    rb_menu.add(8);
                    if (!CheckStrUtil.isNull(picBookBean.audioUrl)) {
                        rb_menu.add(5);
                    }
                    if (!CheckStrUtil.isNull(picBookBean.translate)) {
                        rb_menu.add(6);
                    }
                }
                rb_menu.add(3);

                MenuUtil.addMenu(this, ll_rb_menu, rb_menu);
                break;
            case 3://看图测评
                // The cast holds because, for type 3, every fragment is a CardGuessWordFragment at
                // the same index as its entry.
                CardGuessWordFragment cardGuessWordFragment = (CardGuessWordFragment)
                        fragments.get(vp_content.getCurrentItem());
                picBookBean = dataList.get(vp_content.getCurrentItem());
                rb_menu = new ArrayList<>();
                lb_menu = new ArrayList<>();
                if (picBookBean != null) {
                    if (!CheckStrUtil.isNull(picBookBean.audioUrl)) {
                        rb_menu.add(5);
                    }
                    if (!CheckStrUtil.isNull(picBookBean.translate)) {// 中文
                        rb_menu.add(6);
                    }
                    // The entry's isAnswer only has to be non-empty. Which left-bottom icon
                    // appears is decided by the fragment's own isAnswer flag.
                    if (!CheckStrUtil.isNull(picBookBean.isAnswer)) {//猜词
                        if (cardGuessWordFragment.isAnswer) {
                            lb_menu.add(10);
                        } else {
                            lb_menu.add(7);
                        }
                    }
                }
                rb_menu.add(3);

                MenuUtil.addMenu(this, ll_rb_menu, rb_menu);
                MenuUtil.addMenu(this, ll_lb_menu, lb_menu);
                break;

            case 4:
                picBookBean = dataList.get(vp_content.getCurrentItem());
                if (picBookBean == null) {
                    return;
                }
                rb_menu = new ArrayList<>();
                if (!CheckStrUtil.isNull(picBookBean.audioUrl)) {// 原声
                    rb_menu.add(5);
                }
                if (!CheckStrUtil.isNull(picBookBean.translate)) {// 中文
                    rb_menu.add(6);
                }
                MenuUtil.addMenu(this, ll_rb_menu, rb_menu);
                break;
            default:
                break;
        }
    }

    @Override
    public void init() {
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Paired with the register call in initView, so no further MenuIconEvent reaches this
        // activity once it is destroyed. The shared SoundUtil is released as well.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        SoundUtil.release();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                // adapter is null for type 4 and until the data arrives, so the page buttons do
                // nothing then.
                if (adapter == null) {
                    return;
                }
                int currentItem = vp_content.getCurrentItem();
                if (currentItem > 0) {
                    vp_content.setCurrentItem(--currentItem);
                }
                break;
            case R.id.iv_right:
                if (adapter == null) {
                    return;
                }
                currentItem = vp_content.getCurrentItem();
                // Example: with 5 pages the last index is 4, so a tap while on page 4 leaves the
                // pager where it is.
                if (currentItem < adapter.getCount() - 1) {
                    vp_content.setCurrentItem(++currentItem);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Event type 3 prepares the LessonMenuDialog, which is created once and reused, with the
     * curriculum, the activity and the current entry's u_sort. Any other type is passed to
     * menuOnclick of whichever card fragment is on the current page.
     */
    @Subscribe
    public void onEventMainThread(MenuIconEvent event) {
        if (event.type == 3) {// 退出
            if (dialog == null) {
                dialog = new LessonMenuDialog(this);
            }
            // While the dialog reports that it is loading, a new type-3 event is ignored.
            if (dialog.isLoading) {
                return;
            }
            dialog.setType(4);
            dialog.setPicCurrId(curriculumId);
            dialog.setCurriculumId(curriculumId);
            dialog.setTeachId(activityId);
            if (dataList != null) {
                PicBookDetailListBean.PicBookBean picBookBean = dataList.get(vp_content.getCurrentItem());
                if (picBookBean != null) {
                    dialog.setDitailsId(picBookBean.u_sort);
                }
            }
        } else {
            Fragment fragment = fragments.get(vp_content.getCurrentItem());
            if (fragment instanceof CardFollowSpeakFragment) {// 跟读
                CardFollowSpeakFragment cardFragment = (CardFollowSpeakFragment) fragment;
                cardFragment.menuOnclick(event.type);
            } else if (fragment instanceof CardGuessWordFragment) {// 测评猜词
                CardGuessWordFragment cardGuessWordFragment = (CardGuessWordFragment) fragment;
                cardGuessWordFragment.menuOnclick(event.type);
            } else if (fragment instanceof PicBookSentenceFragment) {// 绘本句式
                PicBookSentenceFragment sentenceFragment = (PicBookSentenceFragment) fragment;
                sentenceFragment.menuOnclick(event.type);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (type == 4) { //绘本翻页，无需初始化菜单
            return;
        }
        // Each page change rebuilds the icons for the newly selected entry.
        initMenu();
    }

    /**
     * Shows the last-page toast only when a drag ends without a settling phase. On the last page,
     * the sequence DRAGGING then IDLE leaves flag false, so the toast shows. The sequence
     * DRAGGING, SETTLING, IDLE sets flag true before IDLE, so it does not.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                int currentItem = vp_content.getCurrentItem();
                if (currentItem == fragments.size() - 1) {
                    if (!flag) {
                        ToastUtil.show("已经是最后一页了", 1000);
                    }
                }
                flag = true;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                flag = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                flag = true;
                break;
            default:
                break;
        }
    }

    /**
     * False only between the start of a drag and the next settling or idle state. It is read and
     * reset only in onPageScrollStateChanged.
     */
    private boolean flag;

    @Override
    public void getPicBookDetail(PicBookDetailListBean bean) {
        // A reply without a list changes nothing. A reply with a list builds the pages and then
        // records progress.
        if (bean.dataList != null) {
            dataList = bean.dataList;
            initAdapter(bean.dataList);
            String countryId = UserInfo.getInstance().getCoreLessonBean().countryId;
            // countryId comes from the shared UserInfo core lesson, "2" is passed as a fixed
            // value, and type is sent as text, for example "3".
            publicHelper.saveProgress(countryId, "2", curriculumId, level, type + "");
        }
    }

    /**
     * The progress reply is only logged, and bean is not inspected.
     */
    @Override
    public void saveProgress(BaseJsonBean bean) {
        TalkLog.e("picbook saveprogress");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_picbook_detail;
    }

    @Override
    public int getStatusColor() {
        return 0;
    }

    @Override
    public void getVideoUrl(String url) {

    }

    @Override
    public void initPresenter() {

    }
}
