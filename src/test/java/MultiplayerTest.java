/*
 * Plays multiplayer with two humans named on the name grid, checking the turn order and the
 * rankings after each ramp. It also checks that ramp 2 stays locked until a player is named PIZZA.
 * The second test turns MultiAI on so that the ten-player roster is padded with AI names. One game
 * serves both tests, so each ends back in the main menu.
 */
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
		// Entry 2 of three options flips MultiAI, so it is chosen only when the shown value is the
		// opposite of the wanted one.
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
		// 8 steps the count from 4 back to 2 before fire accepts it and two names follow.
		Phone.key(Phone.KEY_8);
		Phone.key(Phone.KEY_5);
		Phone.enterName(first);
		Phone.enterName(second);
		assertEquals(-18, Phone.hudInt("state"));
	}

	/** From the ramp info: skis for both, two attempts each, then the rankings screen given. */
	private static void playRamp(int rankings) {
		Phone.key(Phone.KEY_5);
		Phone.pickSkis(2);
		for (int attempt = 0; attempt < 2; attempt++) {
			// Humans alternate within each round: players 1 and 2 make their first attempts, then
			// both make their second.
			for (int human = 1; human <= 2; human++) {
				assertEquals(human, Phone.gameInt("playerIndex"));
				Phone.jump(false);
				Phone.key(Phone.KEY_5);
			}
		}
		Phone.waitForRankings(rankings);
		assertRankings();
	}

	/** The rankings show the totals best first. */
	private static void assertRankings() {
		int[] totals = (int[]) Phone.game("totalScores");
		// best is the index of the higher total, with ties going to player 0, and that player's
		// name must head the rankings.
		int best = totals[0] >= totals[1] ? 0 : 1;
		assertEquals(totals[best], ((int[]) Phone.hud("scores"))[0]);
		assertEquals(totals[1 - best], ((int[]) Phone.hud("scores"))[1]);
		assertEquals(((Object[]) Phone.hud("playerNames"))[best], ((Object[]) Phone.hud("names"))[0]);
	}

	/** In the ramp chooser, ticks ramp 1 and tries ramp 2. */
	private static void tickTwoRamps(boolean secondTicked) {
		// Fire ticks ramp 1, 8 moves to ramp 2, and fire tries to tick it; a locked ramp stays
		// unticked.
		Phone.key(Phone.KEY_5);
		Phone.key(Phone.KEY_8);
		Phone.key(Phone.KEY_5);
		assertArrayEquals(new boolean[] { true, secondTicked, false, false, false, false, false, false }, (boolean[]) Phone.hud("rampChecked"));
	}

	@Test
	public void twoHumansJumpInTurnOnTwoRamps() {
		setMultiAi(false);
		twoPlayers("AB", "CD");
		// ramp 2 is locked
		tickTwoRamps(false);
		Phone.key(Phone.RIGHT);
		assertEquals(-10, Phone.hudInt("state"));

		// the cheat name unlocks it
		twoPlayers("PIZZA", "CD");
		tickTwoRamps(true);
		Phone.key(Phone.UP);
		Phone.waitFor("the ramp info", () -> Phone.hudInt("state") == -16);
		assertArrayEquals(new String[] { "PIZZA", "CD" }, (Object[]) Phone.hud("playerNames"));
		// -19 is the rankings after the first ticked ramp, where fire leads on to ramp 2; -20
		// follows the last, where fire returns to the main menu.
		playRamp(-19);
		Phone.key(Phone.KEY_5);
		Phone.waitFor("the second ramp", () -> Phone.hudInt("state") == -16);
		assertEquals(1, Phone.gameInt("hillIndex"));
		playRamp(-20);
		Phone.key(Phone.KEY_5);
		Phone.waitForMainMenu();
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
		// After both humans' first jumps player 3 is the first AI; skipping the CPU jumps brings
		// player 1 back for attempt two.
		Phone.waitFor("the first AI", () -> Phone.gameInt("playerIndex") == 3);
		assertTrue(Phone.game("cpuTurn").equals(true));
		Phone.skipCpu();
		assertEquals("back to the first human", 1, Phone.gameInt("playerIndex"));
		assertEquals(2, ((int[]) Phone.game("attempts"))[0]);
		// Right opens the pause menu, whose entry 3 of four asks for confirmation, and fire ends
		// the game.
		Phone.key(Phone.RIGHT);
		Phone.choose("mainCursor", 3, 4);
		Phone.key(Phone.KEY_5);
		Phone.waitForMainMenu();
	}
}
