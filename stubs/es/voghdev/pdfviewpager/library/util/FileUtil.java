/*
 * Small working replacement for PdfViewPager (es.voghdev.pdfviewpager.library.util): file-name
 * helper.
 */
package es.voghdev.pdfviewpager.library.util;

public class FileUtil {

    /** The part of the URL after its last slash. */
    public static String extractFileNameFromURL(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
