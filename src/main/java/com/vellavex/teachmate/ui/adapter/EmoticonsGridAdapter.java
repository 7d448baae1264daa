/*
 * Fills one page of an emoticon grid, decoding each image from the app's assets under
 * "emoticons/". One extra cell after the images acts as a back key. Tapping an image passes its
 * path to the KeyClickListener, and tapping the back key posts a SoftKeyEvent(-1) on the default
 * EventBus. The page number is only stored and returned to the caller.
 */
package com.vellavex.teachmate.ui.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.bean.EventBean.SoftKeyEvent;
import com.vellavex.teachmate.ui.inteface.KeyClickListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class EmoticonsGridAdapter extends BaseAdapter {
    Context mContext;
    private ArrayList<String> paths;
    private int pageNumber;

    KeyClickListener mListener;

    public EmoticonsGridAdapter(Context context, ArrayList<String> paths, int pageNumber, KeyClickListener mListener) {
        this.mContext = context;
        this.paths = paths;
        this.pageNumber = pageNumber;
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        // One more than the path count for the back-key cell: 20 paths give 21 cells, and position
        // 20 is the back key.
        return paths.size() + 1;
    }

    @Override
    public String getItem(int position) {
        // Items are not exposed here; callers get null for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.emoji_emoticons_item, null);
        }
        // The ImageView is looked up on every call, since no holder is cached on the recycled
        // view.
        ImageView iv = (ImageView)convertView.findViewById(R.id.item);
        // the extra last cell is the back key
        if(position == paths.size()) {
            iv.setImageResource(R.drawable.expression_back);
        }else {
            iv.setImageBitmap(getImage(paths.get(position)));
        }

        iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The position is captured as final, so the check uses the cell this listener was
                // created for.
                if(position == paths.size()) {
                    EventBus.getDefault().post(new SoftKeyEvent(-1));
                }else{
                    mListener.keyClickedIndex(paths.get(position));
                }
            }
        });
        return convertView;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Opens the asset at "emoticons/" plus the path and decodes it at full size with no options;
     * an open failure is only printed, leaving the stream null.
     */
    private Bitmap getImage(String path){
        AssetManager am = null;
        InputStream in = null;
        am = mContext.getResources().getAssets();
        try {
            in = am.open("emoticons/"+path);
        }catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, null);
        // The stream is closed only if it was opened; a close failure is printed and the decoded
        // bitmap is still returned.
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
