package org.weldalix.app.firebase;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FirebaseRefs {
    public static DatabaseReference getRootReference() {
        // Realtime Database keys cannot contain dots, so the child key becomes org-weldalix-app.
        return FirebaseDatabase.getInstance().getReference().child("org.weldalix.app".replace(".", "-"));
    }
}
