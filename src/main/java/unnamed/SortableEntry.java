/*
 * Holds a key and value string pair and orders entries by key with String.compareTo, breaking ties
 * by value; both arguments must be SortableEntry objects with non-null strings.
 */
package unnamed;

public final class SortableEntry implements Ordering {
  private String key;
  private String value;

  public final String getKey() {
    return this.key;
  }

  public final void setKey(String key) {
    this.key = key;
  }

  public final String getValue() {
    return this.value;
  }

  public final void setValue(String value) {
    this.value = value;
  }

  public final int compare(Object o1, Object o2) {
    SortableEntry first = (SortableEntry)o1;
    SortableEntry second = (SortableEntry)o2;
    int result = first.getKey().compareTo(second.getKey());
    return result == 0 ? first.getValue().compareTo(second.getValue()) : result;
  }
}
