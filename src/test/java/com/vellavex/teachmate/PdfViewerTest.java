package com.vellavex.teachmate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.vellavex.teachmate.ui.activity.PdfActivity;
import com.vellavex.teachmate.ui.dialog.CircleProgressDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** V4: the lesson menu's lesson plan is downloaded and handed to the PDF pager; a failed download. */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {

    @After
    public void end() {
        AppRun.end();
    }

    /**
     * The pager gets the downloaded file; on this host PdfRenderer cannot open it (its
     * PdfProcessor.create needs libcore's FileDescriptor.getOwnerId$, which the JVM lacks, and the
     * clean-up then fails on java.io's closed module), so the adapter reports no pages.
     */
    @Test
    public void lessonPlanIsDownloadedAndHandedToThePager() throws Exception {
        // 13900139000 is made a member for 365 days before the lesson menu is opened.
        AppRun.server().makeMember("13900139000", 365);
        Activity player = SongPlayerTest.tipPlayer();
        SongPlayerTest.menu(player).findViewById(R.id.ll_teach_lesson).performClick();
        PdfActivity pdf = AppRun.follow();
        // The spinner was shown (the download may already be over when the screen is followed).
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof CircleProgressDialog);
        ViewGroup box = pdf.findViewById(R.id.rl_pdf);
        // The pager is added only after the download ends, so this waits for the first child.
        SongPlayerTest.until(() -> box.getChildCount() > 0);
        ViewPager pages = (ViewPager) box.getChildAt(0);
        assertEquals(R.id.pdfViewPager, pages.getId());
        assertTrue(pages.getAdapter() instanceof PDFPagerAdapter);
        // By the time the pager is in place, the spinner has been closed.
        assertFalse(spinner.isShowing());
        byte[] served = Files.readAllBytes(new File("stubs/standin/media/lesson.pdf").toPath());
        // The cached lesson.pdf must match the served file byte for byte.
        assertArrayEquals(served, Files.readAllBytes(new File(pdf.getCacheDir(), "lesson.pdf").toPath()));
    }

    @Test
    public void failedDownloadIsReported() {
        Intent intent = new Intent(AppRun.app(), PdfActivity.class);
        // The server has no file at this path, so the download fails.
        intent.putExtra("url", AppRun.server().baseUrl() + "media/missing.pdf");
        PdfActivity pdf = AppRun.start(intent);
        // This waits for any toast, then checks that it is the failure text.
        SongPlayerTest.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // On failure no pager is added.
        assertEquals(0, ((ViewGroup) pdf.findViewById(R.id.rl_pdf)).getChildCount());
    }
}
