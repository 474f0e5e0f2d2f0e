/*
 * Orders sortable entries by key and uses the value to break ties between equal keys.
 */
package unnamed;

final class EntryComparator
  implements Ordering
{
  public final int compare(Object paramObject1, Object paramObject2)
  {
    SortableEntry localEntry1 = (SortableEntry)paramObject1;
    SortableEntry localEntry2 = (SortableEntry)paramObject2;
    int i;
    if ((i = localEntry1.getKey().compareTo(localEntry2.getKey())) == 0)
    {
      i = localEntry1.getValue().compareTo(localEntry2.getValue());
    }
    return i;
  }
}
