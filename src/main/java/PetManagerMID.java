/*
 * Runs the pet game as a MIDlet and holds its state in public fields that the canvases share
 * through the static instance. startApp loads the saved record, derives musicOn from musicOff,
 * then shows the menu canvas. The two show methods swap between the menu and game canvases and
 * drop the one not shown. saveState and loadState write and read one record in a fixed field
 * order. Any exception sets hasError and returns false.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class PetManagerMID extends MIDlet {

  
    private PetMenuCanvas mainScreen;

    private PetCanvas gameScreen;

    public Display display;

    public static PetManagerMID instance = null;
    public int speed = 5;
    public boolean musicOn = true;
    public boolean splashAShown;
    public boolean splashBShown;
    public boolean titleShown;

    public int musicOff;
    public long lastSaved;
    public int coins;
    public int day;
    public int month;
    public int year;
    public int startMode;
    /**
     * These nine stat pairs start at 60 each and keep those values only when loadState finds no
     * record.
     */
    public int[][] stats = { {60,60}, {60,60}, {60,60}, {60,60}, {60,60}, {60,60}, {60,60}, {60,60}, {60,60}, };
    public int[] counters = new int[4];
    public boolean menuVisible;

    public int backupMoney;
    public int backupDay;
    public int backupMonth;
    public int backupYear;

    public int[] backupCounters = new int[4];

    public int[][] backupStats = { {60,60}, {60,60}, {60,60}, {60,60}, {60,60}, {60,60}, {60,60}, {60,60}, {60,60}, };

    public String storeName = "PetManagerMID";

    public boolean hasError;


    public PetManagerMID() {
        // Publishing the instance here lets the static quitApp and other classes reach this
        // MIDlet.
        instance = this;
        display = Display.getDisplay(this);
    }

    public void startApp() {
      this.loadState();
      // A musicOff of 0, whether loaded or left at its default because no record exists, turns the
      // music on.
      if(this.musicOff==0){
        this.musicOn=true;
      } else {
        this.musicOn=false;
      }
      this.showMainScreen();
    }

    public void showMainScreen() {
        gameScreen = null;
        mainScreen = new PetMenuCanvas();
        display.setCurrent(mainScreen);
    }

    public void showGameScreen() {
        // menuVisible is reset to false each time a new game canvas is built.
        menuVisible=false;
        mainScreen = null;
        gameScreen = new PetCanvas();
        display.setCurrent(gameScreen);
    }
  
    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public static void quitApp() {
        // destroyApp runs before notifyDestroyed. After the instance is nulled, any static access
        // through it throws NullPointerException.
        PetManagerMID.instance.destroyApp(true);
        PetManagerMID.instance.notifyDestroyed();
        PetManagerMID.instance = null;
    }

        public final boolean saveState(){
        try{
            RecordStore store = RecordStore.openRecordStore(this.storeName, true );
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            DataOutputStream das = new DataOutputStream(bao);
            // Record layout is stats by column (all [i][0], then all [i][1]), then counters,
            // musicOff, coins, day, month, year, lastSaved and speed. That is 28 ints and one
            // long, 120 bytes. loadState must read in exactly this order.
            for (int j=0; j<2; j++){
                for (int i=0; i<9; i++){
                    das.writeInt(this.stats[i][j]);
                }
            }
            for(int i=0; i<4; i++){
                das.writeInt(this.counters[i]);
            }
            das.writeInt(this.musicOff);
            das.writeInt(this.coins);
            das.writeInt(this.day);
            das.writeInt(this.month);
            das.writeInt(this.year);
            das.writeLong(this.lastSaved);
            das.writeInt(this.speed);
            bao.flush();
            byte[] data = bao.toByteArray();
            // A next ID of 1 means the store is empty, so the added record gets ID 1. A next ID of
            // 2 means one record was added before, so record 1 is overwritten. For any other next
            // ID nothing is written, yet the method still returns true.
            if(store.getNextRecordID()==1){
                // add new record
                store.addRecord(data, 0, data.length);
            } else if(store.getNextRecordID()==2){
                store.setRecord(1, data, 0, data.length);
            }
            bao.close();
            das.close();
            store.closeRecordStore();
            return true;
        } catch (Exception e) {
            // This catches failures from opening the store, writing or closing alike, and the
            // caller sees only false plus the flag.
            this.hasError=true;
            return false;
        }
    }
    
    public final boolean loadState(){
      try{
	RecordStore store = RecordStore.openRecordStore(this.storeName, true );
	// The null filter and comparator enumerate every record. Only the first record returned is
	// read.
	RecordEnumeration records = store.enumerateRecords(null, null, false);
	if(records.numRecords()==0){
	  // nothing to do
	  records.destroy();
	  store.closeRecordStore();
	  return false;
	}
	byte[] data = records.nextRecord();
	ByteArrayInputStream bais = new ByteArrayInputStream(data);
	DataInputStream das = new DataInputStream(bais);
        // Fields are read back in the same column-major order that saveState writes them.
        for (int j=0; j<2; j++){
            for (int i=0; i<9; i++){
                this.stats[i][j] = das.readInt();
            }
        }
        for(int i=0; i<4; i++){
            this.counters[i] = das.readInt();
        }
        this.musicOff = das.readInt();
        this.coins = das.readInt();
        this.day = das.readInt();
        this.month = das.readInt();
        this.year = das.readInt();
        this.lastSaved = das.readLong();
        // A record shorter than 120 bytes throws EOFException partway. For example, with only 80
        // bytes the stats and counters are loaded, the read fails inside the date fields, hasError
        // is set and false is returned.
        this.speed = das.readInt();
	bais.close();
	das.close();
	records.destroy();
	store.closeRecordStore();
	return true;
      } catch(Exception e){
	this.hasError=true;
        return false;
      }
    }
    
}
