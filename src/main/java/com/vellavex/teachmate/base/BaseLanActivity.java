package com.vellavex.teachmate.base;

/**
 * 横屏Activity基类
 */
public abstract class BaseLanActivity extends BaseLanFragmentActivity {
}
