/* Stand-in for Firebase Realtime Database (a server, not served): one in-memory tree. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FirebaseDatabase {

  private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

  /**
   * Held only in memory, not synced to a server as in Firebase.
   */
  private final LinkedHashMap<String, Object> root = new LinkedHashMap<>();

  public static FirebaseDatabase getInstance() {
    return INSTANCE;
  }

  public DatabaseReference getReference() {
    return new DatabaseReference(root, new ArrayList<>());
  }
}
