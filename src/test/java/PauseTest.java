/*
 * Pauses a running jump in three ways, with Right, by showing another Displayable, and by calling
 * pauseApp. Each time it checks that the game is frozen under the pause menu and moves again after
 * entry 0. The pause menu uses state -10 with four entries, and options and instructions opened
 * from it return to it. Last, the quit confirmation keeps the game on No and ends it on Yes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 10: the pause menu during a jump, and pausing by hiding the screen or pauseApp. */
public class PauseTest {

	private static void assertPaused() {
		// The pause menu shares state -10 with the main menu, so frozen is what marks a paused
		// jump here.
		Phone.waitFor("the pause menu", () -> Phone.game("frozen").equals(true) && Phone.hudInt("state") == -10);
		assertEquals(false, Phone.hud("menuOpen"));
		int trackPos = Phone.gameInt("trackPos");
		Phone.pause(300);
		assertEquals("the jump stands still", trackPos, Phone.gameInt("trackPos"));
	}

	private static void resume() {
		Phone.choose("mainCursor", 0, 4);
		assertEquals(false, Phone.game("frozen"));
		int trackPos = Phone.gameInt("trackPos");
		// trackPos must grow past its value at resume, so a jump that stays frozen fails at the
		// wait's time-out.
		Phone.waitFor("the jump to go on", () -> Phone.gameInt("trackPos") > trackPos);
	}

	@Test
	public void backDuringAJumpPausesItAndTheMenuLeadsOnAndBack() throws Exception {
		Phone.startToMenu();
		Phone.choose("mainCursor", 2, 8);
		Phone.key(Phone.KEY_5);
		Phone.key(Phone.UP);
		Phone.waitFor("the ramp info", () -> Phone.hudInt("state") == -16);
		Phone.key(Phone.KEY_5);
		Phone.pickSkis(1);
		Phone.waitFor("the ready screen", () -> Phone.game("readyScreen").equals(true));
		Phone.key(Phone.KEY_5);
		Phone.key(Phone.KEY_5);
		// trackPos above 10 means the inrun has started, so Right below pauses a moving jump.
		Phone.waitFor("the inrun", () -> Phone.gameInt("trackPos") > 10);

		Phone.key(Phone.RIGHT);
		assertPaused();
		Phone.choose("mainCursor", 1, 4);
		assertEquals("options", -12, Phone.hudInt("state"));
		Phone.key(Phone.RIGHT);
		assertPaused();
		Phone.choose("mainCursor", 2, 4);
		assertEquals("instructions", -11, Phone.hudInt("state"));
		Phone.keys(Phone.RIGHT, Phone.hudInt("pageCount"));
		assertPaused();
		resume();

		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		Displayable screen = Display.getDisplay(midlet).getCurrent();
		// Showing a Form hides the game canvas, which must pause the jump just like Right does.
		Display.getDisplay(midlet).setCurrent(new Form("Incoming call"));
		assertPaused();
		Display.getDisplay(midlet).setCurrent(screen);
		resume();

		MIDletBridge.getMIDletAccess().pauseApp();
		assertPaused();
		MIDletBridge.getMIDletAccess().startApp();
		resume();

		Phone.key(Phone.RIGHT);
		assertPaused();
		Phone.choose("mainCursor", 3, 4);
		assertEquals(true, Phone.hud("confirmDialog"));
		// 8 moves the confirmation to No and fire keeps the game; fire then reopens it, 2 returns
		// to entry 0, and fire ends the game.
		Phone.key(Phone.KEY_8);
		Phone.key(Phone.KEY_5);
		assertEquals("No keeps the game", false, Phone.hud("confirmDialog"));
		assertEquals(true, Phone.game("running"));
		Phone.key(Phone.KEY_5);
		Phone.key(Phone.KEY_2);
		assertEquals(0, Phone.hudInt("confirmCursor"));
		Phone.key(Phone.KEY_5);
		Phone.waitForMainMenu();
		assertTrue(Phone.game("running").equals(false));
	}
}
