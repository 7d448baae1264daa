/*
 * Fetches one lesson's cards by the teachId intent extra and shows each card as a fragment in a
 * ViewPager. For every page it rebuilds three menu bars (ll_rb_menu, ll_lb_menu, ll_rt_menu) with
 * icon codes chosen by card type. fragments and cardListBeans are filled in the same branch, so
 * they stay index-aligned with the pager pages; initMenu and the event handler rely on that by
 * indexing both with the page position. Menu icon taps arrive as MenuIconEvent over EventBus: type
 * 3 configures a LessonMenuDialog, and any other type is forwarded to the current fragment's
 * menuOnclick. EventBus is registered in initView and unregistered in onDestroy.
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
import com.vellavex.teachmate.bean.CardBean;
import com.vellavex.teachmate.bean.CardListBean;
import com.vellavex.teachmate.bean.CoreLessonData;
import com.vellavex.teachmate.bean.EventBean.MenuIconEvent;
import com.vellavex.teachmate.bean.LessonBean;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.presenter.Apiservice.CoreLessonService;
import com.vellavex.teachmate.presenter.CoreLessonHelper;
import com.vellavex.teachmate.ui.adapter.FragmentAdapter;
import com.vellavex.teachmate.ui.dialog.LessonMenuDialog;
import com.vellavex.teachmate.ui.fragment.CardFragmentType1;
import com.vellavex.teachmate.ui.fragment.CardFragmentType2;
import com.vellavex.teachmate.ui.fragment.CardFragmentType3;
import com.vellavex.teachmate.ui.fragment.CardFragmentType4;
import com.vellavex.teachmate.ui.fragment.CardFragmentType5;
import com.vellavex.teachmate.ui.fragment.CardFragmentType7;
import com.vellavex.teachmate.ui.widget.MenuUtil;
import com.vellavex.teachmate.util.CheckStrUtil;
import com.vellavex.teachmate.util.SoundUtil;
import com.vellavex.teachmate.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CoreCardActivity extends BaseLanFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, CoreLessonService.CoreLessonDetailView {

    private RelativeLayout rv_content;
    private ViewPager vp_content;
    private ImageView iv_back;
    /**
     * One fragment per shown card, in page order. The same index in cardListBeans holds that
     * card's data.
     */
    private List<Fragment> fragments;
    private FragmentAdapter adapter;
    private CoreLessonHelper mHelper;
    private String teachId;
    private LessonBean lessonBean;
    private LinearLayout ll_rb_menu;
    private LinearLayout ll_lb_menu;
    private LinearLayout ll_rt_menu;
    /**
     * Null until the lesson detail reply arrives. Cards whose type has no fragment class are left
     * out, so it matches fragments entry for entry.
     */
    private List<CardListBean> cardListBeans;


    @Override
    public int getLayoutId() {
        return R.layout.activity_card;
    }

    @Override
    public int getStatusColor() {
        return 0;
    }

    @Override
    public void initPresenter() {

    }

    private void initView() {
        rv_content = (RelativeLayout) findViewById(R.id.rv_content);
        rv_content.setBackgroundColor(0xffffffff);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_rb_menu = (LinearLayout) findViewById(R.id.ll_rb_menu);
        ll_lb_menu = (LinearLayout) findViewById(R.id.ll_lb_menu);
        ll_rt_menu = (LinearLayout) findViewById(R.id.ll_rt_menu);

        iv_back.setOnClickListener(this);
        findViewById(R.id.iv_left).setOnClickListener(this);
        findViewById(R.id.iv_right).setOnClickListener(this);
        // Registration happens here, so MenuIconEvent handling is active from init() until
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        teachId = getIntent().getStringExtra("teachId");
        lessonBean = getIntent().getParcelableExtra("lessonBean");
        mHelper = new CoreLessonHelper();
        mHelper.setCoreLessonDetailView(this);
        // The request answers through getCoreLessonDetail. Until then fragments is empty and
        // adapter is null.
        mHelper.getCoreLessonDetail(teachId);
        fragments = new ArrayList<>();

        vp_content.addOnPageChangeListener(this);
        // Keeps up to 10 pages on each side of the current one alive, so cards the user moves
        // between are not rebuilt.
        vp_content.setOffscreenPageLimit(10);
    }


    /**
     * 初始化menu
     */
    private void initMenu(int position) {
        // Clears and refills all three menu bars from the card at this position. For types 2, 3,
        // 4, 6 and 7, the fragment at the same index is cast to its matching class; this works
        // only because fragments and cardListBeans are built together. Worked example: a type "2"
        // card with a non-empty translateTitle, answer "B" and isAnswer false gives rb [6, 3], lb
        // [7] and rt empty.
        CardListBean bean = cardListBeans.get(position);
        if (bean == null) {
            return;
        }
        ll_rb_menu.removeAllViews();
        ll_lb_menu.removeAllViews();
        ll_rt_menu.removeAllViews();

        CardBean detailsList = bean.detailsList;
        List<Integer> rb = new ArrayList<>();
        List<Integer> lb = new ArrayList<>();
        List<Integer> rt = new ArrayList<>();
        switch (bean.type) {
            case "1":
                if (detailsList != null) {
                    //是否是翻译
                    if (!CheckStrUtil.isNull(detailsList.translateTitle)) {
                        rb.add(6);
                    }
                    rb.add(3);
                }
                break;
            case "2":
                CardFragmentType2 type2 = (CardFragmentType2) fragments.get(position);
                if (detailsList != null) {
                    //是否是翻译
                    if (!CheckStrUtil.isNull(detailsList.translateTitle)) {
                        rb.add(6);
                    }
                    rb.add(3);
                }
                // The left-bottom icon appears only when the card has an answer that is neither
                // empty nor "0". Its code depends on the fragment's current isAnswer state: 10
                // when true, 7 when false.
                if (detailsList != null && !CheckStrUtil.isNull(detailsList.answer) && !"0".equals(detailsList.answer)) {
                    if (type2.isAnswer) {
                        lb.add(10);
                    } else {
                        lb.add(7);
                    }
                }
                break;
            case "3":
                CardFragmentType3 type3 = (CardFragmentType3) fragments.get(position);
                if (detailsList != null) {
                    //是否是翻译
                    if (!CheckStrUtil.isNull(detailsList.translateTitle)) {
                        rb.add(6);
                    }
                    rb.add(3);
                }
                if (detailsList != null && !CheckStrUtil.isNull(detailsList.answer) && !"0".equals(detailsList.answer)) {
                    if (type3.isAnswer) {
                        lb.add(10);
                    } else {
                        lb.add(7);
                    }
                }
                break;
            case "4":
                CardFragmentType4 type4 = (CardFragmentType4) fragments.get(position);
                if (detailsList != null) {
                    //是否是翻译
                    if (!CheckStrUtil.isNull(detailsList.translateTitle)) {
                        rb.add(6);
                    }
                    rb.add(3);
                }
                if (detailsList != null && !CheckStrUtil.isNull(detailsList.answer) && !"0".equals(detailsList.answer)) {
                    if (type4.isAnswer) {
                        lb.add(10);
                    } else {
                        lb.add(7);
                    }
                }
                break;
            case "5":
                // Type 5 cards get a single icon, in the right-top bar, and nothing in the two
                // bottom bars.
                rt.add(3);
                break;
            case "6":
            case "7":
                CardFragmentType7 type7 = (CardFragmentType7) fragments.get(position);

                if (detailsList != null) {
                    //是否是翻译
                    if (!CheckStrUtil.isNull(detailsList.translateTitle)) {
                        rb.add(6);
                    }

                    if (!CheckStrUtil.isNull(detailsList.answer) && !"0".equals(detailsList.answer)) {
                        if (type7.isAnswer) {
                            lb.add(10);
                        } else {
                            lb.add(7);
                        }
                    }
                }
                // Unlike types 1 to 4, code 3 is added here even when detailsList is null.
                rb.add(3);
                break;
        }
        MenuUtil.addMenu(this, ll_rb_menu, rb);
        MenuUtil.addMenu(this, ll_lb_menu, lb);
        MenuUtil.addMenu(this, ll_rt_menu, rt);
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
        SoundUtil.release();
    }

    /**
     * False while a drag is in progress, and true once the pager settles or goes idle.
     * onPageScrollStateChanged uses it to spot a drag that ended without changing page.
     */
    private boolean flag;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                // adapter stays null until the card list arrives, so the arrows do nothing before
                // then. The index checks below stop movement past either end.
                if (adapter == null) {
                    return;
                }
                int item = vp_content.getCurrentItem();
                if (item < adapter.getCount() - 1) {
                    vp_content.setCurrentItem(item + 1);
                }
                break;
            case R.id.iv_left:
                if (adapter == null) {
                    return;
                }
                int item1 = vp_content.getCurrentItem();
                if (item1 > 0) {
                    vp_content.setCurrentItem(item1 - 1);
                }
                break;
        }
    }


    private LessonMenuDialog dialog;
    private String classHourId;
    /**
     * 绑定EventBus
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(MenuIconEvent event) {

        // Type 3 does not reach a fragment. It loads the shared dialog with the class hour,
        // curriculum, teachId and the current card's u_sort.
        if(event.type == 3){
            // The dialog is created once and reused for later events. While its isLoading is true,
            // the setup below is skipped.
            if (dialog == null) {
                dialog =  new LessonMenuDialog(this);
            }
            if (!dialog.isLoading) {
                dialog.setType(2);
                classHourId = UserInfo.getInstance().getClassHourId();
                dialog.setClassHourId(classHourId);
                dialog.setCurriculumId(lessonBean.curriculumId);
                dialog.setTeachId(teachId);
                if(cardListBeans != null){
                    CardListBean listBean = cardListBeans.get(vp_content.getCurrentItem());
                    if(listBean != null){
                        dialog.setDitailsId(listBean.u_sort);
                    }
                }

            }
        }else{
            // Sends every other menu code to the fragment on the current page, whichever of the
            // card classes it is.
            Fragment fragment = fragments.get(vp_content.getCurrentItem());
            if (fragment instanceof CardFragmentType1) {
                CardFragmentType1 fragmentType1 = (CardFragmentType1) fragment;
                fragmentType1.menuOnclick(event.type);
            } else if (fragment instanceof CardFragmentType2) {
                CardFragmentType2 fragmentType2 = (CardFragmentType2) fragment;
                fragmentType2.menuOnclick(event.type);
            } else if (fragment instanceof CardFragmentType3) {
                CardFragmentType3 fragmentType3 = (CardFragmentType3) fragment;
                fragmentType3.menuOnclick(event.type);
            } else if (fragment instanceof CardFragmentType4) {
                CardFragmentType4 fragmentType4 = (CardFragmentType4) fragment;
                fragmentType4.menuOnclick(event.type);
            } else if (fragment instanceof CardFragmentType5) {
                CardFragmentType5 fragmentType5 = (CardFragmentType5) fragment;
                fragmentType5.menuOnclick(event.type);
            } else if (fragment instanceof CardFragmentType7) {
                CardFragmentType7 fragmentType7 = (CardFragmentType7) fragment;
                fragmentType7.menuOnclick(event.type);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 根据当前页刷新menu
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        initMenu(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // A drag that moves to another page passes through SETTLING, which sets flag to
                // true. On the last page, a drag toward the end goes from DRAGGING straight to
                // IDLE with flag still false, so the last-page toast shows only then.
                if(vp_content.getCurrentItem() == fragments.size()-1 && flag == false){
                    ToastUtil.show("已经是最后一页了",1000);
                }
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

    @Override
    public void getCoreLessonDetail(CoreLessonData data) {
        // A null activityList builds nothing, so adapter stays null and the arrow buttons stay
        // inactive.
        List<CardListBean> listBeans = data.activityList;

        if (listBeans != null) {
            cardListBeans = new ArrayList<>();
            int size = listBeans.size();
            for (int i = 0; i < size; i++) {
                CardListBean bean = listBeans.get(i);
                // Only types 1, 2, 3, 4, 5 and 7 create a page. Any other type is skipped in both
                // lists, so the page indices stay aligned.
                switch (bean.type) {
                    case "1":
                        CardFragmentType1 type1 = new CardFragmentType1();
                        type1.settData(bean);
                        fragments.add(type1);
                        cardListBeans.add(bean);
                        break;
                    case "2":
                        CardFragmentType2 type2 = new CardFragmentType2();
                        type2.settData(bean);
                        fragments.add(type2);
                        cardListBeans.add(bean);
                        break;
                    case "3":
                        CardFragmentType3 type3 = new CardFragmentType3();
                        type3.settData(bean);
                        fragments.add(type3);
                        cardListBeans.add(bean);
                        break;
                    case "4":
                        CardFragmentType4 type4 = new CardFragmentType4();
                        type4.settData(bean);
                        fragments.add(type4);
                        cardListBeans.add(bean);
                        break;
                    case "5":
                        CardFragmentType5 type5 = new CardFragmentType5();
                        type5.settData(bean);
                        fragments.add(type5);
                        cardListBeans.add(bean);
                        break;
                    case "7":
                        CardFragmentType7 type7 = new CardFragmentType7();
                        type7.settData(bean);
                        fragments.add(type7);
                        cardListBeans.add(bean);
                        break;
                }
            }
            adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
            vp_content.setAdapter(adapter);
            // Called directly because onPageSelected is not fired for the first page when the
            // adapter is set; with no card shown there is no menu to draw.
            if (!cardListBeans.isEmpty()) {
                initMenu(0);
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
