/*
 * Binds a list of site addresses to rows and forwards taps to one ResolveCallback. Each row shows
 * a server number and the address's host, and binds two click listeners that capture that row's
 * address. Until setResolveCallback is called, taps do nothing.
 */
package org.weldalix.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.weldalix.app.R;

/**
 * The sites of a title in the site chooser dialog, one row a site ("Server 1 - example.com").
 * A tap on the row picks the site; the row's browser button opens it outside the app.
 */
public class SiteAdapter extends RecyclerView.Adapter<SiteAdapter.SiteViewHolder> {

    private final Context context;
    /**
     * Kept, not copied; changes to the caller's list show after a notify.
     */
    private final ArrayList<String> urls;
    /**
     * May stay null; both click handlers check it.
     */
    private ResolveCallback resolveCallback;

    public SiteAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    public void setResolveCallback(ResolveCallback resolveCallback) {
        this.resolveCallback = resolveCallback;
    }

    @Override
    public SiteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SiteViewHolder(LayoutInflater.from(context).inflate(R.layout.item_site, parent, false));
    }

    @Override
    public void onBindViewHolder(SiteViewHolder holder, int position) {
        // Final so the click listeners below can capture this row's address.
        final String url = urls.get(position);
        // Only the host is shown; an address without one is shown whole.
        String host = Uri.parse(url).getHost();
        // Numbering starts at 1: the row at position 0 with host h reads "Server 1 - h".
        holder.siteView.setText("Server " + (position + 1) + " - " + (host != null ? host : url));

        // Listeners are set again on every bind, so a reused row always reports its current
        // address.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at tap time, so one set after binding still gets the tap.
                if (resolveCallback != null) {
                    resolveCallback.onSiteSelected(url);
                }
            }
        });
        holder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resolveCallback != null) {
                    // The browser button reports the same address through the other callback
                    // method.
                    resolveCallback.onExternalOpen(url);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    static class SiteViewHolder extends RecyclerView.ViewHolder {
        TextView siteView;
        View openButton;

        SiteViewHolder(View view) {
            super(view);
            // Both views are found once per holder and reused on every bind.
            siteView = view.findViewById(R.id.textSite);
            openButton = view.findViewById(R.id.buttonOpenBrowser);
        }
    }

    public interface ResolveCallback {
        void onSiteSelected(String site);

        void onExternalOpen(String site);
    }
}
