package unnamed;

// AnchorTable - hardcoded X,Y screen positions.
public interface AnchorTable {

     int[][] anchorPoints = {
        {120, 140},
        {120, 200},
        {120, 260},
        {120, 60}
    };
}
