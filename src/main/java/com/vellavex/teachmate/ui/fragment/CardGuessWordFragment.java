/*
 * Shows a guessing card: a question title over two images, one of which is the answer, chosen by
 * the bean's isAnswer value "1" or "2". initData() loads both images, shows the question, and
 * keeps the answer image's URL. It also gives only the answer image the shared transition name
 * used when toAnswerActivity() opens CardAnswerActivity with a scene transition. menuOnclick()
 * maps ids 5, 6 and 7 to playing the question audio, toggling the translated question and
 * highlighting the answer image. The public isTranslate and isAnswer flags hold the toggle state.
 */
package com.vellavex.teachmate.ui.fragment;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.BaseFragment;
import com.vellavex.teachmate.bean.PicBookDetailListBean;
import com.vellavex.teachmate.ui.activity.CardAnswerActivity;
import com.vellavex.teachmate.util.CheckStrUtil;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.ImageLoader;
import com.vellavex.teachmate.util.SoundUtil;

public class CardGuessWordFragment extends BaseFragment implements View.OnClickListener {
    private SimpleDraweeView iv_page1;
    private SimpleDraweeView iv_page2;
    private PicBookDetailListBean.PicBookBean picBookBean;
    private String curriculumId;
    /**
     * URL of the answer image, passed to CardAnswerActivity as the "url" extra.
     */
    private String url;
    private int mType = 1;
    private TextView tv_title;
    /**
     * Copy of the bean's isAnswer value, which toAnswerActivity() reads to pick the shared image.
     */
    private String answer;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_card_guessword;
    }

    @Override
    protected void init() {
        initView();
        initData();
    }

    private void initView() {
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        iv_page1 = (SimpleDraweeView) rootView.findViewById(R.id.iv_page1);
        iv_page2 = (SimpleDraweeView) rootView.findViewById(R.id.iv_page2);

        tv_title.setOnClickListener(this);
    }

    private void initData() {

        if (getActivity() == null) {
            return;
        }

        // Runs again on every setPicBookBean(), redrawing the images and resetting the title to
        // the question.
        if (picBookBean != null) {
            ImageLoader.loadFrescoImageAsCorner(iv_page1, picBookBean.imgUrl1, DisplayUtil.dip2px(getResources().getInteger(R.integer.card_coner_radius)), DisplayUtil.dip2px(160), DisplayUtil.dip2px(160));
            ImageLoader.loadFrescoImageAsCorner(iv_page2, picBookBean.imgUrl2, DisplayUtil.dip2px(getResources().getInteger(R.integer.card_coner_radius)), DisplayUtil.dip2px(160), DisplayUtil.dip2px(160));
            tv_title.setText(picBookBean.question);
            answer = picBookBean.isAnswer;
            // Any value other than "1" selects the second image here, so "2", an empty string or
            // null all give imgUrl2. showAnswer(), by contrast, reacts only to "1" or "2".
            if ("1".equals(picBookBean.isAnswer)) {
                url = picBookBean.imgUrl1;
                // Only the answer image gets the transition name, so the shared element in
                // toAnswerActivity() matches the image that was named.
                ViewCompat.setTransitionName(iv_page1, getResources().getString(R.string.str_card_answer));
            } else {
                url = picBookBean.imgUrl2;
                ViewCompat.setTransitionName(iv_page2, getResources().getString(R.string.str_card_answer));
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (getActivity() == null) {
            return;
        }

        switch (view.getId()) {
            // Taps on this id are accepted but do nothing.
            case R.id.iv_guess1: {
                break;
            }
            case R.id.tv_title: {
                // A tap before the card is set, or with no audio URL, does nothing.
                if (picBookBean != null && !CheckStrUtil.isNull(picBookBean.audioUrl)) {
                    SoundUtil.playUrlMediaPlayer(picBookBean.audioUrl);
                }
                break;
            }

        }
    }

    /**
     * Opens CardAnswerActivity with the answer image URL in the "url" extra.
     */
    private void toAnswerActivity() {
        Intent intent = new Intent(getActivity(), CardAnswerActivity.class);
        ActivityOptions options = null;
        // Scene transitions need API 21 or later; on older systems the activity starts without
        // them. The Pair ties the answer view to the same transition name set in initData().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if ("2".equals(answer)) {
                options = ActivityOptions.makeSceneTransitionAnimation(getActivity(),
                        Pair.create(iv_page2, getResources().getString(R.string.str_card_answer)));
            } else if ("1".equals(answer)) {
                options = ActivityOptions.makeSceneTransitionAnimation(getActivity(),
                        Pair.create(iv_page1, getResources().getString(R.string.str_card_answer)));
            }
            intent.putExtra("url", url);
            startActivity(intent, options.toBundle());
        } else {
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    public void menuOnclick(int menuId) {
        switch (menuId) {
            // Unlike the title tap, this plays audioUrl without checking that it is empty.
            case 5: {
                if (picBookBean != null) {
                    SoundUtil.playUrlMediaPlayer(picBookBean.audioUrl);
                }
                break;
            }
            case 6: {
                switchTran();
                break;
            }
            case 7: {
                showAnswer();
                break;
            }
        }
    }

    private void showAnswer() {
        if (picBookBean == null) {
            return;
        }
        // Same mapping as initData() uses for the answer, but only the exact values "1" and "2"
        // act.
        if ("1".equals(picBookBean.isAnswer)) {
            switchAnswerDetail(iv_page1);
        } else if ("2".equals(picBookBean.isAnswer)) {
            switchAnswerDetail(iv_page2);
        }
    }

    /**
     * Fades the background colour between white and blue over 500 ms. The background must be a
     * GradientDrawable; mutate() keeps the change off other views sharing it, and ArgbEvaluator
     * blends channel by channel.
     */
    private void switchAnswerDetail(ImageView view) {
        if (isAnswer) {
            isAnswer = false;
            ValueAnimator anim = ObjectAnimator
                    .ofInt((GradientDrawable) view.getBackground().mutate(), "color", Color.parseColor("#0491f2"), Color.WHITE);
            anim.setDuration(500);
            anim.setEvaluator(new ArgbEvaluator());
            anim.start();
        } else {
            isAnswer = true;
            ValueAnimator anim = ObjectAnimator
                    .ofInt((GradientDrawable) view.getBackground().mutate(), "color", Color.WHITE, Color.parseColor("#0491f2"));
            anim.setDuration(500);
            anim.setEvaluator(new ArgbEvaluator());
            anim.start();
        }
    }

    private void switchTran() {
        if (picBookBean != null) {
            // Flips between the question and its translation; an empty target field keeps the
            // current text while the flag still flips.
            if (isTranslate) {
                isTranslate = false;
                if (!CheckStrUtil.isNull(picBookBean.question)) {
                    tv_title.setText(picBookBean.question);
                }
            } else {
                isTranslate = true;
                if (!CheckStrUtil.isNull(picBookBean.translate)) {
                    tv_title.setText(picBookBean.translate);
                }
            }
            // The fade runs in both directions, but only when a translation exists.
            if (!CheckStrUtil.isNull(picBookBean.translate)) {
                textAnim(tv_title);
            }
        }
    }

    /**
     * Fades the title from fully transparent to opaque over 500 ms.
     */
    private void textAnim() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(tv_title, "alpha", 0f, 1f);
        anim.setDuration(500);
        anim.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Public entry for the card data; it reruns initData() to draw it.
     */
    public void setPicBookBean(PicBookDetailListBean.PicBookBean picBookBean) {
        this.picBookBean = picBookBean;
        initData();
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    /**
     * Toggle flags read and flipped by switchTran() and switchAnswerDetail().
     */
    public boolean isTranslate;
    public boolean isAnswer;

}
