/* Stand-in for the Firebase Realtime Database client: a path in the JSON tree (see FirebaseDatabase). */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class DatabaseReference {

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    /**
     * Reads the tree once and delivers the value at this path on the main looper, after the caller
     * returns. A missing path gives an empty snapshot; an unreadable file calls onCancelled.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        // Firebase keeps calling onDataChange on each later change until the listener is removed,
        // while this stub delivers only once.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object node;
                try {
                    String file = System.getProperty("firebase.database", "stubs/firebase.json");
                    node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError(e));
                    return;
                }
                for (String key : path) {
                    node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
                }
                listener.onDataChange(new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), node));
            }
        });
        return listener;
    }

    /** The tree is read anew for each listener and this stand-in never redelivers, so this is one delivery too. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        addValueEventListener(listener);
    }
}
