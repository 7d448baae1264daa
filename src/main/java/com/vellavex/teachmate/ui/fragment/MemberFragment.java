/*
 * Shows the membership screen, where the user types an activation code, picks a one-, two- or
 * three-year term, opens an application dialog or starts a recharge. init() runs initView() and
 * then initListener(), so the views and the UserInfoHelper exist before any listener uses them.
 * The code field is regrouped into blocks of four as it changes, and the commit button appears
 * only once the text reaches 19 characters. Committing strips spaces, upper-cases the code and
 * hands it to UserInfoHelper, which answers through checkAntiCode(). That callback and the
 * recharge button pass their results on as EventBus events.
 */
package com.vellavex.teachmate.ui.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.BaseFragment;
import com.vellavex.teachmate.bean.CheckAntiCodeData;
import com.vellavex.teachmate.bean.EventBean.MemberAntiCodeEvent;
import com.vellavex.teachmate.bean.EventBean.PayEvent;
import com.vellavex.teachmate.presenter.Apiservice.UserInfoService;
import com.vellavex.teachmate.presenter.UserInfoHelper;
import com.vellavex.teachmate.ui.adapter.ViewPageAdapter;
import com.vellavex.teachmate.ui.dialog.AntiCardCommitDialog;
import com.vellavex.teachmate.ui.widget.GalleryViewPager;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.SoftManager;
import com.vellavex.teachmate.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MemberFragment extends BaseFragment implements View.OnClickListener,UserInfoService.CheckAntiCodeView{
    private RelativeLayout rl_activation_card;
    private RelativeLayout rl_member_card;
    private GalleryViewPager vp_card;
    private EditText et_acti_code;
    private Button btn_commit_code;
    private ImageView iv_divider;
    private ImageView iv_input_status;
    private TextView tv_card_desc;
    private TextView tv_more_rights;
    private TextView tv_oneyear;
    private TextView tv_twoyear;
    private TextView tv_threeyear;
    private TextView tv_garten_apply;
    private ImageView iv_rigthsimg;
    private Button btn_recharge;
    private ImageView iv_divider111;
    private ScrollView sv_content;
    private LinearLayout ll_private;
    private LinearLayout ll_discount;
    private LinearLayout ll_discount2;

    /**
     * Set to 1 while the code field holds at least 19 characters and the highlighted underline,
     * status icon and commit button are shown, and 0 otherwise; it lets afterTextChanged switch
     * those views only when the length crosses that mark, not on every keystroke.
     */
    private int antiInputFlag = 0;
    /**
     * Chosen term in years, 1 to 3, set by the year options in onClick; it starts at 1.
     */
    private int timeSelect = 1;


    private UserInfoHelper mHelper;

    private void initView(){
        iv_divider111 = (ImageView) rootView.findViewById(R.id.iv_divider111);
        iv_rigthsimg = (ImageView) rootView.findViewById(R.id.iv_rigthsimg);
        sv_content = (ScrollView) rootView.findViewById(R.id.sv_content);
        btn_commit_code = (Button) rootView.findViewById(R.id.btn_commit_code);
        rl_activation_card = (RelativeLayout) rootView.findViewById(R.id.rl_activation_card);
        rl_member_card = (RelativeLayout) rootView.findViewById(R.id.rl_member_card);
        et_acti_code = (EditText) rootView.findViewById(R.id.et_acti_code);
        iv_divider = (ImageView) rootView.findViewById(R.id.iv_divider);
        iv_input_status = (ImageView) rootView.findViewById(R.id.iv_input_status);
        vp_card = (GalleryViewPager) rootView.findViewById(R.id.vp_card);
        tv_card_desc = (TextView) rootView.findViewById(R.id.tv_card_desc);
        tv_more_rights = (TextView) rootView.findViewById(R.id.tv_more_rights);
        tv_oneyear = (TextView) rootView.findViewById(R.id.tv_oneyear);
        tv_twoyear = (TextView) rootView.findViewById(R.id.tv_twoyear);
        tv_threeyear = (TextView) rootView.findViewById(R.id.tv_threeyear);
        tv_garten_apply = (TextView) rootView.findViewById(R.id.tv_garten_apply);
        ll_private = (LinearLayout) rootView.findViewById(R.id.ll_private);
        ll_discount = (LinearLayout) rootView.findViewById(R.id.ll_discount);
        ll_discount2 = (LinearLayout) rootView.findViewById(R.id.ll_discount2);
        btn_recharge = (Button) rootView.findViewById(R.id.btn_recharge);

        tv_more_rights.setOnClickListener(this);
        btn_commit_code.setOnClickListener(this);
        tv_oneyear.setOnClickListener(this);
        tv_twoyear.setOnClickListener(this);
        tv_threeyear.setOnClickListener(this);
        tv_garten_apply.setOnClickListener(this);
        ll_private.setOnClickListener(this);
        ll_discount.setOnClickListener(this);
        ll_discount2.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);


        SpannableString span = new SpannableString(getString(R.string.str_card_desc));
        // Colors only the first three characters of the description string, so that string needs
        // at least three characters for the span to fit.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#04a5ff")), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_card_desc.setText(span);

        List<View> viewList = new ArrayList<>();
        View view1 = View.inflate(getActivity(), R.layout.item_member_card, null);
        ImageView item_iv_card_1 = (ImageView) view1.findViewById(R.id.iv_card);
        View view2 = View.inflate(getActivity(), R.layout.item_member_card, null);
        ImageView item_iv_card_2 = (ImageView) view2.findViewById(R.id.iv_card);
        item_iv_card_1.setImageResource(R.drawable.member_card_img);
        item_iv_card_2.setImageResource(R.drawable.member_key_card);

        // The pager gets a single page, which shows the key-card image.
        viewList.add(view2);
        vp_card.setAdapter(new ViewPageAdapter(viewList));
        // Starts in the activation state: the code entry and its related images are shown and the
        // member card section is hidden.
        rl_activation_card.setVisibility(View.VISIBLE);
        iv_rigthsimg.setVisibility(View.VISIBLE);
        iv_divider111.setVisibility(View.VISIBLE);
        rl_member_card.setVisibility(View.GONE);

        // The helper reports a verified code back through checkAntiCode(), so this fragment
        // registers itself as the helper's view.
        mHelper = new UserInfoHelper();
        mHelper.setCheckAntiCodeView(this);
    }

    /**
     * 软键盘弹出时调整布局；激活码输入时按四位分组
     */
    private void initListener() {
        // Runs on every layout pass. The keyboard height is estimated as the root view's height
        // minus the bottom of the visible window frame, so a 1920 px root with the frame ending at
        // 1100 gives 820, and anything over 200 px counts as an open keyboard.
        rl_activation_card.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rl_activation_card.getWindowVisibleDisplayFrame(r);
                int keyboardHeight = rl_activation_card.getRootView().getHeight() - r.bottom;
                if (keyboardHeight > 200) {
                    // 键盘被打开：调整布局，并滚动内容
                    rl_activation_card.setPadding(0,0,0,keyboardHeight);
                    sv_content.scrollTo(0, r.bottom);
                } else {
                    // 键盘被收起
                    rl_activation_card.setPadding(0,0,0,0);
                    if (rl_activation_card.getHeight() > DisplayUtil.dip2px(220))
                        return;
                }
            }
        });


        // The three callbacks work in turn: beforeTextChanged records the old length and space
        // count, onTextChanged copies the new text and decides whether to reformat, and
        // afterTextChanged rebuilds the grouped string and writes it back.
        et_acti_code.addTextChangedListener(new TextWatcher() {
            // Working copy of the field's text, cleared and refilled on every change.
            StringBuffer antiCode = new StringBuffer();
            int selectIndex;
            // True from the decision to reformat until the rewrite is done; it also marks the
            // nested change caused by this watcher's own setText, so that pass is not reformatted
            // again.
            boolean isChanged = false;
            int beforeTextLength = 0;
            int onTextLength = 0;
            // Spaces present before the edit, later compared with the spaces added by regrouping
            // to move the cursor.
            int space = 0;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextLength = s.length();
                if (antiCode.length() > 0) {
                    antiCode.delete(0, antiCode.length());
                }
                space = 0;

                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        space++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                antiCode.append(s.toString());

                // Skips the reformat when the length did not change (for example one character
                // replaced by another), when there are at most three characters and no separator
                // is due yet, or when this change comes from the setText below; each skip resets
                // the flag.
                if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    selectIndex = et_acti_code.getSelectionEnd();
                    int index = 0;
                    // Strips every space first, so the grouping starts again from the bare
                    // characters.
                    while (index < antiCode.length()) {
                        if (antiCode.charAt(index) == ' ') {
                            antiCode.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    int newSpace = 0;
                    // Inserting at 4, 9, 14, 19 and 24 while the buffer grows yields groups of
                    // four. For example, ABCDEFGH gets a space at 4 and becomes ABCD EFGH, length
                    // 9, and the loop ends before reaching 9; sixteen characters give ABCD EFGH
                    // IJKL MNOP, 19 long.
                    for (int i = 0; i < antiCode.length(); i++) {
                        if (i == 4 || i == 9 || i == 14 || i == 19 || i == 24) {
                            antiCode.insert(i, ' ');
                            newSpace++;
                        }
                    }
                    // The cursor moves right by the separators added: typing E after ABCD leaves
                    // the cursor at 5, one new space appears, and the cursor ends at 6, after the
                    // E.
                    if (newSpace > space) {
                        selectIndex += (newSpace - space);
                    }

                    char[] tempChar = new char[antiCode.length()];
                    antiCode.getChars(0, antiCode.length(), tempChar, 0);
                    String str = antiCode.toString();
                    // Clamps the cursor to the bounds of the new text before it is applied.
                    if (selectIndex > str.length()) {
                        selectIndex = str.length();
                    } else if (selectIndex < 0) {
                        selectIndex = 0;
                    }

                    // setText fires this watcher again; because isChanged is still true,
                    // onTextChanged clears it and returns without reformatting.
                    et_acti_code.setText(str);
                    // The cursor is capped at 19, the length of a full 16-character code with its
                    // three separators.
                    Selection.setSelection(et_acti_code.getText(), selectIndex >= 19 ? 19 : selectIndex);
                    isChanged = false;
                }

                if (s.length() >= 19) {
                    if (antiInputFlag == 0) {
                        antiInputFlag = 1;
                        iv_divider.setBackgroundColor(getResources().getColor(R.color.color_login_underline));
                        iv_input_status.setVisibility(View.VISIBLE);
                        btn_commit_code.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (antiInputFlag == 1) {
                        antiInputFlag = 0;
                        iv_divider.setBackgroundColor(getResources().getColor(R.color.color_divider));
                        iv_input_status.setVisibility(View.GONE);
                        btn_commit_code.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_member;
    }

    @Override
    protected void init() {
        initView();
        initListener();
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks once the fragment has no activity, since several branches need it.
        if (getActivity() == null) return;
        switch (v.getId()) {
            case R.id.btn_commit_code:
                // Trims, drops every space and upper-cases, so "abcd efgh" is sent as ABCDEFGH;
                // the answer arrives later through checkAntiCode().
                char[] temp = et_acti_code.getText().toString().trim().toCharArray();
                String s = "";
                for (int i = 0; i < temp.length; i++) {
                    if (' ' != temp[i]) {
                        s = s + temp[i];
                    }
                }
                s = s.toUpperCase();
                mHelper.checkAntiCode(s);
                break;
            case R.id.btn_recharge:
                // The payment flow is left to whatever subscribes to PayEvent.
                EventBus.getDefault().post(new PayEvent());
                break;
            case R.id.tv_garten_apply:
                AntiCardCommitDialog acCommitDialog = new AntiCardCommitDialog(getActivity());
                acCommitDialog.show();
                acCommitDialog.initLayout();
                break;
            case R.id.tv_oneyear:
                // Each term option sets timeSelect and gives only the tapped option the selected
                // background.
                timeSelect = 1;
                tv_oneyear.setBackgroundResource(R.drawable.buy_time_sel_bg);
                tv_twoyear.setBackgroundResource(R.drawable.buy_time_defbg);
                tv_threeyear.setBackgroundResource(R.drawable.buy_time_defbg);
                break;
            case R.id.tv_twoyear:
                timeSelect = 2;
                tv_oneyear.setBackgroundResource(R.drawable.buy_time_defbg);
                tv_twoyear.setBackgroundResource(R.drawable.buy_time_sel_bg);
                tv_threeyear.setBackgroundResource(R.drawable.buy_time_defbg);
                break;
            case R.id.tv_threeyear:
                timeSelect = 3;
                tv_oneyear.setBackgroundResource(R.drawable.buy_time_defbg);
                tv_twoyear.setBackgroundResource(R.drawable.buy_time_defbg);
                tv_threeyear.setBackgroundResource(R.drawable.buy_time_sel_bg);
                break;
            // These views are registered as click targets but take no action here.
            case R.id.ll_private:
                break;
            case R.id.ll_discount:
                break;
            case R.id.ll_discount2:
                break;
            case R.id.tv_more_rights:
                break;
        }
    }

    @Override
    public void checkAntiCode(CheckAntiCodeData data) {
        // Returns early if the fragment is detached, because the toast text and the keyboard
        // hiding both need the activity and its resources.
        if (getActivity() == null) return;
        ToastUtil.show(getResources().getString(R.string.str_commit_success),1000);
        SoftManager.hideSoftInputFromWindow(getActivity());
        //验证卡密成功后更新会员信息
        CheckAntiCodeData.CheckAntiCodeBean checkAntiCodeBean = data.memberInfo;
        EventBus.getDefault().post(new MemberAntiCodeEvent(checkAntiCodeBean.memberFlag,
                checkAntiCodeBean.startTime, checkAntiCodeBean.endTime,
                checkAntiCodeBean.passPercent, checkAntiCodeBean.passDay));
    }
}
