package com.vellavex.teachmate.ui.widget.FoldableListLayout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter that works with view holders: onCreateHolder builds a holder for a new row view,
 * onBindHolder fills it; a recycled row view brings its holder along as its tag.
 *
 * @param <T>  item type
 * @param <VH> holder type
 */
public abstract class ItemsAdapter<T, VH extends ItemsAdapter.ViewHolder> extends BaseAdapter {

    private List<T> itemsList;

    /**
     * Items shown by the adapter; subclasses that keep their own list override getCount instead.
     */
    public void setItemsList(List<T> itemsList) {
        this.itemsList = itemsList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itemsList == null ? 0 : itemsList.size();
    }

    @Override
    public T getItem(int position) {
        // null while no list is set; with a list, a position out of range throws.
        return itemsList == null ? null : itemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            holder = onCreateHolder(parent, getItemViewType(position));
            // The holder rides on its row view as the tag, which is how a recycled view hands it
            // back below.
            holder.itemView.setTag(holder);
        } else {
            // Unchecked cast: a recycled view must be one this getView returned, tagged above; any
            // other tag fails here or in onBindHolder.
            holder = (VH) convertView.getTag();
        }
        onBindHolder(holder, position);
        return holder.itemView;
    }

    protected abstract VH onCreateHolder(ViewGroup parent, int viewType);

    protected abstract void onBindHolder(VH holder, int position);

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
