/*
 * A dialog that offers a follow-read exercise and a mini game for one class hour of a lesson. The
 * constructor finds the class hour id from the 1-based classOrder and sends the
 * teaching-description request right away. The dialog shows itself only when the reply reaches
 * getTeachDescList, so callers don't call show. Each card opens FollowTrainActivity with its own
 * id and a type code, "5" for follow-read and "6" for the game.
 */
package com.vellavex.teachmate.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.bean.ClassHourBean;
import com.vellavex.teachmate.bean.LessonBean;
import com.vellavex.teachmate.bean.TeachDescListBean;
import com.vellavex.teachmate.presenter.Apiservice.CoreLessonService;
import com.vellavex.teachmate.presenter.CoreLessonHelper;
import com.vellavex.teachmate.ui.activity.FollowTrainActivity;
import com.vellavex.teachmate.ui.inteface.OnResultListener;
import com.vellavex.teachmate.util.DisplayUtil;

public class LessonReviewDialog extends Dialog implements View.OnClickListener,CoreLessonService.TeacherDescListView{

    private Context mContext;
    private CardView cv_follow_speak;
    private CardView cv_game;
    private String classOrder;
    private LessonBean coreLessonBean;
    private String classHourId;
    private CoreLessonHelper mHelper;
    private TeachDescListBean teachDescListBean;
    private OnResultListener onResultListener;

    /**
     * coreLessonBean must not be null, because initData reads its classHourList directly during
     * construction.
     */
    public LessonReviewDialog(@NonNull Context context,LessonBean coreLessonBean, String classOrder) {
        this(context, R.style.FullscreenDialog,coreLessonBean,classOrder);
    }

    public LessonReviewDialog(@NonNull Context context, int themeResId,LessonBean coreLessonBean, String classOrder) {
        super(context, themeResId);
        this.mContext = context;
        this.classOrder = classOrder;
        this.coreLessonBean = coreLessonBean;
        setContentView(R.layout.dialog_lesson_review);
        initView();
        initData();
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        cv_follow_speak = findViewById(R.id.cv_follow_speak);
        cv_game = findViewById(R.id.cv_game);
        cv_follow_speak.setOnClickListener(this);
        cv_game.setOnClickListener(this);
    }

    private void initData(){
        if(coreLessonBean.classHourList != null){
            for(int i=0;i < coreLessonBean.classHourList.size();i++){
                ClassHourBean classHourBean = coreLessonBean.classHourList.get(i);
                // classOrder is compared as a string with the 1-based index, so "2" matches the
                // entry at index 1. If the order is not found, classHourId stays null; if more
                // than one index matches, the last match wins.
                if((""+(i+1)).equals(classOrder)){
                    classHourId = classHourBean.classHourId;
                }
            }
        }
        mHelper = new CoreLessonHelper();
        mHelper.setTeacherDescListView(this);
        // At construction the listener field is still null; a listener given later through
        // setOnResultListener is passed on to the helper there.
        mHelper.setOnResultListener(onResultListener);
        // The request starts inside the constructor, so the reply can arrive before the caller
        // sets a listener.
        mHelper.getTeachDescList(coreLessonBean,classOrder,classHourId);
    }

    public void initLayout(){
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        //设置为居中
        params.gravity = Gravity.CENTER;
        //设置dialog的宽度和高度(0.95大概为当前手机屏幕的95%)
        params.width = (int) (DisplayUtil.getScreenWidth(mContext) * 0.95);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cv_follow_speak:
                // A tap before the reply arrives, or when the reply has no tacheDescribeList, does
                // nothing and the dialog stays open.
                if(teachDescListBean != null && teachDescListBean.tacheDescribeList != null){
                    Intent intent = new Intent(mContext, FollowTrainActivity.class);
                    intent.putExtra("teachId",teachDescListBean.tacheDescribeList.followReadId);
                    intent.putExtra("type","5");
                    if(coreLessonBean != null){
                        intent.putExtra("curriculumId",coreLessonBean.curriculumId);
                    }
                    mContext.startActivity(intent);
                    dismiss();
                }
                break;
            case R.id.cv_game:
                if(teachDescListBean != null && teachDescListBean.tacheDescribeList != null) {
                    Intent intentGame = new Intent(mContext, FollowTrainActivity.class);
                    intentGame.putExtra("teachId", teachDescListBean.tacheDescribeList.MiniGameId);
                    if (coreLessonBean != null) {
                        intentGame.putExtra("curriculumId", coreLessonBean.curriculumId);
                    }
                    intentGame.putExtra("type", "6");
                    mContext.startActivity(intentGame);
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void getTeachDescList(TeachDescListBean teachDescListBean) {
        this.teachDescListBean = teachDescListBean;
        // Shown first so that the window's attributes can then be resized by initLayout.
        show();
        initLayout();
    }

    public void setOnResultListener(OnResultListener onResultListener){
        this.onResultListener = onResultListener;
        // mHelper is created in the constructor, so after construction the listener is always
        // passed on.
        if(mHelper != null){
            mHelper.setOnResultListener(onResultListener);
        }
    }
}
