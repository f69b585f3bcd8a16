/*
 * A stand-in for Firebase Firestore's CollectionReference (Firestore is not served), used by
 * app.sync.FirestoreLoader: a query over every document of one collection of the JSON file that
 * FirebaseFirestore describes.
 */
package com.google.firebase.firestore;

public class CollectionReference extends Query {

    CollectionReference(String collectionPath) {
        super(collectionPath, null, null);
    }
}
