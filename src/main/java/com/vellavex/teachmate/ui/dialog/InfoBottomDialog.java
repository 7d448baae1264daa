/*
 * A bottom dialog with a wheel picker holding four fixed role labels. Confirm closes the dialog
 * and posts the selected label as a SelJobInfoEvent on the default EventBus; cancel only closes
 * it. initLayout places the window at the bottom at full display width with a height of
 * DisplayUtil.dip2px(280), and it needs an Activity context for the cast.
 */
package com.vellavex.teachmate.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.bean.EventBean.SelJobInfoEvent;
import com.vellavex.teachmate.ui.adapter.ArrayWheelAdapter;
import com.vellavex.teachmate.ui.widget.WheelView;
import com.vellavex.teachmate.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InfoBottomDialog extends Dialog implements View.OnClickListener{

    private TextView tv_cancel;
    private TextView tv_confirm;
    private WheelView wheelview;
    private Context mContext;
    /**
     * The list order matches the wheel positions, so a position from the wheel indexes straight
     * into this list.
     */
    private List<String> infoDatas = new ArrayList<String>();

    public InfoBottomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        setContentView(R.layout.dialog_info_bottom);
        initView();
    }

    public InfoBottomDialog(@NonNull Context context) {
        this(context, R.style.BottomDialog);
    }



    private void initView() {
        setCanceledOnTouchOutside(true);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);
        wheelview = findViewById(R.id.wheelview);
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        infoDatas.add("配班老师");
        infoDatas.add("主班老师");
        infoDatas.add("教学主任");
        infoDatas.add("园长");
        wheelview.setWheelAdapter(new ArrayWheelAdapter<>(mContext));
        wheelview.setSkin(WheelView.Skin.Common);
        // The same list instance is given to the wheel and later read back on confirm, so both
        // stay in step.
        wheelview.setWheelData(infoDatas);
        wheelview.setWheelSize(4);
    }

    public void initLayout(){
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        //设置dialog的宽度为当前手机屏幕的宽度
        params.width = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
        //设置dialog的高度
        params.height = DisplayUtil.dip2px(280);
        //设置为底部
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                dismiss();
                // The wheel's current position picks the label, so position 3 sends the fourth
                // entry; subscribers get the event after the dialog has been dismissed.
                SelJobInfoEvent event = new SelJobInfoEvent(infoDatas.get(wheelview.getCurrentPosition()));
                EventBus.getDefault().post(event);
                break;
        }
    }
}
