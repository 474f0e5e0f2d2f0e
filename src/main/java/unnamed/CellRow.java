package unnamed;

public final class CellRow
{
  public int row;
  public int column;
  public PositionData[] cells;
}
