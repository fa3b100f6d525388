// Part of the Cloud Firestore stand-in (com.google.firebase:firebase-firestore): turns beans and
// maps into stored field values (getters become fields) and orders values the way the service
// does (null, booleans, numbers, dates, strings, lists, maps).
package com.google.firebase.firestore;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class DocumentData {

    private DocumentData() {
    }

    /** The fields of a document to store: a map's entries or a bean's properties. */
    static Map<String, Object> fromObject(Object data) {
        Object encoded = encode(data);
        if (!(encoded instanceof Map)) {
            throw new IllegalArgumentException("A document must be a map or a bean, not " + data);
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> fields = (Map<String, Object>) encoded;
        return fields;
    }

    static Object encode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        // Short and Byte become longs here, and the branches below also accept Character, map keys
        // that are not strings, collections that are not lists, and arrays, whereas the Firestore
        // SDK rejects each of these with an exception.
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), encode(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                list.add(encode(item));
            }
            return list;
        }
        if (value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(encode(Array.get(value, i)));
            }
            return list;
        }
        return encodeBean(value);
    }

    /**
     * Each public getter getX()/isX() of the bean's classes (not of the interfaces it implements)
     * becomes field "x", unless marked @Exclude.
     */
    private static Map<String, Object> encodeBean(Object bean) {
        // Only getters are read: public fields are not stored here, unlike the Firestore SDK,
        // which stores them as well.
        Map<String, Object> map = new HashMap<>();
        List<Method> getters = new ArrayList<>();
        for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
            getters.addAll(Arrays.asList(c.getDeclaredMethods()));
        }
        for (Method method : getters) {
            if (!Modifier.isPublic(method.getModifiers()) || Modifier.isStatic(method.getModifiers())
                    || method.getParameterTypes().length != 0 || method.isBridge() || method.isSynthetic()
                    || method.getReturnType() == void.class || method.isAnnotationPresent(Exclude.class)) {
                continue;
            }
            String name = method.getName();
            String property;
            if (name.startsWith("get") && name.length() > 3) {
                property = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2
                    && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                property = name.substring(2);
            } else {
                continue;
            }
            property = Character.toLowerCase(property.charAt(0)) + property.substring(1);
            if (map.containsKey(property)) {
                continue;
            }
            try {
                map.put(property, encode(method.invoke(bean)));
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalArgumentException("Cannot read " + property + " of " + bean.getClass().getName(), e);
            }
        }
        return map;
    }

    /** A deep copy of stored fields: new maps and lists, the same immutable leaves. */
    static Map<String, Object> copyFields(Map<String, Object> fields) {
        @SuppressWarnings("unchecked")
        Map<String, Object> copy = (Map<String, Object>) copy((Object) fields);
        return copy;
    }

    private static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put((String) entry.getKey(), copy(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(copy(item));
            }
            return list;
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    /** Equality as the service's equality filter sees it (1 equals 1.0). */
    static boolean same(Object a, Object b) {
        return rank(a) == rank(b) && compare(a, b) == 0;
    }

    static int compare(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        switch (ra) {
            case 0:
                return 0;
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                if (a instanceof Long && b instanceof Long) {
                    return Long.compare((Long) a, (Long) b);
                }
                // Double.compare puts NaN above every other number, whereas the service sorts NaN
                // before all numbers.
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3:
                return ((Date) a).compareTo((Date) b);
            case 4:
                // This is Java's UTF-16 order, which can differ from the service's UTF-8 byte
                // order when characters outside the Basic Multilingual Plane are compared.
                return ((String) a).compareTo((String) b);
            case 5:
                return compareLists((List<?>) a, (List<?>) b);
            default:
                return compareMaps((Map<?, ?>) a, (Map<?, ?>) b);
        }
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Date) return 3;
        if (value instanceof String) return 4;
        if (value instanceof List) return 5;
        return 6;
    }

    private static int compareLists(List<?> a, List<?> b) {
        for (int i = 0; i < Math.min(a.size(), b.size()); i++) {
            int c = compare(a.get(i), b.get(i));
            if (c != 0) {
                return c;
            }
        }
        return Integer.compare(a.size(), b.size());
    }

    private static int compareMaps(Map<?, ?> a, Map<?, ?> b) {
        Iterator<? extends Map.Entry<?, ?>> ia = new TreeMap<>(a).entrySet().iterator();
        Iterator<? extends Map.Entry<?, ?>> ib = new TreeMap<>(b).entrySet().iterator();
        while (ia.hasNext() && ib.hasNext()) {
            Map.Entry<?, ?> ea = ia.next();
            Map.Entry<?, ?> eb = ib.next();
            int c = ((String) ea.getKey()).compareTo((String) eb.getKey());
            if (c == 0) {
                c = compare(ea.getValue(), eb.getValue());
            }
            if (c != 0) {
                return c;
            }
        }
        return Boolean.compare(ia.hasNext(), ib.hasNext());
    }
}
