/*
 * Lists the picture books of one reading level in a narrow carousel and shows a colored
 * "current/total" counter under it. init() first lays out the pager, then asks a PicReadHelper for
 * the learner's reading progress; getPicReadProgress builds the adapter and jumps to the current
 * book. Choosing a level in PicBookLevelDialog calls keyClickedIndex, which requests that level's
 * list, and getPicReadList rebuilds the adapter from it. Each page change refreshes the counter
 * and tells the adapter which lesson to show. The activity registers with EventBus in initView and
 * unregisters in onDestroy.
 */
package com.vellavex.teachmate.ui.activity;

import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.BaseLanActivity;
import com.vellavex.teachmate.bean.EventBean.ViewPagerSelEvent;
import com.vellavex.teachmate.bean.PicReadListBean;
import com.vellavex.teachmate.presenter.Apiservice.PicReadService;
import com.vellavex.teachmate.presenter.PicReadHelper;
import com.vellavex.teachmate.ui.adapter.PicBookReadAdapter;
import com.vellavex.teachmate.ui.dialog.PicBookInfoDialog;
import com.vellavex.teachmate.ui.dialog.PicBookLevelDialog;
import com.vellavex.teachmate.ui.inteface.KeyClickListener;
import com.vellavex.teachmate.ui.inteface.OnItemClickListener;
import com.vellavex.teachmate.ui.widget.ClipViewPager;
import com.vellavex.teachmate.ui.widget.ZoomOutPageTransformer;
import com.vellavex.teachmate.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PicBookReadActivity
        extends BaseLanActivity
        implements View.OnClickListener,
        ViewPager.OnPageChangeListener,
        OnItemClickListener,
        PicReadService.PicReadListView,
        KeyClickListener {

    private LinearLayout ll_container;
    private ClipViewPager mViewPager;
    private PicBookReadAdapter picBookReadAdapter;
    private List<PicReadListBean.PicReadBean> picReadBeans;
    private PicReadHelper mHelper;
    private TextView tv_menu;
    /**
     * Level the learner is currently on, as reported by the progress call; it differs from
     * selectLevel once another level is chosen.
     */
    private String mLevel;
    /**
     * Index of the most recently selected page.
     */
    private int mPosition;
    private int mOrder;
    private TextView tv_num;
    /**
     * Level whose books are shown now; setBottomText uses it to choose the numbering offset, and
     * onItemClick passes it to the info dialog.
     */
    private String selectLevel;

    private void initView() {
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        tv_menu = (TextView) findViewById(R.id.tv_menu);
        mViewPager = (ClipViewPager) findViewById(R.id.viewpager);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_menu.setOnClickListener(this);
        // The pager is a quarter of the screen wide, so its neighboring pages show beside it.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Keeps up to 24 pages on each side alive, which is as many as the 24 books per level
        // counted in setBottomText.
        mViewPager.setOffscreenPageLimit(24);
        mViewPager.setPageMargin(DisplayUtil.dip2px(30));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                screenWidth / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        mViewPager.setLayoutParams(params);
        picReadBeans = new ArrayList<>();
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mViewPager.setCurrentItem(0);
        // Touches anywhere on the container are handed to the pager, so a swipe beside the narrow
        // pager still turns the page.
        ll_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return mViewPager.dispatchTouchEvent(motionEvent);
            }
        });
        mViewPager.addOnPageChangeListener(this);
        EventBus.getDefault().register(this);
    }

    private void initData() {
        mHelper = new PicReadHelper();
        mHelper.setPicReadListView(this);
        mHelper.getPicReadPro();
    }

    private void initAdapter(PicReadListBean picReadListBean) {
        // With no book list, no adapter is created and the pager keeps its previous adapter, if it
        // has one.
        if (picReadListBean.pictureCurriculumList != null) {
            picBookReadAdapter = new PicBookReadAdapter(this, picReadListBean.pictureCurriculumList);
            picBookReadAdapter.setOnItemClickListener(this);
            mViewPager.setAdapter(picBookReadAdapter);
        }
    }

    @Override
    public void init() {
        initView();
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_picbook_read;
    }

    @Override
    public int getStatusColor() {
        return 0;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_menu:
                PicBookLevelDialog levelDialog = new PicBookLevelDialog(this);
                levelDialog.show();
                // The activity receives the chosen level through keyClickedIndex.
                levelDialog.setKeyClickListener(this);
                levelDialog.initLayout();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // The counter is updated before the adapter changes its shown lesson, and mPosition stores
        // the new index.
        setBottomText(i);
        mPosition = i;
        picBookReadAdapter.showLesson(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onItemClick(int pos) {
        // pos is used as an index into the list from the last progress or level response.
        if (picReadBeans != null) {
            PicReadListBean.PicReadBean bean = picReadBeans.get(pos);
            PicBookInfoDialog dialog = new PicBookInfoDialog(this);
            dialog.setCurriculumId(bean.pictureId);
            dialog.setCurriculumOrder(bean.curriculumOrder);
            dialog.setCoverUrl(bean.pictureCoverImg);
            dialog.setLevel(selectLevel);
        }
    }

    @Override
    public void getPicReadProgress(PicReadListBean bean) {
        // The first response sets both the learner's level and the shown level, so setBottomText
        // and getPicReadList treat them as the same level at first.
        mLevel = bean.currentCurriculumLevel;
        selectLevel = bean.currentCurriculumLevel;
        picReadBeans = bean.pictureCurriculumList;
        if (bean.currentCurriculumOrder != null) {
            // currentCurriculumOrder is 1-based and arrives as text; a non-numeric value makes
            // parseInt throw NumberFormatException.
            mOrder = Integer.parseInt(bean.currentCurriculumOrder);
        }
        initAdapter(bean);
        int i = 0;
        if (bean.currentCurriculumOrder != null) {
            // Converts the 1-based order to a page index. For example, order "5" selects page 4,
            // and the counter reads "5/24" on level A.
            i = Integer.parseInt(bean.currentCurriculumOrder) - 1;
        }
        mViewPager.setCurrentItem(i);
        setBottomText(i);
        tv_menu.setText(mLevel + "级");
        // The same manual showLesson as in getPicReadList, needed only when the target page is the
        // first one.
        if (i == 0) {
            picBookReadAdapter.showLesson(i);
        }
    }

    // Levels B and C continue the numbering after the 24 books of each previous level
    private void setBottomText(int i) {
        // Level A and any other value keep plain 1-based numbering. For example, on level B with i
        // = 2 and 24 pages, current becomes "27" and num becomes "27/48".
        String current = i + 1 + "";
        String num = current + "/" + picBookReadAdapter.getCount();
        switch (selectLevel) {
            case "B":
                current = i + 25 + "";
                num = current + "/" + (picBookReadAdapter.getCount() + 24);
                break;
            case "C":
                current = i + 49 + "";
                num = current + "/" + (picBookReadAdapter.getCount() + 48);
                break;

        }
        // The span starts right after the current number and runs to the end, so only "/total"
        // gets the counter color. In "27/48" that is characters 2 to 5.
        SpannableString spannableString = new SpannableString(num);
        spannableString.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.color_picbook_num)),
                current.length(), num.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tv_num.setText(spannableString);
    }

    @Subscribe
    public void onEventMainThread(ViewPagerSelEvent event) {
    }

    @Override
    public void getPicReadList(PicReadListBean bean) {
        picReadBeans = bean.pictureCurriculumList;
        initAdapter(bean);
        // The new adapter starts at page 0 without onPageSelected, so its lesson is shown by hand.
        picBookReadAdapter.showLesson(0);
        // Only the learner's own level resumes at the saved book. Any other level starts at its
        // first book, and the counter shows its first number.
        if (TextUtils.equals(selectLevel, mLevel)) {
            int i = 0;
            if (bean.currentCurriculumOrder != null) {
                // The order is read from this response, which is 1-based, so it needs the same
                // minus-one step as in getPicReadProgress.
                i = Integer.parseInt(bean.currentCurriculumOrder) - 1;
            }
            mViewPager.setCurrentItem(i);
            setBottomText(i);
        } else {
            setBottomText(0);
        }
    }

    @Override
    public void keyClickedIndex(String level) {
        // Only "A", "B" and "C" change the label; other values leave the text as it was.
        switch (level) {
            case "A":
                tv_menu.setText(getResources().getString(R.string.str_alevel));
                break;
            case "B":
                tv_menu.setText(getResources().getString(R.string.str_blevel));
                break;
            case "C":
                tv_menu.setText(getResources().getString(R.string.str_clevel));
                break;
        }
        // selectLevel is set before the list is requested, so getPicReadList compares against the
        // new level and setBottomText numbers its pages with the new offset.
        selectLevel = level;
        mHelper.getPicReadList(level);
    }
}
