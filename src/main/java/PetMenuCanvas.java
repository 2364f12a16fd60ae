/*
 * Runs the title sequence and main menu of a pet game on a Nokia full-screen canvas. A thread
 * started in the constructor asks for a repaint about every 100 ms, and each paint advances a
 * frame counter that times two splash screens. After the splashes, paint draws the title, then one
 * of the menu, settings, help, contact or error screens once titleShown is set. Key presses step
 * through the same stages and then go to handleKey, which moves cursors, sets screen flags, writes
 * options and save data into the shared PetManagerMID.instance, and either quits or flags a game
 * start. Once that flag is set, the next paint frees the images, stops the thread and hands over
 * to the game screen.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetMenuCanvas extends FullCanvas implements Runnable {
  private Image splashA;
  private Image splashB;
  private Image background;
  /**
   * Four title animation frames, picked in turn by frameCounter % 4 on the title, menu and
   * settings screens.
   */
  private Image[] logos = new Image[4];
  private Image[] frames = new Image[2];
  /**
   * Menu caption images: index 0 is used on the title screen, 1 to 6 label the six menu boxes, and
   * 7 replaces 1 when menuVisible is set.
   */
  private Image[] bubbles = new Image[8];
  private Image handCursor;

  /**
   * Selected menu box, 0 to 5, laid out as two columns by three rows. handleKey can push it out of
   * range; paintMenu wraps it back.
   */
  private int menuIndex;
  /**
   * Cursor within the current settings row: 0 to 1 on the music row, 0 to 4 on the speed row,
   * wrapped in paintSettings.
   */
  private int subIndex;
  /**
   * Settings row being edited: 0 is music on/off, 1 is game speed.
   */
  private int subMode;

  private static final Font font = Font.getFont(
      Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

  private String[][] contactInfo = {
      {"示例工作室:"},
      {"www.studio.example"},
      {"客服电话及邮箱："},
      {"86-000－00000000"},
      {"service@studio.example"}
  };

  private String[] helpLines = {
      "按键设置:",
      "上/2: 上移动",
      "下/8: 下移动",
      "左/4: 左移动",
      "右/6: 右移动",
      "左软键/5:确定和取消",
      "左软键:暂停和切换",
      "右软键:返回和查看状态",
      "游戏玩法:",
      "玩家开始游戏，用左右",
      "或4，6键可以控制标志",
      "手在游戏中移动，5是",
      "确定，此时将会按照所",
      "选择命令播放动画,",
      "同时将会扣出相应的金",
      "钱,各种属性也会随着",
      "动作命令的不同而进行",
      "不同幅度的调整,在游",
      "戏中随时可能会出现各",
      "种意外事件,这些事件",
      "有好有坏,同时也会影",
      "响宠物的各种属性,当",
      "各种属性值都处于很低",
      "的红色状态以后就可能",
      "发生多种结局,其中完",
      "美结局要求养满游戏中",
      "时间十年才会发生.游",
      "戏中点右键会出现属",
      "性状态栏,此时点左软",
      "键可以在两种不同",
      "宠物间切换.游戏中有",
      "金钱系统,玩家所做",
      "一切命令都会消耗金钱,",
      "如果金钱不够将无法进",
      "行任何命令.金钱是每",
      "天固定增加的.游戏中有",
      "5种游戏速度可以选择,",
      "在选项菜单中进行设置.",
      "左键弹出暂停界面，",
      "右键是返回游戏。",
      "游戏速度说明：",
      "1：24小时为1天",
      "2：12小时为1天",
      "3：1小时为1天",
      "4：10分钟为1天",
      "5：5分钟为1天",
      "前为现实时间",
      "后为游戏时间",
      "存储说明：",
      "当在菜单中退出游戏时",
      "自动保存，在下一次继",
      "续游戏时候的中间间隔",
      "以24小时一天进行计算，",
      "如果不够将以前一次退",
      "出游戏时候的选定进度",
      "为准重新计算。",
      "界面时间说明：",
      "年：月：日"
  };

  private String[] errorLines = {
      "存储失败",
      "建议您尝试以下操作后",
      "重新进行游戏。",
      "1、重新开机、" ,
      "2、重装游戏、",
      "3、删除一些其它游戏",
      "后重新开机。"
  };

  private boolean showingHelp;
  private boolean showingContact;
  private boolean showingSettings;
  /**
   * Direction the help text moves on the next confirm key; it flips at either end so the text
   * scrolls back and forth.
   */
  private boolean scrollDown = true;
  private int contactIndex;
  private int scrollOffset;
  /**
   * One past the last help line drawn, recomputed on each paintHelp.
   */
  private int visibleEnd;
  private Thread thread;
  /**
   * Keeps the run loop going; releaseImages clears it to stop the repaint thread.
   */
  private boolean running;
  private int frameCounter;
  /**
   * Set by handleKey when a new or continued game is chosen; paint acts on it after drawing the
   * menu once more.
   */
  private boolean gameStarted;

  public PetMenuCanvas() {
    // Any load failure is swallowed, so the image that failed and every image after it in this
    // block stay null. handleKey checks logos[0] before starting a game.
    try {
      splashA = Image.createImage("/logoA.png");
      splashB = Image.createImage("/logoB.png");
      background = Image.createImage("/back.png");

      for (int i = 0; i < 4; ++i) {
        String fileName = "/logo" + String.valueOf(i + 1) + ".png";
        logos[i] = Image.createImage(fileName);
      }

      for (int i = 0; i < 2; ++i) {
        String fileName = "/kuang" + String.valueOf(i + 3) + ".png";
        frames[i] = Image.createImage(fileName);
      }

      for (int i = 0; i < 8; ++i) {
        String fileName = "/say" + String.valueOf(i + 1) + ".png";
        bubbles[i] = Image.createImage(fileName);
      }

      handCursor = Image.createImage("/hand.png");
    } catch (Exception e) {
    }

    // running must be true before start, or run would exit at once.
    running = true;
    thread = new Thread(this);
    thread.start();
  }

  public void paint(Graphics graphics) {
    graphics.setColor(0);
    graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
    graphics.setFont(font);

    // frameCounter counts paints, not time. The run loop asks for a repaint about every 100 ms, so
    // paint 10 (about 1 s) sets splashAShown and ends the first splash. Paint 20 sets splashBShown
    // and ends the second splash. A key press in keyPressed takes the same steps early.
    if (++frameCounter == 10) {
      PetManagerMID.instance.splashAShown = true;
    } else if (frameCounter == 20) {
      PetManagerMID.instance.splashBShown = true;
      if (PetManagerMID.instance.musicOn) {
      }
    }

    // splashAShown, splashBShown and titleShown act as stage flags, checked in this order: first
    // splash, second splash, title, then menu.
    if (!PetManagerMID.instance.splashAShown) { // first splash screen
      graphics.setColor(255, 255, 255);
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      // The 128 subtracted is taken as the splash size, so the image is centred; on a
      // 176-pixel-wide screen x is (176 - 128) / 2 = 24.
      graphics.drawImage(splashA,
          (this.getWidth() - 128) / 2,
          (this.getHeight() - 128) / 2, Graphics.TOP | Graphics.LEFT);
    } else if (!PetManagerMID.instance.splashBShown) { // second splash screen
      graphics.setColor(255, 255, 255);
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      graphics.drawImage(splashB,
          (this.getWidth() - 128) / 2,
          (this.getHeight() - 128) / 2, Graphics.TOP | Graphics.LEFT);
    } else if (!PetManagerMID.instance.titleShown) { // title screen
      graphics.setColor(255, 255, 255);
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
      // frameCounter % 4 cycles the logo frames once per four paints; paint 13, for example, draws
      // logos[1].
      graphics.drawImage(logos[(frameCounter % 4)],
          11, 52, Graphics.TOP | Graphics.LEFT);
      graphics.drawImage(frames[0], 23, 132, Graphics.TOP | Graphics.LEFT);
      graphics.drawImage(bubbles[0], 56, 136, Graphics.TOP | Graphics.LEFT);
    } else { // menu
      paintScreen(graphics);

      // The images are freed only after paintScreen has finished with them in this call, so the
      // menu is drawn one last time before the switch.
      if (gameStarted) {
        releaseImages();
        PetManagerMID.instance.showGameScreen();
      }
    }
  }

  public void keyPressed(int key) {
    // Each key press ends exactly one stage, so a press during a splash never reaches handleKey.
    if (!PetManagerMID.instance.splashAShown) {
      PetManagerMID.instance.splashAShown = true;
    } else if (!PetManagerMID.instance.splashBShown) {
      PetManagerMID.instance.splashBShown = true;
      if (PetManagerMID.instance.musicOn) {
      }
    } else if (!PetManagerMID.instance.titleShown) {
      PetManagerMID.instance.titleShown = true;
    } else {
      handleKey(key);
    }
  }

  public void handleKey(int key) {
    // With a pending save error, any key quits; the branches below still run with that key.
    if (PetManagerMID.instance.hasError) {
      PetManagerMID.quitApp();
    }

    if (showingContact) {
      // -7 is the right soft key, which backs out of every sub-screen.
      if (key == -7) {
        showingContact = false;
      }
    } else if (showingHelp) {
      // -6 is the left soft key and 53 is the '5' key. Each press moves one line until the offset
      // passes helpLines.length - 4. With 58 lines, going down stops at 54, leaving the last four
      // lines on screen, and the direction then reverses.
      if (key == -6 || key == 53) {
        if (scrollDown) {
          if (++scrollOffset > helpLines.length - 4) {
            scrollDown = false;
            scrollOffset = helpLines.length - 4;
          }
        } else {
          if (--scrollOffset < 0) {
            scrollDown = true;
            scrollOffset = 0;
          }
        }
      }

      if (key == -7) {
        showingHelp = false;
      }
    } else if (showingSettings) {
      // Left/right (or 4/6) step subIndex without bounds; paintSettings wraps it, so -1 on the
      // speed row is drawn as 4.
      if (key == -3 || key == 52) {
        --subIndex;
      } else if (key == -4 || key == 54) {
        ++subIndex;
      } else if (key == -1 || key == 50) {
        subMode = 0;
        subIndex = 0;
      } else if (key == -2 || key == 56) {
        subMode = 1;
        subIndex = 0;
      } else if (key == -7) {
        showingSettings = false;
      } else if (key == -5 || key == -6) {
        if (subMode == 0) {
          if (subIndex == 0) {
            PetManagerMID.instance.musicOn = true;
          }

          if (subIndex == 1) {
            PetManagerMID.instance.musicOn = false;
          }
        } else if (subMode == 1) {
          // speed is stored as 1-5, matching the numbers drawn in paintSettings.
          PetManagerMID.instance.speed = subIndex + 1;
        }
      }
    } else if (key == -3 || key == 52) { // left
      // Left/right move one box and up/down move a whole row of two. Wrapping in paintMenu is
      // linear, so down from box 4 gives 6, which becomes 0, and up from box 1 gives -1, which
      // becomes 5.
      --menuIndex;
    } else if (key == -4 || key == 54) { // right
      ++menuIndex;
    } else if (key == -1 || key == 50) { // up
      menuIndex -= 2;
    } else if (key == -2 || key == 56) { // down
      menuIndex += 2;
    } else if (key == -6 || key == 53 || key == -5) {
      if (menuIndex == 0) { // Start New Game
        if (logos[0] != null) {
          // startMode is 2 when menuVisible is set and 0 otherwise, and 1 for Continue below. All
          // three values are read outside this class.
          if (PetManagerMID.instance.menuVisible) {
            PetManagerMID.instance.startMode = 2;
          } else {
            PetManagerMID.instance.startMode = 0;
          }
          gameStarted = true;
        }
      } else if (menuIndex == 1) { // Continue
        // A lastSaved of zero is taken as no saved game, so Continue does nothing.
        if (PetManagerMID.instance.lastSaved == 0L) {
          return;
        }

        // logos[0] is null after releaseImages or a failed load, and this check blocks a start in
        // both cases.
        if (logos[0] != null) {
          PetManagerMID.instance.startMode = 1;
          gameStarted = true;
        }
      } else if (menuIndex == 2) { // Settings
        showingSettings = true;
      } else if (menuIndex == 3) { // Help
        showingHelp = true;
        scrollOffset = 0;
        scrollDown = true;
      } else if (menuIndex == 4) { // Contact
        showingContact = true;
      } else if (menuIndex == 5) { // Exit
        // Only when menuVisible is set is state saved before quitting.
        if (PetManagerMID.instance.menuVisible) {
          // These values are copied into their fields before saveState, and musicOff records
          // musicOn as 0 or 1.
          PetManagerMID.instance.coins = PetManagerMID.instance.backupMoney;
          PetManagerMID.instance.day = PetManagerMID.instance.backupDay;
          PetManagerMID.instance.month = PetManagerMID.instance.backupMonth;
          PetManagerMID.instance.year = PetManagerMID.instance.backupYear;
          PetManagerMID.instance.stats = PetManagerMID.instance.backupStats;
          PetManagerMID.instance.counters = PetManagerMID.instance.backupCounters;

          if (PetManagerMID.instance.musicOn) {
            PetManagerMID.instance.musicOff = 0;
          }else {
            PetManagerMID.instance.musicOff = 1;
          }

          PetManagerMID.instance.saveState();
          // If saving failed, quitting stops here; paintScreen then shows the error text and the
          // next key quits through the hasError check at the top.
          if (PetManagerMID.instance.hasError) {
            return;
          }
        }

        PetManagerMID.quitApp();
      }
    }
  }

  public void paintScreen(Graphics g) {
    // The error message takes priority over every other menu screen.
    if (PetManagerMID.instance.hasError) {
      paintExitMessage(g);
      return;
    }

    if (showingHelp) {
      paintHelp(g);
    } else if (showingContact) {
      paintContact(g);
    } else if (showingSettings) {
      paintSettings(g);
    } else {
      paintMenu(g);
    }
  }

  public void paintMenu(Graphics g) {
    // Wrapping happens here rather than in handleKey, so menuIndex is only in range after a
    // repaint.
    if (menuIndex > 5) {
      menuIndex = 0;
    }

    if (menuIndex < 0) {
      menuIndex = 5;
    }

    // Six caption frames in two columns (x 24 and 91) and three rows (y 132, 153, 174); the
    // captions and the hand cursor use the same grid with small offsets.
    g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
    g.drawImage(logos[(frameCounter % 4)],
        11, 52, Graphics.TOP | Graphics.LEFT);
    g.drawImage(frames[1], 24, 132, Graphics.TOP | Graphics.LEFT);
    g.drawImage(frames[1], 91, 132, Graphics.TOP | Graphics.LEFT);
    g.drawImage(frames[1], 24, 153, Graphics.TOP | Graphics.LEFT);
    g.drawImage(frames[1], 91, 153, Graphics.TOP | Graphics.LEFT);
    g.drawImage(frames[1], 24, 174, Graphics.TOP | Graphics.LEFT);
    g.drawImage(frames[1], 91, 174, Graphics.TOP | Graphics.LEFT);

    if (PetManagerMID.instance.menuVisible) {
      g.drawImage(bubbles[7],
          30, 136, Graphics.TOP | Graphics.LEFT);
    } else {
      g.drawImage(bubbles[1],
          30, 136, Graphics.TOP | Graphics.LEFT);
    }

    g.drawImage(bubbles[2],
        97, 136, Graphics.TOP | Graphics.LEFT);
    g.drawImage(bubbles[3],
        42, 157, Graphics.TOP | Graphics.LEFT);
    g.drawImage(bubbles[4],
        109, 157, Graphics.TOP | Graphics.LEFT);
    g.drawImage(bubbles[5],
        42, 178, Graphics.TOP | Graphics.LEFT);
    g.drawImage(bubbles[6],
        97, 178, Graphics.TOP | Graphics.LEFT);

    if (menuIndex == 0) {
      g.drawImage(handCursor,
          76, 136, Graphics.TOP | Graphics.LEFT);
    } else if (menuIndex == 1) {
      g.drawImage(handCursor,
          143, 136, Graphics.TOP | Graphics.LEFT);
    } else if (menuIndex == 2) {
      g.drawImage(handCursor,
          76, 157, Graphics.TOP | Graphics.LEFT);
    } else if (menuIndex == 3) {
      g.drawImage(handCursor,
          143, 157, Graphics.TOP | Graphics.LEFT);
    } else if (menuIndex == 4) {
      g.drawImage(handCursor,
          76, 178, Graphics.TOP | Graphics.LEFT);
    } else if (menuIndex == 5) {
      g.drawImage(handCursor,
          143, 178, Graphics.TOP | Graphics.LEFT);
    }
  }

  public void paintSettings(Graphics g) {
    if (subMode == 0) {
      if (subIndex > 1) {
        subIndex = 0;
      }

      if (subIndex < 0) {
        subIndex = 1;
      }
    } else if (subMode == 1) {
      if (subIndex > 4) {
        subIndex = 0;
      }

      if (subIndex < 0) {
        subIndex = 4;
      }
    }

    g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
    g.drawImage(logos[(frameCounter % 4)],
        11, 52, Graphics.TOP | Graphics.LEFT);
    g.setColor(0);
    g.drawImage(frames[1], 24, 122, Graphics.TOP | Graphics.LEFT);
    g.drawString("音乐", 40, 126, Graphics.TOP | Graphics.LEFT);
    g.drawImage(frames[1], 24, 143, Graphics.TOP | Graphics.LEFT);

    // The current choice is drawn in red, and the colour is reset to black after each label so
    // only that one is highlighted.
    if (PetManagerMID.instance.musicOn) {
      g.setColor(255, 0, 0);
    }

    g.drawString("开", 48, 147, Graphics.TOP | Graphics.LEFT);
    g.setColor(0);
    g.drawImage(frames[1], 91, 143, Graphics.TOP | Graphics.LEFT);

    if (!PetManagerMID.instance.musicOn) {
      g.setColor(255, 0, 0);
    }

    g.drawString("关", 115, 147, Graphics.TOP | Graphics.LEFT);
    g.setColor(0);
    g.drawImage(frames[1], 24, 164, Graphics.TOP | Graphics.LEFT);
    g.drawString("速度", 40, 168, Graphics.TOP | Graphics.LEFT);
    g.drawImage(frames[0], 24, 185, Graphics.TOP | Graphics.LEFT);

    for (int i = 0; i < 5; ++i) {
      // speed runs 1 to 5 while i runs 0 to 4, hence the minus one when matching.
      if (i == PetManagerMID.instance.speed - 1) {
        g.setColor(255, 0, 0);
      }

      // Digits sit 21 pixels apart from x 38, so digit 3 (i = 2) is drawn at x 80.
      g.drawString(String.valueOf(i + 1),
          38 + i * 21, 189, Graphics.TOP | Graphics.LEFT);
      g.setColor(0);
    }

    if (subMode == 0) {
      if (subIndex == 0) {
        g.drawImage(handCursor,
            58, 147, Graphics.TOP | Graphics.LEFT);
      } else if (subIndex == 1) {
        g.drawImage(handCursor,
            125, 147, Graphics.TOP | Graphics.LEFT);
      }
    } else if (subMode == 1) {
      // The cursor sits 6 pixels right of its digit; subIndex 2 puts it at 38 + 42 + 6 = 86.
      g.drawImage(handCursor,
          38 + subIndex * 21 + 6, 189, Graphics.TOP | Graphics.LEFT);
    }
  }

  public void paintHelp(Graphics g) {
    if (scrollOffset + 7 > helpLines.length) {
      visibleEnd = helpLines.length;
    } else {
      visibleEnd = scrollOffset + 7;
    }

    g.setColor(0);
    g.fillRect(0, 0, this.getWidth(), this.getHeight());
    g.setColor(255, 255, 255);
    // spaceCount builds up down the page, so each heading in view pushes every line below it 8
    // pixels lower.
    int spaceCount = 0;
    int xOffset;

    for (int i = scrollOffset; i < visibleEnd; ++i) {
      xOffset = 8;
      // section headings are outdented and get extra space above
      if (i == 0 || i == 8 || i == 40 || i == 48 || i == 56) {
        xOffset = 5;
        spaceCount += 8;
      }

      // Rows are 16 pixels apart from y 42, counted from the first visible line rather than the
      // start of the array.
      g.drawString(helpLines[i], xOffset, (i - scrollOffset) * 16 + 42 + spaceCount,
          Graphics.TOP | Graphics.LEFT);
    }

    g.drawString("帮助", this.getWidth() / 2, 25,
        Graphics.TOP | Graphics.HCENTER);
    // The left soft key label shows which way the next press will scroll.
    if (scrollDown) {
      g.drawString("下一行", 4, 184, Graphics.TOP | Graphics.LEFT);
    } else {
      g.drawString("上一行", 4, 184, Graphics.TOP | Graphics.LEFT);
    }

    g.drawString("返回", 146, 184, Graphics.TOP | Graphics.LEFT);
  }

  public void paintContact(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, this.getWidth(), this.getHeight());
    g.setColor(255, 255, 255);
    g.drawString("返回", 146, 184, Graphics.TOP | Graphics.LEFT);

    // contactIndex is never changed in this class, so column 0 of each one-entry row is drawn,
    // with rows 25 pixels apart.
    for (int i = 0; i < 5; ++i) {
      g.drawString(contactInfo[i][contactIndex], 4, 23 + i * 25,
          Graphics.TOP | Graphics.LEFT);
    }
  }

  public void paintExitMessage(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, this.getWidth(), this.getHeight());
    g.setColor(255, 255, 255);
    int yOffset = 0;
    int xOffset = 0;

    for (int i = 0; i < errorLines.length; ++i) {
      xOffset = 5;
      yOffset = i * 18 + 33 + 2;

      if (i == 0) {
        xOffset = 44;
      }else if (i == 1) {
        yOffset = i * 18 + 33 + 8;
      }else if (i == 6) {
        xOffset = 8;
      }else if (i > 2) {
        xOffset = 8;
        yOffset = i * 18 + 33 + 8;
      }

      g.drawString(errorLines[i], xOffset, yOffset, Graphics.TOP | Graphics.LEFT);
    }

    g.drawString("请按任意键退出游戏", 10, 184,
        Graphics.TOP | Graphics.LEFT);
  }

  public void releaseImages() {
    // Clearing running ends the run loop after its current wait, so no further repaints are
    // requested from this thread.
    running = false;
    splashA = null;
    splashB = null;
    background = null;

    for (int i = 0; i < 4; ++i) {
      logos[i] = null;
    }

    for (int i = 0; i < 2; ++i) {
      frames[i] = null;
    }

    for (int i = 0; i < 8; ++i) {
      bubbles[i] = null;
    }

    handCursor = null;
    // The references are dropped before the game screen loads its own images, and gc asks the VM
    // to reclaim the memory now.
    System.gc();
  }

  public void run() {
    while (running) {
      long startTime = System.currentTimeMillis();
      // The loop spins with yield until 100 ms of wall time have passed, so repaints come about
      // ten times a second and never faster.
      for (long waitTime = 100L; System.currentTimeMillis()
          - startTime < waitTime;) {
        Thread.yield();
      }

      // repaint only queues a paint, so frameCounter advances at the rate paints actually happen,
      // which can lag behind these requests.
      this.repaint();
    }
  }
}
