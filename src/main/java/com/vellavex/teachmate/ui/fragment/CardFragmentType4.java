/*
 * Shows a card with four pictures, a title and four text lines, one line per picture. Data comes
 * through settData, or is already held when init runs, and both paths go through initData.
 * initData copies detailsList into cardBean and fills the views only once the layout exists and
 * the fragment has an activity. Tapping the title or a text line plays that part's audio.
 * menuOnclick drives two toggles kept in public flags: item 6 swaps original and translated text,
 * and item 7 tints the answer picture's background on or off. The onResume, onPause and onDestroy
 * overrides only call through to BaseFragment.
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

public class CardFragmentType4 extends BaseFragment implements View.OnClickListener {


    private SimpleDraweeView iv_page1;
    private SimpleDraweeView iv_page2;
    private SimpleDraweeView iv_page3;
    private SimpleDraweeView iv_page4;
    private TextView tv_title;
    private TextView tv_desc1;
    private TextView tv_desc2;
    private TextView tv_desc3;
    private TextView tv_desc4;
    /**
     * Last bean passed to settData, kept so that init can fill the views when the data came first.
     */
    private CardListBean cardListBean;
    private String curriculumId;
    /**
     * Filled only by initData from detailsList. The audio, answer and translation handlers all
     * return or do nothing while it is null.
     */
    private CardBean cardBean;
    /**
     * True while the four text views and the title show translated strings.
     */
    public boolean isTranslate;
    /**
     * True while the answer picture is tinted blue. It is shared, not kept per picture, so every
     * press of item 7 flips the same picture back and forth.
     */
    public boolean isAnswer;

    /**
     * Must run after the layout is inflated into rootView. The four pictures get no listeners, so
     * only the text views respond to taps.
     */
    private void initView() {
        iv_page1 = (SimpleDraweeView) rootView.findViewById(R.id.iv_page1);
        iv_page2 = (SimpleDraweeView) rootView.findViewById(R.id.iv_page2);
        iv_page3 = (SimpleDraweeView) rootView.findViewById(R.id.iv_page3);
        iv_page4 = (SimpleDraweeView) rootView.findViewById(R.id.iv_page4);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_desc1 = (TextView) rootView.findViewById(R.id.tv_desc1);
        tv_desc2 = (TextView) rootView.findViewById(R.id.tv_desc2);
        tv_desc3 = (TextView) rootView.findViewById(R.id.tv_desc3);
        tv_desc4 = (TextView) rootView.findViewById(R.id.tv_desc4);
        tv_title.setOnClickListener(this);
        tv_desc1.setOnClickListener(this);
        tv_desc2.setOnClickListener(this);
        tv_desc3.setOnClickListener(this);
        tv_desc4.setOnClickListener(this);
    }

    private void initData() {
        // Skips the fill when the fragment is not attached, since getResources() below needs an
        // activity, or before init() has made the views, which fills the card then.
        if (getActivity() == null || tv_title == null) {
            return;
        }
        // No bean or no details leaves the views as they were.
        if (cardListBean != null) {
            cardBean = cardListBean.detailsList;
            if (cardBean != null) {
                // Four pictures fit the card, so each gets 120 dp for both trailing arguments,
                // with the corner radius taken from the card_coner_radius resource in dp.
                ImageLoader.loadFrescoImageAsCorner(iv_page1, cardBean.imgUrl1, DisplayUtil.dip2px(getResources().getInteger(R.integer.card_coner_radius)), DisplayUtil.dip2px(120), DisplayUtil.dip2px(120));
                ImageLoader.loadFrescoImageAsCorner(iv_page2, cardBean.imgUrl2, DisplayUtil.dip2px(getResources().getInteger(R.integer.card_coner_radius)), DisplayUtil.dip2px(120), DisplayUtil.dip2px(120));
                ImageLoader.loadFrescoImageAsCorner(iv_page3, cardBean.imgUrl3, DisplayUtil.dip2px(getResources().getInteger(R.integer.card_coner_radius)), DisplayUtil.dip2px(120), DisplayUtil.dip2px(120));
                ImageLoader.loadFrescoImageAsCorner(iv_page4, cardBean.imgUrl4, DisplayUtil.dip2px(getResources().getInteger(R.integer.card_coner_radius)), DisplayUtil.dip2px(120), DisplayUtil.dip2px(120));
                // Only strings that pass the CheckStrUtil.isNull check replace the layout's text.
                // A card with an empty origina4, for example, shows whatever tv_desc4 held before.
                if (!CheckStrUtil.isNull(cardBean.origina1)) {
                    tv_desc1.setText(cardBean.origina1);
                }
                if (!CheckStrUtil.isNull(cardBean.origina2)) {
                    tv_desc2.setText(cardBean.origina2);
                }
                if (!CheckStrUtil.isNull(cardBean.origina3)) {
                    tv_desc3.setText(cardBean.origina3);
                }
                if (!CheckStrUtil.isNull(cardBean.origina4)) {
                    tv_desc4.setText(cardBean.origina4);
                }
                if (!CheckStrUtil.isNull(cardBean.originaTitle)) {
                    tv_title.setText(cardBean.originaTitle);
                }

            }
        }
    }

    /**
     * Layout that initView searches through rootView.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_card_type4;
    }

    /**
     * The order matters: initData returns early until initView has set tv_title.
     */
    @Override
    protected void init() {
        initView();
        initData();
    }


    /**
     * Item 6 toggles translation and item 7 toggles the answer tint; every other id falls through
     * unhandled.
     */
    public void menuOnclick(int itemId) {
        switch (itemId) {
            case 6:
                switchTran();
                break;
            case 7:
                showAnswer();
                break;
        }
    }


    /**
     * The answer string picks the picture by number, so "4" toggles iv_page4. Null or any value
     * other than "1" to "4" does nothing, since the literal is the receiver of equals.
     */
    private void showAnswer() {
        if (cardBean == null) {
            return;
        }
        if ("1".equals(cardBean.answer)) {
            switchAnswerDetail(iv_page1);
        } else if ("2".equals(cardBean.answer)) {
            switchAnswerDetail(iv_page2);
        } else if ("3".equals(cardBean.answer)) {
            switchAnswerDetail(iv_page3);
        } else if ("4".equals(cardBean.answer)) {
            switchAnswerDetail(iv_page4);
        }
    }


    //答案统一展示逻辑
    private void switchAnswerDetail(ImageView iv_page) {
        // mutate() keeps the color change on this view's drawable instead of shared drawable
        // state. The cast throws if the background is not a GradientDrawable.
        GradientDrawable pageDrawable = (GradientDrawable) iv_page.getBackground().mutate();
        if (isAnswer) { //是答案  回退
            isAnswer = false;
            // Fades from the blue to white in 500 ms. ArgbEvaluator interpolates alpha, red, green
            // and blue separately, so the midpoint is a true blend rather than an arbitrary packed
            // int.
            ValueAnimator animator = ObjectAnimator.ofInt(pageDrawable, "color", Color.parseColor("#0491f2"), Color.WHITE);
            animator.setDuration(500);
            animator.setEvaluator(new ArgbEvaluator());
            animator.start();
        } else {  //不是答案   变成答案
            isAnswer = true;
            ValueAnimator animator = ObjectAnimator.ofInt(pageDrawable, "color", Color.WHITE, Color.parseColor("#0491f2"));
            animator.setDuration(500);
            animator.setEvaluator(new ArgbEvaluator());
            animator.start();
        }
    }


    //翻译局部统一展示逻辑
    private void switchTran() {
        // The flag flips first, then each view gets either its original or its translated string.
        // A view whose string on that side is empty keeps its current text.
        if (cardBean == null) {
            return;
        }
        if (isTranslate) { //当前是翻译状态   要变为原文  回退
            isTranslate = false;
            if (!CheckStrUtil.isNull(cardBean.originaTitle)) {
                tv_title.setText(cardBean.originaTitle);
            }
            if (!CheckStrUtil.isNull(cardBean.origina1)) {
                tv_desc1.setText(cardBean.origina1);
            }
            if (!CheckStrUtil.isNull(cardBean.origina2)) {
                tv_desc2.setText(cardBean.origina2);
            }
            if (!CheckStrUtil.isNull(cardBean.origina3)) {
                tv_desc3.setText(cardBean.origina3);
            }
            if (!CheckStrUtil.isNull(cardBean.origina4)) {
                tv_desc4.setText(cardBean.origina4);
            }
        } else //当前是原文状态   要变为翻译
        {
            isTranslate = true;
            if (!CheckStrUtil.isNull(cardBean.translateTitle)) {
                tv_title.setText(cardBean.translateTitle);
            }
            if (!CheckStrUtil.isNull(cardBean.translate1)) {
                tv_desc1.setText(cardBean.translate1);
            }
            if (!CheckStrUtil.isNull(cardBean.translate2)) {
                tv_desc2.setText(cardBean.translate2);
            }
            if (!CheckStrUtil.isNull(cardBean.translate3)) {
                tv_desc3.setText(cardBean.translate3);
            }
            if (!CheckStrUtil.isNull(cardBean.translate4)) {
                tv_desc4.setText(cardBean.translate4);
            }
        }

        // textAnim runs for every view that has a translation, whichever way the toggle went, and
        // is skipped for views without one.
        if (!CheckStrUtil.isNull(cardBean.translateTitle)) {
            textAnim(tv_title);
        }
        if (!CheckStrUtil.isNull(cardBean.translate1)) {
            textAnim(tv_desc1);
        }
        if (!CheckStrUtil.isNull(cardBean.translate2)) {
            textAnim(tv_desc2);
        }
        if (!CheckStrUtil.isNull(cardBean.translate3)) {
            textAnim(tv_desc3);
        }
        if (!CheckStrUtil.isNull(cardBean.translate4)) {
            textAnim(tv_desc4);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setCurriculumId(String currId) {
        this.curriculumId = currId;
    }


    /**
     * Stores the bean and tries an immediate fill. Before init the fill returns early, and init
     * later reads the stored bean.
     */
    public void settData(CardListBean cardListBean) {
        this.cardListBean = cardListBean;
        initData();
    }


    /**
     * Each text view maps to its own audio field, title to audioUrlTitle and tv_desc4 to
     * audioUrl4. Nothing plays while cardBean is null or the field is empty.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title:
                if (cardBean != null) {
                    if (!CheckStrUtil.isNull(cardBean.audioUrlTitle)) { //只要数据不为空就播放
                        SoundUtil.playUrlMediaPlayer(cardBean.audioUrlTitle);
                    }
                }
                break;
            case R.id.tv_desc1:
                if (cardBean != null) {
                    if (!CheckStrUtil.isNull(cardBean.audioUrl1)) { //只要数据不为空就播放
                        SoundUtil.playUrlMediaPlayer(cardBean.audioUrl1);
                    }
                }
                break;
            case R.id.tv_desc2:
                if (cardBean != null) {
                    if (!CheckStrUtil.isNull(cardBean.audioUrl2)) { //只要数据不为空就播放
                        SoundUtil.playUrlMediaPlayer(cardBean.audioUrl2);
                    }
                }
                break;
            case R.id.tv_desc3:
                if (cardBean != null) {
                    if (!CheckStrUtil.isNull(cardBean.audioUrl3)) { //只要数据不为空就播放
                        SoundUtil.playUrlMediaPlayer(cardBean.audioUrl3);
                    }
                }
                break;
            case R.id.tv_desc4:
                if (cardBean != null) {
                    if (!CheckStrUtil.isNull(cardBean.audioUrl4)) { //只要数据不为空就播放
                        SoundUtil.playUrlMediaPlayer(cardBean.audioUrl4);
                    }
                }
                break;
        }
    }


}
