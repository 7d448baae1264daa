/*
 * Shows a list of messages in a RecyclerView with 10dp spacing and opens MessageDetailActivity for
 * a tapped row. The detail screen gets the time and text read from the tapped row's on-screen
 * views, not from the adapter's data.
 */
package com.vellavex.teachmate.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.SlidingActivity;
import com.vellavex.teachmate.ui.adapter.MessageAdapter;
import com.vellavex.teachmate.ui.inteface.OnItemClickListener;
import com.vellavex.teachmate.ui.widget.LinearDecoration;
import com.vellavex.teachmate.util.DisplayUtil;

public class MessageActivity extends SlidingActivity implements View.OnClickListener, OnItemClickListener {

    private RecyclerView rv_message;
    private MessageAdapter messageAdapter;


    private void initView() {

        rv_message = (RecyclerView) findViewById(R.id.rv_message);
    }

    /**
     * Sets up the layout manager, the spacing decoration and the adapter, and sends row clicks to
     * onItemClick.
     */
    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_message.addItemDecoration(new LinearDecoration(this, DisplayUtil.dip2px(10)));
        messageAdapter = new MessageAdapter(this);
        rv_message.setLayoutManager(linearLayoutManager);
        rv_message.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    public int getStatusColor() {
        return 0;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void init() {
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Empty and without a super call, so the back key leaves this screen open.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Reads the tapped row's time and message from its TextViews and passes them as the "time" and
     * "message" extras.
     */
    @Override
    public void onItemClick(int position) {
        MessageAdapter.MessageViewHolder row = (MessageAdapter.MessageViewHolder) rv_message.findViewHolderForAdapterPosition(position);
        Intent intent = new Intent(this, MessageDetailActivity.class);
        intent.putExtra("time", row.tv_time.getText().toString());
        intent.putExtra("message", row.tv_message.getText().toString());
        startActivity(intent);
    }
}
