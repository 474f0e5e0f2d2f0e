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

    // color palettes, not used afterwards
    int[] editableThemes = {1197672, 2171169, 9157837, 12933246};
    int[] disabledThemes = {14086142, 13027014, 14873594, 16573678};
    int[] blueThemes = {1730198, 5197647, 7325942, 15164039};
    int[] greenThemes = {7390199, 9605778, 12642815, 16485804};
    int[] yellowThemes = {12049393, 16692513, 16773577, 16639983};
    int[] greyThemes = {1657708, 2368291, 16309383, 16035017};
    int[] navyThemes = new int[4];
    navyThemes[0] = 8535;
    navyThemes[2] = 8535;
    navyThemes[3] = 7929894;
    int[] skyThemes = {10868211, 10066329, 8535, 7929894};
    int[] oceanThemes = {3113913, 6447714, 2396354, 10168646};

    if (KeyState.screenWidth < 240) {
      padding = 2;
    }
    lineHeight = ((byte)((byte)(5 + lineFont.getHeight()) + padding));
  }

  public static boolean isPointerInside()
  {
    return GraphicsUtil.rectsIntersect(KeyState.pointerX, KeyState.pointerY, 0, 0, 0, 0);
  }

  public static boolean isPointerOver()
  {
    return GraphicsUtil.rectsIntersect(KeyState.pointerX, KeyState.pointerY, 0, 0, 0, 0);
  }
}
