// Stands in for Cloud Firestore's @Exclude (com.google.firebase:firebase-firestore): a getter so
// marked is not stored as a field.
package com.google.firebase.firestore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Exclude {
}
