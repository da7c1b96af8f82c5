/* Stand-in for PRDownloader's OnPauseListener (a download library, not served here): told on the main thread that a download paused. */
package com.a;

public interface d_2 {
    void a(int id);
}
