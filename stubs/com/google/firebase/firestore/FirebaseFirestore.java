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

    /** Sets fields of a stored document, working out FieldValues from the stored ones; false when there is none. */
    boolean update(String collectionPath, String id, Map<String, Object> values) {
        synchronized (collections) {
            Map<String, Map<String, Object>> docs = collections.get(collectionPath);
            Map<String, Object> fields = docs == null ? null : docs.get(id);
            if (fields == null) {
                return false;
            }
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Object value = entry.getValue();
                fields.put(entry.getKey(), value instanceof FieldValue
                        ? ((FieldValue) value).apply(fields.get(entry.getKey())) : DocumentData.encode(value));
            }
            return true;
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
        return answer(result, null);
    }

    /** As above, failing with failure when it is not null. */
    static <T> Task<T> answer(final T result, final Exception failure) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    source.setException(failure);
                } else {
                    source.setResult(result);
                }
            }
        });
        return source.getTask();
    }
}
