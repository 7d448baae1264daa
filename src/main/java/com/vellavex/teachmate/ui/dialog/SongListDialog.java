/*
 * Bottom playlist sheet. The song list and current index passed to the constructor go to a
 * SongListAdapter shown as a vertical list, and the close text dismisses the dialog. initLayout
 * pins the window to the bottom at full display width with wrapped height.
 */
package com.vellavex.teachmate.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.bean.SongBean;
import com.vellavex.teachmate.ui.adapter.SongListAdapter;

import java.util.ArrayList;

/**
 * 播放列表
 */
public class SongListDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView tv_close;
    private RecyclerView rv_songlist;
    private ArrayList<SongBean> songBeans;
    private int index;
    public SongListDialog(@NonNull Context context, ArrayList<SongBean> songBeans,int index) {
        this(context,R.style.BottomDialog,songBeans,index);
    }

    /**
     * setContentView runs before initView so the views can be found. songBeans and index are
     * stored before initView because it builds the adapter from them.
     */
    public SongListDialog(@NonNull Context context, int themeResId, ArrayList<SongBean> songBeans, int index) {
        super(context, themeResId);
        mContext=context;
        setContentView(R.layout.dialog_songlist);
        this.songBeans=songBeans;
        this.index=index;
        initView();
    }

    public void initView() {
        setCanceledOnTouchOutside(true);//外部点击安销毁

        rv_songlist=findViewById(R.id.rv_songlist);
        tv_close=findViewById(R.id.tv_close);

        tv_close.setOnClickListener(this);

        //Recyview
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        rv_songlist.setLayoutManager(layoutManager);
        // The adapter is made once from the list and index as they are at construction time.
        // Nothing in this dialog rebuilds it afterwards.
        SongListAdapter adapter=new SongListAdapter(mContext,songBeans,index);
        rv_songlist.setAdapter(adapter);
    }

    public void initLayout() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Requires an Activity context; any other Context fails this cast with ClassCastException.
        params.width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
//设置底部显示
        params.gravity = Gravity.BOTTOM;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        //参数设置完成
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                dismiss();
                break;
        }
    }
}
