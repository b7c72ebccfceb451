/*
 * Full-screen canvas that first asks whether to use sound, then hands painting and key presses to
 * the shared splash, hud or game object, checked in that order. The constructor caches screen size
 * and centre in static SkiSpringen fields used for layout.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class OptionsCanvas extends FullCanvas {
	/**
	 * True while the sound prompt is showing; switches paint and keyPressed between the prompt and
	 * normal routing.
	 */
	public boolean inOptions;

	public OptionsCanvas() {
		inOptions = true;
		SkiSpringen.screenWidth = getWidth();
		SkiSpringen.screenCenterX = getWidth() / 2;
		SkiSpringen.screenHeight = getHeight();
		SkiSpringen.screenCenterY = getHeight() / 2;
	}

	public final void paint(Graphics g) {
		try {
			// The current graphics font is stored on the hud, so the width and height measurements
			// below use the font actually drawn with.
			SkiSpringen.hud.font = g.getFont();

			if (inOptions) {

				g.setColor(0xffffffff);
				g.fillRect(0, 0, SkiSpringen.screenWidth,
						SkiSpringen.screenHeight);

				g.setColor(0x00000000);
				// Anchor 0 means top-left, so x is the centre minus half the text width: 176
				// pixels wide with 60-pixel text gives 88 - 30 = 58, with the text's top at the
				// vertical centre.
				g
						.drawString(
								Strings.get("USE_SOUND"),
								SkiSpringen.screenCenterX
										- (SkiSpringen.hud.font
												.stringWidth(Strings
														.get("USE_SOUND")) / 2),
								SkiSpringen.screenCenterY, 0);
				// Labels sit in the bottom corners over the soft keys: Off flush right and On at
				// the left.
				g
						.drawString(
								Strings.get("Off"),
								SkiSpringen.screenWidth
										- SkiSpringen.hud.font
												.stringWidth(Strings
														.get("Off")),
								SkiSpringen.screenHeight
										- SkiSpringen.hud.font.getHeight(),
								0);
				g.drawString(Strings.get("On"), 0,
						SkiSpringen.screenHeight
								- SkiSpringen.hud.font.getHeight(),
						0);
			} else {
				if (SkiSpringen.splash != null) {
					SkiSpringen.splash.paint(g);
					return;
				} else if (SkiSpringen.hud != null) {
					if (SkiSpringen.hud.running || !SkiSpringen.hud.gameStarted
							&& SkiSpringen.game != null) {
						SkiSpringen.hud.paint(g);
						return;
					} else if (SkiSpringen.hud.running
							|| !SkiSpringen.hud.gameStarted) {
						SkiSpringen.hud.paint(g);
						return;
					}

				}

				if (SkiSpringen.game != null) {
					// The game draws itself while running unless it is frozen outside the
					// tutorial; a frozen running game is drawn by the hud instead.
					if (SkiSpringen.game.running
							&& (!SkiSpringen.game.frozen || SkiSpringen.game.tutorial)) {
						SkiSpringen.game.paint(g);
						return;
					} else if (SkiSpringen.game.running && SkiSpringen.game.frozen) {
						SkiSpringen.hud.paint(g);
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
			// The right soft key turns sounds off and the left turns them on; other keys leave the
			// prompt open.
			if (SkiSpringen.containsKey(keyCode, SkiSpringen.rightSoftKeys)) {
				SkiSpringen.hud.soundsEnabledFlag = false;
				inOptions = false;
				return;
			} else if (SkiSpringen.containsKey(keyCode, SkiSpringen.leftSoftKeys)) {
				SkiSpringen.hud.soundsEnabledFlag = true;
				inOptions = false;
				return;
			}
		} else {
			if (SkiSpringen.splash != null) {
				SkiSpringen.splash.KEYPRESSED(keyCode);
				return;
			} else {
				boolean handled = false;
				if (SkiSpringen.hud != null && SkiSpringen.game != null)
					if (SkiSpringen.hud.running || !SkiSpringen.hud.gameStarted) {
						handled = true;
						SkiSpringen.hud.handleKey(keyCode);
					}

				if (SkiSpringen.game != null && !handled && SkiSpringen.game.running
						&& (!SkiSpringen.game.frozen || SkiSpringen.game.tutorial)) {
					SkiSpringen.game.KEYPRESSED(keyCode);
				}
			}

		}

	}

	/**
	 * Releases go to a running game even when the hud handled the matching press.
	 */
	public final void keyReleased(int keyCode) {
		if (SkiSpringen.game != null && SkiSpringen.game.running) {
			SkiSpringen.game.KEYRELEASED(keyCode);
		}
	}

	public final void keyRepeated(int keyCode) {
	}
}
