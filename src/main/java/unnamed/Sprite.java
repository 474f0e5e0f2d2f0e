/*
 * Plays and draws frame-based animations described by a shared SpriteData table, and answers hit
 * tests on per-frame points. An animation row lists frames and their durations, and a frame row
 * lists drawing slots, each naming a source rectangle, an offset and a transform, followed by
 * collision points. setAnimation or forceAnimation selects a row and rewinds it, tick or
 * tickAndPaint advances the frame counter, and paintAt or tickAndPaint draws the current frame,
 * applying the animation's transform to every slot. Drawing stores the paint position as an offset
 * that getPointX and getPointY add, so point queries follow the most recent paint call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite
{
	/**
	 * Shared tables read on every call: animation rows, frame rows, source rectangles and the
	 * extended flag; nothing in this class writes to them.
	 */
	public SpriteData data;
	public String name;
	/**
	 * Row index into data.animations; only setAnimation and forceAnimation change it, and only
	 * after a bounds check.
	 */
	private int animation;
	/**
	 * Position within the current animation, from 0 to frame count minus 1; nextFrame wraps it
	 * with a modulo.
	 */
	private int frame;
	/**
	 * Last position given to paintAt, tickAndPaint or setOffset, added to point coordinates.
	 */
	private int offsetX;
	private int offsetY;
	/**
	 * Starts at -1, which no valid animation index can equal, so the first setAnimation call
	 * always applies.
	 */
	private int lastAnimation = -1;
	/**
	 * Cleared by nextFrame and set again on the next tick, at which point ticks restarts from 0.
	 */
	private boolean frameTicked;
	/**
	 * Calls counted since the current frame started.
	 */
	private int ticks;
	public boolean paused;
	/**
	 * Set by tick when it advances from the next-to-last frame or later; cleared when an animation
	 * is selected.
	 */
	private boolean finished;
	/**
	 * Indexed [slot transform][animation transform] to give the single transform passed to
	 * drawRegion when an animation transform is combined with a slot's own one.
	 */
	private static byte transforms[][] = {
		{ 0, 1, 2, 3, 4, 5, 6, 7 },
		{ 1, 0, 3, 2, 5, 4, 7, 6 },
		{ 2, 3, 0, 1, 6, 7, 4, 5 },
		{ 3, 2, 1, 0, 7, 6, 5, 4 },
		{ 4, 6, 5, 7, 0, 2, 1, 3 },
		{ 5, 7, 4, 6, 1, 3, 0, 2 },
		{ 6, 4, 7, 5, 2, 0, 3, 1 },
		{ 7, 5, 6, 4, 3, 1, 2, 0 }
	};

	public Sprite(SpriteData data, String name)
	{
		this.data = data;
		this.name = name;
	}

	/**
	 * Column 3 of the animation row holds a transform applied to every slot of every frame; 0
	 * leaves slots as stored.
	 */
	private short getTransform()
	{
		return data.animations[animation][3];
	}

	/**
	 * Timed rows store (frame id, duration) pairs from column 4, and untimed rows store bare frame
	 * ids; for example, position 2 reads column 8 when timed and column 6 when not.
	 */
	public final int getFrameId()
	{
		if(isTimed())
		{
			return data.animations[animation][4 + (frame << 1)];
		}
		else
		{
			return data.animations[animation][4 + frame];
		}
	}

	/**
	 * Column 2 equal to 1 marks a row that carries per-frame durations; any other value means the
	 * row holds frame ids only.
	 */
	private boolean isTimed()
	{
		if(data.animations[animation][2] == 1)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns {left, top, width, height} from frame i's stored extent, where columns 6 and 7 bound
	 * x and columns 4 and 5 bound y. For example, column 6 = -5 and column 7 = 10 at x = 100 give
	 * left 95 and width 15.
	 */
	public final int[] getBounds(int i, int x, int y)
	{
		int[] bounds = new int[4];

		int x1 = x + data.frames[i][6];
		int y1 = y + data.frames[i][4];
		int w = -data.frames[i][6] + data.frames[i][7];
		int h = -data.frames[i][4] + data.frames[i][5];

		bounds[0] = x1;
		bounds[1] = y1;
		bounds[2] = w;
		bounds[3] = h;

		return bounds;
	}

	// the anchor argument is ignored; regions are always drawn with TOP | LEFT
	private static void drawRegion(Graphics g, Image src, int x, int y, int w, int h, int transform, int x2, int y2, int align)
	{
		// Any exception from drawRegion, such as a source region outside the image, is swallowed,
		// so that slot is simply not drawn.
		try
		{
			g.drawRegion(src, x, y, w, h, transform, x2, y2, Graphics.TOP | Graphics.LEFT);
		}
		catch(Exception e)
		{}
	}

	public final boolean isFinished()
	{
		return finished;
	}

	/**
	 * Draws frame id frame directly, ignoring the current animation, its transform, its timing and
	 * the stored offset. Slots start at column 8 and take four columns each: rect index, x offset,
	 * y offset and transform.
	 */
	public final void paint(Graphics g, int frame, int x, int y, Image img, boolean visible)
	{
		if(!visible)
		{
			return;
		}

		short rect = 0;
		int tx = 0;
		int ty = 0;
		short transform = 0;
		short slots = data.frames[frame][1];
		int i = 8;

		for(int s = 0; s < slots; s++)
		{
			// Extended data draws the whole image for each slot, so the rect column is not read.
			if(data.extended)
			{
				rect = 0;
				tx = data.frames[frame][i + 1] + x;
				ty = data.frames[frame][i + 2] + y;
				transform = data.frames[frame][i + 3];

				drawRegion(g, img, 0, 0, img.getWidth(), img.getHeight(), transform, tx, ty, 20);
			}
			else
			{
				rect = data.frames[frame][i + 0];
				tx = data.frames[frame][i + 1] + x;
				ty = data.frames[frame][i + 2] + y;
				transform = data.frames[frame][i + 3];
				drawRegion(g, img, data.rects[rect][0], data.rects[rect][1], data.rects[rect][2], data.rects[rect][3], transform, tx, ty, 20);
			}
			i += 4;
		}
	}

	/**
	 * True on the last frame; this compares the frame position, not the frame id.
	 */
	public final boolean isLastFrame()
	{
		if(frame >= getFrameCount() - 1)
		{
			return true;
		}
		return false;
	}

	/**
	 * Advances the frame counter, then draws the current frame at x, y the same way paintAt does.
	 * Here a timed frame lasts duration/50 calls (300 lasts 6 calls), an untimed animation moves
	 * one frame per call, and finished is never updated.
	 */
	public final void tickAndPaint(Graphics g, int x, int y, Image img)
	{
		if(!paused)
		{
			if(isTimed())
			{
				if(!frameTicked)
				{
					frameTicked = true;
					ticks = 0;
				}
				ticks++;
				// This is integer division, so a duration below 50 gives 0 and the frame advances
				// on the first call.
				if(ticks >= getFrameDuration() / 50)
				{
					nextFrame();
					ticks = 0;
				}
			}
			else
			{
				if(!frameTicked)
				{
					frameTicked = true;
					ticks = 0;
				}
				ticks++;
				if(ticks >= 1)
				{
					nextFrame();
					ticks = 0;
				}
			}
		}
		// Recording the position before drawing keeps point queries in step with what is on
		// screen.
		setOffset(x, y);

		short rect = 0;
		int tx = 0;
		int ty = 0;
		short transform = 0;
		int lastW = 0;
		int lastH = 0;

		transform = getTransform();

		// With no animation transform, each slot is drawn at its stored offset with its own
		// transform, and the method returns early.
		if(transform == 0)
		{
			int f = getFrameId();
			short slots = data.frames[f][1];
			int i = 8;
			for(int s = 0; s < slots; s++)
			{
				if(data.extended)
				{
					rect = 0;
					tx = data.frames[f][i + 1] + x;
					ty = data.frames[f][i + 2] + y;
					transform = data.frames[f][i + 3];

					drawRegion(g, img, 0, 0, img.getWidth(), img.getHeight(), transform, tx, ty, 20);
				}
				else
				{
					rect = data.frames[f][i + 0];
					tx = data.frames[f][i + 1] + x;
					ty = data.frames[f][i + 2] + y;
					transform = data.frames[f][i + 3];
					drawRegion(g, img, data.rects[rect][0], data.rects[rect][1], data.rects[rect][2], data.rects[rect][3], transform, tx, ty, 20);
				}
				i += 4;
			}

			return;
		}

		// iterate over sprite slots for this frame
		int f = getFrameId();
		short slots = data.frames[f][1];
		int i = 8;
		for(int s = 0; s < slots; s++)
		{
			if(data.extended)
			{
				rect = 0;
				tx = data.frames[f][i + 1] + x;
				ty = data.frames[f][i + 2] + y;
				transform = data.frames[f][i + 3];

				int w = img.getWidth();
				int h = img.getHeight();

				// When bit 4 of the slot transform is set, the image's width and height swap, so
				// the repositioning below uses the footprint as drawn.
				if((transform & 4) != 0) // axes swapped
				{
					lastW = h;
					lastH = w;
				}
				else
				{
					lastW = w;
					lastH = h;
				}

				// dx and dy are the negated slot offsets, measured from the sprite position to the
				// slot's top-left corner.
				int dx = x - tx;
				int dy = y - ty;

				// The combined transform is looked up before the switch, but the switch still
				// reads the animation transform alone to move the slot.
				transform = transforms[transform][getTransform()];

				// tx, ty of transformed region
				switch(getTransform())
				{
				case 0:
					break;

				case 1: // Sprite.TRANS_MIRROR_ROT180:
					ty = y - (lastH - dy);
					break;

				case 2: // Sprite.TRANS_MIRROR:
					// Mirrors the slot about x: an offset of 4 and a width of 10 give dx = -4 and
					// tx = x - 14, so the slot covers x - 14 to x - 4 instead of x + 4 to x + 14.
					tx = x - (lastW - dx);
					break;

				case 3: // Sprite.TRANS_ROT180:
					tx = x - (lastW - dx);
					ty = y - (lastH - dy);
					break;

				case 4: // Sprite.TRANS_MIRROR_ROT270:
					// The axes swap: the slot's y offset becomes its x offset and its x offset
					// becomes its y offset, with signs unchanged.
					tx = x - dy;
					ty = y - dx;
					break;

				case 5: // Sprite.TRANS_ROT90:
					tx = x - (lastH - dy);
					ty = y - dx;
					break;

				case 6: // Sprite.TRANS_ROT270:
					tx = x - dy;
					ty = y - (lastW - dx);
					break;

				case 7: // Sprite.TRANS_MIRROR_ROT90:
					tx = x - (lastH - dy);
					ty = y - (lastW - dx);
					break;
				}

				drawRegion(g, img, 0, 0, w, h, transform, tx, ty, 20);
				i += 4;
			}
			else
			{
				rect = data.frames[f][i + 0];
				tx = data.frames[f][i + 1] + x;
				ty = data.frames[f][i + 2] + y;
				transform = data.frames[f][i + 3];

				short sx = data.rects[rect][0];
				short sy = data.rects[rect][1];
				short sw = data.rects[rect][2];
				short sh = data.rects[rect][3];
				short rw;
				short rh;
				// Same footprint swap as for extended slots, but using the source rectangle's
				// size.
				if((transform & 4) != 0)
				{
					rw = sh;
					rh = sw;
				}
				else
				{
					rw = sw;
					rh = sh;
				}
				int dx = x - tx;
				int dy = y - ty;

				transform = transforms[transform][getTransform()];

				// tx, ty of transformed region
				switch(getTransform())
				{
				case 0:
					break;

				case 1: // Sprite.TRANS_MIRROR_ROT180:
					ty = y - (rh - dy);
					break;

				case 2: // Sprite.TRANS_MIRROR:
					tx = x - (rw - dx);
					break;

				case 3: // Sprite.TRANS_ROT180:
					tx = x - (rw - dx);
					ty = y - (rh - dy);
					break;

				case 4: // Sprite.TRANS_MIRROR_ROT270:
					tx = x - dy;
					ty = y - dx;
					break;

				case 5: // Sprite.TRANS_ROT90:
					tx = x - (rh - dy);
					ty = y - dx;
					break;

				case 6: // Sprite.TRANS_ROT270:
					tx = x - dy;
					ty = y - (rw - dx);
					break;

				case 7: // Sprite.TRANS_MIRROR_ROT90:
					tx = x - (rh - dy);
					ty = y - (rw - dx);
					break;
				}

				if((transform & 4) != 0) // axes swapped
				{
					lastW = sh;
					lastH = sw;
				}
				else
				{
					lastW = sw;
					lastH = sh;
				}
				// The source rectangle is passed unswapped; the transformed size is used only for
				// positioning.
				drawRegion(g, img, sx, sy, sw, sh, transform, tx, ty, 20);
				i += 4;
			}
		}
	}

	/**
	 * Draws exactly like the second half of tickAndPaint without advancing frames. The offset is
	 * stored even when visible is false, so point queries still follow the sprite.
	 */
	public final void paintAt(Graphics g, int x, int y, Image img, boolean visible)
	{
		setOffset(x, y);

		if(!visible)
		{
			return;
		}

		short rect = 0;
		int tx = 0;
		int ty = 0;
		short transform = 0;
		int lastW = 0;
		int lastH = 0;

		transform = getTransform();

		if(transform == 0)
		{
			int f = getFrameId();
			short slots = data.frames[f][1];
			int i = 8;
			for(int s = 0; s < slots; s++)
			{
				if(data.extended)
				{
					rect = 0;
					tx = data.frames[f][i + 1] + x;
					ty = data.frames[f][i + 2] + y;
					transform = data.frames[f][i + 3];

					drawRegion(g, img, 0, 0, img.getWidth(), img.getHeight(), transform, tx, ty, 20);
				}
				else
				{
					rect = data.frames[f][i + 0];
					tx = data.frames[f][i + 1] + x;
					ty = data.frames[f][i + 2] + y;
					transform = data.frames[f][i + 3];
					drawRegion(g, img, data.rects[rect][0], data.rects[rect][1], data.rects[rect][2], data.rects[rect][3], transform, tx, ty, 20);
				}
				i += 4;
			}

			return;
		}

		// iterate over sprite slots for this frame
		int f = getFrameId();
		short slots = data.frames[f][1];
		int i = 8;
		for(int s = 0; s < slots; s++)
		{
			if(data.extended)
			{
				rect = 0;
				tx = data.frames[f][i + 1] + x;
				ty = data.frames[f][i + 2] + y;
				transform = data.frames[f][i + 3];

				int w = img.getWidth();
				int h = img.getHeight();

				if((transform & 4) != 0) // axes swapped
				{
					lastW = h;
					lastH = w;
				}
				else
				{
					lastW = w;
					lastH = h;
				}

				int dx = x - tx;
				int dy = y - ty;

				transform = transforms[transform][getTransform()];

				// tx, ty of transformed region
				switch(getTransform())
				{
				case 0:
					break;

				case 1: // Sprite.TRANS_MIRROR_ROT180:
					ty = y - (lastH - dy);
					break;

				case 2: // Sprite.TRANS_MIRROR:
					tx = x - (lastW - dx);
					break;

				case 3: // Sprite.TRANS_ROT180:
					tx = x - (lastW - dx);
					ty = y - (lastH - dy);
					break;

				case 4: // Sprite.TRANS_MIRROR_ROT270:
					tx = x - dy;
					ty = y - dx;
					break;

				case 5: // Sprite.TRANS_ROT90:
					tx = x - (lastH - dy);
					ty = y - dx;
					break;

				case 6: // Sprite.TRANS_ROT270:
					tx = x - dy;
					ty = y - (lastW - dx);
					break;

				case 7: // Sprite.TRANS_MIRROR_ROT90:
					tx = x - (lastH - dy);
					ty = y - (lastW - dx);
					break;
				}

				drawRegion(g, img, 0, 0, w, h, transform, tx, ty, 20);
				i += 4;
			}
			else
			{
				rect = data.frames[f][i + 0];
				tx = data.frames[f][i + 1] + x;
				ty = data.frames[f][i + 2] + y;
				transform = data.frames[f][i + 3];

				short sx = data.rects[rect][0];
				short sy = data.rects[rect][1];
				short sw = data.rects[rect][2];
				short sh = data.rects[rect][3];
				short rw;
				short rh;
				if((transform & 4) != 0)
				{
					rw = sh;
					rh = sw;
				}
				else
				{
					rw = sw;
					rh = sh;
				}
				int dx = x - tx;
				int dy = y - ty;

				transform = transforms[transform][getTransform()];

				// tx, ty of transformed region
				switch(getTransform())
				{
				case 0:
					break;

				case 1: // Sprite.TRANS_MIRROR_ROT180:
					ty = y - (rh - dy);
					break;

				case 2: // Sprite.TRANS_MIRROR:
					tx = x - (rw - dx);
					break;

				case 3: // Sprite.TRANS_ROT180:
					tx = x - (rw - dx);
					ty = y - (rh - dy);
					break;

				case 4: // Sprite.TRANS_MIRROR_ROT270:
					tx = x - dy;
					ty = y - dx;
					break;

				case 5: // Sprite.TRANS_ROT90:
					tx = x - (rh - dy);
					ty = y - dx;
					break;

				case 6: // Sprite.TRANS_ROT270:
					tx = x - dy;
					ty = y - (rw - dx);
					break;

				case 7: // Sprite.TRANS_MIRROR_ROT90:
					tx = x - (rh - dy);
					ty = y - (rw - dx);
					break;
				}

				if((transform & 4) != 0) // axes swapped
				{
					lastW = sh;
					lastH = sw;
				}
				else
				{
					lastW = sw;
					lastH = sh;
				}
				drawRegion(g, img, sx, sy, sw, sh, transform, tx, ty, 20);
				i += 4;
			}
		}
	}

	private int getFrameDuration()
	{
		// The duration sits right after the frame id in a timed row, so position 1 reads column 7.
		return data.animations[animation][4 + (frame << 1) + 1];
	}

	private void nextFrame()
	{
		// Wraps to 0 after the last frame, so animations loop; a frame count of 0 throws
		// ArithmeticException from the modulo.
		frame = (frame + 1) % getFrameCount();
		frameTicked = false;
	}

	private int getFrameCount()
	{
		return data.animations[animation][1];
	}

	/**
	 * Does nothing when asked for the animation already set, so calling it every frame does not
	 * rewind it; otherwise it resets the frame, the timing and finished.
	 */
	public final void setAnimation(int animation)
	{
		if(lastAnimation == animation)
		{
			return;
		}

		// Valid indices run from 0 to animationCount - 1; any other value throws.
		if(animation < 0 || animation >= data.animationCount)
		{
			throw new IndexOutOfBoundsException();
		}

		this.animation = animation;
		frame = 0;
		frameTicked = false;
		ticks = 0;
		finished = false;
		lastAnimation = animation;
	}

	/**
	 * Unlike setAnimation, this rewinds to frame 0 even when the same animation is already
	 * playing.
	 */
	public final void forceAnimation(int animation)
	{
		if(animation < 0 || animation >= data.animationCount)
		{
			throw new IndexOutOfBoundsException();
		}

		this.animation = animation;
		frame = 0;
		frameTicked = false;
		ticks = 0;
		finished = false;
		lastAnimation = animation;
	}

	public final void setPaused(boolean paused)
	{
		this.paused = paused;
	}

	/**
	 * Advances at most one frame per call. A timed frame lasts duration/100 calls (300 lasts 3
	 * calls), and an untimed animation moves one frame on every call.
	 */
	public final void tick()
	{
		if(paused)
		{
			return;
		}

		if(isTimed())
		{
			if(!frameTicked)
			{
				frameTicked = true;
				ticks = 0;
			}
			ticks++;
			if(ticks >= getFrameDuration() / 100)
			{
				// With 4 frames, advancing from frame 2 onto frame 3 sets finished, advancing from
				// frame 3 wraps to 0 and sets it again, and advancing from frame 0 or 1 clears it.
				if(frame >= getFrameCount() - 2)
				{
					finished = true;
				}
				else
				{
					finished = false;
				}
				nextFrame();
				ticks = 0;
			}
		}
		else
		{
			if(!frameTicked)
			{
				frameTicked = true;
				ticks = 0;
			}
			ticks++;
			if(ticks >= 0)
			{
				nextFrame();
				ticks = 0;
			}
		}
	}

	public final int getFrame()
	{
		return frame;
	}

	public final void setOffset(int x, int y)
	{
		offsetX = x;
		offsetY = y;
	}

	public final int getAnimationCount()
	{
		return data.animationCount;
	}

	/**
	 * Tests point thisIndex of other against this sprite's points from otherIndex through the last
	 * one, returning true at the first hit. Both sprites use their current frame and stored
	 * offset. Returns false for a null other, or for either index at or past its sprite's point
	 * count.
	 */
	public final boolean collidesWith(Sprite other, int thisIndex, int otherIndex)
	{
		// Fixed at 3, so a pair counts as a hit when either GameUtil.overlaps or GameUtil.contains
		// returns true.
		byte mode = 3;
		int count = getPointCount();
		if(other == null || thisIndex >= other.getPointCount() || otherIndex >= count)
		{
			return false;
		}

		boolean hit = false;
		for(int i = otherIndex; i < count; i++)
		{
			boolean collision;

			if(!(i < getPointCount() && thisIndex < other.getPointCount()))
			{
				collision = false;
			}
			else
			{
				int pX = other.getPointX(thisIndex);
				int pY = other.getPointY(thisIndex);
				int pW = other.getSlotWidth(thisIndex);
				int pH = other.getSlotHeight(thisIndex);

				if(i >= getPointCount())
				{
					collision = false;
				}
				else
				{
					int oX = getPointX(i);
					int oY = getPointY(i);
					int oW = getSlotWidth(i);
					int oH = getSlotHeight(i);

					if(mode == 1)
					{
						collision = GameUtil.overlaps(oX, oY, oW, oH, pX, pY, pW, pH);
					}
					else if(mode == 2)
					{
						collision = GameUtil.contains(oX, oY, oW, oH, pX, pY, pW, pH);
					}
					else if(mode == 3)
					{
						collision = GameUtil.overlaps(oX, oY, oW, oH, pX, pY, pW, pH) || GameUtil.contains(oX, oY, oW, oH, pX, pY, pW, pH);
					}
					else
					{
						throw new ArithmeticException();
					}
				}
			}

			if(collision)
			{
				hit = true;
				break;
			}
		}

		return hit;
	}

	/**
	 * Points follow the slots in a frame row, four columns each: x, y, width and height. With 3
	 * slots, point 1 starts at 8 + 12 + 4 = 24. An out-of-range index returns 0 rather than the
	 * offset.
	 */
	public final int getPointX(int i)
	{
		int frame = getFrameId();
		if(i < 0 || i >= data.frames[frame][2])
		{
			return 0;
		}

		int pi = 8 + (data.frames[frame][1] << 2) + (i << 2);
		return data.frames[frame][pi + 0] + offsetX;
	}

	public final int getPointY(int i)
	{
		int frame = getFrameId();
		if(i < 0 || i >= data.frames[frame][2])
		{
			return 0;
		}
		int pi = 8 + (data.frames[frame][1] << 2) + (i << 2);
		return data.frames[frame][pi + 1] + offsetY;
	}

	/**
	 * Unlike getPointX, an out-of-range index throws here instead of returning 0.
	 */
	public final int getSlotWidth(int i)
	{
		int frame = getFrameId();
		if(i < 0 || i >= data.frames[frame][2])
		{
			throw new ArrayIndexOutOfBoundsException();
		}
		int pi = 8 + (data.frames[frame][1] << 2) + (i << 2);
		return data.frames[frame][pi + 2];
	}

	public final int getSlotHeight(int i)
	{
		int frame = getFrameId();
		if(i < 0 || i >= data.frames[frame][2])
		{
			throw new ArrayIndexOutOfBoundsException();
		}
		int pi = 8 + (data.frames[frame][1] << 2) + (i << 2);
		return data.frames[frame][pi + 3];
	}

	/**
	 * Column 2 of the current frame's row.
	 */
	private int getPointCount()
	{
		return data.frames[getFrameId()][2];
	}

	/**
	 * Adds the point's x to the given x instead of the stored offset; an unknown pointId adds 0
	 * and returns x unchanged.
	 */
	public final int getLocalX(byte pointId, int x)
	{
		int frame = getFrameId();
		short result = 0;
		if(pointId >= 0 && pointId < data.frames[frame][2])
		{
			int pi = 8 + (data.frames[frame][1] << 2) + (pointId << 2);
			result = data.frames[frame][pi + 0];
		}

		return result + x;
	}

	/**
	 * Same as getLocalX, but reads the point's y column.
	 */
	public final int getLocalY(byte pointId, int y)
	{
		int frame = getFrameId();
		short result = 0;
		if(pointId >= 0 && pointId < data.frames[frame][2])
		{
			int pi = 8 + (data.frames[frame][1] << 2) + (pointId << 2);
			result = data.frames[frame][pi + 1];
		}
		return result + y;
	}
}
