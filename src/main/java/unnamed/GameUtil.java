package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtil {

    private static String[] packageNames; // names of the files stored in the package files
    private static int[] packageIndices;  // number of the package file holding each name
    private static Random random;
    private static int cachedBaseColor;
    private static int cachedOffset;
    private static int cachedWidth;
    private static int cachedHeight;
    private static int[] pixelBuffer;

    static {
        System.currentTimeMillis();
        random = new Random();
    }

    // Load the list of files that are inside the package files.
    // Each entry is a file name followed by the number of the package holding it.
    private static void loadPackageMap() {
        if (packageNames != null) return;  // already loaded
        DataInputStream in = null;
        try {
            in = new DataInputStream("/package_file_map.map".getClass().getResourceAsStream("/package_file_map.map"));
            int count = in.readInt();   // how many entries the map has
            packageNames = new String[count];
            packageIndices = new int[count];
            for (int i = 0; i < count; i++) {
                // Names are lowercased here because loadBytes lowercases the path, and the binary
                // search compares exact strings.
                packageNames[i] = in.readUTF().toLowerCase();
                // Masking gives a package number from 0 to 255.
                packageIndices[i] = in.readByte() & 0xFF;
            }
            // sort alphabetically so binary search works later
            for (int i = 0; i < count; i++) {
                // Names and package numbers are swapped together so each name keeps its package.
                for (int j = i + 1; j < count; j++) {
                    if (packageNames[i].compareTo(packageNames[j]) > 0) {
                        String tmp = packageNames[i];
                        packageNames[i] = packageNames[j];
                        packageNames[j] = tmp;
                        int tmpIdx = packageIndices[i];
                        packageIndices[i] = packageIndices[j];
                        packageIndices[j] = tmpIdx;
                    }
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Empty but non-null arrays stop later calls from retrying the load.
            packageNames = new String[0];
            packageIndices = new int[0];
        }
    }

    // Which package file holds this filename? -1 if none.
    private static int findPackageIndex(String name) {
        // Expects packageNames sorted with compareTo, as loadPackageMap leaves it.
        if (packageNames == null) return -1;
        int low = 0;
        int high = packageNames.length - 1;
        while (low <= high) {
            int mid = (low + high) / 2;
            int cmp = name.compareTo(packageNames[mid]);
            if (cmp < 0) {
                high = mid - 1;
            } else if (cmp > 0) {
                low = mid + 1;
            } else {
                // found it: return which package file (example: 0)
                return packageIndices[mid];
            }
        }
        return -1;
    }

    // package file format:
    //   - 2 bytes: how many files
    //   - 4 bytes: skipped
    //   - then for each file: name (UTF) + 4 bytes size
    //   - then all file data (no separators)
    private static byte[] readFromPackage(String pkgName, String targetName) {
        DataInputStream in = null;
        byte[] data = null;
        try {
            in = new DataInputStream(pkgName.getClass().getResourceAsStream(pkgName));
            int fileCount = in.readShort();
            in.readInt();

            // first pass: find the target file's size and where it starts in the data section
            int targetSize = 0;
            int currentOffset = 0;
            boolean found = false;
            // The whole table must be read even after a match, because the data section only
            // starts after the last entry. Only the first entry with the target name is used.
            for (int i = 0; i < fileCount; i++) {
                String name = in.readUTF().toLowerCase();
                int size = in.readInt();
                if (!found) {
                    if (name.equals(targetName)) {
                        targetSize = size;
                        found = true;
                    } else {
                        currentOffset += size;  // not the target, skip this much
                    }
                }
            }

            // second pass: skip to the target and read its bytes
            if (found) {
                data = new byte[targetSize];
                // After the loop the stream sits at the start of the data section, so skipping the
                // sizes of the entries before the target lands on it. Example: earlier sizes 100
                // and 40 skip 140 bytes.
                in.skipBytes(currentOffset);
                in.readFully(data);
            }
            in.close();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    // Load a file as a byte array.
    // Tries: 1) direct resource inside the JAR
    //        2) find it inside package.pkgN (whichever contains it)
    public static byte[] loadBytes(String path) {
        if (path == null) return null;
        byte[] result = null;
        try {
            // The path is lowercased so it matches the lowercased names in the package map.
            path = path.toLowerCase();
            // A file directly in the JAR takes priority over the packages.
            result = readResource("/" + path);
            if (result != null) return result;

            loadPackageMap();
            String filename = path;
            int slash = path.lastIndexOf('/');
            if (slash >= 0) filename = filename.substring(slash + 1);

            // The package map is searched by bare file name, so folders in the path are ignored
            // and files with the same name in different folders map to the same entry.
            int pkgIndex = findPackageIndex(filename);
            if (pkgIndex >= 0) {
                String pkgPath = "/package.pkg" + pkgIndex;
                result = readFromPackage(pkgPath, filename);
                if (result == null) {
                    System.out.println("!\tERROR\t\tcan't load file " + path + " from package " + pkgPath);
                }
            } else {
                result = readResource("/" + path);
            }
        } catch (Exception ignored) { }
        if (result == null) {
            System.out.println("  ########  erro  " + path);
        }
        return result;
    }

    // read a file directly from the JAR using Class.getResourceAsStream
    private static byte[] readResource(String name) {
        name = name.toLowerCase();
        byte[] data = null;
        DataInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new DataInputStream(name.getClass().getResourceAsStream(name));
            out = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            data = out.toByteArray();
            out.close();
            return data;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) { }
        }
    }

    // Load a file and wrap its bytes in a DataInputStream
    public static DataInputStream openStream(String path) {
        if (path == null) return null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            byte[] bytes = loadBytes(path);
            // Null bytes from loadBytes make this throw, so the method returns null.
            bais = new ByteArrayInputStream(bytes);
            dis = new DataInputStream(bais);
            return dis;
        } catch (Exception e) {
            System.out.println("!\tERROR\tload stream error:\t" + path);
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Closing a ByteArrayInputStream has no effect, so the returned stream can still
                // be read.
                if (bais != null) bais.close();
                if (dis != null) dis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // load a PNG file as an Image
    public static Image loadImage(String path) {
        Image img = loadFrameImage(path, -1);
        if (img == null) {
            System.out.println("   ####### erro  " + path);
        }
        return img;
    }

    // Load a PNG image. With frameIndex -1 it is loaded as is; otherwise the
    // palette with that number is taken from the matching .table file.
    public static Image loadFrameImage(String path, int frameIndex) {
        String pngPath = path.toLowerCase();
        String basePath;
        // A missing ".png" is appended, and the .table path is built from the name without it.
        int dotPos = pngPath.indexOf(".png");
        if (dotPos < 0) {
            basePath = pngPath;
            pngPath = pngPath + ".png";
        } else {
            basePath = pngPath.substring(0, dotPos);
        }
        String idxPath = basePath + ".table";
        byte[] imgData = loadBytes(pngPath);
        // -1 loads the PNG unchanged. Any other value swaps in that palette, and a failure gives
        // null.
        if (frameIndex == -1) {
            try {
                return Image.createImage(imgData, 0, imgData.length);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            try {
                byte[] idxData = loadBytes(idxPath);
                return buildFrame(imgData, idxData, frameIndex);
            } catch (Exception e) {
                return null;
            }
        }
    }

    // Overwrite the bytes following the PNG's "PLTE" tag with one palette from idxData.
    // idxData[0] is the number of palettes, the palettes follow it.
    private static Image buildFrame(byte[] imgData, byte[] idxData, int frameIndex) {
        // idxData[0] is the number of palettes, so frameCount is the bytes in one palette.
        // Example: idxData[0] = 4 and length 193 gives 192 / 4 = 48 bytes, and frameIndex 2 copies
        // idxData[97..144].
        int frameCount = (idxData.length - 1) / idxData[0];
        int plteOffset = -1;
        for (int i = 0; i < imgData.length; i++) {
            // These four bytes spell the ASCII chunk type "PLTE", so the palette bytes start right
            // after it.
            if (imgData[i] == 0x50 && imgData[i + 1] == 0x4C && imgData[i + 2] == 0x54 && imgData[i + 3] == 0x45) {
                plteOffset = i + 4;
                break;
            }
        }
        for (int j = 0; j < frameCount; j++) {
            // Skips the leading count byte, then whole palettes before the chosen one.
            imgData[plteOffset + j] = idxData[j + frameCount * frameIndex + 1];
        }
        return Image.createImage(imgData, 0, imgData.length);
    }

    // pick a random number from 0 to (n-1)
    public static int randomInt(int n) {
        // Returning 0 for n == 0 avoids a division by zero in the modulo.
        if (n == 0) return 0;
        int r = random.nextInt();
        return (Math.abs(r)) % n;
    }

    // draw a number as digits (example: 42 draws "4" then "2")
    public static void drawNumber(int num, Graphics g, int x, int y, Image numSheet, int charWidth, int charHeight) {
        String str = "" + num;
        int len = str.length();
        char[] arr = str.toCharArray();
        for (int i = 0; i < len; i++) {
            g.setClip(x + charWidth * i, y, charWidth, charHeight);
            // The clip is one glyph wide and the sheet is shifted left by one glyph per digit
            // value. Example: charWidth 8, digit 4 at i = 1 puts the window at x + 8 and the sheet
            // at x + 8 - 32.
            g.drawImage(numSheet, x + charWidth * i - charWidth * (arr[i] - '0'), y, Graphics.LEFT | Graphics.TOP);
            // The clip is reset to the full screen after each glyph so later drawing is not cut
            // off.
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
    }

    // draw text letter-by-letter, except '/' which is the special "divider" glyph
    public static void drawText(String text, Graphics g, int x, int y, Image fontSheet, int charWidth, int charHeight) {
        String str = text;
        int len = str.length();
        char[] arr = str.toCharArray();
        for (int i = 0; i < len; i++) {
            if (arr[i] == '/') {
                g.setClip(x + i * charWidth, y, charWidth, charHeight);
                // '/' takes the glyph in column 10, right after the digits 0 to 9.
                g.drawImage(fontSheet, x + i * charWidth - 10 * charWidth, y, Graphics.LEFT | Graphics.TOP);
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            } else {
                g.setClip(x + i * charWidth, y, charWidth, charHeight);
                g.drawImage(fontSheet, x + i * charWidth - charWidth * (arr[i] - '0'), y, Graphics.LEFT | Graphics.TOP);
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
        }
    }

    // fills a rectangle with a solid color
    public static void fillColor(Graphics g, int x, int y, int width, int height, int offset, int baseColor) {
        boolean changed = false;
        // The buffer is rebuilt only when size, color or offset change. Otherwise the last filled
        // buffer is drawn again.
        if (cachedWidth != width || cachedHeight != height || cachedBaseColor != baseColor || cachedOffset != offset) {
            cachedWidth = width;
            cachedHeight = height;
            changed = true;
            cachedBaseColor = baseColor;
            cachedOffset = offset;
        }
        if (changed) {
            int total = width * height;
            pixelBuffer = new int[total];
            int color = offset + baseColor;
            // Example: total 21 gives limit 16, and the second loop fills the last 5 pixels.
            int limit = total >> 3 << 3; // round down to multiple of 8 (8-pixel blocks)
            for (int k = 0; k < limit; k += 8) {
                pixelBuffer[k] = color;
                pixelBuffer[k + 1] = color;
                pixelBuffer[k + 2] = color;
                pixelBuffer[k + 3] = color;
                pixelBuffer[k + 4] = color;
                pixelBuffer[k + 5] = color;
                pixelBuffer[k + 6] = color;
                pixelBuffer[k + 7] = color;
            }
            for (int k = limit; k < total; k++) {
                pixelBuffer[k] = color; // fill remaining pixels one-by-one
            }
        }
        // The cached fields start at zero, so a first call matching all of them leaves the buffer
        // null, and nothing is drawn.
        if (pixelBuffer != null) {
            // Alpha processing is on, so the top byte of offset + baseColor sets the transparency.
            g.drawRGB(pixelBuffer, 0, width, x, y, width, height, true);
        }
    }

    // Split a string into parts using a separator.
    // Example: splitString("Hello,World", ",") -> ["Hello", "World"]
    public static String[] splitString(String input, String delimiter) {
        if (input == null) return null;
        int delimLen = delimiter.length();
        int searchFrom = 0;
        Vector parts = new Vector();
        int nextDelim = input.indexOf(delimiter);
        if (nextDelim < 0) {
            // With no delimiter the input comes back as one part, even when it is empty.
            return new String[] {input}; // no delimiter found -> whole string is one part
        }
        while (nextDelim >= 0) {
            String part = input.substring(searchFrom, nextDelim);
            // Empty parts are dropped. Example: "a,,b" with "," gives ["a", "b"].
            if (part != null && part.length() > 0) {
                parts.addElement(part);
            }
            searchFrom = nextDelim + delimLen;
            nextDelim = input.indexOf(delimiter, searchFrom);
        }
        // True only if text remains after the last delimiter.
        if (searchFrom <= input.length() - 1) {
            String part = input.substring(searchFrom);
            if (part != null && part.length() > 0) {
                parts.addElement(part);
            }
        }
        String[] result = null;
        // Input made only of delimiters gives null, not an empty array.
        if (parts.size() > 0) {
            result = new String[parts.size()];
            parts.copyInto(result);
        }
        return result;
    }

    // Read a text file and split it into lines.
    // Handles both Windows-style (\r\n) and Unix-style (\n) line endings.
    public static String[] readLines(String path) {
        String[] lines = null;
        try {
            byte[] rawBytes = loadBytes(path);
            String content = new String(rawBytes, "UTF-8");
            // If any "\r\n" appears the whole file is split on it. Empty lines are dropped by
            // splitString.
            if (content.indexOf("\r\n") != -1) {
                lines = splitString(content, "\r\n");
            } else {
                lines = splitString(content, "\n");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return lines;
    }

    // Is point (x, y) inside the rectangle from (left, top) to (right, bottom)?
    public static boolean isInside(int x, int y, int left, int top, int right, int bottom) {
        // All four edges count as inside.
        return x <= right && x >= left && y <= bottom && y >= top;
    }

    // Split lines so each piece is at most maxWidth pixels wide.
    public static String[] wrapLines(String[] lines, int maxWidth, TextRenderer renderer) {
        int count = lines.length;
        Vector wrapped = new Vector();
        int totalLines = 0;
        for (int i = 0; i < count; i++) {
            String[] sub = wrapText(lines[i], maxWidth, renderer);
            wrapped.addElement(sub);
            totalLines += sub.length;
        }
        // The pieces of all lines are copied out in their original order.
        String[] out = new String[totalLines];
        int idx = 0;
        for (int i = 0; i < count; i++) {
            String[] sub = (String[]) wrapped.elementAt(i);
            for (int j = 0; j < sub.length; j++) {
                out[idx] = sub[j];
                idx++;
            }
        }
        return out;
    }

    // Split one line of text, character by character, into pieces at most maxWidth pixels wide.
    public static String[] wrapText(String input, int maxWidth, TextRenderer renderer) {
        if (input == null) return null;
        Vector lines = new Vector();
        int lineStart = 0;
        int wordLen = 0;
        int len = input.length();
        // Text that already fits is returned as the only element.
        if (renderer.getTextWidth(input) <= maxWidth) {
            return new String[] {input};
        }
        while (lineStart + wordLen < len) {
            wordLen++;
            int pieceWidth = renderer.getTextWidth(input.substring(lineStart, lineStart + wordLen));
            if (pieceWidth > maxWidth) {
                // too wide: end the line before this character
                wordLen--;
                lines.addElement(input.substring(lineStart, lineStart + wordLen));
                lineStart += wordLen;
                wordLen = 0;
            }
        }
        // Adds the last piece, which still fits.
        if (wordLen > 0) {
            lines.addElement(input.substring(lineStart));
        }
        int count = lines.size();
        String[] result = new String[count];
        for (int i = 0; i < count; i++) {
            result[i] = (String) lines.elementAt(i);
        }
        return result;
    }

    // Does the box (x2,y2,w2,h2) overlap (collide with) the box (x1,y1,w1,h1)?
    public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Boxes that only touch at an edge count as overlapping.
        return x2 + w2 >= x1 && x2 <= x1 + w1 && y2 + h2 >= y1 && y2 <= y1 + h1;
    }

    // Is box (x2,y2,w2,h2) completely inside box (x1,y1,w1,h1)?
    public static boolean contains(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Edges may coincide and still count as inside.
        return x2 >= x1 && x2 + w2 <= x1 + w1 && y2 >= y1 && y2 + h2 <= y1 + h1;
    }

    // Split a string on percent signs (%).
    public static String[] splitOnPercent(String input, char delim) {
        if (input == null) return null;
        int searchFrom = 0;
        Vector parts = new Vector();
        // Always splits on '%'.
        int nextDelim = input.indexOf('%');
        if (nextDelim < 0) {
            return new String[] {input}; // no '%' found -> whole string is one part
        }
        while (nextDelim >= 0) {
            // Parts are trimmed, and blank ones dropped. Example: "a % b%%c" gives ["a", "b",
            // "c"].
            String part = input.substring(searchFrom, nextDelim).trim();
            if (part.length() > 0) {
                parts.addElement(part);
            }
            searchFrom = nextDelim + 1;
            nextDelim = input.indexOf('%', searchFrom);
        }
        if (searchFrom <= input.length() - 1) {
            String part = input.substring(searchFrom).trim();
            if (part.length() > 0) {
                parts.addElement(part);
            }
        }
        String[] result = null;
        if (parts.size() > 0) {
            result = new String[parts.size()];
            parts.copyInto(result);
        }
        return result;
    }
}
