/*
 * A centered dialog with three level rows. Tapping a row posts a LessonLevelEvent on the default
 * EventBus and then closes the dialog: the first row sends 0, the second 1 and the third 2.
 * initLayout centers the window, and the Activity cast it performs needs an Activity context.
 */
package com.vellavex.teachmate.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.bean.EventBean.LessonLevelEvent;
import com.vellavex.teachmate.util.DisplayUtil;

import org.greenrobot.eventbus.EventBus;

public class LessonLevelDialog extends Dialog implements View.OnClickListener{

    private LinearLayout ll_level_a;
    private LinearLayout ll_level_b;
    private LinearLayout ll_level_c;
    private Context mContext;

    public LessonLevelDialog(@NonNull Context context) {
        this(context, R.style.BottomDialog);
    }

    public LessonLevelDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        setContentView(R.layout.dialog_lesson_level);
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        ll_level_a = findViewById(R.id.ll_level_a);
        ll_level_b = findViewById(R.id.ll_level_b);
        ll_level_c = findViewById(R.id.ll_level_c);
        ll_level_a.setOnClickListener(this);
        ll_level_b.setOnClickListener(this);
        ll_level_c.setOnClickListener(this);
    }

    public void initLayout(){
        // Both width assignments below run; the final one replaces the full-display width.
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        //设置dialog的宽度为当前手机屏幕的宽度
        params.width = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
        //设置为居中
        params.gravity = Gravity.CENTER;
        //设置dialog的宽度和高度(0.95大概为当前手机屏幕的95%)
        params.width = (int) (DisplayUtil.getScreenWidth(mContext) * 0.95);
        // The width ends up as 95% of DisplayUtil's screen width, truncated toward zero, so a
        // 1080-pixel width gives 1026; the height wraps the content.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_level_a:
                // The event is posted before dismiss, so subscribers run while the dialog is still
                // showing.
                LessonLevelEvent levelEventA = new LessonLevelEvent(0);
                EventBus.getDefault().post(levelEventA);
                dismiss();
                break;
            case R.id.ll_level_b:
                LessonLevelEvent levelEventB = new LessonLevelEvent(1);
                EventBus.getDefault().post(levelEventB);
                dismiss();
                break;
            case R.id.ll_level_c:
                LessonLevelEvent levelEventC = new LessonLevelEvent(2);
                EventBus.getDefault().post(levelEventC);
                dismiss();
                break;
        }
    }
}
