package com.vellavex.teachmate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * One box of the verification code input. A soft keyboard delete on an empty box that arrives as
 * text deletion, not as a key, is reported to the DelEventListener: an empty box has nothing to
 * delete, so it would otherwise go unnoticed. The DEL key itself reaches the box's OnKeyListener
 * only, so one press steps back once.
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
        // Only an empty box reports; a box with text handles the delete as usual.
        if (delEventListener != null && getText().length() == 0) {
            return delEventListener.delEvent();
        }
        return false;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Without an input connection there is nothing to wrap.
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
                    // The listener's return value is not used here: the delete is always consumed,
                    // since an empty box has nothing to delete.
                    onDelOnEmpty();
                    return true;
                }
                // Everything else, including deletes in a box with text and deletes that remove
                // only text after the cursor, goes to the box as usual.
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
