/*
 * Runs a virtual pet game for a dog and a cat on a full-screen canvas, where a background thread
 * asks for a repaint about every 200 ms and each paint both advances the game and draws it. paint
 * first passes the last key stored by keyPressed to handleAction, which acts only on ticks that
 * tickActivity reports as idle, then draws through drawScene, then checks isEventDue and
 * isGrowthDue against the MIDlet's lastSaved clock to apply random events and the daily stat
 * drift. Money, the date, the 9x2 stats table, the warning streaks and the one-based messageIndex
 * are shared by all of these steps. loadResources runs in the constructor before the thread
 * starts, loading images and restoring or replaying saved state; releaseResources stops the loop
 * and drops the images when the game is left.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * 游戏画面
 */
public class PetCanvas extends FullCanvas implements Runnable {
    //线程
    private Thread thread;
    //是否运行
    private boolean running;
    //KEY
    private int pendingKey = 0x30;
    /**
     * 0x30 is the MIDP key code of the '0' key, and none of handleAction's tests match it.
     * pendingKey is reset to this value after a key is handled, so it means that no key is
     * waiting.
     */
    private int initialState = 0x30;

    //数字
    private Image numberImage;
    //手
    private Image handImage;
    //场景(home, park, center)
    private Image[] locationImages = new Image[3];
    //狗狗形象
    private Image[] dogImages = new Image[19];
    //猫猫形象
    private Image[] catImages = new Image[19];
    //属性面板
    private Image propertyImage;
    //属性背景
    private Image propBackImage;
    //Game Over
    private Image[] overImages = new Image[3];
    //栏
    private Image frameImage;
    //冒号
    private Image colonImage;

    //随机
    private Random random = new Random();
    //活动编号(初始化是0)
    private int activity = 0;
    //场景状态(0 home, 1 park, 2 center)
    private int location = 0;
    //角色种类(1 dog, 2 cat)
    private int petType = 0;
    //第几图
    private int animationFrame = 0;
    //动画状态
    private boolean idle = false;
    //主角属性框是否出现
    private boolean inStatusView = false;
    //余额
    private int money = 300;
    //第几天
    private int day = 1;
    //第几月
    private int month = 0;
    //第几年
    private int age = 0;
    //结束状态(0，未结束，1, 自然寿命结束，2，属性为0持续过久，3，多项属性偏低持续过久)
    private int gameOverState = 0;
    //警告状态
    private int[] warningCounters = new int[4];
    //帮助信息编号
    private int messageIndex = 0;
    //消息进行时间
    private int messageTimer = 0;
    //已检查随机事件的那一天(其lastSaved)
    private long eventDay = 0;
    //属性列表(每项：狗狗属性，猫猫属性)
    private int[][] stats = {{60, 60}, {60, 60}, {60, 60}, {60, 60}, {60, 60}, {60, 60}, {60, 60}, {60, 60}, {60, 60}};
    //各活动对属性的变化量
    private int[][] statChanges = {{-15, -25, -5, -5, -25, 15, 15, 10, -10}, {30, -5, -10, 10, 15, 10, 10, 5, -10},
        {0, 0, -5, 0, -5, -5, -10, -5, 30}, {-15, 30, -5, 10, -5, -10, -10, -5, -5},
        {-5, 5, -5, 0, -10, 0, 0, -5, 5}, {-5, -5, 5, 10, 25, -5, -5, 0, 0},
        {0, 0, 30, 5, 5, -30, -30, -10, 0},
        {-10, -10, -5, -5, -15, 10, 10, 10, -15}};
    //属性名(方便画)
    private String[] statLabels = {"饥饿", "洁净", "健康", "腹胀", "体力", "愉悦", "心情", "亲密", "室内清洁", "姓名"};
    // 活动名称
    private String[] activityNames = {"玩", "吃饭", "整理", "洗澡", "训练", "睡觉", "医院", "散步"};
    // 信息提示
    private String[] messages = {"您的资金不够。", "我饿了。", "我好脏啊。", "我不舒服。", "我肚子好胀。", "我好累啊。", "我不高兴。", "我好难过。",
        "主人不喜欢我了?", "屋子好脏。", "是不是应该打虫了？", "倒霉，被冻到了。", "我的牙最近不好用了。", "散步途中被小车撞了一下。",
        "在外玩时候被车撞到。", "因为对别人叫嚷而被打。", "到别人家偷吃被赶而受伤。", "因为咬伤别人而赔钱。",
        "你整理时候吓到他们了。", "今天东西不好吃啊。", "关系不好打架了。", "哈哈，拣到100块钱啊！", "有奖金，多拿20块吧。",
        "今天东西真好吃。", "恭喜。顺利养过十年。", "真遗憾宠物死亡了。", "真遗憾它们逃亡了。"};
    // 菜单控制
    private boolean leaveRequested = false;
    /**
     * These are the two game-over choices. handleAction sets them from the soft keys, and the end
     * of the same paint acts on them; hideNotify skips raising the menu when leaveRequested is
     * already set.
     */
    private boolean quitRequested = false;

    /*
     * 构造器
     */
    public PetCanvas() {
        // 设置线程开始标志
        this.running = true;
        // 加载资源
        this.loadResources();

        // 音乐打开时
        if (PetManagerMID.instance.musicOn) {
            // 播放pet.mid
            MidiPlayer.play("/pet.mid");
        }
        // 初始化线程
        this.thread = new Thread(this);
        // 启动线程
        this.thread.start();
    }

