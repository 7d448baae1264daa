/*
 * Downloads a PDF from the URL in the "url" extra and shows it in a swipeable pager once the
 * download completes. init finds the container, then builds a RemotePDFViewPager with this
 * activity as its DownloadFile.Listener and shows a progress dialog. The pager is added to the
 * layout only in onSuccess, after an adapter has been attached. Both onSuccess and onFailure
 * dismiss the dialog, and onDestroy closes the adapter if a download succeeded.
 */
package com.vellavex.teachmate.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.BaseLanActivity;
import com.vellavex.teachmate.ui.dialog.CircleProgressDialog;
import com.vellavex.teachmate.util.ToastUtil;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

public class PdfActivity extends BaseLanActivity
        implements View.OnClickListener, DownloadFile.Listener {

    private RemotePDFViewPager remotePDFViewPager;
    private PDFPagerAdapter adapter;
    private RelativeLayout rl_pdf;
    private CircleProgressDialog circleProgressDialog;

    String testUrl = "http://cdn.example/file/sample.pdf";

    private void initView() {
        rl_pdf = (RelativeLayout) findViewById(R.id.rl_pdf);
    }

    /**
     * Passing this as the listener routes the pager's download results to onSuccess, onFailure and
     * onProgressUpdate below. The pager is not attached to any layout yet.
     */
    protected void setDownloadListener(String url) {
        remotePDFViewPager = new RemotePDFViewPager(this, url, this);
        remotePDFViewPager.setId(R.id.pdfViewPager);
        circleProgressDialog = new CircleProgressDialog(this);
        circleProgressDialog.show();
    }

    private void initData() {
        String url = getIntent().getStringExtra("url");
        setDownloadListener(url);
    }

    @Override
    public void init() {
        initView();
        initData();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter is set only in onSuccess, so after a failed or unfinished download there is
        // nothing to close.
        if (adapter != null) {
            adapter.close();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pdf;
    }

    @Override
    public int getStatusColor() {
        return 0;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        // The adapter is built from the file name taken from the URL, not from destinationPath.
        adapter = new PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url));
        remotePDFViewPager.setAdapter(adapter);
        updateLayout();

        if (circleProgressDialog != null && circleProgressDialog.isShowing()) {
            circleProgressDialog.dismiss();
        }
    }

    @Override
    public void onFailure(Exception e) {
        ToastUtil.show("加载失败", 1000);
        if (circleProgressDialog != null && circleProgressDialog.isShowing()) {
            circleProgressDialog.dismiss();
        }
    }

    @Override
    public void onProgressUpdate(int progress, int total) {

    }

    private void updateLayout() {
        // Clearing the container first leaves the pager as its only child, filling the width, with
        // its height wrapping the content.
        rl_pdf.removeAllViewsInLayout();
        rl_pdf.addView(remotePDFViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Every key event is reported as handled, and only the back key does anything.
        return true;
    }
}
