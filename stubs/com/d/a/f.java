/*
 * Stand-in for an unknown subtitle library's search result (obfuscated, not served): one subtitle
 * file found for a title. new f(name, downloadUrl); d() = its name, a() = its download link.
 */
package com.d.a;

public class f {
    private final String name;
    private final String downloadUrl;

    public f(String name, String downloadUrl) {
        this.name = name;
        this.downloadUrl = downloadUrl;
    }

    /** The subtitle's name, as shown in the result list. */
    public String d() {
        return name;
    }

    /** Where the subtitle file is downloaded from. */
    public String a() {
        return downloadUrl;
    }
}
