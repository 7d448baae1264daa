/*
 * Builds the main hall screen: a scroll view whose header shows either the user's current core
 * lesson progress or a paged grid of languages to pick from, plus two article lists, all reloaded
 * by pull-to-refresh. Data comes from HallHelper and CoreLessonHelper, which report back through
 * this fragment's getLanguageList, getNewsList, getCoreProgressBean and refreshFail.
 * getLanguageList picks the header mode and sets selectName and selectImgUrl, which
 * initCoreLessonPro and the posted SelectLanguageEvent then use. Scroll transitions and language
 * changes go out on the EventBus as MainScrollEvent and SelectLanguageEvent, which HallFragment
 * subscribes to.
 */
package com.vellavex.teachmate.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.BaseFragment;
import com.vellavex.teachmate.bean.CoreLessonProBean;
import com.vellavex.teachmate.bean.CurLessonBean;
import com.vellavex.teachmate.bean.EventBean.MainScrollEvent;
import com.vellavex.teachmate.bean.EventBean.SelectLanguageEvent;
import com.vellavex.teachmate.bean.LanguageListBean;
import com.vellavex.teachmate.bean.NewsListBean;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.presenter.Apiservice.CoreLessonService;
import com.vellavex.teachmate.presenter.Apiservice.HallService;
import com.vellavex.teachmate.presenter.CoreLessonHelper;
import com.vellavex.teachmate.presenter.HallHelper;
import com.vellavex.teachmate.ui.activity.CoreClassActivity;
import com.vellavex.teachmate.ui.activity.HumanArtActivity;
import com.vellavex.teachmate.ui.activity.LoginStep1Activity;
import com.vellavex.teachmate.ui.activity.PicBookReadActivity;
import com.vellavex.teachmate.ui.activity.PlaySongActivity;
import com.vellavex.teachmate.ui.adapter.AboutMaigeAdapter;
import com.vellavex.teachmate.ui.adapter.MainLanguageAdapter;
import com.vellavex.teachmate.ui.adapter.MainNewsAdapter;
import com.vellavex.teachmate.ui.adapter.ViewPageAdapter;
import com.vellavex.teachmate.ui.inteface.OnItemClickListener;
import com.vellavex.teachmate.ui.widget.ClassicHeaderView;
import com.vellavex.teachmate.ui.widget.HeaderRecyclerView;
import com.vellavex.teachmate.ui.widget.RefreshLayout;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.ImageLoader;
import com.vellavex.teachmate.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HallSubFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,HallService.HallView,OnItemClickListener,RefreshLayout.OnRefreshListener, CoreLessonService.LessonProView {
    private Context mContext;
    private CardView cd_pro;
    private RelativeLayout rl_learn_info,rl_lessonpro;
    private TextView tv_lanname;
    private TextView tv_lesson_title;
    private ProgressBar pb_pro;
    private TextView tv_learn_count;
    private ImageView iv_exchange;
    private TextView tv_humanart;
    private ImageView iv_divider;
    private ViewPager viewPager;
    private LinearLayout ll_humanities_art;
    private LinearLayout ll_book_reading;
    private List<View>languageViews;
    private HallHelper mHallHelper;
    private FrameLayout fl_headview;
    private TextView tv_expand_title;
    private TextView tv_small_tip;
    private TextView tv_big_tip;
    private ScrollView sv_content;
    private SimpleDraweeView iv_lanicon;
    private RecyclerView rv_maige;
    private HeaderRecyclerView rv_news;
    private RefreshLayout refresh_layout;
    /**
     * The full language list from the last getLanguageList response; onItemClick indexes into it
     * by page and position.
     */
    private List<LanguageListBean.LanguageBean> languageBeans;
    /**
     * Name of the selected language, paired with selectImgUrl. Both are set from the server's
     * current lesson on the first load or from a tapped language, and are read when the progress
     * header is drawn.
     */
    private String selectName;
    /**
     * Stays true until the first response with a current lesson has drawn the progress header;
     * after that, the header is redrawn only while it is already showing.
     */
    private boolean isFirst=true;
    private String selectImgUrl;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
    }

    @Override
    protected void init() {
        if (getActivity()==null){
            return;
        }

        initView();
        initData();

    }

    private void initData() {
        refresh_layout.setRefreshHeader(new ClassicHeaderView(getActivity()));
        refresh_layout.setRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rv_news.setLayoutManager(layoutManager);
        rv_news.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        rv_maige.setLayoutManager(layoutManager2);
        rv_maige.setNestedScrollingEnabled(false);
      // View.OnScrollChangeListener only exists from API 23, so older devices never post
      // MainScrollEvent.
      if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            sv_content.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Posts true on arriving at the top and false only on the step that leaves the
                    // top (old position 0), so each transition posts once rather than on every
                    // scroll step.
                    if (scrollY==0){
                        EventBus.getDefault().post(new MainScrollEvent(true));
                    }
                    else if (oldScrollY==0){
                        EventBus.getDefault().post(new MainScrollEvent(false));
                    }
                }
            });
        }
        if (getActivity()==null){
            return;
        }
        // The helper needs its view set before the requests below, because their results come back
        // through this fragment's HallView methods.
        mHallHelper=new HallHelper();
        mHallHelper.setmHallView(this);
        // The header is inflated and its views bound before getLanguageList is requested, since
        // that response writes into those views.
        View headerView = View.inflate(getActivity(), R.layout.headerview_mian, null);
        fl_headview.addView(headerView);
        initHeaderView(headerView);
        mHallHelper.getLanguageList();
        // Type 1 fills rv_maige and type 2 fills rv_news; see getNewsList.
        mHallHelper.getNewsList(1);
        mHallHelper.getNewsList(2);
    }

    private void initHeaderView(View view) {
        cd_pro= (CardView) view.findViewById(R.id.cd_pro);
        rl_learn_info= (RelativeLayout) view.findViewById(R.id.rl_learn_info);
        rl_lessonpro=(RelativeLayout) view.findViewById(R.id.rl_lessonpro);
        tv_lanname= (TextView) view.findViewById(R.id.tv_lanname);
        tv_lesson_title= (TextView) view.findViewById(R.id.tv_lesson_title);
        pb_pro= (ProgressBar) view.findViewById(R.id.pb_pro);
        tv_learn_count= (TextView) view.findViewById(R.id.tv_learn_count);
        iv_exchange= (ImageView) view.findViewById(R.id.iv_exchange);
        tv_humanart=(TextView) view.findViewById(R.id.tv_humanart);
        iv_divider=(ImageView) view.findViewById(R.id.iv_divider);
        viewPager=(ViewPager) view.findViewById(R.id.vp_language);
        tv_expand_title=(TextView) view.findViewById(R.id.tv_expand_title);
        tv_small_tip=(TextView) view.findViewById(R.id.tv_small_tip);
        tv_big_tip=(TextView) view.findViewById(R.id.tv_big_tip);
        iv_lanicon= (SimpleDraweeView)view. findViewById(R.id.iv_lanicon);
        ll_humanities_art=(LinearLayout) view.findViewById(R.id.ll_humanities_art);
        ll_book_reading=(LinearLayout) view.findViewById(R.id.ll_book_reading);
        rl_lessonpro.setOnClickListener(this);
        ll_humanities_art.setOnClickListener(this);
        ll_book_reading.setOnClickListener(this);
        iv_exchange.setOnClickListener(this);
        tv_big_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PlaySongActivity.class);
            }
        });

    }


    private void initView() {
        sv_content=(ScrollView) rootView.findViewById(R.id.sv_content);
        fl_headview= (FrameLayout) rootView.findViewById(R.id.fl_headview);
        rv_news= (HeaderRecyclerView) rootView.findViewById(R.id.recyclerview);
        rv_maige= (RecyclerView) rootView.findViewById(R.id.rv_maige);
        refresh_layout= (RefreshLayout) rootView.findViewById(R.id.refresh_layout);
        rv_news.setHasFixedSize(true);
        rv_news.setNestedScrollingEnabled(false);
        rv_maige.setHasFixedSize(true);
        rv_maige.setNestedScrollingEnabled(false);
    }

    /**
     * Estimates how far rv_news has scrolled by assuming every row is as tall as the first visible
     * one. With position 3, a row height of 200 and a top of -50, it returns 3*200 - (-50) = 650
     * pixels.
     */
    public int getScrollYDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv_news.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisibleChildView.getHeight();
        return (position) * itemHeight - firstVisibleChildView.getTop();
    }



    /**
     * Reloads both article lists and the language list. Only the language response (or
     * refreshFail) ends the refresh indicator.
     */
    @Override
    public void onRefresh() {
        mHallHelper.getNewsList(1);
        mHallHelper.getNewsList(2);
        mHallHelper.getLanguageList();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onClick(View v) {
        if (getActivity()==null){
            return;
        }
        switch (v.getId()){
            case R.id.ll_book_reading:
                // Request codes are 3 for picture books, 2 for humanities art and 1 for the core
                // lesson; onActivityResult below acts only on 1.
                startActivityForResult(PicBookReadActivity.class,3);
                break;
            case R.id.ll_humanities_art:
                Intent intent=new Intent(getActivity(),HumanArtActivity.class);
                // This one is started through the activity, so its result goes to the activity's
                // onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(intent,2);
                break;
            case R.id.rl_lessonpro:
                Intent intent3=new Intent(getActivity(),CoreClassActivity.class);
                // From API 21 the card cd_pro is shared with CoreClassActivity for a scene
                // transition, under the transition name from R.string.str_core_lesson.
                if (Build.VERSION.SDK_INT >= 21) {
                    startActivityForResult(intent3, 1, ActivityOptions.makeSceneTransitionAnimation(getActivity(), Pair.create(cd_pro, mContext.getResources().getString(R.string.str_core_lesson))).toBundle());
                } else {
                    startActivityForResult(intent3, 1);
                }
                break;
            case R.id.iv_exchange:
                exchangeHeader();
                break;


        }
    }

    /**
     * Switches the header to picking mode: it hides the progress info and shortcuts, shows the
     * language pager and tips, and resets the title tab to the fixed name through
     * SelectLanguageEvent. initCoreLessonPro does the reverse switch.
     */
    private void exchangeHeader() {
        tv_expand_title.setVisibility(View.GONE);
        iv_divider.setVisibility(View.GONE);
        ll_book_reading.setVisibility(View.GONE);
        ll_humanities_art.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        rl_learn_info.setVisibility(View.GONE);
        tv_big_tip.setVisibility(View.VISIBLE);
        tv_small_tip.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new SelectLanguageEvent("麦格"));
        textAnim(tv_big_tip);
        textAnim(tv_small_tip);
        textAnim(viewPager);
    }

    /**
     * Switches the header to progress mode. The card text is filled only when bean is non-null,
     * but the bean is stored in UserInfo even when it is null.
     */
    private void initCoreLessonPro(CurLessonBean bean,boolean isShowAnim) {
        viewPager.setVisibility(View.GONE);
        rl_learn_info.setVisibility(View.VISIBLE);
        tv_big_tip.setVisibility(View.GONE);
        tv_small_tip.setVisibility(View.GONE);
        iv_divider.setVisibility(View.VISIBLE);
        ll_book_reading.setVisibility(View.VISIBLE);
        ll_humanities_art.setVisibility(View.VISIBLE);
        if (bean!=null){
            tv_lesson_title.setText(bean.currentName+": "+bean.describe);
            tv_learn_count.setText(bean.curriculumOrder+"课时");
            // When curriculumOrder is null, the count text is overwritten with the one-lesson form
            // and progress stays 0.
            if (bean.curriculumOrder==null){
                tv_learn_count.setText("1课时");
            }
            tv_lanname.setText(selectName);
            int progress=0;
            if (bean.curriculumOrder!=null) {
                // Integer percentage of 72: curriculumOrder "36" gives 3600/72 = 50, and "10"
                // gives 1000/72 = 13. The value has to parse as an int.
                progress = (Integer.parseInt(bean.curriculumOrder) * 100) / 72;
            }
            pb_pro.setProgress(progress);
            ImageLoader.loadFrescoImageAsCorner(iv_lanicon,selectImgUrl,DisplayUtil.dip2px(5),DisplayUtil.dip2px(88),DisplayUtil.dip2px(88));
        }
        // The animation runs only when a language pick triggers the switch (getCoreProgressBean),
        // not on load.
        if (isShowAnim) {
            textAnim(ll_book_reading);
            textAnim(ll_humanities_art);
            textAnim(iv_divider);
            textAnim(rl_learn_info);
        }
        UserInfo.getInstance().setCoreLessonBean(bean);

    }

    private void initLanguageList(List<LanguageListBean.LanguageBean> languages) {
       // languageViews is rebuilt from scratch on each call, so a refresh replaces the old pages
       // instead of appending. On null input the list is emptied, but the pager keeps its previous
       // adapter.
       languageViews=new ArrayList<>();
        if (languages==null){
            return;
        }
        // Example: 19 languages give two full pages (indices 0–7 and 8–15) and a last page of
        // 16–18; 16 languages give exactly two pages and no extra one.
        int size = languages.size();
        // eight languages per page, the remainder goes on a last page
        int pagerCount=size/8;
        List<LanguageListBean.LanguageBean> beans;
        for (int i=0;i<pagerCount;i++){
            beans=new ArrayList<>();
            for (int j=i*8;j<i*8+8;j++){
                LanguageListBean.LanguageBean languageBean = languages.get(j);
                beans.add(languageBean);
            }
            initLanguageAdapter(beans);
        }
        beans=new ArrayList<>();
        for (int k=pagerCount*8;k<size;k++){
            LanguageListBean.LanguageBean languageBean = languages.get(k);
            beans.add(languageBean);
        }
        // The remainder page is added only when languages are left over.
        if (!beans.isEmpty()) {
            initLanguageAdapter(beans);
        }
        viewPager.setAdapter(new ViewPageAdapter(languageViews));
    }

    @Override
    public void getNewsList(int type,NewsListBean bean) {
        if (getActivity()==null||bean==null){
            return;
        }
        // Type 1 articles go to rv_maige and any other type to rv_news. Each successful response
        // sets a new adapter, replacing the old list; an unsuccessful one leaves both lists as
        // they were.
        if (bean.success){
           if (type==1){
               AboutMaigeAdapter maigeAdapter=new AboutMaigeAdapter(getActivity(),bean.articleList);
               rv_maige.setAdapter(maigeAdapter);
           }
           else {
               MainNewsAdapter newsAdapter=new MainNewsAdapter(getActivity(),bean.articleList);
               rv_news.setAdapter(newsAdapter);
           }

        }

    }

    @Override
    public void getLanguageList(LanguageListBean bean) {
        // Ends pull-to-refresh first, whatever the response holds.
        refresh_layout.refreshComplete();
        languageBeans=bean.coreCountryList;
        // Without a current lesson the header goes to picking mode; exchangeHeader sets the same
        // visibilities as the three lines before it.
        if (bean.coreCurriculimDetails==null){
            initLanguageList(bean.coreCountryList);
            viewPager.setVisibility(View.VISIBLE);
            tv_small_tip.setVisibility(View.VISIBLE);
            tv_big_tip.setVisibility(View.VISIBLE);
            exchangeHeader();

        }
        else {
            initLanguageList(bean.coreCountryList);
            CurLessonBean coreCurriculimDetails = bean.coreCurriculimDetails;
            UserInfo.getInstance().setCoreLessonBean(coreCurriculimDetails);
            // The selected language is looked up by countryId only on the first load. If several
            // languages match, the last one wins; if none match, selectName keeps its value and no
            // event is posted.
            if (isFirst) {
                if (languageBeans!=null){
                    for (int i=0;i<bean.coreCountryList.size();i++) {
                        LanguageListBean.LanguageBean languageBean=bean.coreCountryList.get(i);
                        if (coreCurriculimDetails!=null&&coreCurriculimDetails.countryId!=null&&coreCurriculimDetails.countryId.equals(languageBean.countryId)) {
                            selectName = languageBean.countryName;
                            selectImgUrl=languageBean.countryIco;
                        }
                    }
                    if (selectName!=null){
                        EventBus.getDefault().post(new SelectLanguageEvent(selectName));
                    }
                }

            }
            // Later refreshes redraw the progress card only while it is showing, so a refresh
            // doesn't pull the user out of the language picker.
            if (isFirst||rl_learn_info.getVisibility()==View.VISIBLE){
                initCoreLessonPro(coreCurriculimDetails,false);
                isFirst=false;
            }
        }
    }

    @Override
    public void getCoreProgressBean(CoreLessonProBean bean) {
        // CoreLessonHelper calls this after a language tap. A response without a current lesson
        // changes nothing, and the posted event carries selectName as it stands when the response
        // arrives.
        CurLessonBean coreCurriculimDetails = bean.coreCurriculimDetails;
        if (coreCurriculimDetails==null){
           return;
        }
        UserInfo.getInstance().setCoreLessonBean(coreCurriculimDetails);
        initCoreLessonPro(coreCurriculimDetails,true);
        EventBus.getDefault().post(new SelectLanguageEvent(selectName));
    }

    @Override
    public void refreshFail() {
        refresh_layout.refreshFail();
    }

    private void initLanguageAdapter(List<LanguageListBean.LanguageBean> beans) {
        if (getActivity()==null||beans==null){
            return;
        }
        View rv=View.inflate(getActivity(),R.layout.recycleview,null);
        RecyclerView rv_language=(RecyclerView) rv.findViewById(R.id.recyclerview);
        // Pages with four or more languages get four columns and smaller ones three: a last page
        // of 3 shows one row of three, and a full page of 8 shows two rows of four.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),3);
        if (beans.size()>=4){
            gridLayoutManager=new GridLayoutManager(getActivity(),4);
        }
        MainLanguageAdapter languageAdapter=new MainLanguageAdapter(getActivity(),beans);
        rv_language.setLayoutManager(gridLayoutManager);
        rv_language.setAdapter(languageAdapter);
        languageViews.add(rv);
        // Each page's adapter reports to onItemClick with a position local to that page.
        languageAdapter.setOnItemClickListener(this);
    }

    /**
     * The position comes from the adapter of the page on screen, eight languages per page.
     */
    @Override
    public void onItemClick(int position) {
        if (getActivity()==null){
            return;
        }
        if (!UserInfo.getInstance().isLogin()){
            Intent intent=new Intent(getActivity(),LoginStep1Activity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
            return;
        }
        if (languageBeans!=null){
            // Turns the page-local position into a list index: item 2 on page 1 is
            // languageBeans[1*8+2] = languageBeans[10]. This relies on languageBeans and the pager
            // pages coming from the same response.
            LanguageListBean.LanguageBean lb=languageBeans.get(viewPager.getCurrentItem()*8+position);
            // Only the language named "英语" requests progress; any other language shows a toast and
            // leaves the selection unchanged.
            if ("英语".equals(lb.countryName)){
                CoreLessonHelper mCoreLessonHelper=new CoreLessonHelper();
                mCoreLessonHelper.setLessonProView(HallSubFragment.this);
                mCoreLessonHelper.getCoreLessonProgress(lb.countryId);
                selectName=lb.countryName;
                selectImgUrl=lb.countryIco;
            }
            else {
                ToastUtil.show("敬请期待",1000);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the core lesson screen. When it returns isSavePro as true, the
        // language list, and with it the current lesson, is reloaded.
        if (requestCode==1){
            if (data!=null){
                boolean isSavePro = data.getBooleanExtra("isSavePro", false);
                if (isSavePro){
                    mHallHelper.getLanguageList();
                }

            }

        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_hall_sub;
    }



}
