/*
 * Runs the player hero: it loads move speeds and skill data from the model's config string,
 * derives maximum HP, mana and attack power from level and stats, and advances a byte-coded state
 * machine once per update call. Animation states are mapped onto sprite animations by setState,
 * which also clears any skill effect and makes states 6–8 lunge. update moves the hero, spends
 * mana on queued attacks, spawns effects at set animation frames and counts down the arrow, trap
 * and aura timers. onHit applies damage by attack type, and placeOnScreen must run before draw and
 * drawOverlay so the screen coordinates they use are current.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** 玩家英雄，含属性计算、移动、技能释放、背包等逻辑。 */
public final class Hero implements GameObject {

   /**
    * Model definition that supplies the animation and image names, the config string and the type
    * returned by getType.
    */
   public ModelDef def;
   /**
    * Current state code; it also picks the sprite animation, since setState plays animation state
    * (+ mirrorOffset when facing left).
    */
   public byte state;
   public boolean facingLeft;
   public int posX;
   private int posY;
   /**
    * Placeholder until initStats replaces it with maxHp.
    */
   public int hp = 30000000;
   public int mana;
   public byte moveSpeed;
   private byte jumpSpeed;
   public byte dashSpeed;
   private Sprite bodySprite;
   private Sprite outlineSprite;
   public int maxHp;
   public int maxMana;
   public int manaPotions;
   public int healthPotions;
   public int auraCharges;
   public int summonCharges;
   public int trapCharges;
   /**
    * Chooses the beam pattern in draw for state 10 (0, 1 or 2); nothing shown here changes it from
    * 2.
    */
   public int weaponType = 2;
   /**
    * Skill damage percentages, indexed by state minus 6 in calcDamage, so entry 0 belongs to state
    * 6.
    */
   private short[] damagePercents;
   private String skillImage;
   private String auraImage;
   private String trapImage;
   private String projectileImage;
   /**
    * Half the body sprite's animation count: left-facing animations sit this far after their
    * right-facing twins.
    */
   private byte mirrorOffset;
   /**
    * Set by setPaused; while true, update returns at once, so no movement, timers or mana
    * regeneration happen.
    */
   private boolean frozen;
   public int exp;
   public int level;
   public int expToNextLevel;
   public int skillPoints;
   /**
    * Set by remove and reported by isRemoved.
    */
   private boolean finished;
   /**
    * Set when HP reaches 0 in onHit; the hit-recoil state 3 checks it to switch to the stunned
    * state 4.
    */
   private boolean dying;
   public int strengthStat;
   public int wisdomStat;
   private int vitalityHp;
   private int strengthHp;
   /**
    * Damage bonus in percent while the aura is active, indexed by shieldLevel (0–7) in calcDamage.
    */
   public static final int[] SHIELD_BONUS = {10, 15, 20, 25, 30, 40, 50, 40};
   /**
    * Aura length in multiples of 20 update calls, indexed by shieldLevel.
    */
   public static final int[] AURA_DURATION = {4, 8, 12, 17, 23, 30, 36, 20};
   public int shieldLevel;
   /**
    * Per-level increments of swordSkill; findLevel sums them cumulatively, so level 1 needs 1+16 =
    * 17 and the top level 7 needs the full sum of 465.
    */
   private static int[] WEAPON_THRESHOLDS = {1, 16, 24, 51, 68, 84, 101, 120};
   private boolean auraActive;
   public int swordSkill;
   public static final int[] ARROW_DURATION = {3, 5, 7, 9, 11, 12, 13, 15};
   /**
    * Number of spirits summoned by summonArrows, indexed by bowLevel.
    */
   public static final int[] ARROW_COUNT = {1, 1, 2, 2, 2, 3, 3, 3};
   /**
    * Cumulative per-level increments of bowSkill, read by findLevel the same way as
    * WEAPON_THRESHOLDS.
    */
   private static int[] BOW_THRESHOLDS = {1, 24, 50, 68, 92, 115, 137, 150};
   public int magicSkill;
   public int bowSkill;
   public int bowLevel;
   /**
    * Horizontal and vertical distances (40, 20) used to lay out the zone points in update.
    */
   private int[] spawnOffset = {40, 20};
   /**
    * Screen coordinates of sprite anchor 2 during state 10; draw starts the beams from here.
    */
   private int effectX;
   private int effectY;
   /**
    * Latch so state 12 fires one volley while the animation stays on frame 12 across several
    * updates.
    */
   private boolean summonDone;
   /**
    * When true, draw paints the body and outline sprites before any beam effect.
    */
   private boolean drawShadow;
   /**
    * Screen coordinates of sprite anchor 3 during state 10, where the beams in draw end.
    */
   private int targetX;
   private int auraTimer;
   private int arrowTimer;
   private boolean arrowsActive;
   /**
    * Spirits spawned by summonArrows; only valid while arrowsActive, and emptied to nulls when the
    * timer runs out.
    */
   private FloatingSprite[] arrows;
   public int dexterityStat;
   private int dexterityAttack;
   private int targetY;
   /**
    * Aura actor added to the canvas; non-null only while the aura is active.
    */
   private Actor auraEffect;
   /**
    * While true, onHit returns before any damage, so the hero takes no hits until the trap timer
    * expires.
    */
   private boolean trapActive;
   /**
    * Last mana regeneration amount, focusMana / 10.
    */
   private int regenAmount;
   public int attackPower;
   private int trapTimer;
   public static final int[] TRAP_DURATION = {3, 3, 4, 5, 6, 7, 8, 10};
   /**
    * Cumulative per-level increments of magicSkill for findLevel; magicLevel indexes
    * TRAP_DURATION.
    */
   private static int[] MAGIC_THRESHOLDS = {4, 16, 64, 96, 128, 160, 192, 200};
   public int magicLevel;
   private Actor trapEffect;
   /**
    * Direction for state 5: 0 up, 1 down, 2 or 3 horizontal along the facing.
    */
   public byte moveDirection;
   /**
    * Set to 5 on death; state 4 counts it down to -3, so eight updates pass before the canvas
    * state changes.
    */
   private int stunTimer;
   /**
    * Eight [x, y] points around the hero rebuilt each update from posX, posY and spawnOffset;
    * farZones use an x offset of 140 for most slots.
    */
   public int[][] nearZones;
   public int[][] farZones;
   private int wisdomMana;
   /**
    * Lets a hit during states 9–11 land once: the first hit sets it, and later hits skip that
    * subtraction until a state 9, 10 or 11 ends or state 5 runs.
    */
   private boolean drainingMana;
   /**
    * World y the hero stands on; placeOnScreen turns it into screenGroundY for drawOverlay.
    */
   private int groundY;
   public int agilityStat;
   private int agilityAttack;
   public int focusStat;
   public int focusMana;
   public int vitalityStat;
   private int levelNext;
   public int luck;
   /**
    * Skill actor for state 10; setState kills it and clears the reference on every state change.
    */
   private Actor skillEffect;
   /**
    * Screen position passed to placeOnScreen, used by draw and drawOverlay.
    */
   private int screenX;
   private int screenY;
   private int screenGroundY;

