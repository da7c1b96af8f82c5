/* Stand-in for PRDownloader's PRDownloaderConfig (a download library, not served here): timeouts and whether partial files are kept for later requests. */
package com.a;

public class h {
    final boolean databaseEnabled;
    final int readTimeout;
    final int connectTimeout;

    private h(Builder builder) {
        databaseEnabled = builder.databaseEnabled;
        readTimeout = builder.readTimeout;
        connectTimeout = builder.connectTimeout;
    }

    public static Builder f() {
        return new Builder();
    }

    /** a(boolean) = keep partial files so a new request for the same file continues it, a(int) = read timeout ms, b(int) = connect timeout ms, a() = build. */
    public static class Builder {
        private boolean databaseEnabled;
        private int readTimeout = 20000;
        private int connectTimeout = 20000;

        public Builder a(boolean databaseEnabled) {
            this.databaseEnabled = databaseEnabled;
            return this;
        }

        public Builder a(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder b(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public h a() {
            return new h(this);
        }
    }
}
