/* Stand-in for Firebase's ValueEventListener (a server, not rebuilt here): told a node's value, or that reading was cancelled. */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
