/*
 * Shows the detail of one country entry. On start it reads the country id, level and order from
 * the launching intent and asks a HumanArtHelper for the detail, which comes back through
 * getHArtCounDetail. That callback fills the activity list, keeps the preface video URL and loads
 * the cover image. Tapping the preface opens PlayVideoActivity with the stored URL. Tapping a list
 * item captures the content area as a bitmap and shows it in an HArtAcDialog together with that
 * item's ids.
 */
package com.vellavex.teachmate.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.SlidingActivity;
import com.vellavex.teachmate.bean.HArtCounDetailListBean;
import com.vellavex.teachmate.presenter.Apiservice.HumanArtService;
import com.vellavex.teachmate.presenter.HumanArtHelper;
import com.vellavex.teachmate.ui.adapter.HumanArtAcAdapter;
import com.vellavex.teachmate.ui.dialog.HArtAcDialog;
import com.vellavex.teachmate.ui.inteface.OnItemClickListener;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.ImageLoader;

import java.util.List;

public class HumanArtDetailActivity extends SlidingActivity implements View.OnClickListener,OnItemClickListener,HumanArtService.CounDetailView {

    private TextView tv_title;
    private RelativeLayout rl_preface,rl_content;
    private SimpleDraweeView iv_cover;
    private RecyclerView rv_activity;
    private HumanArtHelper mHelper;
    private HumanArtAcAdapter humanArtAcAdapter;
    private String countryId,prefaceVideoUrl,countryOrder;
    private List<HArtCounDetailListBean.HArtActivityBean> activityBeans;
    private HArtCounDetailListBean.HArtActivityBean activityBean;
    @Override
    public int getStatusColor() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_human_art_detail;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void init() {
        initView();
        initData();
    }
    private void initView(){
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.str_humanities_art));
        rl_preface = (RelativeLayout) findViewById(R.id.rl_preface);
        iv_cover = (SimpleDraweeView) findViewById(R.id.iv_cover);
        rv_activity = (RecyclerView) findViewById(R.id.rv_activity);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        rl_preface.setOnClickListener(this);
    }

    private void initData(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_activity.setLayoutManager(layoutManager);
        mHelper = new HumanArtHelper();
        mHelper.setCounDetailView(this);
        // The three extras are passed on unchanged; countryId and countryOrder are also kept in
        // fields because onItemClick hands them to the dialog.
        countryId = getIntent().getStringExtra("countryId");
        String level = getIntent().getStringExtra("level");
        countryOrder = getIntent().getStringExtra("order");
        mHelper.getHArtCounDetail(countryId,countryOrder,level);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_preface:
                Intent intent = new Intent(this, PlayVideoActivity.class);
                intent.putExtra("type", PlayVideoActivity.HART_PREFACE);
                // prefaceVideoUrl is only set once the detail response has arrived, so a tap
                // before that sends a null URL extra.
                intent.putExtra("url",prefaceVideoUrl);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        HArtCounDetailListBean.HArtActivityBean tempBean = activityBeans.get(position);
        HArtAcDialog dialog = new HArtAcDialog(this);
        dialog.show();
        // The bitmap is a snapshot of rl_content taken at tap time; the dialog is shown first and
        // then given its picture, its layout and its item, in that order.
        dialog.setBitmap(getScreenBitmap(rl_content));
        dialog.initLayout();
        dialog.setActivityBean(activityBeans.get(position));
        // A null entry still shows the dialog, but without ids or a title.
        if (tempBean != null) {
            dialog.setData(countryId, countryOrder, tempBean.activityId, tempBean.activityOrder);
            dialog.setTitle(tempBean.activityName);
        }
    }

    @Override
    public void getHArtCounDetail(HArtCounDetailListBean bean) {
        // A null response, or one without an activity list, leaves the screen unchanged, including
        // the preface URL and the cover.
        if (bean!= null&&bean.activityList!=null) {
    activityBeans = bean.activityList;
    humanArtAcAdapter = new HumanArtAcAdapter(this,activityBeans);
    humanArtAcAdapter.setOnItemClickListener(this);
    rv_activity.setAdapter(humanArtAcAdapter);

    prefaceVideoUrl = bean.prefaceVideoUrl;
    // The cover is requested at full screen width and 211 dp converted to pixels, with preface_def
    // passed as the default drawable.
    ImageLoader.loadFrescoImage(iv_cover, bean.prefaceImgUrl, R.drawable.preface_def, DisplayUtil.getScreenWidth(this), DisplayUtil.dip2px(211));
}
    }

    /**
     * Renders the view through its drawing cache and copies the result with Bitmap.createBitmap,
     * so the returned bitmap outlives the cache that is turned off again before returning.
     */
    protected Bitmap getScreenBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }
}
