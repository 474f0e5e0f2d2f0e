package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

// 地图加载器
public final class MapLoader {

    public short count;// 列数 × 图块高
    public short cols; // 列
    public short viewWidth;
    private short rows; // 行
    public byte[][][] grid;

    public int cellW;// 图块宽
    public int cellH;
    public String title;
    public static CellRow[] groups;

    public MapLoader(final String s) {
        viewWidth = 320;
        load(s);
    }

    // 加载地图资源
    private void load(final String path) {
        final DataInputStream stream = GameUtil.openStream(path);
        try {
            this.cols = stream.readShort();// 列的总数量
            System.out.println("  thxxxxxxxxt t t " + this.cols);
            this.rows = stream.readShort();// 行的总数量
            int cellW = stream.readByte();// 每个图块的宽
            this.cellW = cellW;
            System.out.println("  thxxxxxnwwww    t t " + cellW);
            int cellH = stream.readByte();// 每个图块的高
            this.cellH = cellH;
            System.out.println("  thxxxxxnhhhh   t t " + cellH);
            int viewWidth = stream.readShort();
            this.viewWidth = (short)viewWidth;
            System.out.println("  thxxxxxnhhhh   t t " + cellH);
            final String title;
            this.title = (title = stream.readUTF());
            this.count = (short)(this.cols * cellH);
            this.grid = new byte[this.cols][this.rows][2];
            int index = 0;// 加载地图块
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
            if ((readByte = stream.readByte()) != -1) {// near
                final boolean readBoolean = stream.readBoolean();
                if (readBoolean) {
                    final short width = stream.readShort();
                    final short height = stream.readShort();
                    final byte byteCount = stream.readByte();
                    final Element[] elements = new Element[stream.readShort()];
                    int index2 = 0;
                    while (index2 < elements.length) {// 有数据
                        final String utf = stream.readUTF();
                        final String utf2 = stream.readUTF();
                        String s = utf;
                        if (utf.equals("null")) {
                            s = null;
                        }
                        String s1 = utf2;
                        if (utf2.equals("null")) {
                            s1 = null;
                        }
                        final byte byte2 = stream.readByte();
                        final short short3 = stream.readShort();
                        final byte byte3 = stream.readByte();
                        final byte byte4 = stream.readByte();
                        final short short4 = stream.readShort();
                        final short short5 = stream.readShort();
                        final Object[] elements2 = elements;
                        final Element element = new Element(s, s1, short3, byte3, byte4, byte2, short4, short5);
                        elements2[index2] = element; // 元素集合数
                        ++index2;
                    }
                    final byte b = byteCount;
                    final short x = width;
                    final short y = height;
                    final ElementGroup group = new ElementGroup(x, y, b, elements);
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
                        String s2 = stream.readUTF();
                        String s3 = stream.readUTF();
                        if (s2.equals("null")) {
                            s2 = null;
                        }
                        if (s3.equals("null")) {
                            s3 = null;
                        }
                        final byte byte5 = stream.readByte();
                        final short short6 = stream.readShort();
                        final byte byte6 = stream.readByte();
                        final byte byte7 = stream.readByte();
                        final short short7 = stream.readShort();
                        final short short8 = stream.readShort();
                        elements3[index3] = new Element(s2, s3, short6, byte6, byte7, byte5, short7, short8);
                        ++index3;
                    }
                    final byte b2 = byteCount2;
                    final short x2 = width2;
                    final short y2 = height2;
                    final ElementGroup group2 = new ElementGroup(x2, y2, b2, elements3);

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
                        String s4 = stream.readUTF();
                        String s5 = stream.readUTF();
                        if (s4.equals("null")) {
                            s4 = null;
                        }
                        if (s5.equals("null")) {
                            s5 = null;
                        }
                        final byte byte8 = stream.readByte();
                        final short short9 = stream.readShort();
                        final byte byte9 = stream.readByte();
                        final byte byte10 = stream.readByte();
                        final short short10 = stream.readShort();
                        final short short11 = stream.readShort();
                        elements4[index4] = new Element(s4, s5, short9, byte9, byte10, byte8, short10, short11);
                        ++index4;
                    }
                    final byte b3 = byteCount3;
                    final short x3 = width3;
                    final short y3 = height3;
                    final ElementGroup group3 = new ElementGroup(x3, y3, b3, elements4);
                    GameCanvas.farLayer = new LayerSet(group3);
                } else {
                    GameCanvas.farLayer = null;
                }
            }
            // 分组
            byte readByte2;
            if ((readByte2 = stream.readByte()) == -1) {
                MapLoader.groups = null;
            } else {
                MapLoader.groups = new CellRow[readByte2];
                int i = 0;

                while (i < MapLoader.groups.length) {
                    final short groupRow = stream.readShort();
                    final short groupColumn = stream.readShort();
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
                    final CellRow cellRow;
                    (cellRow = new CellRow()).row = groupRow;
                    cellRow.column = groupColumn;
                    cellRow.cells = positions;
                    MapLoader.groups[i] = cellRow;
                    ++i;
                }
            }

            // 读取场景对象
            final int n;
            if ((n = stream.readInt()) != -3) {
                int k = 0;
                while (k < n) {
                    final String utf3 = stream.readUTF();
                    final short short12 = stream.readShort();
                    final short short13 = stream.readShort();
                    final byte byte11 = stream.readByte();
                    final ModelDef def = GameCanvas.getModel(utf3);//获得记录   生成Actors对象
                    final ModelDef def2 = def;
                    final ModelDef def3 = def;
                    switch (def.type) {
                        case 4:
                            GameCanvas.addObject(new SceneObject(def2, short12, short13, byte11));// 怪物
                            break;
                        case 12:
                            final SceneObject ac =
                                    new SceneObject(def2, short12, short13, byte11);
                            GameCanvas.effects.addElement(ac);
                            break;
                        case 0: //type 0 hero

                            GameCanvas.hero = new Hero(def3, short12, short13);
                            GameCanvas.restoreHero();
                            GameCanvas.addObject(GameCanvas.hero);
                    }

                    ++k;
                }
            }
            // zone ....
            final int n2 = stream.readInt();
            System.out.println("  bo zone num  "+n2);
            int zone;
            if (n2 != -3) {
                GameCanvas.tiles = new NamedValue[n2][][];
                zone = 0;
                while (zone < n2) {
                    final int ir = stream.readInt();
                    GameCanvas.tiles[zone] = new NamedValue[ir][];
                    int roow = 0;
                    while (roow < ir) {
                        final int ik = stream.readInt();
                        GameCanvas.tiles[zone][roow] = new NamedValue[ik];
                        int col = 0;
                        while (col < ik) {
                            final String utf4 = stream.readUTF();
                            final short short14 = stream.readShort();
                            final short short15 = stream.readShort();
                            GameCanvas.tiles[zone][roow][col] = new NamedValue(utf4, short14, short15);
                            ++col;
                        }
                        ++roow;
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
