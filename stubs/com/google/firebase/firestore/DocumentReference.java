// Stands in for Cloud Firestore's DocumentReference (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collectionPath;
    final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    /** Replaces the document with the fields of a bean or a map. */
    public Task<Void> set(Object data) {
        firestore.write(collectionPath, id, DocumentData.fromObject(data));
        return FirebaseFirestore.answer(null);
    }

    /** Changes the given fields of the stored document (pairs of field and value); fails when there is none. */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put(field, value);
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            values.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        if (!firestore.update(collectionPath, id, values)) {
            return FirebaseFirestore.answer(null, new IllegalStateException("No document to update: " + collectionPath + "/" + id));
        }
        return FirebaseFirestore.answer(null);
    }
}
