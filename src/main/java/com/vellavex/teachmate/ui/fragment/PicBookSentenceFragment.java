/*
 * Shows one picture-book sentence: its picture, its English text and its translation. It also
 * plays the sentence audio when the English text is tapped or when an EventBus menu action asks
 * for it. The left and right arrows turn a side panel about its vertical axis. The bean can arrive
 * before or after the views exist: both setPicBookBean() and init() call initData(), which fills
 * the views only once there is an activity, a bean and the views.
 */
package com.vellavex.teachmate.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.BaseFragment;
import com.vellavex.teachmate.bean.PicBookDetailListBean;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.ImageLoader;
import com.vellavex.teachmate.util.SoundUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PicBookSentenceFragment extends BaseFragment implements View.OnClickListener {
    private ImageView iv_left, iv_right;
    private SimpleDraweeView iv_word_img;
    private TextView tv_word_eng, tv_word_chinese;
    /**
     * Panel turned by the arrow buttons: 0 degrees faces front and -70 degrees turns it away.
     */
    private LinearLayout ll_right;
    //绘本
    private PicBookDetailListBean.PicBookBean picBookBean;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_card_picb_sentence;
    }

    @Override
    protected void init() {
        initView();
        initData();
    }

    private void initView() {
        iv_left = rootView.findViewById(R.id.iv_left);
        iv_right = rootView.findViewById(R.id.iv_right);
        iv_word_img = rootView.findViewById(R.id.iv_word_img);
        tv_word_eng = rootView.findViewById(R.id.tv_word_eng);
        tv_word_chinese = rootView.findViewById(R.id.tv_word_chinese);
        ll_right = rootView.findViewById(R.id.ll_right);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
    }

    private void initData() {
        // The screen size is read from the activity below. A bean set before the fragment is
        // attached is kept, and the next initData() call from init() shows it.
        if (getActivity() == null) {
            return;
        }
        if (picBookBean != null && iv_word_img != null) {
            // Passes half the screen width and the full screen height as the size arguments for
            // the image load.
            ImageLoader.loadFrescoImage(iv_word_img, picBookBean.imgUrl, DisplayUtil.getScreenWidth(getActivity()) / 2, DisplayUtil.getScreenHeight(getActivity()));
            tv_word_eng.setText(picBookBean.words);
            tv_word_chinese.setText(picBookBean.translate);
        }
        // Set here rather than in initView(), so it is re-registered on every call once the view
        // exists; the text is clickable even with no bean.
        if (tv_word_eng != null) {
            tv_word_eng.setOnClickListener(this);
        }
    }

    /**
     * 菜单点击事件：5 播放音频，6 显示中文
     *
     * @param action 菜单动作
     */
    @Subscribe
    public void menuOnclick(int action) {
        switch (action) {
            case 5:
                if (picBookBean != null) {
                    SoundUtil.playUrlMediaPlayer(picBookBean.audioUrl);
                }
                break;
            case 6:
                // Shows the translation only once. Further action-6 events leave it alone while it
                // is visible, so the animation does not restart.
                if (tv_word_chinese.getVisibility() != View.VISIBLE) {
                    tv_word_chinese.setVisibility(View.VISIBLE);
                    textAnim(tv_word_chinese);
                }
                break;



        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                ll_right.setRotationY(0f);
                break;
            case R.id.iv_right:
                ll_right.setRotationY(-70f);
                break;
            case R.id.tv_word_eng:
                if (picBookBean != null) {
                    SoundUtil.playUrlMediaPlayer(picBookBean.audioUrl);
                }
                break;


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the bean and refreshes the views at once if they already exist; otherwise init()
     * fills them later.
     */
    public void setPicBookBean(PicBookDetailListBean.PicBookBean picBookBean) {
        this.picBookBean = picBookBean;
        initData();
    }
}
