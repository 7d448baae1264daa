/*
 * Base for fragment activities locked to portrait. onCreate registers the activity with
 * AppManager, removes the title bar and builds mBaseView from base_fragmentac with the subclass
 * layout inside. It then applies the status-bar settings to mBaseView's action_bar view, calls
 * setContentView with getLayoutId(), and runs initPresenter() and init(). The lifecycle overrides
 * report resume and pause to StatService, hand the activity to AppManager on destroy and clear the
 * ImageLoader cache on memory trims.
 */
package com.vellavex.teachmate.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

public abstract class BaseMainFragmentActivity extends FragmentActivity {
	/**
	 * Public and not written in this class.
	 */
	public int actionBarHeight;
	private  int count;
	private View actionBar;// 沉浸式状态栏view
	private LinearLayout mBaseView;

	public Context mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first because requestWindowFeature must precede setContentView; the portrait
		// request is made there as well.
		doBeforeSetcontentView();
		mBaseView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.base_fragmentac, null);
		LayoutInflater.from(this).inflate(getLayoutId(), mBaseView);
		SetStatusBarColor(getStatusColor());
		setContentView(getLayoutId());
		mContext=this;
		initPresenter();
		// init() runs after initPresenter(), so anything initPresenter() sets up is ready inside
		// init().
		init();
	}

	private void doBeforeSetcontentView() {
		AppManager.getAppManager().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}
	public abstract int getStatusColor();
	public abstract int getLayoutId();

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
		// The view is searched inside mBaseView, so this works before any content view is set.
		actionBar = mBaseView.findViewById(R.id.action_bar);
		//去除半透明状态栏
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		// The reflective write is wrapped in a catch, so a missing class or field only logs and
		// the tint below still runs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//API>=24
			//通过反射去掉系统的半透明状态栏底色
			try {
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
			// The color is a resource id resolved with getResources().getColor; 0 means
			// R.color.white, so a subclass returning 0 gets white, and only on API 24 or higher.
			if(color==0)color=R.color.white;
			actionBar.setBackgroundColor(getResources().getColor(color));//修改颜色
		}
		// From API 19 the strip is shown, and the translucent status flag cleared at the start is
		// set again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // API>=19
			actionBar.setVisibility(View.VISIBLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// getIdentifier yields 0 when the system dimen is absent, which leaves the strip's
			// height as laid out; otherwise the height is set to status_bar_height in pixels.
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
		// Pairs with the addActivity call in doBeforeSetcontentView.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		ImageLoader.clearCache();
	}

}
