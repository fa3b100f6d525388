// Stands in for Cloud Firestore's DocumentSnapshot (com.google.firebase:firebase-firestore): a
// document's id and its fields as they were when it was read.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> fields;

    DocumentSnapshot(String id, Map<String, Object> fields) {
        this.id = id;
        this.fields = fields;
    }

    public String getId() {
        return id;
    }

    /** A fresh copy on each call, so callers may change it freely. */
    public Map<String, Object> getData() {
        return DocumentData.copyFields(fields);
    }

    Map<String, Object> fields() {
        return fields;
    }
}
