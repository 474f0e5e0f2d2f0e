package unnamed;

// SpawnGroup - a zone of the stage, from x left to x right, and the places its enemies appear at
public final class SpawnGroup
{
  /**
   * After the zone before it is beaten, right becomes the camera's limit.
   */
  public int left;
  public int right;
  public PositionData[] positions;
}
