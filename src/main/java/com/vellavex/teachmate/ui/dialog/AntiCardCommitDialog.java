/*
 * Bottom dialog that collects a name, a phone number and a person count and sends them through
 * UserInfoHelper.gradenApply. The reply comes back through the gradenApply callback. One shared
 * TextWatcher copies each edit into the field that belongs to whichever EditText has focus, and
 * confirm only sends once all three fields have been set. A global-layout listener on the content
 * view adds or removes bottom padding, depending on where the visible window frame ends. isShow
 * remembers which of the two states is applied.
 */
package com.vellavex.teachmate.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.bean.BaseJsonBean;
import com.vellavex.teachmate.presenter.Apiservice.UserInfoService;
import com.vellavex.teachmate.presenter.UserInfoHelper;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.SoftManager;
import com.vellavex.teachmate.util.ToastUtil;

public class AntiCardCommitDialog extends Dialog implements View.OnClickListener, TextWatcher, UserInfoService.GradenView {


    private Button btn_confirm;
    private TextView tv_cancel;
    private EditText et_name;
    private EditText et_telephone;
    private EditText et_person_num;
    private RelativeLayout rl_content;
    private Context mContext;
    /**
     * These three stay null until the first edit in their field. Clearing a field leaves an empty
     * string rather than null, so the confirm check still passes for it.
     */
    private String userName;
    private String phoneNumber;
    private String peopleNumber;


    public AntiCardCommitDialog(@NonNull Context context) {
        this(context, R.style.BottomDialog);
    }

    public AntiCardCommitDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        setContentView(R.layout.dialog_anti_card_commit);
        initView();
    }

    /**
     * True while the 200 dp bottom padding is applied. It stops the padding from being re-applied
     * on every layout pass, and it is the only gate for removing the padding.
     */
    private boolean isShow = false;

    private void initView() {
        setCanceledOnTouchOutside(true);
        et_name = findViewById(R.id.et_name);
        et_telephone = findViewById(R.id.et_telephone);
        et_person_num = findViewById(R.id.et_person_num);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        rl_content = findViewById(R.id.rl_content);
        rl_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {


                Rect r = new Rect();
                /**
                 * 获取窗口的可见显示区域
                 */
                rl_content.getWindowVisibleDisplayFrame(r);
                /**
                 * 根视图高度与可见区域底部之差
                 */
                int rootViewHeight = rl_content.getRootView().getHeight();
                // Gap between the root view's height and the bottom of the visible frame. For
                // example, a root of 1920 px with the frame ending at 1900 px gives a diff of 20.
                int diff = rootViewHeight - r.bottom;
                if (isShow) {
                    // Padding is removed only once the visible frame extends past the root view. A
                    // frame ending inside the root leaves the padding in place.
                    if (r.bottom > rootViewHeight) {
                        rl_content.setPadding(0, 0, 0, 0);
                        isShow = false;
                        return;
                    }
                }
                // A diff within 200 px either way, such as 20, adds the padding. A diff of 820
                // (frame bottom at 1100 of 1920) leaves the padding unchanged.
                if (Math.abs(diff) <= 200) {
                    // 给内容加底部留白
                    if (!isShow) {
                        isShow = true;
                        rl_content.setPadding(0, 0, 0, DisplayUtil.dip2px(200));
                    }
                }
            }
        });

        et_name.addTextChangedListener(this);
        et_telephone.addTextChangedListener(this);
        et_person_num.addTextChangedListener(this);
    }


    public void initLayout() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The cast needs an Activity context; any other Context throws ClassCastException. The
        // width is the full display width, so the window spans the screen edge to edge.
        lp.width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        lp.gravity = Gravity.BOTTOM;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_confirm:
                // Returns silently, with no message, until every field has received at least one
                // edit.
                if (userName == null || phoneNumber == null || peopleNumber == null) {
                    return;
                }
                // A new helper is made on each confirm click, and this dialog is registered as its
                // result view.
                UserInfoHelper userInfoHelper = new UserInfoHelper();
                userInfoHelper.setGradenView(this);
                userInfoHelper.gradenApply(userName, phoneNumber, peopleNumber);

                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void gradenApply(BaseJsonBean bean) {

        // On failure nothing is shown. On success the dialog is not dismissed here, only the
        // keyboard is hidden.
        if (bean.success) {
            ToastUtil.show(mContext.getResources().getString(R.string.str_commit_success), 1000);
            // 隐藏软键盘
            SoftManager.hideSoftInputFromWindow((Activity) mContext);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves all three fields, so focus decides the target. Text put into a field
        // that does not have focus is not recorded.
        if (et_name.isFocused()) {
            userName = s.toString();
        } else if (et_telephone.isFocused()) {
            phoneNumber = s.toString();
        } else if (et_person_num.isFocused()) {
            peopleNumber = s.toString();
        }
    }
}
