/*
 * EditText that pins the cursor to the end of its text and ignores a touch-down that comes within
 * half a second of the previous one.
 */
package com.vellavex.teachmate.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 *      类    描    述：重写了 onSelectionChanged()，让光标始终在文末
 */

public class MyEditText extends AppCompatEditText {
    private long lastTime = 0;


    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Any selection change ends at the text end; e.g. a tap inside "hello" leaves the cursor
        // at index 5.
        setSelection(getText().length());
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                long time = System.currentTimeMillis();
                // With downs at 0, 300 and 700 ms, the second and third are swallowed, since
                // lastTime moves on every down.
                if (time - lastTime < 500) {
                    lastTime = time;
                    return true;
                }
                lastTime = time;
              break;

        }
        return super.onTouchEvent(event);
    }
}
