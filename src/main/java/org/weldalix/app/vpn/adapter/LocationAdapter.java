/*
 * Binds a list of Server entries to RecyclerView rows for picking a VPN location, and marks the
 * row that matches VpnRegistry's selected server. getItemViewType returns the position, so only
 * row 0 has view type 0. createHolder therefore gives that row the separate top layout and gives
 * every other row the layout from inflateItem. bindHolder treats a server with no flag URL as the
 * "Recommend" entry and compares the other rows with the selected server by name. From that it
 * picks a checkmark or signal icon and a tint for the status image.
 */
package org.weldalix.app.vpn.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.weldalix.app.R;
import org.weldalix.app.custom.adapter.BaseAdapter;
import org.weldalix.app.util.ImageLoader;
import org.weldalix.app.vpn.model.Server;
import org.weldalix.app.vpn.model.VpnRegistry;

public class LocationAdapter extends BaseAdapter<LocationAdapter.LocationHolder> {
    private final Context context;

    int colorLight = 0xffd85b38;
    int colorOrange = 0xffff8000;
    int colorGreen = 0xff76b052;
    int colorTeal = 0xff16dda5;

    public LocationAdapter(Context context, List<Server> data) {
        super(context, data, R.layout.vpn_item_location);
        this.context = context;
    }

    @Override
    public LocationHolder createHolder(ViewGroup parent, int viewType) {
        // Nonzero types come only from positions above 0, since getItemViewType returns the
        // position itself.
        if(viewType != 0)
            return new LocationHolder(getContext(), inflateItem(parent) );
        // The first row uses its own layout for the "Recommend" entry
        return new LocationHolder(getContext(), inflateLayout(parent, R.layout.vpn_item_location_top));
    }

    @Override
    public void bindHolder(LocationHolder holder, int position) {
        Server server = (Server) getItem(position);
        holder.nameView.setText(server.getName());
        // The Recommend row counts as selected when the selected server also has no flag URL; its
        // checkmark uses a fixed green tint, while other rows use colorTeal.
        if(server.isRecommended() ){
            holder.flagView.setImageResource(R.drawable.icv_best_flag);
            if( VpnRegistry.getSelectedServer().isRecommended() ) {
                holder.statusView.setImageResource(R.drawable.icv_checked);
                holder.statusView.setColorFilter(0xff00bf33, PorterDuff.Mode.SRC_IN);
            }else {
                holder.statusView.setImageResource(R.drawable.icv_network_state_4);
                holder.statusView.setColorFilter(colorTeal, PorterDuff.Mode.SRC_IN);
            }
        }
        else{
            ImageLoader.load(server.getFlagUrl(), holder.flagView);
            // Other rows match the selection by name only; the flag URL is not compared.
            if( VpnRegistry.getSelectedServer().getName().equals(server.getName())) {
                holder.statusView.setImageResource(R.drawable.icv_checked);
                holder.statusView.setColorFilter(colorTeal, PorterDuff.Mode.SRC_IN);
            }else {
                holder.statusView.setImageResource(R.drawable.icv_network_state_4);
                // Clearing the filter leaves the signal icon in its drawable's own colors.
                holder.statusView.setColorFilter(null);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives row 0 the type 0 that createHolder checks for, and gives
        // every row a distinct type.
        return position;
    }

    class LocationHolder extends BaseViewHolder {
        TextView nameView;
        ImageView statusView, flagView;
        /**
         * Looks up the name, flag and status views once so that bindHolder can set them on each
         * bind; both row layouts must contain these three ids.
         */
        LocationHolder(Context context, View itemView) {
            super(context, itemView);
            nameView = itemView.findViewById(R.id.textName);
            flagView = itemView.findViewById(R.id.imageCountry);
            statusView = itemView.findViewById(R.id.imageStatus);
        }
    }

}
