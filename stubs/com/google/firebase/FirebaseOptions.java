/* Stand-in for Firebase's FirebaseOptions (a server, not rebuilt here): the settings of one app. */
package com.google.firebase;

public class FirebaseOptions {
    public final String apiKey;
    public final String applicationId;
    public final String databaseUrl;

    private FirebaseOptions(Builder builder) {
        apiKey = builder.apiKey;
        applicationId = builder.applicationId;
        databaseUrl = builder.databaseUrl;
    }

    public static class Builder {
        private String apiKey;
        private String applicationId;
        private String databaseUrl;

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setDatabaseUrl(String databaseUrl) {
            this.databaseUrl = databaseUrl;
            return this;
        }

        /**
         * There is no check here, where the library's build fails when no application ID is set.
         */
        public FirebaseOptions build() {
            return new FirebaseOptions(this);
        }
    }
}
