package unnamed;

// GameInfo - a game of the more-games page.
public final class GameInfo {
    public String name;
    public String previewUrl;
    public String downloadUrl;
    public String players;

    /**
     * Fields start as empty strings, never null, so readers need no null checks.
     */
    public GameInfo() {
        name = "";
        previewUrl = "";
        downloadUrl = "";
        players = "";
    }
}
