/*
 * Pairs an arbitrary key object with a display string, which toString returns and which alone
 * decides sort order; convertDatabaseResult builds one item per result row.
 */
package be.velneria.reports.util;

import be.velneria.reports.data.DatabaseResult;

import java.util.Vector;

public class ListItem implements Comparable<ListItem> {

  private final Object key;
  private final String value;

  public ListItem(Object key, String value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public String toString() {
    return value;
  }

  public Object getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }

  // Builds one item per row: column 0 is the key, column 1 the displayed value.
  public static Vector<ListItem> convertDatabaseResult(DatabaseResult result) {
    Vector<ListItem> items = new Vector<>();

    for (int i = 0; i < result.getRowCount(); i++) {
      // A null in column 1 throws NullPointerException here.
      items.add(new ListItem(result.getValueAt(i, 0), result.getValueAt(i, 1).toString()));
    }

    return items;
  }

  @Override
  public int compareTo(ListItem o) {
    // Case-sensitive String ordering, so "Zeta" sorts before "alpha"; keys are ignored.
    return this.value.compareTo(o.value);
  }

}
