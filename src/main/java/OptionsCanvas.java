import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * The only screen shown. It starts with the sound question, then forwards painting and keys to the
 * splash, the menu or the game, in that order.
 */
public final class OptionsCanvas extends FullCanvas {
	public boolean inOptions;

	/**
	 * Publishes the screen size. The centres use integer division, so a width of 127 gives centerX
	 * 63.
	 */
	public OptionsCanvas() {
		inOptions = true;
		SkiSpringen.screenWidth = getWidth();
		SkiSpringen.centerX = getWidth() / 2;
		SkiSpringen.screenHeight = getHeight();
		SkiSpringen.centerY = getHeight() / 2;
	}

	public final void paint(Graphics g) {
		try {
			SkiSpringen.menu.font = g.getFont();

			if (inOptions) {

				g.setColor(0xffffffff);
				g.fillRect(0, 0, SkiSpringen.screenWidth,
						SkiSpringen.screenHeight);

				g.setColor(0x00000000);
				g
						.drawString(
								TextResources.get("USE_SOUND"),
								SkiSpringen.centerX
										- (SkiSpringen.menu.font
												.stringWidth(TextResources
														.get("USE_SOUND")) / 2),
								SkiSpringen.centerY, 0);
				// "Off" sits at the bottom right and "On" at the bottom left, matching the soft
				// keys handled in keyPressed.
				g
						.drawString(
								TextResources.get("Off"),
								SkiSpringen.screenWidth
										- SkiSpringen.menu.font
												.stringWidth(TextResources
														.get("Off")),
								SkiSpringen.screenHeight
										- SkiSpringen.menu.font.getHeight(),
								0);
				g.drawString(TextResources.get("On"), 0,
						SkiSpringen.screenHeight
								- SkiSpringen.menu.font.getHeight(),
						0);
			} else {
				if (SkiSpringen.splash != null) {
					SkiSpringen.splash.paint(g);
					return;
				} else if (SkiSpringen.menu != null) {
					// && binds tighter than ||. Both branches paint the menu whenever it is active
					// or not hidden; only the first also requires a game.
					if (SkiSpringen.menu.menuActive || !SkiSpringen.menu.menuHidden
							&& SkiSpringen.game != null) {
						SkiSpringen.menu.paint(g);
						return;
					} else if (SkiSpringen.menu.menuActive
							|| !SkiSpringen.menu.menuHidden) {
						SkiSpringen.menu.paint(g);
						return;
					}

				}

				if (SkiSpringen.game != null) {
					if (SkiSpringen.game.started
							&& (!SkiSpringen.game.over || SkiSpringen.game.canRestart)) {
						SkiSpringen.game.paint(g);
						return;
					} else if (SkiSpringen.game.started && SkiSpringen.game.over) {
						SkiSpringen.menu.paint(g);
						return;
					}
				}
			}
		} catch (Exception e) {
			System.out.println("NOTHING TO DRAW");
		}
	}

	public final void keyPressed(int keyCode) {
		if (inOptions) {
			// Right soft key turns sound off, left turns it on. Every other key is ignored until
			// one of them is pressed.
			if (SkiSpringen.contains(keyCode, SkiSpringen.rightSoftKeys)) {
				SkiSpringen.menu.soundEnabled = false;
				inOptions = false;
				return;
			} else if (SkiSpringen.contains(keyCode, SkiSpringen.leftSoftKeys)) {
				SkiSpringen.menu.soundEnabled = true;
				inOptions = false;
				return;
			}
		} else {
			if (SkiSpringen.splash != null) {
				SkiSpringen.splash.keyPressed(keyCode);
				return;
			} else {
				boolean handled = false;
				// The menu takes keys only once a game exists. The game gets a key only if the
				// menu did not take it.
				if (SkiSpringen.menu != null && SkiSpringen.game != null)
					if (SkiSpringen.menu.menuActive || !SkiSpringen.menu.menuHidden) {
						handled = true;
						SkiSpringen.menu.keyPressed(keyCode);
					}

				if (SkiSpringen.game != null && !handled && SkiSpringen.game.started
						&& (!SkiSpringen.game.over || SkiSpringen.game.canRestart)) {
					SkiSpringen.game.keyPressed(keyCode);
				}
			}

		}

	}

	public final void keyReleased(int keyCode) {
		// Releases reach a started game even while the menu is showing.
		if (SkiSpringen.game != null && SkiSpringen.game.started) {
			SkiSpringen.game.keyReleased(keyCode);
		}
	}

	public final void keyRepeated(int keyCode) {
	}
}
