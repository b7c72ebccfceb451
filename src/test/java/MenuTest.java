/*
 * Checks main-menu navigation and the instructions and credits dialogs on one game started once
 * for all tests, so each test must end in the main menu, state -10. The cursor moves with 2 and 8
 * over eight entries; the dialogs page forward with Right and close after the last page.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 2, the main menu's cursor, and job 4, the instructions and credits dialogs. */
public class MenuTest {

	@BeforeClass
	public static void start() {
		Phone.startToMenu();
	}

	@Test
	public void cursorWrapsBothWaysOverEightEntries() {
		// 8 - cursor presses bring any position to 0; e.g. from 3, five presses go 4, 5, 6, 7, 0.
		Phone.keys(Phone.KEY_8, 8 - Phone.hudInt("mainCursor"));
		assertEquals(0, Phone.hudInt("mainCursor"));
		Phone.key(Phone.KEY_2);
		assertEquals(7, Phone.hudInt("mainCursor"));
		Phone.key(Phone.KEY_8);
		assertEquals(0, Phone.hudInt("mainCursor"));
		Phone.keys(Phone.KEY_8, 7);
		assertEquals(7, Phone.hudInt("mainCursor"));
		Phone.key(Phone.DOWN);
		assertEquals(0, Phone.hudInt("mainCursor"));
		// 2 and then 8 land back on entry 0 without choosing anything, so the state stays the main
		// menu.
		Phone.key(Phone.KEY_2);
		Phone.key(Phone.KEY_8);
		assertEquals(-10, Phone.hudInt("state"));
	}

	@Test
	public void instructionsPageForwardWithBackAndLeaveOnTheLastPage() {
		Phone.choose("mainCursor", 5, 8);
		assertEquals(-11, Phone.hudInt("state"));
		assertEquals(Phone.call("Strings", "get", "Instructions"), Phone.hud("aboutText"));
		int pages = Phone.hudInt("pageCount");
		assertTrue("the instructions take more than one page", pages > 1);
		// 8 leaves the page as it is; only Right turns it.
		Phone.key(Phone.KEY_8);
		assertEquals(0, Phone.hudInt("pageIndex"));
		for (int page = 1; page < pages; page++) {
			Phone.key(Phone.RIGHT);
			assertEquals(page, Phone.hudInt("pageIndex"));
			assertEquals(-11, Phone.hudInt("state"));
		}
		Phone.key(Phone.RIGHT);
		assertEquals(-10, Phone.hudInt("state"));
		assertEquals(false, Phone.hud("showingInstructions"));
	}

	@Test
	public void creditsShowAboutAndTheManifestVersion() {
		Phone.choose("mainCursor", 6, 8);
		assertEquals(-11, Phone.hudInt("state"));
		String about = (String) Phone.hud("aboutText");
		assertTrue(about, about.startsWith((String) Phone.call("Strings", "get", "About")));
		assertTrue(about, about.endsWith(Phone.call("Strings", "get", "Version") + " 1.0.0"));
		StringBuilder shown = new StringBuilder();
		// lines holds each page as an array of lines; joining them checks that the version
		// survives the line breaking.
		for (Object[] page : (Object[][]) Phone.hud("lines")) {
			for (Object line : page) {
				shown.append(line);
			}
		}
		assertTrue(shown.toString(), shown.toString().contains("1.0.0"));
		// One Right per page goes past the last page and closes the dialog.
		Phone.keys(Phone.RIGHT, Phone.hudInt("pageCount"));
		assertEquals(-10, Phone.hudInt("state"));
	}
}
