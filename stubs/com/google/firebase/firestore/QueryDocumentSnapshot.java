// Stands in for Cloud Firestore's QueryDocumentSnapshot (com.google.firebase:firebase-firestore):
// a document snapshot that came from a query, so it always exists.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(String id, Map<String, Object> fields) {
        super(id, fields);
    }
}
