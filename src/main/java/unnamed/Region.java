package unnamed;

// Region - a region of the ranking: its name, its key and its parent's key ("-1" at the top), and the argument of the players it names.
public final class Region {
    public String name;
    public String arg;
    public String parent;
    public String key;

    /**
     * Fields start as empty strings, never null.
     */
    public Region() {
        name = "";
        arg = "";
        parent = "";
        key = "";
    }
}
