/*
 * Shows lessons as swipeable cards, each with a name, a description, an image sized after layout,
 * and up to five class-hour dots. Tapping a dot records its lesson, 1-based order and card in
 * fields, stores the matching hour id in UserInfo and builds a CoreLessonDialog that reports back
 * to onResult. A successful result sends the progress through PublicHelper and repaints that
 * card's dots. The helper's reply lands in saveProgress, which writes the lesson and order into
 * the shared CurLessonBean. instantiateItem reads that same bean to choose which dot starts
 * highlighted.
 */
package com.vellavex.teachmate.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.bean.BaseJsonBean;
import com.vellavex.teachmate.bean.ClassHourBean;
import com.vellavex.teachmate.bean.CurLessonBean;
import com.vellavex.teachmate.bean.LessonBean;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.presenter.Apiservice.PublicService;
import com.vellavex.teachmate.presenter.PublicHelper;
import com.vellavex.teachmate.ui.dialog.CoreLessonDialog;
import com.vellavex.teachmate.ui.inteface.OnResultListener;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.ImageLoader;

import java.util.List;

public class LessonPageAdapter extends PagerAdapter implements View.OnClickListener, OnResultListener, PublicService.SaveProgressView {
    private Context mContext;
    private List<LessonBean> lessonBeans;
    /**
     * 1-based order of the last tapped dot, 0 until a tap; instantiateItem declares a local of the
     * same name that shadows this field, so building cards never changes it.
     */
    private int currentIndex = 0;
    /**
     * Card that holds the last tapped dot; onResult finds the five dots inside it to repaint them.
     */
    private View currentView;
    /**
     * Lesson of the last tapped dot, read back from the dot's tag; onResult and saveProgress both
     * use its curriculum id.
     */
    private LessonBean lessonBean;
    private PublicHelper mHelper;
    private String curLevel; //当前的级别id
    /**
     * Becomes true after any save reply, successful or not; nothing in this class sets it back to
     * false.
     */
    public boolean isSavePro;

    public LessonPageAdapter(Context context, List<LessonBean> lessonBeans) {
        this.lessonBeans = lessonBeans;
        this.mContext = context;
        // Registering this adapter routes the helper's save replies to saveProgress below.
        mHelper = new PublicHelper();
        mHelper.setSaveProgressView(this);
    }

    @Override
    public int getCount() {
        return lessonBeans.size();
    }

