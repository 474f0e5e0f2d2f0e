package unnamed;

// PositionData - a position together with a kind byte.
public final class PositionData {
    public int positionX;
    public int positionY;
    public byte kind;
}
