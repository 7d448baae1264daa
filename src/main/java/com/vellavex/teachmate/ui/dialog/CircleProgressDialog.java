package com.vellavex.teachmate.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.vellavex.teachmate.R;

/**
 * Loading dialog: a spinning circle over the dimmed screen while a request or a download runs.
 * Back closes it; a tap outside does not.
 */
public class CircleProgressDialog extends Dialog {

    public CircleProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the window throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_circle_progress);
        // A transparent window background, so only the circle shows over the dimmed screen,
        // without the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }
}
