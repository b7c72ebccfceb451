/*
 * Checks scoring, ramp records, CPU deductions, name entry, ramp locks and the top-ten list.
 * Private fields are set and private methods are called through reflection. The app starts once
 * for the whole class, so every test shares one running game. The tests that use key presses end
 * back on the main menu (state -10), so the next test can start from there.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on: scoring, the CPU's deduction, names, ramp locks, the top ten. */
public class RulesTest {

	@BeforeClass
	public static void start() {
		Phone.startToMenu();
	}

	/** The score that SkiJumpCanvas computes for a human or CPU jump of that length on ramp 1. */
	private static int score(int distance, int[] judges, boolean cpu) throws Exception {
		// Writes every field that computeScore reads into the one game object: ramp index 0, the
		// given length and judges, and single-entry player arrays.
		Object game = Phone.get("SkiSpringen", "game");
		Phone.set(game, "hillIndex", 0);
		Phone.set(game, "distance", distance);
		// The helper passes a copy, so the caller's array stays as given whatever computeScore
		// does to it.
		Phone.set(game, "judgeScores", judges.clone());
		Phone.set(game, "cpuTurn", cpu);
		Phone.set(game, "playerIndex", 1);
		Phone.set(game, "totalScores", new int[1]);
		Phone.set(game, "attempts", new int[] { 1 });
		Phone.set(game, "cpuPlayers", new boolean[] { false });
		// Cleared on each call because the helper runs many times on the same game object.
		Phone.set(game, "scoreComputed", false);
		Method compute = game.getClass().getDeclaredMethod("computeScore");
		compute.setAccessible(true);
		return (Integer) compute.invoke(game);
	}

	@Test
	public void judgesAndLengthMakeTheScore() throws Exception {
		int[] perfect = { 200, 200, 200, 200, 200 };
		// The hill size of 134 m gives 60.0 length points. Scores are kept in tenths, so that is
		// 600, and three counted judges at 200 add 600, for 1200.
		assertEquals("60.0 at the hill size and three judges at 20.0", 1200, score(134, perfect, false));
		// 140 m is 6 m past the hill size, so 6 * 18 = 108 is added.
		assertEquals("1.8 a meter beyond it", 1200 + 6 * 18, score(140, perfect, false));
		assertEquals("the length never goes below 0", 600, score(50, perfect, false));
		// clamped to 30..200 and cut to a multiple of 5: 200, 185, 150, 30, 30; the lowest (the
		// first 30) and the highest are dropped
		assertEquals(1200 + 185 + 150 + 30, score(134, new int[] { 200, 187, 152, 30, 10 }, false) + 600);
		// Of 190, 150, 170, 160 and 180, the first (190) is the highest and 150 the lowest; both
		// are dropped, leaving 510 + 600.
		assertEquals("the first judge can be the highest", 600 + 170 + 160 + 180, score(134, new int[] { 190, 150, 170, 160, 180 }, false));
	}

	@Test
	public void aRampRecordHoldsOnlyThatRampsJumps() throws Exception {
		int jump = score(134, new int[] { 200, 200, 200, 200, 200 }, false);
		// a human's second jump on the second ramp of a competition against AI
		Object game = Phone.get("SkiSpringen", "game");
		// The second ramp, with a human who already scored 1100 on it and has a 3000 total.
		Phone.set(game, "hillIndex", 1);
		Phone.set(game, "playerNames", new String[] { "HILL", "AI1" });
		Phone.set(game, "cpuPlayers", new boolean[] { false, true });
		Phone.set(game, "attempts", new int[] { 2, 2 });
		Phone.set(game, "totalScores", new int[] { 3000, 0 });
		Phone.set(game, "hillScores", new int[] { 1100, 0 });
		Method save = game.getClass().getDeclaredMethod("saveRecords");
		save.setAccessible(true);
		save.invoke(game);
		String[][] list = Phone.list(1);
		// The list of lane 1 holds names in row 0 and scores as text in row 1. HILL's entry is
		// 1100 + 1200 = 2300, the ramp score plus this jump, not a sum built on the 3000 total.
		assertEquals("" + (1100 + jump), list[1][java.util.Arrays.asList(list[0]).indexOf("HILL")]);
	}

