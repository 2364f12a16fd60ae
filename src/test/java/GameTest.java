/*
 * Exercises the game canvas through Phone. Keys are pressed once the game is idle, private fields
 * such as money, stats, day and location are read by reflection, and time is moved by shifting
 * lastSaved back. The tests cover the start state, the ring of activities and their costs, and the
 * stats panel and how it is drawn. They also check day length per speed, the daily clamping of
 * money and stats, random events, handing the game to the menu, and the music. Random outcomes are
 * checked against ranges rather than exact values.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;

/** The game screen: a new game, activities, the stats panel, time, events, leaving and music. */
public class GameTest {

    /**
     * Indexed [stat][pet] over nine rows, with column 0 the dog and column 1 the second pet.
     */
    private static int[][] stats(PetCanvas game) {
        return (int[][]) Phone.get(game, "stats");
    }

    private static int money(PetCanvas game) {
        return (Integer) Phone.get(game, "money");
    }

    /**
     * Inclusive bounds, for values the game sets with some randomness.
     */
    private static void between(int low, int high, int value) {
        assertTrue(value + " is not in " + low + ".." + high, value >= low && value <= high);
    }

    @Test
    public void newGameStartsWithMoney300OnDay1WithEveryStatAt60() throws Exception {
        PetCanvas game = Phone.newGame();
        assertEquals(300, money(game));
        assertEquals(1, Phone.get(game, "day"));
        for (int[] stat : stats(game)) {
            assertEquals(60, stat[0]);
            assertEquals(60, stat[1]);
        }
    }

    @Test
    public void playPaysMovesTheStatsAndAnimatesInTheParkThenGoesHome() throws Exception {
        PetCanvas game = Phone.newGame();
        // SELECT on activity 0 costs 1 to 3, drops dog stat 0 into 40..50 and raises the second
        // pet's stat 5 into 70..80.
        Phone.key(Phone.SELECT);
        between(297, 299, money(game));
        between(40, 50, stats(game)[0][0]);
        between(70, 80, stats(game)[5][1]);
        // Location 1 holds only while the animation runs; once idle turns true again it is back at
        // 0.
        assertEquals(1, Phone.get(game, "location"));
        assertFalse((Boolean) Phone.get(game, "idle"));
        Phone.waitFor("the animation to end", () -> (Boolean) Phone.get(game, "idle"));
        assertEquals(0, Phone.get(game, "location"));
    }

    @Test
    public void activitiesWrapAroundAndTheWalkGoesToTheCentre() throws Exception {
        PetCanvas game = Phone.newGame();
        // LEFT from 0 wraps to 7 and RIGHT from 7 wraps to 0.
        Phone.key(Phone.LEFT);
        assertEquals(7, Phone.get(game, "activity"));
        Phone.key(Phone.SELECT);
        assertEquals(2, Phone.get(game, "location"));
        Phone.key(Phone.RIGHT);
        assertEquals(0, Phone.get(game, "activity"));
    }

    @Test
    public void hospitalClampsStatsAndIsRefusedWhenMoneyRunsShort() throws Exception {
        PetCanvas game = Phone.newGame();
        // Two LEFT presses from 0 reach activity 6.
        Phone.key(Phone.LEFT);
        Phone.key(Phone.LEFT);
        assertEquals(6, Phone.get(game, "activity"));
        // Three visits cost about 80 each (300 down to 57..63), push dog stat 2 to its top of 99
        // and the second pet's stat 5 to its floor of 0.
        for (int visit = 0; visit < 3; visit++) {
            Phone.key(Phone.SELECT);
        }
        between(57, 63, money(game));
        assertEquals(99, stats(game)[2][0]);
        assertEquals(0, stats(game)[5][1]);
        int[] before = stats(game)[2].clone();
        int money = money(game);
        // A fourth visit costs more than is left, so nothing changes and the game stays idle; the
        // newest message sits at messageIndex - 1.
        Phone.key(Phone.SELECT);
        assertEquals(money, money(game));
        assertEquals(before[0], stats(game)[2][0]);
        assertTrue((Boolean) Phone.get(game, "idle"));
        String[] messages = (String[]) Phone.get(game, "messages");
        assertEquals("您的资金不够。", messages[(Integer) Phone.get(game, "messageIndex") - 1]);
    }

