import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 8: two humans on two ramps, and MultiAI padding the roster with AI players. */
public class MultiplayerTest {

	@BeforeClass
	public static void start() {
		Phone.startToMenu();
	}

	private static void setMultiAi(boolean on) {
		Phone.choose("mainCursor", 4, 8);
		if (Phone.hud("multiAiOn").equals(!on)) {
			Phone.choose("optionCursor", 2, 3);
		}
		Phone.key(Phone.RIGHT);
	}

	/** Multiplayer for two, named as given, up to the ramp chooser. */
	private static void twoPlayers(String first, String second) {
		Phone.choose("mainCursor", 1, 8);
		assertEquals(-17, Phone.hudInt("state"));
		Phone.key(Phone.KEY_2);
		assertEquals("the count wraps from 2 to 4", 4, Phone.hudInt("playerCount"));
		Phone.key(Phone.KEY_8);
		Phone.key(Phone.KEY_5);
		Phone.enterName(first);
		Phone.enterName(second);
		assertEquals(-18, Phone.hudInt("state"));
	}

	private static void playBothHumans() {
		for (int attempt = 0; attempt < 2; attempt++) {
			for (int human = 1; human <= 2; human++) {
				assertEquals(human, Phone.gameInt("playerIndex"));
				Phone.jump(false);
				Phone.key(Phone.KEY_5);
			}
		}
	}

	@Test
	public void twoHumansJumpInTurnOnTwoRamps() {
		setMultiAi(false);
		twoPlayers("AB", "CD");
		Phone.key(Phone.KEY_5);
		Phone.key(Phone.KEY_8);
		Phone.key(Phone.KEY_5);
		assertArrayEquals("ramp 2 is locked", new boolean[] { true, false, false, false, false, false, false, false },
				(boolean[]) Phone.hud("rampChecked"));
		Phone.key(Phone.RIGHT);
		assertEquals(-10, Phone.hudInt("state"));

		twoPlayers("PIZZA", "CD");
		Phone.key(Phone.KEY_5);
		Phone.key(Phone.KEY_8);
		Phone.key(Phone.KEY_5);
		assertArrayEquals("the cheat name unlocks it", new boolean[] { true, true, false, false, false, false, false, false },
				(boolean[]) Phone.hud("rampChecked"));
		Phone.key(Phone.UP);
		Phone.waitFor("the ramp info", () -> Phone.hudInt("state") == -16);
		assertArrayEquals(new String[] { "PIZZA", "CD" }, (Object[]) Phone.hud("playerNames"));
		Phone.key(Phone.KEY_5);
		Phone.pickSkis(2);
		playBothHumans();

		Phone.waitFor("the current rankings", () -> Phone.hudInt("state") == -19);
		int[] totals = (int[]) Phone.game("totalScores");
		int[] scores = (int[]) Phone.hud("scores");
		assertEquals(Math.max(totals[0], totals[1]), scores[0]);
		assertEquals(Math.min(totals[0], totals[1]), scores[1]);
		Phone.key(Phone.KEY_5);
		Phone.waitFor("the second ramp", () -> Phone.hudInt("state") == -16);
		assertEquals(1, Phone.gameInt("hillIndex"));
		Phone.key(Phone.KEY_5);
		Phone.pickSkis(2);
		playBothHumans();

		Phone.waitFor("the final rankings", () -> Phone.hudInt("state") == -20);
		totals = (int[]) Phone.game("totalScores");
		scores = (int[]) Phone.hud("scores");
		assertEquals(Math.max(totals[0], totals[1]), scores[0]);
		Phone.key(Phone.KEY_5);
		Phone.waitFor("the main menu", () -> Phone.hudInt("state") == -10 && Phone.hud("running").equals(true));
	}

	@Test
	public void multiAiFillsTheRosterToTen() {
		setMultiAi(true);
		twoPlayers("EF", "GH");
		assertArrayEquals(new String[] { "EF", "GH", "AI2", "AI3", "AI4", "AI5", "AI6", "AI7", "AI8", "AI9" }, (Object[]) Phone.hud("playerNames"));
		Phone.key(Phone.KEY_5);
		Phone.key(Phone.UP);
		Phone.waitFor("the ramp info", () -> Phone.hudInt("state") == -16);
		Phone.key(Phone.KEY_5);
		Phone.pickSkis(2);
		Phone.jump(false);
		Phone.key(Phone.KEY_5);
		Phone.jump(false);
		Phone.key(Phone.KEY_5);
		Phone.waitFor("the first AI", () -> Phone.gameInt("playerIndex") == 3);
		assertTrue(Phone.game("cpuTurn").equals(true));
		Phone.skipCpu();
		assertEquals("back to the first human", 1, Phone.gameInt("playerIndex"));
		assertEquals(2, ((int[]) Phone.game("attempts"))[0]);
		Phone.key(Phone.RIGHT);
		Phone.choose("mainCursor", 3, 4);
		Phone.key(Phone.KEY_5);
		Phone.waitFor("the main menu", () -> Phone.hudInt("state") == -10 && Phone.hud("running").equals(true));
	}
}
