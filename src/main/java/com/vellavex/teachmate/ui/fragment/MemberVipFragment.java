/*
 * Shows how far a membership period has run: its start and end dates, the days passed and a
 * progress bar, with the day label moved to sit above the bar's current position. Values arrive
 * through setData(), which may run before or after init(). init() finds the views and renders the
 * stored values, and setData() re-renders only once the views exist.
 */
package com.vellavex.teachmate.ui.fragment;

import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.BaseFragment;
import com.vellavex.teachmate.util.DisplayUtil;

public class MemberVipFragment extends BaseFragment {
    private TextView tv_member_progress;
    private TextView tv_time_start;
    private TextView tv_time_end;
    private ProgressBar pb_member;
    private String startTime;
    private String endTime;
    private String passPercent;
    private String passDay;

    private void initView() {
        tv_member_progress = (TextView) rootView.findViewById(R.id.tv_member_progress);
        tv_time_start = (TextView) rootView.findViewById(R.id.tv_time_start);
        tv_time_end = (TextView) rootView.findViewById(R.id.tv_time_end);
        pb_member = (ProgressBar) rootView.findViewById(R.id.pb_member);
    }

    private int progressLeft;
    private void initMemberUI() {
        tv_time_start.setText(startTime);
        tv_time_end.setText(endTime);
        tv_member_progress.setText(passDay + "天");
        // passPercent is read as a fraction and scaled by 100, so "0.5" sets progress 50; a null
        // value leaves the bar unchanged.
        if (passPercent != null) {
            double passPerent = Double.parseDouble(passPercent);
            pb_member.setProgress((int) (passPerent * 100));
        }

        // 进度文字跟随进度条位置
        progressLeft = (DisplayUtil.getScreenWidth(getActivity()) - DisplayUtil.dip2px(40)) * pb_member.getProgress() / 100 + DisplayUtil.dip2px(20);
        // The label's left edge is the bar width, taken as the screen width minus 40 dp, times the
        // progress percent, plus a 20 dp margin. On a 1080 px screen where 1 dp is 3 px, progress
        // 50 gives 960 * 50 / 100 + 60 = 540. The label is placed at that edge again on every
        // layout pass, because a normal layout would move it back.
        tv_member_progress.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv_member_progress.layout(progressLeft, tv_member_progress.getTop(), progressLeft + tv_member_progress.getWidth(), tv_member_progress.getBottom());
            }
        });
    }

    @Override
    protected void init() {
        initView();
        initMemberUI();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_member_vip;
    }

    public void setData(String startTime, String endTime, String passPercent, String passDay){
        this.startTime = startTime;
        this.endTime = endTime;
        this.passPercent = passPercent;
        this.passDay = passDay;
        // tv_time_start being set shows that initView() has run; before that, the values are only
        // stored, and init() displays them later.
        if (tv_time_start != null) {
            initMemberUI();
        }
    }
}
