/*
 * Drives the game through its daily update and checks the private gameOverState field. The
 * expected values are 3 after three low dog stats on four days running, 2 after a stat at 0 on six
 * days running, and 1 once the tenth year has passed. When both conditions hold, a live day ends
 * in 2 but a Continue replay of the same day ends in 3. Each test starts a fresh game through
 * Phone and changes fields by reflection before calling Phone.nextDay, which waits until the day
 * has been counted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The three endings and the end screen's soft keys. */
public class EndingTest {

    /**
     * 0 means the game still runs, which each loop checks before moving on a day.
     */
    private static int ending(PetCanvas game) {
        return (Integer) Phone.get(game, "gameOverState");
    }

    /** Sets every stat of both pets to 60 and the given dog stats to a value. */
    private static void dogStats(PetCanvas game, int value, int count) {
        // The array is changed in place, so the game sees the new values without any set call.
        int[][] stats = (int[][]) Phone.get(game, "stats");
        for (int i = 0; i < 9; i++) {
            // Column 0 is the dog: count 3 and value 10 put rows 0..2 at 10 and rows 3..8 at 60.
            stats[i][0] = i < count ? value : 60;
            stats[i][1] = 60;
        }
    }

    @Test
    public void threeStatsUnder30OnFourDaysRunningEndInState3() throws Exception {
        PetCanvas game = Phone.newGame();
        for (int day = 1; day <= 4; day++) {
            assertEquals("before day " + day, 0, ending(game));
            dogStats(game, 10, 3);
            Phone.nextDay(game);
        }
        assertEquals(3, ending(game));
    }

    @Test
    public void aStatAt0OnSixDaysRunningEndsInState2() throws Exception {
        PetCanvas game = Phone.newGame();
        for (int day = 1; day <= 6; day++) {
            assertEquals("before day " + day, 0, ending(game));
            // -100 lies below the range; the daily update clamps it, so stat 0 reads 0 each day.
            dogStats(game, -100, 1);
            Phone.nextDay(game);
        }
        assertEquals(2, ending(game));
    }

    @Test
    public void passingTenYearsEndsInState1AndTheLeftSoftKeyGoesToTheMenu() throws Exception {
        PetCanvas game = Phone.newGame();
        // From 30 December at age 10, one day rolls the year, and the age then reads 11.
        Phone.set(game, "day", 30);
        Phone.set(game, "month", 12);
        Phone.set(game, "age", 10);
        Phone.nextDay(game);
        assertEquals(1, ending(game));
        assertEquals(11, Phone.get(game, "age"));
        // After the end screen the left soft key returns to a hidden menu, and entering again
        // starts over with 300.
        Phone.leaveGame();
        assertFalse(PetManagerMID.instance.menuVisible);
        assertEquals(300, Phone.get(Phone.enterGame(), "money"));
    }

    @Test
    public void theEndScreenRightSoftKeyQuits() throws Exception {
        PetCanvas game = Phone.newGame();
        // Age 11 is already past ten years, so a single day brings up the end screen.
        Phone.set(game, "age", 11);
        Phone.nextDay(game);
        Phone.key(Phone.RIGHT_SOFT);
        assertNull(PetManagerMID.instance);
    }

    @Test
    public void whenBothHoldTheLiveDayEndsIn2AndTheReplayOfContinueIn3() throws Exception {
        PetCanvas game = Phone.newGame();
        dogStats(game, -100, 3);
        Phone.set(game, "warningCounters", new int[] {3, 0, 5, 0});
        Phone.nextDay(game);
        assertEquals(2, ending(game));

        game = Phone.newGame();
        dogStats(game, -100, 3);
        Phone.set(game, "warningCounters", new int[] {3, 0, 5, 0});
        Phone.leaveGame();
        // Moves the save back one day and one hour, so Continue replays one whole day at the fresh
        // start's speed.
        PetManagerMID.instance.lastSaved -= 86400000L + 3600000L;
        Phone.exit();
        Phone.toMenu(true);
        // RIGHT moves the menu to item 1, Continue.
        Phone.key(Phone.RIGHT);
        assertEquals(3, ending(Phone.enterGame()));
    }
}