   public Hero(ModelDef def, int x, int y) {
      this.def = def;
      this.posX = x;
      this.posY = y;
      // 创建主体精灵与描边精灵
      this.bodySprite = new Sprite(GameCanvas.getAnimData(this.def.animName, GameCanvas.spriteCache), this.def.imageName);
      // The outline sprite reads the same names with an "e_" prefix, and it is always set to the
      // same animation as the body.
      this.outlineSprite = new Sprite(GameCanvas.getAnimData("e_" + this.def.animName, GameCanvas.spriteCache), "e_" + this.def.imageName);
      this.facingLeft = false;          // 默认朝右
      this.mirrorOffset = (byte)(this.bodySprite.getAnimationCount() / 2);  // 朝左动画的序号偏移
      // Must follow the mirrorOffset assignment, since setState adds that offset when facing left.
      this.setState((byte)0);           // 初始状态
      this.nearZones = new int[8][2];
      this.farZones = new int[8][2];
      this.drawShadow = true;
      this.dying = false;
      // 加载角色配置（速度、技能伤害、特效图片等）
      this.loadConfig();
   }

   /**
    * Restores a saved hero: sets the raw stats, derives each weapon level from its skill total,
    * recalculates maxima and only then fills HP and mana, because maxHp and maxMana are not set
    * until recalcStats runs.
    */
   public final void initStats(int newLevel, int newDexterity, int newWisdom, int newStrength, int newLuck, int newExp, int newSkillPoints, int newSwordSkill, int newBowSkill, int newMagicSkill, int newHealthPotions, int newManaPotions, int newAuraCharges, int newSummonCharges, int newTrapCharges) {
      this.level = newLevel;
      this.dexterityStat = newDexterity;
      this.wisdomStat = newWisdom;
      this.strengthStat = newStrength;
      this.luck = newLuck;
      this.exp = newExp;
      this.skillPoints = newSkillPoints;
      this.swordSkill = newSwordSkill;
      this.bowSkill = newBowSkill;
      this.magicSkill = newMagicSkill;
      this.shieldLevel = findLevel(this.swordSkill, WEAPON_THRESHOLDS);
      this.bowLevel = findLevel(this.bowSkill, BOW_THRESHOLDS);
      this.magicLevel = findLevel(this.magicSkill, MAGIC_THRESHOLDS);
      this.recalcStats();
      this.hp = this.maxHp;
      this.mana = this.maxMana;
      this.healthPotions = newHealthPotions;
      this.manaPotions = newManaPotions;
      this.auraCharges = newAuraCharges;
      this.summonCharges = newSummonCharges;
      this.trapCharges = newTrapCharges;
   }

   /** 解析以 "|" 分隔的角色配置串。 */
   private void loadConfig() {
      // Needs at least ten fields; fields 2 and 7 are skipped, field 4 is a comma list of damage
      // percentages, and the other indices pick speeds and image names.
      String[] parts = GameUtil.splitString(this.def.config, "|");
      this.moveSpeed = Byte.parseByte(parts[0]);
      this.jumpSpeed = Byte.parseByte(parts[1]);
      this.dashSpeed = Byte.parseByte(parts[3]);
      String[] percentStr;
      int length = (percentStr = GameUtil.splitString(parts[4], ",")).length;
      this.damagePercents = new short[length];

      for(int idx = 0; idx < length; ++idx) {
         this.damagePercents[idx] = Short.parseShort(percentStr[idx]);
      }

      this.projectileImage = parts[5];
      this.skillImage = parts[6];
      this.auraImage = parts[8];
      this.trapImage = parts[9];
   }

