/*
 * The startup splash shows a logo for at least 3 seconds, then a loading screen with a spinning
 * indicator while sprites load, then a blinking prompt that waits for a key. MenuCanvas calls its
 * paint and KEYPRESSED while the shared splash field is set. runLoop, on the game thread, repaints
 * about every 65 ms until a key arrives after keyReady is set. releaseResources then drops its
 * images and closes the title music player.
 */
import com.hellomoto.fullscreen.game.GAMECANVAS;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * splash screen
 * 
 */
public final class SplashCanvas extends GAMECANVAS {
	/**
	 * This counts paints made after the sound prompt is answered. It drives the logo timing, the
	 * music start and the spinner frame.
	 */
	private int frameCount;

	public boolean running;
	
	/**
	 * loading frames
	 */
	public Image[] iLoads;
	
	public boolean keyReady;
	
	/**
	 * This is the total number of names across all sprite groups, and paint compares it with
	 * loadedCount, which Resources raises for each sprite loaded.
	 */
	private int totalSprites; 
	public int loadedCount;
	public Image infusio, load_top, load_bot;
	
	/**
	 * startTime
	 */
	private long startTime;

	/** first paint */
	public static boolean firstPaint;

	
	static {
		firstPaint = true;
	}

	/**
	 * constructor
	 */
	public SplashCanvas() {
		super(false);

		keyReady = false;
		iLoads = new Image[3];
		totalSprites = 0;
		loadedCount = 0;
		
		setFullScreenMode(true);

		// This counts every name in every group. With the lists shown that is 20+2+9+4+8+8 = 51.
		for(int i=0; i < Resources.spriteNames.length; i++) {
			for(int j=0; j < Resources.spriteNames[i].length; j++) {
				totalSprites++;
			}
		}
		
		// A failure leaves that image and every one after it null, and paint skips null images.
		try {
			infusio = Image.createImage("/res/infusio128logo.png");
			load_top = Image.createImage("/res/load_top.png");
			load_bot = Image.createImage("/res/load_bot.png");
			
			iLoads[0] = Image.createImage("/res/load01.png");
			iLoads[1] = Image.createImage("/res/load02.png");
			iLoads[2] = Image.createImage("/res/load03.png");
		} catch (Exception e) {
		}
		startTime = System.currentTimeMillis();
	}

	/**
	 * paint
	 */
	public final void paint(Graphics g) {
		long elapsed = 0;

		// Frames are not counted while the sound prompt is up, so the logo timing and the music
		// wait for the answer.
		if(!SkiSpringen.menuCanvas.soundPromptShown) {
			frameCount++;
		}
		
		// time elapsed since the splash was created
		elapsed = System.currentTimeMillis() - startTime;
		
		// The title music starts on exactly the 15th counted paint.
		if(frameCount == 15) {
			SkiSpringen.sound.play(0);
		}

		// logo first, loading screen after 3 seconds and 15 frames
		if (elapsed < 3000 || frameCount < 15) {
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, SkiSpringen.screenWidth, SkiSpringen.screenHeight);

			if (infusio != null) {
				g.drawImage(infusio, SkiSpringen.screenCenterX - (infusio
						.getWidth() / 2), SkiSpringen.screenCenterY
						- (infusio.getHeight() / 2), 0);
			}
		} else {
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, SkiSpringen.screenWidth, SkiSpringen.screenHeight);
			
			if(load_top != null && load_bot != null) {
				g.drawImage(load_top, SkiSpringen.screenCenterX - (load_top
						.getWidth() / 2), 0, 0);
				g.drawImage(load_bot, SkiSpringen.screenCenterX - (load_bot
						.getWidth() / 2), load_top.getHeight(), 0);
			}
			
			if(iLoads[0] != null && iLoads[1] != null && iLoads[2] != null) {
				if (firstPaint) {
					firstPaint = false;
				}

				if (!keyReady) {
					// frameCount % 3 cycles through the three spinner images, placed 16 pixels in
					// from the bottom-right corner. The spinner is hidden once keyReady is set.
					g.drawImage(iLoads[frameCount % 3], SkiSpringen.screenWidth - 16,
							SkiSpringen.screenHeight - 16, 0);
				}
			}
		}

		// all sprites loaded: blink the any-key prompt
		if (totalSprites <= loadedCount && elapsed > 6000 && frameCount > 50) {
			// The prompt is visible for 5 paints out of every 10. Since frameCount must exceed 50,
			// it shows at 51..54, hides at 55..59, and so on.
			if ((frameCount % 10) < 5) {
				SkiSpringen.hud.drawText(g, Strings.get("AnyKey"), SkiSpringen.screenWidth/2-SkiSpringen.hud.textWidth(Strings.get("AnyKey"))/2, SkiSpringen.screenHeight - 8);
			}
			// Only from this point can a key end the splash.
			keyReady = true;
		}
	}

	/**
	 * repaints until a key ends the splash
	 */
	public final void runLoop() {
		// Resetting frameCount makes the 15-frame and 50-frame thresholds count from the start of
		// this loop.
		frameCount = 0;
		running = true;

		while (running) {
			try {
				// This gives roughly 15 repaints per second, and the sleep is the only pacing.
				Thread.sleep(65);
			} catch (Exception e) {
			}
			SkiSpringen.menuCanvas.repaint();
		}
	}

	/**
	 * key pressed
	 */
	public final void KEYPRESSED(int keyCode) {
		// Keys pressed before the prompt appears are ignored.
		if (keyReady) {
			running = false;
		}
	}

	/**
	 * release the resources
	 */
	public final void releaseResources() {
		this.infusio = null;

		this.load_top = null;

		this.load_bot = null;
		
		this.iLoads[0] = null;
		this.iLoads[1] = null;
		this.iLoads[2] = null;
		
		try {
			// The title player is stopped, deallocated, closed and set to null, so stopAll skips
			// slot 0 afterwards. Any exception is swallowed, and the images have already been
			// cleared by then.
			SkiSpringen.sound.players[0].stop();
			// This spins until stop() takes effect, before the player is deallocated.
			while (SkiSpringen.sound.players[0].getState() == Player.STARTED) {
			}
			SkiSpringen.sound.players[0].deallocate();
			SkiSpringen.sound.players[0].close();
			SkiSpringen.sound.players[0] = null;
		} catch (Exception e) {
		}
		System.gc();
	}
}
