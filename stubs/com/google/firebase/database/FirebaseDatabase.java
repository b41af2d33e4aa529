/*
 * Stand-in for the Firebase Realtime Database client, which no registry reached here serves.
 * It is the server as well: it reads the JSON tree from the file that the system property
 * firebase.database names (default stubs/firebase.json). Only the members that the app calls.
 */
package com.google.firebase.database;

import android.net.Uri;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** The URL's host is ignored; its path is resolved in the JSON tree. */
    public DatabaseReference getReferenceFromUrl(String url) {
        // Firebase throws when the URL's host is not this instance's database.
        return new DatabaseReference(Uri.parse(url).getPathSegments());
    }
}