    @Test
    public void rightSoftKeyOpensThePanelWhereSelectAndLeftSoftKeySwitchPets() throws Exception {
        PetCanvas game = Phone.newGame();
        // The panel opens on petType 1; SELECT turns to 2 and LEFT_SOFT back to 1, without leaving
        // the game or spending money.
        Phone.key(Phone.RIGHT_SOFT);
        assertTrue((Boolean) Phone.get(game, "inStatusView"));
        assertEquals(1, Phone.get(game, "petType"));
        Phone.key(Phone.SELECT);
        assertEquals(2, Phone.get(game, "petType"));
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(1, Phone.get(game, "petType"));
        assertFalse(PetManagerMID.instance.menuVisible);
        assertEquals(300, money(game));
        Phone.key(Phone.RIGHT_SOFT);
        assertFalse((Boolean) Phone.get(game, "inStatusView"));
    }

    /**
     * Looks in a 20 by 14 box for a strong red pixel: red above 200, green and blue under 100.
     */
    private static boolean redIn(int x, int y) {
        for (int i = x; i < x + 20; i++) {
            for (int j = y; j < y + 14; j++) {
                int rgb = Phone.pixel(i, j);
                if ((rgb >> 16) > 200 && (rgb >> 8 & 0xff) < 100 && (rgb & 0xff) < 100) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void thePanelDrawsValuesUnder30InRed() throws Exception {
        PetCanvas game = Phone.newGame();
        // 29 is just under the threshold of 30, so the value at y 75 turns red and the one at y 97
        // stays another colour.
        stats(game)[0][0] = 29;
        stats(game)[1][0] = 30;
        Phone.key(Phone.RIGHT_SOFT);
        // Painting runs on the canvas's own loop, so this polls the screen until the red value
        // shows.
        Phone.waitFor("a red value", () -> redIn(50, 75));
        assertFalse(redIn(50, 97));
    }

    @Test
    public void aDayAtSpeed5AdvancesTheDatePaysAndDriftsTheStatsWithAHintForTheFirstLowStat()
            throws Exception {
        PetCanvas game = Phone.newGame();
        // One day at speed 5 takes money from 300 into 330..334, moves each stat from 60 into
        // 50..64 and leaves no message.
        Phone.nextDay(game);
        assertEquals(2, Phone.get(game, "day"));
        assertEquals(0, Phone.get(game, "messageIndex"));
        between(330, 334, money(game));
        for (int[] stat : stats(game)) {
            between(50, 64, stat[0]);
            between(50, 64, stat[1]);
        }
        // Rows 0 and 5 are set low for both pets, and the hint that follows is the one for row 0,
        // the first low stat.
        stats(game)[0] = new int[] {10, 10};
        stats(game)[5] = new int[] {10, 10};
        Phone.nextDay(game);
        String[] messages = (String[]) Phone.get(game, "messages");
        assertEquals("我饿了。", messages[(Integer) Phone.get(game, "messageIndex") - 1]);
    }

    @Test
    public void eachSpeedHasItsOwnDayLength() throws Exception {
        PetCanvas game = Phone.newGame();
        // Day lengths in ms for speeds 1 to 5: 24 h, 12 h, 1 h, 10 min and 5 min.
        long[] length = {86400000L, 43200000L, 3600000L, 600000L, 300000L};
        PetManagerMID mid = PetManagerMID.instance;
        for (int speed = 1; speed <= 5; speed++) {
            mid.speed = speed;
            // One minute short of a day, no growth is due; one second past a day, the repaint loop
            // must count the day by itself.
            mid.lastSaved = System.currentTimeMillis() - length[speed - 1] + 60000;
            assertFalse("speed " + speed, game.isGrowthDue());
            int day = (Integer) Phone.get(game, "day");
            mid.lastSaved = System.currentTimeMillis() - length[speed - 1] - 1000;
            Phone.waitFor("a day at speed " + speed,
                    () -> (Integer) Phone.get(game, "day") == day + 1);
        }
    }

    @Test
    public void theDailyUpdateKeepsMoneyAt999AndStatsWithin0To99() throws Exception {
        PetCanvas game = Phone.newGame();
        // 990 plus a day's pay of about 30 would reach 1020, which is capped at 999; 200 and -50
        // clamp to 99 and 0.
        Phone.set(game, "money", 990);
        stats(game)[0][0] = 200;
        stats(game)[1][1] = -50;
        Phone.nextDay(game);
        assertEquals(999, money(game));
        assertEquals(99, stats(game)[0][0]);
        assertEquals(0, stats(game)[1][1]);
    }

    @Test
    public void eventsFallDueOnceADayFromFourFifthsOfItAndDoWhatTheirMessageSays()
            throws Exception {
        PetCanvas game = Phone.newGame();
        // 200000 ms into a 300000 ms day is before the four-fifths point at 240000, so no event is
        // due yet.
        PetManagerMID.instance.lastSaved = System.currentTimeMillis() - 200000;
        assertFalse(game.isEventDue());
        // The dog's stats that each event changes, or the money it pays, from message 11 on.
        String[] changes = {"236", "26", "27", "24", "256", "2", "02", "-60", "12", "03", "2",
            "100", "30", "024567"};
        int[][] before = new int[9][];
        int money;
        int tries = 0;
        // Each pass records stats and money and then moves to the event point; it repeats, at most
        // 200 times, until an event puts up a message.
        do {
            assertTrue("an event in 200 days", tries++ < 200);
            for (int i = 0; i < 9; i++) {
                before[i] = stats(game)[i].clone();
            }
            money = money(game);
            Phone.eventPoint(game);
        } while ((Integer) Phone.get(game, "messageIndex") == 0);
        // Once checked for this day, the event is not due again.
        assertFalse(game.isEventDue());
        String changed = "";
        // Lists the dog rows that changed, then the money change: rows 2, 3 and 6 with no money
        // gives "236", the entry for message 11.
        for (int i = 0; i < 9; i++) {
            changed += stats(game)[i][0] != before[i][0] ? "" + i : "";
        }
        changed += money(game) != money ? "" + (money(game) - money) : "";
        int shown = (Integer) Phone.get(game, "messageIndex");
        assertEquals("message " + shown, changes[shown - 11], changed);

        // Money stays in range: event 17 from 40 ends at 0, and event 21 from 950 ends at 999.
        Phone.set(game, "money", 40);
        game.applyEvent(17);
        assertEquals(0, money(game));
        Phone.set(game, "money", 950);
        game.applyEvent(21);
        assertEquals(999, money(game));
    }

    @Test
    public void leftSoftKeyHandsTheGameToTheMenuWhoseFirstItemReturnsToIt() throws Exception {
        PetCanvas game = Phone.newGame();
        // One play first, so the money differs from 300 and its hand-over shows in backupMoney.
        Phone.key(Phone.SELECT);
        int money = money(game);
        int[][] stats = stats(game);
        Phone.leaveGame();
        assertTrue(PetManagerMID.instance.menuVisible);
        assertEquals(money, PetManagerMID.instance.backupMoney);
        PetCanvas back = Phone.enterGame();
        assertEquals(money, money(back));
        // The resumed game holds the very same stats array, and the day is still 1.
        assertSame(stats, stats(back));
        assertEquals(1, Phone.get(back, "day"));
    }

    @Test
    public void hidingTheGameScreenAlsoHandsItToTheMenu() throws Exception {
        PetCanvas game = Phone.newGame();
        Phone.key(Phone.SELECT);
        int money = money(game);
        // Showing another screen hides the canvas, which hands the game to the menu; showing the
        // game again brings up the menu canvas instead.
        PetManagerMID.instance.display.setCurrent(new Form("call"));
        Phone.waitFor("the game to be hidden", () -> PetManagerMID.instance.menuVisible);
        PetManagerMID.instance.display.setCurrent(game);
        Phone.waitFor("the menu canvas", () -> Phone.current() instanceof PetMenuCanvas);
        assertEquals(money, PetManagerMID.instance.backupMoney);
    }

    @Test
    public void musicLoopsPetMidInTheGameStopsOnLeavingAndStaysOffWhenSetOff() throws Exception {
        Phone.newGame();
        // MidiPlayer keeps a static instance, so the class itself is passed as the owner.
        MidiPlayer midi = (MidiPlayer) Phone.get(MidiPlayer.class, "instance");
        assertEquals("/pet.mid", midi.resourcePath);
        assertEquals(99, midi.loopCount);
        assertEquals(Player.STARTED, midi.player.getState());
        Phone.leaveGame();
        assertNull(midi.player);
        // DOWN and SELECT open settings, RIGHT and SELECT turn the music off, RIGHT_SOFT closes
        // settings and UP returns to item 0.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.SELECT);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.SELECT);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.key(Phone.UP);
        Phone.enterGame();
        assertNull(midi.player);
    }
}