	@Test
	public void aCpuJumpLosesPointsPerJudgeOnTheFirstRamps() throws Exception {
		int[] perfect = { 200, 200, 200, 200, 200 };
		// Each judge drops from 200 to 184, which is cut to 180; three judges count, giving 540 +
		// 600.
		assertEquals("16 a judge on ramp 1, cut to 180", 600 + 3 * 180, score(134, perfect, true));
	}

	@Test
	public void namesHoldFiveCharactersWithDeleteBangAndDot() {
		Phone.choose("mainCursor", 0, 8);
		Phone.choose("subCursor", 0, 2);
		assertEquals(-15, Phone.hudInt("state"));
		for (char c : "PIZZAB".toCharArray()) {
			// The letter grid is 7 columns wide; for example, 'P' is index 15, which is column 1,
			// row 2.
			Phone.moveTo((c - 'A') % 7, (c - 'A') / 7);
			Phone.key(Phone.KEY_5);
		}
		assertEquals("PIZZA", ((Object[]) Phone.hud("playerNames"))[0]);
		assertArrayEquals("a sixth letter sends the cursor to confirm", new int[] { 6, 4 }, (int[]) Phone.hud("nameCursor"));
		// (5,4) deletes the last character and (3,4) appends '!'; (4,4) later appends '.'.
		Phone.moveTo(5, 4);
		Phone.key(Phone.KEY_5);
		Phone.moveTo(3, 4);
		Phone.key(Phone.KEY_5);
		assertEquals("PIZZ!", ((Object[]) Phone.hud("playerNames"))[0]);
		Phone.moveTo(5, 4);
		Phone.key(Phone.KEY_5);
		Phone.moveTo(4, 4);
		Phone.key(Phone.KEY_5);
		assertEquals("PIZZ.", ((Object[]) Phone.hud("playerNames"))[0]);
		assertFalse(Phone.hud("cheatUnlocked").equals(true));
		// RIGHT leaves name entry for the main menu.
		Phone.key(Phone.RIGHT);
		assertEquals(-10, Phone.hudInt("state"));
	}

	@Test
	public void rampsUpToLockPointPlusOneArePlayable() {
		// With LockPoint 3, ramps 1 to 4 are open, so row 4 (ramp 5) stays locked.
		Phone.call("Prefs", "putInt", "LockPoint", 3);
		Phone.choose("mainCursor", 2, 8);
		Phone.choose("rowCursor", 4, 5);
		assertEquals("ramp 5 is locked", -1, Phone.hudInt("selectedRamp"));
		Phone.choose("rowCursor", 3, 5);
		assertEquals(4, Phone.hudInt("selectedRamp"));
		Phone.key(Phone.KEY_5);
		assertEquals("fire again clears the choice", -1, Phone.hudInt("selectedRamp"));
		Phone.key(Phone.RIGHT);
		// Set back to 0, which leaves only ramp 1 open for the tests that follow.
		Phone.call("Prefs", "putInt", "LockPoint", 0);
		assertEquals(-10, Phone.hudInt("state"));
	}

	@Test
	public void aScoreBelowAFullListDoesNotEnterIt() throws Exception {
		Object config = Phone.type("Config").getConstructor().newInstance();
		Method store = config.getClass().getMethod("store", String.class, int.class, int.class);
		Method isRecord = config.getClass().getMethod("isRecord", int.class, int.class);
		// Fills lane 5 with P1..P10 scoring 100..1000.
		for (int i = 1; i <= 10; i++) {
			store.invoke(config, "P" + i, i * 100, 5);
		}
		assertEquals("1000", Phone.list(5)[1][0]);
		assertEquals("100", Phone.list(5)[1][9]);
		// A score equal to the lowest of a full list is not a record; 150 beats it.
		assertFalse((Boolean) isRecord.invoke(config, 100, 5));
		assertTrue((Boolean) isRecord.invoke(config, 150, 5));
		store.invoke(config, "NEW", 150, 5);
		// After NEW is stored, P2 (200) moves up to place 8 and NEW (150) takes place 9.
		assertEquals("P2", Phone.list(5)[0][8]);
		assertEquals("NEW takes the last place and P1 drops off", "NEW", Phone.list(5)[0][9]);
		// clear empties this object's names but leaves the list read back from storage.
		config.getClass().getMethod("clear", int.class).invoke(config, 5);
		assertEquals("", ((String[]) Phone.get(config, "names"))[0]);
		assertEquals("clear leaves the stored list", "P10", Phone.list(5)[0][0]);
	}
}
