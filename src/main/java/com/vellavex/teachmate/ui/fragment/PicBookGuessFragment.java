/*
 * Shows one guessing card of a picture book: a word image, a question and two candidate images,
 * all taken from the bean passed to setPicBookBean. Tapping either candidate opens the answer
 * overlay with a scale animation, and tapping the overlay hides it. The arrow images report 0 or 1
 * to a LeftRightClickListener, and the back image finishes the activity. The bean may be set
 * before or after the views exist, because initData runs both from init() and from setPicBookBean
 * and draws only when the views and the bean are both present.
 */
package com.vellavex.teachmate.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.BaseFragment;
import com.vellavex.teachmate.bean.PicBookDetailListBean;
import com.vellavex.teachmate.ui.inteface.LeftRightClickListener;
import com.vellavex.teachmate.ui.widget.MenuUtil;
import com.vellavex.teachmate.util.ImageLoader;

public class PicBookGuessFragment extends BaseFragment implements View.OnClickListener{
    private ImageView iv_back;
    private SimpleDraweeView iv_guess1;
    private SimpleDraweeView iv_guess2;
    private PicBookDetailListBean.PicBookBean picBookBean;
    private ImageView iv_close;
    private SimpleDraweeView iv_word_img;
    private TextView tv_word;
    private ImageView iv_answer;
    private RelativeLayout rl_answer;
    /**
     * Set by the owner; while it is null, taps on the arrows are ignored.
     */
    private LeftRightClickListener leftRightClickListener;
    private ImageView iv_left;
    private ImageView iv_right;
    private LinearLayout ll_rt_menu;
    private LinearLayout ll_rb_menu;

    private void initView(){
        iv_back= (ImageView) rootView.findViewById(R.id.iv_back);
        iv_guess1= (SimpleDraweeView) rootView.findViewById(R.id.iv_guess1);
        iv_guess2= (SimpleDraweeView) rootView.findViewById(R.id.iv_guess2);

        iv_close= (ImageView) rootView.findViewById(R.id.iv_close);
        iv_answer= (ImageView) rootView.findViewById(R.id.iv_answer);
        rl_answer= (RelativeLayout) rootView.findViewById(R.id.rl_answer);

        // Tapping the overlay hides it again.
        rl_answer.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_guess1.setOnClickListener(this);
        iv_guess2.setOnClickListener(this);

        ll_rt_menu= (LinearLayout) rootView.findViewById(R.id.ll_rt_menu);
        ll_rb_menu= (LinearLayout) rootView.findViewById(R.id.ll_rb_menu);

        iv_left= (ImageView) rootView.findViewById(R.id.iv_left);
        iv_right= (ImageView) rootView.findViewById(R.id.iv_right);

        iv_word_img= (SimpleDraweeView) rootView.findViewById(R.id.iv_word_img);
        tv_word= (TextView) rootView.findViewById(R.id.tv_word);

        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);

        // Each container gets its menu from MenuUtil with the array given here, built once per
        // init() call.
        MenuUtil.addMenu(getActivity(),ll_rt_menu,new int[]{1,2,3});
        MenuUtil.addMenu(getActivity(),ll_rb_menu,new int[]{7,6});

    }

    private void initData(){
        if(getActivity()==null){
            return;
        }
        // With no bean set, the image and question views keep their layout defaults; a bean set
        // before initView is shown when init() runs this again.
        if(picBookBean!=null && iv_word_img!=null) {

            // All three images use the card corner radius from resources, and the bean's fields
            // are passed as they are.
            ImageLoader.loadFrescoImageAsCorner(iv_word_img,picBookBean.cover_img,getResources().getInteger(R.integer.card_coner_radius));
            ImageLoader.loadFrescoImageAsCorner(iv_guess1,picBookBean.imgUrl1,getResources().getInteger(R.integer.card_coner_radius));
            ImageLoader.loadFrescoImageAsCorner(iv_guess2,picBookBean.imgUrl2,getResources().getInteger(R.integer.card_coner_radius));
            tv_word.setText(picBookBean.question);
        }
    }

    private void startAnim() {
        rl_answer.setVisibility(View.VISIBLE);
        // The answer image is placed over iv_guess2's current bounds, whichever candidate was
        // tapped.
        iv_answer.layout(iv_guess2.getLeft(),iv_guess2.getTop(),iv_guess2.getRight(),iv_guess2.getBottom());

        // Both scales go from 0.5 up to 2.0 and settle at 1.5, so the answer overshoots and ends
        // half again as large; the one-pixel translationX runs alongside them.
        ObjectAnimator scaleXAnimator=ObjectAnimator.ofFloat(iv_answer, "scaleX", 0.5f, 2.0f,1.5f);
        ObjectAnimator scaleYAnimator=ObjectAnimator.ofFloat(iv_answer, "scaleY", 0.5f, 2.0f,1.5f);
        ObjectAnimator translationAnimatorX=ObjectAnimator.ofFloat(iv_answer, "translationX", 1.0F,0.0F);

        AnimatorSet animSet=new AnimatorSet();
        // play().with() starts all three together, and setDuration on the set overrides each
        // animator's own duration, giving 1500 ms.
        animSet.play(scaleXAnimator).with(translationAnimatorX).with(scaleYAnimator);
        animSet.setDuration(1500);
        animSet.start();


    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_card_picb_guess;
    }

    @Override
    protected void init() {
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive after the fragment is detached are dropped, since the back branch
        // needs the activity.
        if(getActivity()==null){
            return;
        }
        switch (v.getId()){
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.iv_guess1:
            case R.id.iv_guess2:
                // Either candidate shows the same answer overlay.
                startAnim();
                break;

            case R.id.iv_left:
                if(leftRightClickListener!=null){
                    // Reports 0 for the left arrow and 1 for the right one; the listener decides
                    // what each value means.
                    leftRightClickListener.onLeftRigthClick(0);
                }
                break;
            case R.id.iv_right:
                if(leftRightClickListener!=null){
                    leftRightClickListener.onLeftRigthClick(1);
                }
                break;
            case R.id.rl_answer:
                rl_answer.setVisibility(View.GONE);
                break;
        }
    }

    public void setLeftRightClickListener(LeftRightClickListener leftRightClickListener) {
        this.leftRightClickListener = leftRightClickListener;
    }

    public void setPicBookBean(PicBookDetailListBean.PicBookBean picBookBean) {
        // When called after init(), this redraws at once; when called earlier, initData returns
        // without drawing and the stored bean is shown later.
        this.picBookBean = picBookBean;
        initData();
    }
}
