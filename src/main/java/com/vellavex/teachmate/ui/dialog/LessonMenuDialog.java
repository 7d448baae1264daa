/*
 * A full-screen menu for one lesson item with four choices: a supplementary video, a demo video, a
 * teaching-plan PDF and an error report. setClassHourId, setActivityId and setPicCurrId each store
 * their id and send a menu request to PublicHelper with the current type and all four ids, so type
 * and songId must be set before them to be included. The reply arrives in getMenu, which hides
 * rows with no URL, then shows and sizes the dialog. Every tap closes the dialog and starts the
 * matching activity.
 */
package com.vellavex.teachmate.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.bean.MenuData;
import com.vellavex.teachmate.presenter.Apiservice.PublicService;
import com.vellavex.teachmate.presenter.PublicHelper;
import com.vellavex.teachmate.ui.activity.PdfActivity;
import com.vellavex.teachmate.ui.activity.PlayVideoActivity;
import com.vellavex.teachmate.ui.activity.ReportErrorActivity;
import com.vellavex.teachmate.util.CheckStrUtil;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.TalkLog;

public class LessonMenuDialog extends Dialog implements View.OnClickListener, PublicService.MenuView {

    private LinearLayout ll_add_lesson;
    private LinearLayout ll_model_lesson;
    private LinearLayout ll_teach_lesson;
    private LinearLayout ll_error;
    private RelativeLayout rl_content;
    private Context mContext;
    /**
     * Sent as a string in menu requests and mapped to a report type in the error branch.
     */
    private int type;


    private String songId;
    private String classHourId;
    private String activityId;
    private String picCurrId;
    private MenuData menuData;
    private PublicHelper mHelper;
    /**
     * Set to true by each menu request and cleared only when getMenu receives non-null data.
     */
    public boolean isLoading;
    private String curriculumId;
    private String ditailsId;

    public LessonMenuDialog(@NonNull Context context) {
        this(context, R.style.FullscreenDialog);
    }

    public LessonMenuDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        setContentView(R.layout.dialog_lesson_menu);
        initView();
    }


    private void initView() {
        setCanceledOnTouchOutside(true);
        rl_content = findViewById(R.id.rl_content);
        ll_add_lesson = findViewById(R.id.ll_add_lesson);
        ll_model_lesson = findViewById(R.id.ll_model_lesson);
        ll_teach_lesson = findViewById(R.id.ll_teach_lesson);
        ll_error = findViewById(R.id.ll_error);
        ll_model_lesson.setOnClickListener(this);
        ll_add_lesson.setOnClickListener(this);
        ll_teach_lesson.setOnClickListener(this);
        ll_error.setOnClickListener(this);
        rl_content.setOnClickListener(this);

        mHelper = new PublicHelper();
        // The view is registered at construction, so the reply to any setter's request reaches
        // getMenu.
        mHelper.setMenuView(this);
    }

    public void initLayout(){
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        //设置dialog的宽度为当前手机屏幕的宽度
        params.width = DisplayUtil.getScreenWidth(mContext);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Every tap, on any row or on the background, closes the dialog before the branch runs.
        dismiss();
        switch (v.getId()) {
            case R.id.ll_add_lesson:
                Intent intentPlay = new Intent(mContext, PlayVideoActivity.class);
                // menuData is null until a reply arrives; the activity is then started with no url
                // extra.
                if(menuData != null){
                    intentPlay.putExtra("url",menuData.suppCurrUrl);
                }
                mContext.startActivity(intentPlay);
                break;
            case R.id.ll_model_lesson:
                Intent intentPlay2 = new Intent(mContext, PlayVideoActivity.class);
                if(menuData != null){
                    intentPlay2.putExtra("url",menuData.demoCurrUrl);
                }
                mContext.startActivity(intentPlay2);
                break;
            case R.id.ll_teach_lesson:
                Intent intentPdf = new Intent(mContext, PdfActivity.class);
                if(menuData != null){
                    intentPdf.putExtra("url",menuData.teachCaseUrl);
                }
                mContext.startActivity(intentPdf);
                break;
            case R.id.ll_error:
                Intent intent = new Intent(mContext, ReportErrorActivity.class);
                // Codes 1 and 2 both map to report type 1, 3 maps to 2 and 4 maps to 3; any other
                // value adds no type extra.
                switch (type) {
                    case 1:
                        intent.putExtra("type",1);
                        break;
                    case 2:
                        intent.putExtra("type",1);
                        break;
                    case 3:
                        intent.putExtra("type",2);
                        break;
                    case 4:
                        intent.putExtra("type",3);
                        break;
                }
                intent.putExtra("curriculumId",curriculumId);
                intent.putExtra("teachId",teachId);
                intent.putExtra("ditailsId",ditailsId);
                mContext.startActivity(intent);
                break;
            case R.id.rl_content:
                dismiss();
                break;
        }
    }

    public void setType(int type){
        this.type = type;
        if(ll_add_lesson == null){
            return;
        }
        TalkLog.e("setType");
    }

    public void setSongId(String songId){
        this.songId = songId;
    }

    public void setClassHourId(String classHourId){
        this.classHourId = classHourId;
        isLoading = true;
        // The int type is turned into a string, so 3 becomes "3"; ids not yet set are sent as
        // null. Each of the three id setters issues its own request, so calling all three sends
        // three requests.
        mHelper.getMenu(""+type,songId,classHourId,activityId,picCurrId);
    }

    public void setActivityId(String activityId){
        this.activityId = activityId;
        isLoading = true;
        mHelper.getMenu(""+type,songId,classHourId,activityId,picCurrId);
    }

    public void setPicCurrId(String picCurrId){
        this.picCurrId = picCurrId;
        isLoading = true;
        mHelper.getMenu(""+type,songId,classHourId,activityId,picCurrId);
    }


    /**
     * Used only as an extra for the error report.
     */
    private String teachId;
    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    public void setTeachId(String teachId) {
        this.teachId = teachId;
    }

    public void setDitailsId(String ditailsId) {
        this.ditailsId = ditailsId;
    }

    @Override
    public void getMenu(MenuData menuData) {
        this.menuData = menuData;
        // A null reply leaves isLoading true and the dialog unshown.
        if(menuData == null)
            return;
        if(CheckStrUtil.isNull(menuData.demoCurrUrl)){
            ll_model_lesson.setVisibility(View.GONE);
        }
        if(CheckStrUtil.isNull(menuData.suppCurrUrl)){
            ll_add_lesson.setVisibility(View.GONE);
        }
        if(CheckStrUtil.isNull(menuData.teachCaseUrl)){
            ll_teach_lesson.setVisibility(View.GONE);
        }
        // Showing a dialog for a finishing Activity fails because its window is going away, so the
        // dialog is shown only while the Activity is alive.
        if(mContext != null && !((Activity)mContext).isFinishing()){
            show();
            initLayout();
        }
        isLoading = false;
    }
}
