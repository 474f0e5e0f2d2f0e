/*
 * Plays the game through MainMIDlet in a headless MicroEmulator, with the game loop stopped so
 * each test moves the shared canvas on frame by frame through step. The class setup calls
 * Sdk.prepare and Sdk.serverUp, starts the emulator with the SDK's jad and waits for the canvas
 * loop to start. Before each test the loop is stopped, the hero's record store deleted and the
 * first menu entry fired, which the first test shows leaves a fresh stage in play. Tests feed keys
 * straight to the canvas, read GameCanvas statics and private fields by reflection, and place
 * enemies with enemyAt.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

// The game's jobs, played through MainMIDlet in a headless MicroEmulator: the loop is held and stepped by hand.
public class GameTest {
    /**
     * The single stage canvas every test drives, taken from GameCanvas.stage once the emulator has
     * started the MIDlet.
     */
    static GameCanvas c;

    @BeforeClass
    public static void startMidlet() throws Exception {
        Sdk.prepare();
        Sdk.serverUp();
        Emu.start("common.com.midlet.MainMIDlet", Sdk.jad());
        c = GameCanvas.stage;
        Thread.sleep(500); // the canvas is shown (showNotify starts the loop) before the tests hold it
    }

    @Before
    public void newStage() throws Exception {
        // Stopping the loop first means only the tests' own step calls move the game on from here.
        c.stopGame();
        Thread.sleep(60);
        try {
            // With the save gone each test starts from a new hero; the exception thrown when no
            // record exists yet is ignored.
            RecordStore.deleteRecordStore("hero");
        } catch (Exception e) {
            // no save yet
        }
        GameCanvas.state = GameCanvas.STATE_MENU;
        // menuIndex is private, so it is set through reflection; with it at 0 the fire key (5)
        // below picks the first menu entry.
        Field menu = GameCanvas.class.getDeclaredField("menuIndex");
        menu.setAccessible(true);
        menu.setInt(c, 0);
        press(Canvas.KEY_NUM5);
        // Two tests turn this back off before an enemy has to move or shoot.
        GameCanvas.tutorialMode = true;
    }

    /**
     * Press and release both reach the canvas before the single step, so that step sees the key as
     * one tap, e.g. 5 starts one attack.
     */
    static void press(int key) {
        c.keyPressed(key);
        c.keyReleased(key);
        c.step();
    }

    static void steps(int n) {
        for (int i = 0; i < n; i++) {
            c.step();
        }
    }

    /**
     * Keeps the key down for n steps, then releases it and steps once more so the release is
     * handled too.
     */
    static void hold(int key, int n) {
        c.keyPressed(key);
        steps(n);
        c.keyReleased(key);
        c.step();
    }

    static Hero hero() {
        return GameCanvas.hero;
    }

    /**
     * spawnCount is raised by hand, as for a spawned enemy; the kill test expects it back at 0
     * once this enemy is removed.
     */
    static Enemy enemyAt(int x, int y, String model) {
        Enemy e = new Enemy(GameCanvas.getModel(model), (short) x, (short) y, (byte) 1);
        GameCanvas.addObject(e);
        GameCanvas.spawnCount++;
        return e;
    }

    /**
     * getDeclaredField finds only fields declared by the object's own class, not inherited ones;
     * reading the value as a Number lets byte, short and int fields all come back as int.
     */
    static int field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return ((Number) f.get(o)).intValue();
    }

    /**
     * isInstance also counts subclasses; unlike actors, no dead check is made.
     */
    static int count(Class type) {
        int n = 0;
        for (int i = 0; i < GameCanvas.objects.size(); i++) {
            if (type.isInstance(GameCanvas.objects.elementAt(i))) {
                n++;
            }
        }
        return n;
    }

    /**
     * Only live actors count: one of the given kind whose dead flag is set is skipped.
     */
    static int actors(int kind) {
        int n = 0;
        for (int i = 0; i < GameCanvas.objects.size(); i++) {
            Object o = GameCanvas.objects.elementAt(i);
            if (o instanceof Actor && ((Actor) o).kind == kind && !((Actor) o).dead) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void startLoadsTheStageFromItsMap() throws Exception {
        assertEquals(GameCanvas.STATE_PLAY, GameCanvas.state);
        assertNotNull(GameCanvas.nearLayer);
        assertNotNull(GameCanvas.midLayer.auxGroup.elements[1].imageName);
        assertNotNull(GameCanvas.farLayer);
        assertEquals(2, GameCanvas.effects.size());
        assertEquals(4, count(SceneObject.class));
        assertEquals(60, hero().getOriginX());
        assertEquals(250, hero().getOriginY());
        assertEquals(1, hero().level);
        assertEquals(hero().maxHp, hero().hp);
        // One wave list per spawn group, three of each.
        assertEquals(3, GameCanvas.waves.length);
        assertEquals(3, MapLoader.groups.length);
        // music and flags are private; by the music test, flags[1][0] holds the looping argument
        // of the last requestPlay, so true here means the stage asked for its music looped.
        Field music = GameCanvas.class.getDeclaredField("music");
        music.setAccessible(true);
        Field flags = SoundPlayer.class.getDeclaredField("flags");
        flags.setAccessible(true);
        assertTrue(((boolean[][]) flags.get(music.get(c)))[1][0]);
        Image shot = Image.createImage(240, 320);
        c.paint(shot.getGraphics());
        assertEquals(0xDD2222, Emu.pixel(shot, 100, 14)); // the HUD's full health bar
    }

    @Test
    public void directionKeysWalkAndTheCameraFollows() {
        int x = hero().getOriginX();
        // With 6 held the hero walks one moveSpeed per step, so five steps move it exactly 5 ×
        // moveSpeed, e.g. 10 pixels at a speed of 2.
        c.keyPressed(Canvas.KEY_NUM6);
        steps(5);
        assertEquals(1, hero().state);
        assertEquals(x + 5 * hero().moveSpeed, hero().getOriginX());
        // Releasing the key and stepping once returns the hero to state 0.
        c.keyReleased(Canvas.KEY_NUM6);
        c.step();
        assertEquals(0, hero().state);
        hold(Canvas.KEY_NUM4, 3);
        assertTrue(hero().facingLeft);
        x = hero().getOriginX();
        // Two taps of 6 on consecutive steps put the hero in state 5 facing right; the loop below
        // gives state 5 at most 12 steps, after which it must be back in state 0 more than 20
        // pixels further on.
        press(Canvas.KEY_NUM6);
        press(Canvas.KEY_NUM6);
        assertEquals(5, hero().state);
        assertFalse(hero().facingLeft);
        for (int i = 0; i < 12 && hero().state == 5; i++) {
            c.step();
        }
        assertEquals(0, hero().state);
        assertTrue(hero().getOriginX() > x + 20);
        // Sixty steps up or down pin the hero at the walkable area's edges: area.top + 3 at the
        // top but area.bottom itself at the bottom.
        hold(Canvas.KEY_NUM2, 60);
        assertEquals(GameCanvas.stage.area.top + 3, hero().getOriginY());
        hold(Canvas.KEY_NUM8, 60);
        assertEquals(GameCanvas.stage.area.bottom, hero().getOriginY());
        // After 12 steps right the camera trails by half the 240-pixel screen, so cameraX is the
        // hero's x minus 120.
        hold(Canvas.KEY_NUM6, 12);
        assertEquals(hero().getOriginX() - 120, GameCanvas.cameraX);
        // At the stage's end the hero stops at cameraMax with the screen's right edge 20 pixels
        // past it: with cameraMax 400, cameraX would be 400 + 20 - 240 = 180.
        hold(Canvas.KEY_NUM6, 100);
        assertEquals(GameCanvas.cameraMax, hero().getOriginX());
        assertEquals(GameCanvas.cameraMax + 20 - 240, GameCanvas.cameraX);
        // After all this movement the objects list must still be ordered by origin y, smallest
        // first.
        for (int i = 1; i < GameCanvas.objects.size(); i++) {
            assertTrue(((GameObject) GameCanvas.objects.elementAt(i - 1)).getOriginY() <= ((GameObject) GameCanvas.objects.elementAt(i)).getOriginY());
        }
    }

    @Test
    public void comboStrikesHitKillAndDrop() throws Exception {
        // The grunt stands 30 pixels ahead on the hero's own line, where the first strike is
        // expected to land.
        Enemy e = enemyAt(hero().getOriginX() + 30, hero().getOriginY(), "grunt");
        press(-6); // the trap shields the hero from the counterattacks
        // Fire starts strike state 6 at once; a second press while it plays only queues the next
        // strike, 7, in nextAttack.
        press(Canvas.KEY_NUM5);
        assertEquals(6, hero().state);
        press(Canvas.KEY_NUM5);
        assertEquals(7, GameCanvas.nextAttack);
        // When state 6 ends the queued strike begins, and by then the grunt has lost at least
        // calcDamage(6).
        int hp = field(e, "hp");
        for (int i = 0; i < 12 && hero().state == 6; i++) {
            c.step();
        }
        assertEquals(7, hero().state);
        assertTrue(field(e, "hp") <= hp - hero().calcDamage(6));
        assertTrue(actors(22) > 0);
        assertTrue(GameCanvas.comboCount > 0);
        // Each press first turns the hero toward the grunt, so strikes land whichever side it
        // stands on; the loop gives up after 300 presses.
        for (int i = 0; i < 300 && !e.isRemoved(); i++) {
            hero().facingLeft = e.getOriginX() < hero().getOriginX();
            press(Canvas.KEY_NUM5);
        }
        assertTrue(e.isRemoved());
        // A kill grants experience, brings spawnCount back to 0 and yields a drop or skill points,
        // plus one live kind-23 actor.
        assertTrue(hero().exp > 0);
        assertEquals(0, GameCanvas.spawnCount);
        assertTrue(GameCanvas.drops.size() > 0 || hero().skillPoints > 0);
        assertEquals(1, actors(23));
    }

    @Test
    public void skillsSpendManaAndTheirShotsHit() throws Exception {
        // Rounds the counter up to the next multiple of 150: at 320 it adds 130, reaching 450.
        GameCanvas.frameCounter += 150 - GameCanvas.frameCounter % 150; // the hero's mana comes back every 150 frames: not while this counts it
        hero().mana = hero().focusMana / 4 - 1; // less than lightning spends
        // Key 3 with mana below a quarter of focusMana queues nothing, so nextAttack stays -1.
        press(Canvas.KEY_NUM3);
        assertEquals(-1, GameCanvas.nextAttack);
        hero().mana = hero().maxMana;
        int mana = hero().mana;
        // Key 1 queues skill 9; its mana is taken once state 9 begins, a fifth of focusMana, e.g.
        // 20 of a focusMana of 100.
        press(Canvas.KEY_NUM1);
        assertEquals(9, GameCanvas.nextAttack);
        for (int i = 0; i < 20 && hero().state != 9; i++) {
            c.step();
        }
        assertEquals(9, hero().state);
        assertEquals(mana - hero().focusMana / 5, hero().mana);
        // Once skill 9 has played out, key 3 reaches state 10, and three steps later exactly one
        // live kind-21 actor exists.
        steps(12);
        press(Canvas.KEY_NUM3);
        for (int i = 0; i < 20 && hero().state != 10; i++) {
            c.step();
        }
        steps(3);
        assertEquals(1, actors(21));
        steps(10);
        // Key 9 with full mana releases kind-15 actors within 40 steps; a grunt placed 120 pixels
        // ahead must then lose health to them within 30 steps.
        hero().mana = hero().maxMana;
        press(Canvas.KEY_NUM9);
        for (int i = 0; i < 40 && actors(15) == 0; i++) {
            c.step();
        }
        assertTrue(actors(15) > 0);
        Enemy e = enemyAt(hero().getOriginX() + 120, hero().getOriginY(), "grunt");
        int hp = field(e, "hp");
        for (int i = 0; i < 30 && field(e, "hp") == hp; i++) {
            c.step();
        }
        assertTrue(field(e, "hp") < hp);
    }

    @Test
    public void itemsWorkOnlyWhileTheirCountsLast() {
        // Each item key spends from its own count: 0 a health potion, * a mana potion, # an aura
        // charge, soft left a trap charge, soft right a summon charge.
        hero().hp = 1;
        press(Canvas.KEY_NUM0);
        assertEquals(2, hero().healthPotions);
        assertTrue(hero().hp > 1);
        hero().mana = 0;
        press(Canvas.KEY_STAR);
        assertEquals(2, hero().manaPotions);
        assertTrue(hero().mana > 0);
        press(Canvas.KEY_POUND);
        assertEquals(0, hero().auraCharges);
        // After the trap two live kind-21 actors exist, and the summon adds one FloatingSprite per
        // arrow of the current bow level, ARROW_COUNT[bowLevel].
        press(-6);
        assertEquals(0, hero().trapCharges);
        assertEquals(2, actors(21));
        press(-7);
        assertEquals(0, hero().summonCharges);
        assertEquals(Hero.ARROW_COUNT[hero().bowLevel], count(FloatingSprite.class));
        steps(5);
        assertTrue(actors(15) > 0);
        // The wait is the trap's duration for the magic level times 20 steps; after it only one
        // kind-21 actor is left.
        steps(Hero.TRAP_DURATION[hero().magicLevel] * 20);
        assertEquals(1, actors(21));
        // With every count at 0 the keys do nothing and no count goes below 0.
        press(Canvas.KEY_POUND);
        press(-6);
        press(-7);
        assertEquals(0, hero().auraCharges);
        assertEquals(0, hero().trapCharges);
        assertEquals(0, hero().summonCharges);
    }

    @Test
    public void walkingOverDropsTakesThem() {
        int x = hero().getOriginX();
        int y = hero().getOriginY();
        // A book 10 pixels ahead and a potion 10 behind lie within reach of the hero's spot; the
        // third drop, 100 pixels ahead, does not.
        GameCanvas.dropBook(x + 10, y, 12, GameCanvas.type1Keys);
        GameCanvas.dropItem(x - 10, y, 20, GameCanvas.type2Keys);
        GameCanvas.dropItem(x + 100, y, 20, GameCanvas.type17Keys);
        // One step takes both near drops: the book's 12 points go to both skillPoints and
        // swordSkill, and the potion count reaches 4.
        c.step();
        assertEquals(12, hero().skillPoints);
        assertEquals(12, hero().swordSkill);
        assertEquals(4, hero().healthPotions);
        assertEquals(1, GameCanvas.drops.size());
        // Twenty steps right walk over the far drop, which holds trap charges.
        hold(Canvas.KEY_NUM6, 20);
        assertEquals(0, GameCanvas.drops.size());
        assertEquals(2, hero().trapCharges);
        press(-7); // spirits out, then a bow book that raises the bow level
        // A 10-point bow book on a bow skill of 70 lifts bowLevel to 2; the wait of
        // ARROW_DURATION[0] × 20 steps and two more outlasts the arrows summoned above.
        hero().bowSkill = 70;
        GameCanvas.dropBook(hero().getOriginX(), hero().getOriginY(), 10, GameCanvas.type13Keys);
        steps(Hero.ARROW_DURATION[0] * 20 + 2);
        assertEquals(2, hero().bowLevel);
        assertEquals(0, count(FloatingSprite.class)); // gone when their time was up
    }

    @Test
    public void levelUpAndUpgradesWhileTenPointsRemain() {
        // Exactly expToNextLevel experience gives level 2 and shows the level-up notice, which is
        // gone after 150 steps.
        hero().addExp(hero().expToNextLevel);
        assertEquals(2, hero().level);
        assertTrue(GameCanvas.levelUpShown);
        steps(150);
        assertFalse(GameCanvas.levelUpShown);
        // In the game-over state key 1 spends 10 points for 3 strength and more maximum health: 15
        // points leave 5.
        hero().skillPoints = 15;
        GameCanvas.state = GameCanvas.STATE_OVER;
        int str = hero().strengthStat;
        int maxHp = hero().maxHp;
        press(Canvas.KEY_NUM1);
        assertEquals(str + 3, hero().strengthStat);
        assertTrue(hero().maxHp > maxHp);
        assertEquals(5, hero().skillPoints);
        // With 5 points left, fewer than the 10 an upgrade costs, key 2 leaves dexterity
        // unchanged.
        int dex = hero().dexterityStat;
        press(Canvas.KEY_NUM2);
        assertEquals(dex, hero().dexterityStat);
    }

    @Test
    public void zonesHoldTheCameraUntilTheirWavesAreBeaten() {
        // Forty steps right enter the first zone, which holds the camera between 160 and 400 and
        // spawns a first wave of two.
        hold(Canvas.KEY_NUM6, 40);
        assertTrue(GameCanvas.zoneActive);
        assertEquals(160, GameCanvas.cameraMin);
        assertEquals(400, GameCanvas.cameraMax);
        assertEquals(2, count(Enemy.class));
        for (int zone = 0; zone < 3; zone++) {
            assertEquals(zone, GameCanvas.zone);
            // Each wave spawns as many enemies as its list holds; all live ones are then killed
            // with a 100000-point hit, and 12 steps let the next wave appear.
            for (int wave = 0; wave < GameCanvas.waves[zone].length; wave++) {
                assertEquals(GameCanvas.waves[zone][wave].length, GameCanvas.spawnCount);
                for (int i = 0; i < GameCanvas.objects.size(); i++) {
                    Object o = GameCanvas.objects.elementAt(i);
                    if (o instanceof Enemy && !((Enemy) o).isRemoved()) {
                        ((Enemy) o).onHit((byte) 5, (byte) 0, new int[] { 100000 }, true);
                    }
                }
                steps(12);
            }
            // After each of the first two zones the camera is freed up to the next group's right
            // edge and sixty steps right walk into it; after the third the stage is cleared, and
            // fire returns to the menu.
            if (zone < 2) {
                assertFalse(GameCanvas.zoneActive);
                assertEquals(MapLoader.groups[zone + 1].right, GameCanvas.cameraMax);
                hold(Canvas.KEY_NUM6, 60);
            }
        }
        assertEquals(GameCanvas.STATE_CLEAR, GameCanvas.state);
        press(Canvas.KEY_NUM5);
        assertEquals(GameCanvas.STATE_MENU, GameCanvas.state);
    }

    @Test
    public void enemiesChaseAndTheirShotsHurt() {
        GameCanvas.tutorialMode = false;
        hold(Canvas.KEY_NUM6, 20); // away from the stage's edge, where an archer's place can be out of reach
        // The archer is placed 150 pixels ahead and must leave its spot within 200 steps.
        Enemy e = enemyAt(hero().getOriginX() + 150, hero().getOriginY(), "archer");
        int x = e.getOriginX();
        int y = e.getOriginY();
        for (int i = 0; i < 200 && e.getOriginX() == x && e.getOriginY() == y; i++) {
            c.step();
        }
        assertTrue(e.getOriginX() != x || e.getOriginY() != y);
        int hp = hero().hp;
        for (int i = 0; i < 3000 && hero().hp == hp; i++) { // an archer only shoots
            c.step();
        }
        assertTrue(hero().hp < hp);
        // comboCount stays 0 because the hero never strikes in this test.
        assertEquals(0, GameCanvas.comboCount);
    }

    @Test
    public void deathShowsGameOverAndFireStartsAgain() {
        // A 50-point hit on 5 health puts the hero in state 3, which within 40 steps turns to
        // state 4 and the game-over state; fire then restarts the stage with full health.
        hero().hp = 5;
        hero().onHit((byte) 6, (byte) 8, new int[] { 50 }, true);
        assertEquals(3, hero().state);
        for (int i = 0; i < 40 && GameCanvas.state == GameCanvas.STATE_PLAY; i++) {
            c.step();
        }
        assertEquals(4, hero().state);
        assertEquals(GameCanvas.STATE_OVER, GameCanvas.state);
        press(Canvas.KEY_NUM5);
        assertEquals(GameCanvas.STATE_PLAY, GameCanvas.state);
        assertEquals(hero().maxHp, hero().hp);
    }

    @Test
    public void trapShieldsTheHero() {
        // With the trap set, a 50-point hit leaves health unchanged.
        press(-6);
        int hp = hero().hp;
        hero().onHit((byte) 6, (byte) 8, new int[] { 50 }, true);
        assertEquals(hp, hero().hp);
    }

    @Test
    public void progressIsSavedAndRestored() {
        // The 7 points over expToNextLevel stay as experience after the level-up, so level 2 with
        // exp 7 must come back after the restart.
        hero().addExp(hero().expToNextLevel + 7);
        hero().skillPoints = 11;
        hero().healthPotions = 9;
        hero().summonCharges = 4;
        // The restart from game over reads back what this save wrote, the record store having been
        // cleared before the test.
        GameCanvas.saveHero();
        GameCanvas.state = GameCanvas.STATE_OVER;
        press(Canvas.KEY_NUM5);
        assertEquals(2, hero().level);
        assertEquals(7, hero().exp);
        assertEquals(11, hero().skillPoints);
        assertEquals(9, hero().healthPotions);
        assertEquals(4, hero().summonCharges);
    }

    /**
     * paused is private, so it is read by reflection.
     */
    static boolean paused() throws Exception {
        Field f = GameCanvas.class.getDeclaredField("paused");
        f.setAccessible(true);
        return f.getBoolean(c);
    }

    @Test
    public void pauseAndReturnResumeTheGame() throws Exception {
        MIDletAccess app = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
        // Here the loop runs on its own: startGame restarts it, and pauseApp must set paused.
        c.startGame();
        app.pauseApp();
        assertTrue(paused());
        app.startApp();
        c.showNotify();
        c.hideNotify(); // MicroEmulator's, for the canvas startApp shows again
        // Right is held for 300 ms of real time so the running loop moves the hero; the loop is
        // stopped before the assert so a failure still leaves it held for the next test.
        int x = hero().getOriginX();
        c.keyPressed(Canvas.KEY_NUM6);
        Thread.sleep(300);
        c.keyReleased(Canvas.KEY_NUM6);
        c.stopGame();
        assertTrue(hero().getOriginX() > x);
    }

    @Test
    public void communityOpensFromTheMenuReturnsAndTakesTheScore() throws Exception {
        for (int open = 0; open < 2; open++) { // the second time loaded, as the score left it
            // In each round 8 then 5 on the menu open the SDK's pages, shown on its KeyState
            // canvas once online and done loading, with the game paused until soft right brings it
            // back.
            GameCanvas.state = GameCanvas.STATE_MENU;
            c.startGame();
            press(Canvas.KEY_NUM8);
            press(Canvas.KEY_NUM5);
            Emu.waitFor("the main page", () -> Emu.current() instanceof KeyState && GameCanvas.isOnline() && !AppState.loading);
            Emu.waitFor("the game paused", () -> paused());
            Emu.key(Emu.SOFT_RIGHT); // 返回游戏
            Emu.waitFor("the game", () -> Emu.current() == c && !paused());
            // The loop is stopped again so the steps below are counted by hand.
            c.stopGame();
            assertTrue(GameCanvas.isOnline());
            if (open == 0) {
                GameCanvas.state = GameCanvas.STATE_MENU;
                // In the first round 2 then 5 start a stage, a level-150 hero is killed so its
                // score is sent, and the ranking's first entry must be the fixture's player with
                // 15000 plus stageTimer.
                press(Canvas.KEY_NUM2);
                press(Canvas.KEY_NUM5);
                hero().level = 150;
                hero().hp = 5;
                hero().onHit((byte) 6, (byte) 8, new int[] { 50 }, true);
                for (int i = 0; i < 40 && GameCanvas.state == GameCanvas.STATE_PLAY; i++) {
                    c.step();
                }
                // The sent score is awaited by polling, for at most waitFor's 10 seconds.
                Emu.waitFor("the score sent", () -> GameCanvas.scoreSubmitted);
                PlayerInfo first = (PlayerInfo) AppState.fetchRankPage(1, 1).elementAt(0);
                assertEquals("小虎", first.name);
                assertEquals(15000 + GameCanvas.stageTimer, first.score);
            }
        }
    }

    @Test
    public void aPlacedHeroSummonsOncePerCast() {
        // setPosition places the hero by its origin, so y 260 reads back as 260.
        hero().setPosition(100, 260);
        assertEquals(260, hero().getOriginY());
        // Each animation row holds four leading shorts and then two per frame, the second being
        // the frame's time: frame 12's time is at 4 + 24 + 1 = 29.
        short[] summon = hero().getSprite().data.animations[12];
        short ms = summon[4 + 12 * 2 + 1];
        summon[4 + 12 * 2 + 1] = 300; // frame 12, where the bolts leave, shown for three ticks
        try {
            press(Canvas.KEY_NUM9);
            int casts = 0;
            // A cast is counted for each step on which the kind-15 number rises; with frame 12
            // lasting three ticks, the bolts must still leave only once before the hero stands
            // again.
            for (int i = 0, seen = actors(15); i < 80 && hero().state != 0; i++) {
                c.step();
                casts += actors(15) > seen ? 1 : 0;
                seen = actors(15);
            }
            assertEquals(1, casts);
        } finally {
            // Restored in finally so a failing assert does not leave the longer frame time in the
            // sprite data for later tests.
            summon[4 + 12 * 2 + 1] = ms;
        }
    }

    @Test
    public void stillImageModelsAreBuiltMoveAndDraw() {
        GameCanvas.tutorialMode = false;
        int x = hero().getOriginX() + 60;
        // A tree actor of kind 21 stands 60 pixels ahead.
        GameCanvas.addObject(new Actor(GameCanvas.getModel("tree"), x, 250, false, (byte) 21, (byte) 1, (short) 0));
        ModelDef grunt = GameCanvas.getModel("grunt");
        // The model has the grunt's type, kind and config but no animation name, only a still
        // image, so the enemy is built from tree.png alone.
        ModelDef still = new ModelDef();
        still.type = grunt.type;
        still.kind = grunt.kind;
        still.imageName = "tree.png";
        still.config = grunt.config;
        Enemy e = new Enemy(still, (short) x, (short) 250, (byte) 1);
        GameCanvas.addObject(e);
        for (int i = 0; i < 1000 && e.getOriginX() == x && e.getOriginY() == 250; i++) {
            c.step(); // a move that goes only up or down toward a spot on its own line leaves it standing
        }
        assertTrue(e.getOriginX() != x || e.getOriginY() != 250);
        // Painting must get through the still-image enemy without error.
        c.paint(Image.createImage(240, 320).getGraphics());
        // A model whose image cannot be loaded is not placed: placeOnScreen returns false.
        ModelDef lost = new ModelDef();
        lost.imageName = "none.png"; // no such image
        assertFalse(new SceneObject(lost, (short) x, (short) 250, (byte) 4).placeOnScreen(10, 10));
    }

    /**
     * A w × h image filled with one colour.
     */
    static Image filled(int w, int h, int color) {
        Image image = Image.createImage(w, h);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        return image;
    }

    @Test
    public void spritesPaintTheFrameGivenAndExtendedData() {
        // torch.spx drawn at (50, 60): part 0 at (-3, -30), part 1 at (-5, -46) from rect 2 (frame 0) or 4 (frame 1)
        Image sheet = filled(102, 30, 0xFF0000);
        // Rect 4 of the sheet is painted green over the red.
        Graphics g = sheet.getGraphics();
        g.setColor(0x00FF00);
        g.fillRect(36, 0, 10, 18); // rect 4
        Image shot = Image.createImage(100, 100);
        // Frame 1 puts part 1 at (50 - 5, 60 - 46) = (45, 14), so pixel (46, 15) falls one pixel
        // into rect 4's copy and must be green.
        new Sprite(new SpriteData("torch.spx"), "torch.png").paint(shot.getGraphics(), 1, 50, 60, sheet, true);
        assertEquals(0x00FF00, Emu.pixel(shot, 46, 15));
        // With extended data, part 0's 4 × 4 blue image starts at (47, 30) and covers x 47 to 50,
        // so (49, 31) is blue.
        SpriteData ext = new SpriteData("torch.spx");
        ext.extended = true; // no rects: each part is the whole image given
        Image blue = filled(4, 4, 0x0000FF);
        shot = Image.createImage(100, 100);
        new Sprite(ext, "torch.png").paint(shot.getGraphics(), 0, 50, 60, blue, true);
        assertEquals(0x0000FF, Emu.pixel(shot, 49, 31));
        // Pixel x 49 lies in part 0 both plain (47 to 50) and mirrored (49 to 52), so paintAt and
        // tickAndPaint are checked at the same point either way.
        for (int mirror = 0; mirror < 2; mirror++) {
            ext.animations[0][3] = (short) (mirror * 2); // TRANS_MIRROR: part 0 from x 49 to 52
            Sprite s = new Sprite(ext, "torch.png");
            s.setAnimation(0);
            Image at = Image.createImage(100, 100);
            Image ticked = Image.createImage(100, 100);
            s.paintAt(at.getGraphics(), 50, 60, blue, true);
            s.tickAndPaint(ticked.getGraphics(), 50, 60, blue);
            assertEquals(0x0000FF, Emu.pixel(at, 49, 31));
            assertEquals(0x0000FF, Emu.pixel(ticked, 49, 31));
        }
    }

    @Test
    public void musicPlaysTheSoundAskedOnceOrLooped() throws Exception {
        SoundPlayer player = new SoundPlayer();
        // requestPlay(2, false) stores sound 2 in commands[1][0] and its false looping flag in
        // flags[1][0].
        player.requestPlay(2, false);
        Field commands = SoundPlayer.class.getDeclaredField("commands");
        Field flags = SoundPlayer.class.getDeclaredField("flags");
        commands.setAccessible(true);
        flags.setAccessible(true);
        assertEquals(2, ((int[][]) commands.get(player))[1][0]);
        assertFalse(((boolean[][]) flags.get(player))[1][0]);
    }

    @Test
    public void fillColorTakesItsOffset() {
        Image shot = Image.createImage(8, 8);
        // The colour's RGB is combined with the offset: black with 0x0000FF gives 0x0000FF, and
        // green 0x00FF00 with 0x0000FF gives 0x00FFFF.
        GameUtil.fillColor(shot.getGraphics(), 0, 0, 4, 4, 0xFF000000, 0x0000FF);
        GameUtil.fillColor(shot.getGraphics(), 4, 4, 4, 4, 0xFF00FF00, 0x0000FF);
        assertEquals(0x0000FF, Emu.pixel(shot, 1, 1));
        assertEquals(0x00FFFF, Emu.pixel(shot, 5, 5));
    }
}