    /*
     * 覆盖（绘图）
     */
    public void paint(Graphics g) {
        // 清屏
        g.setColor(0);
        // Game logic runs inside paint, so each repaint is one tick. The pace of animations,
        // message timers, key handling and the date checks below all follow how often run triggers
        // a repaint.
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        // 设置字体(font)
        g.setFont(bodyFont);
        // 执行活动
        this.handleAction(this.pendingKey);
        // 绘制
        this.drawScene(g);

        //到达事件时间点时可能触发随机事件(按速度判断时间)
        if (this.isEventDue()) {
            //十分之一的概率触发
            Random random = new Random();
            if (random.nextInt() % 10 == 0) {
                // Java's % keeps the sign of nextInt(), so abs of the remainder is 0..13 and the
                // one-based message number is 11..24. The applyEvent case is the message's index in
                // messages, 10..23.
                this.messageIndex = Math.abs(random.nextInt() % 14) + 11;
                this.applyEvent(this.messageIndex - 1);
            }
        }

        // 过了一天了。。。
        if (this.isGrowthDue()) {
            // 日期自增
            this.day++;
            //随机
            Random random = new Random();
            //下面的是临时变量
            int dogLow = 0;// 狗狗低于30的属性计数
            int catLow = 0;// 猫猫低于30的属性计数
            int dogZero = 0;// 狗狗为0的属性计数
            int catZero = 0;// 猫猫为0的属性计数
            int dogHint = 0;
            int catHint = 0;
            //游戏币的值增长大约三十左右
            this.money += (30 + Math.abs(random.nextInt() % 5));
            // abs(nextInt() % 5) is 0..4, so daily income is 30..34 coins. The cap of 999 is the
            // largest value the three-digit money readout in drawStatusBar can show.
            if (this.money > 999) { this.money = 999; }
            //随机属性值增减
            for (int i = 0; i < 9; i++) {
                // nextInt() % 8 keeps the sign and lies in -7..7, so after the -3 each stat moves
                // by -10..4 per day, a drift downward. For example, 60 becomes somewhere in 50..64
                // before clamping.
                this.stats[i][0] = ((this.stats[i][0] + random.nextInt() % 8) - 3);
                this.stats[i][1] = ((this.stats[i][1] + random.nextInt() % 8) - 3);
                //上下界控制
                if (this.stats[i][0] > 99) { this.stats[i][0] = 99; }
                if (this.stats[i][1] > 99) { this.stats[i][1] = 99; }
                if (this.stats[i][0] < 0) { this.stats[i][0] = 0; }
                if (this.stats[i][1] < 0) { this.stats[i][1] = 0; }
                //对应的状态
                if (this.stats[i][0] < 30) {
                    // The first stat under 30 is kept for the hint as its one-based message number:
                    // stat i complains in messages[i + 1]. 0 means none was found.
                    if (dogHint == 0) { dogHint = i + 2; }
                    dogLow++;
                }
                if (this.stats[i][1] < 30) {
                    if (catHint == 0) { catHint = i + 2; }
                    catLow++;
                }
                // Zeros are counted after the clamp, so a stat that was pushed below 0 counts as
                // zero here.
                if (this.stats[i][0] == 0) { dogZero++; }
                if (this.stats[i][1] == 0) { catZero++; }
            }
            //警告状态
            if (dogLow > 2) {
                // warningCounters[0] and [1] count consecutive days on which the dog or the cat
                // has three or more stats under 30. [2] and [3] count consecutive days with any
                // stat at exactly 0. A single day without the condition resets that streak to 0.
                this.warningCounters[0]++;
            } else {
                this.warningCounters[0] = 0;
            }
            if (catLow > 2) {
                this.warningCounters[1]++;
            } else {
                this.warningCounters[1] = 0;
            }
            if (dogZero > 0) {
                this.warningCounters[2]++;
            } else {
                this.warningCounters[2] = 0;
            }
            if (catZero > 0) {
                this.warningCounters[3]++;
            } else {
                this.warningCounters[3] = 0;
            }
            //结束信号(多项属性偏低，属性见底)
            if (this.warningCounters[0] > 3 || this.warningCounters[1] > 3) {
                // A counter above 3 means four bad days in a row. State 3 later selects
                // overImages[2] and messages[26].
                this.gameOverState = 3;
            }
            if (this.warningCounters[2] > 5 || this.warningCounters[3] > 5) {
                // This needs six days in a row with a zero stat. It is checked after state 3, so
                // it replaces state 3 when both hold on the same day.
                this.gameOverState = 2;
            }
            //提示一项偏低的属性
            if (Math.abs(random.nextInt() % 2) == 0) {
                // The dog or the cat hint is picked with even odds; a pet with no low stat shows
                // none.
                this.messageIndex = dogHint;
            } else {
                this.messageIndex = catHint;
            }
            //猫狗年龄的计算
            if (this.day > 30) {
                // A month is 30 days and a year is 12 months. month starts at 0 for a new game,
                // and wrapping from 13 back to 1 adds one year of age.
                this.day = 1;
                this.month++;
            }
            if (this.month > 12) {
                this.month = 1;
                this.age++;
            }
            if (this.age > 10) {
                // Reaching age 11 ends the game with state 1 (messages[24]). It is assigned last,
                // so it overrides states 2 and 3 set on the same day.
                this.gameOverState = 1;
            }
        }

        // leaveRequested or an open menu releases resources and returns to the main screen.
        // quitRequested on its own quits the application. Both paths stop the repaint thread
        // through releaseResources.
        if (!this.leaveRequested && !PetManagerMID.instance.menuVisible) {
            if (this.quitRequested) {
                // 释放资源
                this.releaseResources();
                // 关闭这个程序
                PetManagerMID.quitApp();
            }
        } else {
            this.releaseResources();
            // This path is also taken without a game over, whenever handleAction's left soft key
            // or hideNotify has raised menuVisible.
            PetManagerMID.instance.showMainScreen();
        }
    }

    /*
     * 覆盖（按键）
     */
    public void keyPressed(int keyCode) {
        // Key codes 50, 52, 53, 54 and 56 are the keypad digits 2, 4, 5, 6 and 8, whose codes
        // equal their characters. They are rewritten to negative navigation codes so the keypad
        // acts like the arrow keys. handleAction reads -3, -4 and -5, so 4, 6 and 5 move the
        // selection left, move it right, and start the selected activity.
        if (keyCode == 50) {
            keyCode = -1;
        } else if (keyCode == 56) {
            keyCode = -2;
        } else if (keyCode == 52) {
            keyCode = -3;
        } else if (keyCode == 54) {
            keyCode = -4;
        } else if (keyCode == 53) {
            keyCode = -5;
        }
        // Only the most recent key is kept. It waits here until handleAction runs on an idle tick,
        // so a key pressed during an animation is handled after the animation ends, and a later
        // press overwrites an earlier one.
        this.pendingKey = keyCode;
    }

