/*
 * Pages through the core lessons of one level (A, B or C) in a GalleryViewPager and shows a
 * progress label such as "05/24" under them. The screen starts at the learner's level from
 * UserInfo's core lesson bean; a LessonLevelEvent changes selectLevel and fetches that level's
 * list again. Each reply replaces the adapter, carries over its isSavePro flag, and opens the
 * saved lesson only when the shown level is the learner's own. When isSavePro is set, leaving
 * through the back arrow, the back key or finish() sets result code 1 with an isSavePro extra.
 */
package com.vellavex.teachmate.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.SlidingActivity;
import com.vellavex.teachmate.bean.CurLessonBean;
import com.vellavex.teachmate.bean.EventBean.LessonLevelEvent;
import com.vellavex.teachmate.bean.LevelLessonListBean;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.presenter.Apiservice.CoreLessonService;
import com.vellavex.teachmate.presenter.CoreLessonHelper;
import com.vellavex.teachmate.ui.adapter.LessonPageAdapter;
import com.vellavex.teachmate.ui.dialog.LessonLevelDialog;
import com.vellavex.teachmate.ui.widget.GalleryViewPager;
import com.vellavex.teachmate.util.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CoreClassActivity extends SlidingActivity implements View.OnClickListener, CoreLessonService.CoreLessonListView {
    private ImageView iv_back;
    private Button btn_title_level;
    private LessonPageAdapter lessonPageAdapter;
    private CoreLessonHelper mHelper;

    private TextView tv_class_progress;
    private GalleryViewPager vp_class;
    /**
     * The learner's own level from the lesson bean, set once in initData. selectLevel is the level
     * currently shown.
     */
    private String mLevel;
    /**
     * The saved lesson's 1-based position within mLevel. It stays 0 when no order is known.
     */
    private int mOrder;
    private CurLessonBean curLessonBean;
    private String selectLevel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_core_class;
    }

    @Override
    public int getStatusColor() {
        return R.color.color_corelesson_bg;
    }

    @Override
    public void initPresenter() {

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_title_level = (Button) findViewById(R.id.btn_title_level);
        tv_class_progress = (TextView) findViewById(R.id.tv_class_progress);
        vp_class = (GalleryViewPager) findViewById(R.id.vp_class);
        btn_title_level.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    private void initData() {
        curLessonBean = UserInfo.getInstance().getCoreLessonBean();

        // mOrder stays 0 when curriculumOrder is null; the reply then opens the first page.
        if (curLessonBean.curriculumOrder != null) {
            mOrder = Integer.parseInt(curLessonBean.curriculumOrder);
        }
        vp_class.setNarrowFactor(0.9f);
        btn_title_level.setText(curLessonBean.currentLevel + "级");
        mHelper = new CoreLessonHelper();
        mHelper.setCoreLessonListView(this);
        mLevel = curLessonBean.currentLevel;
        selectLevel = mLevel;
        mHelper.getLevelLessonList(curLessonBean.countryId, curLessonBean.currentLevel);

        Drawable drawable= getResources().getDrawable(R.drawable.arrow_blue_down);
        // setCompoundDrawables draws the drawable using its existing bounds, so a 12dp square has
        // to be set first or the arrow would not have a usable size.
        drawable.setBounds(0, 0, DisplayUtil.dip2px(12), DisplayUtil.dip2px(12));
        btn_title_level.setCompoundDrawables(null, null, drawable, null);
    }

    private void initListener() {
        vp_class.addOnPageChangeListener(new GalleryViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setBottomText(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setBottomText(int position) {
        // 24 is used as this level's lesson count until an adapter exists.
        int countA = 24;
        if (lessonPageAdapter != null) {
            countA = lessonPageAdapter.getCount();
        }
        String text = "";
        // Levels B and C number their lessons after 24 per earlier level. B shows position + 25
        // over count + 24, and C shows position + 49 over count + 48. For example, B with 24
        // lessons at position 0 gives "25/48". Any other selectLevel leaves the label empty.
        switch (selectLevel) {
            case "A":
                text = position + 1 + "";
                // Level A pads a single digit with a zero only when the count has two or more
                // digits. Position 4 of 24 gives "05/24", and position 4 of 8 gives "5/8".
                if (text.length() == 1 && (countA + "").length() > 1) {
                    text = "0" + text + "/" + countA;
                } else {
                    text = text + "/" + countA;
                }
                break;
            case "B":
                text = position + 25 + "";
                if (text.length() == 1) {
                    text = "0" + text + "/" + (countA + 24);
                } else {
                    text = text + "/" + (countA + 24);
                }
                break;
            case "C":
                text = position + 49 + "";
                if (text.length() == 1) {
                    text = "0" + text + "/" + (countA + 48);
                } else {
                    text = text + "/" + (countA + 48);
                }
                break;
        }
        tv_class_progress.setText(text);
    }

    @Override
    public void init() {
        initView();
        initData();
        initListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Sets the result before closing, so a caller started for result learns that
                // progress was saved.
                if (lessonPageAdapter != null && lessonPageAdapter.isSavePro) {
                    Intent intent = new Intent(CoreClassActivity.this, MainActivity.class);
                    intent.putExtra("isSavePro", lessonPageAdapter.isSavePro);
                    CoreClassActivity.this.setResult(1, intent);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
                break;
            case R.id.btn_title_level:
                LessonLevelDialog dialog = new LessonLevelDialog(this);
                dialog.show();
                dialog.initLayout();
                break;
        }
    }

    @Override
    public void finish() {
        // The sliding close calls finish() without passing the back arrow or the back key:
        // result code 1 with isSavePro lets the caller know progress was saved.
        if (lessonPageAdapter != null && lessonPageAdapter.isSavePro) {
            Intent intent = new Intent(CoreClassActivity.this, MainActivity.class);
            intent.putExtra("isSavePro", lessonPageAdapter.isSavePro);
            setResult(1, intent);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 绑定EventBus
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(LessonLevelEvent event) {
        String level = "A";
        // Values 0, 1 and 2 map to levels A, B and C. Any other value keeps "A" and leaves the
        // button text unchanged.
        switch (event.level) {
            case 0:
                level = "A";
                btn_title_level.setText(getResources().getString(R.string.str_alevel));
                break;
            case 1:
                level = "B";
                btn_title_level.setText(getResources().getString(R.string.str_blevel));
                break;
            case 2:
                level = "C";
                btn_title_level.setText(getResources().getString(R.string.str_clevel));
                break;
        }
        selectLevel = level;
        // The reply arrives in getLevelLessonList, which rebuilds the pager for the new level.
        mHelper.getLevelLessonList(curLessonBean.countryId, level);
    }

    @Override
    public void getLevelLessonList(LevelLessonListBean lessonListBean) {
        // Reads isSavePro from the adapter being replaced, so that switching levels does not lose
        // it.
        boolean saved = lessonPageAdapter != null && lessonPageAdapter.isSavePro;
        lessonPageAdapter = new LessonPageAdapter(this, lessonListBean.curriculumList);
        lessonPageAdapter.isSavePro = saved;
        vp_class.setAdapter(lessonPageAdapter);

        // Only the learner's own level jumps to the saved lesson (mOrder is 1-based); other levels,
        // and a lesson without an order, start at the first page.
        if (mLevel != null && mLevel.equals(selectLevel) && mOrder > 0) {
            // Example: mLevel "B", selectLevel "B" and mOrder 7 select item 6, and the label reads
            // 31 (6 + 25) over the count plus 24.
            vp_class.setCurrentItem(mOrder - 1);
            setBottomText(mOrder - 1);
        } else {
            vp_class.setCurrentItem(0);
            setBottomText(0);
        }
        // Tells the new adapter which level its pages belong to. This runs after setAdapter and
        // the page selection.
        lessonPageAdapter.setCurLevel(selectLevel);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Sets the result before super.onKeyDown runs the default back handling, so it is
                // in place when the activity closes.
                if (lessonPageAdapter != null && lessonPageAdapter.isSavePro) {
                    Intent intent = new Intent(CoreClassActivity.this, MainActivity.class);
                    intent.putExtra("isSavePro", lessonPageAdapter.isSavePro);
                    CoreClassActivity.this.setResult(1, intent);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
