/*
 * Checks the save written when Exit is picked after leaving a game, and the Continue item that
 * reads it back. The store holds one record, read here with DataInputStream in the order the game
 * wrote it. Phone.start(true) hands the previous run's record store manager to the next start so
 * that the record is found. One test swaps in a manager whose every call throws, to reach the
 * error page.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Proxy;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;

/** Exit with its save to the record store, and Continue from it. */
public class SaveTest {

    /** From the game, goes to the menu and picks Exit. */
    private static void exit() throws Exception {
        // leaveGame ends on menu item 0, from which Phone.exit moves up to Exit.
        Phone.leaveGame();
        Phone.exit();
    }

    private static byte[] record() throws Exception {
        // false, so opening finds the store the game made instead of creating an empty one.
        RecordStore store = RecordStore.openRecordStore("PetManagerMID", false);
        assertEquals(1, store.getNumRecords());
        byte[] data = store.getRecord(1);
        store.closeRecordStore();
        return data;
    }

    @Test
    public void exitSavesTheGameIn120BytesAndQuits() throws Exception {
        Phone.newGame();
        exit();
        assertNull(PetManagerMID.instance);
        // 18 stat ints, 4 counters, 5 ints and the speed make 28 four-byte ints, plus one
        // eight-byte long: 112 + 8 = 120.
        assertEquals(120, record().length);
    }

    @Test
    public void theRecordHoldsTheLayoutOfSaveStateAndStartAppReadsItBack() throws Exception {
        PetCanvas game = Phone.newGame();
        int[][] stats = (int[][]) Phone.get(game, "stats");
        for (int i = 0; i < 9; i++) {
            // Each cell gets its own value, so each read matches one position: row 8 of the second
            // pet holds 38, which the reload must show.
            stats[i][0] = 10 + i;
            stats[i][1] = 30 + i;
        }
        Phone.set(game, "warningCounters", new int[] {1, 2, 3, 4});
        Phone.set(game, "day", 7);
        Phone.set(game, "month", 3);
        Phone.set(game, "age", 2);
        PetManagerMID.instance.speed = 4;
        PetManagerMID.instance.musicOn = false;
        long lastSaved = PetManagerMID.instance.lastSaved;
        exit();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record()));
        // All dog values come first, then all of the second pet's, not row by row.
        for (int j = 0; j < 2; j++) {
            for (int i = 0; i < 9; i++) {
                assertEquals(stats[i][j], in.readInt());
            }
        }
        for (int i = 1; i <= 4; i++) {
            assertEquals(i, in.readInt());
        }
        // A state of 1 precedes money 300, day 7, month 3 and age 2.
        int[] stateMoneyDayMonthAge = {1, 300, 7, 3, 2};
        for (int value : stateMoneyDayMonthAge) {
            assertEquals(value, in.readInt());
        }
        assertEquals(lastSaved, in.readLong());
        assertEquals(4, in.readInt());

        // Restarting with the kept store shows what startApp read, in the MIDlet's fields, before
        // any game opens.
        PetManagerMID mid = Phone.start(true);
        assertFalse(mid.musicOn);
        assertEquals(4, mid.speed);
        assertEquals(7, mid.day);
        assertEquals(lastSaved, mid.lastSaved);
        assertArrayEquals(new int[] {1, 2, 3, 4}, mid.counters);
        assertEquals(38, mid.stats[8][1]);
    }

    @Test
    public void aFailedSaveShowsTheErrorPageAndTheNextKeyQuits() throws Exception {
        Phone.newGame();
        // The proxy throws RecordStoreFullException from every method, so the save on Exit fails.
        Object failing = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RecordStoreManager.class}, (proxy, method, args) -> {
                    throw new RecordStoreFullException();
                });
        ((Common) MIDletBridge.getMicroEmulator()).setRecordStoreManager(
                (RecordStoreManager) failing);
        exit();
        // The MIDlet stays alive with hasError set and the menu canvas current; the next key
        // quits.
        assertNotNull(PetManagerMID.instance);
        assertTrue(PetManagerMID.instance.hasError);
        assertTrue(Phone.current() instanceof PetMenuCanvas);
        Phone.key(Phone.RIGHT);
        assertNull(PetManagerMID.instance);
    }

    @Test
    public void continueResumesTheSavedGameAndReplaysTheWholeDaysAway() throws Exception {
        PetCanvas game = Phone.newGame();
        Phone.key(Phone.SELECT);
        int money = (Integer) Phone.get(game, "money");
        Phone.leaveGame();
        // Three days and one hour back: Continue replays three whole days, so day 1 becomes 4 and
        // money grows by 90..102, about 30 to 34 per day.
        PetManagerMID.instance.lastSaved -= 3 * 86400000L + 3600000L;
        Phone.exit();
        Phone.toMenu(true);
        // RIGHT moves to item 1, Continue.
        Phone.key(Phone.RIGHT);
        PetCanvas resumed = Phone.enterGame();
        assertEquals(4, Phone.get(resumed, "day"));
        int now = (Integer) Phone.get(resumed, "money");
        assertTrue(now + " after " + money, now >= money + 90 && now <= money + 102);
    }

    @Test
    public void continueDoesNothingWithNothingSaved() throws Exception {
        Phone.toMenu(false);
        // With no record, Continue and the following SELECT leave the menu current and no game
        // started.
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.SELECT);
        Phone.key(Phone.SELECT);
        assertTrue(Phone.current() instanceof PetMenuCanvas);
        assertFalse((Boolean) Phone.get(Phone.current(), "gameStarted"));
    }
}