    /*
     * 方法（处理按键）
     */
    public void handleAction(int keyCode) {
        // Keys are handled only on ticks where tickActivity found the pet already idle. The tick
        // that finishes an animation still returns false, so a waiting key is processed one tick
        // later.
        if (this.tickActivity()) {
            //帮助信息特殊情况
            if (this.messageIndex > 0) {
                // The post-increment compares the old value: the timer reaches 6 after six idle
                // ticks, and the seventh idle tick clears the message. That is about 1.4 s at the
                // run loop's pace.
                if (this.messageTimer++ > 5) {
                    this.messageIndex = 0;
                    this.messageTimer = 0;
                }
                // Any key pressed while a message is on screen is discarded, not queued.
                this.pendingKey = 0x30;
                return;
            }
            //右软键
            if (keyCode == -7) {
                // On the game-over screen the right soft key quits, matching the 退出游戏 label that
                // drawGameOver draws on the right.
                if (this.gameOverState > 0) {
                    this.quitRequested = true;
                    return;
                }
                this.inStatusView = !this.inStatusView;
                // Opening or closing the panel always resets the view to the dog. petType is the
                // stats column plus one.
                this.petType = 1;
            }
            //左软键
            if (keyCode == -6) {
                // On the game-over screen the left soft key returns to the main menu, matching the
                // 回主菜单 label on the left.
                if (this.gameOverState > 0) {
                    this.leaveRequested = true;
                    return;
                }
                if (this.inStatusView) {
                    if ((++this.petType) > 2) {
                        this.petType = 1;
                    }
                } else {
                    // The menu path copies the game into the MIDlet's backup fields. menuVisible
                    // then makes the end of this same paint release resources and show the main
                    // screen, and loadResources reads the backups back when startMode is neither 0
                    // nor 1.
                    PetManagerMID.instance.backupMoney = this.money;
                    PetManagerMID.instance.backupDay = this.day;
                    PetManagerMID.instance.backupMonth = this.month;
                    PetManagerMID.instance.backupYear = this.age;
                    // stats and warningCounters are array references, so the backup fields share
                    // the live arrays rather than holding a snapshot of them.
                    PetManagerMID.instance.backupStats = this.stats;
                    PetManagerMID.instance.backupCounters = this.warningCounters;
                    PetManagerMID.instance.menuVisible = true;
                }
            }
            //结束执行
            if (this.gameOverState > 0) {
                // After the game ends, only the two soft keys above do anything.
                return;
            }
            //属性框中切换宠物，否则执行活动
            if ((keyCode == -5)){
                if (this.inStatusView) {
                    if ((++this.petType) > 2) {
                        this.petType = 1;
                    }
                } else {
                    // performActivity returns early when money is short, leaving idle true so that
                    // no animation starts and messages[0] is shown instead.
                    this.performActivity(this.activity);
                }
            }
            if (this.inStatusView) {
                // While the panel is open, left and right do not change the selected activity.
                this.pendingKey = 0x30;
                return;
            }
            //左右选择活动
            if (keyCode == -3) {
                this.activity--;
            } else if (keyCode == -4) {
                this.activity++;
            }
            // The selection wraps through the eight activities: left from 0 goes to 7, and right
            // from 7 goes to 0.
            if (this.activity < 0) {
                this.activity = 7;
            } else if (this.activity > 7) {
                this.activity = 0;
            }
            this.pendingKey = 0x30;
        }
    }

    /*
     * 推进动画帧，空闲时返回true
     */
    public boolean tickActivity() {
        // The method returns the idle state seen on entry, not the state after this tick.
        // handleAction relies on this so that a finishing animation is not followed by key
        // handling in the same tick.
        boolean wasIdle = true;
        if (!this.idle) {
            wasIdle = false;
            //正在活动中
            if (this.activity == 0) {
                // All eight branches behave the same. An activity is drawn from frame 0 or 1,
                // wherever the idle loop left it, up to frame 12. When the frame reaches 13 the
                // pet goes idle with frame 0 and the scene returns home, which brings the status
                // bar back.
                if (++animationFrame > 12) {
                    this.animationFrame = 0;
                    this.idle = true;
                    this.location = 0;
                }
            } else if (this.activity == 1) {
                if (++animationFrame > 12) {
                    this.animationFrame = 0;
                    this.idle = true;
                    this.location = 0;
                }
            } else if (this.activity == 2) {
                if (++animationFrame > 12) {
                    this.animationFrame = 0;
                    this.idle = true;
                    this.location = 0;
                }
            } else if (this.activity == 3) {
                if (++animationFrame > 12) {
                    this.animationFrame = 0;
                    this.idle = true;
                    this.location = 0;
                }
            } else if (this.activity == 4) {
                if (++animationFrame > 12) {
                    this.idle = true;
                    this.animationFrame = 0;
                    this.location = 0;
                }
            } else if (this.activity == 5) {
                if (++animationFrame > 12) {
                    this.idle = true;
                    this.animationFrame = 0;
                    this.location = 0;
                }
            } else if (this.activity == 6) {
                if (++animationFrame > 12) {
                    this.idle = true;
                    this.animationFrame = 0;
                    this.location = 0;
                }
            } else if (this.activity == 7) {
                if (++animationFrame > 12) {
                    this.idle = true;
                    this.animationFrame = 0;
                    this.location = 0;
                }
            }
        } else {
            // Idle ticks flip the frame between 0 and 1, the two idle pictures that drawPet and
            // drawStatsPanel show.
            if (++animationFrame > 1) {
                this.animationFrame = 0;
            }
        }
        return wasIdle;
    }

    /*
     * 执行活动
     */
    public void performActivity(int activityIndex) {
        Random random = new Random();
        // Each cost is a base plus nextInt() % 2, which is -1, 0 or 1 because % keeps the sign of
        // the dividend. Play therefore costs 1..3 coins, food 4..6 and the hospital 79..81. A
        // shortfall sets messageIndex to 1 (messages[0]) and returns before any stat changes.
        if (activityIndex == 0) {
            int gameMoney = 2 + random.nextInt() % 2;
            if (this.money - gameMoney < 0) {
                this.messageIndex = 1;
                return;
            }
            this.money -= gameMoney;
            // location picks the background: 1 (park) for play and training, 2 (centre) for walks,
            // 0 (home) otherwise. Sleep keeps the current scene.
            this.location = 1;
            this.idle = false;
        } else if (activityIndex == 1) {
            int foodMoney = 5 + random.nextInt() % 2;
            if (this.money - foodMoney < 0) {
                this.messageIndex = 1;
                return;
            }
            this.money -= foodMoney;
            this.location = 0;
            this.idle = false;
        } else if (activityIndex == 2) {
            int cleanMoney = 2 + random.nextInt() % 2;
            if (this.money - cleanMoney < 0) {
                this.messageIndex = 1;
                return;
            }
            this.money -= cleanMoney;
            this.location = 0;
            this.idle = false;
        } else if (activityIndex == 3) {
            int washMoney = 2 + random.nextInt() % 2;
            if (this.money - washMoney < 0) {
                this.messageIndex = 1;
                return;
            }
            this.money -= washMoney;
            this.location = 0;
            this.idle = false;
        } else if (activityIndex == 4) {
            int trainMoney = random.nextInt() % 2;
            if (this.money - trainMoney < 0) {
                this.messageIndex = 1;
                return;
            }
            this.money -= trainMoney;
            this.location = 1;
            this.idle = false;
        } else if (activityIndex == 5) {
            int sleepMoney = 2 + random.nextInt() % 2;
            if (this.money - sleepMoney < 0) {
                this.messageIndex = 1;
                return;
            }
            this.money -= sleepMoney;
            this.idle = false;
        } else if (activityIndex == 6) {
            int hospitalMoney = 80 + random.nextInt() % 2;
            if (this.money - hospitalMoney < 0) {
                this.messageIndex = 1;
                return;
            }
            this.money -= hospitalMoney;
            this.location = 0;
            this.idle = false;
        } else if (activityIndex == 7) {
            int walkMoney = 2 + random.nextInt() % 2;
            if (this.money - walkMoney < 0) {
                this.messageIndex = 1;
                return;
            }
            this.money -= walkMoney;
            this.location = 2;
            this.idle = false;
        }
        // Both pets get the activity's row of statChanges plus an independent nextInt() % 6
        // (-5..5), clamped to 0..99. For example, eating adds 30 to stat 0, so 60 becomes 85..95.
        for (int i = 0; i < 9; i++) {
            this.stats[i][0] = ((this.stats[i][0] + random.nextInt() % 6) + this.statChanges[activityIndex][i]);
            this.stats[i][1] = ((this.stats[i][1] + random.nextInt() % 6) + this.statChanges[activityIndex][i]);
            if (this.stats[i][0] > 99) {
                this.stats[i][0] = 99;
            }
            if (this.stats[i][1] > 99) {
                this.stats[i][1] = 99;
            }
            if (this.stats[i][0] < 0) {
                this.stats[i][0] = 0;
            }
            if (this.stats[i][1] < 0) {
                this.stats[i][1] = 0;
            }
        }
        // Room cleanliness (row 8) is treated as one shared value: the cat column is overwritten
        // with the dog's, so only the dog's random draw counts.
        this.stats[8][1] = this.stats[8][0];
    }

