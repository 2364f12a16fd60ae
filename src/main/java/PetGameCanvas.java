/*
 * Runs a two-pet (dog and cat) care game on a full-screen Nokia canvas, with all game logic driven
 * from paint. A background thread requests a repaint about every 200 ms. Each paint acts on the
 * last key recorded by keyPressed, draws the current screen, then checks time deadlines measured
 * from PetManagerMID.instance.lastSaved to fire random events and daily ticks. Actions and ticks
 * change a shared 9x2 stats array and money, and warning counters built from low stats lead to the
 * ending screens. State is restored from PetManagerMID in the constructor and handed back to it on
 * the left soft key or when the canvas is hidden.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * keyPressed only stores a key code; the key is acted on during the next paint, so input, game
 * rules and drawing all happen inside paint.
 */
public class PetGameCanvas extends FullCanvas implements Runnable {

  // ---- rendering ----
  private static final Font smallFont = Font.getFont(
      Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  /**
   * Started at the end of the constructor; its run loop stops once releaseImages clears running.
   */
  private Thread thread;
  private boolean running;

  // ---- commands ----
  private int pendingKey = 48; // '0' = no-op default
  private int idleDelay = 48; // unused

  // ---- images ----
  private Image handImage;
  /**
   * Holds whichever background the current location uses: home, the park for play and train, or
   * the walk background. It is not only the home picture.
   */
  private Image homeImage;
  /**
   * The pet images are strips of frames. Each frame is shown by clipping to one frame width and
   * shifting the draw x left by the frame number times that width.
   */
  private Image dogImage;
  private Image catImage;
  private Image propertyImage;
  private Image propBackImage;
  /**
   * Loaded lazily by paintEndScreen the first time an ending is drawn.
   */
  private Image overImage;
  /**
   * The message and ending box, drawn in three clipped slices to span the 128-pixel width.
   */
  private Image frameImage;

  // ---- misc ----
  private Random random = new Random();

  // ---- game state ----
  private int menuIndex; // currently highlighted menu item (0-7)
  /**
   * When it is not 0, the status bar draws only the background, without money or date.
   */
  private int locationType; // 0=home, 1=park, 2=walk
  private int activePet; // 1=dog, 2=cat
  /**
   * At home it alternates 0 and 1 for the idle animation. During an action it counts up to 12
   * before the pets return home.
   */
  private int animFrame; // current animation frame
  /**
   * False while an action animation runs. advanceActionTimer then refuses input, so a pressed key
   * waits until the pets are home again.
   */
  private boolean atHome; // true when pets are at home screen
  private boolean inPropertyView; // true when property screen is shown
  private int money;
  private int tickCount; // day counter
  private int month;
  private int year;
  /**
   * Once set it is never cleared here; onKeyDown then only handles the two soft keys.
   */
  private int endState; // 0=playing, 1=ten years reached, 2=pet died, 3=pets ran away
  /**
   * The low counters grow on each tick where more than two stats are under 30. The zero counters
   * grow on each tick where any stat is 0. A tick that misses the condition resets that counter to
   * 0.
   */
  private int[] warningCounters; // 4 consecutive-tick counters [dogLow, catLow, dogZero,
                                // catZero]
  private int messageIndex; // 0=none, else 1-based index into messages
  /**
   * Counts onKeyDown passes while a message is up. It clears the message on the seventh pass.
   */
  private int messageTimer;
  private long eventTick; // lastSaved of the tick whose event point has been checked

  // stats[9][2] — rows: Hunger, Cleanliness, Health, Bloating, Stamina, Joy, Mood,
  // Intimacy, Room cleanliness
  // columns: [0]=dog, [1]=cat
  private int[][] stats;

  // property view scrolling offsets
  private int offsetX;
  /**
   * The property picture only jumps between two positions on each axis: x is 0 or -48, and y is 0
   * or -92.
   */
  private int offsetY;

  // per-action delta arrays for 9 stats
  private int[][] statDeltas;

  // ---- labels ----
  private String[] statLabels; // 10 entries; last is "姓名"
  /**
   * Indexed by menuIndex, so the order must match the action numbers used in performAction and
   * statDeltas.
   */
  private String[] actionLabels; // 8 action names
  /**
   * Read with messageIndex - 1. The first entry is the not-enough-money text, entries 1..9 are the
   * low-stat hints for stat rows 0..8, and the last three are the ending texts chosen by endState.
   */
  private String[] messages;

  // ---- flags ----
  private boolean leaveRequested;
  private boolean quitRequested;
  /**
   * Holds the literal "" until an error text is assigned. From then on, paint shows only that
   * text.
   */
  private String errorText;

  // ---- constructor ----
  public PetGameCanvas() {
    statLabels = new String[] { "饥饿", "洁净", "健康", "腹胀", "体力", "愉悦", "心情", "亲密", "室内清洁", "姓名" };
    actionLabels = new String[] { "玩", "吃饭", "整理", "洗澡", "训练", "睡觉", "医院", "散步" };
    messages = new String[] {
        "您的资金不够。", "我饿了。", "我好脏啊。", "我不舒服。", "我肚子好胀。", "我好累啊。", "我不高兴。",
        "我好难过。", "主人不喜欢我了?", "屋子好脏。", "是不是应该打虫了？", "倒霉，被冻到了。", "我的牙最近不好用了。", "散步途中被小车撞了。",
        "在外玩时候被车撞到。", "对别人叫嚷而被打。", "到别人家偷吃被赶伤。", "因为咬伤别人而赔钱。", "整理时候吓到他们了。",
        "今天东西不好吃啊。", "关系不好打架了。", "哈哈，拣到100块钱！", "有奖金，多拿20块吧。",
        "今天东西真好吃。", "恭喜。顺利养过十年。", "真遗憾宠物死亡了。", "真遗憾它们逃亡了。" };
    errorText = "";
    // Each row is an action in menu order and each column is a stat row. performAction adds the
    // same delta to both pets, plus separate random noise for each.
    statDeltas = new int[][] {
        { -15, -25, -5, -5, -25, 15, 15, 10, -10 }, // 0: 玩
        { 30, -5, -10, 10, 15, 10, 10, 5, -10 }, // 1: 吃饭
        { 0, 0, -5, 0, -5, -5, -10, -5, 30 }, // 2: 整理
        { -15, 30, -5, 10, -5, -10, -10, -5, -5 }, // 3: 洗澡
        { -5, 5, -5, 0, -10, 0, 0, -5, 5 }, // 4: 训练
        { -5, -5, 5, 10, 25, -5, -5, 0, 0 }, // 5: 睡觉
        { 0, 0, 30, 5, 5, -30, -30, -10, 0 }, // 6: 医院
        { -10, -10, -5, -5, -15, 10, 10, 10, -15 }, // 7: 散步
    };
    // Both pets start with every stat at 60. restoreState may replace this array with the
    // manager's saved one.
    stats = new int[9][2];
    for (int i = 0; i < 9; i++) {
      stats[i][0] = 60;
      stats[i][1] = 60;
    }
    offsetX = 0;
    offsetY = 0;
    money = 300;
    tickCount = 1;
    month = 0;
    year = 0;
    endState = 0;
    warningCounters = new int[4];
    messageIndex = 0;
    messageTimer = 0;
    leaveRequested = false;
    quitRequested = false;
    // Must be true before the thread starts, or run would exit at once.
    running = true;
    try {
      // Loads the images and may overwrite money, date, stats and counters. Any exception switches
      // paint to the error text.
      restoreState();
    } catch (Exception e) {
      errorText = "init error";
    }
    // Started last, so the first repaint sees fully initialised fields.
    thread = new Thread(this);
    thread.start();
  }

  // ---- paint ----
  public void paint(Graphics g) {
    // Clears the whole screen to black each frame, because the screens below do not all cover it.
    g.setColor(0);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setFont(smallFont);
    // After any step has stored an error text, the game stops advancing and this text is all that
    // is drawn.
    if (errorText != "") {
      g.setColor(255, 255, 255);
      g.drawString(errorText, 10, 10, 4 | 0x10);
      return;
    }
    try {
      // Input is handled before drawing, so a key press shows up in the same frame. onKeyDown
      // resets pendingKey to the no-op '0' in most paths, so a key normally acts once.
      onKeyDown(pendingKey);
    } catch (Exception e) {
      errorText = "onKeyDown error";
    }
    try {
      paintScreen(g);
    } catch (Exception e) {
      errorText = "paintScreen error";
    }
    // The event window opens at four fifths of the tick period, so an event can come before the
    // tick that follows it.
    if (isEventDue()) {
      Random rnd = new Random();
      // A multiple of 10 gives 0 for negative values as well, so this is true about one time in
      // ten.
      if (rnd.nextInt() % 10 == 0) {
        // triggered event — pick one of 14 sub-events (message 11..24, event 10..23)
        messageIndex = 11 + Math.abs(rnd.nextInt() % 14); // 11,12,...,24
        // The event id equals the index of the shown message, so each effect matches its text.
        applyEvent(messageIndex - 1);
      }
    }
    // A tick is one game day: money income, random stat drift, warning counters, a hint message
    // and date rollover.
    if (isTickDue()) {
      tickCount++;
      Random rnd = new Random();
      int dogLow = 0, catLow = 0, dogZero = 0, catZero = 0;
      int dogHint = 0, catHint = 0;
      // Income is 30..34 per day, capped at 999.
      money += 30 + Math.abs(rnd.nextInt() % 5);
      if (money > 999)
        money = 999;
      for (int i = 0; i < 9; i++) {
        // With a signed remainder, nextInt() % 8 is -7..7, so each stat drifts by -10..+4 per day.
        // For example, 60 can become anywhere from 50 to 64.
        stats[i][0] += (rnd.nextInt() % 8) - 3;
        stats[i][1] += (rnd.nextInt() % 8) - 3;
        if (stats[i][0] > 99)
          stats[i][0] = 99;
        if (stats[i][1] > 99)
          stats[i][1] = 99;
        if (stats[i][0] < 0)
          stats[i][0] = 0;
        if (stats[i][1] < 0)
          stats[i][1] = 0;
        // Records the lowest stat row below 30 as its 1-based message number, row + 2. A value of
        // 0 is what remains when none was found.
        if (stats[i][0] < 30) {
          if (dogHint == 0)
            dogHint = i + 2;
          dogLow++;
        }
        if (stats[i][1] < 30) {
          if (catHint == 0)
            catHint = i + 2;
          catLow++;
        }
        if (stats[i][0] == 0)
          dogZero++;
        if (stats[i][1] == 0)
          catZero++;
      }
      // These counters count consecutive ticks, not totals. One good day resets them.
      if (dogLow > 2)
        warningCounters[0]++;
      else
        warningCounters[0] = 0;
      if (catLow > 2)
        warningCounters[1]++;
      else
        warningCounters[1] = 0;
      if (dogZero > 0)
        warningCounters[2]++;
      else
        warningCounters[2] = 0;
      if (catZero > 0)
        warningCounters[3]++;
      else
        warningCounters[3] = 0;
      // Running away needs a fourth bad tick in a row. Death, checked next, needs a sixth tick in
      // a row with a stat at 0 and overrides running away.
      if (warningCounters[0] > 3 || warningCounters[1] > 3)
        endState = 3;
      if (warningCounters[2] > 5 || warningCounters[3] > 5)
        endState = 2;
      // Every tick picks the dog's or the cat's result at random; none shows no message.
      // messageIndex is 1-based into messages.
      if (Math.abs(rnd.nextInt() % 2) == 0)
        messageIndex = dogHint;
      else
        messageIndex = catHint;
      // Months have 30 days. Day 31 becomes day 1 of the next month, and month 13 becomes month 1
      // of the next year.
      if (tickCount > 30) {
        tickCount = 1;
        month++;
      }
      if (month > 12) {
        month = 1;
        year++;
      }
      // Checked last, so reaching the ten-year limit overrides death or running away on the same
      // tick.
      if (year > 10)
        endState = 1;
    }
    // Leaving goes through paint: releaseImages stops the game thread, then the manager switches
    // screens. menuVisible is set by the left soft key or by hideNotify.
    if (leaveRequested || PetManagerMID.instance.menuVisible) {
      releaseImages();
      PetManagerMID.instance.showMainScreen();
    } else if (quitRequested) {
      releaseImages();
      PetManagerMID.quitApp();
    }
  }

  // ---- keyPressed: translate key to command codes ----
  public void keyPressed(int keyCode) {
    // Digit keys are mapped to the negative codes onKeyDown tests, so '2', '8', '4', '6' and '5'
    // take the same paths as keys that already report -1..-5.
    if (keyCode == 50)
      keyCode = -1; // '2'
    else if (keyCode == 56)
      keyCode = -2; // '8'
    else if (keyCode == 52)
      keyCode = -3; // '4'
    else if (keyCode == 54)
      keyCode = -4; // '6'
    else if (keyCode == 53)
      keyCode = -5; // '5'
    // Only the latest key is kept. Several presses between two paints collapse into the last one.
    pendingKey = keyCode;
  }

  // ---- onKeyDown: decide action based on pending command ----
  public void onKeyDown(int command) {
    // While an action animation runs, nothing is handled and pendingKey is kept for later.
    if (!advanceActionTimer())
      return;

    // if event message is showing, wait for timer to expire then clear
    if (messageIndex > 0) {
      // All keys are swallowed while a message is up. It stays for seven passes, roughly 1.4 s at
      // one paint per 200 ms.
      if (messageTimer++ > 5) {
        messageIndex = 0;
        messageTimer = 0;
      }
      pendingKey = 48;
      return;
    }

    // command == -7 (right soft key): switch views
    if (command == -7) {
      // On an ending screen the right soft key quits the game, matching the label drawn on the
      // right.
      if (endState > 0) {
        quitRequested = true;
        return;
      }
      // Each toggle also shows the dog first. Only one set of backgrounds is held: entering the
      // property view drops the home picture, and leaving it drops the property pictures. The
      // scroll offsets keep their old values.
      inPropertyView = !inPropertyView;
      activePet = 1;
      if (inPropertyView) {
        homeImage = null;
        try {
          propertyImage = Image.createImage("/property.png");
          propBackImage = Image.createImage("/proback.png");
        } catch (Exception e) {
          System.out.println("295:" + e);
        }
      } else {
        propertyImage = null;
        propBackImage = null;
        try {
          homeImage = Image.createImage("/home.png");
        } catch (Exception e) {
          System.out.println("305:" + e);
        }
      }
    }

    // command == -6 (left soft key): go back
    if (command == -6) {
      // On an end screen the left soft key leaves through the leaveRequested flag checked in paint,
      // and stores backupDay as 0.
      if (endState > 0) {
        leaveRequested = true;
        PetManagerMID.instance.backupDay = 0;
        return;
      }
      // From the home screen, state is pushed to PetManagerMID, and menuVisible makes the next
      // paint call showMainScreen. The stats and counter arrays are handed over as references, so
      // both sides see the same arrays.
      if (!inPropertyView) {
        PetManagerMID.instance.backupMoney = money;
        PetManagerMID.instance.backupDay = tickCount;
        PetManagerMID.instance.backupMonth = month;
        PetManagerMID.instance.backupYear = year;
        PetManagerMID.instance.backupStats = stats;
        PetManagerMID.instance.backupCounters = warningCounters;
        PetManagerMID.instance.menuVisible = true;
        return;
      }
      // property view: cycle active pet (1 -> 2 -> back to 1)
      activePet++;
      if (activePet > 2)
        activePet = 1;
    }

    // After an ending, only the soft-key branches above can act.
    if (endState > 0)
      return;

    // command == -5 (5 key): execute action / cycle pet in property view
    if (command == -5) {
      if (inPropertyView) {
        activePet++;
        if (activePet > 2)
          activePet = 1;
      } else {
        // performAction sets messageIndex to 1 when money is short. Only a paid action loads that
        // action's frames, numbered menuIndex + 1 by loadPetImages.
        performAction(menuIndex);
        if (messageIndex == 0) {
          try {
            // For example, eat (menuIndex 1) loads dog3.png and cat3.png. Bath (menuIndex 3) loads
            // only dog5.png.
            loadPetImages(menuIndex + 1);
          } catch (Exception e) {
          }
        }
      }
    }

    // property view: scroll offsets based on arrows
    if (inPropertyView) {
      pendingKey = 48;
      // The arrows jump the property picture straight to one edge rather than stepping it.
      if (command == -3)
        offsetX = 0; // 4: left edge
      else if (command == -4)
        offsetX = -48; // 6: right edge
      else if (command == -1)
        offsetY = 0; // 2: top
      else if (command == -2)
        offsetY = -92; // 8: bottom
      return;
    }

    // normal menu navigation
    if (command == -3)
      menuIndex--; // 4: previous
    else if (command == -4)
      menuIndex++; // 6: next
    // Menu navigation wraps: going left from 0 gives 7, and going right from 7 gives 0.
    if (menuIndex < 0)
      menuIndex = 7;
    else if (menuIndex > 7)
      menuIndex = 0;
    pendingKey = 48;
  }

  // ---- advanceActionTimer ----
  public boolean advanceActionTimer() {
    // Returns false once leaving has been requested, so no further input is handled.
    if (leaveRequested)
      return false;
    boolean ready = true;
    // During an action, each call advances animFrame. When it passes 12, the pets return home and
    // the home frames are reloaded. From 0, that takes 13 calls.
    if (!atHome) {
      ready = false;
      // menuIndex cannot change while input is blocked, so it still names the action being
      // animated. Play, train and walk also reload the home picture, because they replaced the
      // background.
      if (menuIndex == 0) { // play
        if (++animFrame > 12) {
          animFrame = 0;
          atHome = true;
          locationType = 0;
          try {
            homeImage = Image.createImage("/home.png");
            loadPetImages(0);
          } catch (Exception e) {
          }
        }
      } else if (menuIndex == 1) { // eat
        if (++animFrame > 12) {
          animFrame = 0;
          atHome = true;
          locationType = 0;
          try {
            loadPetImages(0);
          } catch (Exception e) {
          }
        }
      } else if (menuIndex == 2) { // groom
        if (++animFrame > 12) {
          animFrame = 0;
          atHome = true;
          locationType = 0;
          try {
            loadPetImages(0);
          } catch (Exception e) {
          }
        }
      } else if (menuIndex == 3) { // bath
        if (++animFrame > 12) {
          animFrame = 0;
          atHome = true;
          locationType = 0;
          try {
            loadPetImages(0);
          } catch (Exception e) {
          }
        }
      } else if (menuIndex == 4) { // train
        if (++animFrame > 12) {
          animFrame = 0;
          atHome = true;
          locationType = 0;
          try {
            homeImage = Image.createImage("/home.png");
            loadPetImages(0);
          } catch (Exception e) {
          }
        }
      } else if (menuIndex == 5) { // sleep
        if (++animFrame > 12) {
          animFrame = 0;
          atHome = true;
          locationType = 0;
          try {
            loadPetImages(0);
          } catch (Exception e) {
          }
        }
      } else if (menuIndex == 6) { // hospital
        if (++animFrame > 12) {
          animFrame = 0;
          atHome = true;
          locationType = 0;
          try {
            loadPetImages(0);
          } catch (Exception e) {
          }
        }
      } else if (menuIndex == 7) { // walk
        if (++animFrame > 12) {
          animFrame = 0;
          atHome = true;
          locationType = 0;
          try {
            homeImage = Image.createImage("/home.png");
            loadPetImages(0);
          } catch (Exception e) {
          }
        }
      }
    } else {
      // At home animFrame alternates 0, 1, 0, … for the two-frame idle animation.
      if (++animFrame > 1) {
        animFrame = 0;
        // loop while at home
      }
    }
    return ready;
  }

  // ---- performAction ----
  public void performAction(int action) {
    // Each cost is its base plus nextInt() % 2, which is -1..1. For example, hospital costs
    // 79..81.
    Random rnd = new Random();
    if (action == 0) { // play
      int cost = 2 + rnd.nextInt() % 2;
      // When money is short, the action is refused before any change: money, stats, background and
      // atHome stay as they were.
      if (money - cost < 0) {
        messageIndex = 1;
        return;
      }
      money -= cost;
      locationType = 1;
      try {
        homeImage = Image.createImage("/park.png");
      } catch (Exception e) {
      }
      atHome = false;
    } else if (action == 1) { // eat
      int cost = 5 + rnd.nextInt() % 2;
      if (money - cost < 0) {
        messageIndex = 1;
        return;
      }
      money -= cost;
      locationType = 0;
      atHome = false;
    } else if (action == 2) { // groom
      int cost = 2 + rnd.nextInt() % 2;
      if (money - cost < 0) {
        messageIndex = 1;
        return;
      }
      money -= cost;
      locationType = 0;
      atHome = false;
    } else if (action == 3) { // bath
      int cost = 2 + rnd.nextInt() % 2;
      if (money - cost < 0) {
        messageIndex = 1;
        return;
      }
      money -= cost;
      locationType = 0;
      atHome = false;
    } else if (action == 4) { // train
      int cost = 0 + rnd.nextInt() % 2;
      if (money - cost < 0) {
        messageIndex = 1;
        return;
      }
      money -= cost;
      locationType = 1;
      try {
        homeImage = Image.createImage("/park.png");
      } catch (Exception e) {
      }
      atHome = false;
    } else if (action == 5) { // sleep
      int cost = 2 + rnd.nextInt() % 2;
      if (money - cost < 0) {
        messageIndex = 1;
        return;
      }
      money -= cost;
      atHome = false;
    } else if (action == 6) { // hospital
      int cost = 80 + rnd.nextInt() % 2;
      if (money - cost < 0) {
        messageIndex = 1;
        return;
      }
      money -= cost;
      locationType = 0;
      atHome = false;
    } else if (action == 7) { // walk
      int cost = 2 + rnd.nextInt() % 2;
      if (money - cost < 0) {
        messageIndex = 1;
        return;
      }
      money -= cost;
      locationType = 2;
      try {
        homeImage = Image.createImage("/back.png");
      } catch (Exception e) {
      }
      atHome = false;
    }
    // nextInt() % 6 adds -5..5 noise to each delta. For example, eat changes hunger by 25..35,
    // clamped to 0..99.
    for (int i = 0; i < 9; i++) {
      stats[i][0] += rnd.nextInt() % 6 + statDeltas[action][i];
      stats[i][1] += rnd.nextInt() % 6 + statDeltas[action][i];
      if (stats[i][0] > 99)
        stats[i][0] = 99;
      if (stats[i][1] > 99)
        stats[i][1] = 99;
      if (stats[i][0] < 0)
        stats[i][0] = 0;
      if (stats[i][1] < 0)
        stats[i][1] = 0;
    }
    stats[8][1] = stats[8][0]; // room cleanliness shared by both pets
  }

  // ---- applyEvent: adjusts stats or money for a random event ----
  public void applyEvent(int eventId) {
    // Called with messageIndex - 1, which is 10..23 here. Stats move by (nextInt() % 3) ± 5, that
    // is 3..7 points, or ± 10 for 8..12 points. Only the bound in the direction of the change is
    // checked.
    switch (eventId) {
      // Health and mood drop by 3..7, and bloating rises by 3..7.
      case 10:
        stats[2][0] += (random.nextInt() % 3) - 5;
        stats[2][1] += (random.nextInt() % 3) - 5;
        stats[3][0] += (random.nextInt() % 3) + 5;
        stats[3][1] += (random.nextInt() % 3) + 5;
        stats[6][0] += (random.nextInt() % 3) - 5;
        stats[6][1] += (random.nextInt() % 3) - 5;
        if (stats[3][0] > 99)
          stats[3][0] = 99;
        if (stats[3][1] > 99)
          stats[3][1] = 99;
        if (stats[2][0] < 0)
          stats[2][0] = 0;
        if (stats[2][1] < 0)
          stats[2][1] = 0;
        if (stats[6][0] < 0)
          stats[6][0] = 0;
        if (stats[6][1] < 0)
          stats[6][1] = 0;
        break;
      case 11:
        stats[2][0] += (random.nextInt() % 3) - 5;
        stats[2][1] += (random.nextInt() % 3) - 5;
        stats[6][0] += (random.nextInt() % 3) - 5;
        stats[6][1] += (random.nextInt() % 3) - 5;
        if (stats[2][0] < 0)
          stats[2][0] = 0;
        if (stats[2][1] < 0)
          stats[2][1] = 0;
        if (stats[6][0] < 0)
          stats[6][0] = 0;
        if (stats[6][1] < 0)
          stats[6][1] = 0;
        break;
      case 12:
        stats[2][0] += (random.nextInt() % 3) - 5;
        stats[2][1] += (random.nextInt() % 3) - 5;
        stats[7][0] += (random.nextInt() % 3) - 5;
        stats[7][1] += (random.nextInt() % 3) - 5;
        if (stats[2][0] < 0)
          stats[2][0] = 0;
        if (stats[2][1] < 0)
          stats[2][1] = 0;
        if (stats[7][0] < 0)
          stats[7][0] = 0;
        if (stats[7][1] < 0)
          stats[7][1] = 0;
        break;
      case 13:
        stats[2][0] += (random.nextInt() % 3) - 5;
        stats[2][1] += (random.nextInt() % 3) - 5;
        stats[4][0] += (random.nextInt() % 3) - 5;
        stats[4][1] += (random.nextInt() % 3) - 5;
        if (stats[2][0] < 0)
          stats[2][0] = 0;
        if (stats[2][1] < 0)
          stats[2][1] = 0;
        if (stats[4][0] < 0)
          stats[4][0] = 0;
        if (stats[4][1] < 0)
          stats[4][1] = 0;
        break;
      case 14:
        stats[2][0] += (random.nextInt() % 3) - 5;
        stats[2][1] += (random.nextInt() % 3) - 5;
        stats[5][0] += (random.nextInt() % 3) - 5;
        stats[5][1] += (random.nextInt() % 3) - 5;
        stats[6][0] += (random.nextInt() % 3) - 5;
        stats[6][1] += (random.nextInt() % 3) - 5;
        if (stats[2][0] < 0)
          stats[2][0] = 0;
        if (stats[2][1] < 0)
          stats[2][1] = 0;
        if (stats[5][0] < 0)
          stats[5][0] = 0;
        if (stats[5][1] < 0)
          stats[5][1] = 0;
        if (stats[6][0] < 0)
          stats[6][0] = 0;
        if (stats[6][1] < 0)
          stats[6][1] = 0;
        break;
      case 15:
        stats[2][0] += (random.nextInt() % 3) - 5;
        stats[2][1] += (random.nextInt() % 3) - 5;
        if (stats[2][0] < 0)
          stats[2][0] = 0;
        if (stats[2][1] < 0)
          stats[2][1] = 0;
        break;
      case 16:
        stats[2][0] += (random.nextInt() % 3) - 5;
        stats[2][1] += (random.nextInt() % 3) - 5;
        if (stats[2][0] < 0)
          stats[2][0] = 0;
        if (stats[2][1] < 0)
          stats[2][1] = 0;
        // Hunger rises by 8..12, clamped at 99.
        stats[0][0] += (random.nextInt() % 3) + 10;
        stats[0][1] += (random.nextInt() % 3) + 10;
        if (stats[0][0] > 99)
          stats[0][0] = 99;
        if (stats[0][1] > 99)
          stats[0][1] = 99;
        break;
      case 17:
        // A fixed 60 is taken, floored at 0.
        money -= 60;
        if (money < 0)
          money = 0;
        break;
      case 18:
        stats[2][0] += (random.nextInt() % 3) - 5;
        stats[2][1] += (random.nextInt() % 3) - 5;
        if (stats[2][0] < 0)
          stats[2][0] = 0;
        if (stats[2][1] < 0)
          stats[2][1] = 0;
        stats[1][0] += (random.nextInt() % 3) + 5;
        stats[1][1] += (random.nextInt() % 3) + 5;
        if (stats[1][0] > 99)
          stats[1][0] = 99;
        if (stats[1][1] > 99)
          stats[1][1] = 99;
        break;
      case 19:
        stats[0][0] += (random.nextInt() % 3) - 5;
        stats[0][1] += (random.nextInt() % 3) - 5;
        if (stats[0][0] < 0)
          stats[0][0] = 0;
        if (stats[0][1] < 0)
          stats[0][1] = 0;
        stats[3][0] += (random.nextInt() % 3) - 5;
        stats[3][1] += (random.nextInt() % 3) - 5;
        if (stats[3][0] < 0)
          stats[3][0] = 0;
        if (stats[3][1] < 0)
          stats[3][1] = 0;
        break;
      case 20:
        // The largest health loss among the events: 8..12 points.
        stats[2][0] += (random.nextInt() % 3) - 10;
        stats[2][1] += (random.nextInt() % 3) - 10;
        if (stats[2][0] < 0)
          stats[2][0] = 0;
        if (stats[2][1] < 0)
          stats[2][1] = 0;
        break;
      case 21:
        // 100 is added, capped at 999 like the daily income.
        money += 100;
        if (money > 999)
          money = 999;
        break;
      case 22:
        money += 30;
        if (money > 999)
          money = 999;
        break;
      case 23:
        // The only event that raises six stats at once: hunger, health, stamina, joy, mood and
        // intimacy each rise by 3..7.
        stats[0][0] += (random.nextInt() % 3) + 5;
        stats[0][1] += (random.nextInt() % 3) + 5;
        if (stats[0][0] > 99)
          stats[0][0] = 99;
        if (stats[0][1] > 99)
          stats[0][1] = 99;
        stats[2][0] += (random.nextInt() % 3) + 5;
        stats[2][1] += (random.nextInt() % 3) + 5;
        if (stats[2][0] > 99)
          stats[2][0] = 99;
        if (stats[2][1] > 99)
          stats[2][1] = 99;
        stats[4][0] += (random.nextInt() % 3) + 5;
        stats[4][1] += (random.nextInt() % 3) + 5;
        if (stats[4][0] > 99)
          stats[4][0] = 99;
        if (stats[4][1] > 99)
          stats[4][1] = 99;
        stats[5][0] += (random.nextInt() % 3) + 5;
        stats[5][1] += (random.nextInt() % 3) + 5;
        if (stats[5][0] > 99)
          stats[5][0] = 99;
        if (stats[5][1] > 99)
          stats[5][1] = 99;
        stats[6][0] += (random.nextInt() % 3) + 5;
        stats[6][1] += (random.nextInt() % 3) + 5;
        if (stats[6][0] > 99)
          stats[6][0] = 99;
        if (stats[6][1] > 99)
          stats[6][1] = 99;
        stats[7][0] += (random.nextInt() % 3) + 5;
        stats[7][1] += (random.nextInt() % 3) + 5;
        if (stats[7][0] > 99)
          stats[7][0] = 99;
        if (stats[7][1] > 99)
          stats[7][1] = 99;
        break;
      default:
        break;
    }
  }

  // ---- isTickDue ----
  public boolean isTickDue() {
    // Tick period by speed: 5 gives 5 min, 4 gives 10 min, 3 gives 1 h, 2 gives 12 h and 1 gives
    // 24 h; any other speed never ticks. lastSaved is reset to now rather than advanced by the
    // period, so time past the deadline is not carried over.
    boolean due = false;
    // Resetting lastSaved here also restarts the event window, because isEventDue measures from
    // the same value.
    if (PetManagerMID.instance.speed == 5) {
      if (System.currentTimeMillis() - PetManagerMID.instance.lastSaved > 300000L) {
        PetManagerMID.instance.lastSaved = System.currentTimeMillis();
        due = true;
      }
    } else if (PetManagerMID.instance.speed == 4) {
      if (System.currentTimeMillis() - PetManagerMID.instance.lastSaved > 600000L) {
        PetManagerMID.instance.lastSaved = System.currentTimeMillis();
        due = true;
      }
    } else if (PetManagerMID.instance.speed == 3) {
      if (System.currentTimeMillis() - PetManagerMID.instance.lastSaved > 3600000L) {
        PetManagerMID.instance.lastSaved = System.currentTimeMillis();
        due = true;
      }
    } else if (PetManagerMID.instance.speed == 2) {
      if (System.currentTimeMillis() - PetManagerMID.instance.lastSaved > 43200000L) {
        PetManagerMID.instance.lastSaved = System.currentTimeMillis();
        due = true;
      }
    } else if (PetManagerMID.instance.speed == 1) {
      if (System.currentTimeMillis() - PetManagerMID.instance.lastSaved > 86400000L) {
        PetManagerMID.instance.lastSaved = System.currentTimeMillis();
        due = true;
      }
    }
    return due;
  }

  // ---- isEventDue: once a tick, at or past the event point ----
  public boolean isEventDue() {
    // Each target is four fifths of the matching tick period (for example 240000 of 300000 ms at
    // speed 5), measured from the same lastSaved. eventTick keeps the lastSaved of the tick
    // whose event point has been checked.
    boolean due = false;
    if (PetManagerMID.instance.speed == 5) {
      if (System.currentTimeMillis() - PetManagerMID.instance.lastSaved >= 240000L)
        due = true;
    } else if (PetManagerMID.instance.speed == 4) {
      if (System.currentTimeMillis() - PetManagerMID.instance.lastSaved >= 480000L)
        due = true;
    } else if (PetManagerMID.instance.speed == 3) {
      if (System.currentTimeMillis() - PetManagerMID.instance.lastSaved >= 2880000L)
        due = true;
    } else if (PetManagerMID.instance.speed == 2) {
      if (System.currentTimeMillis() - PetManagerMID.instance.lastSaved >= 34560000L)
        due = true;
    } else if (PetManagerMID.instance.speed == 1) {
      if (System.currentTimeMillis() - PetManagerMID.instance.lastSaved >= 69120000L)
        due = true;
    }
    // Fires at most once per tick period. After it fires, eventTick equals lastSaved until the
    // next tick resets it. At speed 5, for example, an event can be tried from 240 s, and the tick
    // comes after 300 s.
    if (due && eventTick != PetManagerMID.instance.lastSaved) {
      eventTick = PetManagerMID.instance.lastSaved;
      return true;
    }
    return false;
  }

  // ---- paint screens ----
  public void paintScreen(Graphics g) {
    // The ending screen replaces everything, including any message bar.
    if (endState > 0)
      paintEndScreen(g);
    else {
      if (inPropertyView) {
        paintPropertyScreen(g);
      } else {
        paintStatusBar(g);
        paintPets(g);
        // The action menu is drawn only while the pets are at home, not during an animation.
        if (atHome)
          paintActionLabel(g);
      }
      if (messageIndex > 0)
        paintMessageBar(g);
    }
  }

  public void paintStatusBar(Graphics g) {
    // The anchor 4 | 0x10 is Graphics.LEFT | Graphics.TOP, used for all drawing in this class.
    g.drawImage(homeImage, 0, 0, 4 | 0x10);
    if (locationType != 0)
      return;
    g.drawString(String.valueOf(money), 93, 4, 4 | 0x10);
    // The date is drawn as year:month:day.
    g.drawString(
        String.valueOf(year) + ":" + String.valueOf(month) + ":" + String.valueOf(tickCount), 23, 4,
        4 | 0x10);
  }

  public void paintPropertyScreen(Graphics g) {
    g.setColor(0);
    g.drawImage(propertyImage, offsetX, offsetY, 4 | 0x10);
    g.drawImage(propBackImage, 7 + offsetX, 6 + offsetY, 4 | 0x10);
    // draw the selected pet's portrait and name
    if (activePet == 1) {
      // The clip shows one 27-pixel dog frame. With animFrame 1, the strip is drawn at x = -6
      // (with no offset), so its second frame falls inside the clip.
      g.setClip(21 + offsetX, 29 + offsetY, 27, 31);
      g.drawImage(dogImage, 21 + offsetX - animFrame * 27, 29 + offsetY, 4 | 0x10);
      g.setClip(0, 0, getWidth(), getHeight());
      g.drawString("皮皮", 118 + offsetX, 9 + offsetY, 4 | 0x10);
    } else if (activePet == 2) {
      g.setClip(21 + offsetX, 29 + offsetY, 29, 31);
      g.drawImage(catImage, 21 + offsetX - animFrame * 29, 29 + offsetY, 4 | 0x10);
      g.setClip(0, 0, getWidth(), getHeight());
      g.drawString("佳佳", 118 + offsetX, 9 + offsetY, 4 | 0x10);
    }
    g.setClip(0, 0, getWidth(), getHeight());
    g.drawString(String.valueOf(year) + "  岁", 118 + offsetX, 44 + offsetY, 4 | 0x10);
    // The first six stats are drawn in one column, 22 pixels apart, and the last three in a second
    // column, 45 pixels apart. Any value under 30 is drawn in red.
    for (int i = 0; i < 6; i++) {
      if (stats[i][activePet - 1] < 30)
        g.setColor(250, 10, 56);
      else
        g.setColor(0);
      g.drawString(String.valueOf(stats[i][activePet - 1]), 50 + offsetX, 75 + i * 22 + offsetY,
          4 | 0x10);
    }
    for (int i = 0; i < 3; i++) {
      if (stats[i + 6][activePet - 1] < 30)
        g.setColor(250, 10, 56);
      else
        g.setColor(0);
      g.drawString(String.valueOf(stats[i + 6][activePet - 1]), 128 + offsetX, 95 + i * 45 + offsetY,
          4 | 0x10);
    }
    g.setColor(255, 255, 255);
    // The bottom hint bar ignores the offsets and names the direction the picture can still
    // scroll.
    g.fillRect(0, 111, 128, 17);
    g.setColor(0);
    if (offsetX == 0)
      g.drawString("向右", 126, 114, 8 | 0x10);
    else
      g.drawString("向左", 2, 114, 4 | 0x10);
    if (offsetY == 0)
      g.drawString("向下", 51, 114, 4 | 0x10);
    else
      g.drawString("向上", 51, 114, 4 | 0x10);
  }

  public void paintPets(Graphics g) {
    if (atHome) {
      g.setClip(75, 75, 27, 31);
      // The home frames are 27 pixels wide for the dog and 29 for the cat, matching the property
      // view.
      g.drawImage(dogImage, 75 - animFrame * 27, 75, 4 | 0x10);
      g.setClip(25, 73, 29, 31);
      g.drawImage(catImage, 25 - animFrame * 29, 73, 4 | 0x10);
    } else if (menuIndex == 0) {
      // play
      int f = animFrame % 2;
      // The two pets use opposite frames, so one is up while the other is down. They move right by
      // 8 and 10 pixels per step; at animFrame 12, for example, the cat's clip starts at x = 134.
      g.setClip(38 + animFrame * 8, 84 - f * 5, 32, 32);
      g.drawImage(catImage, 38 + animFrame * 8 - f * 32, 84 - f * 5, 4 | 0x10);
      f = (f == 0) ? 1 : 0;
      g.setClip(8 + animFrame * 10, 94 - f * 3, 31, 32);
      g.drawImage(dogImage, 8 + animFrame * 10 - f * 31, 94 - f * 3, 4 | 0x10);
    } else if (menuIndex == 1) {
      // eat
      int f = animFrame % 2;
      g.setClip(75, 75, 33, 29);
      g.drawImage(dogImage, 75 - f * 33, 75, 4 | 0x10);
      g.setClip(25, 73, 34, 29);
      g.drawImage(catImage, 25 - f * 34, 73, 4 | 0x10);
    } else if (menuIndex == 2) {
      // groom
      int f = animFrame % 2;
      g.setClip(75, 75, 27, 31);
      g.drawImage(dogImage, 75 - f * 27, 75, 4 | 0x10);
      g.setClip(25, 73, 29, 31);
      g.drawImage(catImage, 25 - f * 29, 73, 4 | 0x10);
    } else if (menuIndex == 3) {
      // bath
      int f = animFrame % 2;
      // Bath draws only the dog strip, in 70-pixel frames. loadPetImages skips the cat for this
      // action.
      g.setClip(30, 65, 70, 34);
      g.drawImage(dogImage, 30 - f * 70, 65, 4 | 0x10);
    } else if (menuIndex == 4) {
      // train
      int f = animFrame % 2;
      g.setClip(75, 87, 32, 32);
      g.drawImage(dogImage, 75 - f * 32, 87, 4 | 0x10);
      g.setClip(25, 85, 32, 32);
      g.drawImage(catImage, 25 - f * 32, 85, 4 | 0x10);
    } else if (menuIndex == 5) {
      // sleep
      int f = animFrame % 2;
      g.setClip(75, 75, 40, 33);
      g.drawImage(dogImage, 75 - f * 40, 75, 4 | 0x10);
      g.setClip(25, 73, 40, 33);
      g.drawImage(catImage, 25 - f * 40, 73, 4 | 0x10);
    } else if (menuIndex == 6) {
      // hospital
      int f = animFrame % 2;
      g.setClip(75, 75, 40, 27);
      g.drawImage(dogImage, 75 - f * 40, 75, 4 | 0x10);
      g.setClip(15, 73, 46, 27);
      g.drawImage(catImage, 15 - f * 46, 73, 4 | 0x10);
    } else if (menuIndex == 7) {
      // walk
      int f = animFrame % 2;
      // Walk moves the pets left by 6 and 4 pixels per step, the opposite way to play.
      g.setClip(94 - animFrame * 6, 83, 35, 32);
      g.drawImage(dogImage, 94 - animFrame * 6 - f * 35, 83, 4 | 0x10);
      g.setClip(60 - animFrame * 4, 93, 35, 32);
      g.drawImage(catImage, 60 - animFrame * 4 - f * 35, 93, 4 | 0x10);
    }
    // The clip is reset so that the label and message drawing after this is not cut off.
    g.setClip(0, 0, getWidth(), getHeight());
  }

  public void paintActionLabel(Graphics g) {
    g.setColor(0);
    // The eight actions sit in four columns 32 pixels apart, with even indices on the upper row
    // and odd ones on the lower row. For example, menuIndex 5 is in column 2, with its hand at
    // (90, 119) and its label at (70, 105).
    if (menuIndex % 2 == 0) {
      g.drawImage(handImage, menuIndex / 2 * 32 + 10, 109, 4 | 0x10);
      g.drawString(actionLabels[menuIndex], menuIndex / 2 * 32 + 6, 95, 4 | 0x10);
    } else {
      g.drawImage(handImage, menuIndex / 2 * 32 + 26, 119, 4 | 0x10);
      g.drawString(actionLabels[menuIndex], menuIndex / 2 * 32 + 6, 105, 4 | 0x10);
    }
  }

  public void paintMessageBar(Graphics g) {
    // Each slice shows part of the frame picture. Screen x 0..50 shows its x 0..50, screen x
    // 50..95 shows its x 5..50, and screen x 95..128 shows its x 26..59.
    g.setClip(0, 100, 50, 23);
    g.drawImage(frameImage, 0, 100, 4 | 0x10);
    g.setClip(50, 100, 45, 23);
    g.drawImage(frameImage, 45, 100, 4 | 0x10);
    g.setClip(95, 100, 33, 23);
    g.drawImage(frameImage, 69, 100, 4 | 0x10);
    g.setClip(0, 0, getWidth(), getHeight());
    g.setColor(0);
    // messageIndex is 1-based, so 1 shows the first entry.
    g.drawString(messages[messageIndex - 1], 6, 104, 4 | 0x10);
  }

  public void paintEndScreen(Graphics g) {
    // lazy-load the end-screen background image
    if (overImage == null)
      try {
        // A dead pet gets its own background; the ten-year and ran-away endings share the walk
        // background.
        if (endState != 2) {
          overImage = Image.createImage("/back.png");
        } else {
          overImage = Image.createImage("/over2.png");
        }
        // state 3: load the pet frames shown on the end screen
        if (endState == 3) {
          // Index 5 loads dog6.png and cat6.png, the same files as the train action.
          loadPetImages(5);
        }
      } catch (Exception e) {
      }
    g.drawImage(overImage, 0, 0, 4 | 0x10);
    // state 3: pet reaction icons
    if (endState == 3) {
      g.setClip(21, 79, 32, 32);
      g.drawImage(catImage, 21 - animFrame % 2 * 32, 79, 4 | 0x10);
      g.setClip(66, 89, 32, 32);
      g.drawImage(dogImage, 66 - animFrame % 2 * 32, 89, 4 | 0x10);
    }
    g.setClip(0, 88, 50, 23);
    g.drawImage(frameImage, 0, 88, 4 | 0x10);
    g.setClip(50, 88, 45, 23);
    g.drawImage(frameImage, 45, 88, 4 | 0x10);
    g.setClip(95, 88, 33, 23);
    g.drawImage(frameImage, 69, 88, 4 | 0x10);
    g.setClip(0, 0, getWidth(), getHeight());
    g.setColor(0);
    // endState 1, 2 and 3 select the last three messages, at indices 24, 25 and 26.
    g.drawString(messages[23 + endState], 6, 93, 4 | 0x10);
    g.setColor(255, 255, 255);
    g.fillRect(2, 111, 124, 17);
    g.setColor(0);
    // The left label goes with the left soft key (back to the main menu) and the right label with
    // the right soft key (quit).
    g.drawString("回主菜单", 4, 113, 4 | 0x10);
    g.drawString("退出游戏", 76, 113, 4 | 0x10);
  }

  // ---- restore state ----
  public void restoreState() {
    // Loads the common images, then resumes according to startMode: 0 starts fresh, 1 restores and
    // replays missed days, and anything else restores as saved. Restored arrays are the manager's
    // own, shared by reference.
    String dummy = "";
    try {
      // A failure here is only printed. The pictures that failed stay null.
      handImage = Image.createImage("/hand.png");
      homeImage = Image.createImage("/home.png");
      frameImage = Image.createImage("/kuang4.png");
    } catch (Exception e) {
      System.out.println(e + ":" + dummy + ":687");
    }
    // Loads dog1.png and cat1.png, the idle frames used at home.
    loadPetImages(0);
    atHome = true;
    if (PetManagerMID.instance.startMode == 0) {
      // fresh game — record start time, nothing to restore
      PetManagerMID.instance.lastSaved = System.currentTimeMillis();
    } else if (PetManagerMID.instance.startMode == 1) {
      // restore saved values, then catch up one tick per full day missed
      money = PetManagerMID.instance.coins;
      tickCount = PetManagerMID.instance.day;
      month = PetManagerMID.instance.month;
      year = PetManagerMID.instance.year;
      stats = PetManagerMID.instance.stats;
      warningCounters = PetManagerMID.instance.counters;
      // Replays one daily tick per whole day elapsed, always 24 h whatever the speed.
      // lastSaved advances by exactly one day each time. For example, 2.5 days away gives two ticks, and the
      // leftover half day is dropped when lastSaved is set to now. No message is picked here.
      for (boolean catching = true; catching;) {
        if (System.currentTimeMillis() - PetManagerMID.instance.lastSaved > 86400000L) {
          PetManagerMID.instance.lastSaved += 86400000L;
          tickCount++;
          Random rnd = new Random();
          int dogLow = 0, catLow = 0, dogZero = 0, catZero = 0;
          // Each replayed day uses the same income and stat drift as a live tick. The counters
          // continue from their saved values.
          money += 30 + Math.abs(rnd.nextInt() % 5);
          if (money > 999)
            money = 999;
          int statIdx;
          for (statIdx = 0; statIdx < 9; statIdx++) {
            stats[statIdx][0] += (rnd.nextInt() % 8) - 3;
            stats[statIdx][1] += (rnd.nextInt() % 8) - 3;
            if (stats[statIdx][0] > 99)
              stats[statIdx][0] = 99;
            if (stats[statIdx][1] > 99)
              stats[statIdx][1] = 99;
            if (stats[statIdx][0] < 0)
              stats[statIdx][0] = 0;
            if (stats[statIdx][1] < 0)
              stats[statIdx][1] = 0;
            if (stats[statIdx][0] < 30)
              dogLow++;
            if (stats[statIdx][1] < 30)
              catLow++;
            if (stats[statIdx][0] == 0)
              dogZero++;
            if (stats[statIdx][1] == 0)
              catZero++;
          }
          if (dogLow > 2)
            warningCounters[0]++;
          else
            warningCounters[0] = 0;
          if (catLow > 2)
            warningCounters[1]++;
          else
            warningCounters[1] = 0;
          if (dogZero > 0)
            warningCounters[2]++;
          else
            warningCounters[2] = 0;
          if (catZero > 0)
            warningCounters[3]++;
          else
            warningCounters[3] = 0;
          // Unlike the live tick, running away is tested first and ends the replay, so here it
          // wins over death. Any ending leaves lastSaved where the replay stopped.
          if (warningCounters[0] > 3 || warningCounters[1] > 3) {
            endState = 3;
            catching = false;
          } else if (warningCounters[2] > 5 || warningCounters[3] > 5) {
            endState = 2;
            catching = false;
          }
          if (tickCount > 30) {
            tickCount = 1;
            month++;
          }
          if (month > 12) {
            month = 1;
            year++;
          }
          if (year > 10) {
            endState = 1;
            catching = false;
          }
        } else {
          // Once less than a full day remains, the time base restarts from now and the replay
          // ends.
          PetManagerMID.instance.lastSaved = System.currentTimeMillis();
          return;
        }
      }
    } else {
      // restore saved values directly
      money = PetManagerMID.instance.backupMoney;
      tickCount = PetManagerMID.instance.backupDay;
      month = PetManagerMID.instance.backupMonth;
      year = PetManagerMID.instance.backupYear;
      stats = PetManagerMID.instance.backupStats;
      warningCounters = PetManagerMID.instance.backupCounters;
    }
  }

  // ---- loadPetImages ----
  public void loadPetImages(int idx) {
    try {
      // The file number is idx + 1: 0 gives the home frames, 1..8 give action frames (menuIndex +
      // 1), and 5 also serves the ran-away ending.
      dogImage = Image.createImage("/dog" + String.valueOf(idx + 1) + ".png");
      // Index 4 (bath) keeps the previous cat image. If a load fails, any image already assigned
      // in this call is kept and the rest are unchanged.
      if (idx != 4)
        catImage = Image.createImage("/cat" + String.valueOf(idx + 1) + ".png");
    } catch (Exception e) {
      System.out.println(e + "1183");
    }
  }

  // ---- releaseImages ----
  public void releaseImages() {
    // Clearing running ends the run loop after its current wait. Clearing the images lets them be
    // collected while another screen is shown.
    running = false;
    handImage = null;
    homeImage = null;
    propertyImage = null;
    propBackImage = null;
    frameImage = null;
    dogImage = null;
    catImage = null;
    overImage = null;
  }

  // ---- run: game-thread loop ----
  public void run() {
    while (running) {
      // Waits 200 ms by yielding in a loop, then requests a paint. Animation advances one step per
      // paint, so its speed depends on this rate.
      long t0 = System.currentTimeMillis();
      long frameMs = 200L;
      while (System.currentTimeMillis() - t0 < frameMs)
        Thread.yield();
      repaint();
    }
  }

  // ---- hideNotify: saves state when the canvas is hidden ----
  public void hideNotify() {
    // This is the same hand-off as the left soft key. Unless leaveRequested, menuVisible makes the
    // next paint that runs call showMainScreen.
    PetManagerMID.instance.backupMoney = money;
    PetManagerMID.instance.backupDay = tickCount;
    PetManagerMID.instance.backupMonth = month;
    PetManagerMID.instance.backupYear = year;
    // The stats and counter arrays are handed over by reference, so the manager holds the same
    // arrays this canvas keeps changing.
    PetManagerMID.instance.backupStats = stats;
    PetManagerMID.instance.backupCounters = warningCounters;
    if (!leaveRequested)
      PetManagerMID.instance.menuVisible = true;
  }
}
