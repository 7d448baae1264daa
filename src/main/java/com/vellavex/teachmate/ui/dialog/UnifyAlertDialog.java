/*
 * Shows a modal alert whose text and button layout depend on a type code, and handles its button
 * taps. Builder collects the title, content, confirm label, type and outside-touch flag, and
 * build() passes them to the constructor with the R.style.BottomDialog theme. The constructor
 * copies those values, inflates R.layout.dialog_unify and lets initView bind the views and choose
 * between a single confirm button (LOGIN_INVALID) and a two-button row (VERSION_UPDATE).
 * initLayout can be called after construction to stretch the window to the display width. onClick
 * reads the same type to decide what the confirm button does before dismissing.
 */
package com.vellavex.teachmate.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.app.AppManager;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.ui.activity.LoginStep1Activity;

public class UnifyAlertDialog extends Dialog implements View.OnClickListener {
    /**
     * Type codes for Builder.type; any other value, including the Builder default of 0, leaves
     * both button areas as the layout declares them.
     */
    public static final int  LOGIN_INVALID  = -1;
    public static final int  VERSION_UPDATE = 1;
    private             Context mContext;
    private int     type;
    private String  confirm;
    private String  title;
    private String  content;
    private boolean cancleOnOutSide;
    private int     select = 0;

    private TextView     tv_cancel, tv_two_confirm;
    private TextView     tv_confirm;
    private TextView     tv_title, tv_content;
    private LinearLayout ll_twobtn;
    private ImageView    iv_divider;

    /**
     * Fields are copied before setContentView because initView, which runs right after inflation,
     * reads every one of them.
     */
    public UnifyAlertDialog(@NonNull Context context, int themeResId, Builder builder) {
        super(context, themeResId);
        this.title = builder.title;
        this.content = builder.content;
        this.type = builder.type;
        this.cancleOnOutSide = builder.cancleOnOutSide;
        // A null confirm label leaves the field null, so initView keeps whatever label the layout
        // gives the button.
        if (builder.confirm != null) {
            this.confirm = builder.confirm;
        }
        mContext = context;
        setContentView(R.layout.dialog_unify);
        initView();
    }

    /**
     * Only Builder.build reaches this constructor, so built dialogs always use the BottomDialog
     * theme.
     */
    private UnifyAlertDialog(@NonNull Context context, Builder builder) {
        this(context, R.style.BottomDialog, builder);
    }

    private void initView() {
        // The Builder default is true, so a tap outside dismisses the dialog unless
        // cancleOnOutSide(false) was set.
        setCanceledOnTouchOutside(cancleOnOutSide);
        ll_twobtn = (LinearLayout) findViewById(R.id.ll_twobtn);
        iv_divider = (ImageView) findViewById(R.id.iv_divider);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_two_confirm = (TextView) findViewById(R.id.tv_two_confirm);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_two_confirm.setOnClickListener(this);
        tv_title.setText(title);
        tv_content.setText(content);
        // VERSION_UPDATE hides the single button and shows the two-button row; LOGIN_INVALID does
        // the reverse; the custom label goes only on the button that stays visible.
        switch (type) {
            case VERSION_UPDATE:
                tv_confirm.setVisibility(View.GONE);
                ll_twobtn.setVisibility(View.VISIBLE);
                if (confirm != null) {
                    tv_two_confirm.setText(confirm);
                }
                break;
            case LOGIN_INVALID:
                ll_twobtn.setVisibility(View.GONE);
                tv_confirm.setVisibility(View.VISIBLE);
                if (confirm != null) {
                    tv_confirm.setText(confirm);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Casts mContext to Activity, so it throws ClassCastException for a non-Activity context;
     * width becomes the full display width in pixels and height wraps the content.
     */
    public void initLayout() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ((Activity) mContext).getWindowManager()
                .getDefaultDisplay()
                .getWidth();
        params.gravity = Gravity.CENTER;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel only closes the dialog and triggers no other action.
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                switch (type) {
                    case LOGIN_INVALID:
                        // Clears the user state and finishes every tracked activity before opening
                        // the login screen; overridePendingTransition must come after
                        // startActivity to apply the slide animation to that launch.
                        UserInfo.getInstance().exit();
                        AppManager.getAppManager().finishAllActivity();
                        Intent intent = new Intent(mContext, LoginStep1Activity.class);
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        break;
                    default:
                        break;
                }
                // Runs for every type, so the confirm button always closes the dialog, even when
                // no type-specific action matched.
                dismiss();
                break;
            case R.id.tv_two_confirm:
                switch (type) {
                    case VERSION_UPDATE:
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * type starts at 0, which matches neither constant, so callers must set it to get either
     * button arrangement.
     */
    public static class Builder {
        private String  confirm;
        private String  title;
        private String  content;
        private int     type;
        private boolean cancleOnOutSide = true;

        public Builder cancleOnOutSide(boolean yes) {
            this.cancleOnOutSide = yes;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        /**
         * 确认文字
         */
        public Builder confirm(String confirm) {
            this.confirm = confirm;
            return this;
        }

        public UnifyAlertDialog build(Context context) {
            return new UnifyAlertDialog(context, this);
        }
    }
}
