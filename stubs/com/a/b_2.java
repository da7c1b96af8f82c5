/* Stand-in for PRDownloader's OnCancelListener (a download library, not served here): told on the main thread that a download cancelled. */
package com.a;

public interface b_2 {
    void a(int id);
}
