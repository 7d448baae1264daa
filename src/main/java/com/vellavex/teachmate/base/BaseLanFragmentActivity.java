package com.vellavex.teachmate.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * 横屏FragmentActivity基类
 */
public abstract class BaseLanFragmentActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Screens built on this class are locked to landscape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Requested before super.onCreate, so the orientation is set before the base class's setup
		// runs.
		super.onCreate(savedInstanceState);
	}
}
