package com.vellavex.teachmate.ui.activity;

import android.os.Build;
import android.view.View;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.BaseLanActivity;
import com.vellavex.teachmate.util.ImageLoader;

/**
 * The answer picture of a guess-the-word card at full size. It receives the image URL as extra
 * "url" and, on Lollipop and later, grows out of the card's image (shared element
 * str_card_answer). A tap closes it.
 */
public class CardAnswerActivity extends BaseLanActivity implements View.OnClickListener {
    private SimpleDraweeView iv_answer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_card_answer;
    }

    @Override
    public int getStatusColor() {
        return 0;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void init() {
        // Shared-element transitions exist from Lollipop (API 21) on; older versions open and
        // close the picture without this animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Fresco images need DraweeTransition to scale smoothly between the card's crop and
            // the full picture.
            getWindow().setSharedElementEnterTransition(DraweeTransition.createTransitionSet(
                    ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.FIT_CENTER));
            // The reverse of the enter transition, so on return the picture shrinks back into the
            // card's centre crop.
            getWindow().setSharedElementReturnTransition(DraweeTransition.createTransitionSet(
                    ScalingUtils.ScaleType.FIT_CENTER, ScalingUtils.ScaleType.CENTER_CROP));
        }
        iv_answer = (SimpleDraweeView) findViewById(R.id.iv_answer);
        // The whole root layout takes the tap, not just the picture.
        findViewById(R.id.rl_answer).setOnClickListener(this);
        ImageLoader.loadFrescoImage(iv_answer, getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Plays the return transition first and finishes afterwards, so the picture goes back
            // into the card; before Lollipop it simply closes.
            finishAfterTransition();
        } else {
            finish();
        }
    }
}
