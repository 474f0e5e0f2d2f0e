/*
 * Receives a value from a source object when an input completes.
 */
package unnamed;

public abstract interface ResultCallback
{
  public abstract void onResult(Object source, int value);
}
