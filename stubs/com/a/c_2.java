/* Stand-in for PRDownloader's OnDownloadListener (a download library, not served here): told on the main thread that a download completed or failed. */
package com.a;

public interface c_2 {
    /** Completed: the file is dir/fileName. */
    void a(int id, String dir, String fileName);

    /** Failed; the partial file is kept. */
    void a(int id, a_2 error);
}
