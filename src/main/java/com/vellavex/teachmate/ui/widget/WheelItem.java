/*
 * Row view for a wheel list: a 45dp tall horizontal row that centers an optional icon and a
 * single-line label. init builds the row in code for all three constructors. setText(CharSequence)
 * and setImage fill the row, and setText(int) switches the label between two styles.
 */
package com.vellavex.teachmate.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.util.DisplayUtil;

public class WheelItem extends FrameLayout {

    private TextView mText;
    private ImageView mImage;

    public WheelItem(Context context) {
        super(context);
        init();
    }

    public WheelItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LinearLayout layout = new LinearLayout(getContext());
        // Row height is converted from 45dp to pixels, while the padding here and the icon margin
        // are raw pixels.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(getContext(),45));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(20,20,20,20);
        layout.setGravity(Gravity.CENTER);
        addView(layout, lp);

        mImage = new ImageView(getContext());
        // Tags 100 and 101 distinguish the icon and the label among the row's children.
        mImage.setTag(100);
        // The icon stays gone until setImage is called, so a text-only row centers the label
        // alone.
        mImage.setVisibility(View.GONE);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = 20;
        layout.addView(mImage, lp);

        mText = new TextView(getContext());
        mText.setTag(101);
        // Long labels are cut to one line with a trailing ellipsis. The starting color and bold
        // match the non-zero state of setText(int).
        mText.setEllipsize(TextUtils.TruncateAt.END);
        mText.setSingleLine();
        mText.setIncludeFontPadding(false);
        mText.setGravity(Gravity.CENTER);
        mText.setTextColor(getResources().getColor(R.color.color_33));
        mText.getPaint().setFakeBoldText(true);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layout.addView(mText, lp);
    }

    public void setText(CharSequence val) {
        mText.setText(val);
    }

    /**
     * Despite its name this sets no text. State 0 gives the unbolded color_99 style, and any other
     * value restores the bold color_33 style that init applies.
     */
    public void setText(int state) {
        if (state == 0) {
            mText.setTextColor(getResources().getColor(R.color.color_99));
            mText.getPaint().setFakeBoldText(false);
        } else {
            mText.setTextColor(getResources().getColor(R.color.color_33));
            mText.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * Shows the icon and sets its drawable; nothing in this class hides it again.
     */
    public void setImage(int val) {
        mImage.setVisibility(View.VISIBLE);
        mImage.setImageResource(val);
    }
}