   /** 根据等级重新计算所有属性。 */
   private void recalcStats() {
      int level = this.level;
      // Level 2 gives 2*2*11+100 = 144 exp; level 0 gives 100.
      this.expToNextLevel = level * level * 11 + 100;   // 下一级经验需求
      // Multiplication binds before the shift: level 2 gives (4<<1)+5 = 13 agility, 25 focus and
      // (4<<3)+5 = 37 vitality.
      this.agilityStat = (level * level << 1) + 5;      // 敏捷
      this.focusStat = level * level * 5 + 5;           // 专注（法力）
      this.vitalityStat = (level * level << 3) + 5;     // 体力（生命）
      this.levelNext = level + 1;
      // Integer division truncates: agility 13 gives 52/15 = 3, plus 15 = 18; focus 25 gives
      // 200/15 = 13, plus 10 = 23; vitality 37 gives 259/15 = 17, plus 50 = 67.
      this.agilityAttack = (this.agilityStat << 2) / 15 + 15;   // 敏捷基础攻击
      this.focusMana = (this.focusStat << 3) / 15 + 10;         // 专注基础法力
      this.vitalityHp = this.vitalityStat * 7 / 15 + 50;        // 体力基础血量
      this.dexterityAttack = this.dexterityStat * 3 / 10 + 10;  // 属性基础攻击
      this.wisdomMana = (this.wisdomStat << 3) / 10 + 10;       // 智力基础法力
      // The stat-based parts are then added to the level-based parts, so changing a stat in an
      // upgrade method needs this whole recalculation.
      this.strengthHp = this.strengthStat * 7 / 10 + 50;
      this.maxHp = this.vitalityHp + this.strengthHp;
      this.maxMana = this.focusMana + this.wisdomMana;
      this.attackPower = this.agilityAttack + this.dexterityAttack;
   }

   /** 增加经验，满足条件时升级并回满血量与法力。 */
   public final void addExp(int amount) {
      // Raises at most one level per call; the surplus carries over and is checked only on the
      // next call.
      this.exp += amount;
      if(this.exp >= this.expToNextLevel) {
         ++this.level;
         // Subtract before recalcStats, because it overwrites expToNextLevel with the next level's
         // requirement.
         this.exp -= this.expToNextLevel;
         GameCanvas.levelUpShown = true;
         GameCanvas.levelUpTimer = 150;
         GameCanvas.saveHero();
         this.recalcStats();
         this.hp = this.maxHp;
         this.mana = this.maxMana;
      }
   }

   /** 计算指定技能的伤害值。 */
   public final int calcDamage(int index) {
      int damage = this.damagePercents[index - 6] * this.attackPower / 100;
      if(auraActive) {
         damage = damage * (100 + SHIELD_BONUS[this.shieldLevel]) / 100;
      }
      return damage;
   }

   /**
    * Multiplies two separate GameUtil.randomInt draws; draw passes pairs that multiply to 60
    * (6×10, 12×5, 3×20, 1×60), the same span as the single randomInt(60) draws beside them.
    */
   private static int scaledProduct(int a, int b) {
      return GameUtil.randomInt(a) * GameUtil.randomInt(b);
   }

   /**
    * Paints the sprites and, for state 10 after frame 2, jittered beams between random points near
    * effectX/effectY and to targetX/targetY; fresh random offsets on every call make the effect
    * flicker.
    */
   public final void draw(Graphics g) {
      if(this.drawShadow) {
         this.bodySprite.paintAt(g, this.screenX, this.screenY, GameCanvas.getImage(this.bodySprite.name, GameCanvas.spriteCache), true);
         this.outlineSprite.paintAt(g, this.screenX, this.screenY, GameCanvas.getImage(this.outlineSprite.name, GameCanvas.spriteCache), true);
      }

      switch(this.state) {
      case 10:
         int px1;
         int py1;
         int frame;
         if((frame = this.bodySprite.getFrame()) > 2) {
            int px2;
            int px3;
            int py2;
            int py3;
            switch(this.weaponType) {
            case 0:
               px1 = scaledProduct(6, 10) - 30;
               py1 = scaledProduct(12, 5) - 30;
               px2 = GameUtil.randomInt(60) - 30;
               py2 = GameUtil.randomInt(60) - 30;
               px3 = scaledProduct(3, 20) - 30;
               py3 = scaledProduct(12, 5) - 30;
               // Draws a triangle joining the three random points, then a beam from the target to
               // each corner.
               drawBeam(px1 + this.effectX, py2 + this.effectY, py1 + this.effectX, px3 + this.effectY, g);
               drawBeam(py1 + this.effectX, px3 + this.effectY, px2 + this.effectX, py3 + this.effectY, g);
               drawBeam(px2 + this.effectX, py3 + this.effectY, px1 + this.effectX, py2 + this.effectY, g);
               drawBeam(this.targetX, this.targetY, py1 + this.effectX, px3 + this.effectY, g);
               drawBeam(this.targetX, this.targetY, px2 + this.effectX, py3 + this.effectY, g);
               drawBeam(this.targetX, this.targetY, px1 + this.effectX, py2 + this.effectY, g);
               break;
            case 1:
               px1 = scaledProduct(6, 10) - 30;
               py1 = scaledProduct(12, 5) - 30;
               px2 = GameUtil.randomInt(60) - 30;
               py2 = GameUtil.randomInt(60) - 30;
               px3 = scaledProduct(3, 20) - 30;
               py3 = scaledProduct(12, 5) - 30;
               // Pattern 1 adds a fourth random point, so the outline is a four-sided loop with
               // four beams from the target.
               int px4 = scaledProduct(1, 60) - 30;
               int py4 = scaledProduct(6, 10) - 30;
               drawBeam(px1 + this.effectX, py2 + this.effectY, py1 + this.effectX, px3 + this.effectY, g);
               drawBeam(py1 + this.effectX, px3 + this.effectY, px2 + this.effectX, py3 + this.effectY, g);
               drawBeam(px2 + this.effectX, py3 + this.effectY, px4 + this.effectX, py4 + this.effectY, g);
               drawBeam(px4 + this.effectX, py4 + this.effectY, px1 + this.effectX, py2 + this.effectY, g);
               drawBeam(this.targetX, this.targetY, py1 + this.effectX, px3 + this.effectY, g);
               drawBeam(this.targetX, this.targetY, px2 + this.effectX, py3 + this.effectY, g);
               drawBeam(this.targetX, this.targetY, px1 + this.effectX, py2 + this.effectY, g);
               drawBeam(this.targetX, this.targetY, px4 + this.effectX, py4 + this.effectY, g);
               break;
            case 2:
               px1 = scaledProduct(6, 10) - 30;
               py1 = scaledProduct(12, 5) - 30;
               px2 = GameUtil.randomInt(60) - 30;
               py2 = scaledProduct(3, 20) - 30;
               // Pattern 2 draws two beams from the target and an ellipse at the far end of each,
               // with random half-axes.
               int ringSize = scaledProduct(4, 5);
               int beamSize = scaledProduct(2, 10);
               int ringOffset = GameUtil.randomInt(20);
               int beamLength = scaledProduct(1, 20);
               drawBeam(this.targetX, this.targetY, py1 + this.effectX, py2 + this.effectY, g);
               drawBeam(this.targetX, this.targetY, px1 + this.effectX, px2 + this.effectY, g);
               drawRing(px1 + this.effectX, px2 + this.effectY, ringSize, ringOffset, g);
               drawRing(py1 + this.effectX, py2 + this.effectY, beamSize, beamLength, g);
            }
         }
      }

   }

