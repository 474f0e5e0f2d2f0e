/*
 * Runs the game on one canvas through a loop thread that steps and repaints about every 50 ms. Key
 * presses are stored under the canvas lock and consumed at the start of step(), which branches on
 * state: the menu, play, or the game-over and stage-clear screens. In play, each frame updates
 * every object, resolves hits and pickups, moves through the zone waves, clamps the camera and
 * sorts objects by depth before paint draws them. The stage lists, camera and counters are static
 * and shared with the other game classes, and stage holds the canvas itself. Progress is saved in
 * the "hero" record store, and the menu's second entry opens the community pages through AppState.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

// GameCanvas - the game's screen and loop: title menu, the stage with its hero, enemies and drops,
// the HUD, the game-over and stage-clear screens, the save and the way into the community platform.
public final class GameCanvas extends Canvas implements Runnable, AnchorTable, AudioAssets {

    // game states
    public static final byte STATE_MENU = 0;
    /**
     * step() switches only on these four values, and paint treats every value other than
     * STATE_MENU as a stage to draw.
     */
    public static final byte STATE_PLAY = 1;
    public static final byte STATE_OVER = 6;
    public static final byte STATE_CLEAR = 7;

    /**
     * These are defaults until the constructor reads the real canvas size; sizeChanged keeps them
     * current after that.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    /**
     * Each cache holds one entry per file name, or per name#palette in getImageByIndex. Nothing in
     * this class removes entries.
     */
    public static Hashtable spriteCache = new Hashtable();
    public static Hashtable imageCache = new Hashtable();
    /**
     * Maps a model name to its ModelDef. It is filled once, by loadModels in the constructor.
     */
    private static Hashtable models;
    /**
     * Holds the names of the models of type 1, 2, 3 and 13 to 17, in file order. dropItem draws
     * from these lists at random, and a type with no models gets an empty array.
     */
    public static String[] type1Keys, type2Keys, type3Keys, type13Keys, type14Keys, type15Keys, type16Keys, type17Keys;

    public static GameCanvas stage;
    public static Hero hero;
    /**
     * cameraMin and cameraMax bound the hero's reach in world x. The camera itself may show up to
     * 20 px past either bound.
     */
    public static int cameraMin;
    public static int cameraMax;
    public static int cameraX;
    /**
     * Sorted by origin y every frame, so list order is draw order. Removed objects are pruned
     * before the sort.
     */
    public static Vector objects = new Vector();
    public static Vector effects = new Vector();
    public static Vector drops = new Vector();
    public static LayerSet nearLayer, midLayer, farLayer;
    /**
     * Indexed as waves[zone][wave]: the enemy name and level pairs of each wave, with one zone
     * entry for each MapLoader group.
     */
    public static NamedValue[][][] waves;
    /**
     * spawnWave adds one for each enemy it spawns, and zones starts the next wave only once this
     * is 0 or less.
     */
    public static int spawnCount;
    public static int stageTimer;
    public static int frameCounter;
    public static boolean tutorialMode;
    public static byte state = STATE_MENU;
    /**
     * The strike or skill state to follow the current strike; -1 when nothing is queued.
     */
    public static byte nextAttack = -1;
    public static int comboCount;
    /**
     * playFrame counts levelUpTimer down and clears levelUpShown when the timer reaches zero.
     */
    public static boolean levelUpShown;
    public static int levelUpTimer;
    public static boolean scoreSubmitted;
    public static int zone;
    public static int wave;
    public static boolean zoneActive;

    public final Area area = new Area();
    private MIDlet midlet;
    private Thread thread;
    private boolean paused;
    private SoundPlayer music;
    private TextRenderer text;
    private int worldWidth;
    private int menuIndex;
    /**
     * One bit for each game action (1 << action), set on press and cleared on release. playKey
     * reads it for walking.
     */
    private int heldKeys;
    /**
     * Only the latest press since the previous frame is kept, so a second press within one frame
     * replaces the first.
     */
    private int pendingKey;
    private int pendingAction;
    /**
     * lastAction and lastActionFrame let playKey spot the same direction pressed twice within 6
     * frames.
     */
    private int lastAction;
    private int lastActionFrame;
    /**
     * Entry order matches the cases in menuKey and rows 0 to 2 of anchorPoints.
     */
    private static final String[] MENU = { "开始游戏", "游戏社区", "退出游戏" };

    // the walkable band of the stage, in world y
    public static final class Area {
        public int top = 190;
        public int bottom = 300;
    }

    public GameCanvas(MIDlet midlet) {
        this.midlet = midlet;
        stage = this;
        // Full-screen mode is set before getWidth and getHeight are read, so the sizes cover the
        // whole screen.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        text = new TextRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        music = new SoundPlayer();
        music.setSources(musicFiles, musicMimeTypes);
        loadModels();
    }

    // Reads the model table: one model a line, name%type%kind%anim%image%config%labels.
    private static void loadModels() {
        models = new Hashtable();
        Vector[] byType = new Vector[32];
        String[] lines = GameUtil.readLines("models.txt");
        for (int i = 0; i < lines.length; i++) {
            String[] f = GameUtil.splitOnPercent(lines[i], '%');
            ModelDef def = new ModelDef();
            def.type = Byte.parseByte(f[1]);
            def.kind = Byte.parseByte(f[2]);
            def.animName = f[3].equals("null") ? null : f[3];
            def.imageName = f[4];
            def.config = f[5];
            def.labels = f[6];
            // A repeated name replaces the earlier entry here but is added to the type list again,
            // so a random drop picks it twice as often.
            models.put(f[0], def);
            if (byType[def.type] == null) {
                byType[def.type] = new Vector();
            }
            byType[def.type].addElement(f[0]);
        }
        type1Keys = keys(byType[1]);
        type2Keys = keys(byType[2]);
        type3Keys = keys(byType[3]);
        type13Keys = keys(byType[13]);
        type14Keys = keys(byType[14]);
        type15Keys = keys(byType[15]);
        type16Keys = keys(byType[16]);
        type17Keys = keys(byType[17]);
    }

    /**
     * A type with no models gives a null Vector. An empty array lets dropItem's length check skip
     * it.
     */
    private static String[] keys(Vector names) {
        String[] result = new String[names == null ? 0 : names.size()];
        if (names != null) {
            names.copyInto(result);
        }
        return result;
    }

    public static ModelDef getModel(String name) {
        return (ModelDef) models.get(name);
    }

    public static Image getImage(String name, Hashtable cache) {
        Image img = (Image) cache.get(name);
        if (img == null) {
            img = GameUtil.loadImage(name);
            cache.put(name, img);
        }
        return img;
    }

    /**
     * The palette is part of the key, so each palette of one image is loaded and cached on its
     * own; frame "x.png" with palette 2 is stored under "x.png#2".
     */
    public static Image getImageByIndex(String name, Hashtable cache, int palette) {
        String key = name + "#" + palette;
        Image img = (Image) cache.get(key);
        if (img == null) {
            img = GameUtil.loadFrameImage(name, palette);
            cache.put(key, img);
        }
        return img;
    }

    public static SpriteData getAnimData(String name, Hashtable cache) {
        SpriteData data = (SpriteData) cache.get(name);
        if (data == null) {
            data = new SpriteData(name);
            cache.put(name, data);
        }
        return data;
    }

    /**
     * Only x scrolls with the camera; toScreenY returns world y unchanged.
     */
    public static int toScreenX(int x) {
        return x - cameraX;
    }

    public static int toScreenY(int y) {
        return y;
    }

    public static void addObject(GameObject obj) {
        objects.addElement(obj);
    }

    public static void setObjectsPaused(boolean flag) {
        for (int i = 0; i < objects.size(); i++) {
            ((GameObject) objects.elementAt(i)).setPaused(flag);
        }
    }

    // drops a skill book, picked up with Hero.applyItem
    public static void dropBook(int x, int y, int amount, String[] keys) {
        // The same drop as dropItem. playFrame chooses the pickup by the model's type, not by
        // which method dropped it.
        dropItem(x, y, amount, keys);
    }

    // drops a potion or a charge, picked up with Hero.addCharge
    public static void dropItem(int x, int y, int amount, String[] keys) {
        if (keys.length > 0) {
            // Picks one model name at random from keys. Nothing is dropped when the list is empty.
            drops.addElement(new Drop(getModel(keys[GameUtil.randomInt(keys.length)]), amount, x, y));
        }
    }

    // a number that floats up for a while
    public static void spawnNumber(int x, int y, int value, byte displayKind, byte timer) {
        Actor label = new Actor();
        // A number label is an Actor with kind 23 that lives for timer frames.
        label.kind = 23;
        label.displayKind = displayKind;
        label.value = value;
        label.timer = timer;
        label.setPosition(x, y);
        addObject(label);
    }

    // a spirit that follows the hero and shoots
    public static FloatingSprite spawnSpirit(int x, int y, int power) {
        FloatingSprite spirit = new FloatingSprite(getModel("spirit"), (short) x, (short) y, power);
        addObject(spirit);
        return spirit;
    }

    public static void saveHero() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Fifteen ints are written in a fixed order. restoreHero reads them in the same order,
            // so a change to one list must be matched in the other.
            int[] v = { hero.level, hero.dexterityStat, hero.wisdomStat, hero.strengthStat, hero.luck, hero.exp, hero.skillPoints,
                    hero.swordSkill, hero.bowSkill, hero.magicSkill, hero.healthPotions, hero.manaPotions,
                    hero.auraCharges, hero.summonCharges, hero.trapCharges };
            for (int i = 0; i < v.length; i++) {
                out.writeInt(v[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore rs = RecordStore.openRecordStore("hero", true);
            // The first save creates record 1; later saves overwrite it.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // the saved progress, else a new hero
    public static void restoreHero() {
        // The defaults for a new hero: level 1, dexterity, wisdom and strength 5, nothing in luck,
        // experience, skill points or the three skills, 3 of each potion and 1 of each charge.
        int[] v = { 1, 5, 5, 5, 0, 0, 0, 0, 0, 0, 3, 3, 1, 1, 1 };
        try {
            RecordStore rs = RecordStore.openRecordStore("hero", true);
            if (rs.getNumRecords() > 0) {
                // v is filled in place. If a short record makes readInt throw partway, the values
                // read so far are kept and the rest stay at their defaults.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                for (int i = 0; i < v.length; i++) {
                    v[i] = in.readInt();
                }
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Needs hero to be set already, because it only fills in the existing hero's stats.
        hero.initStats(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14]);
    }

    // the community platform is up
    public static boolean isOnline() {
        return SessionState.isLoaded();
    }

    public static void refreshNetwork() {
        // AppState reads the Community-Server property from its midlet, so the midlet is set
        // before the session request. The request blocks the calling thread.
        AppState.midlet = stage.midlet;
        AppState.loadSharedData();
    }

    public static void launchPlatform() {
        // Passes this canvas as the screen AppState.returnToGame shows again.
        AppState.open(stage.midlet, stage);
    }

    public final void startGame() {
        paused = false;
        if (state == STATE_PLAY) {
            music.requestPlay(0, true);
        }
        // The loop thread is created only once. Later calls only clear paused, and music restarts
        // only during play.
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public final void stopGame() {
        // The loop keeps running while paused but skips both step and repaint.
        paused = true;
        music.stop();
    }

    protected final void showNotify() {
        startGame();
    }

    // MicroEmulator also hides the canvas that MainMIDlet.startApp shows again: only one no longer shown pauses
    protected final void hideNotify() {
        if (!isShown()) {
            stopGame();
        }
    }

    protected final void sizeChanged(int w, int h) {
        screenWidth = w;
        screenHeight = h;
    }

    // Loads the stage from its map and starts it.
    public final void startStage() {
        // Clears all stage lists and counters. The hero's stats are not reset here.
        objects.removeAllElements();
        effects.removeAllElements();
        drops.removeAllElements();
        spawnCount = 0;
        stageTimer = 0;
        comboCount = 0;
        nextAttack = -1;
        zone = 0;
        wave = 0;
        zoneActive = false;
        levelUpShown = false;
        MapLoader map = new MapLoader("stage1.map");
        // The world's width in pixels; for example, 60 columns of 16 px give 960.
        worldWidth = map.cols * map.cellW;
        // Runs after zone is reset to 0, so the camera opens up to the first zone's right edge.
        openCamera();
        state = STATE_PLAY;
        music.requestPlay(0, true);
    }

    // the hero may walk on to the end of the next zone
    private void openCamera() {
        cameraMin = 16;
        // For example, with groups[0].right at 400, cameraMax is 400. Once every zone is done, the
        // bound becomes worldWidth - 16.
        cameraMax = zone < MapLoader.groups.length ? MapLoader.groups[zone].right : worldWidth - 16;
    }

    public final void run() {
        while (true) {
            long start = System.currentTimeMillis();
            if (!paused) {
                step();
                repaint();
                serviceRepaints();
            }
            // The frame target is 50 ms, with a sleep of at least 5 ms. A step taking 30 ms sleeps
            // 20 ms; one taking 48 ms sleeps 5 ms.
            long wait = 50 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 5 ? wait : 5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    // one frame of the game
    public final synchronized void step() {
        // Input is taken and cleared under the same lock keyPressed uses, so a press is never
        // half-read or counted in two frames.
        int key = pendingKey;
        int action = pendingAction;
        pendingKey = 0;
        pendingAction = 0;
        switch (state) {
        case STATE_MENU:
            menuKey(action);
            break;
        case STATE_PLAY:
            // frameCounter advances only during play, and the double-tap timing depends on it.
            frameCounter++;
            playKey(key, action);
            playFrame();
            break;
        case STATE_OVER:
        case STATE_CLEAR:
            endKey(key, action);
            break;
        }
    }

    private void menuKey(int action) {
        if (action == UP) {
            // Wraps around; from entry 0, UP gives (0 + 3 - 1) % 3 = 2.
            menuIndex = (menuIndex + MENU.length - 1) % MENU.length;
        } else if (action == DOWN) {
            menuIndex = (menuIndex + 1) % MENU.length;
        } else if (action == FIRE) {
            switch (menuIndex) {
            case 0:
                startStage();
                break;
            case 1:
                if (isOnline()) {
                    launchPlatform(); // loaded before: ResourceWaiter launches it only when it is not
                } else {
                    new Thread(new ResourceWaiter(this)).start();
                }
                break;
            default:
                midlet.notifyDestroyed();
            }
        }
    }

    private void endKey(int key, int action) {
        // The number keys upgrade a stat only while skillPoints is at least 10, which is when
        // paint shows the hint. Other keys fall through to fire.
        if (key >= KEY_NUM1 && key <= KEY_NUM3 && hero.skillPoints >= 10) {
            if (key == KEY_NUM1) {
                hero.upgradeStrength();
            } else if (key == KEY_NUM2) {
                hero.upgradeDexterity();
            } else {
                hero.upgradeWisdom();
            }
        } else if (action == FIRE) {
            // After a game over, fire restarts the stage; after a clear, it returns to the menu.
            if (state == STATE_OVER) {
                startStage();
            } else {
                state = STATE_MENU;
            }
        }
    }

    private void playKey(int key, int action) {
        byte s = hero.state;
        // States 0 (standing) and 1 (walking) are the ones where a new strike, roll or walk may
        // begin.
        boolean free = s == 0 || s == 1;
        if (key == KEY_NUM0) {
            hero.useHealthPotion();
        } else if (key == KEY_STAR) {
            hero.useManaPotion();
        } else if (key == KEY_POUND) {
            if (hero.auraCharges > 0) {
                hero.activateAura();
            }
        } else if (key == -6) {
            if (hero.trapCharges > 0) {
                hero.placeTrap();
            }
        } else if (key == -7) {
            if (hero.summonCharges > 0) {
                hero.summonArrows();
            }
        } else if (key == KEY_NUM1 || key == KEY_NUM3 || key == KEY_NUM7 || key == KEY_NUM9) {
            // a skill follows the strike it is queued behind, when the mana covers what Hero spends for it then
            byte skill = (byte) (key == KEY_NUM1 ? 9 : key == KEY_NUM3 ? 10 : key == KEY_NUM7 ? 11 : 12);
            int cost = skill == 9 ? hero.focusMana / 5 : skill == 10 ? hero.focusMana / 4 : skill == 11 ? hero.focusMana * 3 / 10 : 0;
            // A skill is queued only when the hero is free or already in strike state 6 to 8; a
            // free hero first starts strike 6.
            if (hero.mana >= cost && (free || s >= 6 && s <= 8)) {
                if (free) {
                    hero.setState((byte) 6);
                }
                nextAttack = skill;
            }
        } else if (action == FIRE) {
            if (free) {
                hero.setState((byte) 6);
            } else if (s >= 6 && s <= 8) {
                // Fire during a strike queues the next one in the chain 6, 7, 8 and back to 6.
                nextAttack = (byte) (s == 8 ? 6 : s + 1);
            }
        }
        // At 50 ms a frame, 6 frames is about 300 ms between the two presses.
        if (free && action != FIRE && action != 0 && action == lastAction && frameCounter - lastActionFrame < 6) {
            // the same direction twice in quick succession rolls that way
            hero.moveDirection = (byte) (action == UP ? 0 : action == DOWN ? 1 : action == LEFT ? 2 : 3);
            if (action == LEFT || action == RIGHT) {
                hero.facingLeft = action == LEFT;
            }
            hero.setState((byte) 5);
        }
        if (action != 0) {
            lastAction = action;
            lastActionFrame = frameCounter;
        }
        if ((hero.state == 0 || hero.state == 1) && hero.hp > 0) {
            // Left wins over right and up over down when both are held.
            int dx = (heldKeys & (1 << LEFT)) != 0 ? -1 : (heldKeys & (1 << RIGHT)) != 0 ? 1 : 0;
            int dy = (heldKeys & (1 << UP)) != 0 ? -1 : (heldKeys & (1 << DOWN)) != 0 ? 1 : 0;
            if (dx != 0 || dy != 0) {
                if (dx != 0) {
                    hero.facingLeft = dx < 0;
                }
                hero.setState((byte) 1);
                hero.moveX(dx * hero.moveSpeed);
                // Vertical moves go at half speed with integer division. A moveSpeed of 3 gives 1
                // px down but -1 px up, since -3 / 2 truncates to -1.
                hero.moveY(dy * hero.moveSpeed / 2);
            } else {
                hero.setState((byte) 0);
            }
        }
    }

    private void playFrame() {
        for (int i = 0; i < objects.size(); i++) {
            ((GameObject) objects.elementAt(i)).update(frameCounter);
        }
        hits();
        int hx = hero.getOriginX();
        int hy = hero.getOriginY();
        // The list is walked backwards so a removal does not skip the next drop. Pickups happen
        // within a 40 by 30 px box around the hero's origin.
        for (int i = drops.size() - 1; i >= 0; i--) {
            Drop m = (Drop) drops.elementAt(i);
            if (GameUtil.isInside(m.x, m.y, hx - 20, hy - 15, hx + 20, hy + 15)) {
                // Model types 1, 13 and 14 go through applyItem; every other type becomes a charge
                // of that type.
                if (m.def.type == 1 || m.def.type == 13 || m.def.type == 14) {
                    hero.applyItem(m);
                } else {
                    hero.addCharge(m.def.type);
                }
                drops.removeElementAt(i);
            }
        }
        zones();
        if (levelUpTimer > 0 && --levelUpTimer == 0) {
            levelUpShown = false;
        }
        // Centres the hero, then clamps. For example, with a width of 240, hero x 500, cameraMax
        // 400, cameraMin 16 and worldWidth 960: cam is 380, capped at 420 - 240 = 180, floored at
        // 0, so cameraX is 180.
        int cam = hero.getOriginX() - screenWidth / 2;
        cam = Math.min(cam, Math.min(cameraMax + 20, worldWidth) - screenWidth);
        cameraX = Math.max(cam, Math.max(cameraMin - 20, 0));
        // depth order, then screen places
        for (int i = objects.size() - 1; i >= 0; i--) {
            if (((GameObject) objects.elementAt(i)).isRemoved()) {
                objects.removeElementAt(i);
            }
        }
        // An insertion sort by origin y. Equal y keeps the earlier order, and objects lower on
        // screen end up later, so they are drawn in front.
        for (int i = 1; i < objects.size(); i++) {
            GameObject o = (GameObject) objects.elementAt(i);
            int j = i - 1;
            while (j >= 0 && ((GameObject) objects.elementAt(j)).getOriginY() > o.getOriginY()) {
                objects.setElementAt(objects.elementAt(j), j + 1);
                j--;
            }
            objects.setElementAt(o, j + 1);
        }
        place(objects);
        place(effects);
        if (state == STATE_OVER || state == STATE_CLEAR) {
            // Runs only in the frame whose update or zone step ended the game, because the next
            // step no longer calls playFrame. The score is hero.level * 100 + stageTimer; level 3
            // with stageTimer 250 gives 550.
            new Thread(new ScoreTask(this, hero.level * 100 + stageTimer, "0")).start();
        }
    }

    // each object's screen place for this frame
    private static void place(Vector list) {
        for (int i = 0; i < list.size(); i++) {
            GameObject o = (GameObject) list.elementAt(i);
            o.placeOnScreen(toScreenX(o.getOriginX()), toScreenY(o.getOriginY()));
        }
    }

    // the hero's strikes and every hero projectile against the enemies
    private void hits() {
        for (int i = 0; i < objects.size(); i++) {
            Object o = objects.elementAt(i);
            if (!(o instanceof Enemy) || ((Enemy) o).isRemoved()) {
                continue;
            }
            Enemy e = (Enemy) o;
            // The hero's body hits an enemy only while in a strike or skill state (6 or more). The
            // last argument is true when the hero stands left of the enemy.
            if (hero.state >= 6 && hero.getSprite().collidesWith(e.getSprite(), 1, 6)) {
                e.onHit(hero.getType(), hero.state, new int[] { hero.calcDamage(hero.state) }, hero.getOriginX() < e.getOriginX());
            }
            for (int j = 0; j < objects.size(); j++) {
                Object p = objects.elementAt(j);
                if (p instanceof Actor) {
                    Actor a = (Actor) p;
                    // Only live hero projectiles count (hitMode 1, kind 15). Each is marked dead
                    // on its first hit, so it strikes one enemy only.
                    if (a.hitMode == 1 && a.kind == 15 && !a.dead && a.getSprite().collidesWith(e.getSprite(), 1, 0)) {
                        e.onHit(a.getType(), a.state, new int[] { a.itemId }, !a.mirrored);
                        a.dead = true;
                    }
                }
            }
        }
    }

    // Zone waves: entering a zone holds the camera until its waves are beaten.
    private void zones() {
        SpawnGroup[] groups = MapLoader.groups;
        if (zone >= groups.length) {
            return;
        }
        if (!zoneActive) {
            // A zone starts once the hero is 40 px past its left edge. The camera then locks to
            // the zone until its last wave is beaten.
            if (hero.getOriginX() >= groups[zone].left + 40) {
                zoneActive = true;
                wave = 0;
                cameraMin = groups[zone].left;
                cameraMax = groups[zone].right;
                spawnWave();
            }
        } else if (spawnCount <= 0) {
            // Moves to the next wave, or after the last one moves to the next zone; the final zone
            // sets the clear state and saves.
            if (++wave < waves[zone].length) {
                spawnWave();
            } else {
                zoneActive = false;
                zone++;
                if (zone >= groups.length) {
                    state = STATE_CLEAR;
                    saveHero();
                } else {
                    openCamera();
                }
            }
        }
    }

    private void spawnWave() {
        NamedValue[] list = waves[zone][wave];
        PositionData[] positions = MapLoader.groups[zone].positions;
        for (int i = 0; i < list.length; i++) {
            // Spawn points are reused in turn; 5 enemies on 2 points stand at points 0, 1, 0, 1,
            // 0.
            PositionData p = positions[i % positions.length];
            addObject(new Enemy(getModel(list[i].name), (short) p.positionX, (short) p.positionY, (byte) list[i].level));
            spawnCount++;
        }
    }

    // the arrow keys and fire, or the number keys 2, 4, 5, 6 and 8
    private int action(int keyCode) {
        switch (keyCode) {
        case KEY_NUM2:
            return UP;
        case KEY_NUM4:
            return LEFT;
        case KEY_NUM5:
            return FIRE;
        case KEY_NUM6:
            return RIGHT;
        case KEY_NUM8:
            return DOWN;
        default:
            // Negative key codes (arrows and soft keys) go through getGameAction; other positive
            // codes, such as 0, 1, * and #, give 0.
            return keyCode < 0 ? getGameAction(keyCode) : 0;
        }
    }

    protected final synchronized void keyPressed(int keyCode) {
        int action = action(keyCode);
        // An unmapped key gives action 0, which sets bit 0 of heldKeys.
        heldKeys |= 1 << action;
        pendingKey = keyCode;
        pendingAction = action;
    }

    protected final void keyReleased(int keyCode) {
        heldKeys &= ~(1 << action(keyCode));
    }

    protected final synchronized void pointerPressed(int x, int y) {
        if (state == STATE_MENU) {
            for (int i = 0; i < MENU.length; i++) {
                // Each menu entry has a 120 by 30 px tap box centred on its anchor point. A tap on
                // an entry selects it and acts as fire.
                if (GameUtil.isInside(x, y, anchorPoints[i][0] - 60, anchorPoints[i][1] - 15, anchorPoints[i][0] + 60, anchorPoints[i][1] + 15)) {
                    menuIndex = i;
                    pendingAction = FIRE;
                }
            }
        } else if (state != STATE_PLAY) {
            // On the game-over and clear screens any tap acts as fire; during play, taps are
            // ignored.
            pendingAction = FIRE;
        }
    }

    protected final void paint(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (state == STATE_MENU) {
            g.drawImage(getImage("title.png", imageCache), screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            text.drawText(g, "格斗英雄", anchorPoints[3][0], anchorPoints[3][1], Graphics.HCENTER | Graphics.VCENTER, 0xFFD700);
            for (int i = 0; i < MENU.length; i++) {
                text.drawText(g, MENU[i], anchorPoints[i][0], anchorPoints[i][1], Graphics.HCENTER | Graphics.VCENTER, i == menuIndex ? 0xFF4500 : 0xFFFFFF);
            }
            return;
        }
        // hero is null until a stage is set up, so only the black screen is drawn.
        if (hero == null) {
            return;
        }
        paintStage(g);
        paintHud(g);
        if (state == STATE_OVER || state == STATE_CLEAR) {
            // The alpha of 0x80 dims the stage behind the result text.
            GameUtil.fillColor(g, 0, screenHeight / 2 - 60, screenWidth, 120, 0x80000000, 0);
            int cx = screenWidth / 2;
            int cy = screenHeight / 2;
            text.drawText(g, state == STATE_OVER ? "游戏结束" : "过关!", cx, cy - 40, Graphics.HCENTER | Graphics.VCENTER, 0xFFD700);
            text.drawText(g, "技能点 " + hero.skillPoints + (hero.skillPoints >= 10 ? "  1力量 2敏捷 3智慧" : ""), cx, cy - 10, Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFF);
            text.drawText(g, state == STATE_OVER ? "按5键重新开始" : "按5键返回", cx, cy + 20, Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFF);
        }
    }

    private void paintStage(Graphics g) {
        if (farLayer != null) {
            // Parallax: the far layer scrolls at a quarter of the camera speed and the middle
            // layer at half.
            farLayer.draw(g, cameraX / 4, frameCounter);
        }
        if (midLayer != null) {
            midLayer.draw(g, cameraX / 2, frameCounter);
        }
        if (nearLayer != null) {
            nearLayer.draw(g, cameraX, frameCounter);
        }
        // Draw order: layers, effects, drops, every object's overlay, then the objects in depth
        // order.
        for (int i = 0; i < effects.size(); i++) {
            ((GameObject) effects.elementAt(i)).draw(g);
        }
        for (int i = 0; i < drops.size(); i++) {
            Drop m = (Drop) drops.elementAt(i);
            // A drop's image stands on its point, anchored at bottom centre.
            g.drawImage(getImage(m.def.imageName, spriteCache), toScreenX(m.x), toScreenY(m.y), Graphics.BOTTOM | Graphics.HCENTER);
        }
        for (int i = 0; i < objects.size(); i++) {
            ((GameObject) objects.elementAt(i)).drawOverlay(g);
        }
        for (int i = 0; i < objects.size(); i++) {
            ((GameObject) objects.elementAt(i)).draw(g);
        }
        // The clip is reset so the HUD covers the whole screen whatever clip the draws left.
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    private void paintHud(Graphics g) {
        Image digits = getImage("numsmall.png", imageCache);
        text.drawText(g, "Lv" + hero.level, 4, 2, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
        GameUtil.drawText(hero.hp + "/" + hero.maxHp, g, 55, 4, digits, 5, 8);
        // The bars are up to 81 px wide. 50 of 200 hp draws 80 * 50 / 200 + 1 = 21 px, and the
        // Math.max keeps a zero maximum from dividing by zero.
        GameUtil.fillColor(g, 55, 13, 80 * hero.hp / Math.max(hero.maxHp, 1) + 1, 4, 0xFF000000, 0xDD2222);
        GameUtil.drawText(hero.mana + "/" + hero.maxMana, g, 55, 20, digits, 5, 8);
        GameUtil.fillColor(g, 55, 29, 80 * Math.max(hero.mana, 0) / Math.max(hero.maxMana, 1) + 1, 4, 0xFF000000, 0x2255DD);
        GameUtil.fillColor(g, 0, screenHeight - 3, screenWidth * hero.exp / Math.max(hero.expToNextLevel, 1) + 1, 3, 0xFF000000, 0xFFD700);
        Image num = getImage("num.png", imageCache);
        g.drawImage(getImage("xue_ic.png", imageCache), screenWidth - 60, 2, Graphics.TOP | Graphics.LEFT);
        GameUtil.drawNumber(hero.healthPotions, g, screenWidth - 45, 2, num, 13, 14);
        g.drawImage(getImage("mo_ic.png", imageCache), screenWidth - 60, 18, Graphics.TOP | Graphics.LEFT);
        GameUtil.drawNumber(hero.manaPotions, g, screenWidth - 45, 18, num, 13, 14);
        // The HUD shows the charges as aura, trap, summon, which is not their order in the save.
        int[] counts = { hero.auraCharges, hero.trapCharges, hero.summonCharges };
        String[] icons = { "charge_aura.png", "charge_trap.png", "charge_summon.png" };
        for (int i = 0; i < 3; i++) {
            g.drawImage(getImage(icons[i], imageCache), 4 + i * 40, screenHeight - 22, Graphics.TOP | Graphics.LEFT);
            GameUtil.drawNumber(counts[i], g, 22 + i * 40, screenHeight - 20, num, 13, 14);
        }
        // Shown only from the second hit of a combo.
        if (comboCount > 1) {
            GameUtil.drawNumber(comboCount, g, screenWidth - 70, 60, num, 13, 14);
            text.drawText(g, "连击", screenWidth - 4, 60, Graphics.TOP | Graphics.RIGHT, 0xFFD700);
        }
        if (levelUpShown) {
            text.drawText(g, "升级!", screenWidth / 2, screenHeight / 3, Graphics.HCENTER | Graphics.VCENTER, 0xFFD700);
        }
    }
}
