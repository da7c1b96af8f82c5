/*
 * Reads the server list once from a Firebase Realtime Database and hands it to a callback as
 * Profile objects. getDatabase sets up a separately named FirebaseApp, with options from
 * StringDecoder, on the first call and caches the database in a static field. getServersRef builds
 * the child path from decoded strings. fetchServers registers a single-value listener, so the
 * callback runs once per call with either the parsed list or null.
 */
package org.weldalix.app.vpn.remote;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import io.text.StringDecoder;
import org.weldalix.app.vpn.data.Profile;

public class ServerFetcher {

    private static final String DECODED_122 = StringDecoder.decode(122);
    private static final String DECODED_123 = StringDecoder.decode(123);
    private static final String DECODED_124 = StringDecoder.decode(124);
    private static final String DECODED_125 = StringDecoder.decode(125);

    private static FirebaseDatabase database;

    private static DatabaseReference getServersRef(Context context) {
        // The child key is a decoded string with one substring replaced by another before use.
        return getDatabase(context).getReference().child( StringDecoder.decode(115).replace(StringDecoder.decode(116),StringDecoder.decode(117)) );
    }

    // Uses its own named FirebaseApp rather than the default one
    private static FirebaseDatabase getDatabase(Context context) {
        // The null check means the named app is initialized only once; FirebaseApp.initializeApp
        // rejects a second app with the same name.
        if(database == null) {
            database = FirebaseDatabase.getInstance(FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                    .setApiKey(StringDecoder.decode(118))
                    .setApplicationId(StringDecoder.decode(119)).setDatabaseUrl(StringDecoder.decode(120))
                    .build(), StringDecoder.decode(121)));
            return database;
        }
        return database;
    }

    public static void fetchServers(Context context, final ServerCallback callback) {
        getServersRef(context).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<Profile> servers = new ArrayList<>();
                try {
                    // Each child of the node becomes one Profile.
                    for (DataSnapshot shot: dataSnapshot.getChildren()) {
                        servers.add(
                                shot.getValue(Profile.class));
                    }
                } catch (Exception e) {
                    // A failure while converting stops the loop but not the callback, which then
                    // gets the profiles parsed so far, possibly an empty list.
                    e.printStackTrace();
                }

                callback.onServers(servers);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read reaches the callback as null rather than as an empty list, so
                // receivers must check for both.
                callback.onServers(null);
            }
        });
    }

    /**
     * Implementations get null after a cancelled read, and otherwise a list that may be empty or
     * cut short by a conversion error.
     */
    public interface ServerCallback {
        void onServers(ArrayList<Profile> servers);
    }

}