   /**
    * Draws five concentric ellipses centred on (x, y): drawArc takes a bounding box corner and
    * size, so x - radius and width radius*2 centre it; the inner three (±1) use the first colour
    * and the outer pair (±2) the second.
    */
   private static void drawRing(int x, int y, int radius, int thickness, Graphics g) {
      g.setColor(15261183);
      g.drawArc(x - radius, y - thickness, radius << 1, thickness << 1, 0, 360);
      g.drawArc(x - (radius - 1), y - (thickness - 1), radius - 1 << 1, thickness - 1 << 1, 0, 360);
      g.drawArc(x - (radius + 1), y - (thickness + 1), radius + 1 << 1, thickness + 1 << 1, 0, 360);
      g.setColor(5395966);
      g.drawArc(x - (radius - 2), y - (thickness - 2), radius - 2 << 1, thickness - 2 << 1, 0, 360);
      g.drawArc(x - (radius + 2), y - (thickness + 2), radius + 2 << 1, thickness + 2 << 1, 0, 360);
   }

   /**
    * Thickens a line by repeating it with horizontal shifts of -1, 0, +1 in one colour and ±2, ±4
    * in another; only x shifts, so a nearly horizontal beam gains little visible width.
    */
   private static void drawBeam(int x1, int y1, int x2, int y2, Graphics g) {
      g.setColor(15261183);
      g.drawLine(x1, y1, x2, y2);
      g.drawLine(x1 + 1, y1, x2 + 1, y2);
      g.drawLine(x1 - 1, y1, x2 - 1, y2);
      g.setColor(5395966);
      g.drawLine(x1 + 2, y1, x2 + 2, y2);
      g.drawLine(x1 + 4, y1, x2 + 4, y2);
      g.drawLine(x1 - 2, y1, x2 - 2, y2);
      g.drawLine(x1 - 4, y1, x2 - 4, y2);
   }

   /**
    * Drop types 1, 13 and 14 raise the sword, bow or magic skill and recompute that level; every
    * drop, of any type, also adds its amount to skillPoints before saving.
    */
   public final void applyItem(Drop m) {
      switch(m.def.type) {
      case 1:
         this.swordSkill += m.amount;
         this.shieldLevel = findLevel(this.swordSkill, WEAPON_THRESHOLDS);
         break;
      case 13:
         this.bowSkill += m.amount;
         this.bowLevel = findLevel(this.bowSkill, BOW_THRESHOLDS);
         break;
      case 14:
         this.magicSkill += m.amount;
         this.magicLevel = findLevel(this.magicSkill, MAGIC_THRESHOLDS);
      }

      this.skillPoints += m.amount;
      GameCanvas.saveHero();
   }

   /**
    * Spends 10 skill points with no balance check, so the total can go negative if called with
    * fewer than 10; stats are recalculated before saving.
    */
   public final void upgradeWisdom() {
      this.skillPoints -= 10;
      this.wisdomStat += 3;
      this.recalcStats();
      GameCanvas.saveHero();
   }

   /**
    * Same cost as upgradeWisdom but gives 2 dexterity instead of 3.
    */
   public final void upgradeDexterity() {
      this.skillPoints -= 10;
      this.dexterityStat += 2;
      this.recalcStats();
      GameCanvas.saveHero();
   }

   /**
    * Same cost as upgradeWisdom and gives 3 strength.
    */
   public final void upgradeStrength() {
      this.skillPoints -= 10;
      this.strengthStat += 3;
      this.recalcStats();
      GameCanvas.saveHero();
   }

