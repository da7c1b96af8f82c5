/*
 * Gson fills domain from its JSON key. The initializer means a missing key leaves an empty string
 * rather than null.
 */
package org.weldalix.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * A site the server recommends, matched by domain (see ServerInfo.getRecommendDomain).
 */
public class ModelRecommendedDomain {
    @SerializedName("domain")
    public String domain = "";
}
