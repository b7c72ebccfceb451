/*
 * Checks the highscore menu: local lists browsed with 4 and 6, an upload over HTTP to a server
 * process on port 18090 that the game reaches as its proxy, and what the online lists 9 to 17 hold
 * after a good, a failed or an abandoned transfer. start() launches the server and opens the
 * highscore menu once for all tests. Entries are written straight into the game's own Config by
 * reflection.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 11, the local tables, and job 12, the upload to the highscore-server stand-in in stubs/,
 * which the game reaches as its HTTP proxy.
 */
public class HighscoreTest {

	private static Process server;

	@BeforeClass
	public static void start() throws Exception {
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/HighscoreServer.java", "18090")
				.redirectErrorStream(true).start();
		// Waits for the server's first output byte, with stdout and stderr merged, so no test
		// connects before the server has started.
		server.getInputStream().read();
		Phone.startToMenu();
		Phone.choose("mainCursor", 3, 8);
		assertEquals(-26, Phone.hudInt("state"));
	}

	@AfterClass
	public static void stop() {
		server.destroy();
	}

	private static void proxy(int port) {
		// These proxy properties are JVM-wide, so each upload test points the game anew at the
		// port it needs.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	private static void store(String name, int score, int list) {
		try {
			// Uses the game's own Config, so the entry is stored and also becomes the current list
			// that shownNames reads.
			Object config = Phone.get("SkiSpringen", "config");
			config.getClass().getMethod("store", String.class, int.class, int.class).invoke(config, name, score, list);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String[] shownNames() {
		return (String[]) Phone.get(Phone.get("SkiSpringen", "config"), "names");
	}

	@Test
	public void fourAndSixStepThroughTheNineLocalLists() {
		store("KIM", 1234, 2);
		// Entry 0 opens lane 0. Fire keeps the screen, 6 twice moves to ramp 3's list where KIM is
		// first, and 4 three times goes from 2 back past 0 to lane 8.
		Phone.choose("highscoreCursor", 0, 3);
		assertEquals(-13, Phone.hudInt("state"));
		assertEquals(0, Phone.hudInt("highscoreLane"));
		Phone.key(Phone.KEY_5);
		assertEquals(-13, Phone.hudInt("state"));
		Phone.keys(Phone.KEY_6, 2);
		assertEquals(2, Phone.hudInt("highscoreLane"));
		assertEquals("KIM", shownNames()[0]);
		Phone.keys(Phone.KEY_4, 3);
		assertEquals("the overall list", 8, Phone.hudInt("highscoreLane"));
		assertEquals("", shownNames()[0]);
		Phone.key(Phone.RIGHT);
		assertEquals(-26, Phone.hudInt("state"));
	}

	@Test
	public void uploadSendsTheLocalTopsAndOnlineShowsTheAnswer() {
		store("ANN", 900, 0);
		store("BOB", 700, 8);
		proxy(18090);
		Phone.choose("highscoreCursor", 2, 3);
		Phone.waitFor("the transfer", () -> Phone.hudInt("state") == -26);
		assertEquals(0, Phone.get(Phone.hud("fetcher"), "errorCode"));
		// List 9 and list 17 are the online copies of local lists 0 and 8, so the answer brings
		// back ANN's 900 and BOB's entry.
		assertEquals("ANN", Phone.list(9)[0][0]);
		assertEquals("900", Phone.list(9)[1][0]);
		assertEquals("BOB", Phone.list(17)[0][0]);
		Phone.choose("highscoreCursor", 1, 3);
		assertEquals(-13, Phone.hudInt("state"));
		// localScores false means the online lists are shown; one press of 4 goes from lane 0 to
		// the overall online list.
		assertEquals(false, Phone.hud("localScores"));
		assertEquals("ANN", shownNames()[0]);
		Phone.key(Phone.KEY_4);
		assertEquals("BOB", shownNames()[0]);
		Phone.key(Phone.RIGHT);
	}

	@Test
	public void aFailedUploadLeavesTheOnlineListsAsTheyWere() throws Exception {
		String[][] before = Phone.list(9);
		int closedPort;
		// The socket closes as soon as its port is known, so the connection is refused and
		// errorCode turns non-zero.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		proxy(closedPort);
		Phone.choose("highscoreCursor", 2, 3);
		Phone.waitFor("the transfer", () -> Phone.hudInt("state") == -26);
		assertNotEquals(0, Phone.get(Phone.hud("fetcher"), "errorCode"));
		assertArrayEquals(before[0], Phone.list(9)[0]);
		assertArrayEquals(before[1], Phone.list(9)[1]);
	}

	@Test
	public void backDuringATransferReturnsToTheMainMenu() throws Exception {
		// This socket accepts but never answers, so the game stays in transfer state -27 until
		// Right is pressed; the pause lets the fetch give up.
		try (ServerSocket silent = new ServerSocket(0)) {
			proxy(silent.getLocalPort());
			Phone.choose("highscoreCursor", 2, 3);
			try (Socket caller = silent.accept()) {
				assertEquals(-27, Phone.hudInt("state"));
				Phone.key(Phone.RIGHT);
				Phone.pause(500);
				assertEquals(-10, Phone.hudInt("state"));
			}
		}
		// Reopens the highscore menu, which later tests expect because start() opened it only
		// once.
		Phone.choose("mainCursor", 3, 8);
	}
}