   /**
    * Returns the last index whose running sum of thresholds is still no greater than value: with
    * WEAPON_THRESHOLDS, 20 gives index 1 (1+16 = 17 ≤ 20 but 41 > 20), and 0 gives index 0 because
    * the first sum already exceeds it.
    */
   private static int findLevel(int value, int[] thresholds) {
      int result = 0;
      int sum = 0;

      for(int idx = 0; idx < thresholds.length; ++idx) {
         sum += thresholds[idx];
         if(sum > value) {
            break;
         }

         result = idx;
      }

      if(result > thresholds.length - 1) {
         result = thresholds.length - 1;
      }

      return result;
   }

   /**
    * Adds one item of the given drop type; other type codes change nothing but still trigger a
    * save.
    */
   public final void addCharge(byte type) {
      switch(type) {
      case 2:
         ++this.healthPotions;
         break;
      case 3:
         ++this.manaPotions;
         break;
      case 15:
         ++this.auraCharges;
         break;
      case 16:
         ++this.summonCharges;
         break;
      case 17:
         ++this.trapCharges;
      }

      GameCanvas.saveHero();
   }

   /**
    * Does nothing while spirits are already out; otherwise spends one summon charge without
    * checking the count and spawns ARROW_COUNT[bowLevel] spirits with random offsets around the
    * hero, turned to its facing.
    */
   public final void summonArrows() {
      if(this.arrowsActive) {
         return;
      }

      this.arrowsActive = true;
      --this.summonCharges;
      this.arrows = new FloatingSprite[ARROW_COUNT[this.bowLevel]];

      for(int slot = 0; slot < ARROW_COUNT[this.bowLevel]; ++slot) {
         this.arrows[slot] = GameCanvas.spawnSpirit(this.posX + (GameUtil.randomInt(40) - 20), this.posY + (GameUtil.randomInt(20) - 10), this.attackPower);
         this.arrows[slot].flipped = this.facingLeft;
         this.arrows[slot].adjustSpriteOffset((byte)0);
      }

      // Counts down once per unfrozen update: bowLevel 3 gives 9*20 = 180 updates.
      this.arrowTimer = ARROW_DURATION[this.bowLevel] * 20;
   }

   /**
    * Spends a trap charge and keeps the hero immune to onHit for TRAP_DURATION[magicLevel]*20
    * updates, e.g. 3*20 = 60 at magic level 0.
    */
   public final void placeTrap() {
      if(!this.trapActive) {
         this.trapActive = true;
         --this.trapCharges;
         // The actor is created only when none exists; update clears the reference on expiry, so
         // the next trap makes a new one.
         if(this.trapEffect == null) {
            this.trapEffect = new Actor(GameCanvas.getModel(this.trapImage), this.posX, this.posY, this.facingLeft, (byte)21, (byte)1, (short)0);
            GameCanvas.addObject(this.trapEffect);
         }

         this.trapTimer = TRAP_DURATION[this.magicLevel] * 20;
      }
   }

   /**
    * Turns on the calcDamage bonus for AURA_DURATION[shieldLevel]*20 updates; at shield level 0
    * that is +10% for 80 updates. A second call while active is ignored and spends no charge.
    */
   public final void activateAura() {
      if(!this.auraActive) {
         this.auraActive = true;
         if(this.auraEffect == null) {
            this.auraEffect = new Actor(GameCanvas.getModel(this.auraImage), this.posX, this.posY - 1, this.facingLeft, (byte)21, (byte)1, (short)0);
            GameCanvas.addObject(this.auraEffect);
         }

         --this.auraCharges;
         this.auraTimer = AURA_DURATION[this.shieldLevel] * 20;
      }
   }

   public final void useHealthPotion() {
      if(this.healthPotions > 0) {
         --this.healthPotions;
         // With vitalityHp 67 this heals 13, capped at maxHp.
         int heal = this.vitalityHp / 5;   // 恢复体力血量的 1/5
         this.hp += heal;
         if(this.hp >= this.maxHp) {
            this.hp = this.maxHp;
         }
      }
   }

   public final void useManaPotion() {
      if(this.manaPotions > 0) {
         --this.manaPotions;
         // With focusMana 23 this restores 4, capped at maxMana.
         int restore = this.focusMana / 5;  // 恢复专注法力的 1/5
         this.mana += restore;
         if(this.mana >= this.maxMana) {
            this.mana = this.maxMana;
         }
      }
   }

