/*
 * Dialog offering three level choices. Tapping any of the three frames dismisses the dialog and
 * reports "A", "B" or "C" to the KeyClickListener set through setKeyClickListener. initLayout
 * optionally centres the window at full screen width.
 */
package com.vellavex.teachmate.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.ui.inteface.KeyClickListener;
import com.vellavex.teachmate.util.DisplayUtil;

public class PicBookLevelDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private KeyClickListener keyClickListener;
    private FrameLayout fl_a,fl_b,fl_c;

    public PicBookLevelDialog(@NonNull Context context) {
        this(context, R.style.TransluentDialog);
    }

    public PicBookLevelDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext=context;

        setContentView(R.layout.dialog_picbook_level);
        initView();

    }

    private void initView() {
        setCanceledOnTouchOutside(true);

        fl_a=findViewById(R.id.fl_a);
        fl_b=findViewById(R.id.fl_b);
        fl_c=findViewById(R.id.fl_c);

        fl_a.setOnClickListener(this);
        fl_b.setOnClickListener(this);
        fl_c.setOnClickListener(this);
    }

    /**
     * The width comes from DisplayUtil's screen width and the height wraps the content. Unlike the
     * bottom sheets, this needs no Activity cast.
     */
    public void initLayout() {
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.gravity = Gravity.CENTER;
        params.width = DisplayUtil.getScreenWidth(mContext);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }


    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener is checked, so a tap always closes it. With
        // no listener set, the chosen letter is simply dropped.
        dismiss();
        if (keyClickListener==null){
            return;
        }
        // Each frame id maps to one fixed letter. Clicks from any other view report nothing.
        switch (v.getId()){
            case R.id.fl_a:
                keyClickListener.keyClickedIndex("A");
                break;
            case R.id.fl_b:
                keyClickListener.keyClickedIndex("B");
                break;
            case R.id.fl_c:
                keyClickListener.keyClickedIndex("C");
                break;
        }
    }

    public void setKeyClickListener(KeyClickListener keyClickListener){
        this.keyClickListener=keyClickListener;
    }
}