    /*
     * 执行事件
     */
    public void applyEvent(int eventIndex) {
        // An event number is the index in messages of the message paint shows, 10..23. Each event
        // shifts a few stats by a fixed step plus nextInt() % 3 (-2..2) and clamps only in the
        // direction it moves; case 15 takes 3..7 off stat 2.
        switch (eventIndex) {
            // messages[10]: health (2) and mood (6) fall while stat 3 rises, each by 3..7.
            case 10:
                stats[2][0] = (stats[2][0] + random.nextInt() % 3 - 5);
                stats[2][1] = (stats[2][1] + random.nextInt() % 3 - 5);
                stats[3][0] = (stats[3][0] + random.nextInt() % 3 + 5);
                stats[3][1] = (stats[3][1] + random.nextInt() % 3 + 5);
                stats[6][0] = (stats[6][0] + random.nextInt() % 3 - 5);
                stats[6][1] = (stats[6][1] + random.nextInt() % 3 - 5);
                if (stats[3][0] > 99) {
                    stats[3][0] = 99;
                }
                if (stats[3][1] > 99) {
                    stats[3][1] = 99;
                }
                if (stats[2][0] < 0) {
                    stats[2][0] = 0;
                }
                if (stats[2][1] < 0) {
                    stats[2][1] = 0;
                }
                if (stats[6][0] < 0) {
                    stats[6][0] = 0;
                }
                if (stats[6][1] < 0) {
                    stats[6][1] = 0;
                }
                break;
            // messages[11]: stats 2 and 6 each drop by 3..7.
            case 11:
                stats[2][0] = (stats[2][0] + random.nextInt() % 3 - 5);
                stats[2][1] = (stats[2][1] + random.nextInt() % 3 - 5);
                stats[6][0] = (stats[6][0] + random.nextInt() % 3 - 5);
                stats[6][1] = (stats[6][1] + random.nextInt() % 3 - 5);
                if (stats[2][0] < 0) {
                    stats[2][0] = 0;
                }
                if (stats[2][1] < 0) {
                    stats[2][1] = 0;
                }
                if (stats[6][0] < 0) {
                    stats[6][0] = 0;
                }
                if (stats[6][1] < 0) {
                    stats[6][1] = 0;
                }
                break;
            // messages[12]: health and intimacy (7) each drop by 3..7.
            case 12:
                stats[2][0] = (stats[2][0] + random.nextInt() % 3 - 5);
                stats[2][1] = (stats[2][1] + random.nextInt() % 3 - 5);
                stats[7][0] = (stats[7][0] + random.nextInt() % 3 - 5);
                stats[7][1] = (stats[7][1] + random.nextInt() % 3 - 5);
                if (stats[2][0] < 0) {
                    stats[2][0] = 0;
                }
                if (stats[2][1] < 0) {
                    stats[2][1] = 0;
                }
                if (stats[7][0] < 0) {
                    stats[7][0] = 0;
                }
                if (stats[7][1] < 0) {
                    stats[7][1] = 0;
                }
                break;
            // messages[13]: health and stamina (4) each drop by 3..7.
            case 13:
                stats[2][0] = (stats[2][0] + random.nextInt() % 3 - 5);
                stats[2][1] = (stats[2][1] + random.nextInt() % 3 - 5);
                stats[4][0] = (stats[4][0] + random.nextInt() % 3 - 5);
                stats[4][1] = (stats[4][1] + random.nextInt() % 3 - 5);
                if (stats[2][0] < 0) {
                    stats[2][0] = 0;
                }
                if (stats[2][1] < 0) {
                    stats[2][1] = 0;
                }
                if (stats[4][0] < 0) {
                    stats[4][0] = 0;
                }
                if (stats[4][1] < 0) {
                    stats[4][1] = 0;
                }
                break;
            // messages[14]: health and stats 5 and 6 each drop by 3..7.
            case 14:
                stats[2][0] = (stats[2][0] + random.nextInt() % 3 - 5);
                stats[2][1] = (stats[2][1] + random.nextInt() % 3 - 5);
                stats[5][0] = (stats[5][0] + random.nextInt() % 3 - 5);
                stats[5][1] = (stats[5][1] + random.nextInt() % 3 - 5);
                stats[6][0] = (stats[6][0] + random.nextInt() % 3 - 5);
                stats[6][1] = (stats[6][1] + random.nextInt() % 3 - 5);
                if (stats[2][0] < 0) {
                    stats[2][0] = 0;
                }
                if (stats[2][1] < 0) {
                    stats[2][1] = 0;
                }
                if (stats[5][0] < 0) {
                    stats[5][0] = 0;
                }
                if (stats[5][1] < 0) {
                    stats[5][1] = 0;
                }
                if (stats[6][0] < 0) {
                    stats[6][0] = 0;
                }
                if (stats[6][1] < 0) {
                    stats[6][1] = 0;
                }
                break;
            case 15:
                stats[2][0] = (stats[2][0] + random.nextInt() % 3 - 5);
                stats[2][1] = (stats[2][1] + random.nextInt() % 3 - 5);
                if (stats[2][0] < 0) {
                    stats[2][0] = 0;
                }
                if (stats[2][1] < 0) {
                    stats[2][1] = 0;
                }
                break;
            // messages[16]: health drops by 3..7 while stat 0 rises by 8..12.
            case 16:
                stats[2][0] = (stats[2][0] + random.nextInt() % 3 - 5);
                stats[2][1] = (stats[2][1] + random.nextInt() % 3 - 5);
                if (stats[2][0] < 0) {
                    stats[2][0] = 0;
                }
                if (stats[2][1] < 0) {
                    stats[2][1] = 0;
                }
                stats[0][0] = (stats[0][0] + random.nextInt() % 3 + 10);
                stats[0][1] = (stats[0][1] + random.nextInt() % 3 + 10);
                if (stats[0][0] > 99) {
                    stats[0][0] = 99;
                }
                if (stats[0][1] > 99) {
                    stats[0][1] = 99;
                }
                break;
            // Events 17, 21 and 22 change only money, which stays within 0..999.
            case 17:
                this.money -= 60;
                if (this.money < 0) {
                    this.money = 0;
                }
                break;
            // messages[18]: health drops by 3..7 while cleanliness (1) rises by 3..7.
            case 18:
                stats[2][0] = (stats[2][0] + random.nextInt() % 3 - 5);
                stats[2][1] = (stats[2][1] + random.nextInt() % 3 - 5);
                if (stats[2][0] < 0) {
                    stats[2][0] = 0;
                }
                if (stats[2][1] < 0) {
                    stats[2][1] = 0;
                }
                stats[1][0] = (stats[1][0] + random.nextInt() % 3 + 5);
                stats[1][1] = (stats[1][1] + random.nextInt() % 3 + 5);
                if (stats[1][0] > 99) {
                    stats[1][0] = 99;
                }
                if (stats[1][1] > 99) {
                    stats[1][1] = 99;
                }
                break;
            // messages[19]: stats 0 and 3 each drop by 3..7.
            case 19:
                stats[0][0] = (stats[0][0] + random.nextInt() % 3 - 5);
                stats[0][1] = (stats[0][1] + random.nextInt() % 3 - 5);
                if (stats[0][0] < 0) {
                    stats[0][0] = 0;
                }
                if (stats[0][1] < 0) {
                    stats[0][1] = 0;
                }
                stats[3][0] = (stats[3][0] + random.nextInt() % 3 - 5);
                stats[3][1] = (stats[3][1] + random.nextInt() % 3 - 5);
                if (stats[3][0] < 0) {
                    stats[3][0] = 0;
                }
                if (stats[3][1] < 0) {
                    stats[3][1] = 0;
                }
                break;
            // messages[20]: health drops by 8..12, the largest single step of any event.
            case 20:
                stats[2][0] = (stats[2][0] + random.nextInt() % 3 - 10);
                stats[2][1] = (stats[2][1] + random.nextInt() % 3 - 10);
                if (stats[2][0] < 0) {
                    stats[2][0] = 0;
                }
                if (stats[2][1] < 0) {
                    stats[2][1] = 0;
                }
                break;
            case 21:
                this.money += 100;
                if (this.money > 999) {
                    this.money = 999;
                }
                break;
            case 22:
                this.money += 30;
                if (this.money > 999) {
                    this.money = 999;
                }
                break;
            // messages[23]: six stats (0, 2, 4, 5, 6, 7) each rise by 3..7, capped at 99.
            case 23:
                stats[0][0] = (stats[0][0] + random.nextInt() % 3 + 5);
                stats[0][1] = (stats[0][1] + random.nextInt() % 3 + 5);
                if (stats[0][0] > 99) {
                    stats[0][0] = 99;
                }
                if (stats[0][1] > 99) {
                    stats[0][1] = 99;
                }
                stats[2][0] = (stats[2][0] + random.nextInt() % 3 + 5);
                stats[2][1] = (stats[2][1] + random.nextInt() % 3 + 5);
                if (stats[2][0] > 99) {
                    stats[2][0] = 99;
                }
                if (stats[2][1] > 99) {
                    stats[2][1] = 99;
                }
                stats[4][0] = (stats[4][0] + random.nextInt() % 3 + 5);
                stats[4][1] = (stats[4][1] + random.nextInt() % 3 + 5);
                if (stats[4][0] > 99) {
                    stats[4][0] = 99;
                }
                if (stats[4][1] > 99) {
                    stats[4][1] = 99;
                }
                stats[5][0] = (stats[5][0] + random.nextInt() % 3 + 5);
                stats[5][1] = (stats[5][1] + random.nextInt() % 3 + 5);
                if (stats[5][0] > 99) {
                    stats[5][0] = 99;
                }
                if (stats[5][1] > 99) {
                    stats[5][1] = 99;
                }
                stats[6][0] = (stats[6][0] + random.nextInt() % 3 + 5);
                stats[6][1] = (stats[6][1] + random.nextInt() % 3 + 5);
                if (stats[6][0] > 99) {
                    stats[6][0] = 99;
                }
                if (stats[6][1] > 99) {
                    stats[6][1] = 99;
                }
                stats[7][0] = (stats[7][0] + random.nextInt() % 3 + 5);
                stats[7][1] = (stats[7][1] + random.nextInt() % 3 + 5);
                if (stats[7][0] > 99) {
                    stats[7][0] = 99;
                }
                if (stats[7][1] > 99) {
                    stats[7][1] = 99;
                }
                break;
            // paint only produces event numbers 10..23, so this branch is not reached from paint.
            default:break;
        }
    }

