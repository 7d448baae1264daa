/*
 * Shows the details of one picture-book lesson with four step buttons, and tracks how far the
 * learner has got. The caller sets curriculumId and curriculumOrder, then the cover, then calls
 * setLevel, which asks PicReadHelper for the detail. The helper answers through getPicReadDetail,
 * which shows the dialog, fills the texts and seeds type and maxType from classHourProgress.
 * Tapping a step sends a request through the helper: getPicBookDetail then advances maxType,
 * repaints the buttons and opens PicBookDetailActivity, while getVideoUrl saves progress and opens
 * PlayVideoActivity. The step codes 1 to 4 are shared by type, maxType, the request strings and
 * the "type" Intent extra.
 */
package com.vellavex.teachmate.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.app.AppApplication;
import com.vellavex.teachmate.bean.BaseJsonBean;
import com.vellavex.teachmate.bean.PicBookDetailListBean;
import com.vellavex.teachmate.bean.PicReadDetailBean;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.presenter.Apiservice.PicReadService;
import com.vellavex.teachmate.presenter.Apiservice.PublicService;
import com.vellavex.teachmate.presenter.PicReadHelper;
import com.vellavex.teachmate.presenter.PublicHelper;
import com.vellavex.teachmate.ui.activity.PicBookDetailActivity;
import com.vellavex.teachmate.ui.activity.PlayVideoActivity;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.ImageLoader;
import com.vellavex.teachmate.util.TalkLog;
import com.vellavex.teachmate.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PicBookInfoDialog extends Dialog implements View.OnClickListener, PublicService.SaveProgressView, PicReadService.PicBookView, PicReadService.DetailView {
    private Context mContext;

    private ImageView iv_close;
    private SimpleDraweeView iv_picbook_cover;
    private TextView tv_num, tv_time, tv_sentencenum, tv_desc;
    private TextView tv_word_cognition, tv_video_talk, tv_qa, tv_picbook_read;
    /**
     * Null until getPicReadDetail receives a detail. While it is null, onClick refuses every step:
     * the first two do nothing and the last two show a toast.
     */
    private PicReadDetailBean.DetailBean detailBean;
    private PicReadHelper mHelper;

    private String curriculumId, curriculumOrder;
    private String coverUrl, level;
    /**
     * Starts at 0, which initButton paints as all buttons blank. getPicBookDetail only ever raises
     * it, while getPicReadDetail overwrites it with the server's progress.
     */
    private int maxType;//用户进行到的位置
    private int type;//进行到的内容 1词汇认知 2动画 3问答 4小绘本


    public PicBookInfoDialog(@NonNull Context context) {
        this(context, R.style.TransluentDialog);
    }

    public PicBookInfoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;

        setContentView(R.layout.dialog_picbook_info);
        initView();

    }

    private void initView() {
        setCanceledOnTouchOutside(true);

        iv_close = findViewById(R.id.iv_close);
        iv_picbook_cover = findViewById(R.id.iv_picbook_cover);
        tv_num = findViewById(R.id.tv_num);
        tv_sentencenum = findViewById(R.id.tv_sentencenum);
        tv_time = findViewById(R.id.tv_time);
        tv_desc = findViewById(R.id.tv_desc);

        tv_word_cognition = findViewById(R.id.tv_word_cognition);
        tv_video_talk = findViewById(R.id.tv_video_talk);
        tv_qa = findViewById(R.id.tv_qa);
        tv_picbook_read = findViewById(R.id.tv_picbook_read);

        iv_close.setOnClickListener(this);
        tv_word_cognition.setOnClickListener(this);
        tv_video_talk.setOnClickListener(this);
        tv_qa.setOnClickListener(this);
        tv_picbook_read.setOnClickListener(this);

        // One helper serves both callbacks. Its replies reach getPicBookDetail and
        // getPicReadDetail on this dialog, which is why the views and fields must exist before any
        // request is made.
        mHelper = new PicReadHelper();
        mHelper.setPicBookView(this);
        mHelper.setDetailView(this);
    }

    public void initLayout() {
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.width = DisplayUtil.getScreenWidth(mContext) * 1;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_word_cognition:
                if (detailBean != null) {
                    mHelper.getPicBookDetail(curriculumId, curriculumOrder, "1", detailBean.learningWordsId);
                    type = 1;
                }
                break;
            case R.id.tv_video_talk:
                if (detailBean != null) {
                    type = 2;
                    mHelper.getVideoUrl(curriculumId, curriculumOrder, "2", curriculumId);
                }
                break;
            case R.id.tv_qa:
                // Q&A is blocked only while type is 1, and reading is blocked while type is 1 or
                // 2. Example: progress "2" gives type 2, so tv_qa goes on to its request, while
                // tv_picbook_read shows the toast and returns.
                if (detailBean == null || type == 1) {
                    ToastUtil.show(AppApplication.getAppContext(), "进度不合符要求，禁止观看", 1000);
                    return;
                }
                // For steps 3 and 4, type is assigned before the request so that the callback sees
                // the step being opened.
                type = 3;
                mHelper.getPicBookDetail(curriculumId, curriculumOrder, "3", detailBean.qAndAId);

                break;
            case R.id.tv_picbook_read:
                if (detailBean == null || type == 1 || type == 2) {
                    ToastUtil.show(AppApplication.getAppContext(), "进度不合符要求，禁止观看", 1000);
                    return;
                }
                type = 4;
                mHelper.getPicBookDetail(curriculumId, curriculumOrder, "4", detailBean.colourReadId);
                break;
        }
    }

    /**
     * Type 2 returns at once because the video step is opened from getVideoUrl instead. Types 1, 3
     * and 4 take activityId from the matching detailBean field. A null detailBean or any other
     * type starts the activity without activityId.
     */
    private void toPicBookDetail(int type) {
        if (type == 2) {
            return;
        }
        Intent intent = new Intent(mContext, PicBookDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("curriculumId", curriculumId);
        intent.putExtra("curriculumOrder", curriculumOrder);
        intent.putExtra("level", level);

        if (detailBean != null) {
            switch (type) {
                case 1:
                    intent.putExtra("activityId", detailBean.learningWordsId);
                    break;
                case 3:
                    intent.putExtra("activityId", detailBean.qAndAId);
                    break;
                case 4:
                    intent.putExtra("activityId", detailBean.colourReadId);
                    break;
            }
        }


        mContext.startActivity(intent);
    }

    /**
     * Repaints the four buttons in two passes. The maxType switch highlights the furthest step and
     * blanks the others. Then, if type differs from maxType, the current step is highlighted and
     * the button for maxType is set to -1. Example: maxType 3 and type 1 give tv_word_cognition
     * highlighted, tv_qa blanked and tv_picbook_read left at 0. A maxType outside 0 to 4 skips the
     * first pass.
     */
    private void initButton(String num) {
        switch (maxType) {
            case 0:
                setTextState(tv_word_cognition, -1);
                setTextState(tv_video_talk, -1);
                setTextState(tv_qa, -1);
                setTextState(tv_picbook_read, -1);
                break;
            case 1:
                setTextState(tv_word_cognition, 1);
                setTextState(tv_video_talk, 0);
                setTextState(tv_qa, 0);
                setTextState(tv_picbook_read, 0);
                break;
            case 2:
                setTextState(tv_word_cognition, -1);
                setTextState(tv_video_talk, 1);
                setTextState(tv_qa, 0);
                setTextState(tv_picbook_read, 0);
                break;
            case 3:
                setTextState(tv_word_cognition, -1);
                setTextState(tv_video_talk, -1);
                setTextState(tv_qa, 1);
                setTextState(tv_picbook_read, 0);
                break;
            case 4:
                setTextState(tv_word_cognition, -1);
                setTextState(tv_video_talk, -1);
                setTextState(tv_qa, -1);
                setTextState(tv_picbook_read, 1);
                break;
        }

        switch (type) {
            case 1:
                if (type != maxType) {
                    setTextState(tv_word_cognition, 1);
                    unselectText(maxType);
                }
                break;
            case 2:
                if (type != maxType) {
                    setTextState(tv_video_talk, 1);
                    unselectText(maxType);
                }
                break;
            case 3:
                if (type != maxType) {
                    setTextState(tv_qa, 1);
                    unselectText(maxType);
                }
                break;
            case 4:
                if (type != maxType) {
                    setTextState(tv_picbook_read, 1);
                    unselectText(maxType);
                }
                break;
        }
    }

    /**
     * Maps a step code to its button and paints it as -1. Codes outside 1 to 4 change nothing.
     */
    private void unselectText(int type) {
        switch (type) {
            case 1:
                setTextState(tv_word_cognition, -1);
                break;
            case 2:
                setTextState(tv_video_talk, -1);
                break;
            case 3:
                setTextState(tv_qa, -1);
                break;
            case 4:
                setTextState(tv_picbook_read, -1);
                break;
        }
    }

    /**
     * States -1 and 0 paint the same: blank background and info colour. Only state 1 uses the
     * filled background with white text. Any other value leaves the view untouched.
     */
    private void setTextState(TextView textView, int state) {//状态 -1禁止观看 0未学 1学到这
        switch (state) {
            case -1:
                textView.setBackgroundResource(R.drawable.rectbg_picbookbtn_blank);
                textView.setTextColor(mContext.getResources().getColor(R.color.color_picbook_info));
                break;
            case 0:
                textView.setBackgroundResource(R.drawable.rectbg_picbookbtn_blank);
                textView.setTextColor(mContext.getResources().getColor(R.color.color_picbook_info));
                break;
            case 1:
                textView.setBackgroundResource(R.drawable.rectbg_picbookbtn);
                textView.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
        }
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    public void setCurriculumOrder(String curriculumOrder) {
        this.curriculumOrder = curriculumOrder;
    }

    /**
     * Loads the cover immediately into the view found by initView. The size and corner values are
     * converted from dp to pixels first.
     */
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
        ImageLoader.loadFrescoImageAsRightCorner(iv_picbook_cover, coverUrl, R.drawable.mage_def, DisplayUtil.dip2px(145), DisplayUtil.dip2px(120), DisplayUtil.dip2px(5), DisplayUtil.dip2px(5));
    }

    /**
     * Sends the detail request with the current curriculumId and curriculumOrder, so both setters
     * must run before this one. The dialog appears only when the reply comes back.
     */
    public void setLevel(String level) {
        this.level = level;
        mHelper.getPicReadDetail(curriculumId, curriculumOrder, level);
    }

    @Override
    public void getPicReadDetail(PicReadDetailBean bean) {
        show();
        initLayout();
        PicReadDetailBean.DetailBean detailBean = bean.pictureCurriculumDetils;
        this.detailBean = bean.pictureCurriculumDetils;
        if (detailBean != null) {
            tv_num.setText(detailBean.coreVocabulary);
            tv_sentencenum.setText(detailBean.readNumber);
            tv_time.setText(detailBean.readTime);
            tv_desc.setText(detailBean.describe);
            if (bean.classHourProgress != null && !"".equals(bean.classHourProgress)) {
                type = Integer.parseInt(bean.classHourProgress);
                maxType = type;
            }
            initButton(bean.classHourProgress);
        }
    }

    @Override
    public void getPicBookDetail(PicBookDetailListBean bean) {
        if (bean != null) {
            if (maxType < type) {
                maxType = type;
            }
            initButton(type + "");

            toPicBookDetail(type);
        }
    }

    @Override
    public void getVideoUrl(String json) {
        if (json != null) {
            UserInfo userInfo = UserInfo.getInstance();
            String countryId = userInfo.getCoreLessonBean().countryId;
            PublicHelper helper = new PublicHelper();
            helper.setSaveProgressView(this);
            helper.saveProgress(countryId, "2", curriculumId, level,"2");

            try {
                JSONObject object = new JSONObject(json);
                String url = object.optString("dataList");
                initButton("2");

                Intent intent = new Intent(mContext, PlayVideoActivity.class);
                intent.putExtra("url", url);
                mContext.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void saveProgress(BaseJsonBean bean) {
        TalkLog.e("video saveprogress");
    }
}
