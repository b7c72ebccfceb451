/*
 * Runs the guided jump. It checks that each panel freezes the run until fire is pressed, that keys
 * 8 and 2 scroll a panel's text, and that back leaves for the single-player menu. The app starts
 * once for the class, so startTutorial must work from either menu that an earlier test ends on.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 7: the guided jump, its panels, their scrolling, and the way back. */
public class TutorialTest {

	@BeforeClass
	public static void start() {
		Phone.startToMenu();
	}

	private static void startTutorial() {
		// One test ends on the main menu (-10) and the other on the single-player menu (21). Test
		// order is not fixed, so the main-menu step runs only when it is needed.
		if (Phone.hudInt("state") == -10) {
			Phone.choose("mainCursor", 0, 8);
		}
		Phone.choose("subCursor", 1, 2);
		Phone.waitFor("the tutorial", () -> Phone.game("running").equals(true) && Phone.game("frozen").equals(true));
		assertEquals(true, Phone.game("tutorial"));
	}

	private static String panel() {
		return ((Object[]) Phone.game("textLines"))[0].toString();
	}

	private static boolean startsPanel(int n) {
		// A panel matches when its first displayed line, trimmed, starts text entry "Tutorial" +
		// n.
		return ((String) Phone.call("Strings", "get", "Tutorial" + n)).startsWith(panel().trim());
	}

	@Test
	public void everyPanelStopsTheRunUntilFire() {
		startTutorial();
		assertTrue(startsPanel(0));
		Phone.key(Phone.KEY_5);
		Phone.waitFor("panel 1", () -> Phone.game("frozen").equals(true) && startsPanel(1));
		Phone.key(Phone.KEY_5);
		Phone.key(Phone.KEY_5);
		boolean[] shown = (boolean[]) Phone.game("tutorialShown");
		// Panels 2 to 6 appear during the run itself; entry n - 2 of tutorialShown marks panel n.
		for (int n = 2; n <= 6; n++) {
			// A fixed copy of n for the lambda.
			int panel = n;
			// Sixty seconds are allowed, because later panels come only after the run reaches
			// them.
			Phone.waitFor("panel " + n, () -> Phone.game("frozen").equals(true) && startsPanel(panel), 60000);
			assertTrue(shown[n - 2]);
			int trackPos = Phone.gameInt("trackPos");
			Phone.pause(500);
			// trackPos must not move during the half second while the panel is up.
			assertEquals("the run stands while the panel is up", trackPos, Phone.gameInt("trackPos"));
			Phone.key(Phone.KEY_5);
		}
		assertArrayEquals(new boolean[] { true, true, true, true, true }, shown);
		Phone.key(Phone.KEY_5);
		Phone.waitFor("the single-player menu", () -> Phone.hudInt("state") == 21 && Phone.hud("running").equals(true));
	}

	@Test
	public void twoAndEightScrollAPanelAndBackLeaves() {
		startTutorial();
		Phone.key(Phone.KEY_5);
		Phone.waitFor("panel 1", () -> Phone.game("frozen").equals(true) && startsPanel(1));
		Phone.press(Phone.KEY_8);
		Phone.pause(1000);
		Phone.release(Phone.KEY_8);
		int scrolled = Phone.gameInt("textScroll");
		// Holding 8 for a second drives textScroll below 0.
		assertTrue("8 scrolls the text up", scrolled < 0);
		Phone.press(Phone.KEY_2);
		Phone.pause(1000);
		Phone.release(Phone.KEY_2);
		// Holding 2 just as long brings it back to exactly 0.
		assertEquals("2 scrolls it back", 0, Phone.gameInt("textScroll"));
		Phone.key(Phone.RIGHT);
		Phone.waitFor("the single-player menu", () -> Phone.hudInt("state") == 21 && Phone.hud("running").equals(true));
		// A second RIGHT goes from the single-player menu to the main menu.
		Phone.key(Phone.RIGHT);
		assertEquals(-10, Phone.hudInt("state"));
	}
}
