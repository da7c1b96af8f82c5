/* Stand-in for PRDownloader's DownloadRequestBuilder (a download library, not served here): a(name, value) = header, a() = build. */
package com.a.f;

import com.a.DownloadRequest;

import java.util.LinkedHashMap;
import java.util.Map;

public class b_2 {
    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public b_2(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public b_2 a(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public DownloadRequest a() {
        return new DownloadRequest(url, dirPath, fileName, headers);
    }
}
