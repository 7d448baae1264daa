/*
 * Wheel adapter that shows each item of any type in a WheelItem, reusing the recycled view when
 * one is passed in. It uses the item's text directly if it is a CharSequence and its toString
 * otherwise. It then calls an int setText overload with 1 for the current position and 0 for every
 * other position.
 */
package com.vellavex.teachmate.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vellavex.teachmate.ui.widget.WheelItem;

public class ArrayWheelAdapter<T> extends BaseWheelAdapter<T> {


    private Context mContext;

    public ArrayWheelAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = new WheelItem(mContext);
        }

        final WheelItem tv = (WheelItem) convertView;

        T item = getItem(position);

        if (item instanceof CharSequence) {
            tv.setText((CharSequence) item);
        } else {
            tv.setText(item.toString());
        }
        // Set on every bind so a reused WheelItem does not keep the marker of its previous
        // position.
        if (position == getCurrentPosition()) {
            tv.setText(1);
        } else {
            tv.setText(0);
        }
        return convertView;

    }


}
