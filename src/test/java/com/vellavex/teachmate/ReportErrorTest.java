/*
 * Follows the lesson menu's error row into ReportErrorActivity and checks both outcomes of
 * submitting. A blank report draws a toast but no thanks dialog and nothing recorded for user
 * 10002. A written report shows the thanks dialog and is recorded once with the menu's ids and the
 * text. thanksShown scans the shown dialogs for the thanks text, and reportsOf filters the
 * server's recorded reports by user.
 */
package com.vellavex.teachmate;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.ui.activity.ReportErrorActivity;
import com.vellavex.teachmate.ui.dialog.LessonMenuDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * M12: the error row of a lesson menu opens the report screen; an empty report is refused by the
 * server, a written one reaches it with the lesson's ids. The menu is the app's LessonMenuDialog,
 * set up as CoreCardActivity sets it (type 2, lesson, class-hour part, card), over the hall.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportErrorTest {

    @After
    public void end() {
        AppRun.end();
    }

    @Test
    public void emptyReportIsRefusedAndAWrittenOneIsSent() {
        AppRun.server().makeMember("13900139000", 365);
        Activity main = AppRun.startAs("13900139000", "member5678");
        // Waits for the core lesson, so the hall has the member's data before the menu is built
        // over it.
        AppRun.waitFor(() -> UserInfo.getInstance().getCoreLessonBean() != null);
        LessonMenuDialog menu = new LessonMenuDialog(main);
        menu.setType(2);
        menu.setCurriculumId("B02");
        menu.setTeachId("C3");
        // The setters run before the click, so the report screen receives these ids; they come
        // back as curriculumId, tacheId and ditailsId.
        menu.setDitailsId("1");
        menu.findViewById(R.id.ll_error).performClick();
        Activity report = AppRun.follow();
        assertEquals(ReportErrorActivity.class, report.getClass());

        report.findViewById(R.id.btn_commit).performClick();
        // Any toast ends the wait; what matters is that no thanks dialog shows and no report is
        // stored.
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(thanksShown());
        // Reports are matched on their user_id field; this member's reports are expected under
        // 10002.
        assertTrue(reportsOf("10002").isEmpty());

        ((EditText) report.findViewById(R.id.et_error)).setText("第2课时的单词卡拼写有误");
        report.findViewById(R.id.btn_commit).performClick();
        AppRun.waitFor(ReportErrorTest::thanksShown);
        List<Map<String, String>> sent = reportsOf("10002");
        assertEquals(1, sent.size());
        // type and languageId are both expected as "1", even though the menu was given type 2.
        assertEquals("1", sent.get(0).get("type"));
        assertEquals("1", sent.get(0).get("languageId"));
        assertEquals("B02", sent.get(0).get("curriculumId"));
        assertEquals("C3", sent.get(0).get("tacheId"));
        assertEquals("1", sent.get(0).get("ditailsId"));
        assertEquals("第2课时的单词卡拼写有误", sent.get(0).get("errorInfo"));

        // back closes the thanks, then the screen
        ShadowDialog.getLatestDialog().onBackPressed();
        // The first back press went to the thanks dialog; this one goes to the activity.
        report.onBackPressed();
        assertTrue(report.isFinishing());
    }

    private static boolean thanksShown() {
        // Checks every dialog ever shown, not just the latest, and counts only those still
        // showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && AppRun.texts(d.getWindow().getDecorView()).contains("感谢您的反馈，我们会尽快核实处理")) return true;
        }
        return false;
    }

    private static List<Map<String, String>> reportsOf(String userId) {
        List<Map<String, String>> out = new ArrayList<>();
        // Each recorded report is a map of its request fields; an empty result means none came
        // from this user.
        for (Map<String, String> r : AppRun.server().errorReports()) {
            if (userId.equals(r.get("user_id"))) out.add(r);
        }
        return out;
    }
}
