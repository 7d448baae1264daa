/*
 * Base for fragment activities. onCreate registers the activity with AppManager and drops the
 * title bar. It then inflates the subclass layout into a LinearLayout from base_fragmentac, styles
 * the action_bar status strip found there, sets that wrapper as the content, and calls
 * initPresenter() and then init(). The strip is sized to the system status bar height and tinted
 * from getStatusColor(). The lifecycle overrides pair StatService resume and pause reports, hand
 * the activity back to AppManager on destroy and clear the ImageLoader cache on memory trims.
 */
package com.vellavex.teachmate.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tencent.stat.StatService;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.app.AppManager;
import com.vellavex.teachmate.util.ImageLoader;
import com.vellavex.teachmate.util.StatusBarSetting;
import com.vellavex.teachmate.util.TalkLog;

import java.lang.reflect.Field;

/**
 * FragmentActivity基类
 *
 */
public abstract class BaseFragmentActivity extends FragmentActivity {


	/**
	 * 所有的FragmentActiviy继承这个基类
	 */
	private View actionBar;// 沉浸式状态栏view
	private int count;
	private LinearLayout mBaseView;
	public Context mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since requestWindowFeature throws once content has been
		// set.
		doBeforeSetcontentView();
		mBaseView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.base_fragmentac, null);
		// Passing mBaseView as the root attaches the subclass layout as a child of mBaseView.
		LayoutInflater.from(this).inflate(getLayoutId(), mBaseView);
		// This can run before setContentView because it searches mBaseView rather than the window.
		SetStatusBarColor(getStatusColor());
		setContentView(mBaseView);
		mContext=this;
		initPresenter();
		init();
	}

	private void doBeforeSetcontentView() {
		AppManager.getAppManager().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏

	}

	public abstract int getLayoutId();
	public abstract int getStatusColor();
	public abstract void initPresenter();
	public abstract void init();

	public void startActivity(Class<?> IntentTo) {
		startActivity(IntentTo, null);
	}

	public void startActivityForResult(Class<?> IntentTo, int requestCode) {
		startActivityForResult(IntentTo, null, requestCode);
	}

	public void startActivityForResult(Class<?> IntentTo, Bundle bundle,
									   int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, IntentTo);
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	public void startActivity(Class<?> IntentTo, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, IntentTo);
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * 设置状态修改View
	 */
	protected void SetStatusBarColor(int color) {
		actionBar = mBaseView.findViewById(R.id.action_bar);
		//去除半透明状态栏
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//API>=24
			//通过反射去掉系统的半透明状态栏底色
			try {
				// If this lookup or the field write throws, the catch only logs, and the tint and
				// sizing below still run.
				Class<?> decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
				Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
				field.setAccessible(true);
				field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //修改透明
				TalkLog.e("设置透明");
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			} catch (Exception e) {
				TalkLog.e("EXCEPTION");
			}
			// The color is a resource id, and 0 falls back to R.color.white, so getStatusColor()
			// returning 0 gives a white strip; this tint is applied only on API 24 and above.
			if(color==0)color=R.color.white;
			actionBar.setBackgroundColor(getResources().getColor(color));//修改颜色
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // API>=19
			actionBar.setVisibility(View.VISIBLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// getIdentifier returns 0 when the dimen is not found, and the strip then keeps its
			// layout height.
			int resourceId = getResources().getIdentifier("status_bar_height","dimen", "android");
			if (resourceId > 0) {
				actionBar.getLayoutParams().height = getResources().getDimensionPixelOffset(resourceId);
			}
		}
	}
	/**
	 * 默认的状态栏颜色
	 */
	protected void SetStatusBarColor() {

	}

	protected void SetTranslanteBar() {
		StatusBarSetting.setTranslucent(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This is the counterpart to the addActivity call in doBeforeSetcontentView.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Clears at every trim level, since level is not checked.
		ImageLoader.clearCache();
	}

}
