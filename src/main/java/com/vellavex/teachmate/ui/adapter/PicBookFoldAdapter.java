/*
 * Supplies the pages of a picture-book word list to a FoldableListLayout, one page per
 * PicBookBean. onBindHolder fills each page with the word image, the English word and its
 * translation. It also rebuilds two rows of menu buttons through addMenu and addDetailMenu. Every
 * added button posts a MenuIconEvent on the default EventBus when tapped. The speak type also
 * plays the bean's audio. The translate type reveals the translation with a fade-in and records
 * that in the bean's isTranslate flag, so a later bind keeps it shown. The list passed to the
 * constructor is kept by reference and indexed by page position.
 */
package com.vellavex.teachmate.ui.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.bean.EventBean.MenuIconEvent;
import com.vellavex.teachmate.bean.PicBookDetailListBean;
import com.vellavex.teachmate.ui.inteface.FrescoBitmapCallback;
import com.vellavex.teachmate.ui.widget.FoldableListLayout.ItemsAdapter;
import com.vellavex.teachmate.ui.widget.FoldableListLayout.Views;
import com.vellavex.teachmate.util.CheckStrUtil;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.ImageLoader;
import com.vellavex.teachmate.util.SoundUtil;
import com.vellavex.teachmate.util.TalkLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PicBookFoldAdapter extends ItemsAdapter<PicBookDetailListBean.PicBookBean, PicBookFoldAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Backing data, read by position in getCount and on every bind; the translate button writes
     * isTranslate back into these beans.
     */
    private List<PicBookDetailListBean.PicBookBean> picBookBeanList;
    /**
     * Used to inflate menu items, to size the image request, and cast to Activity by the back
     * button, so it must be an Activity.
     */
    private Context mContext;

    public PicBookFoldAdapter(Context mContext, List<PicBookDetailListBean.PicBookBean> picBookBeanList) {
        this.mContext = mContext;
        this.picBookBeanList = picBookBeanList;
    }

    @Override
    public int getCount() {
        return picBookBeanList.size();
    }

    @Override
    protected ViewHolder onCreateHolder(ViewGroup parent, int layoutResId) {
        // layoutResId is not used; every page inflates item_picbook_foldlist inside the ViewHolder
        // constructor.
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindHolder(final ViewHolder holder, final int position) {
        TalkLog.e("PicBookFoldAdapter onBindHolder::"+position);
        // The element may be null; each use of picBookBean below checks for that first.
        final PicBookDetailListBean.PicBookBean picBookBean =picBookBeanList.get(position);


        // Types 1 and 2 add nothing in addDetailMenu, so this row ends up with only the type 3
        // button.
        List<Integer> itemMenus = new ArrayList<>();
        itemMenus.add(1);
        itemMenus.add(2);
        itemMenus.add(3);

        // addMenu clears the top-right row before adding, so binding again does not stack
        // duplicate buttons. holder.itemView is handed down so each button can find this page's
        // translation view.
        addMenu(mContext, holder.ll_rt_menu, itemMenus,holder.itemView,position);


        if(picBookBean!=null){
            List<Integer> itemMenus2 = new ArrayList<>();
            // The speak button (5) is added only when there is an audio URL, and the translate
            // button (6) only when there is a translation. For example, a bean with audio but no
            // translation gets just the speak button.
            if (!CheckStrUtil.isNull(picBookBean.audioUrl)) {
                itemMenus2.add(5);
            }
            if (!CheckStrUtil.isNull(picBookBean.translate)) {
                itemMenus2.add(6);
            }
            addMenu(mContext, holder.ll_rb_menu, itemMenus2,holder.itemView,position);
        }else {
            // With no bean, the bottom row is emptied so buttons from an earlier bind of this
            // holder do not remain.
            holder.ll_rb_menu.removeAllViews();
        }


        if (picBookBean != null) {
            // The bitmap is requested at half the screen width by the full screen height. On
            // success it is set straight onto the image view; cancel and failure leave the view as
            // it was.
            ImageLoader.getInstance().loadImageBitmap(picBookBean.imgUrl, new FrescoBitmapCallback<Bitmap>() {
                @Override
                public void onSuccess(Uri imageUri, Bitmap bitmap) {
                    holder.iv_word_img.setImageBitmap(bitmap);
                }

                @Override
                public void onCancel(Uri imageUri) {

                }

                @Override
                public void onFailure(Uri imageUri, Throwable throwable) {

                }
            }, holder.iv_word_img, DisplayUtil.getScreenWidth(mContext) / 2, DisplayUtil.getScreenHeight(mContext));

            holder.tv_word_eng.setText(picBookBean.words);
            holder.tv_word_chinese.setText(picBookBean.translate);
            // isTranslate carries the visibility set by the translate button across rebinds of
            // this position.
            if (picBookBean.isTranslate) {
                holder.tv_word_chinese.setVisibility(View.VISIBLE);
            } else {
                holder.tv_word_chinese.setVisibility(View.GONE);
            }
        }

        // Back closes the hosting screen, which relies on mContext being an Activity.
        holder.iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();

            }
        });

        // Tapping the English word plays its audio like the speak button does, and does nothing
        // when there is no audio URL.
        holder.tv_word_eng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picBookBean != null && !CheckStrUtil.isNull(picBookBean.audioUrl)) {
                    SoundUtil.playUrlMediaPlayer(picBookBean.audioUrl);
                }
            }
        });


    }



    @Override
    public void onClick(View view) {

    }

    static class ViewHolder extends ItemsAdapter.ViewHolder {
        final LinearLayout ll_rt_menu;
        final LinearLayout ll_rb_menu;
        final LinearLayout ll_lb_menu;
        final SimpleDraweeView iv_word_img;
        final TextView tv_word_eng;
        final TextView tv_word_chinese;
        final ImageView iv_back;

        /**
         * Inflates the page layout into the parent and looks each view up once, so binds reuse the
         * same references.
         */
        ViewHolder(final ViewGroup parent) {
            super(Views.inflate(parent, R.layout.item_picbook_foldlist));
            ll_rt_menu = Views.find(itemView, R.id.ll_rt_menu);
            ll_rb_menu = Views.find(itemView, R.id.ll_rb_menu);
            ll_lb_menu = Views.find(itemView, R.id.ll_lb_menu);
            iv_word_img = Views.find(itemView,R.id.iv_word_img);
            tv_word_eng = Views.find(itemView,R.id.tv_word_eng);
            tv_word_chinese = Views.find(itemView,R.id.tv_word_chinese);
            iv_back = Views.find(itemView,R.id.iv_back);
        }


    }


    /**
     * Clears the layout, then calls addDetailMenu once per type in list order. Types with no
     * button add nothing, so an empty list, or one holding only such types, leaves the row empty.
     */
    public void  addMenu(Context context,LinearLayout linearLayout, List<Integer> itemMenus,View view,int position){

       linearLayout.removeAllViews();
        for (int i = 0; i < itemMenus.size(); i++) {
            int menuType = itemMenus.get(i);
            addDetailMenu(context, linearLayout, menuType,view,position);
        }

    }
    /**
     * Inflates one include_menu_item, picks its icon from type, and wires a press overlay and a
     * click handler. view is the page root and position indexes picBookBeanList when the button is
     * tapped.
     */
    private void addDetailMenu(final Context context, LinearLayout ll_menu, final int type,final View view,final  int position) {
        View menuView = View.inflate(context, R.layout.include_menu_item, null);

        final Button btn = menuView.findViewById(R.id.btn_menu);

        final Button iv_cover = menuView.findViewById(R.id.iv_cover);
        // iv_cover serves as a press overlay: hidden at rest, shown from touch down until touch
        // up.
        iv_cover.setVisibility(View.GONE);

        // A type not listed below reaches default with menuIcon still 0, so it is added with its
        // background removed.
        int menuIcon = 0;
        switch (type) {
            // these menu types are not shown here
            case 1:
                return;
            case 2:
                return;
            case 3:
                menuIcon = R.drawable.menuicon_menu;
                break;
            case 5:
                menuIcon = R.drawable.menuicon_speak;
                break;
            case 6:
                menuIcon = R.drawable.menuicon_transform;
                break;
            case 7:
                menuIcon = R.drawable.menuicon_answer;
                btn.setTag("0");
                break;
            case 8:
                return;
            case 9:
                return;
            case 4:
                return;
            default:
                break;
        }
        btn.setBackgroundResource(menuIcon);
        ll_menu.addView(menuView);
        // The tag carries the page root so the click handler can find tv_word_chinese on this same
        // page.
        btn.setTag(view);
        btn.setLongClickable(false);
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops ancestors from intercepting this touch sequence, so the surrounding list
                // does not take the gesture while the button is pressed.
                btn.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        iv_cover.setVisibility(View.VISIBLE);
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        iv_cover.setVisibility(View.GONE);
                        // The click handler runs only from this call on release, because this
                        // listener consumes the events the button would otherwise use to detect a
                        // click.
                        btn.performClick();
                        break;
                    }
                }
                // Consuming every event keeps the button's own click and long-click detection from
                // running.
                return true;
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(type==7){
                    /*答案命令*/
                    switchMenuPic(btn,context);
                }
                // The event is posted once for every type.
                EventBus.getDefault().post(new MenuIconEvent(type));

                // Looks up the translation view inside the page root stored in the tag.
                TextView tv_chinese = ((View) v.getTag()).findViewById(R.id.tv_word_chinese);

                switch (type) {
                    case 5://播放
                        // Fetches the bean again by the position captured at bind time.
                        PicBookDetailListBean.PicBookBean picBookBean = picBookBeanList.get(position);//获取Item对象
                        if (picBookBean != null) {
                            //播放
                            SoundUtil.playUrlMediaPlayer(picBookBean.audioUrl);

                        }
                        break;
                    case 6://翻译

                        PicBookDetailListBean.PicBookBean picBookBean2 = picBookBeanList.get(position);
                        /*是否已经显示*/
                        if(tv_chinese.getVisibility() != View.VISIBLE){
                            tv_chinese.setVisibility(View.VISIBLE);
                            textAnim(tv_chinese);
                            picBookBean2.isTranslate=true;//记录翻译的显示状态
                        }




                        break;

                    default:
                        break;
                }
            }
        });

    }

    /**
     * 切换答案命令的图片
     *
     * @param btn
     */
    private static void switchMenuPic(Button btn, Context context) {
        // Flips the tag between "0" and "1" and swaps the icon to match; a tag that is neither
        // value leaves the button unchanged.
        String tag = (String) btn.getTag();
        if ("0".equals(tag)) {
            /*显示被选择的的答案命令*/
            btn.setBackgroundResource(R.drawable.menuicon_answer_sel);
            btn.setTag("1");
        } else if ("1".equals(tag)) {
            /*显示选择的答案命令图标*/
            btn.setBackgroundResource(R.drawable.menuicon_answer);
            btn.setTag("0");
        }

    }


    public void textAnim(View v) {
        // Fades the view in from fully transparent to opaque over 500 ms, leaving its alpha at 1.
        ObjectAnimator animator_alpha = ObjectAnimator.ofFloat(v, "alpha", 0, 1);//1、透明度的变化
        animator_alpha.setDuration(500);
        animator_alpha.start();
    }





}
