/*
 * Runs the game's front end on a full-screen canvas: two timed splash images, a title screen, then
 * a six-cell main menu with speed, help, about and save-error subscreens. The constructor starts a
 * thread whose run loop calls repaint about every 100 ms. Each paint advances frameCounter and
 * acts on flags that key handling set, so starting or quitting happens on a later frame rather
 * than inside the key handler. Splash progress lives in flags on PetManagerMID.instance, which
 * paint sets by frame count and keyPressed sets one stage per key. handleKey and drawScreen each
 * act on the first subscreen flag that is set, in their own check order.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMenuCanvas extends FullCanvas implements Runnable {

    private Image splashLogoA;
    private Image splashLogoB;
    private Image backImage;
    private Image logoImage;
    private Image frameImage;
    private Image handImage;
    /**
     * Selected main-menu cell, laid out two per row: left and right step by 1, up and down by 2.
     * drawMainMenu wraps the value, so 4 + 2 = 6 becomes 0 and 1 - 2 = -1 becomes 5.
     */
    private int menuIndex;

    /**
     * Cursor in the row of five speeds, wrapped to 0..4 by drawSpeedMenu; confirming stores
     * speedIndex + 1, so the stored speed is 1 to 5.
     */
    private int speedIndex;
    private static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * drawAbout reads column contactColumn of each of these five rows.
     */
    private String contactInfo[][] = {{"示例工作室:"}, {"www.studio.example"}, {"客服电话及邮箱："}, {"00-000－00000000"}, {"support@studio.example"}};
    /**
     * drawHelp shows at most five of these lines, starting at helpScrollOffset.
     */
    private String helpLines[] = {"按键设置:", "上/2: 上移动", "下/8: 下移动", "左/4: 左移动",
        "右/6: 右移动", "中间键/5:确定和取消", "左软键:调出菜单和切换", "右软键:返回和查看状态",
        "游戏玩法:", "玩家开始游戏，用左右", "或4，6键可以控制标志",
        "手在游戏中移动，5是", "确定，此时将会按照所", "选择命令播放动画,",
        "同时将会扣出相应的金", "钱,各种属性也会随着", "动作命令的不同而进行",
        "不同幅度的调整,在游", "戏中随时可能会出现各",
        "种意外事件,这些事件", "有好有坏,同时也会影", "响宠物的各种属性,当",
        "各种属性值都处于很低", "的红色状态以后就可能", "发生多种结局,其中完",
        "美结局要求养满游戏中", "时间十年才会发生.游", "戏中点右键会出现属",
        "性状态栏,此时点左软", "键可以在两种不同",
        "宠物间切换.游戏中有", "金钱系统,玩家所做", "一切命令都会消耗金钱,",
        "如果金钱不够将无法进", "行任何命令.金钱是每", "天固定增加的.游戏中有",
        "5种游戏速度可以选择,", "在选项菜单中进行设置.", "左软键调出菜单，",
        "右软键是返回游戏。", "游戏速度说明：", "1：24小时为1天", "2：12小时为1天",
        "3：1小时为1天", "4：10分钟为1天", "5：5分钟为1天", "前为现实时间",
        "后为游戏时间", "存储说明：", "当在菜单中退出游戏时",
        "自动保存，在下一次继", "续游戏时候的中间间隔",
        "以24小时一天进行计算，", "如果不够将以前一次退",
        "出游戏时候的选定进度", "为准重新计算。", "界面时间说明：", "年：月：日"};
    private String saveErrorLines[] = {"存储失败", "建议您尝试以下操作后", "重新进行游戏。",
        "1、重新开机、", "2、重装游戏、", "3、删除一些其它游戏",
        "后重新开机。"};
    /**
     * Index 0 is the title prompt and 1 to 6 fill the six menu cells in order; index 7 takes the
     * place of index 1 in the first cell when menuVisible is set.
     */
    private String menuLabels[] = {"请按任意键", "开始游戏", "继续游戏", "选项", "帮助", "关于", "退出游戏", "返回游戏"};
    private boolean showHelp;
    private boolean showAbout;
    private boolean showSpeed;
    /**
     * Direction the next help key press scrolls; it flips at either end of the text and also picks
     * the soft-key label drawHelp shows.
     */
    private boolean helpScrollForward = true;
    private int contactColumn;
    private int helpScrollOffset;
    private int helpVisibleEnd;
    private Thread updateThread;
    private boolean running;
    private int frameCounter;
    private boolean launching;
    private boolean exiting;
    private boolean showSaveError;
    /**
     * Counts painted frames after launching is set, so the hand-over waits a few frames.
     */
    private int launchDelay;
    /**
     * Records how far drawMainMenu got, so the number drawn after an exception shows which stage
     * threw.
     */
    private int drawStep;
    /**
     * Once set it is never cleared, so paint keeps drawing but no longer acts on launching or
     * exiting.
     */
    private boolean renderFailed;

    /**
     * Called about every 100 ms by run's repaint; drawing comes first, then any pending launch or
     * exit is carried out.
     */
    public void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(smallFont);

        // 计数帧数，依次关闭两张开屏图
        frameCounter++;
        // At the 100 ms repaint pace, frame 10 comes after about one second and frame 20 after
        // about two; dropping the image reference lets it be freed once its stage is over.
        if (frameCounter == 10) {
            PetManagerMID.instance.splashAShown = true;
            splashLogoA = null;
        } else if (frameCounter == 20) {
            PetManagerMID.instance.splashBShown = true;
            splashLogoB = null;
        }

        // Each stage shows only until its flag is set, by frame count or by a key, and the title
        // stage has no timer, so only a key leaves it.
        if (!PetManagerMID.instance.splashAShown) {
            // 画第一张开屏图
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, getWidth(), getHeight());
            // Centres a 128-pixel square: on a 176-pixel-wide screen x is (176 - 128) / 2 = 24.
            g.drawImage(splashLogoA, (getWidth() - 128) / 2, (getHeight() - 128) / 2, Graphics.LEFT | Graphics.TOP);

        } else if (!PetManagerMID.instance.splashBShown) {
            // 画第二张开屏图
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.drawImage(splashLogoB, (getWidth() - 128) / 2, (getHeight() - 128) / 2, Graphics.LEFT | Graphics.TOP);

        } else if (!PetManagerMID.instance.titleShown) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.drawImage(backImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            // The clip keeps only the top band of logoImage visible, so the rest of the tall image
            // does not spill onto the screen.
            g.setClip(2, 12, 123, 67);
            g.drawImage(logoImage, 2, 12, Graphics.LEFT | Graphics.TOP);
            // 画logo的动画部分
            if (frameCounter % 3 == 0x01) {
                g.setClip(29, 48, 96, 31);
                g.drawImage(logoImage, 2, 12 - 31, Graphics.LEFT | Graphics.TOP);
            } else if (frameCounter % 3 == 0x02) {
                g.setClip(29, 48, 96, 31);
                g.drawImage(logoImage, 2, 12 - 2 * 31, Graphics.LEFT | Graphics.TOP);
            }
            // 画初始框
            g.setClip(29, 83, 50, 23);
            g.drawImage(frameImage, 29, 83, Graphics.LEFT | Graphics.TOP);
            g.setClip(79, 83, 24, 23);
            g.drawImage(frameImage, 44, 83, Graphics.LEFT | Graphics.TOP);

            // 画文字
            g.setClip(0, 0, getWidth(), getHeight());
            g.setColor(0);
            g.drawString(menuLabels[0x00], 34, 88, Graphics.LEFT | Graphics.TOP);
        } // end paint splash
        else {
            drawScreen(g);
        }

        // After a failed main-menu draw, the launch and exit steps below are skipped.
        if (renderFailed) {
            return;
        }

        // 判断各种游戏状态，进入游戏或退出
        if (launching) {
            // launchDelay++ > 3 fails for 0, 1, 2 and 3 and passes at 4, so the game screen is
            // shown on the fifth frame after launching starts.
            if (launchDelay++ > 3) {
                releaseImages();
                // releaseImages also clears running, so the repaint loop ends before the game
                // screen takes over.
                PetManagerMID.instance.showGameScreen();
            }
        } else if (exiting) {
            releaseImages();
            PetManagerMID.quitApp();
        }
    }

    /**
     * Each key skips exactly one splash stage; menu input reaches handleKey only once titleShown
     * is set.
     */
    public void keyPressed(int keyCode) {
        if (!PetManagerMID.instance.splashAShown) {
            PetManagerMID.instance.splashAShown = true;
        } else if (!PetManagerMID.instance.splashBShown) {
            PetManagerMID.instance.splashBShown = true;
        } else if (!PetManagerMID.instance.titleShown) {
            PetManagerMID.instance.titleShown = true;
        } else {
            handleKey(keyCode);
        }
    }

    /**
     * An exception stops loading at that image, so it and the images after it stay null.
     */
    public GameMenuCanvas() {
        try {
            splashLogoA = Image.createImage("/logoA.png");
            splashLogoB = Image.createImage("/logoB.png");
            backImage = Image.createImage("/back.png");
            frameImage = Image.createImage("/kuang4.png");
            logoImage = Image.createImage("/logo.png");
            handImage = Image.createImage("/hand.png");
        } catch (Exception e) {
        }

        // running has to be true before the thread starts, or run's loop would end at once.
        running = true;
        updateThread = new Thread(this);
        updateThread.start();
    }

    /**
     * Keys are ignored while launching, so a second confirm cannot set startMode again or reload
     * the state.
     */
    public void handleKey(int keyCode) {
        if (launching) {
            return;
        }

        // On the save-error screen any key quits, without retrying the save.
        if (showSaveError) {
            PetManagerMID.quitApp();
        } else if (showAbout) {
            // The about screen closes only on -7; every other key is ignored there.
            if (keyCode == -7) {
                showAbout = false;
                return;
            }

        } else if (showHelp) {
            // The press that would move past helpLines.length - 4 holds the offset there and flips
            // direction, so the following press moves back a line; the top end bounces the same
            // way at 0.
            if (keyCode == -6 || keyCode == Canvas.KEY_NUM5) {
                if (helpScrollForward) {
                    if (++helpScrollOffset > helpLines.length - 4) {
                        helpScrollForward = false;
                        helpScrollOffset = helpLines.length - 4;
                    }
                } else {
                    if (--helpScrollOffset < 0) {
                        helpScrollForward = true;
                        helpScrollOffset = 0;
                    }
                }
            }

            if (keyCode == -7) {
                showHelp = false;
                return;
            }

        } else if (showSpeed) {
            // Left and up both decrement, right and down both increment; drawSpeedMenu wraps the
            // result into 0..4.
            if (keyCode == -3 || keyCode == Canvas.KEY_NUM4) {
                speedIndex--;
            } else if (keyCode == -4 || keyCode == Canvas.KEY_NUM6) {
                speedIndex++;
            } else if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
                speedIndex--;
            } else if (keyCode == -2 || keyCode == Canvas.KEY_NUM8) {
                speedIndex++;
            } else if (keyCode == -7) {
                showSpeed = false;
                return;
            } else if (keyCode == -5 || keyCode == -6 || keyCode == Canvas.KEY_NUM5) {
                // 设定游戏速度
                PetManagerMID.instance.speed = speedIndex + 1;
                // The speed screen stays open after confirming, and drawSpeedMenu marks the new
                // speed in red.
                return;
            }

        } else if (keyCode == -3 || keyCode == Canvas.KEY_NUM4) {
            menuIndex--;
        } else if (keyCode == -4 || keyCode == Canvas.KEY_NUM6) {
            menuIndex++;
        } else if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
            menuIndex -= 2;
        } else if (keyCode == -2 || keyCode == Canvas.KEY_NUM8) {
            menuIndex += 2;
        } else if (keyCode == -6 || keyCode == Canvas.KEY_NUM5 || keyCode == -5) {
            // startMode is set to 2 or 0 by menuVisible here and to 1 on a successful load, before
            // launching starts.
            if (menuIndex == 0) {
                if (PetManagerMID.instance.menuVisible) {
                    PetManagerMID.instance.startMode = 0x02;
                } else {
                    PetManagerMID.instance.startMode = 0;
                }
                // Resetting the counter gives the new-game path the full delay before the game
                // screen appears.
                launchDelay = 0;
                launching = true;
            } else if (menuIndex == 0x01) // 如果选择了继续游戏，则如果有存储游戏的话进入游戏，否则无效
            {
                // A failed load leaves launching false, so selecting this cell with no saved state
                // does nothing.
                if (PetManagerMID.instance.loadState()) {
                    PetManagerMID.instance.startMode = 0x01;
                    launching = true;
                }
            } else if (menuIndex == 0x02) // 选项菜单多一项速度设定项目
            {
                showSpeed = true;
            } else if (menuIndex == 0x03) // 帮助
            {
                showHelp = true;
                helpScrollOffset = 0;
                helpScrollForward = true;
            } else if (menuIndex == 0x04) { // 关于
                showAbout = true;
            } else if (menuIndex == 0x05) // 退出
            {
                // 保存失败时显示提示
                if (PetManagerMID.instance.menuVisible) {
                    // A save is tried only when menuVisible is set; on failure the error screen
                    // replaces the exit, and its next key quits via handleKey.
                    if (!PetManagerMID.instance.saveState()) {
                        showSaveError = true;
                        return;
                    }
                }
                exiting = true;
            }
        }
    }

    /**
     * Only the main menu is drawn inside a try, so a failure there shows drawStep instead of the
     * menu.
     */
    public void drawScreen(Graphics g) {
        if (showSaveError) {
            drawSaveError(g);
        } else if (showHelp) {
            drawHelp(g);
        } else if (showAbout) {
            drawAbout(g);
        } else if (showSpeed) {
            drawSpeedMenu(g);
        } else {
            try {
                drawMainMenu(g);
            } catch (Exception e) {
                renderFailed = true;
                g.setColor(0x000000);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(0xFFFFFF);
                g.drawString(String.valueOf(drawStep), 0x0A, 0x0A, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    // 画主菜单
    public void drawMainMenu(Graphics g) {

        // Wrapping here, before the hand is drawn, keeps menuIndex in 0..5 for the next key press.
        if (menuIndex > 0x05) {
            menuIndex = 0;
        }
        if (menuIndex < 0) {
            menuIndex = 0x05;
        }
        g.drawImage(backImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        g.setClip(2, 12, 123, 67);
        g.drawImage(logoImage, 2, 12, Graphics.LEFT | Graphics.TOP);
        drawStep = 1;

        // 画logo的动画部分
        if (frameCounter % 3 == 0x01) {
            g.setClip(29, 48, 96, 31);
            g.drawImage(logoImage, 2, 12 - 31, Graphics.LEFT | Graphics.TOP);
        } else if (frameCounter % 3 == 0x02) {
            g.setClip(29, 48, 96, 31);
            g.drawImage(logoImage, 2, 12 - 2 * 31, Graphics.LEFT | Graphics.TOP);
        }
        drawStep = 2;
        g.setClip(0, 0, getWidth(), getHeight());
        // Six frames in two columns at x 2 and 66 and rows y 25, 53 and 81, each row 28 pixels
        // apart to match the label rows below.
        g.drawImage(frameImage, 2, 25, Graphics.LEFT | Graphics.TOP);
        g.drawImage(frameImage, 66, 25, Graphics.LEFT | Graphics.TOP);
        g.drawImage(frameImage, 2, 25 + 28, Graphics.LEFT | Graphics.TOP);
        g.drawImage(frameImage, 66, 25 + 28, Graphics.LEFT | Graphics.TOP);
        g.drawImage(frameImage, 2, 25 + 2 * 28, Graphics.LEFT | Graphics.TOP);
        g.drawImage(frameImage, 66, 25 + 2 * 28, Graphics.LEFT | Graphics.TOP);
        /*
         * 画框框完毕
         */
        drawStep = 3;
        // The first cell reads "返回游戏" instead of "开始游戏" when menuVisible is set; both are
        // selected by index 0.
        if (PetManagerMID.instance.menuVisible) {
            // Labels sit at y 31, 59 and 87, six pixels inside each frame row.
            g.drawString(menuLabels[0x07], 0x06, 0x1f, Graphics.LEFT | Graphics.TOP);
        } else {
            g.drawString(menuLabels[0x01], 0x06, 0x1f, Graphics.LEFT | Graphics.TOP);
        }
        g.drawString(menuLabels[0x02], 0x06 + 0x42, 0x1f, Graphics.LEFT | Graphics.TOP);
        g.drawString(menuLabels[0x03], 0x06 + 0x0C, 0x1f + 0x1C, Graphics.LEFT | Graphics.TOP);
        g.drawString(menuLabels[0x04], 0x06 + 0x42 + 0x0C, 0x1f + 0x1C, Graphics.LEFT | Graphics.TOP);
        g.drawString(menuLabels[0x05], 0x06 + 0x0D, 0x1f + 2 * 0x1C, Graphics.LEFT | Graphics.TOP);
        g.drawString(menuLabels[0x06], 0x06 + 0x42, 0x1f + 2 * 0x1C, Graphics.LEFT | Graphics.TOP);
        // 写字完毕
        drawStep = 4;
        // The hand goes right of each label: x 52 for the left column and 115 for the right, at
        // the label's row y.
        if (menuIndex == 0) {
            g.drawImage(handImage, 0x06 + 0x2E, 0x1F, Graphics.LEFT | Graphics.TOP);
        } else if (menuIndex == 0x01) {
            g.drawImage(handImage, 0x06 + 0x6D, 0x1F, Graphics.LEFT | Graphics.TOP);
        } else if (menuIndex == 0x02) {
            g.drawImage(handImage, 0x06 + 0x2E, 0x1F + 0x1C, Graphics.LEFT | Graphics.TOP);
        } else if (menuIndex == 0x03) {
            g.drawImage(handImage, 0x06 + 0x6D, 0x1F + 0x1C, Graphics.LEFT | Graphics.TOP);
        } else if (menuIndex == 0x04) {
            g.drawImage(handImage, 0x06 + 0x2E, 0x1F + 2 * 0x1C, Graphics.LEFT | Graphics.TOP);
        } else if (menuIndex == 0x05) {
            g.drawImage(handImage, 0x06 + 0x6D, 0x1F + 2 * 0x1C, Graphics.LEFT | Graphics.TOP);
        }
        // 手画好了，工作完
        drawStep = 5;
    } // end main menu

    // 画速度菜单设置
    public void drawSpeedMenu(Graphics g) {

        // Wraps both ways: 5 becomes 0 and -1 becomes 4.
        if (speedIndex > 4) {
            speedIndex = 0;
        }
        if (speedIndex < 0) {
            speedIndex = 4;
        }
        g.drawImage(backImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        g.setClip(0x02, 0x0C, 0x7B, 0x43);
        g.drawImage(logoImage, 0x02, 0x0C, Graphics.LEFT | Graphics.TOP);
        if (frameCounter % 3 == 0x01) {
            g.setClip(0x1D, 0x30, 0x60, 0x1F);
            g.drawImage(logoImage, 0x02, 0x0C - 0x1F, Graphics.LEFT | Graphics.TOP);
        } else if (frameCounter % 3 == 0x02) {
            g.setClip(0x1D, 0x30, 0x60, 0x1F);
            g.drawImage(logoImage, 0x02, 0x0C - 2 * 0x1F, Graphics.LEFT | Graphics.TOP);
        }
        // Same two-piece box as on the title screen: columns 0 to 49 at x 12, then the image drawn
        // at x 51 and clipped from x 62 shows columns 11 to 60, making one 100-pixel box.
        g.setClip(0x0C, 0x51, 0x32, 0x17);
        g.drawImage(frameImage, 0x0C, 0x51, Graphics.LEFT | Graphics.TOP);

        g.setClip(0x3E, 0x51, 0x32, 0x17);
        g.drawImage(frameImage, 0x33, 0x51, Graphics.LEFT | Graphics.TOP);

        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.drawImage(frameImage, 0x0C, 0x35, Graphics.LEFT | Graphics.TOP);

        g.drawString("速度", 0x1E, 0x3B, Graphics.LEFT | Graphics.TOP);
        for (int i = 0; i < 5; i++) {
            // Only the stored speed is drawn in red; the colour is reset to black after each
            // digit.
            if (i == PetManagerMID.instance.speed - 1) {
                g.setColor(255, 0, 0);
            }
            // Digits sit 18 pixels apart from x 20, at 20, 38, 56, 74 and 92; the hand is drawn 6
            // pixels to the right of the cursor's digit.
            g.drawString(String.valueOf(i + 1), 0x14 + i * 0x12, 0x57, Graphics.LEFT | Graphics.TOP);
            g.setColor(0);
        }
        g.drawImage(handImage, 0x14 + speedIndex * 0x12 + 6, 0x57, Graphics.LEFT | Graphics.TOP);
    } // end speed menu

    // 画帮助
    public void drawHelp(Graphics g) {
        // The end index is min(offset + 5, length), so near the end fewer than five lines are
        // drawn.
        if (helpScrollOffset + 5 > helpLines.length) {
            helpVisibleEnd = helpLines.length;
        } else {
            helpVisibleEnd = helpScrollOffset + 5;
        }

        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(255, 255, 255);
        int indent = 0, yOffset = 0;
        for (int i = helpScrollOffset; i < helpVisibleEnd; i++) {
            indent = 0x02;
            if ((i == 0) || (i == 0x08) || (i == 0x28) || (i == 0x30) || (i == 0x0038)) {
                indent = 0;
                yOffset += 0x05;
            }
            g.drawString(helpLines[i], indent, 0x19 + yOffset + (i - helpScrollOffset) * 0x10, Graphics.LEFT | Graphics.TOP);
        }
        g.drawString("帮助", getWidth() / 2, 5, Graphics.HCENTER | Graphics.TOP);

        // The left label names the direction the next press will scroll.
        if (helpScrollForward) {
            g.drawString("下一行", 2, 113, Graphics.LEFT | Graphics.TOP);
        } else {
            g.drawString("上一行", 2, 113, Graphics.LEFT | Graphics.TOP);
        }

        g.drawString("返回", 101, 113, Graphics.LEFT | Graphics.TOP);

    } // end help

    // 画关于
    public void drawAbout(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(255, 255, 255);
        g.drawString("返回", 101, 111, Graphics.LEFT | Graphics.TOP);

        // List of Contacts
        for (int i = 0; i < 5; i++) {
            // Rows start at y 23 and are 16 pixels apart.
            g.drawString(contactInfo[i][contactColumn], 0x04, 0x17 + i * 0x10, Graphics.LEFT | Graphics.TOP);
        }

    } // end about

    // 画保存失败
    public void drawSaveError(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(255, 255, 255);
        // Lines are 14 pixels apart from y 2, above the prompt at y 114.
        for (int i = 0; i < saveErrorLines.length; i++) {
            g.drawString(saveErrorLines[i], 5, 2 + i * 14, Graphics.LEFT | Graphics.TOP);
        }
        g.drawString("请按任意键退出游戏", 3, 114, Graphics.LEFT | Graphics.TOP);
    } // end save error

    /**
     * Clearing running ends run's loop after its current wait; the menu images are dropped before
     * the game screen or exit takes over.
     */
    public void releaseImages() {
        running = false;
        backImage = logoImage = frameImage = handImage = null;
    }

    /**
     * Busy-waits with Thread.yield for 100 ms, then requests a repaint; running is checked only
     * between cycles, so one more repaint can follow releaseImages.
     */
    public void run() {
        long curTime;
        while (running) {
            curTime = System.currentTimeMillis();
            int SPEED = 100;
            while (System.currentTimeMillis() - curTime < SPEED) {
                Thread.yield();
            }
            repaint();
        }
    }

}
