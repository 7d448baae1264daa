/*
 * Shows a card with one image, a title and up to two text lines, each of which plays its own audio
 * when tapped. Data can arrive through settData before or after init: initData draws only once the
 * views exist and a CardListBean is present, so whichever of the two calls comes last renders the
 * card. cardBean, taken from cardListBean.detailsList during that render, is the state that the
 * click handler and the translation toggle share. Menu id 6 switches every line between its
 * original and translated text.
 */
package com.vellavex.teachmate.ui.fragment;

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

public class CardFragmentType1 extends BaseFragment implements View.OnClickListener {
    private String       curriculumId;
    private CardListBean cardListBean;
    private CardBean     cardBean;
    private SimpleDraweeView iv_page;
    private ImageView        iv_left, iv_right;
    private TextView         tv_title, tv_desc1, tv_desc2;
    private String           audioUrl;
    /**
     * false means the original texts are shown; switchTran flips it on each menu id 6 press.
     */
    private boolean          isTranslate;
    /**
     * Defaults to 1 and setType overwrites it.
     */
    private int              type = 1;
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_card_type1;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        iv_page = (SimpleDraweeView) rootView.findViewById(R.id.iv_page);
        iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
        iv_right = (ImageView) rootView.findViewById(R.id.iv_right);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_desc1 = (TextView) rootView.findViewById(R.id.tv_desc1);
        tv_desc2 = (TextView) rootView.findViewById(R.id.tv_desc2);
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
        // cardBean is re-read on every render, so a later settData replaces what taps and the
        // translation toggle act on.
        cardBean = cardListBean.detailsList;
        if (cardBean == null) {return;}
        ImageLoader.loadFrescoImageAsCorner(iv_page,
                cardBean.imgUrl,
                DisplayUtil.dip2px(getResources().getInteger(R.integer.card_coner_radius)),
                DisplayUtil.dip2px(200),
                DisplayUtil.dip2px(200));
        // Empty or null fields skip their setText, so the view keeps the layout's default text or
        // the text of an earlier card.
        if (!CheckStrUtil.isNull(cardBean.originaTitle)) {
            tv_title.setText(cardBean.originaTitle);
        }
        if (!CheckStrUtil.isNull(cardBean.origina1)) {
            tv_desc1.setText(cardBean.origina1);
            // A first line longer than 16 characters, for example 17, drops to 20 (scaled pixels
            // by default) so it fits; shorter lines keep the layout size.
            if (cardBean.origina1.length() > 16) {tv_desc1.setTextSize(20);}
        }
        if (!CheckStrUtil.isNull(cardBean.origina2)) {
            tv_desc2.setText(cardBean.origina2);
            // The second line is made visible only when it has text; otherwise it keeps the
            // visibility set by the layout.
            tv_desc2.setVisibility(View.VISIBLE);
        }
        audioUrl = cardBean.audioUrl1;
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
                // cardBean stays null until a render succeeds, so taps before that play nothing;
                // each line also needs its own non-empty audio URL.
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
        switch (menuId) {
            case 6:// 翻译
                switchTran();
                break;
            default:
                break;
        }
    }

    /**
     * isTranslate flips even when some translations are missing; those lines keep their current
     * text.
     */
    private void switchTran() {
        if (cardBean == null) {return;}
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
        // Animation depends only on whether a translation exists, in both directions; for example,
        // a title without translateTitle is not animated even when switching back to the original.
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
     * Stores the data and tries to render at once; before init the view check in initData makes
     * this a no-op, and init draws it later.
     */
    public void settData(CardListBean cardListBean) {
        this.cardListBean = cardListBean;
        initData();
    }
}
