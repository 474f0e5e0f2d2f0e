package unnamed;

public final class TextInfo {
    public String title;
    public String subtitle;
    public String body;
    public String footer;

    public TextInfo() {
        title = "";
        subtitle = "";
        body = "";
        footer = "";
    }
}
