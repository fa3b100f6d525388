// Stands in for Cloud Firestore's DocumentReference (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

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
}
