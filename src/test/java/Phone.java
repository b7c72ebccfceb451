import java.lang.reflect.Field;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the packaged game in MicroEmulator inside the test JVM, as the README does, presses its
 * keys through the emulator's display, and reads the game's state through the running MIDlet's
 * class loader.
 */
public final class Phone {

	public static final int UP = -1, DOWN = -2, RIGHT = -4, SELECT = -5;
	public static final int KEY_2 = 50, KEY_4 = 52, KEY_5 = 53, KEY_6 = 54, KEY_8 = 56;

	/** Starts the game with file RMS under target/rms, so that what it stores outlives a restart. */
	public static void start() {
		String home = System.getProperty("user.dir") + "/target/rms";
		if (!home.equals(System.getProperty("user.home"))) {
			// a new test JVM starts with no stored records
			deleteTree(new java.io.File(home, ".microemulator"));
			System.setProperty("user.home", home);
		}
		Headless.main(new String[] { "--rms", "file", "--propertiesjad", "target/skispringen.jad", "--appclasspath",
				"target/skispringen.jar", "SkiSpringen" });
		waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != null
				&& MIDletBridge.getCurrentMIDlet().getClass().getName().equals("SkiSpringen"));
	}

	/** Starts the game, answers the sound question and waits through the splash into the main menu. */
	public static void startToMenu() {
		start();
		waitFor("the sound question", () -> get(get("SkiSpringen", "menuCanvas"), "soundPromptShown").equals(true));
		key(UP);
		waitFor("the any-key prompt", () -> get("SkiSpringen", "splash") != null
				&& get(get("SkiSpringen", "splash"), "keyReady").equals(true));
		key(SELECT);
		waitForMainMenu();
	}

	/** Waits until the main menu's loop runs again. */
	public static void waitForMainMenu() {
		waitFor("the main menu", () -> hudInt("state") == -10 && hud("running").equals(true));
	}

	public static void press(int code) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
	}

	public static void release(int code) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
	}

	/** Holds one key while the condition holds, and lets it go after. */
	private static boolean steer(boolean held, boolean wanted, int code) {
		if (wanted && !held) {
			press(code);
		} else if (!wanted && held) {
			release(code);
		}
		return wanted;
	}

	/**
	 * Plays the human jump that is up next, from its ready screen to the results, as a player
	 * would: start, steer against the wind, press on the timing bar and release at the white mark
	 * (or, with a late release, hold on until the game forces the takeoff), keep the posture in
	 * the middle and press for the landing.
	 */
	public static void jump(boolean lateRelease) {
		waitFor("the ready screen", () -> game("readyScreen").equals(true) && game("cpuTurn").equals(false));
		key(KEY_5);
		key(KEY_5);
		int takeoff = ((int[]) game("inrunLength"))[gameInt("hillIndex")] * 2;
		boolean left = false, right = false;
		while (gameInt("trackPos") <= takeoff - 112) {
			int drift = gameInt("lateralSpeed");
			left = steer(left, drift < 0, KEY_4);
			right = steer(right, drift > 0, KEY_6);
			pause(5);
		}
		left = steer(left, false, KEY_4);
		right = steer(right, false, KEY_6);
		press(KEY_5);
		if (!lateRelease) {
			waitFor("the white mark", () -> gameInt("timingPos") >= 104);
		} else {
			waitFor("the forced takeoff", () -> gameInt("timingPos") >= 152);
		}
		release(KEY_5);
		int range = gameInt("heightRange");
		while (!game("landed").equals(true)) {
			int posture = gameInt("posture");
			left = steer(left, posture < 4 && !game("nearGround").equals(true), KEY_4);
			right = steer(right, posture > 4 && !game("nearGround").equals(true), KEY_6);
			if (game("nearGround").equals(true) && gameInt("heightLeft") < range / 8 && game("landingPressed").equals(false)) {
				key(KEY_5);
			}
			pause(5);
		}
		steer(left, false, KEY_4);
		steer(right, false, KEY_6);
		// the outrun can be skipped 30 ticks after the landing
		pause(2500);
		key(KEY_5);
		waitFor("the results", () -> game("finished").equals(true), 60000);
	}

	private static void deleteTree(java.io.File file) {
		java.io.File[] children = file.listFiles();
		if (children != null) {
			for (java.io.File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

	/** On the ski picker, each human picks the wax that matches the ramp's temperature. */
	public static void pickSkis(int humans) {
		waitFor("the ski picker", () -> hudInt("state") == -25);
		int temperature = (Integer) get(game("snow"), "temperature");
		int wax = temperature >= -5 ? 0 : temperature >= -15 ? 1 : 2;
		for (int i = 0; i < humans; i++) {
			keys(KEY_6, (wax - hudInt("skiIndex") + 3) % 3);
			key(KEY_5);
		}
		waitFor("the game", () -> game("running").equals(true) && hud("gameStarted").equals(true));
	}

	/** Skips the CPU jumps with Up until a human is up or the ramp is over. */
	public static void skipCpu() {
		waitFor("a CPU jump", () -> game("cpuTurn").equals(true));
		key(UP);
		waitFor("the CPU jumps", () -> game("cpuTurn").equals(false) || game("frozen").equals(true), 120000);
	}

	/** Waits until the rankings screen has sorted the scores, as it does when it paints them. */
	public static void waitForRankings(int state) {
		waitFor("the rankings", () -> {
			int[] scores = (int[]) hud("scores");
			for (int i = 1; i < scores.length; i++) {
				if (scores[i - 1] < scores[i]) {
					return false;
				}
			}
			return hudInt("state") == state;
		}, 120000);
	}

	/** Moves a menu cursor forward with 8 to the entry. */
	public static void moveCursor(String cursor, int entry, int entries) {
		keys(KEY_8, (entry - hudInt(cursor) + entries) % entries);
	}

	/** Moves a menu cursor to the entry, then chooses it with 5. */
	public static void choose(String cursor, int entry, int entries) {
		moveCursor(cursor, entry, entries);
		key(KEY_5);
	}

	/** Enters a name on the name grid; letters only, then confirm. */
	public static void enterName(String name) {
		for (char c : name.toCharArray()) {
			int cell = c - 'A';
			moveTo(cell % 7, cell / 7);
			key(KEY_5);
		}
		moveTo(6, 4);
		key(KEY_5);
	}

	/** Moves the name grid cursor with 6 (column) and 8 (row). */
	public static void moveTo(int column, int row) {
		int[] cursor = (int[]) hud("nameCursor");
		keys(KEY_6, (column - cursor[0] + 7) % 7);
		keys(KEY_8, (row - cursor[1] + 5) % 5);
	}

	public static void key(int code) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
		pause(120);
	}

	public static void keys(int code, int times) {
		for (int i = 0; i < times; i++) {
			key(code);
		}
	}

	public static Class<?> type(String name) {
		try {
			return MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A static field of one of the game's classes. */
	public static Object get(String className, String field) {
		return read(type(className), null, field);
	}

	/** A field of one of the game's objects. */
	public static Object get(Object target, String field) {
		return read(target.getClass(), target, field);
	}

	public static void set(Object target, String field, Object value) {
		try {
			Field f = target.getClass().getDeclaredField(field);
			f.setAccessible(true);
			f.set(target, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Object hud(String field) {
		return get(get("SkiSpringen", "hud"), field);
	}

	public static int hudInt(String field) {
		return ((Integer) hud(field)).intValue();
	}

	public static Object game(String field) {
		return get(get("SkiSpringen", "game"), field);
	}

	public static int gameInt(String field) {
		return ((Integer) game(field)).intValue();
	}

	/** The stored highscore list i, read by a Config of its own: names, then scores. */
	public static String[][] list(int i) {
		try {
			Object config = type("Config").getConstructor().newInstance();
			config.getClass().getMethod("select", int.class).invoke(config, i);
			return new String[][] { (String[]) get(config, "names"), (String[]) get(config, "scores") };
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Calls a static method of one of the game's classes. */
	public static Object call(String className, String method, Object... args) {
		try {
			for (java.lang.reflect.Method m : type(className).getDeclaredMethods()) {
				if (m.getName().equals(method) && m.getParameterCount() == args.length) {
					m.setAccessible(true);
					return m.invoke(null, args);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalArgumentException(method);
	}

	private static Object read(Class<?> type, Object target, String field) {
		try {
			Field f = type.getDeclaredField(field);
			f.setAccessible(true);
			return f.get(target);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public interface Condition {
		boolean holds();
	}

	public static void waitFor(String what, Condition condition) {
		waitFor(what, condition, 30000);
	}

	public static void waitFor(String what, Condition condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			try {
				if (condition.holds()) {
					return;
				}
			} catch (RuntimeException e) {
				// not there yet
			}
			pause(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
