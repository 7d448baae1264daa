/*
 * Bottom sheet for choosing a payment method. Two status icons toggle one selection flag and swap
 * their drawables so that only one shows the selected image. The close icon dismisses the dialog.
 * The confirm button builds a PayReq and sends it through an IWXAPI instance. Callers construct
 * the dialog, then may call initLayout to stretch the window across the display and pin it to the
 * bottom.
 */
package com.vellavex.teachmate.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.util.TalkLog;

/**
 * 选择支付方式
 */
public class PayDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    /**
     * The selected method: 1 matches the iv_weixin_pay_status icon and 0 matches the
     * iv_alipay_status icon. It starts at 1. onClick flips it only when the other icon is tapped,
     * so repeated taps on the current choice change nothing.
     */
    private int select=1;
    private ImageView iv_close,iv_alipay_status,iv_weixin_pay_status;
    private Button btn_confirm;
    public PayDialog(@NonNull Context context) {
        this(context, R.style.BottomDialog);
    }

    /**
     * The content view is set before initView so that the findViewById lookups resolve against
     * dialog_pay.
     */
    public PayDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext=context;
        setContentView(R.layout.dialog_pay);
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(true);

        iv_close=findViewById(R.id.iv_close);
        iv_alipay_status=findViewById(R.id.iv_alipay_status);
        iv_weixin_pay_status=findViewById(R.id.iv_weixin_pay_status);
        btn_confirm=findViewById(R.id.btn_confirm);

        iv_alipay_status.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iv_weixin_pay_status.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    /**
     * This needs mContext to be an Activity, because the width comes from that Activity's window
     * manager; any other Context makes the cast throw ClassCastException. The window takes the
     * default display's width, wraps its content height and sits at the bottom.
     */
    public void initLayout() {
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();

        params.gravity = Gravity.BOTTOM;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        //参数设置完成
        getWindow().setAttributes(params);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_confirm:
                payWX();
                TalkLog.e("payWX::");
                break;
            case R.id.iv_weixin_pay_status:
                if (select==0){
                    select=1;
                    iv_alipay_status.setImageResource(R.drawable.status_def);
                    iv_weixin_pay_status.setImageResource(R.drawable.icon_login_num_status);
                }
                break;
            case R.id.iv_alipay_status:
                if (select==1){
                    select=0;
                    iv_alipay_status.setImageResource(R.drawable.icon_login_num_status);
                    iv_weixin_pay_status.setImageResource(R.drawable.status_def);
                }
                break;
        }
    }

    private void payWX() {
        // A new IWXAPI is created and registered on every confirm tap. Every PayReq field is then
        // filled from fixed strings, and the request is sent.
        IWXAPI api= WXAPIFactory.createWXAPI(mContext,null);
        api.registerApp("YOUR_WEIXIN_APP_ID");
        PayReq req = new PayReq();
        req.appId			= "YOUR_WEIXIN_APP_ID";
        //测试
        req.partnerId = "1900000109";
        req.prepayId = "1101000000140415649af9fc314aa427";
        req.packageValue = "Sign=WXPay";
        req.nonceStr = "1101000000140429eb40476f8896f4c9";
        req.timeStamp = "1398746574";
        req.sign = "7FFECB600D7157C5AA49810D2D8F28BC2811827B";
        api.sendReq(req);
    }
}
