package com.vellavex.teachmate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * One box of the verification code input. A delete on an empty box is reported to the
 * DelEventListener: the DEL key (hardware, or sent as a key by the soft keyboard) and a soft
 * keyboard delete that arrives as text deletion, which would otherwise go unnoticed because an
 * empty box has nothing to delete.
 */
public class DetectDelEventEditText extends MyEditText {

    private DelEventListener delEventListener;

    public DetectDelEventEditText(Context context) {
        super(context);
    }

    public DetectDelEventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetectDelEventEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelListener(DelEventListener delEventListener) {
        this.delEventListener = delEventListener;
    }

    /**
     * Calls the listener for a delete on an empty box; true means the listener consumed it.
     */
    private boolean onDelOnEmpty() {
        if (delEventListener != null && getText().length() == 0) {
            return delEventListener.delEvent();
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the press is reported, so one key stroke calls the listener once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                && onDelOnEmpty()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection target = super.onCreateInputConnection(outAttrs);
        if (target == null) {
            return null;
        }
        return new InputConnectionWrapper(target, true) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Keyboards that delete by text instead of sending DEL: on an empty box this is
                // the only sign of the key press.
                if (beforeLength > 0 && getText().length() == 0 && delEventListener != null) {
                    onDelOnEmpty();
                    return true;
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }

    public interface DelEventListener {
        /**
         * A delete was pressed on an empty box.
         *
         * @return true if the event is consumed, false to let the box handle it as well
         */
        boolean delEvent();
    }
}
