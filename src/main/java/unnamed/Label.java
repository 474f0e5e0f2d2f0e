package unnamed;

// Label - a mutable string holder.
public final class Label {
    public String text = "";
}
