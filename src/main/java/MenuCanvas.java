/*
 * A full-screen canvas that draws every screen and receives every key press. paint and KEYPRESSED
 * pick who owns the screen in the same order: first the sound prompt, then the splash, then the
 * menu, then the running game. They read the shared static state on SkiSpringen (splash, hud,
 * game) to decide. The prompt stays up until a soft key answers it, and that answer is stored on
 * the hud. The constructor also fills the shared screen size fields that other classes use for
 * layout.
 */
import com.hellomoto.fullscreen.game.GAMECANVAS;

import javax.microedition.lcdui.Graphics;

/**
 * menu canvas
 */
public final class MenuCanvas extends GAMECANVAS {

    /**
     * sound prompt shown
     */
    public boolean soundPromptShown;

    /**
     * constructor
     */
    public MenuCanvas() {
        super(false);

        // The sound prompt is the first thing shown, and both paint and KEYPRESSED check this flag
        // before anything else.
        soundPromptShown = true;

        setFullScreenMode(true);
        // The sizes are read after full-screen mode is set, so they cover the whole display. The
        // centers are integer halves, e.g. a width of 176 gives a center of 88.
        SkiSpringen.screenWidth = getWidth();
        SkiSpringen.screenCenterX = getWidth() / 2;
        SkiSpringen.screenHeight = getHeight();
        SkiSpringen.screenCenterY = getHeight() / 2;
    }

    /**
     * Any exception while painting is swallowed, so a failed frame is left blank or partly drawn.
     */
    public final void paint(Graphics graphics) {
        try {
            // get font
            SkiSpringen.hud.font = graphics.getFont();

            // if prompt is shown, show prompt and exit
            if (soundPromptShown) {
                // fill background
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0,
                    SkiSpringen.screenWidth,
                    SkiSpringen.screenHeight);

                // draw text
                graphics.setColor(0, 0, 0);
                // The text is centered by subtracting half its measured width from the center.
                // With anchor 0, y is the top of the text, so the text starts at the vertical
                // center.
                graphics.drawString(Strings.get("USE_SOUND"), SkiSpringen.screenCenterX -
                    (SkiSpringen.hud.font.stringWidth(Strings.get("USE_SOUND")) / 2),
                    SkiSpringen.screenCenterY, 0);

                // draw off/on
                graphics.drawString(Strings.get("Off"), SkiSpringen.screenWidth -
                    SkiSpringen.hud.font.stringWidth(Strings.get("Off")),
                    SkiSpringen.screenHeight - SkiSpringen.hud.font.getHeight(), 0);
                // On sits bottom-left and Off bottom-right, which matches KEYPRESSED: left soft
                // keys enable sound and right soft keys disable it.
                graphics.drawString(Strings.get("On"), 1,
                    SkiSpringen.screenHeight - SkiSpringen.hud.font.getHeight(), 0);
                return;
            }

            // splash visible?
            if (SkiSpringen.splash != null) {
                // splash paint
                SkiSpringen.splash.paint(graphics);
                return;
            }

            if (SkiSpringen.hud != null) {
                // The menu is painted while it runs, and also before any game has started once a
                // game object exists.
                if (SkiSpringen.hud.running || (!SkiSpringen.hud.gameStarted
                	&& SkiSpringen.game != null)
                ) {
                    SkiSpringen.hud.paint(graphics);
                    return;
                }

                // This branch is reached when the menu is not running and a game has started, and
                // painting then falls through to the game checks below. In every other case the
                // menu is painted anyway.
                if (!SkiSpringen.hud.running && SkiSpringen.hud.gameStarted) {
                    // no menu
                } else {
                	SkiSpringen.hud.paint(graphics);
                    return;
                }
            }

            if (SkiSpringen.game == null) {
                return;
            }

            //game running?
            if (SkiSpringen.game.running &&
                (!SkiSpringen.game.frozen || SkiSpringen.game.tutorial)
            ) {
                // The game paints while it runs with its menu closed, or in the tutorial. With
                // no running game nothing is drawn.
                SkiSpringen.game.paint(graphics);
                return;
            }

            //game running?
            if (SkiSpringen.game.running &&
                SkiSpringen.game.frozen
            ) {
                // A running game that is frozen and not in the tutorial shows the menu instead.
                SkiSpringen.hud.paint(graphics);
                return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * key pressed
     */
    public final void KEYPRESSED(int keyCode) {
        // keyUsed stops a key the menu has handled from also reaching the game.
        boolean keyUsed = false;
        // While the prompt is up, only soft key codes answer it and other keys are ignored. A code
        // that is listed both as a soft key and as a direction, such as -1, answers it too.
        if (soundPromptShown) {
            // check for on/off keys
            if (SkiSpringen.containsKey(keyCode, SkiSpringen.rightSoftKeys)) {
                SkiSpringen.hud.soundsEnabledFlag = false;
                soundPromptShown = false;
            } else if (SkiSpringen.containsKey(keyCode, SkiSpringen.leftSoftKeys)) {
                SkiSpringen.hud.soundsEnabledFlag = true;
                soundPromptShown = false;
            }
            return;
        }
        
        // work with splash
        if (SkiSpringen.splash != null) {
            SkiSpringen.splash.KEYPRESSED(keyCode);
            return;
        }
        
        // work with hud
        if (SkiSpringen.hud != null && SkiSpringen.game != null &&
            (SkiSpringen.hud.running || (!SkiSpringen.hud.gameStarted))
        ) {
            keyUsed = true;
            SkiSpringen.hud.handleKey(keyCode);
        }
        
        // work with game
        if (SkiSpringen.game != null && !keyUsed) {
            // This is the same test paint uses to decide whether to draw the game.
            if (SkiSpringen.game.running &&
                (!SkiSpringen.game.frozen || SkiSpringen.game.tutorial)
            ) {
                SkiSpringen.game.KEYPRESSED(keyCode);
            }
        }
    }

    /**
     * key repeated
     */
    public final void KEYREPEATED(int keyCode) {

    }

    /**
     * key released
     */
    public final void KEYRELEASED(int keyCode) {
        // Releases reach the game whenever it runs, without the menu check that
        // presses get.
        if (SkiSpringen.game != null && SkiSpringen.game.running) {
            SkiSpringen.game.KEYRELEASED(keyCode);
        }
    }
}
