/*
 * Holds four MIDI players, one per music track, prepared ahead of time so playback can start
 * without loading. loadPlayers fills the array from bundled files, play starts one track at a
 * fixed volume unless sound is turned off, and stopAll stops every player still present. Slot 0 is
 * the title track, which SplashCanvas releases and sets to null once the splash ends.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class Sound {
    
    /**
     * The index is the track number play takes. A slot can be null, e.g. slot 0 after the splash
     * releases it.
     */
    public Player[] players = new Player[4];
    
    public final boolean loadPlayers() {
        try {
            InputStream is = null;
            
            for (int i=0; i<players.length; i++) {
                // Sound is in the default package, so these relative paths resolve from the
                // archive root like the absolute paths used elsewhere.
                if (i == 0) {
                    is = getClass().getResourceAsStream("res/sfx/Title01.mid");
                }
                if (i == 1) {
                    is = getClass().getResourceAsStream("res/sfx/Jingle_LocationScreen.mid");
                }
                if (i == 2) {
                    is = getClass().getResourceAsStream("res/sfx/Jingle_Top3.mid");
                }
                if (i == 3) {
                    is = getClass().getResourceAsStream("res/sfx/Jingle_NOT_Top3.mid");
                }
                if (is != null) {
                    this.players[i] = Manager.createPlayer(is, "audio/midi");
                }
                if (this.players[i] != null) {
                    // realize and prefetch acquire the player's resources up front so that start
                    // in play can begin without delay, and the stream is closed afterwards.
                    this.players[i].realize();
                    this.players[i].prefetch();
                    is.close();
                }
            }
        } catch (Exception e) {
            // An exception stops loading, and the later slots stay null.
            e.printStackTrace();
        }
        return true;
    }
    
    public final boolean play(int i) {
        // Both switches must allow sound: the answer from the start prompt, and the stored sound
        // preference, where 1 means off.
        if (!SkiSpringen.hud.soundsEnabledFlag) {
            return false;
        }
        if (Prefs.getInt("sound") == 1) {
            return false;
        }
        // An out-of-range index plays nothing but still returns true. An exception from a null
        // player is caught and printed.
        if (i < players.length) {
            try {
                this.players[i].stop();
                ((VolumeControl)this.players[i].getControl("VolumeControl")).setLevel(70);
                this.players[i].start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
    
    public final boolean stopAll() {
        try {
            for (int i=0; i<players.length; i++) {
                // released players are skipped
                if (this.players[i] != null) {
                    this.players[i].stop();
                }
            }
        } catch (Exception ex) {
        }
        return true;
    }
}