    @Override
    public float getPageWidth(int position) {
        return 0.86f;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated card itself as the page key, so identity is enough
        // here and destroyItem can cast the key back to a View.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh card is inflated for every position with no parent, then attached to the
        // container further down.
        View v = View.inflate(mContext, R.layout.item_core_lesson, null);
        final LessonBean lessonBean = lessonBeans.get(position);
        TextView tv_lesson = (TextView) v.findViewById(R.id.tv_lesson);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        final SimpleDraweeView iv_lesson_img = (SimpleDraweeView) v.findViewById(R.id.iv_lesson_img);
        TextView tv_point1 = (TextView) v.findViewById(R.id.tv_point1);
        TextView tv_point2 = (TextView) v.findViewById(R.id.tv_point2);
        TextView tv_point3 = (TextView) v.findViewById(R.id.tv_point3);
        TextView tv_point4 = (TextView) v.findViewById(R.id.tv_point4);
        TextView tv_point5 = (TextView) v.findViewById(R.id.tv_point5);

        if (lessonBean != null) {
            tv_lesson.setText(lessonBean.curriculumName);
            tv_title.setText(lessonBean.curriculumDes);
            // The size and image load wait for the first global layout pass; the listener then
            // removes itself, as its setLayoutParams would otherwise lay the card out again forever.
            iv_lesson_img.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    iv_lesson_img.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(250), DisplayUtil.dip2px(250));
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    iv_lesson_img.setLayoutParams(lp);
                    ImageLoader.loadFrescoImage(iv_lesson_img, lessonBean.curriculumBgi, DisplayUtil.dip2px(250), DisplayUtil.dip2px(260));
                }
            });

        }

        container.addView(v);

        // One listener, this adapter, serves the dots on every card. The tags below let onClick
        // recover which lesson was tapped.
        iv_lesson_img.setOnClickListener(this);
        tv_point1.setOnClickListener(this);
        tv_point2.setOnClickListener(this);
        tv_point3.setOnClickListener(this);
        tv_point4.setOnClickListener(this);
        tv_point5.setOnClickListener(this);

        tv_point1.setTag(lessonBean);
        tv_point2.setTag(lessonBean);
        tv_point3.setTag(lessonBean);
        tv_point4.setTag(lessonBean);
        tv_point5.setTag(lessonBean);

        // A stored order applies only when the card's curriculum id equals the current one. For
        // example, order "3" gives 3 and highlights the third dot. A non-numeric order makes
        // parseInt throw.
        CurLessonBean curLessonBean = UserInfo.getInstance().getCoreLessonBean();
        int currentIndex = 0;
        if (curLessonBean.currentCurriculumId.equals(lessonBean.curriculumId) && curLessonBean.classHourOrder != null) {
            currentIndex = Integer.parseInt(curLessonBean.classHourOrder);
        }
        // A lesson with no hour list counts as 0 hours.
        int count = 0;
        if (lessonBean != null && lessonBean.classHourList != null) {
            count = lessonBean.classHourList.size();
        }
        // Trailing dots beyond the hour count are hidden. For example, 3 hours hides dots 4 and 5,
        // and 0 hides all five. A count of 5 or more matches no case, so all five stay visible.
        switch (count) {
            case 0:
                tv_point1.setVisibility(View.GONE);
                tv_point2.setVisibility(View.GONE);
                tv_point3.setVisibility(View.GONE);
                tv_point4.setVisibility(View.GONE);
                tv_point5.setVisibility(View.GONE);
                break;
            case 1:
                tv_point2.setVisibility(View.GONE);
                tv_point3.setVisibility(View.GONE);
                tv_point4.setVisibility(View.GONE);
                tv_point5.setVisibility(View.GONE);
                break;
            case 2:
                tv_point3.setVisibility(View.GONE);
                tv_point4.setVisibility(View.GONE);
                tv_point5.setVisibility(View.GONE);
                break;
            case 3:
                tv_point4.setVisibility(View.GONE);
                tv_point5.setVisibility(View.GONE);
                break;
            case 4:
                tv_point5.setVisibility(View.GONE);
                break;
        }
        // Index 0 paints every dot unselected. An index above 5 matches no case and leaves the
        // dots as the layout drew them.
        switch (currentIndex) {
            case 0:
                initTextView(tv_point1, false, 1);
                initTextView(tv_point2, false, 2);
                initTextView(tv_point3, false, 3);
                initTextView(tv_point4, false, 4);
                initTextView(tv_point5, false, 5);
                break;
            case 1:
                initTextView(tv_point1, true, 1);
                initTextView(tv_point2, false, 2);
                initTextView(tv_point3, false, 3);
                initTextView(tv_point4, false, 4);
                initTextView(tv_point5, false, 5);
                break;
            case 2:
                initTextView(tv_point1, false, 1);
                initTextView(tv_point2, true, 2);
                initTextView(tv_point3, false, 3);
                initTextView(tv_point4, false, 4);
                initTextView(tv_point5, false, 5);
                break;
            case 3:
                initTextView(tv_point1, false, 1);
                initTextView(tv_point2, false, 2);
                initTextView(tv_point3, true, 3);
                initTextView(tv_point4, false, 4);
                initTextView(tv_point5, false, 5);
                break;
            case 4:
                initTextView(tv_point1, false, 1);
                initTextView(tv_point2, false, 2);
                initTextView(tv_point3, false, 3);
                initTextView(tv_point4, true, 4);
                initTextView(tv_point5, false, 5);
                break;
            case 5:
                initTextView(tv_point1, false, 1);
                initTextView(tv_point2, false, 2);
                initTextView(tv_point3, false, 3);
                initTextView(tv_point4, false, 4);
                initTextView(tv_point5, true, 5);
                break;
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        // Each dot case sets the three fields before the calls, because onResult later reads them
        // to save progress and to repaint the right card. The dot's number is also the order
        // string passed on.
        switch (v.getId()) {
            case R.id.tv_point1:
                currentIndex = 1;
                currentView = (View) v.getParent();
                lessonBean = (LessonBean) v.getTag();
                // The call order differs between cases, but both calls only record or build state.
                // storeClassHourId keeps the hour id in UserInfo.
                storeClassHourId(lessonBean, "1");
                toCoreLesson(lessonBean, "1");
                break;
            case R.id.tv_point2:
                currentIndex = 2;
                currentView = (View) v.getParent();
                lessonBean = (LessonBean) v.getTag();
                storeClassHourId(lessonBean, "2");
                toCoreLesson(lessonBean, "2");

                break;
            case R.id.tv_point3:
                currentIndex = 3;
                currentView = (View) v.getParent();
                lessonBean = (LessonBean) v.getTag();
                toCoreLesson(lessonBean, "3");
                storeClassHourId(lessonBean, "3");

                break;
            case R.id.tv_point4:
                currentIndex = 4;
                currentView = (View) v.getParent();
                lessonBean = (LessonBean) v.getTag();
                toCoreLesson(lessonBean, "4");
                storeClassHourId(lessonBean, "4");
                break;
            case R.id.tv_point5:
                currentIndex = 5;
                currentView = (View) v.getParent();
                lessonBean = (LessonBean) v.getTag();
                storeClassHourId(lessonBean, "5");
                toCoreLesson(lessonBean, "5");
                break;
            case R.id.iv_lesson_img:

                break;

        }
    }

    /**
     * Matches the order against each 1-based list position as text. For example, "2" matches i = 1
     * and stores the second hour's id. An order past the end of the list, or a missing lesson or
     * list, leaves UserInfo unchanged.
     */
    private void storeClassHourId(LessonBean l, String order) {
        if (l != null && l.classHourList != null) {
            for (int i = 0; i < l.classHourList.size(); i++) {
                ClassHourBean classHourBean = l.classHourList.get(i);
                if (("" + (i + 1)).equals(order)) {
                    String classHourId = classHourBean.classHourId;
                    UserInfo.getInstance().setClassHourId(classHourId);
                }
            }
        }
    }

    /**
     * Builds the dialog for this lesson and order and registers this adapter to receive its result
     * in onResult.
     */
    private void toCoreLesson(LessonBean lessonBean, String order) {
        CoreLessonDialog coreLessonDialog = new CoreLessonDialog(mContext, lessonBean, order);
        coreLessonDialog.setOnResultListener(this);
    }

    /**
     * A selected dot gets the filled background with white text; any other gets the default
     * background with blue text.
     */
    private void initTextView(TextView textView, boolean isSel, int index) {
        if (isSel) {
            textView.setBackgroundResource(R.drawable.lesson_point_bgsel);
            textView.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            textView.setBackgroundResource(R.drawable.lesson_point_bgdef);
            textView.setTextColor(mContext.getResources().getColor(R.color.color_point_blue));
        }

    }

    @Override
    public void onResult(boolean isSuccess) {
        if (isSuccess) {
            CurLessonBean curLessonBean = UserInfo.getInstance().getCoreLessonBean();
            mHelper.saveProgress(curLessonBean.countryId, "1", lessonBean.curriculumId, curLevel, "" + currentIndex);
            TextView tv_point1 = (TextView) currentView.findViewById(R.id.tv_point1);
            TextView tv_point2 = (TextView) currentView.findViewById(R.id.tv_point2);
            TextView tv_point3 = (TextView) currentView.findViewById(R.id.tv_point3);
            TextView tv_point4 = (TextView) currentView.findViewById(R.id.tv_point4);
            TextView tv_point5 = (TextView) currentView.findViewById(R.id.tv_point5);
            switch (currentIndex) {
                case 1:
                    initTextView(tv_point1, true, 1);
                    initTextView(tv_point2, false, 2);
                    initTextView(tv_point3, false, 3);
                    initTextView(tv_point4, false, 4);
                    initTextView(tv_point5, false, 5);
                    break;
                case 2:
                    initTextView(tv_point1, false, 1);
                    initTextView(tv_point2, true, 2);
                    initTextView(tv_point3, false, 3);
                    initTextView(tv_point4, false, 4);
                    initTextView(tv_point5, false, 5);
                    break;
                case 3:
                    initTextView(tv_point1, false, 1);
                    initTextView(tv_point2, false, 2);
                    initTextView(tv_point3, true, 3);
                    initTextView(tv_point4, false, 4);
                    initTextView(tv_point5, false, 5);
                    break;
                case 4:
                    initTextView(tv_point1, false, 1);
                    initTextView(tv_point2, false, 2);
                    initTextView(tv_point3, false, 3);
                    initTextView(tv_point4, true, 4);
                    initTextView(tv_point5, false, 5);
                    break;
                case 5:
                    initTextView(tv_point1, false, 1);
                    initTextView(tv_point2, false, 2);
                    initTextView(tv_point3, false, 3);
                    initTextView(tv_point4, false, 4);
                    initTextView(tv_point5, true, 5);
                    break;
            }

        }
    }

    /**
     * Supplies the level id that onResult sends with each save; it is read only when a result
     * arrives.
     */
    public void setCurLevel(String curLevel) {
        this.curLevel = curLevel;
    }

    @Override
    public void saveProgress(BaseJsonBean baseJsonBean) {
        if (baseJsonBean.success) {
            CurLessonBean curLessonBean = UserInfo.getInstance().getCoreLessonBean();
            curLessonBean.currentCurriculumId = lessonBean.curriculumId;
            curLessonBean.classHourOrder = "" + currentIndex;
        }
        isSavePro = true;
    }
}
