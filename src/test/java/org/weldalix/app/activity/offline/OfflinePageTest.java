/*
 * Checks that OfflinePage.buildPage escapes a reload address holding a quote, a backslash and a
 * closing script tag, so the address stays inside its string and cannot end the script early.
 */
package org.weldalix.app.activity.offline;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OfflinePageTest {

    @Test
    public void theReloadAddressCannotLeaveItsScriptString() {
        String page = OfflinePage.buildPage("https://example.com/a\"b\\c</script><script>x()");

        assertTrue(page.contains(
                "window.location.href = \"https://example.com/a\\\"b\\\\c\\u003c/script>\\u003cscript>x()\";"));
        assertFalse(page.contains("</script><script>x()"));
    }
}
