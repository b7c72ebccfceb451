/*
 * The MIDlet entry point, which builds the shared objects and runs the game's main loop on its own
 * thread. On first launch the constructor writes default preferences. It then creates the sound,
 * the canvas everything is drawn through, the splash and the menu, and starts the thread. run
 * loads the music, shows the splash once, then cycles forever between the menu loop and the game
 * loop. Other classes reach all this state through the static fields.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class SkiSpringen extends MIDlet implements Runnable, CommandListener {
   
	public static SkiSpringen instance;

	/**
	 * These are filled by the MenuCanvas constructor.
	 */
	public static int screenWidth, screenCenterX, screenHeight, screenCenterY;

	public static Config config = new Config();

	public static SplashCanvas splash;

	public final void destroyApp(boolean unconditional) {
		Display.getDisplay(this).setCurrent(null);
		notifyDestroyed();
	}

	public final void pauseApp() {
		// While a game runs, pausing feeds the game the first right soft key code, as if
		// that key had been pressed.
		if (game != null && game.running) {
			game.KEYPRESSED(rightSoftKeys[0]);
		}
		notifyPaused();
	}

	public SkiSpringen() {
		instance = this;
		Strings.load();
		// Defaults are written only when no stored preferences exist, so saved settings survive
		// restarts.
		if (!Prefs.exists()) {
			Prefs.putInt("sound", 0);
			Prefs.putInt("vibra", 0);
			Prefs.putInt("skip", 0);
			Prefs.putInt("multi", 0);
			Prefs.putInt("LockPoint", 0);

			Prefs.putInt("SaveGame", -1);
			Prefs.putString("SaveGameName", "");
			Prefs.putInt("SaveGameScore", 0);
			Prefs.save();
		}

		sound = new Sound();

		// The canvas is created first because its constructor fills the screen size fields that
		// splash and menu drawing read.
		menuCanvas = new MenuCanvas();
		splash = new SplashCanvas();
		menuCanvas.repaint();

		hud = new MenuScreen();

		// The thread is started last, once every object run uses exists.
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * A linear search that returns false for an empty array.
	 */
	public static boolean containsKey(int keyCode, int[] keys) {
		for (int i = 0; i < keys.length; ++i) {
			if (keys[i] == keyCode) {
				return true;
			}
		}
		return false;
	}

	public final void startApp() {
		Display.getDisplay(this).setCurrent(menuCanvas);
	}

	public final void run() {
		sound.loadPlayers();
		System.gc();

		// Each pass blocks in one loop at a time: the splash (first pass only, after which it is
		// freed), then the menu, then the game. A new game object is made only when none exists.
		while (true) {
			if (game == null) {
				game = new SkiJumpCanvas();
			}

			System.gc();

			if (splash != null) {
				splash.runLoop();
				splash.releaseResources();
				splash = null;
				System.gc();
			}

			hud.runLoop();
			System.gc();

			System.gc();
			// The menu canvas is made current again before the game loop, since the game is drawn
			// through it as well.
			Display.getDisplay(this).setCurrent(menuCanvas);
			game.runGameLoop();
			System.gc();
		}
	}

	private Thread gameThread;

	public static SkiJumpCanvas game;

	public static Sound sound;

	public static MenuScreen hud;

	public static MenuCanvas menuCanvas;

	/**
	 * A code may appear in several arrays. For example, -1 is in both upKeys and leftSoftKeys,
	 * and -4 in both rightKeys and rightSoftKeys.
	 */
	public static int[] leftKeys = new int[] {Canvas.KEY_NUM4, -3, -61};
	public static int[] rightKeys = new int[] {Canvas.KEY_NUM6, -4, -62};
	public static int[] upKeys = new int[] {Canvas.KEY_NUM2, -1, -59};
	public static int[] downKeys = new int[] {Canvas.KEY_NUM8, -2, -60};
	public static int[] fireKeys = new int[] {Canvas.KEY_NUM5, 8, -5, -26};
	public static int[] leftSoftKeys = new int[] {21, -20, -1};
	public static int[] rightSoftKeys = new int[] {22, -21, -4};

	public final void commandAction(Command command, Displayable displayable) {
	}
}
