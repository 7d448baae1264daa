/*
 * Shows one picture-book page as a rounded image with its words, and plays the page audio or
 * toggles a translation. The owner hands over the page with setPicBookBean; init then finds the
 * views and fills them once through initData, so the bean must be set before init runs or the page
 * stays empty. Tapping the text and menu id 5 both play picBookBean.audioUrl, while menu id 6
 * swaps the text between words and translate and fades it in.
 */
package com.vellavex.teachmate.ui.fragment;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.BaseFragment;
import com.vellavex.teachmate.bean.PicBookDetailListBean;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.ImageLoader;
import com.vellavex.teachmate.util.SoundUtil;

import org.greenrobot.eventbus.EventBus;

public class CardFollowSpeakFragment extends BaseFragment implements View.OnClickListener {
    private SimpleDraweeView                  iv_page;
    private TextView                          tv_desc1;
    private PicBookDetailListBean.PicBookBean picBookBean;
    private String                            curriculumId;
    private int                               textColor;
    /**
     * Tracks which text tv_desc1 shows; false means the original words.
     */
    private boolean                           isTran;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_card_followspeak;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        iv_page = (SimpleDraweeView) rootView.findViewById(R.id.iv_page);
        tv_desc1 = (TextView) rootView.findViewById(R.id.tv_desc1);
        tv_desc1.setOnClickListener(this);
    }

    private void initData() {
        // Returns without filling anything when the fragment is detached or no page was set,
        // leaving the layout's default content.
        if (getActivity() == null) {
            return;
        }
        if (picBookBean == null) {
            return;
        }
        // The corner radius comes from an integer resource in dp and is converted to pixels; the
        // image is requested at 200 by 200 dp.
        ImageLoader.loadFrescoImageAsCorner(iv_page,
                picBookBean.imgUrl,
                DisplayUtil.dip2px(getResources().getInteger(R.integer.card_coner_radius)),
                DisplayUtil.dip2px(200),
                DisplayUtil.dip2px(200));
        tv_desc1.setText(picBookBean.words);
    }

    @Override
    protected void init() {
        initView();
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_desc1:
                // A tap before a page is set does nothing instead of playing audio.
                if(picBookBean!=null){
                    SoundUtil.playUrlMediaPlayer(picBookBean.audioUrl);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 菜单onclick事件
     */
    public void menuOnclick(int menuId) {
        switch (menuId) {
            // Menu ids come from the caller: 5 plays the page audio and 6 toggles the translation.
            case 5:// 播放
                if (picBookBean != null) {
                    SoundUtil.playUrlMediaPlayer(picBookBean.audioUrl);
                }
                break;
            case 6:// 翻译
                // isTran starts false, so the first toggle shows translate and the next one
                // restores words.
                if (isTran) {
                    isTran = false;
                    tv_desc1.setText(picBookBean.words);
                } else {
                    isTran = true;
                    tv_desc1.setText(picBookBean.translate);
                }
                // Runs on every toggle, so each switch of text fades in again from fully
                // transparent.
                textAnim();
                break;
            default:
                break;
        }
    }

    /**
     * 文字动画
     */
    private void textAnim() {
        // Animating alpha from 0 to 1 over 500 ms makes the new text disappear at once and then
        // fade in.
        ObjectAnimator txtAnim = ObjectAnimator.ofFloat(tv_desc1, "alpha", 0, 1);
        txtAnim.setDuration(500);
        txtAnim.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置文字颜色
     */
    public void setWordColor(int wordColor) {
        this.textColor = wordColor;
    }

    /**
     * Only stores the page; nothing redraws here, so it must be called before init.
     */
    public void setPicBookBean(PicBookDetailListBean.PicBookBean picBookBean) {
        this.picBookBean = picBookBean;
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }
}
