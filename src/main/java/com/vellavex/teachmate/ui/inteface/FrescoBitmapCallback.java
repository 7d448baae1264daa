/*
 * Callback for an image request keyed by Uri: success with a T result, failure, or cancellation.
 */
package com.vellavex.teachmate.ui.inteface;

import android.net.Uri;

public interface FrescoBitmapCallback<T> {

  /**
   * 当获得图片数据源的结果时
   */
  public void onSuccess(Uri imageUri, T extras);
  /*
   * 出现错误
   */
  public void onFailure(Uri imageUri, Throwable throwable);

  /**
   * 取消请求
   */
  public void onCancel(Uri imageUri);
}
