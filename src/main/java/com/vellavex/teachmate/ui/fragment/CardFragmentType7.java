/*
 * Shows a card with two images, a title and a description. Tapping either text plays its own audio
 * URL. The card arrives through settData() as a CardListBean whose detailsList holds the CardBean,
 * and initData() copies that into cardBean and fills the views. menuOnclick() maps menu ids to two
 * toggles: showing the translated text and highlighting the answer image. The public isTranslate
 * and isAnswer flags hold the current side of each toggle.
 */
package com.vellavex.teachmate.ui.fragment;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.BaseFragment;
import com.vellavex.teachmate.bean.CardBean;
import com.vellavex.teachmate.bean.CardListBean;
import com.vellavex.teachmate.util.CheckStrUtil;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.ImageLoader;
import com.vellavex.teachmate.util.SoundUtil;

public class CardFragmentType7 extends BaseFragment implements View.OnClickListener {
    private CardBean cardBean;
    /**
     * Holder set by settData(); cardBean is taken from its detailsList each time initData() runs.
     */
    private CardListBean cardListBean;
    private SimpleDraweeView iv_page1;
    private SimpleDraweeView iv_page2;
    private TextView tv_desc1;
    private String curriculumId;
    private int type = 1;
    private TextView tv_title;
    /**
     * True while the answer image is tinted blue; each showAnswer() call flips it.
     */
    public boolean isAnswer;
    /**
     * True while the translated texts are shown; each switchTran() call flips it.
     */
    public boolean isTranslate;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_card_type7;
    }

    @Override
    protected void init() {
        initView();
        initData();
    }

    private void initView() {
        iv_page1 = (SimpleDraweeView) rootView.findViewById(R.id.iv_page1);
        iv_page2 = (SimpleDraweeView) rootView.findViewById(R.id.iv_page2);
        tv_desc1 = (TextView) rootView.findViewById(R.id.tv_desc1);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);

        // Both texts react to taps, each playing the audio that matches it.
        tv_title.setOnClickListener(this);
        tv_desc1.setOnClickListener(this);
    }

    /**
     * Reads the card from cardListBean.detailsList; it is safe to call again from settData() once
     * the fragment has an activity and init() has made its views.
     */
    private void initData() {
        // Returns early when settData() runs before init() has found the views; init()'s own
        // initData() call then draws the stored card.
        if (getActivity() == null || tv_title == null) {
            return;
        }
        if (cardListBean != null) {
            cardBean = cardListBean.detailsList;
            if (cardBean != null) {
                ImageLoader.loadFrescoImageAsCorner(iv_page1, cardBean.imgUrl1, DisplayUtil.dip2px(getResources().getInteger(R.integer.card_coner_radius)), DisplayUtil.dip2px(160), DisplayUtil.dip2px(160));
                ImageLoader.loadFrescoImageAsCorner(iv_page2, cardBean.imgUrl2, DisplayUtil.dip2px(getResources().getInteger(R.integer.card_coner_radius)), DisplayUtil.dip2px(160), DisplayUtil.dip2px(160));
                // Empty original fields leave whatever text the layout already holds.
                if (!CheckStrUtil.isNull(cardBean.originaTitle)) {
                    tv_title.setText(cardBean.originaTitle);
                }
                if (!CheckStrUtil.isNull(cardBean.origina)) {
                    tv_desc1.setText(cardBean.origina);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title: {
                // Before a card is set, or with no title audio, a tap does nothing.
                if (cardBean != null && !CheckStrUtil.isNull(cardBean.audioUrlTitle)) {
                    SoundUtil.playUrlMediaPlayer(cardBean.audioUrlTitle);
                }
                break;
            }
            case R.id.tv_desc1: {
                if (cardBean != null && !CheckStrUtil.isNull(cardBean.audioUrl)) {
                    SoundUtil.playUrlMediaPlayer(cardBean.audioUrl);
                }
                break;
            }
        }
    }


    public void menuOnclick(int menuId) {
        // Id 6 toggles the translation and id 7 toggles the answer highlight; any other id is
        // ignored.
        switch (menuId) {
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
        if (cardBean == null) {
            return;
        }
        // Answer "1" highlights the first image and "2" the second; any other value, including
        // null, changes nothing.
        if ("1".equals(cardBean.answer)) {
            switchAnswerDetail(iv_page1);
        } else if ("2".equals(cardBean.answer)) {
            switchAnswerDetail(iv_page2);
        }
    }

    /**
     * Fades the view's background colour between white and blue over 500 ms. The background must
     * be a GradientDrawable, and mutate() keeps the colour change from reaching other views that
     * share the same drawable state.
     */
    private void switchAnswerDetail(ImageView view) {
        if (isAnswer) {
            isAnswer = false;
            ValueAnimator anim = ObjectAnimator
                    .ofInt((GradientDrawable) view.getBackground().mutate(), "color", Color.parseColor("#0491f2"), Color.WHITE);
            anim.setDuration(500);
            // ArgbEvaluator blends each colour channel separately; without it the packed ints
            // would be interpolated as plain numbers and pass through unrelated colours.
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
        if (cardBean != null) {
            // Flips the flag even when a field is empty, which keeps the old text. For example,
            // with no translate text the description stays in the original while isTranslate
            // becomes true.
            if (isTranslate) {
                isTranslate = false;
                if (!CheckStrUtil.isNull(cardBean.originaTitle)) {
                    tv_title.setText(cardBean.originaTitle);
                }
                if (!CheckStrUtil.isNull(cardBean.origina)) {
                    tv_desc1.setText(cardBean.origina);
                }
            } else {
                isTranslate = true;
                if (!CheckStrUtil.isNull(cardBean.translateTitle)) {
                    tv_title.setText(cardBean.translateTitle);
                }
                if (!CheckStrUtil.isNull(cardBean.translate)) {
                    tv_desc1.setText(cardBean.translate);
                }
            }
            // The fade-in runs in both directions, but only when translated text exists for that
            // view.
            if (!CheckStrUtil.isNull(cardBean.translateTitle)) {
                textAnim(tv_title);
            }
            if (!CheckStrUtil.isNull(cardBean.translate)) {
                textAnim(tv_desc1);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    /**
     * Public entry for the card data; it may be called before or after init().
     */
    public void settData(CardListBean cardListBean) {
        this.cardListBean = cardListBean;
        initData();
    }

}
