/*
 * Small working replacement for PdfViewPager (es.voghdev.pdfviewpager.library.remote): how a PDF
 * download reports back (on the main thread).
 */
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {

    interface Listener {

        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        /** Bytes received so far out of the total (-1 when the server doesn't say). */
        void onProgressUpdate(int progress, int total);
    }
}
