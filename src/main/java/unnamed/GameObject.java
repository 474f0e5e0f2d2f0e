package unnamed;

import javax.microedition.lcdui.Graphics;

// GameObject - interface for the objects on screen, so they can be
// updated and drawn the same way.
public interface GameObject {
    // Called to move/animate the object.
    void update(int dt);

    // Draws the object on screen
    void draw(Graphics g);

    // Returns the Y origin of the object
    int getOriginY();

    // Returns the X origin of the object
    int getOriginX();

    // Returns the object's Sprite (for objects that use animation frames)
    Sprite getSprite();

    // Returns the object type
    byte getType();

    // Freeze/unfreeze this object so it stops updating
    void setPaused(boolean flag);

    // Was hit by an object of this type in this state, for damage[0], from the side the flag tells
    void onHit(byte type, byte state, int[] damage, boolean fromRight);

    // Draws extra content on top of the object
    void drawOverlay(Graphics g);

    // Removes this object
    void remove(boolean isAnimated);

    // Was the object removed?
    boolean isRemoved();

    // Places the object at screen position (x, y) and reports whether it is visible there.
    boolean placeOnScreen(int x, int y);
}
