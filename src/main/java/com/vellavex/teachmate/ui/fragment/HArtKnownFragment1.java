/*
 * Shows a cover image for a KnownBean with rounded corners, and the back button finishes the host
 * activity. The image needs both the views from init() and the data from setData(), so each of
 * them calls initData() and whichever runs second does the load; the getActivity() check skips the
 * load while the fragment is detached. setType and setCurriculumId store values, and so does
 * setData for the music URL, but nothing shown here reads them.
 */
package com.vellavex.teachmate.ui.fragment;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.BaseFragment;
import com.vellavex.teachmate.bean.KnownBean;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.ImageLoader;

public class HArtKnownFragment1 extends BaseFragment implements View.OnClickListener {
    private SimpleDraweeView iv_cover;
    private int type;
    private KnownBean knownBean;
    private String curriculumId;
    private String musicUrl;
    @Override
    protected void init() {
        initView();
        initData();
    }

    private void initView() {
        iv_cover= (SimpleDraweeView) rootView.findViewById(R.id.iv_cover);
        rootView.findViewById(R.id.iv_back).setOnClickListener(this);
    }

    private void initData() {
        if (getActivity()==null){
            return;
        }
        if (knownBean!=null&&iv_cover!=null) {
            // The corner radius comes from an integer resource read as dp, and the image is
            // requested at 345 by 210 dp, all converted to pixels.
            ImageLoader.loadFrescoImageAsCorner(iv_cover, knownBean.imgUrl,DisplayUtil.dip2px(getResources().getInteger(R.integer.card_coner_radius)),DisplayUtil.dip2px(345), DisplayUtil.dip2px(210));
        }
    }


    @Override
    public void onClick(View v) {
        if (getActivity()==null){
            return;
        }
        if (v.getId()==R.id.iv_back){
            getActivity().finish();
        }

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_hart_known1;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void setType(int mType) {
        type=mType;
    }

    public void menuOnclick(int pos) {

    }

    public void setCurriculumId(String id) {
        curriculumId=id;
    }

    public void setData(KnownBean knownBean, String musicUrl) {
        this.knownBean=knownBean;
        this.musicUrl=musicUrl;
        initData();
    }
}
