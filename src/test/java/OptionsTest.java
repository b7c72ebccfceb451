import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 3, the options stored when the screen is left, and job 2's exit. */
public class OptionsTest {

	@Test
	public void optionsAreStoredOnLeavingAndReadBackAfterARestart() {
		Phone.startToMenu();
		assertEquals("the first start writes the defaults", 0, Phone.call("Prefs", "getInt", "multi"));
		Phone.choose("mainCursor", 4, 8);
		assertEquals(-12, Phone.hudInt("state"));
		Phone.choose("optionCursor", 1, 3);
		Phone.choose("optionCursor", 2, 3);
		assertEquals(false, Phone.hud("skipOn"));
		assertEquals(false, Phone.hud("multiAiOn"));
		Phone.key(Phone.RIGHT);
		assertEquals(-10, Phone.hudInt("state"));
		assertEquals(1, Phone.call("Prefs", "getInt", "skip"));
		assertEquals(1, Phone.call("Prefs", "getInt", "multi"));
		assertEquals(0, Phone.call("Prefs", "getInt", "sound"));

		Object midlet = MIDletBridge.getCurrentMIDlet();
		// Exit ends the MIDlet on the press, so there is no display left for a release
		Phone.moveCursor("mainCursor", 7, 8);
		Phone.press(Phone.KEY_5);
		Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getMIDletContext((javax.microedition.midlet.MIDlet) midlet) == null);

		Phone.startToMenu();
		assertEquals(false, Phone.hud("skipOn"));
		assertEquals(false, Phone.hud("multiAiOn"));
		assertEquals(true, Phone.hud("soundOn"));
	}
}
