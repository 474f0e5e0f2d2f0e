/*
 * Plays sounds on a background thread that drains a small command queue every 7 ms. Callers queue
 * command numbers and leave their arguments in the commands and flags tables. The thread loads a
 * sound's bytes into a prefetched MIDP Player and starts, stops or closes it, while the
 * PlayerListener callback keeps the playing flag in step with end-of-media and stop events. Loads
 * and plays do nothing until setSources has supplied source and MIME type arrays of equal length.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements Runnable, PlayerListener
{
  private boolean started;
  private String[] sources;
  private String[] mimeTypes;
  /**
   * One bit per sound index marks sounds requested as looping; stopPlayer clears the playing
   * sound's bit and END_OF_MEDIA reads it.
   */
  private long loopMask;
  private Player player;
  /**
   * loadedIndex is the sound held by player; playingIndex is the last one started.
   */
  private int loadedIndex = -1;
  private int playingIndex = -1;
  private boolean enabled = true;
  /**
   * Argument slots per command: the run loop reads commands[0][0] as the sound to load, and
   * commands[1][0] with flags[1][0] as the sound to play and its loop flag.
   */
  private boolean[][] flags = new boolean[4][3];
  private int[][] commands = new int[4][3];
  /**
   * Counts queued commands of each kind: raised on enqueue and lowered after the thread handles
   * one.
   */
  private int[] pending = new int[4];
  private int volume = 50;
  private boolean playing;
  /**
   * Ring buffer of five slots holding at most four commands, since one slot stays empty to tell
   * full from empty; it is static, so all instances share it.
   */
  private static int[] queue = new int[5];
  private static int queueTail;
  private static int queueHead;

  public SoundPlayer()
  {
    // The worker starts at once; commands queued before setSources are taken off the queue but
    // have no effect.
    new Thread(this).start();
  }

  /**
   * Both arrays are copied, so later changes by the caller don't affect playback; null or
   * mismatched arrays leave the previous state.
   */
  public final void setSources(String[] sources, String[] mimeTypes) {
    if ((sources != null) && (mimeTypes != null) && (sources.length == mimeTypes.length))
    {
      this.sources = new String[sources.length];
      System.arraycopy(sources, 0, this.sources, 0, sources.length);
      this.mimeTypes = new String[mimeTypes.length];
      System.arraycopy(mimeTypes, 0, this.mimeTypes, 0, mimeTypes.length);

      this.started = true;
    }
  }

  /**
   * Releases the current player, reads the bytes through GameUtil.loadBytes, and yields until the
   * new player is REALIZED and then PREFETCHED before registering as its listener. A null source
   * or missing bytes leave the player slot empty. loadedIndex changes only when the load succeeds.
   */
  private void loadSound(int index)
  {
    if (!this.started) {
      return;
    }
    if ((index < 0) || (index > this.sources.length)) {
      return;
    }

    Player newPlayer = null;
    try
    {
      // release the current player before loading another one
      try
      {
        stopPlayer();

        if (player != null)
        {
          player.close();
          player = null;
        }
        playing = false;
      }
      catch (Exception e)
      {
      }

      String source;
      if ((source = sources[index]) == null)
      {
        player = null;
        return;
      }

      byte[] data;
      if ((data = GameUtil.loadBytes(source)) == null)
      {
        player = null;
        return;
      }

      InputStream stream;
      newPlayer = Manager.createPlayer(stream = new ByteArrayInputStream(data), mimeTypes[index]);

      newPlayer.realize();
      while (newPlayer.getState() != Player.REALIZED)
      {
        Thread.yield();
      }
      newPlayer.prefetch();
      while (newPlayer.getState() != Player.PREFETCHED)
      {
        Thread.yield();
      }
      newPlayer.addPlayerListener(this);

      stream.close();
      player = newPlayer;
      loadedIndex = index;
    }
    catch (Exception e)
    {
      // a player that could not be made ready is not kept: release it
      if (newPlayer != null)
      {
        newPlayer.close();
      }
    }
  }

  /**
   * The arguments go into one shared slot before queueing, so two requests made before the thread
   * runs both play the later sound; when the queue is full the request is dropped.
   */
  public final synchronized void requestPlay(int id, boolean loop)
  {
    commands[1][0] = id;

    flags[1][0] = loop;
    enqueue(1);
  }

  /**
   * Stops right away on the caller's thread instead of going through the queue.
   */
  public final void stop() {
    stopPlayer();
  }

  private void stopPlayer()
  {
    // Does nothing before setSources or while disabled; otherwise playing becomes false even when
    // nothing was running.
    if ((!this.started) || (!this.enabled))
    {
      return;
    }
    try
    {
      if (this.player != null)
      {
        if (this.player.getState() == Player.STARTED)
        {
          this.player.stop();
          this.loopMask &= ~(1 << this.playingIndex);
        }
      }
      this.playing = false;
    }
    catch (Exception e)
    {
    }
  }

  public final void playerUpdate(Player player, String event, Object eventData)
  {
    // Event strings are compared by reference with the PlayerListener constants. At end of media,
    // playing stays true only for a sound whose loop bit is set.
    if (event == PlayerListener.END_OF_MEDIA)
    {
      this.playing = ((this.loopMask & 1 << this.playingIndex) != 0L);
    } else {
      if (event == PlayerListener.STOPPED)
      {
        this.playing = false;
      }
    }
  }

  private synchronized void enqueue(int command) {
    // Full when the tail is one slot behind the head, e.g. head 0 and tail 4, since (4+1)%5 = 0.
    if ((queueTail + 1) % 5 == queueHead)
    {
      return;
    }
    queue[queueTail] = command;
    queueTail = (queueTail + 1) % 5;
    pending[command] += 1;
  }

  private synchronized int dequeue()
  {
    if (queueTail == queueHead)
    {
      return -1;
    }
    int i = queue[queueHead];
    queueHead = (queueHead + 1) % 5;
    return i;
  }

  public final void run()
  {
    while (true)
    {
      // An exception escaping a command or the sleep leaves the inner loop, and the outer loop
      // goes back to polling.
      try
      {
        while (true)
        {
          int command;
          if ((command = dequeue()) != -1)
          {
            switch (command)
            {
            case 0:
              loadSound(commands[0][0]);
              break;
            case 1:
            {
              int index = commands[1][0];
              boolean loop = flags[1][0];
              if ((started) && (enabled))
              {
                try
                {
                  // the requested sound is already playing
                  if ((index == playingIndex) && (playing))
                  {
                    break;
                  }

                  stopPlayer();

                  // Reloads only when there is no player or the request names neither the playing
                  // nor the loaded sound, so replaying the last sound reuses its prefetched
                  // player.
                  if ((player == null) || ((index != playingIndex) && (index != loadedIndex)))
                  {
                    loadSound(index);
                  }

                  Player current;
                  if ((current = player) != null)
                  {
                    VolumeControl control = (VolumeControl)current.getControl("VolumeControl");
                    if (control != null)
                    {
                      control.setLevel(50);

                      control = (VolumeControl)current.getControl("VolumeControl");
                      control.setLevel(volume);
                    }

                    if (loop)
                    {
                      loopMask |= 1 << index;
                      // A loop count of 255 plays the sound up to 255 times.
                      current.setLoopCount(255);
                    }
                    // Rewinds, so a reused player starts again from the beginning.
                    current.setMediaTime(0L);
                    current.start();
                    while (current.getState() != Player.STARTED)
                    {
                      Thread.yield();
                    }
                    playingIndex = index;
                    playing = true;
                  }
                }
                catch (Exception e)
                {
                }
              }
              break;
            }
            case 2:
              stopPlayer();
              break;
            case 3:
            {
              if (started)
              {
                try
                {
                  // Unlike command 2, which only stops playback, this also closes and drops the
                  // player, so the next play has to load again.
                  stopPlayer();

                  if (player != null)
                  {
                    player.close();
                    player = null;
                  }
                  playing = false;
                }
                catch (Exception e)
                {
                }
              }
              break;
            }
            default:
              break;
            }
            if (pending[command] > 0)
            {
              pending[command] -= 1;
            }
          }
          // The sleep runs after every pass, so at most one command is handled per pass.
          Thread.sleep(7L);
        }
      }
      catch (Exception e)
      {
      }
    }
  }
}
