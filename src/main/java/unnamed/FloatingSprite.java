/*
 * A helper that hovers near the hero and drops a projectile every fifth tick. placeOnScreen
 * receives the screen position, advances the animation and reports whether the object is on
 * screen. draw then paints at that position with the bob offset. update moves the object toward
 * the hero and spawns the projectile, which carries the stored power, through
 * GameCanvas.addObject. Once remove sets dead, draw and update do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FloatingSprite
  implements GameObject
{
  private Sprite sprite;
  private ModelDef data;
  public boolean flipped;
  private int x;
  private int y;
  private boolean paused;
  private boolean visible;
  private int power;
  private int lastY;
  private int offsetX;
  private int offsetY;
  private int amplitude = 10;
  private int bobOffset;
  private int bobSpeed = 2;

  private boolean bobUp = false;
  private String label;
  private int screenX;
  private int screenY;
  private int mirrorOffset;
  private boolean hit;
  public boolean dead;

  public FloatingSprite(ModelDef data, short x, short y, int power)
  {
    this.data = data;

    if (this.data.animName == null) {
      this.sprite = null;
    } else {
      this.sprite = new Sprite(GameCanvas.getAnimData(this.data.animName, GameCanvas.spriteCache), this.data.imageName);
      // The animations are assumed split in halves, the second half mirroring the first; with 8
      // animations the mirrored set starts at 4.
      this.mirrorOffset = (this.sprite.getAnimationCount() / 2);
    }
    this.power = power;
    this.visible = true;
    this.dead = false;
    this.x = x;
    this.y = y;
    // Only the first '|'-separated entry of labels names the model of the spawned projectile.
    this.label = GameUtil.splitString(this.data.labels, "|")[0];
    // Random offsets, centred by subtracting half of each bound, spread the hover point around the
    // hero so several helpers don't stack.
    this.offsetX = (GameUtil.randomInt(100) - 50);
    this.offsetY = (GameUtil.randomInt(80) - 40);
  }

  public final void draw(Graphics graphics) {
    if (this.dead) {
      return;
    }

    if (this.visible)
      if (this.sprite != null) {
        Image image = GameCanvas.getImage(this.sprite.name, GameCanvas.spriteCache);
        this.sprite.paintAt(graphics, this.screenX, this.screenY + this.bobOffset, image, true);
      }
      else {
        // A still image is anchored bottom-centre and ignores bobOffset, so only animated helpers
        // bob.
        graphics.drawImage(GameCanvas.getImage(this.data.imageName, GameCanvas.spriteCache), this.screenX, this.screenY, Graphics.BOTTOM | Graphics.HCENTER);
      }
  }

  public final void update(int tick)
  {
    if ((this.dead) || (this.paused)) {
      return;
    }

    // Bobbing bounces between -amplitude and +amplitude in bobSpeed steps: with 10 and 2 it goes
    // 0, 2, … 10, turns, and falls to -10.
    if (this.bobUp) {
      this.bobOffset -= this.bobSpeed;
      if (this.bobOffset <= -this.amplitude)
        this.bobUp = false;
    }
    else {
      this.bobOffset += this.bobSpeed;
      if (this.bobOffset >= this.amplitude) {
        this.bobUp = true;
      }
    }

    // The target sits 60 pixels above the hero's origin, plus this helper's own offsets.
    int targetX = GameCanvas.hero.getOriginX() + this.offsetX;
    int targetY = GameCanvas.hero.getOriginY() - 60 + this.offsetY;
    // Subtraction binds before the shift, so each tick covers one eighth of the remaining gap: x
    // 20 toward 100 moves by 80>>3 = 10 to 30. The shift rounds down, so a gap of 7 stops the
    // motion while a gap of -7 still steps by -1.
    this.x += targetX - this.x >> 3;
    this.y += targetY - this.y >> 3;

    // Fires on ticks 0, 5, 10 and so on. The projectile's start height is jittered in steps of 5,
    // and it takes this helper's facing.
    if (tick % 5 == 0) {
      Actor actor = new Actor(
          GameCanvas.getModel(this.label), 
          this.x, 
          this.y + (GameUtil.randomInt(5) - 2) * 5, 
          this.flipped, 
          (byte)15, 
          (byte)1, 
          (short)this.power);
      actor.setMotion(20 + (GameUtil.randomInt(5) << 2), 0, 0, 0, this.y + 40);
      GameCanvas.addObject(actor);
    }

    this.lastY = this.y;
  }

  public final int getOriginX() {
    return this.x;
  }

  public final int getOriginY() {
    return this.y;
  }

  public final boolean isRemoved() {
    return this.dead;
  }

  public final byte getType() {
    return this.data.type;
  }

  public final Sprite getSprite() {
    return this.sprite;
  }

  public final void onHit(byte type, byte state, int[] damage, boolean fromRight)
  {
  }

  public final boolean placeOnScreen(int posX, int posY)
  {
    this.screenX = posX;
    this.screenY = posY;

    int[] bounds = null;
    int i;
    int j;
    if (this.sprite != null) {
      this.sprite.tick();
      this.sprite.setOffset(this.screenX, this.screenY);

      i = this.sprite.getFrameId();
      bounds = this.sprite.getBounds(i, this.screenX, this.screenY);
      // Counts as on screen when the frame bounds lie inside the screen or overlap it.
      this.hit = (GameUtil.contains(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, bounds[0], bounds[1], bounds[2], bounds[3]) || 
        
        GameUtil.overlaps(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, bounds[0], bounds[1], bounds[2], bounds[3]));
    }
    else
    {
      Image image = GameCanvas.getImage(this.data.imageName, GameCanvas.spriteCache);
      i = image.getWidth();
      j = image.getHeight();
      // The box is built with the same bottom-centre anchor that draw uses: x - width/2, y -
      // height.
      this.hit = (GameUtil.contains(this.screenX - i / 2, this.screenY - j, i, j, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight) || 
        
        GameUtil.overlaps(this.screenX - i / 2, this.screenY - j, i, j, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight));
    }

    return this.hit;
  }

  public final void setPaused(boolean paused)
  {
    this.paused = paused;
  }

  public final void drawOverlay(Graphics graphics)
  {
  }

  public final void remove(boolean flag) {
    this.dead = true;
  }

  /**
   * Picks animation 0, or the mirrored set when flipped. The sprite must not be null here.
   */
  public final void adjustSpriteOffset(byte direction) {
    byte b = 0;
    if (this.flipped) {
      b = (byte)(b + this.mirrorOffset);
    }
    this.sprite.setAnimation(b);
  }
}