   /**
    * Runs once per game tick; ticks drives the mana regeneration every 150th value.
    */
   public final void update(int ticks) {
      if(this.frozen) {
         return;
      }

      // With spawnOffset (40, 20) and the hero at (100, 50), slot 0 becomes (60, 50), slot 1
      // becomes (140, 50) and slot 6 becomes (80, 30).
      this.nearZones[6][0] = this.posX - this.spawnOffset[0] / 2;
      this.nearZones[6][1] = this.posY - this.spawnOffset[1];
      this.nearZones[5][0] = this.posX + this.spawnOffset[0];
      this.nearZones[5][1] = this.posY + this.spawnOffset[1];
      this.nearZones[7][0] = this.posX - this.spawnOffset[0] / 2;
      this.nearZones[7][1] = this.posY - this.spawnOffset[1];
      this.nearZones[3][0] = this.posX + this.spawnOffset[0];
      this.nearZones[3][1] = this.posY - this.spawnOffset[1];
      this.nearZones[0][0] = this.posX - this.spawnOffset[0];
      this.nearZones[0][1] = this.posY;
      this.nearZones[4][0] = this.posX - this.spawnOffset[0];
      this.nearZones[4][1] = this.posY + this.spawnOffset[1];
      this.nearZones[1][0] = this.posX + this.spawnOffset[0];
      this.nearZones[1][1] = this.posY;
      this.nearZones[2][0] = this.posX - this.spawnOffset[0];
      this.nearZones[2][1] = this.posY - this.spawnOffset[1];
      // Far slots keep the near y values but mostly use x ±140; slot 7 instead uses x + 120 (three
      // times spawnOffset[0]).
      this.farZones[6][0] = this.posX - 140;
      this.farZones[6][1] = this.posY - this.spawnOffset[1];
      this.farZones[5][0] = this.posX + 140;
      this.farZones[5][1] = this.posY + this.spawnOffset[1];
      this.farZones[7][0] = this.posX + this.spawnOffset[0] * 3;
      this.farZones[7][1] = this.posY - this.spawnOffset[1];
      this.farZones[3][0] = this.posX - 140;
      this.farZones[3][1] = this.posY + this.spawnOffset[1];
      this.farZones[0][0] = this.posX - 140;
      this.farZones[0][1] = this.posY;
      this.farZones[4][0] = this.posX - 140;
      this.farZones[4][1] = this.posY + this.spawnOffset[1];
      this.farZones[1][0] = this.posX + 140;
      this.farZones[1][1] = this.posY;
      this.farZones[2][0] = this.posX - 140;
      this.farZones[2][1] = this.posY - this.spawnOffset[1];
      switch(this.state) {
      case 0:
         this.groundY = this.posY;
         break;
      case 1:
         this.groundY = this.posY;
         break;
      case 2:
         // Moves opposite to the facing, e.g. +moveSpeed when facing left, until the animation
         // ends.
         this.moveX(this.facingLeft?(int) this.moveSpeed:-this.moveSpeed);
         if(this.bodySprite.isFinished()) {
            this.setState((byte)0);
         }

         this.groundY = this.posY;
         break;
      case 3:
         // Hit recoil: onHit faces the hero toward the attacker, so this push carries the hero
         // away from the hit.
         this.moveX(this.facingLeft?(int) this.moveSpeed:-this.moveSpeed);
         if(this.bodySprite.isFinished()) {
            if(this.dying) {
               this.setState((byte)4);
               // frozen is cleared after the pause call, so the early return in update does not
               // skip state 4's countdown.
               GameCanvas.setObjectsPaused(true);
               this.frozen = false;
            } else {
               this.setState((byte)0);
            }
         }

         this.groundY = this.posY;
         break;
      case 4:
         --this.stunTimer;
         // stunTimer starts at 5 on death, so this fires on the eighth update in state 4.
         if(this.stunTimer <= -3) {
            GameCanvas.state = 6;
         }

         this.groundY = this.posY;
         break;
      case 5:
         this.drainingMana = false;
         if(this.bodySprite.isFinished()) {
            this.setState((byte)0);
         } else {
            switch(this.moveDirection) {
            case 0:
               // Moves at twice jumpSpeed; horizontal directions follow the facing.
               this.moveY(-this.jumpSpeed << 1);  // 向上移动
               break;
            case 1:
               this.moveY(this.jumpSpeed << 1);   // 向下移动
               break;
            case 2:
            case 3:
               this.moveX(this.facingLeft?-this.jumpSpeed << 1:this.jumpSpeed << 1);
            }
         }

         this.groundY = this.posY;
         break;
      case 6:
      case 7:
      case 8:
         if(this.bodySprite.isFinished()) {
            // A queued attack is taken only when the current combo animation ends; it is reset to
            // -1 afterward so it is used once.
            if(GameCanvas.nextAttack != -1) {
               this.setState(GameCanvas.nextAttack);
               switch(GameCanvas.nextAttack) {
               case 9:
                  // With focusMana 23 the costs are 4, 5 and 69/10 = 6 for states 9, 10 and 11;
                  // mana is not checked here.
                  this.mana -= this.focusMana / 5;   // 技能消耗专注法力的 1/5
                  break;
               case 10:
                  this.mana -= this.focusMana / 4;   // 技能消耗专注法力的 1/4
                  break;
               case 11:
                  this.mana -= this.focusMana * 3 / 10;  // 技能消耗专注法力的 3/10
               }

               GameCanvas.nextAttack = -1;
            } else {
               this.setState((byte)0);
            }
         }

         this.groundY = this.posY;
         break;
      case 9:
         int frame;
         // Only frames 5 to 8 move the hero forward, by twice jumpSpeed.
         if((frame = this.bodySprite.getFrame()) >= 5 && frame <= 8) {
            this.moveX(this.facingLeft?-(this.jumpSpeed << 1):this.jumpSpeed << 1);
         }

         if(this.bodySprite.isFinished()) {
            this.setState((byte)0);
            this.drainingMana = false;
         }

         this.groundY = this.posY;
         break;
      case 10:
         // At frame 2 the sprite's anchor points 3 and 2 are turned into screen coordinates for
         // the beams, and the skill actor is made or revived at anchor 2's world position with the
         // damage for state 10.
         if((frame = this.bodySprite.getFrame()) == 2) {
            this.targetX = GameCanvas.toScreenX(this.bodySprite.getLocalX((byte)3, this.posX));
            this.targetY = GameCanvas.toScreenY(this.bodySprite.getLocalY((byte)3, this.posY));
            int spriteX = this.bodySprite.getLocalX((byte)2, this.posX);
            int spriteY = this.bodySprite.getLocalY((byte)2, this.posY);
            this.effectX = GameCanvas.toScreenX(spriteX);
            this.effectY = GameCanvas.toScreenY(spriteY);
            if(this.skillEffect == null) {
               this.skillEffect = new Actor(GameCanvas.getModel(this.skillImage), this.effectX, this.effectY, this.facingLeft, (byte)21, (byte)1, (short)this.calcDamage(this.state));
               GameCanvas.addObject(this.skillEffect);
            }

            this.skillEffect.dead = false;
            this.skillEffect.setPosition(spriteX, spriteY);
         }

         // Later frames keep the beam end points and the actor on the moving anchors; it relies on
         // the actor made at frame 2.
         if(frame > 2) {
            this.targetX = GameCanvas.toScreenX(this.bodySprite.getLocalX((byte)3, this.posX));
            this.targetY = GameCanvas.toScreenY(this.bodySprite.getLocalY((byte)3, this.posY));
            int spriteX = this.bodySprite.getLocalX((byte)2, this.posX);
            int spriteY = this.bodySprite.getLocalY((byte)2, this.posY);
            this.effectX = GameCanvas.toScreenX(spriteX);
            this.effectY = GameCanvas.toScreenY(spriteY);
            this.skillEffect.setPosition(spriteX, spriteY);
         }

         if(this.bodySprite.isFinished()) {
            this.setState((byte)0);
            this.drainingMana = false;
         }

         this.groundY = this.posY;
         break;
      case 11:
         if(this.bodySprite.isFinished()) {
            this.setState((byte)0);
            this.drainingMana = false;
         }

         this.groundY = this.posY;
         break;
      case 12:
         // Frame 12 spawns randomInt(5)+1 projectiles with a random vertical spread of 5-pixel
         // steps and random speed; the summonDone latch keeps this to one volley per visit.
         if((frame = this.bodySprite.getFrame()) == 12) {
            if(!this.summonDone) {
               int spriteX = this.bodySprite.getLocalX((byte)2, this.posX);
               int spriteY = this.bodySprite.getLocalY((byte)2, this.posY);
               int count = GameUtil.randomInt(5) + 1;

               for(int slot = 0; slot < count; ++slot) {
                  Actor spawned = new Actor(GameCanvas.getModel(this.projectileImage), spriteX, spriteY + (GameUtil.randomInt(5) - 2) * 5, this.facingLeft, (byte)15, (byte)1, (short)this.calcDamage(this.state));
                  int motionSpeed = 10 + (GameUtil.randomInt(5) << 2);
                  spawned.setMotion(motionSpeed, 0, 0, 0, this.posY);
                  GameCanvas.addObject(spawned);
               }

               this.summonDone = true;
            }
         } else {
            this.summonDone = false;
         }

         if(this.bodySprite.isFinished()) {
            this.setState((byte)0);
         }
      }

      // Mana regenerates focusMana / 10, e.g. 23 / 10 = 2, on ticks divisible by 150, including
      // tick 0.
      if(ticks % 150 == 0) {
         this.regenAmount = this.focusMana / 10;
         this.mana += this.regenAmount;
         if(this.mana >= this.maxMana) {
            this.mana = this.maxMana;
         }
      }

      int tx;
      // The arrow, trap and aura countdowns run only in unfrozen updates; on expiry each actor is
      // marked dead and the reference cleared.
      if(this.arrowsActive) {
         --this.arrowTimer;
         if(this.arrowTimer <= 0) {
            this.arrowsActive = false;

            for(tx = 0; tx < this.arrows.length; ++tx) {
               this.arrows[tx].dead = true;
               this.arrows[tx] = null;
            }
         }
      }

      if(this.trapActive) {
         --this.trapTimer;
         // The trap actor follows the hero every update until it expires.
         this.trapEffect.setPosition(this.posX, this.posY + 1);
         if(this.trapTimer <= 0) {
            this.trapActive = false;
            this.trapEffect.dead = true;
            this.trapEffect = null;
         }
      }

      if(this.auraActive) {
         --this.auraTimer;
         this.auraEffect.setPosition(this.posX, this.posY + 1);
         if(this.auraTimer <= 0) {
            this.auraActive = false;
            this.auraEffect.dead = true;  // 光环过期移除
            this.auraEffect = null;
         }
      }
   }

