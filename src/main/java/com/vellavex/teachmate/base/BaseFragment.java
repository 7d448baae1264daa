/*
 * Base fragment that inflates its layout once, keeps the view in rootView and hands the same view
 * back on later onCreateView calls, so init() runs once per instance unless rootView is reset.
 * onCreateView and setUserVisibleHint share isFragmentVisible and isFirst to call
 * onFragmentVisibleChange when a ViewPager page is shown or hidden. A true hint that arrives
 * before the view exists is held in the flag and delivered after inflation while isFirst is false.
 * The class also offers explicit-intent start helpers and a fade-in helper, and clears the
 * ImageLoader cache on destroy.
 */
package com.vellavex.teachmate.base;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellavex.teachmate.util.ImageLoader;

/**
 * Fragment基类
 *
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * Set once the fragment has been shown to the user; cleared again when setUserVisibleHint sees
	 * it become hidden.
	 */
	private boolean isFragmentVisible;
	/**
	 * Public and not assigned in this class; while it stays false, each true hint that arrives
	 * with a view present fires onFragmentVisibleChange(true).
	 */
	public boolean isFirst;
	private int count;
	protected View rootView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(rootView == null) {
			rootView = inflater.inflate(getLayoutResource(),null);
			init();
			if(isFragmentVisible && !isFirst){
				onFragmentVisibleChange(true);
			}
		}else {
			//缓存的rootView需要判断是否已经被添加到parent中，
			//如果有则从parent中删除，要不然会发生异常
			ViewGroup parent = (ViewGroup)rootView.getParent();
			if(parent != null){
				parent.removeView(rootView);
			}
		}
		return rootView;
	}




	protected abstract int getLayoutResource();
	protected abstract void init();

	public void startActivity(Class<?> IntentTo) {
		startActivity(IntentTo, null);
	}


	public void startActivityForResult(Class<?> IntentTo, int requestCode) {
		startActivityForResult(IntentTo, null, requestCode);
	}


	public void startActivityForResult(Class<?> IntentTo, Bundle bundle,
			int requestCode) {
		Intent intent = new Intent();
		// getActivity() must be non-null here, so these helpers only work while the fragment is
		// attached.
		intent.setClass(getActivity(), IntentTo);
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		// This is the fragment's own startActivityForResult, so the result comes back to this
		// fragment's onActivityResult.
		startActivityForResult(intent, requestCode);
	}


	public void startActivity(Class<?> IntentTo, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), IntentTo);
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}


	/**
	 * 处理Viewpager预加载
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before the view exists the flag follows the hint; afterwards a false hint clears it in the
		// visible-to-hidden branch below.
		if(isVisibleToUser){
			isFragmentVisible = true;
		}
		if(rootView == null){
			isFragmentVisible = isVisibleToUser;
			return;
		}
		//可见，并且没有加载过
		if(!isFirst && isVisibleToUser){
			onFragmentVisibleChange(true);
			return;
		}
		//由可见——>不可见 已经加载过
		if(isFragmentVisible && !isVisibleToUser){
			onFragmentVisibleChange(false);
			isFragmentVisible = false;
		}
	}



	/**
	 * 当前Fragment是否处于可见状态标志，防止因ViewPager的缓存机制而导致回调函数的触发
	 * @param isVisible true  可视 false 不可视
	 */
	protected void onFragmentVisibleChange(boolean isVisible){

	}


	/**
	 * rootView is kept here, so a recreated view reuses the same tree and init() is not run again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	/**
	 * 文字动画
	 * @param textView
	 */
	public void textAnim(View textView){
		// Fades the view from fully transparent to opaque over 500 ms.
		ObjectAnimator animator = ObjectAnimator.ofFloat(textView, "alpha", 0f, 1f);
		animator.setDuration(500);
		animator.start();
	}




	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs whenever any subclass instance is destroyed.
		ImageLoader.clearCache();
	}

}
