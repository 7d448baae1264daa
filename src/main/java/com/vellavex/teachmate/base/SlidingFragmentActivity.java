/*
 * BaseFragmentActivity subclass that binds a SlidingLayout to itself after the base onCreate
 * unless enableSliding() returns false, with default hook implementations.
 */
package com.vellavex.teachmate.base;

import android.os.Bundle;

import com.vellavex.teachmate.ui.widget.SlidingLayout;

/**
 * Activity基类
 *
 */
public class SlidingFragmentActivity extends BaseFragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//侧滑关闭Activity
		if(enableSliding()){
			SlidingLayout slidingLayout = new SlidingLayout(this);
			slidingLayout.bindActivity(this);
		}
	}
	/**
	 * 默认支持侧滑，不需要的返回false，但是注意要设置背景
	 * @return
	 */
	protected boolean enableSliding(){
		return true;
	}
	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public int getStatusColor() {
		// Returning 0 makes the base class use R.color.white for the status strip on API 24 and
		// above.
		return 0;
	}

	@Override
	public void initPresenter() {

	}

	@Override
	public void init() {

	}
}
