/*
 * Plays MIDI tracks from classpath resources through one shared player, held by a private static
 * instance. play sets a loop count of 99 and calls startTrack. For a path that differs from the
 * loaded one, startTrack releases the current player and opens a new one. For the same path, it
 * restarts the existing player. release closes the player and stream and clears resourcePath, so
 * the next startTrack opens the track afresh.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MidiPlayer {
  public String resourcePath;
  private String currentTrack;
  public int loopCount;
  public Player player;
  public InputStream stream;
  private static MidiPlayer instance = new MidiPlayer();
    
  private MidiPlayer() {
    this.resourcePath = null;
    this.currentTrack = "";
    this.player = null;
    this.stream = null;
  }
  public static void play(String theResourcePath) {
    // The loop count must be set before startTrack, because open passes it to setLoopCount.
    MidiPlayer.instance.loopCount=99;
    MidiPlayer.instance.startTrack(theResourcePath);
    MidiPlayer.instance.currentTrack=theResourcePath;
  }
  public static void stop(){
    MidiPlayer.instance.release();
    MidiPlayer.instance.currentTrack="";
  }
  public synchronized void startTrack(String theResourcePath){
    // After release or a failed open, resourcePath is null, so any path counts as new here. A null
    // argument throws NullPointerException on equals.
    if (!theResourcePath.equals(this.resourcePath)){
      this.release();
      this.resourcePath=theResourcePath;
      open();
    } else {
      // the track is set to be played again
      try {
        if(this.player.getState()==Player.STARTED){
          this.player.stop();
        }
        // Stopping a started player returns it to PREFETCHED. This loop spins until that state is
        // reported, then start resumes playback.
        while(this.player.getState()!=Player.PREFETCHED){
          // wait.
        }
        if(this.player.getState()==Player.PREFETCHED){
          this.player.start();
        }
      } catch(MediaException e){}
    }
  }
  public void release(){
    if(this.player!=null){
      this.player.close();
      this.player=null;
    }
    if(this.stream!=null){
      try{
        this.stream.close();
      } catch(Exception e){}
      this.stream=null;
    }
    // Clearing the path makes the next startTrack with the same path open a new player rather than
    // take the restart branch.
    this.resourcePath=null;
  }
  public void open() {
    this.player=null;
    if (this.resourcePath != null) {
      try {
        this.stream = getClass().getResourceAsStream(this.resourcePath);
        this.player = Manager.createPlayer(this.stream, "audio/midi");
        // Realizing comes before getControl, since an unrealized player cannot hand out controls.
        this.player.realize();
        VolumeControl volumeControl = (VolumeControl) this.player.getControl("VolumeControl");
        volumeControl.setLevel(100);
        this.player.setLoopCount(this.loopCount);
        this.player.start();
      } catch (IOException e) {
        // A failed open releases what it built, so the next play of this track opens it again.
        this.release();
      } catch (MediaException e2) {
        this.release();
      }
    }
  }
}
