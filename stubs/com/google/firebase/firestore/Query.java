/*
 * A stand-in for Firebase Firestore's Query (Firestore is not served), used by
 * app.sync.FirestoreLoader. It holds at most one "greater than" filter and runs against the JSON
 * file that FirebaseFirestore describes. As in Firestore, a document whose field is missing or
 * not a number does not match a numeric filter, and the matches come ordered by the filtered
 * field, then by document id. The task completes through the main thread, where Play tasks hand
 * over their results.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class Query {

    private final String collectionPath;
    private final String field;
    private final Object value;

    Query(String collectionPath, String field, Object value) {
        this.collectionPath = collectionPath;
        this.field = field;
        this.value = value;
    }

    public Query whereGreaterThan(String field, Object value) {
        return new Query(collectionPath, field, value);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.call(new Callable<QuerySnapshot>() {
            @Override
            public QuerySnapshot call() throws Exception {
                return run();
            }
        });
    }

    private QuerySnapshot run() throws IOException, JSONException {
        String path = System.getProperty(FirebaseFirestore.DOCUMENTS_PROPERTY);
        if (path == null || path.isEmpty()) {
            throw new IOException("no documents file set in " + FirebaseFirestore.DOCUMENTS_PROPERTY);
        }
        JSONObject root = new JSONObject(readFile(new File(path)));
        List<QueryDocumentSnapshot> matches = new ArrayList<>();
        JSONObject collection = root.optJSONObject(collectionPath);
        if (collection != null) {
            Iterator<String> ids = collection.keys();
            while (ids.hasNext()) {
                String id = ids.next();
                Map<String, Object> data = toMap(collection.getJSONObject(id));
                if (field == null || compare(data.get(field), value) > 0) {
                    matches.add(new QueryDocumentSnapshot(id, data));
                }
            }
        }
        if (field != null) {
            Collections.sort(matches, (a, b) -> {
                int order = compare(a.getData().get(field), b.getData().get(field));
                return order != 0 ? order : a.getId().compareTo(b.getId());
            });
        }
        return new QuerySnapshot(matches);
    }

    /**
     * Orders two numbers; a value that is not a number sorts below every number.
     */
    private static int compare(Object left, Object right) {
        if (!(left instanceof Number)) {
            return -1;
        }
        if (!(right instanceof Number)) {
            return 1;
        }
        if (left instanceof Double || right instanceof Double || left instanceof Float || right instanceof Float) {
            return Double.compare(((Number) left).doubleValue(), ((Number) right).doubleValue());
        }
        return Long.compare(((Number) left).longValue(), ((Number) right).longValue());
    }

    private static String readFile(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value;
    }
}