    /*
     * 成长命令
     */
    public boolean isGrowthDue() {
        // When a day is due, lastSaved jumps to now instead of advancing by one period, so the
        // overshoot is not carried over. A check 7 minutes into a 5-minute day starts the next day
        // from that moment. The same reset opens a new event window for isEventDue.
        boolean isGrowthDue = false;
        // Speed sets the length of one game day: 5 = 5 min, 4 = 10 min, 3 = 1 h, 2 = 12 h, 1
        // = 24 h. Any other value never advances time.
        if (PetManagerMID.instance.speed == 5) {
            if (System.currentTimeMillis() - PetManagerMID.instance.lastSaved > 300000) {
                PetManagerMID.instance.lastSaved = System.currentTimeMillis();
                isGrowthDue = true;
            }
        } else if (PetManagerMID.instance.speed == 4) {
            if (System.currentTimeMillis() - PetManagerMID.instance.lastSaved > 600000) {
                PetManagerMID.instance.lastSaved = System.currentTimeMillis();
                isGrowthDue = true;
            }
        } else if (PetManagerMID.instance.speed == 3) {
            if (System.currentTimeMillis() - PetManagerMID.instance.lastSaved > 3600000) {
                PetManagerMID.instance.lastSaved = System.currentTimeMillis();
                isGrowthDue = true;
            }
        } else if (PetManagerMID.instance.speed == 2) {
            if (System.currentTimeMillis() - PetManagerMID.instance.lastSaved > 43200000) {
                PetManagerMID.instance.lastSaved = System.currentTimeMillis();
                isGrowthDue = true;
            }
        } else if (PetManagerMID.instance.speed == 1) {
            if (System.currentTimeMillis() - PetManagerMID.instance.lastSaved > 86400000) {
                PetManagerMID.instance.lastSaved = System.currentTimeMillis();
                isGrowthDue = true;
            }
        }
        return isGrowthDue;
    }

    /*
     * 事件命令
     */
    public boolean isEventDue() {
        boolean isEventDue = false;
        // The event point is 80% of that speed's day length, e.g. 240000 of 300000 ms. The
        // first check at or past it is due, once a day: eventDay keeps the lastSaved of the day
        // whose event point has been checked.
        if (PetManagerMID.instance.speed == 5) {
            if (System.currentTimeMillis() - PetManagerMID.instance.lastSaved >= 240000) {
                isEventDue = true;
            }
        } else if (PetManagerMID.instance.speed == 4) {
            if (System.currentTimeMillis() - PetManagerMID.instance.lastSaved >= 480000) {
                isEventDue = true;
            }
        } else if (PetManagerMID.instance.speed == 3) {
            if (System.currentTimeMillis() - PetManagerMID.instance.lastSaved >= 2880000) {
                isEventDue = true;
            }
        } else if (PetManagerMID.instance.speed == 2) {
            if (System.currentTimeMillis() - PetManagerMID.instance.lastSaved >= 34560000) {
                isEventDue = true;
            }
        } else if (PetManagerMID.instance.speed == 1) {
            if (System.currentTimeMillis() - PetManagerMID.instance.lastSaved >= 69120000) {
                isEventDue = true;
            }
        }
        // Because isGrowthDue moves lastSaved at each new day, this test passes at most once per
        // day. Combined with the 1-in-10 roll in paint, roughly one day in ten gets an event.
        if (isEventDue && this.eventDay != PetManagerMID.instance.lastSaved) {
            this.eventDay = PetManagerMID.instance.lastSaved;
            return true;
        }
        return false;
    }

