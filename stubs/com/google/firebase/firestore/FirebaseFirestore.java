/*
 * A stand-in for Firebase Firestore's FirebaseFirestore (Firestore is not served), used by
 * app.sync.FirestoreLoader. It answers queries from a local JSON file instead of a cloud
 * database: the system property "firestore.documents" holds the file's path, and the file maps
 * each collection name to an object of documents, each keyed by its document id:
 *   { "collection": { "docId": { "field": value, ... }, ... }, ... }
 * The file is read anew on every get(). Integer numbers come back as Long and fractions as
 * Double, as Firestore hands them out. A missing property or an unreadable file fails the task;
 * a collection that the file does not hold gives an empty snapshot.
 */
package com.google.firebase.firestore;

public class FirebaseFirestore {

    static final String DOCUMENTS_PROPERTY = "firestore.documents";

    private static FirebaseFirestore instance;

    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /**
     * Kept for the instance. Nothing is cached locally here, so persistence has nothing to switch.
     */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
