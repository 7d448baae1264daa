/*
 * A raw-typed wheel adapter whose bindView returns null for every position.
 */
package com.vellavex.teachmate.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

public class InfoSelAdapter extends BaseWheelAdapter {
    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        return null;
    }


}
