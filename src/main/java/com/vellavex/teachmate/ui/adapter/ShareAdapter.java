/*
 * Shows a fixed row of five share targets in a RecyclerView and acts on the one tapped.
 * onBindViewHolder picks each item's icon and label by position and tags the icon with that
 * position. The adapter itself is the click listener, and onClick reads the tag back to choose the
 * action. Positions 0 and 1 share url, title and imgUrl through UmengShareUtil to WEIXIN_CIRCLE
 * and WEIXIN. Position 2 opens url with an ACTION_VIEW intent, 3 copies url to the clipboard, and
 * 4 only shows a toast.
 */
package com.vellavex.teachmate.ui.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.util.ToastUtil;
import com.vellavex.teachmate.util.UmengShareUtil;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> implements View.OnClickListener{
   private Context mContext;
   private String url;
   /**
    * mContext must be an Activity for the share calls in onClick, and its resources supply the
    * item labels.
    */
   public ShareAdapter(Context mContext,String url,String title,String imgUrl) {
      this.mContext = mContext;
      this.url = url;
      this.imgUrl = imgUrl;
      this.title = title;
   }

   @NonNull
   @Override
   public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // Inflated with no parent, so layout params from the item XML's root are not applied.
      View view = View.inflate(mContext, R.layout.item_share_dialog,null);
      return new ShareViewHolder(view);
   }

   private String imgUrl;
   private String title;

   @Override
   public void onBindViewHolder(@NonNull ShareViewHolder holder, int position) {

      // Only positions 0 to 4 occur, because getItemCount returns 5.
      switch (position){
         case 0:
            holder.iv_icon.setImageResource(R.drawable.icon_sharewechat);
            holder.tv_name.setText(mContext.getResources().getString(R.string.str_share_wechat));
            break;
         case 1:
            holder.iv_icon.setImageResource(R.drawable.icon_shareweixin);
            holder.tv_name.setText(mContext.getResources().getString(R.string.str_share_weixin));
            break;
         case 2:
            holder.iv_icon.setImageResource(R.drawable.icon_sharebrowser);
            holder.tv_name.setText(mContext.getResources().getString(R.string.str_share_browser));
            break;
         case 3:
            holder.iv_icon.setImageResource(R.drawable.icon_share_link);
            holder.tv_name.setText(mContext.getResources().getString(R.string.str_share_copylink));
            break;
         case 4:
            holder.iv_icon.setImageResource(R.drawable.icon_share_report);
            holder.tv_name.setText(mContext.getResources().getString(R.string.str_share_report));
            break;
      }

      // One listener serves every icon, and the position tag is what tells the taps apart.
      holder.iv_icon.setOnClickListener(this);
      holder.iv_icon.setTag(position);
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()){
         case R.id.iv_icon:
            // The tag is the boxed position stored during bind.
            int position = (int) v.getTag();
            switch (position){
               case 0:
                  UmengShareUtil.getInstance().shareUrl((Activity) mContext, SHARE_MEDIA.WEIXIN_CIRCLE,url,title,imgUrl);
                  break;
               case 1:
                  UmengShareUtil.getInstance().shareUrl((Activity) mContext, SHARE_MEDIA.WEIXIN,url,title,imgUrl);
                  break;

               case 3:
                  ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                  // Copies url as plain text under the clip label "Label", then confirms with a
                  // toast shown for 1000 ms.
                  ClipData clip = ClipData.newPlainText("Label", url);
                  clipboard.setPrimaryClip(clip);
                  ToastUtil.show("复制成功",1000);
                  break;
               case 4:
                  ToastUtil.show("举报成功",1000);
                  break;
               case 2:
                  // If no app can handle the URL, or url is null so Uri.parse throws, the
                  // exception is only printed and the tap has no visible effect.
                  try {
                     Intent intent = new Intent();
                     intent.setAction("android.intent.action.VIEW");
                     Uri uri = Uri.parse(    this.url);
                     intent.setData(uri);
                     mContext.startActivity(intent);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  break;
            }

            break;
      }
   }

   @Override
   public int getItemCount() {
      // Fixed count that matches the five cases in onBindViewHolder.
      return 5;
   }

   public class ShareViewHolder extends RecyclerView.ViewHolder{
      public ImageView iv_icon;
      public TextView tv_name;
      public ShareViewHolder(View itemView) {
         super(itemView);
         iv_icon = itemView.findViewById(R.id.iv_icon);
         tv_name = itemView.findViewById(R.id.tv_name);
      }
   }
}
