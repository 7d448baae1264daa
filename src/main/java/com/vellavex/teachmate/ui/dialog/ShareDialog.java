/*
 * Bottom share sheet. The url, title and image url given to the constructor go straight into a
 * ShareAdapter, shown in a four-column grid, and the cancel button dismisses the dialog.
 * initLayout stretches the window across the display and pins it to the bottom.
 */
package com.vellavex.teachmate.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.ui.adapter.ShareAdapter;
import com.vellavex.teachmate.ui.widget.GridSpacingItemDecoration;
import com.vellavex.teachmate.util.DisplayUtil;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private RecyclerView rv_share;
    private Button btn_cancel;
    private String title;
    private String url;
    private String imgUrl;

    public ShareDialog(@NonNull Context context, String url, String title,String imgUrl) {
        this(context, R.style.BottomDialog,url,title,imgUrl);
    }

    /**
     * The three fields are assigned before initView because the adapter is built there from url,
     * title and imgUrl. Assigning them later would hand the adapter nulls.
     */
    public ShareDialog(@NonNull Context context, int themeResId, String url, String title,String imgUrl) {
        super(context, themeResId);
        mContext=context;
        this.url=url;
        this.title=title;
        this.imgUrl=imgUrl;
        setContentView(R.layout.dialog_share);
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(true);

        rv_share=findViewById(R.id.rv_share);
        btn_cancel=findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        GridLayoutManager layoutManager=new GridLayoutManager(mContext,4);
        rv_share.setLayoutManager(layoutManager);
        // The decoration is given the same column count, 4, as the GridLayoutManager. The 20dp
        // spacing is converted to pixels.
        rv_share.addItemDecoration(new GridSpacingItemDecoration(4, DisplayUtil.dip2px(20),false));
        ShareAdapter adapter=new ShareAdapter(mContext,url,title,imgUrl);
        rv_share.setAdapter(adapter);
    }

    /**
     * Casts mContext to Activity to get the display width, so the dialog must be built with an
     * Activity context, or ClassCastException follows.
     */
    public void initLayout() {
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();

        params.gravity = Gravity.BOTTOM;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        //参数设置完成
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }
}
