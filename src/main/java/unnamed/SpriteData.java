/*
 * Parses a binary sprite file into flat short arrays: a header check, a rectangle table, then
 * frames and animations. Each frame and animation stores its own length in element 0, so it can be
 * walked without a separate index. Every count is read as an int and narrowed to short. Any
 * failure, including the format checks thrown here, is caught and only printed with the path,
 * which leaves the fields not yet reached null or zero.
 */
package unnamed;

import java.io.DataInputStream;

public final class SpriteData {
	private short rectCount, frameCount;
	public short animationCount;
	public short[][] frames;
	public short[][] rects;
	public boolean extended;
	public short[][] animations;

	public SpriteData(String path) {
		try {
			DataInputStream stream = GameUtil.openStream(path);
			// magic "SPRX"
			if (stream.readInt() != 1397772888) {
				throw new Exception("invalid SpriteX format\n");
			} else if (stream.readByte() != 34) {
				throw new Exception("version no matching\n");
			} else {
				byte flags;
				// Bit 0 of the flags must be set, and bit 1 selects the extended layout.
				if (((flags = stream.readByte()) & 1) != 1) {
					throw new Exception("byte sequence error\n");
				} else {
					if ((flags & 2) != 0) {
						this.extended = true;
					}

					this.rectCount = (short) stream.readInt();
					int i = 0;
					// In the extended layout no rectangle records are read, so rects stays null
					// and the next int read is the frame count.
					if (!this.extended) {
						for (this.rects = new short[this.rectCount][4]; i < this.rectCount; ++i) {
							this.rects[i][0] = stream.readShort();
							this.rects[i][1] = stream.readShort();
							this.rects[i][2] = stream.readShort();
							this.rects[i][3] = stream.readShort();
						}
					}

					i = 0;
					this.frameCount = (short) stream.readInt();
					this.frames = new short[this.frameCount][];

					// each frame: 8-short header, then two lists of 4-short records and one list of 2-short records
					for (; i < this.frameCount; ++i) {
						int partCount = stream.readInt();
						int boxCount = stream.readInt();
						int pointCount = stream.readInt();
						// Example: 2 parts, 1 box and 3 points give 8 + 8 + 4 + 6 = 26 shorts,
						// with parts at 8 to 15, the box at 16 to 19 and the points at 20 to 25.
						int length = 8 + (partCount << 2) + (boxCount << 2) + (pointCount << 1);
						this.frames[i] = new short[length];
						this.frames[i][0] = (short) length;
						this.frames[i][1] = (short) partCount;
						this.frames[i][2] = (short) boxCount;
						this.frames[i][3] = (short) pointCount;
						// Header slots 4 to 7 hold four shorts read straight after the three
						// counts.
						this.frames[i][4] = stream.readShort();
						this.frames[i][5] = stream.readShort();
						this.frames[i][6] = stream.readShort();
						this.frames[i][7] = stream.readShort();
						int offset = 8;

						int j;
						for (j = 0; j < partCount; ++j) {
							this.frames[i][offset + 0] = stream.readShort();
							this.frames[i][offset + 1] = stream.readShort();
							this.frames[i][offset + 2] = stream.readShort();
							this.frames[i][offset + 3] = stream.readShort();
							offset += 4;
						}

						for (j = 0; j < boxCount; ++j) {
							this.frames[i][offset + 0] = stream.readShort();
							this.frames[i][offset + 1] = stream.readShort();
							this.frames[i][offset + 2] = stream.readShort();
							this.frames[i][offset + 3] = stream.readShort();
							offset += 4;
						}

						for (j = 0; j < pointCount; ++j) {
							this.frames[i][offset + 0] = stream.readShort();
							this.frames[i][offset + 1] = stream.readShort();
							offset += 2;
						}
					}

					this.animationCount = (short) stream.readInt();
					this.animations = new short[this.animationCount][];

					// each animation: 4-short header, then one or two shorts per entry depending on its type
					for (i = 0; i < this.animationCount; ++i) {
						int entryCount = stream.readInt();
						byte type = stream.readByte();
						int length;
						// Type 1 stores a pair per entry and any other type one short, so 5
						// entries give 14 shorts for type 1 and 9 otherwise.
						if (type == 1) {
							length = 4 + (entryCount << 1);
						} else {
							length = 4 + entryCount;
						}

						this.animations[i] = new short[length];
						this.animations[i][0] = (short) length;
						this.animations[i][1] = (short) entryCount;
						this.animations[i][2] = (short) type;
						// Slot 3 holds an int from the stream narrowed to short.
						this.animations[i][3] = (short) stream.readInt();
						int offset = 4;
						int j;
						if (type == 1) {
							for (j = 0; j < entryCount; ++j) {
								this.animations[i][offset] = stream.readShort();
								this.animations[i][offset + 1] = stream.readShort();
								offset += 2;
							}
						} else {
							for (j = 0; j < entryCount; ++j) {
								this.animations[i][offset] = stream.readShort();
								++offset;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("SpriteData.SpriteData()  " + path);
		}
	}
}
