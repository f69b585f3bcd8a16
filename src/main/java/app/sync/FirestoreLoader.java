package app.sync;

import app.keys.ServerKeys;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import com.google.android.gms.tasks.OnCompleteListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Queries records from Firebase Firestore.
 */
public class FirestoreLoader {

    static FirebaseFirestore firestore;

    /**
     * Every completion calls exactly one of onSuccess or onError; the error reasons are the
     * literals "error" and "null".
     */
    private static OnCompleteListener<QuerySnapshot> wrapListener(QueryCallback callback) {
        return task -> {
            String error;
            if (!task.isSuccessful()) {
                error = "error";
            } else {
                QuerySnapshot snapshot = task.getResult();
                if (snapshot == null) {
                    error = "null";
                } else {
                    List<Record> records = new ArrayList<>();
                    Iterator<QueryDocumentSnapshot> it = snapshot.iterator();
                    while (it.hasNext()) {
                        QueryDocumentSnapshot doc = it.next();
                        // A document that fails to convert is skipped, so onSuccess may get fewer
                        // records than the snapshot held, or an empty list.
                        try {
                            Map<String, Object> data = doc.getData();
                            Record record = new Record(doc.getId(), data);
                            records.add(record);
                        } catch (Exception e) {
                        }
                    }
                    callback.onSuccess(records);
                    return;
                }
            }
            callback.onError(error);
        };
    }

    /**
     * Created once. Settings are applied right after getInstance and before any query, because
     * Firestore accepts settings only before first use.
     */
    private static FirebaseFirestore getFirestore() {
        if (firestore == null) {
            firestore = FirebaseFirestore.getInstance();
            FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().setPersistenceEnabled(false).build();
            firestore.setFirestoreSettings(settings);
        }
        return firestore;
    }

    public static void queryServerData(long since, QueryCallback callback) {
        getFirestore()
                .collection(ServerKeys.getRecordClass())
                .whereGreaterThan(ServerKeys.getSerialField(), since)
                .get()
                .addOnCompleteListener(wrapListener(callback));
    }
}