    /*
     * 画场景
     */
    public void drawScene(Graphics g) {
        // The game-over screen replaces the whole scene; no background, pet, cursor or message is
        // drawn.
        if (this.gameOverState > 0) {
            //结束画面
            this.drawGameOver(g);
            return;
        }
        //画状态栏
        this.drawStatusBar(g);
        //画宠物
        this.drawPet(g);
        //处于静态画
        if (this.idle) {
            // The selection cursor appears only when idle, which is also the only time
            // handleAction accepts keys.
            this.drawActivityCursor(g);
        }
        //属性框
        if (this.inStatusView) {
            // The draw order sets the layering: the panel covers the pet, and a message banner is
            // drawn over the panel.
            this.drawStatsPanel(g);
        }
        //提示信息
        if (this.messageIndex > 0) {
            this.drawMessage(g);
        }
    }

    /*
     * 画状态面板
     */
    public void drawStatusBar(Graphics g) {
        int tmp;
        // The anchor 4 | 0x10 is Graphics.LEFT | Graphics.TOP, and every image and string in this
        // class is placed with it.
        g.drawImage(this.locationImages[this.location], 0, 0, 4 | 0x10);
        //不在家
        if (this.location != 0) {
            // Date and money are shown only at home; the park and centre show just their
            // background.
            return;
        }
        //家里的信息
        g.drawImage(this.colonImage, 48, 6, 4 | 0x10);
        g.drawImage(this.colonImage, 74, 6, 4 | 0x10);
        //游戏币
        tmp = this.money;
        // The digits are drawn from numberImage, which the code treats as a strip of 10 px cells.
        // Clipping to one 10x10 cell and shifting the strip left by digit*10 leaves only that
        // digit visible. Digits are drawn right to left: money 305 puts 5 at x 160, 0 at x 144 and
        // 3 at x 128.
        for (int k = 2; k >= 0; k--) {
            g.setClip(128 + k * 16, 5, 10, 10);
            g.drawImage(this.numberImage, (128 + k * 16) - tmp % 10 * 10, 5, 4 | 0x10);
            tmp /= 10;
        }
        //猫猫狗狗的年龄
        tmp = this.age;
        // Age, month and day each use two cells 10 px apart, at x 26, 52 and 78, with the colons
        // drawn between them at 48 and 74.
        for (int i = 1; i >= 0; i--) {
            g.setClip(26 + i * 10, 5, 10, 10);
            g.drawImage(this.numberImage, (26 + i * 10) - tmp % 10 * 10, 5, 4 | 0x10);
            tmp /= 10;
        }
        //月份
        tmp = this.month;
        for (int j = 1; j >= 0; j--) {
            g.setClip(52 + j * 10, 5, 10, 10);
            g.drawImage(this.numberImage, (52 + j * 10) - tmp % 10 * 10, 5, 4 | 0x10);
            tmp /= 10;
        }
        //天数
        tmp = this.day;
        for (int m = 1; m >= 0; m--) {
            g.setClip(78 + m * 10, 5, 10, 10);
            g.drawImage(this.numberImage, (78 + m * 10) - tmp % 10 * 10, 5, 4 | 0x10);
            tmp /= 10;
        }
        // The clip must be reset here, or the pet, cursor and panel drawn later in this frame
        // would be cut to the last digit cell.
        g.setClip(0, 0, this.getWidth(), this.getHeight());
    }

    /*
     * 画属性框
     */
    public void drawStatsPanel(Graphics g) {
        // petType selects the column, so 1 shows the dog's stats and 2 the cat's. handleAction
        // opens the panel only on an idle tick and starts no activity while it is open, so
        // animationFrame is 0 or 1 here.
        g.drawImage(this.propertyImage, 0, 0, 4 | 0x10);
        g.drawImage(this.propBackImage, 7, 6, 4 | 0x10);
        //判断当前宠物种类
        if (this.petType == 1) {
            g.drawImage(this.dogImages[this.animationFrame], 21, 29, 4 | 0x10);
            g.setColor(0);
            g.drawString("皮皮", 118, 9, 4 | 0x10);
        } else if (this.petType == 2) {
            g.drawImage(this.catImages[this.animationFrame], 21, 29, 4 | 0x10);
            g.setColor(0);
            g.drawString("佳佳", 118, 9, 4 | 0x10);
        }
        //年龄
        g.setColor(0);
        g.drawString(this.age + "  岁", 118, 44, 4 | 0x10);
        //判断属性等级
        for (int i = 0; i < 6; i++) {
            // Stats under 30 are drawn in red, the same threshold the daily update counts as low.
            if (this.stats[i][this.petType - 1] < 30) {
                g.setColor(250, 10, 56);
            } else {
                g.setColor(0);
            }
            // Stats 0 to 5 run down a left column 22 px apart starting at y 75; stats 6 to 8 run
            // down a right column 45 px apart starting at y 95.
            g.drawString(String.valueOf(this.stats[i][this.petType - 1]), 50, 75 + i * 22, 4 | 0x10);
        }
        for (int i = 0; i < 3; i++) {
            if (this.stats[i + 6][this.petType - 1] < 30) {
                g.setColor(250, 10, 56);
            } else {
                g.setColor(0);
            }
            g.drawString(String.valueOf(this.stats[i + 6][this.petType - 1]), 128, 95 + i * 45, 4 | 0x10);
        }
    }

