/*
 * Adapts a list of strings to a ListView, one inflated row per entry showing the string in its
 * text view.
 */
package com.vellavex.teachmate.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellavex.teachmate.R;

import java.util.List;

/**
 * List of names (kindergartens found for the typed school), one text row each.
 */
public class InfoAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> infos;

    public InfoAdapter(Context context, List<String> infos) {
        this.mContext = context;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        // Reads the caller's list directly; a null list throws here.
        return infos.size();
    }

    @Override
    public String getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a new row is inflated, without attaching it to the
        // parent, which the ListView does itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_info, parent, false);
        }
        TextView tv_info = (TextView) convertView.findViewById(R.id.tv_info);
        tv_info.setText(infos.get(position));
        return convertView;
    }
}
