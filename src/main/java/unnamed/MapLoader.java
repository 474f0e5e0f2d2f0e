/*
 * Reads one binary map file through GameUtil.openStream in a fixed field order. The file holds a
 * header, the tile bytes, up to three layers (near, mid, far), spawn groups, scene objects and
 * enemy waves. Header values stay on the instance, while layers, objects, the hero and waves go
 * into GameCanvas statics and spawn groups into the static MapLoader.groups. Every read must match
 * the file's byte layout, since one wrong size shifts all later fields. After reading, or after an
 * IOException that is only printed, each element of the loaded layers is prepared.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

// 地图加载器
public final class MapLoader {

    /**
     * cols times cellH, cast to short: 40 columns with cellH 16 give 640, and products above 32767
     * wrap.
     */
    public short count;// 列数 × 图块高
    public short cols; // 列
    /**
     * 320 until the file's header overwrites it.
     */
    public short viewWidth;
    private short rows; // 行
    /**
     * Indexed by column, then row, then one of two bytes per cell.
     */
    public byte[][][] grid;

    public int cellW;// 图块宽
    public int cellH;
    /**
     * Map title, read from the header as a modified UTF-8 string.
     */
    public String title;
    /**
     * Static, so each new loader replaces the groups of the previous map; null when the file
     * stores -1.
     */
    public static SpawnGroup[] groups;

    /**
     * Loads at once, so the GameCanvas statics change as soon as a loader is built.
     */
    public MapLoader(final String s) {
        viewWidth = 320;
        load(s);
    }

    // 加载地图资源
    private void load(final String path) {
        final DataInputStream stream = GameUtil.openStream(path);
        try {
            // Header order: columns and rows as shorts, cell width and height as single bytes,
            // view width as a short, then the title.
            this.cols = stream.readShort();// 列的总数量
            System.out.println("  thxxxxxxxxt t t " + this.cols);
            this.rows = stream.readShort();// 行的总数量
            // readByte is signed, so cell sizes above 127 come back negative.
            int cellW = stream.readByte();// 每个图块的宽
            this.cellW = cellW;
            System.out.println("  thxxxxxnwwww    t t " + cellW);
            int cellH = stream.readByte();// 每个图块的高
            this.cellH = cellH;
            System.out.println("  thxxxxxnhhhh   t t " + cellH);
            int viewWidth = stream.readShort();
            this.viewWidth = (short)viewWidth;
            System.out.println("  thxxxxxnhhhh   t t " + cellH);
            this.title = stream.readUTF();
            this.count = (short)(this.cols * cellH);
            this.grid = new byte[this.cols][this.rows][2];
            int index = 0;// 加载地图块
            // Tile bytes are stored column by column with two bytes per cell, so a map of 40
            // columns and 15 rows takes 1200 bytes.
            while (index < this.cols) {
                int row = 0;// 加载块的行
                while (row < this.rows) {
                    int col = 0;// 每块两个字节
                    while (col < 2) {
                        this.grid[index][row][col] = stream.readByte();// 图块内容
                        ++col;
                    }
                    ++row;
                }
                ++index;
            }
            this.grid = null;// 释放
            // 加载图层
            byte readByte;
            // A first byte of -1 means the file has no layer block, and the three GameCanvas layer
            // fields keep their earlier values. Otherwise near, mid and far follow, each led by a
            // presence flag.
            if ((readByte = stream.readByte()) != -1) {// near
                final boolean readBoolean = stream.readBoolean();
                if (readBoolean) {
                    // Each layer record holds the group width, height, type byte and a short
                    // element count, followed by one record per element.
                    final short width = stream.readShort();
                    final short height = stream.readShort();
                    final byte byteCount = stream.readByte();
                    final Element[] elements = new Element[stream.readShort()];
                    int index2 = 0;
                    while (index2 < elements.length) {// 有数据
                        // The literal text null stands for a missing name.
                        String animName = stream.readUTF();
                        String imageName = stream.readUTF();
                        if (animName.equals("null")) {
                            animName = null;
                        }
                        if (imageName.equals("null")) {
                            imageName = null;
                        }
                        // Fields arrive as type, range, period, step, baseX and baseY, but
                        // Element's constructor takes type after step, so the argument order
                        // differs from the read order.
                        final byte type = stream.readByte();
                        final short range = stream.readShort();
                        final byte period = stream.readByte();
                        final byte step = stream.readByte();
                        final short baseX = stream.readShort();
                        final short baseY = stream.readShort();
                        elements[index2] = new Element(animName, imageName, range, period, step, type, baseX, baseY); // 元素集合数
                        ++index2;
                    }
                    final ElementGroup group = new ElementGroup(width, height, byteCount, elements);
                    // Wrapped in a LayerSet, whose mainGroup and auxGroup are prepared after
                    // loading.
                    GameCanvas.nearLayer = new LayerSet(group);

                } else {
                    GameCanvas.nearLayer = null;// 跳过near
                }

                // moc
                final boolean readBoolean2 = stream.readBoolean();
                System.out.println("  ***************222 ffff  " + readBoolean2);
                if (readBoolean2) {
                    final short width2 = stream.readShort();
                    final short height2 = stream.readShort();
                    final byte byteCount2 = stream.readByte();
                    final Element[] elements3 = new Element[stream.readShort()];
                    int index3 = 0;
                    while (index3 < elements3.length) {// 元素集合情况
                        String animName = stream.readUTF();
                        String imageName = stream.readUTF();
                        if (animName.equals("null")) {
                            animName = null;
                        }
                        if (imageName.equals("null")) {
                            imageName = null;
                        }
                        final byte type = stream.readByte();
                        final short range = stream.readShort();
                        final byte period = stream.readByte();
                        final byte step = stream.readByte();
                        final short baseX = stream.readShort();
                        final short baseY = stream.readShort();
                        elements3[index3] = new Element(animName, imageName, range, period, step, type, baseX, baseY);
                        ++index3;
                    }
                    final ElementGroup group2 = new ElementGroup(width2, height2, byteCount2, elements3);

                    GameCanvas.midLayer = new LayerSet(group2);

                } else {
                    GameCanvas.midLayer = null;
                }
                System.out.println("  ***************33 ffff  " );
                final boolean readBoolean3 = stream.readBoolean();// far
                if (readBoolean3) {
                    final short width3 = stream.readShort(); // 表示宽
                    final short height3 = stream.readShort(); // 表示高
                    final byte byteCount3 = stream.readByte();
                    final Element[] elements4 = new Element[stream.readShort()];
                    int index4 = 0;
                    while (index4 < elements4.length) {
                        String animName = stream.readUTF();
                        String imageName = stream.readUTF();
                        if (animName.equals("null")) {
                            animName = null;
                        }
                        if (imageName.equals("null")) {
                            imageName = null;
                        }
                        final byte type = stream.readByte();
                        final short range = stream.readShort();
                        final byte period = stream.readByte();
                        final byte step = stream.readByte();
                        final short baseX = stream.readShort();
                        final short baseY = stream.readShort();
                        elements4[index4] = new Element(animName, imageName, range, period, step, type, baseX, baseY);
                        ++index4;
                    }
                    final ElementGroup group3 = new ElementGroup(width3, height3, byteCount3, elements4);
                    GameCanvas.farLayer = new LayerSet(group3);
                } else {
                    GameCanvas.farLayer = null;
                }
            }
            // 分组
            byte readByte2;
            // A count byte of -1 means no groups; each group is a left and a right short followed
            // by its positions.
            if ((readByte2 = stream.readByte()) == -1) {
                MapLoader.groups = null;
            } else {
                MapLoader.groups = new SpawnGroup[readByte2];
                int i = 0;

                while (i < MapLoader.groups.length) {
                    final short left = stream.readShort();
                    final short right = stream.readShort();
                    // The position count is a single byte, and each position then takes six bytes:
                    // x, y, kind and a spare byte.
                    final PositionData[] positions = new PositionData[stream.readByte()];
                    int k = 0;
                    while (k < positions.length) {//读取数据
                        PositionData position;
                        (position = new PositionData()).positionX = stream.readShort();
                        position.positionY = stream.readShort();
                        position.kind = stream.readByte();
                        stream.readByte(); // 跳过未使用的字节
                        positions[k] = position;
                        ++k;
                    }
                    final SpawnGroup group = new SpawnGroup();
                    group.left = left;
                    group.right = right;
                    group.positions = positions;
                    MapLoader.groups[i] = group;
                    ++i;
                }
            }

            // 读取场景对象
            final int objectCount = stream.readInt();
            // -3 marks an empty object section; each record is a model name, x, y and a type byte,
            // and the name is resolved through GameCanvas.getModel.
            if (objectCount != -3) {
                int k = 0;
                while (k < objectCount) {
                    final String name = stream.readUTF();
                    final short x = stream.readShort();
                    final short y = stream.readShort();
                    final byte type = stream.readByte();
                    final ModelDef def = GameCanvas.getModel(name);//获得记录   生成Actors对象
                    // The model's own type decides where the object goes: 4 into the object list,
                    // 12 into the effects vector, and 0 becomes the hero. Records of any other
                    // type are read and dropped.
                    switch (def.type) {
                        case 4:
                            GameCanvas.addObject(new SceneObject(def, x, y, type));// 场景物件
                            break;
                        case 12:
                            GameCanvas.effects.addElement(new SceneObject(def, x, y, type));
                            break;
                        case 0: //type 0 hero

                            // GameCanvas.hero is assigned before restoreHero runs, and the hero is
                            // then added to the object list as well.
                            GameCanvas.hero = new Hero(def, x, y);
                            GameCanvas.restoreHero();
                            GameCanvas.addObject(GameCanvas.hero);
                    }

                    ++k;
                }
            }
            // zone ....
            final int zoneCount = stream.readInt();
            System.out.println("  bo zone num  "+zoneCount);
            int zone;
            // -3 again marks no waves and leaves GameCanvas.waves as it was. Otherwise waves is a
            // jagged array, indexed by zone, then wave, then enemy, sized by the counts read, and
            // each enemy is a name, an x and a level.
            if (zoneCount != -3) {
                GameCanvas.waves = new NamedValue[zoneCount][][];
                zone = 0;
                while (zone < zoneCount) {
                    final int waveCount = stream.readInt();
                    GameCanvas.waves[zone] = new NamedValue[waveCount][];
                    int wave = 0;
                    while (wave < waveCount) {
                        final int enemyCount = stream.readInt();
                        GameCanvas.waves[zone][wave] = new NamedValue[enemyCount];
                        int col = 0;
                        while (col < enemyCount) {
                            final String name = stream.readUTF();
                            final short x = stream.readShort();
                            final short level = stream.readShort();
                            GameCanvas.waves[zone][wave][col] = new NamedValue(name, x, level);
                            ++col;
                        }
                        ++wave;
                    }
                    ++zone;
                }
            }
            System.out.println("  *************** 444ffff  "+(MapLoader.groups == null ? 0 : MapLoader.groups.length));
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ex) {// 输入输出异常
            ex.printStackTrace();
        }

        System.out.println("  *************** 444ffff 78 "+(MapLoader.groups == null ? 0 : MapLoader.groups.length));

        // Prepares every element of both groups of each loaded layer; the loop bound comes from
        // mainGroup.count, so auxGroup must hold at least as many elements.
        if (GameCanvas.nearLayer != null)
        {
            final int l = GameCanvas.nearLayer.mainGroup.count;
            for (int i = 0; i < l; ++i) {
                GameCanvas.nearLayer.mainGroup.elements[i].prepare();
                GameCanvas.nearLayer.auxGroup.elements[i].prepare();
            }
        }
        System.out.println("  *************** 444ffff 2 "+(MapLoader.groups == null ? 0 : MapLoader.groups.length));
        if (GameCanvas.midLayer != null) {
            final int l = GameCanvas.midLayer.mainGroup.count;
            System.out.println("  *************** 444ffff num "+l);
            for (int i = 0; i < l; ++i) {
                System.out.println("  *************** 444ffff ii "+i);
                GameCanvas.midLayer.mainGroup.elements[i].prepare();
                GameCanvas.midLayer.auxGroup.elements[i].prepare();
            }
        }
        System.out.println("  *************** 444ffff 34 "+(MapLoader.groups == null ? 0 : MapLoader.groups.length));

        if (GameCanvas.farLayer != null) {
            final int l = GameCanvas.farLayer.mainGroup.count;
        System.out.println("  *************** 444ffff 000// "+l);
            for (int i = 0; i < l; ++i) {
            System.out.println("  *************** 444ffff 000// iii "+i);
                GameCanvas.farLayer.mainGroup.elements[i].prepare();
                GameCanvas.farLayer.auxGroup.elements[i].prepare();
            }
        }
        System.out.println("  *************** 444ffff 3== "+(MapLoader.groups == null ? 0 : MapLoader.groups.length));
    }

}
