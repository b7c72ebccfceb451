/*
 * Keeps four MIDI players, one per jingle slot, loaded from resources and prefetched. play stops
 * every player before starting one, so only one player sounds at a time. A separate Nokia Sound
 * jingle can be stopped on its own.
 */
import com.nokia.mid.sound.Sound;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager {
	/**
	 * Indexed by the MENU, ABOUT, TOP3 and NOT_TOP3 constants; a slot stays null when its player
	 * is never created.
	 */
	public Player[] players = new Player[4];
	public Sound jingle = null;
	public final int MENU = 0;
	public final int ABOUT = 1;
	public final int TOP3 = 2;
	public final int NOT_TOP3 = 3;

	public final void loadJingle() {
		try {
			InputStream st = null;

			if ((st = this.getClass().getResourceAsStream("res/sfx/Jingle_NOT_Top3.mid")) != null)
				players[NOT_TOP3] = Manager.createPlayer(st, "audio/midi");

			if (players[NOT_TOP3] != null) {
				players[NOT_TOP3].realize();
				players[NOT_TOP3].prefetch();

				st.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	
	/**
	 * Each slot's resource is chosen by index, then realized and prefetched. An exception ends the
	 * loop and leaves later slots empty, yet true is still returned.
	 */
	public final boolean loadAll() {
		try {
			InputStream st = null;

			for (int i = 0; i < players.length; i++) {
				if (i == MENU)
					st = this.getClass().getResourceAsStream("res/sfx/Title01.mid");
				
				if (i == ABOUT) 
					st = this.getClass().getResourceAsStream("res/sfx/Jingle_LocationScreen.mid");

				if (i == TOP3) 
					st = this.getClass().getResourceAsStream("res/sfx/Jingle_Top3.mid");

				if (i == NOT_TOP3)
					st = this.getClass().getResourceAsStream("res/sfx/Jingle_NOT_Top3.mid");
				
				if (st != null)
					players[i] = Manager.createPlayer(st, "audio/midi");

				if (players[i] != null) {
					players[i].realize();
					players[i].prefetch();

					st.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	
	public final boolean play(int soundId) {
		if (!SkiSpringen.hud.soundsEnabledFlag)
			return false;

		// A stored sound preference of 1 also mutes playback, independently of the hud flag.
		if (Prefs.getInt("sound") == 1)
			return false;

		// Out-of-range ids skip playback but still return true; false only means sound is
		// disabled.
		if (soundId < players.length) {
			try {
				 
				for (int i = 0; i < players.length; i++) {
					if (players[i] != null) {
						players[i].stop();
					}
				}

				players[soundId].realize();
				players[soundId].prefetch();
				// Rewinding to zero restarts the jingle from its beginning on every play, and the
				// level is set to 70 on the 0 to 100 volume scale.
				players[soundId].setMediaTime(0);
				
				((VolumeControl) players[soundId]
                                        .getControl("VolumeControl"))
                                        .setLevel(70);

				players[soundId].start();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public final boolean stopAll() {
		try {
			for (int i = 0; i < players.length; i++) {
				if (players[i] != null) {
					players[i].stop();
				}
			}

		} catch (Exception e) {
		}

		return true;
	}

	/**
	 * Returns true only when the jingle was playing and has been stopped.
	 */
	public final boolean stopJingle() {
		if (jingle != null) {
			int state = jingle.getState();
			if (state == Sound.SOUND_PLAYING) {
				jingle.stop();
				return true;
			}
		}
		return false;
	}
}
