/*
 * Shows HomeActivity's location picker panel and writes the user's choice back as the selected
 * server. Each show rebuilds the list from Server.loadAll, with an empty Server prepended as the
 * Recommend row. A tap copies the chosen entry into VpnRegistry's shared selected server and saves
 * it. It then redraws the rows and refreshes the home screen's location row.
 */
package org.weldalix.app.vpn.screen;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import org.weldalix.app.R;
import org.weldalix.app.custom.adapter.BaseAdapter;
import org.weldalix.app.util.ViewAnimator;
import org.weldalix.app.vpn.HomeActivity;
import org.weldalix.app.vpn.adapter.LocationAdapter;
import org.weldalix.app.vpn.model.Server;
import org.weldalix.app.vpn.model.VpnRegistry;

public class LocationScreen {
    private HomeActivity activity;
    protected RecyclerView list;
    private LocationAdapter adapter;

    public LocationScreen(HomeActivity activity) {
        this.activity = activity;
    }

    public void show() {
        View view = activity.findViewById(R.id.containerLocation);
        ViewAnimator.showWithAnimation(activity, view, ViewAnimator.Direction.TOP_LONG);
        // Rebuilt on every show, so the list reflects the current server list and selection.
        setupList();
    }

    public void hide() {
        View view = activity.findViewById(R.id.containerLocation);
        ViewAnimator.goneWithAnimation(activity, view, ViewAnimator.Direction.BOTTOM_LONG);
    }

    private void setupList() {
        list = activity.findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ArrayList<Server> servers = new ArrayList<>();
        servers.addAll(Server.loadAll());
        // The empty entry at the top is the "Recommend" choice
        servers.add(0, new Server());
        adapter = new LocationAdapter(activity, servers);
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {

                Server server = (Server) adapter.getItem(pos);
                // copyFrom changes the registry's existing object instead of replacing it, so
                // pickServer and HomeScreen see the new choice without reloading preferences.
                VpnRegistry.getSelectedServer().copyFrom(server).save();
                // All rows are redrawn because the checkmark moves from the old row to the new
                // one.
                adapter.notifyDataSetChanged();
                // Requires that a HomeScreen has already been created, since getInstance returns
                // null otherwise.
                HomeScreen.getInstance().updateLocationView();
            }
        });
    }

}
