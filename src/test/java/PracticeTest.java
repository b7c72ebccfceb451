/*
 * Drives the app by key presses from the main menu into a practice round on the first ramp. It
 * makes one jump released on the mark and one released late, and checks that the late one is
 * shorter and scores less. It then checks that the practice score screen shows one player whose
 * total is the sum of both jumps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 9, practice on an unlocked ramp, and the jump itself: the release on the timing bar counts. */
public class PracticeTest {

	@Test
	public void twoJumpsOnAnUnlockedRampGiveThePracticeScore() {
		Phone.startToMenu();
		Phone.choose("mainCursor", 2, 8);
		// State -14 is the ramp list, which the third main-menu entry (cursor 2 of 8) opens.
		assertEquals(-14, Phone.hudInt("state"));
		// Moving down to ramp 2 and firing leaves selectedRamp at -1, so the UP that follows
		// cannot start a round.
		Phone.key(Phone.KEY_8);
		Phone.key(Phone.KEY_5);
		assertEquals("ramp 2 is locked", -1, Phone.hudInt("selectedRamp"));
		Phone.key(Phone.UP);
		assertEquals("no ramp, no start", -14, Phone.hudInt("state"));
		Phone.choose("rowCursor", 0, 5);
		// selectedRamp counts ramps from 1, while hillIndex below counts them from 0.
		assertEquals(1, Phone.hudInt("selectedRamp"));
		Phone.key(Phone.UP);
		Phone.waitFor("the ramp info", () -> Phone.hudInt("state") == -16);
		assertEquals(0, Phone.gameInt("hillIndex"));
		Phone.key(Phone.KEY_5);
		Phone.pickSkis(1);

		Phone.jump(false);
		int onTheMark = Phone.gameInt("distance");
		int markLoss = Phone.gameInt("takeoffLoss");
		int firstScore = Phone.gameInt("score");
		// Fire between the jumps moves on to the second attempt.
		Phone.key(Phone.KEY_5);
		Phone.jump(true);
		int late = Phone.gameInt("distance");
		// A late release raises takeoffLoss over the on-the-mark jump, which shortens the jump and
		// lowers its score.
		assertTrue(markLoss < Phone.gameInt("takeoffLoss"));
		int secondScore = Phone.gameInt("score");
		assertTrue("released on the mark " + onTheMark + " m, late " + late + " m", onTheMark > late);
		assertTrue(firstScore > secondScore);
		Phone.key(Phone.KEY_5);

		Phone.waitFor("the practice score", () -> Phone.hudInt("state") == -20);
		assertEquals(1, ((Object[]) Phone.hud("playerNames")).length);
		assertEquals(firstScore + secondScore, ((int[]) Phone.hud("scores"))[0]);
		Phone.key(Phone.KEY_5);
		Phone.waitForMainMenu();
	}
}
