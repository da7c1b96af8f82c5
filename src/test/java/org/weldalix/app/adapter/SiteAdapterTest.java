/*
 * Checks in Robolectric that SiteAdapter builds a row, labels it from its position and the address
 * host, and passes both a row tap and an open-button tap to its ResolveCallback. The test makes a
 * holder against a bare FrameLayout parent, binds position 1, clicks both views and compares the
 * recorded events in order.
 */
package org.weldalix.app.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SiteAdapterTest {
    /**
     * Keeps callback calls in arrival order, so the final assertion also checks that the row tap
     * is reported before the button tap.
     */
    private final ArrayList<String> events = new ArrayList<>();

    @Test
    public void aRowNamesItsSiteAndReportsTapAndBrowserButton() {
        SiteAdapter adapter = new SiteAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(
                "https://first.example.com/e/1", "https://second.example.org/v/2")));
        adapter.setResolveCallback(new SiteAdapter.ResolveCallback() {
            @Override
            public void onSiteSelected(String site) {
                events.add("selected " + site);
            }

            @Override
            public void onExternalOpen(String site) {
                events.add("external " + site);
            }
        });
        SiteAdapter.SiteViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 1);

        holder.itemView.performClick();
        holder.openButton.performClick();

        assertEquals(2, adapter.getItemCount());
        // Position 1 shows as "Server 2", so the label counts from one, followed by the host with
        // no scheme or path.
        assertEquals("Server 2 - second.example.org", holder.siteView.getText().toString());
        assertEquals(Arrays.asList("selected https://second.example.org/v/2", "external https://second.example.org/v/2"), events);
    }
}
