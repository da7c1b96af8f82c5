/* Stand-in for PRDownloader's OnStartOrResumeListener (a download library, not served here): told on the main thread that a download started or resumed. */
package com.a;

public interface f_2 {
    void a(int id);
}
