/*
 * Shows a card with two images, a title and two text lines, with per-line audio, a translation
 * toggle and an answer highlight. settData and init both call initData, which draws only once the
 * views exist and data is present, so the order of those two calls does not matter. cardBean,
 * re-read from cardListBean.detailsList on each render, is shared by the tap handler, switchTran
 * and showAnswer. Menu id 6 swaps texts between original and translated, and menu id 7 animates
 * the background of the image named by cardBean.answer between white and a highlight color and
 * back.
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

public class CardFragmentType2 extends BaseFragment implements View.OnClickListener {
    private String       curriculumId;
    private CardBean     cardBean;
    private CardListBean cardListBean;
    private SimpleDraweeView iv_page1,iv_page2;
    private TextView         tv_title, tv_desc1,tv_desc2;
    /**
     * Public so other classes can read or set the current state; one isAnswer flag covers both
     * images.
     */
    public boolean          isTranslate,isAnswer;
    private int              type = 1;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_card_type2;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        iv_page1 = (SimpleDraweeView) rootView.findViewById(R.id.iv_page1);
        iv_page2 = (SimpleDraweeView) rootView.findViewById(R.id.iv_page2);
        tv_desc1 = (TextView) rootView.findViewById(R.id.tv_desc1);
        tv_desc2 = (TextView) rootView.findViewById(R.id.tv_desc2);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_title.setOnClickListener(this);
        tv_desc1.setOnClickListener(this);
        tv_desc2.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Until init() has made the views, the data waits in cardListBean for it.
        if (getActivity() == null || tv_title == null) {return;}
        if (cardListBean == null) {return;}
        cardBean = cardListBean.detailsList;
        if (cardBean == null) {return;}
        // Both images use the same corner radius resource and are requested at 160 by 160 dp each.
        ImageLoader.loadFrescoImageAsCorner(iv_page1,
                cardBean.imgUrl1,
                DisplayUtil.dip2px(getResources().getInteger(R.integer.card_coner_radius)),
                DisplayUtil.dip2px(160),
                DisplayUtil.dip2px(160));
        ImageLoader.loadFrescoImageAsCorner(iv_page2,
                cardBean.imgUrl2,
                DisplayUtil.dip2px(getResources().getInteger(R.integer.card_coner_radius)),
                DisplayUtil.dip2px(160),
                DisplayUtil.dip2px(160));
        // Null or empty texts skip their setText, so the layout default or an earlier card's text
        // stays visible.
        if (!CheckStrUtil.isNull(cardBean.originaTitle)) {
            tv_title.setText(cardBean.originaTitle);
        }
        if (!CheckStrUtil.isNull(cardBean.origina1)) {
            tv_desc1.setText(cardBean.origina1);
        }
        if (!CheckStrUtil.isNull(cardBean.origina2)) {
            tv_desc2.setText(cardBean.origina2);
        }
    }

    @Override
    protected void init() {
        initView();
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title:
                // Nothing plays until a render has set cardBean and the tapped line has a
                // non-empty audio URL.
                if (cardBean != null && !CheckStrUtil.isNull(cardBean.audioUrlTitle)) {
                    SoundUtil.playUrlMediaPlayer(cardBean.audioUrlTitle);
                }
                break;
            case R.id.tv_desc1:
                if (cardBean != null && !CheckStrUtil.isNull(cardBean.audioUrl1)) {
                    SoundUtil.playUrlMediaPlayer(cardBean.audioUrl1);
                }
                break;
            case R.id.tv_desc2:
                if (cardBean != null && !CheckStrUtil.isNull(cardBean.audioUrl2)) {
                    SoundUtil.playUrlMediaPlayer(cardBean.audioUrl2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 菜单onclick事件
     */
    public void menuOnclick(int menuId) {
        // Menu ids come from the caller; only 6 and 7 are handled here.
        switch (menuId) {
            case 6:// 翻译
                switchTran();
                break;
            case 7://答案
                showAnswer();
                break;
            default:
                break;
        }
    }

    /**
     * An answer of "1" highlights the first image and "2" the second; any other value, or null,
     * does nothing and leaves isAnswer unchanged.
     */
    private void showAnswer() {
        if (cardBean == null) {return;}
        if ("1".equals(cardBean.answer)) {
            switchAnswerDetail(iv_page1);
        } else if ("2".equals(cardBean.answer)) {
            switchAnswerDetail(iv_page2);
        }
    }

    /**
     * The image background must be a GradientDrawable or the cast throws; mutate() makes the color
     * change apply to this image alone, not to other views sharing the same drawable resource.
     */
    private void switchAnswerDetail(ImageView iv_answer) {
        // A true isAnswer means the highlight is showing, so this press animates back to white and
        // clears the flag.
        if (isAnswer) {
            isAnswer = false;
            ValueAnimator coloranimator = ObjectAnimator.ofInt((GradientDrawable) iv_answer.getBackground().mutate(), "color",
                    Color.parseColor("#0491f2"), Color.WHITE);
            coloranimator.setDuration(500);
            // ArgbEvaluator blends each color channel separately over the 500 ms; plain int
            // interpolation would pass through unrelated colors.
            coloranimator.setEvaluator(new ArgbEvaluator());
            coloranimator.start();
        } else {
            isAnswer = true;
            ValueAnimator coloranimator = ObjectAnimator.ofInt((GradientDrawable) iv_answer.getBackground().mutate(), "color",
                    Color.WHITE, Color.parseColor("#0491f2"));
            coloranimator.setDuration(500);
            coloranimator.setEvaluator(new ArgbEvaluator());
            coloranimator.start();
        }
    }

    private void switchTran() {
        if (cardBean == null) {return;}
        // isTranslate flips even when some translations are missing; lines without one keep their
        // current text.
        if (isTranslate) {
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
        } else {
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
        }
        // Fades in only the lines that have a translation, whichever way the toggle went, so a
        // line lacking one never animates.
        if (!CheckStrUtil.isNull(cardBean.translateTitle)) {
            textAnim(tv_title);
        }
        if (!CheckStrUtil.isNull(cardBean.translate1)) {
            textAnim(tv_desc1);
        }
        if (!CheckStrUtil.isNull(cardBean.translate2)) {
            textAnim(tv_desc2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Stores the data and renders at once when the views exist; called before init, it only stores
     * the data and init draws the card later.
     */
    public void settData(CardListBean cardListBean) {
        this.cardListBean = cardListBean;
        initData();
    }
}