    /*
     * 画宠物
     */
    public void drawPet(Graphics g) {
        // Each activity has its own image indices and positions. The bath draws only the dog,
        // using images 6 and 7, the two indices for which loadResources loads no cat image.
        if (this.idle) {
            //空闲时
            g.drawImage(this.dogImages[this.animationFrame], 105, 141, 4 | 0x10);
            g.drawImage(this.catImages[this.animationFrame], 38, 140, 4 | 0x10);
        } else if (this.activity == 0) {
            //玩耍活动
            int playSpace = this.animationFrame % 6;
            if (playSpace == 0) {
                g.drawImage(this.dogImages[2], 93, 168, 4 | 0x10);
                g.drawImage(this.catImages[2], 28, 162, 4 | 0x10);
            } else if (playSpace == 1) {
                g.drawImage(this.dogImages[3], 95, 166, 4 | 0x10);
                g.drawImage(this.catImages[3], 30, 160, 4 | 0x10);
            } else if (playSpace == 2) {
                g.drawImage(this.dogImages[2], 97, 164, 4 | 0x10);
                g.drawImage(this.catImages[2], 32, 158, 4 | 0x10);
            } else if (playSpace == 3) {
                g.drawImage(this.dogImages[8], 103, 168, 4 | 0x10);
                g.drawImage(this.catImages[8], 38, 162, 4 | 0x10);
            } else if (playSpace == 4) {
                g.drawImage(this.dogImages[18], 101, 166, 4 | 0x10);
                g.drawImage(this.catImages[18], 36, 160, 4 | 0x10);
            } else if (playSpace == 5) {
                g.drawImage(this.dogImages[8], 99, 164, 4 | 0x10);
                g.drawImage(this.catImages[8], 34, 158, 4 | 0x10);
            }
        } else if (this.activity == 1) {
            //进餐活动
            int eatSpace = this.animationFrame % 2;
            // 5 - frame % 2 alternates images 5 and 4. The other two-pose activities use the same
            // pattern from their own base index.
            g.drawImage(this.dogImages[5 - eatSpace], 98, 141, 4 | 0x10);
            g.drawImage(this.catImages[5 - eatSpace], 31, 143, 4 | 0x10);
        } else if (this.activity == 2) {
            //整理活动
            int tidySpace = this.animationFrame % 2;
            g.drawImage(this.dogImages[17 - tidySpace], 98, 145, 4 | 0x10);
            g.drawImage(this.catImages[17 - tidySpace], 31, 143, 4 | 0x10);
        } else if (this.activity == 3) {
            //洗澡活动
            g.drawImage(this.dogImages[7 - this.animationFrame % 2], 53, 142, 4 | 0x10);
        } else if (this.activity == 4) {
            //训练活动
            int trainSpace = this.animationFrame % 2;
            g.drawImage(this.dogImages[9 - trainSpace], 98, 153, 4 | 0x10);
            g.drawImage(this.catImages[9 - trainSpace], 31, 155, 4 | 0x10);
        } else if (this.activity == 5) {
            //睡觉
            int sleepSpace = this.animationFrame % 2;
            g.drawImage(this.dogImages[11 - sleepSpace], 98, 145, 4 | 0x10);
            g.drawImage(this.catImages[11 - sleepSpace], 31, 145, 4 | 0x10);
        } else if (this.activity == 6) {
            //医院
            int hospitalSpace = this.animationFrame % 2;
            g.drawImage(this.dogImages[13 - hospitalSpace], 98, 141, 4 | 0x10);
            g.drawImage(this.catImages[13 - hospitalSpace], 31, 141, 4 | 0x10);
        } else if (this.activity == 7) {
            //散步，边走边向左移动
            int walkSpace = this.animationFrame % 2;
            // The walk slides left by 6 px per frame for the dog and 4 px per frame for the cat.
            // At frame 12 the dog is at x 26 and the cat at x -17, partly off the left edge.
            g.drawImage(this.dogImages[15 - walkSpace], 98 - this.animationFrame * 6, 145, 4 | 0x10);
            g.drawImage(this.catImages[15 - walkSpace], 31 - this.animationFrame * 4, 160, 4 | 0x10);
        }
    }

    /*
     * 画活动选择的手形指针和活动名
     */
    public void drawActivityCursor(Graphics g) {
        g.setColor(0);
        // Activities sit in two staggered rows: even ones on the upper row and odd ones lower and
        // shifted right, with each pair sharing a 41 px column. Activity 5 is odd and in column 2,
        // so the hand goes at x 119, y 197 and its label at x 102, y 181.
        if (this.activity % 2 == 0) {
            g.drawImage(this.handImage, (this.activity / 2 * 41 + 15), 186, 4 | 0x10);
            g.drawString(this.activityNames[this.activity], (this.activity / 2 * 41 + 5), 170, 4 | 0x10);
        } else {
            g.drawImage(this.handImage, (this.activity / 2 * 41 + 37), 197, 4 | 0x10);
            g.drawString(this.activityNames[this.activity], (this.activity / 2 * 41 + 20), 181, 4 | 0x10);
        }
    }

    /*
     * 消息提示
     */
    public void drawMessage(Graphics g) {
        g.drawImage(this.frameImage, 23, 184, 4 | 0x10);
        g.setColor(0);
        // messageIndex is one-based, so 1 shows messages[0]. The values this class sets run from 1
        // to 24.
        g.drawString(this.messages[this.messageIndex - 1], 30, 188, 4 | 0x10);
    }

    /*
     * 结束画面
     */
    public void drawGameOver(Graphics g) {
        if (this.gameOverState == 0) {
            return;
        }
        // (width - 128) / 2 centres a 128 px picture. States 1, 2 and 3 pick overImages[0..2] and
        // messages[24..26]: ten years completed, death, and the pets running away.
        g.drawImage(this.overImages[this.gameOverState - 1], ((this.getWidth() - 128) / 2), ((this.getHeight() - 128) / 2), 4 | 0x10);
        g.drawImage(this.frameImage, 23, 160, 4 | 0x10);
        g.setColor(0);
        g.drawString(this.messages[23 + this.gameOverState], 30, 164, 4 | 0x10);
        g.setColor(255, 255, 255);
        // A white bar sits behind the two soft-key labels: left returns to the menu and right
        // quits, as handleAction maps -6 and -7.
        g.fillRect(2, 182, 174, 24);
        g.setColor(0);
        g.drawString("回主菜单", 4, 184, 4 | 0x10);
        g.drawString("退出游戏", 116, 184, 4 | 0x10);
        g.setClip(0, 0, this.getWidth(), this.getHeight());
    }