   public final int getOriginY() {
      return this.posY;
   }

   public final int getOriginX() {
      return this.posX;
   }

   public final void setPosition(int x, int y) {
      this.posX = x;
      this.posY = y;
   }

   /**
    * Plays the matching animation, adding mirrorOffset when facing left; any skill effect is
    * killed, live spirits are turned to the current facing, and combo states 6–8 lunge dashSpeed
    * toward the facing on entry.
    */
   public final void setState(byte state) {
      this.state = state;
      this.bodySprite.setAnimation(state + (this.facingLeft?this.mirrorOffset:(byte)0));
      this.outlineSprite.setAnimation(state + (this.facingLeft?this.mirrorOffset:(byte)0));
      if(this.skillEffect != null) {
         this.skillEffect.dead = true;
         this.skillEffect = null;
      }

      if(this.arrowsActive) {
         for(int slot = 0; slot < this.arrows.length; ++slot) {
            this.arrows[slot].flipped = this.facingLeft;
            this.arrows[slot].adjustSpriteOffset((byte)0);
         }
      }

      switch(this.state) {
      case 6:
      case 7:
      case 8:
         this.moveX(this.facingLeft?-this.dashSpeed:(int) this.dashSpeed);
      }

   }

   public final byte getState() {
      return this.state;
   }

