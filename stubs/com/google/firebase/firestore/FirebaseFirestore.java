// Stands in for Cloud Firestore (com.google.firebase:firebase-firestore), which is not served here:
// one process-wide in-memory store of collections, answering through play-services Tasks.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** collection path -> document id -> stored fields */
    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** Test hook: forgets every stored document. */
    public static void clearStore() {
        synchronized (INSTANCE.collections) {
            INSTANCE.collections.clear();
        }
    }

    /** Replaces the whole document, as set() and add() do. */
    void write(String collectionPath, String id, Map<String, Object> fields) {
        synchronized (collections) {
            Map<String, Map<String, Object>> docs = collections.get(collectionPath);
            if (docs == null) {
                docs = new LinkedHashMap<>();
                collections.put(collectionPath, docs);
            }
            docs.put(id, fields);
        }
    }

    /** Snapshots of every document of a collection, each holding its own copy of the fields. */
    List<QueryDocumentSnapshot> read(String collectionPath) {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        synchronized (collections) {
            Map<String, Map<String, Object>> docs = collections.get(collectionPath);
            if (docs != null) {
                for (Map.Entry<String, Map<String, Object>> doc : docs.entrySet()) {
                    result.add(new QueryDocumentSnapshot(doc.getKey(), DocumentData.copyFields(doc.getValue())));
                }
            }
        }
        return result;
    }

    /** The store has already answered; the task completes on the main looper, as the service's replies do. */
    static <T> Task<T> answer(final T result) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                source.setResult(result);
            }
        });
        return source.getTask();
    }
}
