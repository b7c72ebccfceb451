/*
 * Runs the app from a cold start through the sound question, the splash and the main menu. Each
 * step is checked through fields read by reflection and through the state of the title music's
 * player.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 1: sound question, splash with all sprites loaded and the title music, main menu. */
public class StartTest {

	@Test
	public void soundQuestionThenSplashThenMainMenu() throws Exception {
		Phone.start();
		// the phone pauses and resumes the MIDlet while its sounds still load
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		Phone.waitFor("the sound question", () -> Phone.get(Phone.get("SkiSpringen", "menuCanvas"), "soundPromptShown").equals(true));
		// Fire is not an answer, so the prompt stays up until UP picks On.
		Phone.key(Phone.KEY_5);
		assertTrue("only On or Off answer the question", (Boolean) Phone.get(Phone.get("SkiSpringen", "menuCanvas"), "soundPromptShown"));
		Phone.key(Phone.UP);
		assertEquals(true, Phone.hud("soundsEnabledFlag"));
		Object splash = Phone.get("SkiSpringen", "splash");
		Object[] players = (Object[]) Phone.get(Phone.get("SkiSpringen", "sound"), "players");
		// The first player is the title music.
		Phone.waitFor("the title music", () -> ((javax.microedition.media.Player) players[0]).getState() == javax.microedition.media.Player.STARTED);
		assertTrue((Integer) Phone.get(splash, "frameCount") >= 15);
		Phone.waitFor("the any-key prompt", () -> Phone.get(splash, "keyReady").equals(true));
		// All 51 sprites must be loaded before the any-key prompt.
		assertEquals(51, Phone.get(splash, "loadedCount"));
		Phone.key(Phone.KEY_5);
		Phone.waitForMainMenu();
		// The splash reference is dropped once the main menu is up.
		assertEquals(null, Phone.get("SkiSpringen", "splash"));
	}
}
