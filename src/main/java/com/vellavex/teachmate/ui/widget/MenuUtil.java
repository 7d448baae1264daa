/*
 * Fills a menu container with button views inflated from one layout, one per type code, and posts
 * a MenuIconEvent on the EventBus when a button is released. Codes 7 and 10 make a toggling answer
 * button whose state lives in the button tag, and each button shows a cover view while it is
 * pressed.
 */
package com.vellavex.teachmate.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.bean.EventBean.MenuIconEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 菜单工具
 */
public class MenuUtil {

    /**
     * 添加菜单
     */
    public static void addMenu(Context context, LinearLayout menu, List<Integer> types) {

        // Clearing first makes each call replace the menu instead of adding to it.
        menu.removeAllViews();
        for (int i = 0; i < types.size(); i++) {
            int type = types.get(i);
            addDetailMenu(context, menu, type);
        }

    }

    public static void addMenu(Context context, LinearLayout menu, int[] types) {
        menu.removeAllViews();
        for (int i = 0; i < types.length; i++) {
            int type = types[i];
            addDetailMenu(context, menu, type);
        }
    }

    /**
     * Codes 1, 2, 4, 8 and 9 add nothing; a code not listed keeps image 0, which clears the button
     * background, yet the button is still added.
     */
    private static void addDetailMenu(Context context, LinearLayout menu, int type) {
        View view = View.inflate(context, R.layout.include_menu_item, null);
        Button btn = (Button) view.findViewById(R.id.btn_menu);
        final Button iv_cover = (Button) view.findViewById(R.id.iv_cover);
        iv_cover.setVisibility(View.GONE);
        int image = 0;
        switch (type) {
            case 3:
                image = R.drawable.menuicon_menu;
                break;
            case 7:
                image = R.drawable.menuicon_answer;
                // The tag holds the toggle state: "0" for the plain answer icon, "1" for the
                // selected one; switchMenuPic flips it.
                btn.setTag("0");
                break;
            case 10:
                image = R.drawable.menuicon_answer_sel;
                btn.setTag("1");
                break;
            case 5:
                image = R.drawable.menuicon_speak;

                break;
            case 6:
                image = R.drawable.menuicon_transform;

                break;
            // 这些类型不添加菜单项
            case 1:
            case 2:
            case 4:
            case 8:
            case 9:
                return;
        }
        btn.setBackgroundResource(image);

        menu.addView(view);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both answer codes flip the icon, and code 10 is reported as 7, so listeners see
                // one event type for the answer button in either state.
                if(type==7 ||type==10){
                    switchMenuPic(btn,context);
                }
                if(type==10){
                    EventBus.getDefault().post(new MenuIconEvent(7));
                }else{
                    EventBus.getDefault().post(new MenuIconEvent(type));
                }
            }
        });
        btn.setLongClickable(false);

        // Returning true consumes every touch, so the click listener runs only through
        // performClick on ACTION_UP, wherever the finger is lifted.
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        iv_cover.setVisibility(View.VISIBLE);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        iv_cover.setVisibility(View.GONE);
                        btn.performClick();
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        iv_cover.setVisibility(View.GONE);
                        break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * 切换 对错菜单
     */
    private static void switchMenuPic(Button button,Context context) {
        // A tag other than "0" or "1", such as the null tag of non-answer buttons, leaves the
        // button unchanged.
        String tag = (String) button.getTag();
        if ("0".equals(tag)) {
            button.setBackgroundResource(R.drawable.menuicon_answer_sel);
            button.setTag("1");
        } else if ("1".equals(tag)) {
            button.setBackgroundResource(R.drawable.menuicon_answer);
            button.setTag("0");
        }

    }

}
