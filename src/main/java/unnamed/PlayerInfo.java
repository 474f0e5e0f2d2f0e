/*
 * Holds one player's profile and ranking fields as public mutable strings and ints, with defaults
 * so name, location and title are never null before assignment.
 */
package unnamed;

public final class PlayerInfo {
    public String platformId = null;
    public String openId = null;
    public String name = "";
    public String province = "";
    public String city = "";
    public String avatarUrl;
    public String signature = "开心";
    private String gameName = "";
    public int score;
    public int rank;
    public String gameFeint = "";
    public String title = "";

    public final String toString() {
        // The achieve and online parts print the literals 0 and false, not stored values.
        return "User name " + this.name + " province " + this.province + " " + " city " + this.city + " profilePictureUrl  " + this.avatarUrl + " sig " + this.signature + " gameName " + this.gameName + " achieve " + 0 + " score " + this.score + " rank " + this.rank + " online " + false + "  gameFeint " + this.gameFeint;
    }
}
