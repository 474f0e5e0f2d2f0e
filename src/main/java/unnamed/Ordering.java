/*
 * Defines a two-argument comparison for ordering arbitrary objects.
 */
package unnamed;

public interface Ordering {
    int compare(Object o1, Object o2);
}
