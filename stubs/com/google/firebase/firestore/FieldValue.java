// Part of the Cloud Firestore stand-in (com.google.firebase:firebase-firestore): values that
// update() works out from the stored field, inside the store's lock.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public abstract class FieldValue {

    FieldValue() {
    }

    /** The field's new value from its stored one (null when the field is absent). */
    abstract Object apply(Object stored);

    /** Appends each element that the stored array does not hold yet; a field that is no array becomes one. */
    public static FieldValue arrayUnion(final Object... elements) {
        return new FieldValue() {
            @Override
            Object apply(Object stored) {
                List<Object> list = stored instanceof List ? new ArrayList<Object>((List<?>) stored) : new ArrayList<Object>();
                for (Object element : elements) {
                    Object value = DocumentData.encode(element);
                    boolean held = false;
                    for (Object item : list) {
                        held |= DocumentData.same(item, value);
                    }
                    if (!held) {
                        list.add(value);
                    }
                }
                return list;
            }
        };
    }

    /** Adds to the stored number; a field that is no number counts as 0. */
    public static FieldValue increment(final long l) {
        return new FieldValue() {
            @Override
            Object apply(Object stored) {
                if (stored instanceof Double) {
                    return (Double) stored + l;
                }
                return (stored instanceof Long ? (Long) stored : 0L) + l;
            }
        };
    }
}
