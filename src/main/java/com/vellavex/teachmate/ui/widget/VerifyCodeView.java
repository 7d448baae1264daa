/*
 * Six-box entry widget for a verification code, built from an inflated layout that holds six
 * single-character boxes, six divider images and one extra EditText. A text watcher on each box
 * moves focus forward once the box holds a character and highlights the next divider. On the last
 * box it notifies the InputCompleteListener instead. Deletions arrive through both onKey and
 * delEvent, which share curIndex to step focus back and clear the previous box. getInputContent
 * reads the boxes left to right to build the entered code.
 */
package com.vellavex.teachmate.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.util.SoftManager;

public class VerifyCodeView extends RelativeLayout implements View.OnKeyListener, DetectDelEventEditText.DelEventListener {
    /**
     * Index of the box expected to take input. Only the text watcher advances it and only the two
     * delete handlers lower it, so it stays between 0 and MAX-1.
     */
    private int curIndex = 0;//用来计数判断
    public EditText editText;
    private InputCompleteListener inputCompleteListener;

    private int[] codes = new int[]{1,1,1,1,1,1};
    private static int MAX = 6;
    private DetectDelEventEditText[] textViews;
    private ImageView[] dividers;
    private StringBuilder inputContent;
    private int underLineColor;

    public void setUnderLineColor(int underLineColor) {
        this.underLineColor = underLineColor;
    }

    public VerifyCodeView(Context context) {
        this(context,null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches view_verify_code to this layout so the lookups below can find its boxes and
        // dividers. Every id must exist there, or later calls on the array entries throw a
        // NullPointerException.
        inflate(context,R.layout.view_verify_code,this);

        textViews = new DetectDelEventEditText[MAX];
        textViews[0] = (DetectDelEventEditText) findViewById(R.id.tv_0);
        textViews[1] = (DetectDelEventEditText) findViewById(R.id.tv_1);
        textViews[2] = (DetectDelEventEditText) findViewById(R.id.tv_2);
        textViews[3] = (DetectDelEventEditText) findViewById(R.id.tv_3);
        textViews[4] = (DetectDelEventEditText) findViewById(R.id.tv_4);
        textViews[5] = (DetectDelEventEditText) findViewById(R.id.tv_5);

        dividers = new ImageView[MAX];
        dividers[0] = (ImageView) findViewById(R.id.iv_code_divider0);
        dividers[1] = (ImageView) findViewById(R.id.iv_code_divider1);
        dividers[2] = (ImageView) findViewById(R.id.iv_code_divider2);
        dividers[3] = (ImageView) findViewById(R.id.iv_code_divider3);
        dividers[4] = (ImageView) findViewById(R.id.iv_code_divider4);
        dividers[5] = (ImageView) findViewById(R.id.iv_code_divider5);

        editText = (EditText)findViewById(R.id.edit_text_view);
        editText.setCursorVisible(false);


        //默认第0个输入框获取焦点,初始化分隔线版背景颜色
        dividers[0].setBackgroundColor(getResources().getColor(R.color.color_login_underline));
        for (int i = 0; i < MAX; i++) {
            setEditTextListener(textViews[i],i);
        }//设置监听

        // The context must be an Activity, because it is cast here to open the soft keyboard on
        // the first box.
        SoftManager.showSoftInputFromWindow((Activity) context,textViews[0]);
    }

    /**
     * Key and delete events from every box go to this view's shared handlers, while the watcher
     * keeps index so it knows which box changed.
     */
    private void setEditTextListener(DetectDelEventEditText edittext, final int index) {
        edittext.setOnKeyListener(this);
        edittext.setDelListener(this);
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // A single character in any box but the last moves focus on. For example, typing 4
                // into box 2 focuses box 3, sets curIndex to 3 and highlights divider 3.
                if (editable.toString().length() == 1 && index < MAX-1) {
                    textViews[index+1].setFocusable(true);
                    textViews[index+1].setFocusableInTouchMode(true);
                    textViews[index+1].requestFocus();

                    curIndex = index+1;//只有获取焦点的时候,位置才向后移动
                    if (index + 1 < MAX) {
                        dividers[index + 1].setBackgroundColor( getResources().getColor(R.color.color_login_underline));
                    }
                }
                // Filling the last box keeps focus there, hides its cursor and reports completion
                // if a listener is set.
                if (editable.toString().length() == 1 && index == MAX-1) {
                    dividers[index].setBackgroundColor( getResources().getColor(R.color.color_login_underline));
                    textViews[index].setCursorVisible(false);
                    if (inputCompleteListener != null) {
                        inputCompleteListener.inputComplete();
                    }
                }
                // A box that becomes empty shows its cursor again, including when the delete
                // handlers call setText("") on it.
                if (editable.toString().length() == 0) {
                    textViews[index].setCursorVisible(true);
                }
            }
        });
    }

    /**
     * Concatenates box texts from the left and stops at the first empty box, so boxes 1, 2, empty,
     * 4 give "12".
     */
    public String getInputContent() {
        inputContent = new StringBuilder();
        for (int index = 0; index < MAX; index++) {
            String content = textViews[index].getText().toString();
            if (content.length() == 0) {
                return inputContent.toString();
            }else {
                inputContent.append(content);
            }
        }
        return inputContent.toString();
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;

    }

    /**
     * 监听删除
     */
    @Override
    public boolean delEvent() {

        // Reached for a soft keyboard delete that comes as text deletion; the DEL key goes to
        // onKey only, so each press steps back once, and only from an empty box.
        if (textViews[curIndex].getText().length() == 0 && curIndex > 0) {
            // Steps back only from an empty current box. Its divider returns to the plain color,
            // the previous box gets focus and is cleared, and curIndex moves to that box.
            // Returning false leaves the event unconsumed.
            dividers[curIndex].setBackgroundColor(getResources().getColor(R.color.color_divider));
            //光标前移
            textViews[curIndex - 1].setFocusable(true);
            textViews[curIndex - 1].setFocusableInTouchMode(true);
            textViews[curIndex - 1].requestFocus();
            textViews[curIndex - 1].setText("");
            curIndex--;
        }
        return false;
    }

    /**
     * 监听删除
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Checks the box at curIndex rather than v. Reacting only to ACTION_DOWN keeps one press
        // from stepping back twice when the key is released.
        EditText editText = textViews[curIndex];
        if (keyCode == KeyEvent.KEYCODE_DEL && editText.getText().length() == 0
                && curIndex > 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            //恢复当前输入框分隔线颜色
            dividers[curIndex].setBackgroundColor(getResources().getColor(R.color.color_divider));
            //光标前移
            textViews[curIndex - 1].setFocusable(true);
            textViews[curIndex - 1].setFocusableInTouchMode(true);
            textViews[curIndex - 1].requestFocus();
            textViews[curIndex - 1].setText("");
            curIndex--;
        }
        return false;
    }

    /**
     * inputComplete is invoked when the last box receives its character.
     */
    public interface InputCompleteListener {

        void inputComplete();

        void invalidContent();

    }
}
