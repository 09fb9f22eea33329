/* Stand-in for Firebase Realtime Database (a server, not served): a path into the in-memory tree. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

  private final LinkedHashMap<String, Object> root;
  private final List<String> path;

  DatabaseReference(LinkedHashMap<String, Object> root, List<String> path) {
    this.root = root;
    this.path = path;
  }

  public DatabaseReference child(String name) {
    List<String> childPath = new ArrayList<>(path);
    for (String part : name.split("/")) {
      childPath.add(part);
    }
    return new DatabaseReference(root, childPath);
  }

  /** Writes each entry under this node, keeping the node's other children. */
  @SuppressWarnings("unchecked")
  public void updateChildren(Map<String, Object> children) {
    Map<String, Object> node = root;
    for (String part : path) {
      Object child = node.get(part);
      if (!(child instanceof Map)) {
        child = new LinkedHashMap<String, Object>();
        node.put(part, child);
      }
      node = (Map<String, Object>) child;
    }
    // Keys go in as given, so a key with a slash stays one child; Firebase reads such a key as a
    // path.
    node.putAll(children);
  }

  /** The node's value: a map of its children, a leaf value, or null. */
  public Object getValue() {
    Object node = root;
    for (String part : path) {
      node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
    }
    return node;
  }
}
