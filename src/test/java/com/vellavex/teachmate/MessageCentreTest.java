/*
 * Logs in with a seeded account, opens the Personal tab and taps its bell to reach the message
 * list. The first row must show its time, title, link label and arrow. Opening that row's detail
 * must show the same title and time.
 */
package com.vellavex.teachmate;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vellavex.teachmate.ui.activity.MessageActivity;
import com.vellavex.teachmate.ui.activity.MessageDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** M10: the bell on the Personal tab opens the messages; a row's detail opens with its time and text. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    @After
    public void end() {
        AppRun.end();
    }

    @Test
    public void aMessageOpensWithItsTimeAndText() {
        // startAs logs the account in and returns the main screen.
        Activity main = AppRun.startAs("13800138000", "teach1234");
        main.findViewById(R.id.ll_my).performClick();
        // Gives the tab switch time to settle before the bell is tapped.
        AppRun.pass(100);
        main.findViewById(R.id.iv_notify).performClick();
        Activity messages = AppRun.follow();
        assertEquals(MessageActivity.class, messages.getClass());
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.rv_message);
        View row = list.getChildAt(0);
        // The first row's texts in view order: time, title, link label, arrow.
        assertEquals(Arrays.asList("09:30", "系统通知", "查看详情", ">"), AppRun.texts(row));
        row.findViewById(R.id.ll_message_detail).performClick();
        Activity detail = AppRun.follow();
        assertEquals(MessageDetailActivity.class, detail.getClass());
        assertEquals("系统通知", ((TextView) detail.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("09:30", ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
    }
}