    /*
     * 加载图片资源并读取存档
     */
    public void loadResources() {
        // An exception from any image ends the try block, so every image after the failing one
        // stays null; the error itself is ignored.
        try {
            this.numberImage = Image.createImage("/number.png");
            this.handImage = Image.createImage("/hand.png");
            this.locationImages[0] = Image.createImage("/home.png");
            this.locationImages[1] = Image.createImage("/park.png");
            this.locationImages[2] = Image.createImage("/center.png");
            this.overImages[0] = Image.createImage("/over1.png");
            this.overImages[1] = Image.createImage("/over2.png");
            this.overImages[2] = Image.createImage("/over3.png");
            this.propertyImage = Image.createImage("/property.png");
            this.propBackImage = Image.createImage("/proback.png");
            this.frameImage = Image.createImage("/kuang3.png");
            this.colonImage = Image.createImage("/maohao.png");
            for (int i = 0; i < this.dogImages.length; i++) {
                this.dogImages[i] = Image.createImage("/dog" + String.valueOf(i + 1) + ".png");
                // No cat image is loaded for indices 6 and 7, and releaseResources skips the same
                // two slots.
                if (i != 7 && i != 6) {
                    this.catImages[i] = Image.createImage("/cat" + String.valueOf(i + 1) + ".png");
                }
            }
        } catch (Exception ignored) { }

        // 进入空闲状态
        this.idle = true;
        //第一次，没有存储
        if (PetManagerMID.instance.startMode == 0) {
            // startMode 0 starts a new game with the field defaults and starts the day clock now.
            // 1 restores the saved record and replays the missed days. Any other value restores
            // the backups written by handleAction or hideNotify.
            PetManagerMID.instance.lastSaved = System.currentTimeMillis();
        } else {
            //保存在记录里的
            if (PetManagerMID.instance.startMode == 1) {
                this.money = PetManagerMID.instance.coins;
                this.day = PetManagerMID.instance.day;
                this.month = PetManagerMID.instance.month;
                this.age = PetManagerMID.instance.year;
                // stats and counters are taken by reference from the MIDlet, so the replay below
                // also changes those arrays.
                this.stats = PetManagerMID.instance.stats;
                this.warningCounters = PetManagerMID.instance.counters;
                boolean keepUpdating = true;
                // Offline time is replayed in whole 24-hour days, whatever the speed. Each
                // pass runs the same daily update as paint, except that no hint is chosen and
                // state 3 wins over state 2.
                while (keepUpdating) {
                    //还没到下一天的时候
                    if (System.currentTimeMillis() - PetManagerMID.instance.lastSaved <= 86400000) {
                        // Leftover time shorter than a day is discarded because lastSaved becomes
                        // now. With 50 h offline, the loop runs two days (lastSaved +24 h twice
                        // leaves 2 h), and then the remaining 2 h are dropped.
                        PetManagerMID.instance.lastSaved = System.currentTimeMillis();
                        return;
                    }
                    //补算离线期间经过的天数
                    PetManagerMID.instance.lastSaved += 86400000;
                    this.day++;
                    Random random = new Random();
                    int dogLow = 0;// 狗狗低于30的属性计数
                    int catLow = 0;// 猫猫低于30的属性计数
                    int dogZero = 0;// 狗狗为0的属性计数
                    int catZero = 0;// 猫猫为0的属性计数
                    this.money += (30 + Math.abs(random.nextInt() % 5));
                    if (this.money > 999) {
                        this.money = 999;
                    }
                    for (int i = 0; i < 9; i++) {
                        this.stats[i][0] = ((this.stats[i][0] + random.nextInt() % 8) - 3);
                        this.stats[i][1] = ((this.stats[i][1] + random.nextInt() % 8) - 3);
                        if (this.stats[i][0] > 99) {
                            this.stats[i][0] = 99;
                        }
                        if (this.stats[i][1] > 99) {
                            this.stats[i][1] = 99;
                        }
                        if (this.stats[i][0] < 0) {
                            this.stats[i][0] = 0;
                        }
                        if (this.stats[i][1] < 0) {
                            this.stats[i][1] = 0;
                        }
                        if (this.stats[i][0] < 30) {
                            dogLow++;
                        }
                        if (this.stats[i][1] < 30) {
                            catLow++;
                        }
                        if (this.stats[i][0] == 0) {
                            dogZero++;
                        }
                        if (this.stats[i][1] == 0) {
                            catZero++;
                        }
                    }
                    if (dogLow > 2) {
                        this.warningCounters[0]++;
                    } else {
                        this.warningCounters[0] = 0;
                    }
                    if (catLow > 2) {
                        this.warningCounters[1]++;
                    } else {
                        this.warningCounters[1] = 0;
                    }
                    if (dogZero > 0) {
                        this.warningCounters[2]++;
                    } else {
                        this.warningCounters[2] = 0;
                    }
                    if (catZero > 0) {
                        this.warningCounters[3]++;
                    } else {
                        this.warningCounters[3] = 0;
                    }
                    if (warningCounters[0] > 3 || warningCounters[1] > 3) {
                        this.gameOverState = 3;
                    } else if (warningCounters[2] > 5 || warningCounters[3] > 5) {
                        this.gameOverState = 2;
                    }
                    if (this.day > 30) {
                        this.day = 1;
                        this.month++;
                    }
                    if (this.month > 12) {
                        this.month = 1;
                        this.age++;
                    }
                    if (this.age > 10) {
                        this.gameOverState = 1;
                    }
                }
            } else {
                // The backups are the values saved when the menu opened or the canvas was hidden.
                // They include shared array references, so stats and counters continue in the same
                // arrays.
                this.money = PetManagerMID.instance.backupMoney;
                this.day = PetManagerMID.instance.backupDay;
                this.month = PetManagerMID.instance.backupMonth;
                this.age = PetManagerMID.instance.backupYear;
                this.stats = PetManagerMID.instance.backupStats;
                this.warningCounters = PetManagerMID.instance.backupCounters;
            }
        }
    }

    /*
     * 资源回收
     */
    public void releaseResources() {
        // Clearing running makes run's loop stop at its next check; the images are then dropped
        // and the MIDI stopped before garbage collection is requested.
        this.running = false;
        this.numberImage = null;
        this.handImage = null;
        this.locationImages[0] = null;
        this.locationImages[1] = null;
        this.locationImages[2] = null;
        this.overImages[0] = null;
        this.overImages[1] = null;
        this.overImages[2] = null;
        this.propertyImage = null;
        this.propBackImage = null;
        this.frameImage = null;
        this.colonImage = null;
        //循环释放
        for (int i = 0; i < this.dogImages.length; i++) {
            this.dogImages[i] = null;
            // Cat slots 6 and 7 were never loaded, so they are skipped here as well.
            if (i != 7 && i != 6) {
                this.catImages[i] = null;
            }
        }
        MidiPlayer.stop();
        System.gc();
    }

    /*
     * 线程循环，每200毫秒重绘一次
     */
    public void run() {
        while (this.running) {
            // The loop busy-waits about 200 ms with Thread.yield, then asks for a repaint. repaint
            // only queues a paint, so ticks can arrive later than 200 ms apart.
            long lastTime = System.currentTimeMillis();
            while (System.currentTimeMillis() - lastTime < 200) {
                Thread.yield();
            }
            repaint();
        }
    }

    /*
     * 藏起来
     */
    public void hideNotify() {
        // 余额
        PetManagerMID.instance.backupMoney = this.money;
        // 天数
        PetManagerMID.instance.backupDay = this.day;
        // 月份
        PetManagerMID.instance.backupMonth = this.month;
        // 年龄
        PetManagerMID.instance.backupYear = this.age;
        // 后备属性表
        PetManagerMID.instance.backupStats = this.stats;
        // 警告信息
        PetManagerMID.instance.backupCounters = this.warningCounters;
        // hideNotify runs when the canvas leaves the screen. Unless the player is already leaving,
        // menuVisible is set so that the next paint releases resources and shows the main screen
        // instead of carrying on, and the backups above let loadResources resume from this point.
        if (!this.leaveRequested) {
            // 待机菜单是否出现
            PetManagerMID.instance.menuVisible = true;
        }
        MidiPlayer.stop();
    }

    /**
     * This plain, medium-size system font is set at the start of every paint and used for all text
     * on the canvas.
     */
    private static final Font bodyFont = Font.getFont(
        Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
}
