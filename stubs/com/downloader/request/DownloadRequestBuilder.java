/* Stand-in for PRDownloader's DownloadRequestBuilder (a download library, not served here): headers, then build. */
package com.downloader.request;

import com.downloader.DownloadRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps only headers, where a repeated name replaces the earlier value; PRDownloader's other
 * builder options, such as setTag and setPriority, are absent.
 */
public class DownloadRequestBuilder {
    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequestBuilder setHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName, headers);
    }
}
