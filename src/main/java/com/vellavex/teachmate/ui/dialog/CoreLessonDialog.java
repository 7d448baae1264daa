/*
 * Centered dialog for the three stages of a lesson: warm-up, core and ending. Tapping a stage
 * opens the activity for it. The constructor finds classHourId by matching classOrder against
 * 1-based positions in the lesson's class-hour list, then asks CoreLessonHelper for the stage
 * descriptions. The getTeachDescList callback shows the dialog, sizes it and stores descBean.
 * Later clicks read descBean to attach each stage's id as "teachId".
 */
package com.vellavex.teachmate.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.bean.ClassHourBean;
import com.vellavex.teachmate.bean.LessonBean;
import com.vellavex.teachmate.bean.TeachDescListBean;
import com.vellavex.teachmate.presenter.Apiservice.CoreLessonService;
import com.vellavex.teachmate.presenter.CoreLessonHelper;
import com.vellavex.teachmate.ui.activity.CoreCardActivity;
import com.vellavex.teachmate.ui.activity.PlaySongActivity2;
import com.vellavex.teachmate.ui.inteface.OnResultListener;
import com.vellavex.teachmate.util.DisplayUtil;

public class CoreLessonDialog extends Dialog implements View.OnClickListener, CoreLessonService.TeacherDescListView {


    private Context mContext;

    private LinearLayout ll_warm_up;
    private LinearLayout ll_core;
    private LinearLayout ll_end;
    private TextView tv_warm_detail;
    private TextView tv_core_detail;
    private TextView tv_end_detail;
    private CoreLessonHelper mHelper;
    /**
     * A 1-based position held as a string and compared with the loop counter's text.
     */
    private String classOrder;
    private LessonBean coreLessonBean;
    /**
     * Stays null when the list is null or no position equals classOrder. It is still passed on as
     * an extra in that case.
     */
    private String classHourId;
    private TeachDescListBean.TeachDescBean descBean;
    /**
     * Always null while the constructor runs, because a setter can only be called after
     * construction.
     */
    private OnResultListener onResultListener;

    public CoreLessonDialog(@NonNull Context context, LessonBean bean, String order) {
        this(context, R.style.BottomDialog, bean, order);
    }

    public CoreLessonDialog(@NonNull Context context, int themeResId, LessonBean bean, String order) {
        super(context, themeResId);
        this.mContext = context;
        this.classOrder = order;
        this.coreLessonBean = bean;
        setContentView(R.layout.dialog_core_lesson);
        initView();
        initData();

    }

    private void initData() {

        if (coreLessonBean.classHourList != null) {
            int index = 0;
            // With classOrder "2", the second entry's classHourId is taken. A non-numeric value
            // such as "02", or an out-of-range value, matches nothing.
            for (ClassHourBean hourBean : coreLessonBean.classHourList) {
                index++;
                if ((index + "").equals(classOrder)) {
                    classHourId = hourBean.classHourId;
                }
            }
        }
        mHelper = new CoreLessonHelper();
        mHelper.setTeacherDescListView(this);
        // This passes the still-null listener. setOnResultListener later forwards the real
        // listener to mHelper.
        mHelper.setOnResultListener(onResultListener);
        mHelper.getTeachDescList(coreLessonBean, classOrder, classHourId);
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        ll_warm_up = findViewById(R.id.ll_warm_up);
        ll_core = findViewById(R.id.ll_core);
        ll_end = findViewById(R.id.ll_end);
        tv_warm_detail = findViewById(R.id.tv_warm_detail);
        tv_core_detail = findViewById(R.id.tv_core_detail);
        tv_end_detail = findViewById(R.id.tv_end_detail);
        ll_warm_up.setOnClickListener(this);
        ll_core.setOnClickListener(this);
        ll_end.setOnClickListener(this);
    }

    public void initLayout() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // This width is overwritten two lines below by 95% of the screen width; for example, 1080
        // px becomes 1026 px. The cast still needs an Activity context.
        lp.width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (DisplayUtil.getScreenWidth(mContext) * 0.95);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_core:
                Intent intent = new Intent(mContext, CoreCardActivity.class);
                // If the descriptions have not arrived, or their list was null, the core screen
                // opens without a "teachId" extra.
                if (descBean != null) {
                    intent.putExtra("teachId", descBean.coreId);
                }
                intent.putExtra("lessonBean", coreLessonBean);
                mContext.startActivity(intent);
                break;

            case R.id.ll_end:
                toSongActivity(1);
                break;

            case R.id.ll_warm_up:
                toSongActivity(0);
                break;
        }
    }

    /**
     * Position 0 sends the warm-up id; any other value sends the ending id. Both cases also pass
     * classOrder and classHourId.
     */
    private void toSongActivity(int position) {
        Intent intent = new Intent(mContext, PlaySongActivity2.class);
        intent.putExtra("lessonBean", coreLessonBean);
        if (descBean != null) {
            if (position == 0) {
                intent.putExtra("teachId", descBean.warpUpId);
            } else {
                intent.putExtra("teachId", descBean.endId);
            }
        }
        intent.putExtra("classOrder", classOrder);
        intent.putExtra("classHourId", classHourId);
        mContext.startActivity(intent);
    }

    @Override
    public void getTeachDescList(TeachDescListBean bean) {
        // The dialog makes itself visible here when the descriptions reply arrives, and it is
        // sized right after showing.
        this.show();
        initLayout();
        descBean = bean.tacheDescribeList;
        // When the list is null, the three detail views keep their layout visibility and descBean
        // stays null.
        if (bean.tacheDescribeList != null) {
            tv_warm_detail.setVisibility(View.VISIBLE);
            tv_warm_detail.setText(bean.tacheDescribeList.warpUpDes);
            tv_core_detail.setText(bean.tacheDescribeList.coreDes);
            tv_core_detail.setVisibility(View.VISIBLE);
            tv_end_detail.setText(bean.tacheDescribeList.endDes);
            tv_end_detail.setVisibility(View.VISIBLE);
        }
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
        // mHelper is created during construction, so after the constructor this check always
        // passes.
        if (mHelper != null)
            mHelper.setOnResultListener(onResultListener);
    }
}
