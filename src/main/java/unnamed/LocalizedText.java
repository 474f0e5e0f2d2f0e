package unnamed;

// LocalizedText - a set of four text fields.
public final class LocalizedText {
    public String label;
    public String hint;
    public String caption;
    public String detail;

    public LocalizedText() {
        label = "";
        hint = "";
        caption = "";
        detail = "";
    }
}
