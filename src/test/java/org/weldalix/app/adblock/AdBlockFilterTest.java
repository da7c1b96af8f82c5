package org.weldalix.app.adblock;

import static org.junit.Assert.assertEquals;

import java.net.URISyntaxException;

import org.junit.Test;

public class AdBlockFilterTest {

    @Test
    public void extractHostDropsWwwPortAndPathButKeepsSubdomains() throws Exception {
        assertEquals("example.com", AdBlockFilter.extractHost("https://www.example.com/a/b?c=d"));
        assertEquals("ads.example.com", AdBlockFilter.extractHost("http://ads.example.com:8080/x.js"));
        // Without a scheme there is no host to read, so the address up to its first path is kept.
        assertEquals("example.com", AdBlockFilter.extractHost("example.com/banner"));
    }

    /**
     * The space inside the host is what makes this address malformed.
     */
    @Test(expected = URISyntaxException.class)
    public void extractHostRejectsAMalformedAddress() throws Exception {
        AdBlockFilter.extractHost("http://bad host.com/");
    }
}
