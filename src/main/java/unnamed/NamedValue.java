package unnamed;

/**
 * Pairs a name with a short level value.
 */
public final class NamedValue
{
  public String name;
  public short level;

  public NamedValue(String name, short x, short level)
  {
    this.name = name;
    this.level = level;
  }
}
