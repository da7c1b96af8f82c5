/*
 * Stand-in for an unknown subtitle library's search result (obfuscated, not served): one subtitle
 * file found for a title: its name and its download link.
 */
package com.d.a;

public class SubtitleResult {
    private final String name;
    private final String downloadUrl;

    public SubtitleResult(String name, String downloadUrl) {
        this.name = name;
        this.downloadUrl = downloadUrl;
    }

    /** The subtitle's name, as shown in the result list. */
    public String getName() {
        return name;
    }

    /** Where the subtitle file is downloaded from. */
    public String getDownloadUrl() {
        return downloadUrl;
    }
}
