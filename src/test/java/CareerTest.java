/*
 * Drives career mode end to end through Phone. The first test starts without a save and plays ramp
 * 1 as Joe1 against nine AI names. It checks the win in highscore list 0 and in the SaveGame
 * settings, then restarts and resumes with Continue. The second test plants a save before the
 * eighth ramp through Prefs, so the ramp total must reach list 7 and the career total list 8.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 5, a career from the name grid to a won ramp and a lost one, job 6, Continue after a
 * restart, and job 11's records that a career's second jumps enter.
 */
public class CareerTest {

	/** Jumps both attempts of one career ramp and returns at its final rankings. */
	private static void playRamp(boolean lateRelease) {
		// Fire on the ramp info opens the ski picker. Each attempt is counted in attempts[0] and
		// scored for style and length before that round's CPU jumps are skipped.
		Phone.key(Phone.KEY_5);
		Phone.pickSkis(1);
		for (int attempt = 1; attempt <= 2; attempt++) {
			Phone.jump(lateRelease);
			assertEquals(attempt, ((int[]) Phone.game("attempts"))[0]);
			assertTrue(Phone.gameInt("judgePoints") > 0);
			assertTrue(Phone.gameInt("lengthPoints") >= 0);
			Phone.key(Phone.KEY_5);
			Phone.skipCpu();
		}
		Phone.waitForRankings(-20);
	}

	@Test
	public void wonRampIsSavedAndContinueResumesItAfterARestart() {
		Phone.startToMenu();
		Phone.choose("mainCursor", 0, 8);
		assertEquals(21, Phone.hudInt("state"));
		Phone.keys(Phone.KEY_8, 2);
		assertEquals("without a save there is no Continue", 0, Phone.hudInt("subCursor"));
		Phone.key(Phone.KEY_5);
		assertEquals(-15, Phone.hudInt("state"));
		// An empty name confirms the grid at once, which gives the roster's first name Joe1.
		Phone.enterName("");
		assertEquals(-16, Phone.hudInt("state"));
		assertArrayEquals(new String[] { "Joe1", "AI1", "AI2", "AI3", "AI4", "AI5", "AI6", "AI7", "AI8", "AI9" }, (Object[]) Phone.hud("playerNames"));
		Phone.waitFor("the location jingle", () -> Phone.hud("rampSoundPlayed").equals(true));

		// The first CPU jump is skipped alone with fire, and the rest with Up.
		Phone.key(Phone.KEY_5);
		Phone.pickSkis(1);
		Phone.jump(false);
		// The score read right after each human jump is that jump's points; their sum must equal
		// the ramp total ranked first and stored in list 0.
		int first = Phone.gameInt("score");
		Phone.key(Phone.KEY_5);
		Phone.waitFor("the first rival", () -> Phone.gameInt("playerIndex") == 2);
		assertEquals(true, Phone.game("cpuTurn"));
		Phone.key(Phone.KEY_5);
		// a CPU jump shown in full takes half a minute
		Phone.waitFor("the skipped jump's results", () -> Phone.game("finished").equals(true), 10000);
		Phone.key(Phone.KEY_5);
		Phone.waitFor("the second rival", () -> Phone.gameInt("playerIndex") == 3);
		Phone.skipCpu();
		Phone.jump(false);
		int second = Phone.gameInt("score");
		Phone.key(Phone.KEY_5);
		Phone.skipCpu();
		Phone.waitForRankings(-20);

		assertEquals("Joe1", ((Object[]) Phone.hud("names"))[0]);
		assertEquals(first + second, ((int[]) Phone.hud("scores"))[0]);
		assertEquals("a human's second jump enters the ramp's list", "Joe1", Phone.list(0)[0][0]);
		assertEquals("" + (first + second), Phone.list(0)[1][0]);
		Phone.key(Phone.KEY_5);
		assertEquals("the medal screen", -22, Phone.hudInt("state"));
		Phone.key(Phone.KEY_5);
		Phone.waitFor("the next ramp", () -> Phone.hudInt("state") == -16);
		assertEquals(1, Phone.gameInt("hillIndex"));
		// After the medal screen the career is on hillIndex 1, and the save holds the name and the
		// ramp-1 total.
		assertEquals(1, Phone.call("Prefs", "getInt", "LockPoint"));
		assertEquals(1, Phone.call("Prefs", "getInt", "SaveGame"));
		assertEquals("Joe1", Phone.call("Prefs", "getString", "SaveGameName"));
		assertEquals(first + second, Phone.call("Prefs", "getInt", "SaveGameScore"));

		// The records under target/rms survive this restart, since Phone.start clears them only in
		// a new JVM.
		Phone.startToMenu();
		Phone.choose("mainCursor", 0, 8);
		Phone.key(Phone.KEY_5);
		assertEquals("a new game warns of the save", true, Phone.hud("confirmDialog"));
		Phone.key(Phone.KEY_5);
		// Confirming the warning does not erase the save, as SaveGame still reads 1.
		assertEquals(false, Phone.hud("confirmDialog"));
		assertEquals(1, Phone.call("Prefs", "getInt", "SaveGame"));
		// Entry 2 of three is Continue, which now exists and resumes at hillIndex 1 with the saved
		// name.
		Phone.choose("subCursor", 2, 3);
		Phone.waitFor("the saved ramp", () -> Phone.hudInt("state") == -16);
		assertEquals(1, Phone.gameInt("hillIndex"));
		assertEquals("Joe1", ((Object[]) Phone.hud("playerNames"))[0]);
		playRamp(true);
		// overallScore minus this ramp's total leaves the carried score; e.g. 2000 saved plus 1500
		// on ramp 2 gives 3500, and 3500 - 1500 = 2000.
		assertEquals("the saved score goes on", first + second, Phone.gameInt("overallScore") - ((int[]) Phone.game("totalScores"))[0]);
		Phone.key(Phone.KEY_5);
		assertEquals("the game-over screen", -23, Phone.hudInt("state"));
		Phone.key(Phone.KEY_5);
		Phone.waitForMainMenu();
	}

	@Test
	public void onTheLastRampTheCareerTotalEntersTheOverallList() {
		Phone.startToMenu();
		// a career saved before the eighth ramp
		Phone.call("Prefs", "putInt", "SaveGame", 7);
		Phone.call("Prefs", "putString", "SaveGameName", "ZED");
		Phone.call("Prefs", "putInt", "SaveGameScore", 9000);
		Phone.choose("mainCursor", 0, 8);
		Phone.choose("subCursor", 2, 3);
		Phone.waitFor("the last ramp", () -> Phone.hudInt("state") == -16);
		playRamp(false);
		int total = ((int[]) Phone.game("totalScores"))[0];
		// List 7 is ramp 8's local list and list 8 the overall one, which takes the saved 9000
		// plus this ramp's total.
		assertEquals("ZED", Phone.list(7)[0][0]);
		assertEquals("ZED", Phone.list(8)[0][0]);
		assertEquals("" + (9000 + total), Phone.list(8)[1][0]);
		// Whether ZED wins depends on the CPU jumps, so the completion screen -24 is checked only
		// when ZED tops the rankings.
		boolean won = "ZED".equals(((Object[]) Phone.hud("names"))[0]);
		Phone.key(Phone.KEY_5);
		if (won) {
			assertEquals("game completed", -24, Phone.hudInt("state"));
			Phone.key(Phone.KEY_5);
		}
		Phone.waitForMainMenu();
	}
}