   public final boolean isRemoved() {
      return this.finished;
   }

   /**
    * The force argument is ignored; the hero is simply marked finished.
    */
   public final void remove(boolean force) {
      this.finished = true;
   }

   public final byte getType() {
      return this.def.type;
   }

   public final Sprite getSprite() {
      return this.bodySprite;
   }

   /**
    * Applies a hit unless the trap is active. The hero turns to face the attacker; outside states
    * 9–11 it enters recoil state 3 and takes damage, inside them it takes damage only when the
    * drainingMana flag is clear. Reaching 0 HP sets dying and starts the stun timer.
    */
   public final void onHit(byte type, byte source, int[] damage, boolean fromRight) {
      if(this.trapActive) {
         return;
      }

      switch(type) {
      case 5:
         // Type 5 also hits during the move state 2, unlike types 6–8 and 19–21.
         if(this.state != 3 && this.state != 12 && this.state != 4 && this.hp > 0 && !this.dying) {
            this.facingLeft = !fromRight;
            if(this.state != 9 && this.state != 10 && this.state != 11) {
               this.setState((byte)3);
               this.hp -= damage[0];
            } else if(!this.drainingMana) {
               this.hp -= damage[0];
               this.drainingMana = true;
            }

            // With damage 10 an idle hero loses 20; in state 10 with the flag already set it loses
            // 10.
            this.hp -= damage[0];     // 此类攻击额外再扣一次伤害
            if(this.hp <= 0) {
               this.dying = true;
               this.stunTimer = 5;
               this.hp = 0;
            }

            this.groundY = this.posY;
            // Types 5 and 10 reset the combo counter; the other types leave it.
            GameCanvas.comboCount = 0;
            return;
         }
         break;
      case 6:
      case 7:
      case 8:
      case 19:
      case 20:
      case 21:
         if(this.state != 2 && this.state != 3 && this.state != 12 && this.state != 4 && this.hp > 0 && !this.dying) {
            this.facingLeft = !fromRight;
            if(this.state != 9 && this.state != 10 && this.state != 11) {
               this.setState((byte)3);
               this.hp -= damage[0];
            } else if(!this.drainingMana) {
               this.hp -= damage[0];
               this.drainingMana = true;
            }

            if(this.hp <= 0) {
               this.dying = true;
               this.stunTimer = 5;
               this.hp = 0;
            }

            this.groundY = this.posY;
         }
         break;
      case 10:
         if(this.state != 3 && this.state != 12 && this.state != 4 && this.hp > 0 && !this.dying) {
            this.facingLeft = !fromRight;
            if(this.state != 9 && this.state != 10 && this.state != 11) {
               this.setState((byte)3);
               this.hp -= damage[0];
            } else if(!this.drainingMana) {
               this.hp -= damage[0];
               this.drainingMana = true;
            }

            if(this.hp <= 0) {
               this.dying = true;
               this.stunTimer = 5;
               this.hp = 0;
            }

            this.groundY = this.posY;
            GameCanvas.comboCount = 0;
            return;
         }
      }

   }

   /**
    * Records the screen position, converts groundY to screen space for the overlay, and advances
    * both sprites one tick; it returns true unconditionally.
    */
   public final boolean placeOnScreen(int x, int y) {
      this.screenX = x;
      this.screenY = y;
      this.screenGroundY = GameCanvas.toScreenY(this.groundY);
      this.bodySprite.tick();
      this.bodySprite.setOffset(x, y);
      this.outlineSprite.tick();
      this.outlineSprite.setOffset(x, y);
      return true;
   }

   /**
    * Null checks let this run even if sprites are not yet built.
    */
   public final void setPaused(boolean frozen) {
      this.frozen = frozen;
      if(this.bodySprite != null) {
         this.bodySprite.setPaused(frozen);
      }

      if(this.outlineSprite != null) {
         this.outlineSprite.setPaused(frozen);
      }

   }

   /**
    * Clamps x to [cameraMin, cameraMax]; the minimum is checked last, so it wins if the two cross.
    */
   public final void moveX(int dx) {
      this.posX += dx;
      if(this.posX >= GameCanvas.cameraMax) {
         this.posX = GameCanvas.cameraMax;
      }

      if(this.posX <= GameCanvas.cameraMin) {
         this.posX = GameCanvas.cameraMin;
      }

   }

   /**
    * Clamps y to the stage area, keeping it at least 3 below the top edge.
    */
   public final void moveY(int dy) {
      this.posY += dy;
      if(this.posY >= GameCanvas.stage.area.bottom) {
         this.posY = GameCanvas.stage.area.bottom;
      }

      if(this.posY <= GameCanvas.stage.area.top + 3) {
         this.posY = GameCanvas.stage.area.top + 3;
      }

   }

   /**
    * Draws yz.png centred on the hero's x at the ground line set by placeOnScreen.
    */
   public final void drawOverlay(Graphics g) {
      g.drawImage(GameCanvas.getImage("yz.png", GameCanvas.spriteCache), this.screenX, this.screenGroundY, Graphics.VCENTER | Graphics.HCENTER);
   }
}
