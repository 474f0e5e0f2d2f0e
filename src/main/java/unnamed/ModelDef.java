package unnamed;

// ModelDef - one row of the model table (models.txt): what an object is and how it is drawn.
public final class ModelDef {
    public byte type;       // model type (0 hero, 4 scene object, 12 effect, 1/13/14 books, 2/3 potions, ...)
    public byte kind;       // enemy kind
    public String animName; // SpriteX file, null for a still image
    /**
     * The still image, and the sheet a sprite draws from, since SceneObject passes it to Sprite.
     */
    public String imageName;
    public String config;   // '|'-separated settings
    public String labels;   // '|'-separated names
}
