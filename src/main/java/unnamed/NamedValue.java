package unnamed;

public final class NamedValue
{
  public String name;
  public short priority;

  public NamedValue(String paramString, short x, short y)
  {
    this.name = paramString;
    this.priority = y;
  }
}
