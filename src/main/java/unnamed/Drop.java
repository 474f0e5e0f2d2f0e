package unnamed;

// Drop - an item dropped on the ground (skill book, potion or charge) until the hero picks it up.
public final class Drop {
    public ModelDef def;
    public int amount;
    /**
     * World coordinates. paintStage draws the drop bottom-centred at toScreenX(x).
     */
    public int x;
    public int y;

    public Drop(ModelDef def, int amount, int x, int y) {
        this.def = def;
        this.amount = amount;
        this.x = x;
        this.y = y;
    }
}
