/*
 * Shared fonts and spacing. Every font is a system face. The default and line fonts are chosen
 * once, and the padding is reduced on narrow screens.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Theme {
  private static char sampleChar = '滕';

  public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  public static final Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
  private static Font lineFont;
  public static final Font defaultFont;

  public static byte padding = 10;

  public static byte gap = 4;

  public static final byte lineHeight;

  static
  {
    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    mediumFont.charWidth(sampleChar);
    largeFont.charWidth(sampleChar);
    largeFont.getHeight();
    lineFont = largeFont;
    defaultFont = mediumFont;

    // KeyState.screenWidth must be set before Theme is first used, or the narrow-screen padding is
    // not applied.
    if (KeyState.screenWidth < 240) {
      padding = 2;
    }
    // With a large font 20 high this gives 5+20+10 = 35, or 27 on narrow screens. The value is
    // fixed at load time, so later changes to padding do not affect it.
    lineHeight = (byte)(5 + lineFont.getHeight() + padding);
  }

  public static boolean isPointerInside()
  {
    return GraphicsUtil.isPointInside(KeyState.pointerX, KeyState.pointerY, 0, 0, 0, 0);
  }

  public static boolean isPointerOver()
  {
    return GraphicsUtil.isPointInside(KeyState.pointerX, KeyState.pointerY, 0, 0, 0, 0);
  }
}
