/*
 * Runs one ski-jump round on a full-screen MIDP canvas and chains rounds into attempts, players
 * and hills. runGameLoop is the driver: each pass it may update the countdown, then calls
 * updateFlight (track projection, speed, height and landing detection) and updateJump (takeoff
 * timing for the CPU, posture, animation frames and outrun), then sleeps, advances tick and
 * requests a repaint. paint reads the same fields to draw track rows, scenery, the jumper and the
 * gauges. Key callbacks only set held-key flags or act on fire presses, so CPU turns and human
 * turns share one set of fields. resetRound must run before each round, since it rebuilds the
 * track arrays and clears judge scores, timing counters and landing flags; computeScore caches its
 * result in score until the next resetRound.
 */
import com.hellomoto.fullscreen.game.GAMECANVAS;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SkiJumpCanvas extends GAMECANVAS
{

	private void wrapText( String text )
	{
		int wordCount = 0;
		int line = 0;
		String word = "";
		// Every buffer is reset to empty here because the fill loop below only appends.
		for( int n = 0; n < textLines.length; n++ )
			textLines[n] = new StringBuffer( "" );

		// A newline first closes the word before it and then adds its own marker, so "x\ny" stores
		// x, "\n", y in that order.
		for( int n = 0; n < text.length(); n++ )
			if( text.charAt( n ) != ' ' && text.charAt( n ) != '\n' )
			{
				word = word + text.charAt( n );
			} else
			{
				words[wordCount] = word;
				word = "";
				wordCount++;
				if( text.charAt( n ) == '\n' )
				{
					words[wordCount] = "\n";
					wordCount++;
				}
			}

		// The last word has no separator after it, so it is stored after the loop; it is empty
		// when the text ends in a space or newline.
		words[wordCount] = word;
		// Runs up to and including wordCount because the final word sits at that index. A single
		// word wider than the box still goes onto a fresh line of its own.
		for( int n = 0; n <= wordCount; n++ )
			if( words[n].equals( "\n" ) )
				line++;
			else
			if( SkiSpringen.hud.textWidth( textLines[line].toString() + words[n] + " " ) < textBox[2] - 6 )
				textLines[line].append( words[n] + " " );
			else
			{
				line++;
				textLines[line].append( words[n] + " " );
			}

		// lineCount is the index of the last line reached, not a count; runGameLoop uses it to
		// limit how far the text may scroll down.
		lineCount = line;
	}

	/**
	 * Draws the tutorial message box from textBox (x, y, width, height), the wrapped lines shifted
	 * by textScroll, two scroll arrows in a strip under the box and a blinking "Ok" label at the
	 * bottom of the screen.
	 */
	private void drawTextPanel( Graphics g )
	{
		// While the last tutorial panel is not yet shown, drawing is clipped 8 pixels in from each
		// side so the box stays inside the black frame; runGameLoop widens the last panel to the
		// full screen width.
		if( !tutorialShown[4] )
			g.setClip( 8, 0, SkiSpringen.screenWidth - 16, SkiSpringen.screenHeight );
		g.setColor( 255, 255, 255 );
		g.drawRect( textBox[0], textBox[1], textBox[2], textBox[3] );
		// The 11-pixel white strip under the box is where the scroll arrows are drawn.
		g.fillRect( textBox[0], textBox[1] + textBox[3] - 1, textBox[2], 11 );
		g.setColor( 0, 0, 0 );
		g.fillRect( textBox[0], textBox[1] + 1, textBox[2], textBox[3] - 2 );
		g.setClip( 0, 0, SkiSpringen.screenWidth, SkiSpringen.screenHeight );
		for( int n = 0; n < textLines.length; n++ )
		{
			int y;
			// y = box top + n * lineHeight + textScroll; textScroll is 0 or negative, so scrolling
			// moves lines up. A line is drawn only when y lies at or below the box top and more
			// than one line height above the box bottom, so partial lines are never shown.
			if( ( y = textBox[1] + n * MenuScreen.lineHeight + textScroll ) < textBox[1] + textBox[3] - MenuScreen.lineHeight && y >= textBox[1] )
				SkiSpringen.hud.drawText( g, textLines[n].toString(), 5 + textBox[0], y + 5 );
		}

		// Every five ticks the arrows alternate between two positions: in this phase the first
		// arrow sits 1 pixel lower and the second 1 pixel higher than in the other phase.
		if( ( tick % 10 ) < 5 )
		{
			// Both arrows are positioned with the first arrow's width and height: the first sits
			// two arrow widths in from the box's right edge, the second one width in.
			g.drawImage( scrollArrows[0], textBox[0] + textBox[2] - scrollArrows[0].getWidth() * 2 - 2, textBox[1] + textBox[3] - scrollArrows[0].getHeight() + 1 + 6, 0 );
			g.drawImage( scrollArrows[1], textBox[0] + textBox[2] - scrollArrows[0].getWidth() - 2, textBox[1] + textBox[3] - scrollArrows[0].getHeight() - 1 + 6, 0 );
		} else
		{
			g.drawImage( scrollArrows[0], textBox[0] + textBox[2] - scrollArrows[0].getWidth() * 2 - 2, textBox[1] + textBox[3] - scrollArrows[0].getHeight() + 6, 0 );
			g.drawImage( scrollArrows[1], textBox[0] + textBox[2] - scrollArrows[0].getWidth() - 2, textBox[1] + textBox[3] - scrollArrows[0].getHeight() + 6, 0 );
		}
		// Resets the clip in case the side clip above was set.
		g.setClip( 0, 0, SkiSpringen.screenWidth, SkiSpringen.screenHeight );
		// The label shows on ticks whose remainder mod 10 is below 5, so it blinks with a period
		// of 10 ticks.
		if( ( tick % 10 ) < 5 )
			SkiSpringen.hud.drawText( g, Strings.get( "Ok" ), SkiSpringen.screenCenterX - SkiSpringen.hud.textWidth( Strings.get( "Ok" ) ) / 2, SkiSpringen.screenHeight - 8 );
	}

	/**
	 * Draws the takeoff timing gauge as a 7-pixel column on the left, its base 8 pixels above the
	 * screen bottom. timingOffset grows while fire has not been pressed and timingPos grows until
	 * it is released, both by 2 per row in updateFlight; the target height is 104.
	 */
	private void drawJudgeBars( Graphics g )
	{
		int bottom = SkiSpringen.screenHeight - 8;
		g.setColor( 255, 255, 255 );
		// The short white bar 104 pixels above the base marks the release target.
		g.fillRect( 0, bottom - 104 - 2, 7, 2 );
		if( timingPos <= 104 )
			g.setColor( 255, 255, 255 );
		else
			g.setColor( 255, 91, 0 );
		// The bar spans from height timingPos down to height timingOffset and turns orange once
		// timingPos passes 104. Example: timingPos 100 and timingOffset 10 give a white bar 90
		// pixels tall above a 10-pixel orange base.
		g.fillRect( 0, bottom - timingPos, 7, timingPos - timingOffset );
		// The arrow follows the top of the bar, centred vertically on it; its colour switches at
		// the same point as the bar.
		g.drawImage( timingPos > 104 ? arrowLeftOrange : arrowLeftBlue, 0, bottom - timingPos - ( arrowLeftOrange.getHeight() >> 1 ), 0 );
		g.setColor( 255, 91, 0 );
		// The orange base shows how far the jumper ran before fire was pressed.
		g.fillRect( 0, bottom - timingOffset, 7, timingOffset );
	}

	/**
	 * Draws the landing height gauge on the right edge. heightMeter = (heightRange - heightLeft) /
	 * heightScale, which runs from 0 at the top of the near-ground band toward 76 at the ground,
	 * because heightScale is heightRange / 76.
	 */
	private void drawHeightMeter( Graphics g )
	{
		// Once landing has been pressed the meter keeps the value it had at the press.
		if( !landingPressed )
			heightMeter = ( heightRange - heightLeft ) / heightScale;
		int level;
		// Maps the 0..76 meter onto 0..104 pixels; for example a meter of 38 gives 52. Negative
		// values are clamped to 0.
		if( ( level = heightMeter * 104 / 76 ) < 0 )
			level = 0;
		int marker = level;
		int bottom = SkiSpringen.screenHeight - 8;
		// Below level 75 an orange section runs from the level down to 75, then level is moved to
		// 75 so the white section always covers the bottom 31 pixels.
		if( level < 75 )
		{
			g.setColor( 255, 91, 0 );
			g.fillRect( SkiSpringen.screenWidth - 7, bottom - 104 + level - 2, 7, 77 - level );
			level = 75;
		}
		g.setColor( 255, 255, 255 );
		g.fillRect( SkiSpringen.screenWidth - 7, bottom - 104 + level - 2, 7, 106 - level );
		// marker keeps the unclamped level, so the arrow still tracks the meter after level was
		// moved to 75; it turns blue from 75 on.
		g.drawImage( marker < 75 ? arrowRightOrange : arrowRightBlue, SkiSpringen.screenWidth - 7 - 6, bottom - 104 + marker - 2 - ( arrowRightOrange.getHeight() >> 1 ), 0 );
	}

	/**
	 * Draws the result block once the jumper rests in the outrun: the distance in digit images at
	 * the top right, then judge, length and total lines with values right-aligned at x = 100.
	 */
	private void drawResults( Graphics g )
	{
		String meters = "" + distance;
		drawDigits( g, meters, SkiSpringen.screenWidth - meters.length() * 14 - 2 - 8, 2 );
		g.drawImage( meterIcon, SkiSpringen.screenWidth - meters.length() * 14 - 2 - meterIcon.getWidth() - 8, 14 - meterIcon.getHeight(), 0 );
		// Values are in tenths: 1234 is shown as 123.4, and 5 as 0.5.
		String judgeText = MenuScreen.formatScore( judgePoints );
		String lengthText = MenuScreen.formatScore( lengthPoints );
		// computeScore is cached, so calling it every frame returns the same total and also fills
		// judgePoints and lengthPoints on its first call.
		int total = computeScore();
		// On a first attempt the texts are saved per player, so the second attempt can show them
		// as the "1" lines next to its own "2" lines.
		if( attempts[playerIndex - 1] == 1 )
		{
			judgeTexts[playerIndex - 1] = judgeText;
			lengthTexts[playerIndex - 1] = lengthText;
		}
		SkiSpringen.hud.drawText( g, Strings.get( "Judge" ) + " 1:", 10, 113 );
		SkiSpringen.hud.drawText( g, judgeTexts[playerIndex - 1], 100 - SkiSpringen.hud.textWidth( judgeTexts[playerIndex - 1] ), 113 );
		SkiSpringen.hud.drawText( g, Strings.get( "Length" ) + " 1:", 10, 125 );
		SkiSpringen.hud.drawText( g, lengthTexts[playerIndex - 1], 100 - SkiSpringen.hud.textWidth( lengthTexts[playerIndex - 1] ), 125 );
		if( attempts[playerIndex - 1] != 1 )
		{
			SkiSpringen.hud.drawText( g, Strings.get( "Judge" ) + " 2:", 10, 137 );
			SkiSpringen.hud.drawText( g, judgeText, 100 - SkiSpringen.hud.textWidth( judgeText ), 137 );
			SkiSpringen.hud.drawText( g, Strings.get( "Length" ) + " 2:", 10, 149 );
			SkiSpringen.hud.drawText( g, lengthText, 100 - SkiSpringen.hud.textWidth( lengthText ), 149 );
			// hillScores already holds what earlier finished attempts on this hill added for this
			// player, so the total shown covers both attempts.
			total += hillScores[playerIndex - 1];
		}
		String totalText = MenuScreen.formatScore( total );
		SkiSpringen.hud.drawText( g, Strings.get( "Total" ), 10, 161 );
		SkiSpringen.hud.drawText( g, totalText, 100 - SkiSpringen.hud.textWidth( totalText ), 161 );
	}

	/**
	 * Draws scrolling wind arrows in three rows during the countdown, plus the countdown digits or
	 * "Go" outside the tutorial. Arrows repeat every 64 pixels; phase = tick & 63 moves them one
	 * pixel per tick, and the middle row uses tick + 32 so it sits half a step out of line with
	 * the outer rows.
	 */
	private void drawWindArrows( Graphics g )
	{
		int phase = tick & 0x3f;
		int phase2 = tick + 32 & 0x3f;
		// The tutorial forces wind to direction 1 and speed 1 by writing into the shared snow
		// object each frame.
		if( tutorial )
		{
			snow.windDirection = 1;
			snow.windSpeed = 1;
		}
		// Human turns clip to the area inside the 8-pixel frame; CPU turns draw to the edges.
		if( !cpuTurn )
			g.setClip( 8, 0, SkiSpringen.screenWidth - 16, SkiSpringen.screenHeight );
		if( snow.windDirection == 1 )
		{
			for( int x = -windArrowsRight[2].getWidth() + phase; x < SkiSpringen.screenWidth; x += 64 )
			{
				// Wind speed picks the image, capped at index 2, so any speed above 2 uses the
				// largest arrow.
				g.drawImage( windArrowsRight[snow.windSpeed > 2 ? 2 : snow.windSpeed], x, 30, 0 );
				g.drawImage( windArrowsRight[snow.windSpeed > 2 ? 2 : snow.windSpeed], x, 70, 0 );
			}

			for( int x = -windArrowsRight[2].getWidth() + phase2; x < SkiSpringen.screenWidth; x += 64 )
				g.drawImage( windArrowsRight[snow.windSpeed > 2 ? 2 : snow.windSpeed], x, 50, 0 );

		} else
		if( snow.windDirection == -1 )
		{
			// Left-blowing arrows start at 64 - phase, so they move left as tick grows; direction
			// 0 draws no arrows.
			for( int x = -windArrowsLeft[2].getWidth() + 64 - phase; x < SkiSpringen.screenWidth; x += 64 )
			{
				g.drawImage( windArrowsLeft[snow.windSpeed > 2 ? 2 : snow.windSpeed], x, 30, 0 );
				g.drawImage( windArrowsLeft[snow.windSpeed > 2 ? 2 : snow.windSpeed], x, 70, 0 );
			}

			for( int x = -windArrowsLeft[2].getWidth() + 64 - phase2; x < SkiSpringen.screenWidth; x += 64 )
				g.drawImage( windArrowsLeft[snow.windSpeed > 2 ? 2 : snow.windSpeed], x, 50, 0 );

		}
		if( !cpuTurn )
			g.setClip( 0, 0, SkiSpringen.screenWidth, SkiSpringen.screenHeight );
		if( !tutorial )
		{
			// A positive countdown draws its digits with the seconds icon and returns, so "Go"
			// appears only on the frame range where countdown is exactly 0.
			if( countdown > 0 )
			{
				drawDigits( g, "" + countdown, SkiSpringen.screenWidth - ( "" + countdown ).length() * 14 - 2 - 8, 2 );
				g.drawImage( secondsIcon, SkiSpringen.screenWidth - ( "" + countdown ).length() * 14 - 4 - secondsIcon.getWidth() - 8, 14 - secondsIcon.getHeight(), 0 );
				return;
			}
			if( countdown == 0 )
				SkiSpringen.hud.drawText( g, Strings.get( "Go" ), SkiSpringen.screenCenterX - SkiSpringen.hud.textWidth( Strings.get( "Go" ) ) / 2, SkiSpringen.screenCenterY - 4 );
		}
	}

	/**
	 * Returns true when the absolute value of a random int is odd; Integer.MIN_VALUE keeps a
	 * negative absolute value, but its remainder is 0, so it gives false.
	 */
	private boolean coinFlip()
	{
		return ( Math.abs( random.nextInt() ) % 2 ) > 0;
	}

	/**
	 * Draws snow spray behind the jumper from trails of seven slots. Each frame every slot takes
	 * the previous slot's position with a drift and is drawn, then slot 0 is set at the jumper, so
	 * a new puff appears one frame later and moves down the trail one slot per frame.
	 */
	private void drawSnow( Graphics g )
	{
		if( finished )
			return;
		g.setColor( 255, 255, 255 );
		// In the outrun the trail moves 3 pixels left and 1 up per slot, with a second copy offset
		// by a third of the jumper width and a random vertical jitter of 0..4 pixels doubled.
		if( inOutrun )
		{
			int jitter = Math.abs( random.nextInt() ) % 5;
			// Slot 0 is never drawn; the loops stop at index 1.
			for( int n = sprayX.length - 1; n > 0; n-- )
			{
				sprayX[n] = sprayX[n - 1] - 3;
				sprayY[n] = sprayY[n - 1] - 1;
				g.drawImage( snowImages[n], sprayX[n], sprayY[n], 0 );
				g.drawImage( snowImages[n], sprayX[n] + jumperImage.getWidth() / 3, sprayY[n] - 2 * jitter, 0 );
			}

			sprayX[0] = SkiSpringen.screenCenterX - jumperImage.getWidth() / 2 + jumperOffset - jitter;
			sprayY[0] = SkiSpringen.screenCenterY + trackLift[trackPos] + 35 - jitter + 16 + 8;
		}
		// After landing two trails start a quarter of the jumper width left and right of centre;
		// each slot drifts outward by a random 0..5 pixels and down by 1. In the outrun both this
		// branch and the one above update sprayX and sprayY in the same frame.
		if( landed || inOutrun )
		{
			for( int n = sprayX.length - 1; n > 0; n-- )
			{
				int drift = Math.abs( random.nextInt() ) % 6;
				sprayX[n] = sprayX[n - 1] - drift;
				sprayY[n] = sprayY[n - 1] + 1;
				sprayX2[n] = sprayX2[n - 1] + drift;
				sprayY2[n] = sprayY2[n - 1] + 1;
				g.drawImage( snowImages[n], sprayX[n] - ( snowImages[n].getWidth() >> 1 ), sprayY[n] - snowImages[n].getHeight() / 2, 0 );
				g.drawImage( snowImages[n], sprayX2[n] - ( snowImages[n].getWidth() >> 1 ), sprayY2[n] - snowImages[n].getHeight() / 2, 0 );
				if( inOutrun )
					g.drawImage( snowImages[n], sprayX[n] - ( snowImages[n].getWidth() >> 1 ), sprayY[n] - snowImages[n].getHeight() / 2 - n * 2, 0 );
			}

			sprayX[0] = SkiSpringen.screenCenterX - jumperImage.getWidth() / 4 + jumperOffset;
			sprayY[0] = SkiSpringen.screenCenterY + trackLift[trackPos] + 40 + 16 + 8;
			sprayX2[0] = SkiSpringen.screenCenterX + jumperImage.getWidth() / 4 + jumperOffset;
			sprayY2[0] = SkiSpringen.screenCenterY + trackLift[trackPos] + 40 + 16 + 8;
		}
	}

	/**
	 * Draws a string of decimal digits from one vertical strip image of 12-pixel glyphs, each in a
	 * 14 by 12 clip cell. For digit d the strip is shifted up 12 * d pixels (charAt - 48 is the
	 * offset from '0'), so "12" draws glyph 1 in the first cell and glyph 2, shifted 24 pixels, in
	 * the next.
	 */
	private void drawDigits( Graphics g, String s, int x, int y )
	{
		for( int n = 0; n < s.length(); n++ )
		{
			g.setClip( x + 14 * n, y, 14, 12 );
			g.drawImage( digits, x + 14 * n, y - 12 * ( s.charAt( n ) - 48 ), 0 );
		}

		// Restores the full-screen clip that each cell narrowed.
		g.setClip( 0, 0, SkiSpringen.screenWidth, SkiSpringen.screenHeight );
	}

	/**
	 * leftKeys drive leftHeld, which raises posture in flight and lateralSpeed on the inrun. upKeys
	 * drive upHeld, which scrolls the text in the tutorial.
	 */
	public final synchronized void KEYRELEASED( int keyCode )
	{
		// Tutorial up/down releases are handled before the cpuTurn return, because the tutorial
		// jump runs as a CPU turn once the ready screen is dismissed.
		if( tutorial )
		{
			if( SkiSpringen.containsKey( keyCode, SkiSpringen.upKeys ) )
				upHeld = false;
			if( SkiSpringen.containsKey( keyCode, SkiSpringen.downKeys ) )
				downHeld = false;
		}
		if( cpuTurn )
			return;
		if( SkiSpringen.containsKey( keyCode, SkiSpringen.leftKeys ) )
			leftHeld = false;
		if( SkiSpringen.containsKey( keyCode, SkiSpringen.rightKeys ) )
			rightHeld = false;
		if( SkiSpringen.containsKey( keyCode, SkiSpringen.upKeys ) )
			upHeld = false;
		if( SkiSpringen.containsKey( keyCode, SkiSpringen.downKeys ) )
			downHeld = false;
		// A fire release counts as takeoff only after the press was consumed (waitingPress false),
		// while a release is still awaited, and once trackPos is past inrunLength * 2 - 104.
		if( SkiSpringen.containsKey( keyCode, SkiSpringen.fireKeys ) && waitingRelease && !waitingPress && trackPos > inrunLength[hillIndex] * 2 - 4 - 100 )
		{
			waitingRelease = false;
			// releaseTick keeps the tick of the first release only.
			if( releaseTick == -1 )
				releaseTick = tick;
			// takeoffLoss is the distance from the target in 4-step units times 5000, and
			// updateFlight subtracts it from the rows ahead every frame. Early example: timingPos
			// 80 and timingOffset 8 give |26 - 20 - 2| = 4, so 20000. Late example: timingPos 112
			// and offset 8 give 16 / 4 = 4, also 20000.
			if( timingPos < 104 )
				takeoffLoss = Math.abs( 26 - timingPos / 4 - timingOffset / 4 ) * 5000;
			else
				takeoffLoss = Math.abs( ( timingPos - 104 + timingOffset ) / 4 ) * 5000;
			if( timingPos < 104 )
			{
				// The judge penalty rounds the same deviation down to multiples of 5 units and
				// charges 10 points each, so a deviation under 5 units costs nothing; a deviation
				// of 10 costs 20 (halved at random per judge).
				penalizeJudges( ( 26 - timingPos / 4 - timingOffset / 4 ) / 5 * 10, true );
				return;
			}
			penalizeJudges( ( timingPos - 104 + timingOffset ) / 4 / 5 * 10, true );
		}
	}

	/**
	 * Key repeats have no effect in either branch.
	 */
	public final synchronized void KEYREPEATED( int keyCode )
	{
		if( cpuTurn )
			return;
	}

	/**
	 * Handles key presses in order: tutorial keys, the pause key, CPU-turn skip keys, held-key
	 * flags, then one fire action chosen by game phase. Each fire branch returns, so one press
	 * performs at most one action.
	 */
	public final synchronized void KEYPRESSED( int keyCode )
	{
		if( tutorial )
		{
			if( SkiSpringen.containsKey( keyCode, SkiSpringen.upKeys ) )
				upHeld = true;
			if( SkiSpringen.containsKey( keyCode, SkiSpringen.downKeys ) )
				downHeld = true;
			// In the tutorial, fire closes the current panel.
			if( SkiSpringen.containsKey( keyCode, SkiSpringen.fireKeys ) && frozen )
			{
				frozen = false;
				return;
			}
			// In the tutorial, this key ends the run: running false stops runGameLoop. runGameLoop
			// sends the same key when the screen is hidden.
			if( SkiSpringen.containsKey( keyCode, SkiSpringen.rightSoftKeys ) )
			{
				// Returns control to the menu screen through hud.state and clears every held flag
				// so no input carries into the next screen.
				SkiSpringen.hud.state = 21;
				SkiSpringen.hud.gameStarted = false;
				leftHeld = false;
				rightHeld = false;
				upHeld = false;
				downHeld = false;
				cpuTurn = false;
				running = false;
				frozen = false;
			}
		}
		// Outside the tutorial, this key freezes the run and clears the held keys so none stays
		// set on resume.
		if( SkiSpringen.containsKey( keyCode, SkiSpringen.rightSoftKeys ) && !tutorial )
		{
			frozen = true;
			SkiSpringen.hud.state = -10;
			SkiSpringen.hud.gameStarted = false;
			leftHeld = false;
			rightHeld = false;
			upHeld = false;
			downHeld = false;
		}
		// During CPU turns, fire skips this jump and leftSoftKeys skip all CPU jumps. Other keys do
		// nothing until the jump is finished.
		if( cpuTurn && !tutorial )
		{
			if( SkiSpringen.containsKey( keyCode, SkiSpringen.fireKeys ) && !finished )
			{
				skipJump = true;
				return;
			}
			if( SkiSpringen.containsKey( keyCode, SkiSpringen.leftSoftKeys ) && !finished )
			{
				skipAll = true;
				return;
			}
			if( !finished )
				return;
		}
		// Held flags are set for human turns and in the tutorial, but updateFlight and updateJump
		// skip left/right handling while tutorial is true.
		if( SkiSpringen.containsKey( keyCode, SkiSpringen.leftKeys ) )
			leftHeld = true;
		if( SkiSpringen.containsKey( keyCode, SkiSpringen.rightKeys ) )
			rightHeld = true;
		if( SkiSpringen.containsKey( keyCode, SkiSpringen.upKeys ) )
			upHeld = true;
		if( SkiSpringen.containsKey( keyCode, SkiSpringen.downKeys ) )
			downHeld = true;
		if( SkiSpringen.containsKey( keyCode, SkiSpringen.fireKeys ) )
		{
			// Dismissing the ready screen restarts the countdown from this tick; in the tutorial,
			// the jump is handed to the CPU.
			if( readyScreen )
			{
				readyScreen = false;
				startTick = tick;
				if( tutorial )
					cpuTurn = true;
				return;
			}
			// A finished jump is advanced here: the tutorial ends the loop, practice rounds rotate
			// players without scoring, and competitions record and add the score before rotating.
			if( finished )
			{
				if( tutorial )
				{
					running = false;
					SkiSpringen.hud.state = 21;
					return;
				}
				if( !competition )
				{
					// Players take turns: the index wraps from the last player to 1, and the next
					// player gets another attempt only while below 2. Example with two players and
					// attempts {1, 0}: player 1 finishes, playerIndex becomes 2 and attempts
					// becomes {1, 1}. When the next player has used both attempts, practice just
					// freezes.
					playerIndex++;
					if( playerIndex > playerNames.length )
						playerIndex = 1;
					if( attempts[playerIndex - 1] < 2 )
					{
						attempts[playerIndex - 1]++;
						resetRound( false, false );
						return;
					}
					frozen = true;
					return;
				}
				// saveRecords runs before hillScores is increased because it adds computeScore to
				// hillScores itself.
				saveRecords();
				// The three computeScore calls return the same cached value.
				totalScores[playerIndex - 1] += computeScore();
				hillScores[playerIndex - 1] += computeScore();
				// overallScore only follows player 1.
				if( playerIndex == 1 )
					overallScore += computeScore();
				playerIndex++;
				if( playerIndex > playerNames.length )
					playerIndex = 1;
				if( attempts[playerIndex - 1] < 2 )
				{
					attempts[playerIndex - 1]++;
					resetRound( false, false );
					return;
				}
				// Searches forward from the current hill for the next unlocked one; earlier hills
				// are not revisited.
				boolean found = false;
				for( int n = hillIndex + 1; n < unlockedHills.length; n++ )
					if( unlockedHills[n] )
					{
						hillIndex = n;
						found = true;
						break;
					}

				if( found )
				{
					// resetRound with newHill loads the next background and resets attempts;
					// attempts are then cleared again and the first player starts at attempt 1.
					resetRound( true, false );
					snow = new Snow( random );
					for( int n = 0; n < attempts.length; n++ )
						attempts[n] = 0;

					attempts[0] = 1;
					frozen = true;
					// hud receives new arrays filled with the current values, so later changes to
					// totalScores or playerNames do not show in what it displays.
					int scores[] = new int[totalScores.length];
					String names[] = new String[playerNames.length];
					for( int n = 0; n < scores.length; n++ )
					{
						scores[n] = totalScores[n];
						names[n] = playerNames[n];
					}

					SkiSpringen.hud.names = names;
					SkiSpringen.hud.scores = scores;
					SkiSpringen.hud.state = -19;
					SkiSpringen.hud.gameStarted = false;
					return;
				}
				int scores[] = new int[totalScores.length];
				String names[] = new String[playerNames.length];
				for( int n = 0; n < scores.length; n++ )
				{
					scores[n] = totalScores[n];
					names[n] = playerNames[n];
				}

				// No unlocked hill remains: hud gets the final scores, names and CPU flags, and
				// the run freezes with state -20, which runGameLoop keeps ticking.
				SkiSpringen.hud.names = names;
				SkiSpringen.hud.scores = scores;
				SkiSpringen.hud.playerNames = playerNames;
				SkiSpringen.hud.isAi = cpuPlayers;
				SkiSpringen.hud.state = -20;
				SkiSpringen.hud.reportResult();
				SkiSpringen.hud.gameStarted = false;
				frozen = true;
				return;
			}
			// Takeoff press window: trackPos must lie strictly between inrunLength * 2 - 112 and
			// inrunLength * 2 - 4 with both timing flags still set. With inrunLength 91 that is
			// rows 71 to 177. Clearing waitingPress stops timingOffset from growing.
			if( trackPos > inrunLength[hillIndex] * 2 - 112 && trackPos < inrunLength[hillIndex] * 2 - 4 && waitingPress && waitingRelease )
			{
				waitingPress = false;
				return;
			}
			// Fire during the countdown starts the slide at once; updateFlight only moves the
			// track while countdown is negative.
			if( countdown >= 0 )
			{
				countdown = -1;
				jumperImage = slideFrames[0];
				return;
			}
			// Pressing fire while near the ground fixes the landing penalty from the height left:
			// (176 - meter) / 3, where the meter runs 0..76. A press at meter 76 gives 33; at
			// meter 0 it gives 58, the same as resetRound's default. updateFlight applies it on
			// touchdown.
			if( nearGround && !landed && !landingPressed )
			{
				landingPressed = true;
				landingPenalty = ( 176 - ( heightRange - heightLeft ) / heightScale ) / 3;
				return;
			}
			// More than 30 ticks after landing, fire skips the outrun: trackPos jumps past the
			// hill and 96 rows are flattened at the inrun height with depths from 511 down in
			// steps of 8. With hillSize at most 137, trackPos + 192 stays inside arrays of
			// inrunLength * 2 + hillSize * 2 + 700 entries.
			if( landed && tick - landTick > 30 && !tutorial )
			{
				finished = true;
				trackPos = inrunLength[hillIndex] * 2 + hillSize[hillIndex] * 4 + 10;
				int depth = 511;
				for( int n = trackPos; n < trackPos + 192; n += 2 )
				{
					// Shift binds looser than subtraction, so this is (12 * screenHeight) << 10,
					// the same height initTrack gives inrun rows; a 208-pixel screen gives 2496 <<
					// 10.
					trackY[n] = 140 * SkiSpringen.screenHeight - ( SkiSpringen.screenHeight << 7 ) << 10;
					trackY[n + 1] = 140 * SkiSpringen.screenHeight - ( SkiSpringen.screenHeight << 7 ) << 10;
					trackZ[n] = depth << 10;
					trackZ[n + 1] = depth << 10;
					depth -= 8;
				}

				speed = 0;
				// -400 is the value the outrun drift in updateJump stops at, so the stadium is
				// placed at rest; updateFlight then reprojects the flattened rows.
				lateralSpeed = -400;
				updateFlight();
			}
		}
	}

	/**
	 * Shows a comment on the takeoff for rows 2 to 60 past the takeoff edge once the release
	 * happened. quality is the bar length timingPos - timingOffset for releases at or before the
	 * target and a flat 50 for late ones, and it picks one of seven texts. Example: timingPos 104
	 * and timingOffset 4 give 100, so commentTexts[4].
	 */
	private void drawLengthLabel( Graphics g )
	{
		if( !waitingRelease && trackPos > ( inrunLength[hillIndex] << 1 ) + 2 && trackPos < ( inrunLength[hillIndex] << 1 ) + 60 )
		{
			int quality = 0;
			if( timingPos <= 104 )
				quality = timingPos - timingOffset;
			if( timingPos > 104 )
				quality = 50;
			// Only a release exactly at 104 with no run-up before the press reaches the top text.
			if( quality == 104 && timingPos <= 104 )
				commentText = commentTexts[6];
			else
			if( quality >= 102 && quality < 104 )
				commentText = commentTexts[5];
			else
			if( quality >= 99 && quality < 102 )
				commentText = commentTexts[4];
			else
			if( quality >= 94 && quality < 99 )
				commentText = commentTexts[3];
			else
			if( quality >= 70 && quality < 94 )
				commentText = commentTexts[2];
			else
			if( quality >= 20 && quality < 70 )
				commentText = commentTexts[1];
			else
				commentText = commentTexts[0];
			SkiSpringen.hud.drawText( g, commentText, SkiSpringen.screenCenterX - ( SkiSpringen.hud.textWidth( commentText ) >> 1 ), 29 + MenuScreen.lineHeight );
		}
	}

	/**
	 * On the ready screen outside the tutorial, draws a black panel at the top with a blinking
	 * attempt label, a "get ready" line with the player name when there is more than one player,
	 * and a blinking "Ok". The panel height works out to (centreY + 9) - (centreY - 33) = 42
	 * pixels on any screen.
	 */
	private void drawAttemptPanel( Graphics g )
	{
		if( !tutorial )
		{
			g.setClip( 8, 0, SkiSpringen.screenWidth - 16, SkiSpringen.screenHeight );
			g.setColor( 255, 255, 255 );
			g.drawRect( 0, 0, SkiSpringen.screenWidth, SkiSpringen.screenCenterY - 4 + 8 + 5 - ( SkiSpringen.screenCenterY - 4 - 24 - 5 ) );
			g.setColor( 0, 0, 0 );
			g.fillRect( 0, 0, SkiSpringen.screenWidth, SkiSpringen.screenCenterY - 4 + 8 + 5 - ( SkiSpringen.screenCenterY - 4 - 24 - 5 ) );
			g.setClip( 0, 0, SkiSpringen.screenWidth, SkiSpringen.screenHeight );
			if( ( tick % 10 ) < 5 )
				SkiSpringen.hud.drawText( g, Strings.get( "Attempt" + attempts[playerIndex - 1] ) + " " + Strings.get( "Attempt" ), SkiSpringen.screenCenterX - SkiSpringen.hud.textWidth( Strings.get( "Attempt" + attempts[playerIndex - 1] ) + " " + Strings.get( "Attempt" ) ) / 2, 12 );
			if( playerNames.length > 1 )
				SkiSpringen.hud.drawText( g, Strings.get( "GetReady" ) + ": " + playerNames[playerIndex - 1], SkiSpringen.screenCenterX - SkiSpringen.hud.textWidth( Strings.get( "GetReady" ) + ": " + playerNames[playerIndex - 1] ) / 2, 24 );
			else
				SkiSpringen.hud.drawText( g, Strings.get( "GetReady" ), SkiSpringen.screenCenterX - SkiSpringen.hud.textWidth( Strings.get( "GetReady" ) ) / 2, 24 );
			if( ( tick % 10 ) < 5 )
				SkiSpringen.hud.drawText( g, Strings.get( "Ok" ), SkiSpringen.screenCenterX - ( SkiSpringen.hud.textWidth( Strings.get( "Ok" ) ) >> 1 ), SkiSpringen.screenHeight - 8 );
		}
	}

	/**
	 * Draws the lateral drift gauge along the bottom edge: the bar runs from the centre to
	 * -lateralSpeed * 8 pixels, so lateralSpeed 3 reaches 24 pixels left. It stays white while the
	 * offset is within 8 pixels (lateralSpeed -1..1) and turns orange beyond.
	 */
	private void drawWindIndicator( Graphics g )
	{
		int offset = -lateralSpeed * 8;
		boolean warn = false;
		if( offset >= -8 && offset <= 8 )
			g.setColor( 255, 255, 255 );
		else
		{
			g.setColor( 255, 91, 0 );
			warn = true;
		}
		if( offset < 0 )
		{
			g.fillRect( SkiSpringen.screenCenterX + offset, SkiSpringen.screenHeight - 7, -offset + 1, 7 );
			g.drawImage( warn ? arrowDownOrange : arrowDownBlue, SkiSpringen.screenCenterX + offset - ( arrowDownOrange.getWidth() >> 1 ), SkiSpringen.screenHeight - 7 - 6, 0 );
		} else
		{
			g.fillRect( SkiSpringen.screenCenterX, SkiSpringen.screenHeight - 7, 1 + offset, 7 );
			g.drawImage( warn ? arrowDownOrange : arrowDownBlue, SkiSpringen.screenCenterX + offset - ( arrowDownOrange.getWidth() >> 1 ), SkiSpringen.screenHeight - 7 - 6, 0 );
		}
		// On the inrun, up to 102 entries before the edge, a side arrow blinks with period 14 -
		// |lateralSpeed|, so larger drift blinks faster; at |lateralSpeed| 10 the period is 4 and
		// the arrow shows when tick % 4 is 2 or 3.
		if( trackPos < ( inrunLength[hillIndex] << 1 ) - 102 )
			if( lateralSpeed > 0 )
			{
				if( tick % ( 14 - Math.abs( lateralSpeed ) ) >= ( 14 - Math.abs( lateralSpeed ) ) / 2 )
				{
					g.drawImage( sideArrows[1], SkiSpringen.screenCenterX + ( jumperImage.getWidth() >> 1 ) + 4 + 5, SkiSpringen.screenCenterY + jumperImage.getWidth(), 0 );
					return;
				}
			} else
			if( lateralSpeed < 0 && tick % ( 14 - Math.abs( lateralSpeed ) ) >= ( 14 - Math.abs( lateralSpeed ) ) / 2 )
				g.drawImage( sideArrows[0], SkiSpringen.screenCenterX - ( jumperImage.getWidth() >> 1 ) - scrollArrows[0].getWidth() - 5, SkiSpringen.screenCenterY + jumperImage.getWidth(), 0 );
	}

	/**
	 * Draws the in-flight posture gauge: offset = (4 - posture) * 10, so the neutral posture 4
	 * draws no bar and posture 7 reaches 30 pixels left. It is white for postures 3 to 5 and
	 * orange outside.
	 */
	private void drawPostureBar( Graphics g )
	{
		int offset = -( posture * 10 - 40 );
		boolean warn = false;
		if( offset >= -10 && offset <= 10 )
			g.setColor( 255, 255, 255 );
		else
		{
			g.setColor( 255, 91, 0 );
			warn = true;
		}
		if( offset < 0 )
		{
			g.fillRect( SkiSpringen.screenCenterX + offset, SkiSpringen.screenHeight - 7, -offset + 1, 7 );
			g.drawImage( warn ? arrowDownOrange : arrowDownBlue, SkiSpringen.screenCenterX + offset - ( arrowDownOrange.getWidth() >> 1 ), SkiSpringen.screenHeight - 7 - 6, 0 );
			return;
		}
		g.fillRect( SkiSpringen.screenCenterX, SkiSpringen.screenHeight - 7, offset + 1, 7 );
		g.drawImage( warn ? arrowDownOrange : arrowDownBlue, SkiSpringen.screenCenterX + offset - ( arrowDownOrange.getWidth() >> 1 ), SkiSpringen.screenHeight - 7 - 6, 0 );
	}

	/**
	 * Runs the game until running turns false or the hud menu opens. While not frozen each pass
	 * checks screen visibility, raises tutorial panels, runs countdown, flight, jump and snow
	 * updates, and in skip-all mode scores CPU landings; then it sleeps frameDelay milliseconds,
	 * scrolls tutorial text, advances tick and repaints.
	 */
	public final void runGameLoop()
	{
		SkiSpringen.hud.menuOpen = false;
		// The tutorial opening panel sits at the top; y -1 puts its outline just off screen.
		textBox[1] = -1;
		textBox[2] = SkiSpringen.screenWidth - 16;
		textBox[0] = SkiSpringen.screenCenterX - ( textBox[2] >> 1 );
		wrapText( Strings.get( "Tutorial0" ) );
		running = true;
		frozen = false;
		startTick = tick;
		wasShown = true;
		// The tutorial starts frozen on its first panel, so nothing moves until fire clears
		// frozen.
		if( tutorial )
			frozen = true;
		boolean firstMessage = true;
		while( running )
		{
			if( SkiSpringen.hud.menuOpen )
				return;
			if( !frozen )
			{
				// pause the game when the screen gets hidden
				if( !SkiSpringen.menuCanvas.isShown() && wasShown && !frozen )
				{
					// Pausing waits until tick exceeds 10; resetRound starts tick at a random
					// 0..54, so this may hold from the first frame. The pause goes through the
					// same key handler as the pause key.
					if( tick > 10 )
					{
						KEYPRESSED( SkiSpringen.rightSoftKeys[0] );
						wasShown = false;
					}
				}
				else if( SkiSpringen.menuCanvas.isShown() && !wasShown )
				{
					wasShown = true;
				}
				if( tutorial )
				{
					// Each tutorial panel sets frozen, which stops all updates until fire clears
					// it; tick keeps advancing in the tutorial so blinking continues. The first
					// panel is moved to the bottom: with height 60 on a 208-pixel screen its top
					// is at 130.
					if( trackPos == 0 && firstMessage )
					{
						textBox[1] = SkiSpringen.screenHeight - textBox[3] - 16 - 2;
						textBox[2] = SkiSpringen.screenWidth - 16;
						wrapText( Strings.get( "Tutorial1" ) );
						firstMessage = false;
						textScroll = 0;
						frozen = true;
					}
					if( trackPos == 30 && !tutorialShown[0] )
					{
						textBox[1] = -1;
						wrapText( Strings.get( "Tutorial2" ) );
						textScroll = 0;
						tutorialShown[0] = true;
						frozen = true;
					}
					// Matched by equality, so this panel appears only when a frame ends with
					// trackPos exactly on this row.
					if( trackPos == ( inrunLength[hillIndex] << 1 ) - 110 && !tutorialShown[1] )
					{
						wrapText( Strings.get( "Tutorial3" ) );
						textScroll = 0;
						tutorialShown[1] = true;
						frozen = true;
					}
					if( trackPos >= inrunLength[hillIndex] * 2 && !tutorialShown[2] )
					{
						wrapText( Strings.get( "Tutorial4" ) );
						textScroll = 0;
						tutorialShown[2] = true;
						frozen = true;
					}
					if( nearGround && !tutorialShown[3] )
					{
						wrapText( Strings.get( "Tutorial5" ) );
						textScroll = 0;
						tutorialShown[3] = true;
						frozen = true;
					}
					// The final panel spans the full width; tutorialShown[4] also lifts the side
					// clip in drawTextPanel and stops paint's tutorial overlay.
					if( finished && !tutorialShown[4] )
					{
						wrapText( Strings.get( "Tutorial6" ) );
						textBox[2] = SkiSpringen.screenWidth;
						textBox[0] = SkiSpringen.screenCenterX - ( textBox[2] >> 1 );
						textScroll = 0;
						tutorialShown[4] = true;
						frozen = true;
					}
				}
				// The countdown only runs after the ready screen is dismissed.
				if( countdown >= 0 && !readyScreen )
					updateCountdown();
				updateFlight();
				updateJump();
				snow.advance( tick );
				// Skip-all scores a CPU landing at once with the same bookkeeping as a competition
				// fire press, minus saveRecords: add the score, rotate to the next player, then
				// start another attempt, move to the next unlocked hill or end with results.
				if( landed && cpuTurn && skipAll )
				{
					totalScores[playerIndex - 1] += computeScore();
					hillScores[playerIndex - 1] += computeScore();
					if( playerIndex == 1 )
						this.overallScore += computeScore();
					playerIndex++;
					if( playerIndex > playerNames.length )
						playerIndex = 1;
					if( attempts[playerIndex - 1] >= 2 )
					{
						boolean found = false;
						for( int n = hillIndex + 1; n < unlockedHills.length; n++ )
							if( unlockedHills[n] )
							{
								hillIndex = n;
								found = true;
								break;
							}

						if( found )
						{
							resetRound( true, false );
							snow = new Snow( random );
							for( int n = 0; n < attempts.length; n++ )
								attempts[n] = 0;

							attempts[0] = 1;
							frozen = true;
							int scores[] = new int[totalScores.length];
							String names[] = new String[playerNames.length];
							for( int n = 0; n < scores.length; n++ )
							{
								scores[n] = totalScores[n];
								names[n] = playerNames[n];
							}

							SkiSpringen.hud.names = names;
							SkiSpringen.hud.scores = scores;
							SkiSpringen.hud.state = -19;
							SkiSpringen.hud.gameStarted = false;
						} else
						{
							int scores[] = new int[totalScores.length];
							String names[] = new String[playerNames.length];
							for( int n = 0; n < scores.length; n++ )
							{
								scores[n] = totalScores[n];
								names[n] = playerNames[n];
							}

							SkiSpringen.hud.names = names;
							SkiSpringen.hud.scores = scores;
							SkiSpringen.hud.playerNames = playerNames;
							SkiSpringen.hud.isAi = cpuPlayers;
							SkiSpringen.hud.reportResult();
							SkiSpringen.hud.state = -20;
							SkiSpringen.hud.gameStarted = false;
							frozen = true;
						}
					} else
					{
						attempts[playerIndex - 1]++;
						resetRound( false, false );
					}
				}
			}
			try
			{
				// While a CPU turn is being skipped the sleep is left out, so the simulation runs
				// without delay.
				if( ( !skipAll || !cpuTurn ) && ( !skipJump || !cpuTurn ) )
					Thread.sleep( frameDelay );
			}
			catch( Exception e ) { }
			if( tutorial )
			{
				// textScroll moves 2 pixels per frame between 0 and -(lineCount * lineHeight -
				// boxHeight + 25).
				if( upHeld && textScroll < 0 )
					textScroll += 2;
				if( downHeld && Math.abs( textScroll ) < lineCount * MenuScreen.lineHeight - textBox[3] + 25 )
					textScroll -= 2;
			}
			// Freezing outside the tutorial stops the tick, except while hud.state is -20.
			if( !tutorial && frozen )
			{
				if( SkiSpringen.hud.state == -20 )
					tick++;
			} else
			{
				tick++;
			}
			// while skipping CPU jumps only redraw every 40 ticks
			if( ( skipAll && cpuTurn || skipJump && cpuTurn ) && !frozen )
			{
				if( tick % 40 == 0 )
					SkiSpringen.menuCanvas.repaint();
				continue;
			}
			SkiSpringen.menuCanvas.repaint();
		}
	}

	/**
	 * Prepares the next round. newGame takes players, CPU flags and unlocked hills from hud and
	 * restarts scoring at player 1; newHill reloads the background, clears hill scores and
	 * attempts and builds new weather. Every call rebuilds the track and clears judge scores,
	 * timing counters, landing flags, speed and cached score.
	 */
	public final void resetRound( boolean newHill, boolean newGame )
	{
		// paint returns at once while this is false, so no frame reads track arrays or flags
		// halfway through the reset; it is set back at the end.
		drawEnabled = false;
		landed = false;
		lengthPoints = -1;
		judgePoints = -1;
		// For a new game the block below sets skipAll false again, so the preference takes effect
		// from the next round.
		if( Prefs.getInt( "skip" ) != 0 )
			skipAll = true;
		if( newGame )
		{
			textBox[1] = -1;
			textBox[2] = SkiSpringen.screenWidth - 16;
			textBox[0] = SkiSpringen.screenCenterX - ( textBox[2] >> 1 );
			wrapText( Strings.get( "Tutorial0" ) );
			unlockedHills = SkiSpringen.hud.rampChecked;
			playerNames = SkiSpringen.hud.playerNames;
			totalScores = new int[playerNames.length];
			cpuPlayers = SkiSpringen.hud.isAi;
			attempts = new int[playerNames.length];
			competition = true;
			skipAll = false;
			playerIndex = 1;
		}
		// Humans get the ready screen and wait for fire; CPU players start directly.
		if( !cpuPlayers[playerIndex - 1] )
		{
			cpuTurn = false;
			readyScreen = true;
		} else
		{
			cpuTurn = true;
			readyScreen = false;
		}
		if( newHill )
			hillScores = new int[10];
		trackPos = 0;
		heightLoss = 0;
		initTrack( hillIndex );
		jumperImage = gripImage;
		if( newHill )
		{
			// Every CPU player gets the hill's base skill, one less when snow.windDirection is 0;
			// snow is only replaced further down, so this reads the wind of the Snow in place when
			// the call starts.
			for( int n = 0; n < cpuSkills.length; n++ )
			{
				cpuSkills[n] = cpuSkillByHill[hillIndex];
				if( snow.windDirection == 0 )
					cpuSkills[n]--;
			}

			try
			{
				// The old background is released and the collector run before loading the next
				// hill image, named by hill number: hillIndex 0 loads /res/100.png.
				background = null;
				System.gc();
				background = Image.createImage( "/res/" + ( hillIndex + 1 ) + "00.png" );
				Thread.sleep( 1000L );
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		// Tiles = width / image width, rounded up: a 176-pixel screen with a 100-pixel image needs
		// 2.
		backgroundTiles = SkiSpringen.screenWidth / background.getWidth();
		if( SkiSpringen.screenWidth % background.getWidth() > 0 )
			backgroundTiles++;
		cpuSkill = cpuSkills[playerIndex - 1];
		// A new box of width screen - 16 and height 60, centred horizontally with its top at -1.
		textBox = new int[]{ 0, 0, SkiSpringen.screenWidth - 16, 60 };
		textBox[0] = SkiSpringen.screenCenterX - ( textBox[2] >> 1 );
		textBox[1] = -1;
		textScroll = 0;
		tutorial = false;
		tutorialShown = new boolean[]{ false, false, false, false, false };
		takeoffLoss = 0;
		timingPos = 0;
		timingOffset = 0;
		waitingRelease = true;
		waitingPress = true;
		takeoffTick = 0;
		displaySpeed = 0;
		basePoints = 600;
		judgeScores = new int[]{ 200, 200, 200, 200, 200 };
		distance = 0;
		jumperOffset = 0;
		inOutrun = false;
		finished = false;
		outrunTick = 0;
		// A new hill restarts every player's attempts and gives player 1 attempt 1.
		if( newHill )
		{
			attempts = new int[playerNames.length];
			attempts[0] = 1;
		}
		landTick = 0;
		landingAnimTick = 0;
		posture = 4;
		nearGround = false;
		landed = false;
		landingAnimDone = false;
		landingPressed = false;
		// 58 is what a landing press at meter 0 would give, so a jump landed without a press is
		// charged as the latest possible press.
		landingPenalty = 58;
		fallPenalized = false;
		heightMeter = 0;
		countdown = 10;
		// tick starts at a random 0..54, so checks on tick modulo a value (CPU start, wind gusts,
		// posture drift, blinking) fall differently each round.
		tick = Math.abs( random.nextInt() ) % 55;
		trackPos = 0;
		leftHeld = false;
		rightHeld = false;
		upHeld = false;
		downHeld = false;
		heightLoss = 0;
		speed = 2048;
		lateralSpeed = 0;
		tilt = 0;
		tiltTarget = 0;
		// The countdown is measured from here; pressing fire on the ready screen resets it again.
		startTick = tick;
		scoreComputed = false;
		score = 0;
		hillRecord = false;
		overallRecord = false;
		releaseTick = -1;
		if( newHill )
		{
			snow = new Snow( new Random() );
			for( int n = 0; n < balloonX.length; n++ )
			{
				balloonX[n] = Math.abs( random.nextInt() ) % SkiSpringen.screenWidth;
				balloonX[n] <<= 10;
				balloonY[n] = Math.abs( random.nextInt() ) % SkiSpringen.screenHeight / 5;
			}
		}
		System.gc();
		drawEnabled = true;
	}

	/**
	 * Runs the per-frame jump logic after updateFlight: CPU start, takeoff press and release and
	 * landing press; the forced release at timingPos 152; inrun and takeoff animation; posture
	 * control and its height, speed and judge costs; landing and fall frames; and the outrun
	 * slide. It ends by easing postureSmooth toward posture * 10.
	 */
	private void updateJump()
	{
		if( cpuTurn )
		{
			// With wind speed 2 or more the CPU waits for direction 0 on a tick divisible by
			// cpuSkill; otherwise it starts at once.
			if( countdown >= 0 )
				if( snow.windSpeed >= 2 )
				{
					if( snow.windDirection == 0 && tick % cpuSkill == 0 )
					{
						countdown = -1;
						jumperImage = slideFrames[0];
					}
				} else
				{
					countdown = -1;
					jumperImage = slideFrames[0];
				}
			// From 106 entries before the edge while the timing bar is moving, the CPU presses
			// fire on an even tick while timingOffset is under 20, so within about 10 rows of the
			// window.
			if( trackPos >= ( inrunLength[hillIndex] << 1 ) - 106 && timingPos < 152 && timingPos != 0 )
				if( waitingPress )
				{
					if( Math.abs( timingOffset ) < 20 && tick % 2 == 0 )
						waitingPress = false;
				} else
				if( 108 - timingPos < 10 && tick % 2 == 0 )
				{
					if( coinFlip() )
					{
						waitingRelease = false;
						if( releaseTick == -1 )
							releaseTick = tick;
						if( timingPos < 104 )
							takeoffLoss = Math.abs( 26 - timingPos / 4 - timingOffset / 4 ) * 5000;
						else
							takeoffLoss = Math.abs( ( timingPos - 104 + timingOffset ) / 4 ) * 5000;
						if( timingPos < 104 )
							penalizeJudges( ( 26 - timingPos / 4 - timingOffset / 4 ) / 5 * 15, true );
						else
							penalizeJudges( ( timingPos - 104 + timingOffset ) / 4 / 5 * 15, true );
					}
				} else
				if( Math.abs( timingPos - 104 ) < cpuSkill >> 1 && coinFlip() )
				{
					waitingRelease = false;
					if( releaseTick == -1 )
						releaseTick = tick;
					if( timingPos < 104 )
						takeoffLoss = Math.abs( 26 - timingPos / 4 - timingOffset / 4 ) * 5000;
					else
						takeoffLoss = Math.abs( ( timingPos - 104 + timingOffset ) / 4 ) * 5000;
					if( timingPos < 104 )
						penalizeJudges( ( 26 - timingPos / 4 - timingOffset / 4 ) / 5 * 15, true );
					else
						penalizeJudges( ( timingPos - 104 + timingOffset ) / 4 / 5 * 15, true );
				}
			// The CPU presses landing once less than half of heightRange is left, on ticks
			// divisible by heightLeft / heightScale / 6 (at least 1); 30 height units give every
			// fifth tick.
			if( nearGround && !landed )
			{
				int interval;
				if( ( interval = heightLeft / heightScale / 6 ) < 1 )
					interval = 1;
				if( tick % interval == 0 && heightLeft < heightRange >> 1 )
				{
					landingPressed = true;
					landingPenalty = ( 176 - ( heightRange - heightLeft ) / heightScale ) / 3;
				}
			}
		}
		// A bar that reaches 152 ends the timing: release and press are both taken. If no loss was
		// set yet it is charged now; timingOffset 20 gives (152 - 104 + 20) / 4 = 17, so a loss of
		// 85000 and a judge penalty of 30.
		if( timingPos >= 152 )
		{
			timingPos = 152;
			waitingRelease = false;
			if( releaseTick == -1 )
				releaseTick = tick;
			waitingPress = false;
			if( takeoffLoss == 0 )
			{
				if( timingPos < 104 )
					takeoffLoss = Math.abs( 26 - timingPos / 4 - timingOffset / 4 ) * 5000;
				else
					takeoffLoss = Math.abs( ( timingPos - 104 + timingOffset ) / 4 ) * 5000;
				if( timingPos < 104 )
					penalizeJudges( ( 26 - timingPos / 4 - timingOffset / 4 ) / 5 * 10, true );
				else
					penalizeJudges( ( timingPos - 104 + timingOffset ) / 4 / 5 * 10, true );
			}
		}
		if( trackPos < inrunLength[hillIndex] * 2 - 10 && trackPos > 64 )
			jumperImage = slideFrames[0];
		// Takeoff zone, 10 entries before to 15 after the edge: posture is set to 7 each frame
		// while the jump frames play one per tick from takeoffTick; after the last frame the
		// flight frame with posture 3 is shown. On the exact row edge + 15 the frame is left
		// unchanged.
		if( trackPos >= inrunLength[hillIndex] * 2 - 10 && trackPos <= inrunLength[hillIndex] * 2 + 15 && !landed && !nearGround )
		{
			posture = 7;
			postureSmooth = 70;
			postureTarget = 70;
			if( trackPos < inrunLength[hillIndex] * 2 + 15 )
				if( takeoffTick == 0 )
				{
					takeoffTick = tick;
					jumperImage = jumpFrames[0];
				} else
				if( tick - takeoffTick < jumpFrames.length )
				{
					jumperImage = jumpFrames[tick - takeoffTick];
				} else
				{
					jumperImage = postureFrames[1];
					posture = 3;
				}
		}
		if( cpuTurn )
		{
			int interval;
			if( ( interval = cpuSkill ) < 1 )
				interval = 1;
			// The CPU moves posture one step toward 4 on ticks where tick % cpuSkill is below 4.
			if( tick % interval < 4 && posture != 4 )
			{
				if( posture > 4 )
					posture--;
				if( posture < 4 )
					posture++;
			}
		}
		// In flight, every other tick a held left raises posture up to 7 and a held right lowers
		// it down to 0; above 4 uses flight frame 2, below 3 frame 0, otherwise frame 1.
		if( trackPos > inrunLength[hillIndex] * 2 + 20 && !landed && !nearGround && tick % 2 == 0 )
		{
			if( !tutorial )
			{
				if( leftHeld && posture < 7 )
				{
					posture++;
					if( posture > 4 )
						jumperImage = postureFrames[2];
					else
					if( posture < 3 )
						jumperImage = postureFrames[0];
					else
						jumperImage = postureFrames[1];
				} else
				if( rightHeld && posture > 0 )
				{
					posture--;
					if( posture > 4 )
						jumperImage = postureFrames[2];
					else
					if( posture < 3 )
						jumperImage = postureFrames[0];
					else
						jumperImage = postureFrames[1];
				}
			}
			// Every other tick, any distance from 4 costs height (distance * 8000, scaled), 60
			// speed and the same number of judge points, halved at random. Example: posture 6 adds
			// 16000 scaled height loss per such tick.
			if( posture > 4 )
			{
				int lean = posture - 4;
				heightLoss += scaleToHeight( lean * 8000 );
				speed -= 60;
				penalizeJudges( Math.abs( lean ), true );
			}
			if( posture < 4 )
			{
				int lean = 4 - posture;
				heightLoss += scaleToHeight( lean * 8000 );
				speed -= 60;
				penalizeJudges( Math.abs( lean ), true );
			}
		}
		if( nearGround && !landed )
		{
			if( landingAnimTick == 0 )
			{
				landingAnimTick = tick;
				jumperImage = landFrames[0];
			} else
			{
				int frame;
				// With two landing frames the modulus is 1, so frame is always 0, and
				// landingAnimDone is set on the second frame of the approach.
				if( ( frame = ( tick - landingAnimTick ) % ( landFrames.length - 1 ) ) < landFrames.length && !landingAnimDone )
				{
					jumperImage = landFrames[frame];
					if( frame == landFrames.length - 2 )
						landingAnimDone = true;
				}
			}
		}
		if( landed )
		{
			// Without a landing press the fall frames play one per two ticks and the judges lose
			// 50 each, unhalved, once; afterwards the last landing frame stays.
			if( !landingPressed && !inOutrun )
			{
				if( tick - landTick >> 1 < fallFrames.length )
				{
					jumperImage = fallFrames[tick - landTick >> 1];
					if( !fallPenalized )
					{
						penalizeJudges( 50, false );
						fallPenalized = true;
					}
				} else
				{
					jumperImage = landFrames[landFrames.length - 1];
				}
			} else
			if( landingPressed && !inOutrun )
				jumperImage = landFrames[landFrames.length - 1];
		}
		if( inOutrun )
		{
			if( outrunTick != 0 )
			{
				int elapsed;
				if( ( elapsed = tick - outrunTick ) < 0 )
					elapsed = 0;
				// The first brake frame is shown for brakeFrames.length - 1 ticks after the outrun
				// starts.
				if( elapsed < brakeFrames.length - 1 )
					jumperImage = brakeFrames[1];
			}
			// jumperOffset starts at 2 and grows by 4 per frame; it passes 176 at 178, and the
			// next frame marks the jump finished.
			if( jumperOffset == 0 )
				jumperOffset = 2;
			else
			if( jumperOffset < 176 )
				jumperOffset += 4;
			else
				finished = true;
			// lateralSpeed drifts by 4 per frame to -400, which slides the stadium in; reaching
			// -400 also clears skipJump, ending the fast mode for a skipped CPU jump.
			if( lateralSpeed > -400 )
				lateralSpeed -= 4;
			else
				skipJump = false;
		}
		postureTarget = posture * 10;
		// The weights 48 and 80 sum to 128, so each frame moves 80/128 of the way to the target:
		// 40 toward 70 becomes 7520 >> 7 = 58.
		postureSmooth = postureSmooth * 48 + postureTarget * 80 >> 7;
	}

	/**
	 * Moves the balloons, then walks the 48 rows in front of the camera: projects each row to
	 * screen coordinates, sinks the rows further ahead by the height lost, moves rows toward the
	 * camera by speed, advances trackPos when the nearest row passes the camera, and then checks
	 * landing, drag, inrun steering and flight posture drift.
	 */
	private void updateFlight()
	{
		moveBalloons();
		for( int n = trackPos; n < trackPos + 96 && n < trackX.length; n += 2 )
		{
			int depth;
			// Depth is 512 minus z; rows at exactly 512 would divide by zero, so they use 1.
			if( ( depth = 512 - ( trackZ[n] >> 10 ) ) == 0 )
				depth = 1;
			// perspective divisor in 16.16 fixed point
			int perspective = 65536 / depth;
			// lateralSpeed << 6 shifts the whole track sideways. A row 13 * width to the left at
			// depth 256 lands 13 * width / 256 pixels left of the centre, about 9 on a 176-pixel
			// screen.
			screenX[n] = ( ( trackX[n] + ( lateralSpeed << 6 ) ) * perspective >> 16 ) + SkiSpringen.screenCenterX;
			screenX[n + 1] = ( ( trackX[n + 1] + ( lateralSpeed << 6 ) ) * perspective >> 16 ) + SkiSpringen.screenCenterX;
			// Rows 96 entries ahead drop by heightLoss + takeoffLoss every frame while above
			// groundY, so the ground ahead falls away faster as losses grow; rows already in view
			// never go below groundY.
			if( trackY[n + 96] > groundY )
			{
				trackY[n + 96] -= heightLoss + takeoffLoss;
				trackY[n + 1 + 96] -= heightLoss + takeoffLoss;
			}
			if( trackY[n] < groundY )
			{
				trackY[n] = groundY;
				trackY[n + 1] = groundY;
			}
			int y = ( ( trackY[n] >> 10 ) * perspective >> 16 ) + SkiSpringen.screenCenterY;
			screenY[n] = y + trackLift[n];
			screenY[n + 1] = y + trackLift[n];
			// Rows only move after the countdown; each row within the window approaches by speed
			// in 10-bit fixed point, so speed 2048 is 2 depth units per frame.
			if( countdown < 0 )
			{
				trackZ[n] += speed;
				trackZ[n + 1] += speed;
			}
			// When the nearest row reaches depth 512, trackPos moves one row on. The loop index
			// then equals the new trackPos, so several rows can pass in one frame.
			if( n == trackPos && trackZ[n] >> 10 >= 512 )
			{
				trackPos += 2;
				// Timing counters grow by 2 per row from 106 entries before the edge to 64 after.
				// Counting from the window start, timingPos reaches the 104 target when trackPos
				// is inrunLength * 2 - 4.
				if( trackPos >= ( inrunLength[hillIndex] << 1 ) - 106 && trackPos <= ( inrunLength[hillIndex] << 1 ) + 64 )
				{
					if( waitingRelease )
						timingPos += 2;
					if( waitingPress )
						timingOffset += 2;
				}
				if( trackPos < inrunLength[hillIndex] << 1 )
				{
					// On the inrun speed gains 200 - trackPos - 4 * |lateralSpeed| + temperature /
					// 4 per row, so acceleration falls along the ramp; trackPos 10, no drift and
					// temperature -8 give 188.
					speed += 200 - trackPos - ( Math.abs( lateralSpeed ) << 2 ) + ( snow.temperature >> 2 );
				} else
				if( landed && trackLift[trackPos] == 0 )
				{
					if( speed > 0 )
						speed -= 665;
					if( speed < 0 )
						speed = 0;
					inOutrun = true;
					if( outrunTick == 0 )
						outrunTick = tick;
				}
				// distance counts rows passed from 2 entries before the edge until landing, so a
				// jumper still airborne at row inrunLength * 2 + 2 * hillSize has distance
				// hillSize + 2.
				if( trackPos > ( inrunLength[hillIndex] << 1 ) - 4 && !landed )
					distance++;
			}
		}

		// The jumper's height is the current row's height minus the loss accumulated so far.
		int height = trackY[trackPos] - heightLoss;
		if( trackPos > ( inrunLength[hillIndex] << 1 ) + 20 && !landed )
		{
			// Touching groundY sets landed and applies the landing penalty from the press (or 58).
			if( height <= groundY )
			{
				if( landTick == 0 )
					landTick = tick;
				landed = true;
				penalizeJudges( landingPenalty, true );
			}
			// Within heightRange above ground, nearGround turns on and heightLeft gives the
			// remaining height in whole units.
			if( height - groundY >> 10 < heightRange )
			{
				if( !nearGround )
					nearGround = true;
				heightLeft = height - groundY >> 10;
			}
		}
		// From 96 entries before the edge until landing, the hill's drag, scaled to the screen
		// height, adds to heightLoss every frame, so the loss per frame keeps growing.
		if( trackPos > ( inrunLength[hillIndex] << 1 ) - 96 && !landed )
			heightLoss += scaleToHeight( inrunDrag[hillIndex] );
		if( countdown < 0 )
		{
			if( trackPos < ( inrunLength[hillIndex] << 1 ) - 102 )
			{
				// Every 10 ticks, while the drift is under 10 either way, wind pushes lateralSpeed
				// against its direction times speed and charges the same signed amount to the
				// judges.
				if( tick % 10 == 0 && lateralSpeed < 10 && lateralSpeed > -10 )
					if( snow.windSpeed > 3 )
					{
						// += binds loosest, so the negated product is what gets shifted, and >>
						// rounds toward negative infinity. Direction 1 with speed 5 gives -5 >> 1
						// = -3; direction -1 gives +2. The same signed value goes to penalizeJudges, so
						// a negative value raises the judge scores.
						lateralSpeed += -( snow.windDirection * snow.windSpeed ) >> 1;
						penalizeJudges( snow.windDirection * snow.windSpeed >> 1, true );
					} else
					{
						lateralSpeed += -( snow.windDirection * snow.windSpeed );
						penalizeJudges( snow.windDirection * snow.windSpeed, true );
					}
				int interval;
				// The CPU steers back toward zero drift on ticks where tick % (cpuSkill / 2) is
				// below 4; with cpuSkill 26 that is 4 of every 13 ticks.
				if( ( interval = cpuSkill >> 1 ) < 1 )
					interval = 1;
				if( cpuTurn && lateralSpeed != 0 && tick % interval < 4 )
				{
					if( lateralSpeed > 0 )
						lateralSpeed--;
					else
						lateralSpeed++;
				}
				if( !tutorial )
				{
					// Human steering keeps lateralSpeed within -10..10.
					if( leftHeld && lateralSpeed < 10 )
						lateralSpeed++;
					if( rightHeld && lateralSpeed > -10 )
						lateralSpeed--;
				}
				// tilt eases one step per frame toward 8 times the drift.
				tiltTarget = lateralSpeed << 3;
				if( tilt < tiltTarget )
					tilt++;
				else
				if( tilt > tiltTarget )
					tilt--;
				// Drift beyond 7 costs extra height every frame.
				if( Math.abs( lateralSpeed ) > 7 )
					heightLoss += scaleToHeight( 4000 );
			}
			// In flight, posture drifts one step every 10 ticks in the direction snow.fallDirection
			// gives. It only drifts while strictly between 0 and 7, so drift alone keeps it within
			// 0..7.
			if( !landed && !nearGround && trackPos > inrunLength[hillIndex] << 1 && tick % 10 == 0 && posture > 0 && posture < 7 )
			{
				if( snow.fallDirection == -1 )
					posture--;
				else
					posture++;
				if( posture > 4 )
				{
					jumperImage = postureFrames[2];
					return;
				}
				if( posture < 3 )
				{
					jumperImage = postureFrames[0];
					return;
				}
				jumperImage = postureFrames[1];
			}
		}
	}

	/**
	 * Subtracts the penalty from each of the five judges. When halvable is true, each judge
	 * independently has about an even chance of taking only half; that half is integer-divided, so
	 * a penalty of 1 can vanish. Negative penalties add points, and computeScore clamps the
	 * result back to 200. Once the jump is finished nothing changes.
	 */
	private void penalizeJudges( int penalty, boolean halvable )
	{
		if( finished )
			return;
		for( int n = 0; n < judgeScores.length; n++ )
			if( !coinFlip() && halvable )
				judgeScores[n] -= penalty / 2;
			else
				judgeScores[n] -= penalty;

	}

	/**
	 * Moves the small balloon by balloonSpeed times the wind direction per frame in 10-bit fixed
	 * point (235 is about 0.23 pixel) and the blimp twice as fast. Each wraps to the far side once
	 * it leaves the screen in the wind's direction; with direction 0 both stay put.
	 */
	private void moveBalloons()
	{
		for( int n = 0; n < balloonX.length; n++ )
		{
			if( n == 0 )
			{
				balloonX[n] += balloonSpeed * snow.windDirection;
				if( balloonX[n] >> 10 > SkiSpringen.screenWidth && snow.windDirection > 0 )
					balloonX[n] = -( balloon.getWidth() << 10 );
				if( balloonX[n] >> 10 < -1 - balloon.getWidth() && snow.windDirection < 0 )
					balloonX[n] = SkiSpringen.screenWidth << 10;
			}
			if( n == 1 )
			{
				balloonX[n] += balloonSpeed * snow.windDirection << 1;
				if( balloonX[n] >> 10 > SkiSpringen.screenWidth && snow.windDirection > 0 )
					balloonX[n] = -( blimp.getWidth() << 10 );
				if( balloonX[n] >> 10 < -1 - blimp.getWidth() && snow.windDirection < 0 )
					balloonX[n] = SkiSpringen.screenWidth << 10;
			}
		}
	}

	/**
	 * Stores a hill record only for a human's second attempt when player 2 exists and is a CPU,
	 * using hillScores plus this attempt. On hill index 7 it also checks the next slot with player
	 * 1's overallScore plus this attempt. The same condition sets hillRecord in computeScore,
	 * which paint uses to pick the win image.
	 */
	private void saveRecords()
	{
		if( SkiSpringen.config.isRecord( hillScores[playerIndex - 1] + computeScore(), hillIndex ) && !cpuTurn && attempts[playerIndex - 1] == 2 && cpuPlayers.length > 1 && cpuPlayers[1] )
		{
			SkiSpringen.config.store( playerNames[playerIndex - 1], hillScores[playerIndex - 1] + computeScore(), hillIndex );
			SkiSpringen.config.clear( hillIndex );
			hillRecord = true;
			if( hillIndex == 7 && SkiSpringen.config.isRecord( overallScore + computeScore(), hillIndex + 1 ) )
			{
				SkiSpringen.config.store( playerNames[playerIndex - 1], overallScore + computeScore(), hillIndex + 1 );
				SkiSpringen.config.clear( hillIndex + 1 );
				overallRecord = true;
			}
		}
	}

	/**
	 * Sets the per-hill tables (8 entries, indexed by hillIndex), builds a first track, and loads
	 * sprites and images. A failing tree sprite leaves only that slot null; any other failure
	 * stops the rest of the loading and prints a trace.
	 */
	public SkiJumpCanvas()
	{
		super( false );
		frameDelay = 60;
		overallScore = 0;
		judgeTexts = new String[10];
		lengthTexts = new String[10];
		scoreComputed = false;
		score = 0;
		backgroundTiles = 1;
		hillRecord = false;
		commentTexts = new String[7];
		outrunColors = new int[][]{ { 235, 235, 235 }, { 230, 245, 235 }, { 235, 235, 235 }, { 255, 255, 255 }, { 250, 249, 203 },
				{ 255, 255, 255 }, { 255, 255, 255 }, { 245, 245, 255 } };
		hillColors = new int[][]{ { 255, 255, 255 }, { 230, 245, 235 }, { 235, 235, 235 }, { 255, 255, 255 }, { 250, 249, 218 },
				{ 255, 255, 255 }, { 255, 255, 255 }, { 245, 245, 255 } };
		skyColors = new int[][]{ { 150, 130, 177 }, { 181, 216, 233 }, { 103, 194, 207 }, { 190, 207, 249 }, { 233, 223, 223 },
				{ 184, 230, 242 }, { 185, 207, 214 }, { 103, 147, 206 } };
		groundColors = new int[][]{ { 255, 255, 255 }, { 255, 255, 255 }, { 255, 255, 255 }, { 255, 255, 255 }, { 255, 255, 255 },
				{ 255, 255, 255 }, { 255, 255, 255 }, { 255, 255, 255 } };
		cpuTurn = false;
		cpuSkill = 0;
		skipAll = false;
		skipJump = false;
		cpuSkills = new int[10];
		trackPos = 0;
		trackX = new int[0];
		trackY = new int[0];
		trackZ = new int[0];
		screenX = new int[0];
		screenY = new int[0];
		trackLift = new int[0];
		leftHeld = false;
		rightHeld = false;
		upHeld = false;
		downHeld = false;
		heightLoss = 0;
		speed = 2048;
		lateralSpeed = 0;
		tilt = 0;
		tiltTarget = 0;
		// inrunDrag is added to heightLoss each frame near and after the edge; inrunLength and
		// hillSize are in rows; inrunCurve and landingCurve are divided by 128 in initTrack to set
		// how fast lift changes along each part.
		inrunDrag = new int[]{ 3970, 4070, 3870, 3870, 3870, 3970, 3970, 4670 };
		inrunLength = new int[]{ 91, 115, 91, 102, 85, 91, 123, 75 };
		hillSize = new int[]{ 134, 134, 130, 131, 130, 131, 137, 100 };
		inrunCurve = new int[]{ 186368, 235520, 186368, 208896, 174080, 186368, 251904, 153600 };
		landingCurve = new int[]{ 274432, 274432, 266240, 268288, 266240, 268288, 280576, 204800 };
		jumpFrames = new Image[4];
		landFrames = new Image[2];
		fallFrames = new Image[3];
		slideFrames = new Image[1];
		postureFrames = new Image[4];
		brakeFrames = new Image[3];
		snowImages = new Image[7];
		windArrowsLeft = new Image[3];
		windArrowsRight = new Image[3];
		trees = new Image[9];
		balloonX = new int[2];
		balloonY = new int[2];
		balloonSpeed = 235;
		treeDepth = 384;
		commentText = "";
		gateY = 0;
		releaseTick = -1;
		overallRecord = false;
		lengthPoints = -1;
		judgePoints = -1;
		treeRows = new int[10];
		drawEnabled = true;
		setFullScreenMode( true );
		for( int n = 0; n < commentTexts.length; n++ )
			commentTexts[n] = Strings.get( "C" + ( n + 1 ) );

		random = new Random();
		trackPos = 0;
		heightLoss = 0;
		// The track is built here before gripImage is loaded; jumperImage is set again below.
		initTrack( hillIndex );
		Resources.loadGroup( 2 );
		for( int n = 0; n < trees.length; n++ )
		{
			try
			{
				trees[n] = Resources.getSprite( "tree0" + n + ".kspr" ).frames[0];
			}
			catch( Exception e ) { }
		}

		try
		{
			Resources.loadGroup( 0 );
			for( int n = 0; n < jumpFrames.length; n++ )
				if( n < 10 )
					jumpFrames[n] = Resources.getSprite( "jump000" + n + ".kspr" ).frames[0];

			for( int n = 0; n < landFrames.length; n++ )
				landFrames[n] = Resources.getSprite( "land00" + ( n + 11 ) + ".kspr" ).frames[0];

			for( int n = 0; n < fallFrames.length; n++ )
				if( n < 10 )
					fallFrames[n] = Resources.getSprite( "fall000" + n + ".kspr" ).frames[0];

			for( int n = 0; n < postureFrames.length; n++ )
				if( n < 10 )
					postureFrames[n] = Resources.getSprite( "skiposition000" + n + ".kspr" ).frames[0];

			for( int n = 0; n < slideFrames.length; n++ )
				if( n < 10 )
					slideFrames[n] = Resources.getSprite( "slide000" + n + ".kspr" ).frames[0];

			for( int n = 0; n < brakeFrames.length; n++ )
				brakeFrames[n] = Resources.getSprite( "break00" + ( n + 20 ) + ".kspr" ).frames[0];

			gripImage = Resources.getSprite( "grip0000.kspr" ).frames[0];
			winImage = Resources.getSprite( "win0000.kspr" ).frames[0];
			loseImage = Resources.getSprite( "loose0000.kspr" ).frames[0];
			jumperImage = gripImage;
			Resources.loadGroup( 1 );
			for( int n = 0; n < snowImages.length; n++ )
				if( n < 10 )
					snowImages[n] = Image.createImage( "/res/snow0" + n + ".png" );

			windArrowsLeft[0] = Image.createImage( "/res/windarrow_small_l.png" );
			windArrowsLeft[1] = Image.createImage( "/res/windarrow_medium_l.png" );
			windArrowsLeft[2] = Image.createImage( "/res/windarrow_big_l.png" );
			windArrowsRight[0] = Image.createImage( "/res/windarrow_small.png" );
			windArrowsRight[1] = Image.createImage( "/res/windarrow_medium.png" );
			windArrowsRight[2] = Image.createImage( "/res/windarrow_big.png" );
			balloon = Image.createImage( "/res/smallballoon.png" );
			blimp = Image.createImage( "/res/blimp.png" );
			blimpLeft = Image.createImage( "/res/blimpleft.png" );
			stadium = Image.createImage( "/res/stadium.png" );
			digits = Image.createImage( "/res/numbers.png" );
			gateBar = Image.createImage( "/res/barnew_full.png" );
			cpuIcon = Image.createImage( "/res/cpu.png" );
			meterIcon = Image.createImage( "/res/m.png" );
			secondsIcon = Image.createImage( "/res/sec.png" );
			// The arrow images are shared with hud, not loaded here.
			scrollArrows = SkiSpringen.hud.upDownArrows;
			sideArrows = SkiSpringen.hud.sideArrows;
			arrowDownBlue = Image.createImage( "/res/arrowdown_blue.png" );
			arrowDownOrange = Image.createImage( "/res/arrowdown_orange.png" );
			arrowLeftBlue = Image.createImage( "/res/arrowleft_blue.png" );
			arrowLeftOrange = Image.createImage( "/res/arrowleft_orange.png" );
			arrowRightBlue = Image.createImage( "/res/arrowright_blue.png" );
			arrowRightOrange = Image.createImage( "/res/arrowright_orange.png" );
			shadow = Image.createImage( "/res/skygge.png" );
			Resources.getSprite( "red.kspr" );
			Resources.getSprite( "green.kspr" );
		}
		catch( Exception exception )
		{
			exception.printStackTrace();
		}

		snow = new Snow( new Random() );
		// Balloon x is random across the width, stored in 10-bit fixed point; y is random in the
		// top fifth of the screen.
		for( int n = 0; n < balloonX.length; n++ )
		{
			balloonX[n] = Math.abs( random.nextInt() ) % SkiSpringen.screenWidth;
			balloonX[n] <<= 10;
			balloonY[n] = Math.abs( random.nextInt() ) % SkiSpringen.screenHeight / 5;
		}

	}

	/**
	 * Builds the track arrays for one hill, two entries per row for the left and right edges.
	 * Inrun rows are a narrow ramp at one height whose lift follows SINE; landing rows are wide
	 * and lower, with lift shaped in four angle bands. The first 48 rows get depths from 511 down
	 * by 8; every later row waits at depth 127 until it enters the 48-row window updateFlight
	 * moves.
	 */
	private void initTrack( int hill )
	{
		jumperImage = gripImage;
		int depth = 511;
		// Arrays hold inrunLength * 2 + hillSize * 2 + 700 entries, leaving room past the hill for
		// the outrun and the 96-entry lookahead.
		trackX = new int[inrunLength[hill] * 2 + hillSize[hill] * 2 + 700];
		trackY = new int[inrunLength[hill] * 2 + hillSize[hill] * 2 + 700];
		trackZ = new int[inrunLength[hill] * 2 + hillSize[hill] * 2 + 700];
		screenX = new int[inrunLength[hill] * 2 + hillSize[hill] * 2 + 700];
		screenY = new int[inrunLength[hill] * 2 + hillSize[hill] * 2 + 700];
		trackLift = new int[inrunLength[hill] * 2 + hillSize[hill] * 2 + 700];
		// Curves use hillIndex while lengths use the hill argument; both call sites pass
		// hillIndex.
		int inrunStep = inrunCurve[hillIndex] / 128;
		for( int n = 0; n < 32; n++ )
			noise[n] = random.nextInt() & 0xff;

		// inrun: narrow ramp descending into the distance
		for( int n = 0; n < inrunLength[hill] * 2; n += 2 )
		{
			// For hill 0 the step is 186368 / 128 = 1456, so the last inrun row, n = 180, reads
			// angle 184320 / 1456 = 126.
			int angle = ( n << 10 ) / inrunStep;
			// Edges are at 115W - 128W = -13W and 141W - 128W = 13W, so the inrun is 26 screen
			// widths wide in track units, centred.
			trackX[n] = 115 * SkiSpringen.screenWidth - ( SkiSpringen.screenWidth << 7 );
			trackX[n + 1] = 141 * SkiSpringen.screenWidth - ( SkiSpringen.screenWidth << 7 );
			trackY[n] = 140 * SkiSpringen.screenHeight - ( SkiSpringen.screenHeight << 7 ) << 10;
			trackY[n + 1] = 140 * SkiSpringen.screenHeight - ( SkiSpringen.screenHeight << 7 ) << 10;
			trackZ[n] = depth << 10;
			trackZ[n + 1] = depth << 10;
			trackLift[n] = SINE[angle + 128] / 2;
			trackLift[n + 1] = SINE[angle + 128] / 2;
			if( n < 96 )
				depth -= 8;
		}

		// landing hill and outrun
		int landingStep = ( landingCurve[hillIndex] - ( hillSize[hillIndex] / 3 << 10 ) ) / 128;
		for( int n = inrunLength[hill] * 2; n < trackX.length; n += 2 )
		{
			int angle = ( n - inrunLength[hill] * 2 << 10 ) / landingStep;
			// For the first 100 entries past the edge every branch gives edges at -140W and 140W;
			// further on the outrun narrows to -68W and 68W.
			if( n - inrunLength[hill] * 2 <= 40 )
			{
				trackX[n] = -12 * SkiSpringen.screenWidth - ( SkiSpringen.screenWidth << 7 );
				trackX[n + 1] = 268 * SkiSpringen.screenWidth - ( SkiSpringen.screenWidth << 7 );
			} else
			if( n - inrunLength[hill] * 2 <= 60 )
			{
				trackX[n] = -12 * SkiSpringen.screenWidth - ( SkiSpringen.screenWidth << 7 );
				trackX[n + 1] = 268 * SkiSpringen.screenWidth - ( SkiSpringen.screenWidth << 7 );
			} else
			if( n - inrunLength[hill] * 2 <= 80 )
			{
				trackX[n] = -12 * SkiSpringen.screenWidth - ( SkiSpringen.screenWidth << 7 );
				trackX[n + 1] = 268 * SkiSpringen.screenWidth - ( SkiSpringen.screenWidth << 7 );
			} else
			if( n - inrunLength[hill] * 2 <= 100 )
			{
				trackX[n] = -12 * SkiSpringen.screenWidth - ( SkiSpringen.screenWidth << 7 );
				trackX[n + 1] = 268 * SkiSpringen.screenWidth - ( SkiSpringen.screenWidth << 7 );
			} else
			{
				trackX[n] = 60 * SkiSpringen.screenWidth - ( SkiSpringen.screenWidth << 7 );
				trackX[n + 1] = 196 * SkiSpringen.screenWidth - ( SkiSpringen.screenWidth << 7 );
			}
			// Landing rows sit at (200H - 128H) << 10 = 72H << 10, lower than the inrun's 12H <<
			// 10.
			trackY[n] = 200 * SkiSpringen.screenHeight - ( SkiSpringen.screenHeight << 7 ) << 10;
			trackY[n + 1] = 200 * SkiSpringen.screenHeight - ( SkiSpringen.screenHeight << 7 ) << 10;
			trackZ[n] = depth << 10;
			trackZ[n + 1] = depth << 10;
			if( angle < 64 )
			{
				trackLift[n] = 128 + SINE[angle * 2 + 128 + 254] / 2;
				trackLift[n + 1] = 128 + SINE[angle * 2 + 128 + 254] / 2;
			}
			if( angle < 128 && angle >= 64 )
			{
				// This band adds to the entry, which is still 0 in the new array.
				trackLift[n] += 128 + SINE[angle * 2 - 128] / 2;
				trackLift[n + 1] += 128 + SINE[angle * 2 - 128] / 2;
			}
			// In this band a row keeps lift only while the previous row's right edge still has
			// lift, so once lift hits 0 it stays flat to the end of the band. From angle 256 lift
			// stays 0, which updateFlight reads as outrun.
			if( angle >= 128 && angle < 192 )
				if( trackLift[n - 1] > 0 )
				{
					trackLift[n] = 128 + SINE[angle * 2 - 128] / 2;
					trackLift[n + 1] = 128 + SINE[angle * 2 - 128] / 2;
				} else
				{
					trackLift[n] = 0;
					trackLift[n + 1] = 0;
				}
			if( angle >= 192 && angle < 256 )
			{
				trackLift[n] = 128 + SINE[angle * 2 - 128] / 2;
				trackLift[n + 1] = 128 + SINE[angle * 2 - 128] / 2;
			}
		}

		// One tree row per 22 inrun rows, starting from the first row's lift and halving: lift 100
		// gives 160, 60, 10 and so on.
		int rowHeight = trackLift[0];
		treeRows = new int[inrunLength[hillIndex] * 2 / 22];
		for( int n = 0; n < treeRows.length; n++ )
		{
			treeRows[n] = rowHeight * 2 - 40;
			rowHeight /= 2;
		}

	}

	/**
	 * countdown = 10 - elapsed ticks * frameDelay / 1000, so it counts ticks rather than wall
	 * time: 170 ticks at 60 ms give 10 - 10 = 0. At -1 the slide frame is set and updateFlight
	 * starts moving the track.
	 */
	private void updateCountdown()
	{
		countdown = 10 - (int)( ( tick - startTick ) * frameDelay / 1000L );
		if( countdown == -1 )
			jumperImage = slideFrames[0];
	}

	/**
	 * Computes the round score once and caches it in score until resetRound clears scoreComputed.
	 * Length points are 600 + 18 per row beyond hillSize, never below 0: distance 140 on a 134-row
	 * hill gives 708. Judge points sum three of the five judges after clamping, rounding and
	 * dropping one highest and one lowest.
	 */
	private int computeScore()
	{
		if( scoreComputed )
			return score;
		int lengthBonus = ( distance - hillSize[hillIndex] ) * pointsPerMeter;
		int lengthScore;
		if( ( lengthScore = basePoints + lengthBonus ) < 0 )
			lengthScore = 0;
		int lowest = 0;
		int highest = 0;
		int lowScore = 200;
		int highScore = 0;
		for( int n = 0; n < judgeScores.length; n++ )
		{
			// CPU jumps lose (8 - hillIndex) * 2 per judge; this happens only on the first
			// computation.
			if( cpuTurn )
				judgeScores[n] -= ( 8 - hillIndex ) * 2;
			// Each judge ends between 30 and 200, rounded down to a multiple of 5.
			if( judgeScores[n] < 30 )
				judgeScores[n] = 30;
			if( judgeScores[n] > 200 )
				judgeScores[n] = 200;
			if( judgeScores[n] != 200 )
				judgeScores[n] -= judgeScores[n] % 5;
			// Strict comparisons keep the first index of the lowest and of the highest score; if
			// all five are equal, highest and lowest can be the same judge and the counted cap
			// still limits the sum to three. Example: {200, 185, 190, 200, 170} drops judges 4 and
			// 0 and sums 185 + 190 + 200 = 575.
			if( judgeScores[n] < lowScore )
			{
				lowest = n;
				lowScore = judgeScores[n];
			}
			if( judgeScores[n] > highScore )
			{
				highest = n;
				highScore = judgeScores[n];
			}
		}

		// highest and lowest judge scores are dropped
		int judgeSum = 0;
		int counted = 0;
		for( int n = 0; n < judgeScores.length; n++ )
			if( n != highest && n != lowest && counted < 3 )
			{
				judgeSum += judgeScores[n];
				counted++;
			}

		// lengthPoints and judgePoints keep the first values per round (-1 until set) for
		// drawResults.
		if( lengthPoints == -1 )
			lengthPoints = lengthScore;
		if( judgePoints == -1 )
			judgePoints = judgeSum;
		int total;
		if( ( total = lengthScore + judgeSum ) < 0 )
			total = 0;
		score = total;
		scoreComputed = true;
		// The same record test as saveRecords, without storing, so paint can choose the win image
		// before the jump is saved.
		if( SkiSpringen.config.isRecord( hillScores[playerIndex - 1] + total, hillIndex ) && !cpuTurn && attempts[playerIndex - 1] == 2 && cpuPlayers.length > 1 && cpuPlayers[1] )
		{
			hillRecord = true;
			if( hillIndex == 7 && SkiSpringen.config.isRecord( overallScore + total, hillIndex + 1 ) )
				overallRecord = true;
		}
		return total;
	}

	/**
	 * Scales a per-frame height amount from a 208-pixel reference height to the current screen:
	 * 8000 on a 320-pixel screen gives 12307.
	 */
	private static int scaleToHeight( int value )
	{
		return value * SkiSpringen.screenHeight / 208;
	}

	/**
	 * Draws one frame: background, sky and balloons, then track rows from far to near, trees, the
	 * stadium and results in the outrun, the jumper, snow spray, gate bar, falling snow, gauges
	 * and HUD text, each shown by game phase.
	 */
	public final void paint( Graphics g )
	{
		if( !drawEnabled )
			return;
		// Skip mode draws only a backdrop and the player number, and returns outside the tutorial.
		if( skipAll && cpuTurn || skipJump && cpuTurn )
		{
			for( int n = 0; n < backgroundTiles; n++ )
				g.drawImage( background, n * background.getWidth(), ( getHeight() >> 1 ) - background.getHeight() + horizonOffset, 0 );

			g.setColor( skyColors[hillIndex][0], skyColors[hillIndex][1], skyColors[hillIndex][2] );
			g.fillRect( 0, 0, SkiSpringen.screenWidth, SkiSpringen.screenCenterY - background.getHeight() + horizonOffset );
			g.setColor( groundColors[hillIndex][0], groundColors[hillIndex][1], groundColors[hillIndex][2] );
			g.fillRect( 0, SkiSpringen.screenCenterY + horizonOffset, SkiSpringen.screenWidth, SkiSpringen.screenHeight << 1 );
			for( int n = 0; n < SkiSpringen.screenWidth / trees[trees.length - 1].getWidth() + 1; n++ )
				g.drawImage( trees[trees.length - 1], n * trees[trees.length - 1].getWidth(), SkiSpringen.screenCenterX + horizonOffset, 0 );

			for( int n = 0; n < SkiSpringen.screenWidth / trees[( trees.length - 1 ) / 2].getWidth() + 1; n++ )
				g.drawImage( trees[( trees.length - 1 ) / 2], n * trees[( trees.length - 1 ) / 2].getWidth(), SkiSpringen.screenCenterX + horizonOffset, 0 );

			for( int n = 0; n < SkiSpringen.screenWidth / trees[0].getWidth() + 1; n++ )
				g.drawImage( trees[0], n * trees[0].getWidth(), SkiSpringen.screenCenterX + SkiSpringen.screenWidth / 8 + horizonOffset, 0 );

			g.setColor( 255, 255, 255 );
			g.drawRect( 0, SkiSpringen.screenCenterY - 5 - 1, SkiSpringen.screenWidth, 11 );
			g.setColor( 0, 0, 0 );
			g.fillRect( 0, SkiSpringen.screenCenterY - 5, SkiSpringen.screenWidth, 10 );
			SkiSpringen.hud.drawText( g, "" + playerIndex, SkiSpringen.screenCenterX - SkiSpringen.hud.textWidth( "" + playerIndex ) / 2, SkiSpringen.screenCenterY - 4 );
			if( !tutorial )
				return;
		}

		g.setClip( 0, 0, SkiSpringen.screenWidth, SkiSpringen.screenHeight );
		// Everything drawn after this, HUD included, is shifted up by the current row's lift;
		// items that add trackLift[trackPos] to their y cancel the shift and stay fixed on screen.
		g.translate( 0, -trackLift[trackPos] );
		// Background tiles are placed so their bottom sits horizonOffset pixels below the screen
		// middle; sky fills above them.
		for( int n = 0; n < backgroundTiles; n++ )
			g.drawImage( background, n * background.getWidth(), ( getHeight() >> 1 ) - background.getHeight() + horizonOffset, 0 );

		g.setColor( skyColors[hillIndex][0], skyColors[hillIndex][1], skyColors[hillIndex][2] );
		g.fillRect( 0, 0, SkiSpringen.screenWidth, SkiSpringen.screenCenterY - background.getHeight() + horizonOffset );
		g.drawImage( balloon, balloonX[0] >> 10, balloonY[0], 0 );
		g.drawImage( snow.windDirection > 0 ? blimp : blimpLeft, balloonX[1] >> 10, balloonY[1], 0 );
		g.setColor( groundColors[hillIndex][0], groundColors[hillIndex][1], groundColors[hillIndex][2] );
		g.fillRect( 0, SkiSpringen.screenCenterY + horizonOffset, SkiSpringen.screenWidth, SkiSpringen.screenHeight << 1 );
		// The outrun colour fills from the takeoff row's screen height once near the edge, and
		// otherwise from the row 36 ahead.
		if( trackPos > ( inrunLength[hillIndex] << 1 ) - 96 )
		{
			g.setColor( outrunColors[hillIndex][0], outrunColors[hillIndex][1], outrunColors[hillIndex][2] );
			g.fillRect( 0, screenY[inrunLength[hillIndex] << 1], SkiSpringen.screenWidth, SkiSpringen.screenHeight );
		} else
		if( trackPos < ( inrunLength[hillIndex] << 1 ) - 90 )
		{
			g.setColor( outrunColors[hillIndex][0], outrunColors[hillIndex][1], outrunColors[hillIndex][2] );
			g.fillRect( 0, screenY[trackPos + 72], SkiSpringen.screenWidth, SkiSpringen.screenHeight );
		}
		int wave = 0;
		int treeOffset = 0;
		// draw track rows from far to near
		for( int row = trackPos + 96 - 6; row > trackPos; row -= 2 )
		{
			// Rows past the edge get a wave from SINE_FAST, read modulo 128, to band the outrun
			// colour.
			if( row > inrunLength[hillIndex] << 1 )
				wave = SINE_FAST[( row - ( inrunLength[hillIndex] << 1 ) ) % 128] >> 4;
			int fog;
			// Fog = 315 - depth / 2, clamped to 0..255, so distant rows (depth near 127) get about
			// 252 and the nearest about 59; colours subtract fractions of it.
			if( ( fog = 315 - ( trackZ[row] >> 10 >> 1 ) ) < 0 )
				fog = 0;
			else
			if( fog > 255 )
				fog = 255;
			int fog10 = fog / 10;
			int fog2 = fog >> 1;
			int fog4 = fog >> 2;
			int fog8 = fog >> 3;
			int xs[] = { 0, 0, 0, 0 };
			int ys[] = { 0, 0, 0, 0 };
			if( row < inrunLength[hillIndex] << 1 )
			{
				// Every fourth row (row & 7 == 0) uses the stripe colour instead of the hill
				// colour.
				if( ( row & 7 ) != 0 )
					g.setColor( hillColors[hillIndex][0] - fog10, hillColors[hillIndex][1] - fog10, hillColors[hillIndex][2] - fog10 );
				else
					g.setColor( 206 - fog2, 240 - fog4, 251 - fog8 );
				int width = screenX[row + 1] - screenX[row];
				// A row spans from its own screen height to the nearer row's, so each strip
				// reaches the next row two entries closer.
				int height = screenY[row - 2] - screenY[row];
				int edge;
				// Side rails are an eighth of the row width; rows closer than 12 rows to the
				// camera add triangles so the rails slope toward the nearer row's edges.
				if( ( edge = width >> 3 ) > 0 )
					if( row > trackPos + 24 )
					{
						g.fillRect( screenX[row] + edge, screenY[row], width - ( edge << 1 ), height );
						g.setColor( 167 - fog2, 213 - fog2, 248 - fog2 );
						g.fillRect( screenX[row], screenY[row], edge, screenY[row - 2] - screenY[row] );
						g.fillRect( screenX[row] + width - edge, screenY[row], edge, screenY[row - 2] - screenY[row] );
					} else
					{
						g.fillRect( screenX[row] + edge, screenY[row], width - ( edge << 1 ), height );
						int nextWidth;
						int nextEdge = ( nextWidth = screenX[row + 1 - 2] - screenX[row - 2] ) >> 3;
						ys[0] = screenY[row];
						ys[1] = screenY[row];
						ys[2] = screenY[row - 2];
						ys[3] = screenY[row - 2];
						xs[0] = screenX[row];
						xs[1] = screenX[row] + edge;
						xs[2] = screenX[row - 2] + nextEdge;
						xs[3] = screenX[row - 2];
						g.setColor( 167 - fog2, 213 - fog2, 248 - fog2 );
						g.fillRect( xs[0], ys[0], edge, height );
						g.fillTriangle( xs[0], ys[0], xs[0], ys[2], xs[3], ys[3] );
						if( ( row & 7 ) != 0 )
							g.setColor( hillColors[hillIndex][0] - fog10, hillColors[hillIndex][1] - fog10, hillColors[hillIndex][2] - fog10 );
						else
							g.setColor( 206 - fog2, 240 - fog4, 251 - fog8 );
						g.fillTriangle( xs[1], ys[1], xs[1], ys[2], xs[2], ys[2] );
						xs[0] += width - edge;
						xs[1] += width - edge;
						xs[2] += nextWidth - nextEdge;
						xs[3] += nextWidth - nextEdge;
						g.setColor( 167 - fog2, 213 - fog2, 248 - fog2 );
						g.fillRect( xs[0], ys[0], edge, height );
						g.fillTriangle( xs[1], ys[1], xs[2], ys[2], xs[1], ys[2] );
						if( ( row & 7 ) != 0 )
							g.setColor( hillColors[hillIndex][0] - fog10, hillColors[hillIndex][1] - fog10, hillColors[hillIndex][2] - fog10 );
						else
							g.setColor( 206 - fog2, 240 - fog4, 251 - fog8 );
						g.fillTriangle( xs[0], ys[0], xs[3], ys[3], xs[0], ys[3] );
					}
			} else
			if( row < trackPos + 96 - 6 )
			{
				g.setColor( outrunColors[hillIndex][0] - ( wave << 1 ), outrunColors[hillIndex][1] - wave, outrunColors[hillIndex][2] - ( wave >> 1 ) );
				// Outrun strips are only drawn when their y lies within the visible range after
				// the translate; the nearest strip gets 50 extra pixels to cover below it.
				if( screenY[row] > trackLift[trackPos] && screenY[row] < trackLift[trackPos] + SkiSpringen.screenHeight )
				{
					g.fillRect( 0, screenY[row], SkiSpringen.screenWidth, screenY[row - 2] - screenY[row] );
					if( row == trackPos + 2 )
						g.fillRect( 0, screenY[row], SkiSpringen.screenWidth, 50 );
				}
			}
			// Red half-height bars mark rows inrunLength * 2 - 100 and inrunLength * 2 - 2.
			if( row == ( inrunLength[hillIndex] << 1 ) - 100 || row == ( inrunLength[hillIndex] << 1 ) - 2 || row == ( hillSize[hillIndex] << 1 ) + ( inrunLength[hillIndex] << 1 ) && row != ( hillSize[hillIndex] << 1 ) + ( inrunLength[hillIndex] << 1 ) )
			{
				g.setColor( 255, fog, fog );
				g.fillRect( screenX[row], screenY[row], screenX[row + 1] - screenX[row], screenY[row - 2] - screenY[row] >> 1 );
			}
			// A taller red bar marks hillSize rows past the edge, the distance where the length
			// bonus is zero; blue bars sit 5, 10 and 15 rows before it.
			if( row == ( hillSize[hillIndex] << 1 ) + ( inrunLength[hillIndex] << 1 ) )
			{
				g.setColor( 255, fog, fog );
				g.fillRect( screenX[row], screenY[row], screenX[row + 1] - screenX[row], ( trackZ[row] >> 10 ) / 40 );
			}
			if( row == ( hillSize[hillIndex] << 1 ) + ( inrunLength[hillIndex] << 1 ) - 10 )
			{
				g.setColor( fog, fog, 255 );
				g.fillRect( screenX[row], screenY[row], screenX[row + 1] - screenX[row], ( trackZ[row] >> 10 ) / 100 );
			}
			if( row == ( hillSize[hillIndex] << 1 ) + ( inrunLength[hillIndex] << 1 ) - 20 )
			{
				g.setColor( fog, fog, 255 );
				g.fillRect( screenX[row], screenY[row], screenX[row + 1] - screenX[row], ( trackZ[row] >> 10 ) / 100 );
			}
			if( row == ( hillSize[hillIndex] << 1 ) + ( inrunLength[hillIndex] << 1 ) - 30 )
			{
				g.setColor( fog, fog, 255 );
				g.fillRect( screenX[row], screenY[row], screenX[row + 1] - screenX[row], ( trackZ[row] >> 10 ) / 100 );
			}
			if( row % 22 == 0 && row > ( inrunLength[hillIndex] << 1 ) + 100 )
			{
				// Tree index runs from 0 at depth 512 to 8 at depth 128 with treeDepth 384, so
				// closer trees use lower indices.
				int tree = 8 - ( ( trackZ[row] >> 10 ) - ( 512 - treeDepth ) ) * 8 / treeDepth;
				if( row < inrunLength[hillIndex] << 1 )
					treeOffset = SkiSpringen.screenHeight - ( row - trackPos );
				if( screenX[row] - trees[tree].getWidth() > -trees[tree].getWidth() )
					g.drawImage( trees[tree], screenX[row] - trees[tree].getWidth(), treeOffset + screenY[row] - trees[tree].getHeight(), 0 );
				// The right-hand tree appears only on rows that still have lift.
				if( trackLift[row] != 0 && screenX[row + 1] < SkiSpringen.screenWidth )
					g.drawImage( trees[tree], screenX[row + 1], treeOffset + screenY[row] - trees[tree].getHeight(), 0 );
			}
			if( row % 44 == 0 && row < inrunLength[hillIndex] << 1 )
			{
				// Inrun trees add a term that falls with trackPos, clamped to 0..8; with
				// inrunLength 91 the divisor is 18, so trackPos 90 contributes 3.
				int tree = -4 + ( 8 - ( ( trackZ[row] >> 10 ) - ( 512 - treeDepth ) ) * 8 / treeDepth ) + ( 8 - trackPos / ( inrunLength[hillIndex] / 5 ) );
				tree += 4;
				if( tree < 0 )
					tree = 0;
				else
				if( tree > 8 )
					tree = 8;
				if( row < inrunLength[hillIndex] << 1 )
					treeOffset = 96 - ( row - trackPos ) >> 2;
				int left = screenX[row];
				int right = screenX[row + 1];
				int treeRow;
				// treeRows has inrunLength * 2 / 22 entries, so indices past the end fall back to
				// the second last.
				if( ( treeRow = row / 22 ) > treeRows.length - 1 )
					treeRow = treeRows.length - 2;
				g.drawImage( trees[tree], left - trees[tree].getWidth() - 40, treeOffset + trackLift[trackPos] + treeRows[treeRow] + SkiSpringen.screenCenterY, 0 );
				g.drawImage( trees[tree], right + 40, treeOffset + trackLift[trackPos] + treeRows[treeRow] + SkiSpringen.screenCenterY, 0 );
			}
		}

		boolean showOverlay = true;
		// The bound works out to -(2 * stadium width). As lateralSpeed falls 4 per frame in the
		// outrun, the stadium at width + lateralSpeed / 2 slides in; at -2 * stadium width it
		// reaches width - stadium width, the resting position drawn in the next branch.
		if( lateralSpeed > -( SkiSpringen.screenWidth - ( SkiSpringen.screenWidth - stadium.getWidth() ) << 1 ) && inOutrun )
		{
			g.drawImage( stadium, SkiSpringen.screenWidth + ( lateralSpeed >> 1 ), SkiSpringen.screenCenterY - stadium.getHeight() / 2, 0 );
			int stadiumX = ( SkiSpringen.screenWidth << 1 ) + ( lateralSpeed >> 1 ) - SkiSpringen.screenWidth / 3 - ( SkiSpringen.screenWidth - stadium.getWidth() );
			g.drawImage( trees[8], stadiumX - 100 - 20 - 5 + 20 + 40, 84, 0 );
			g.drawImage( trees[8], stadiumX - 90 - 20 + 5 + 10 + 40, 87, 0 );
			g.drawImage( trees[8], stadiumX + 25 + 5 - 15, 100, 0 );
			g.drawImage( trees[6], stadiumX + 40 - 15, 99, 0 );
			g.drawImage( shadow, stadiumX - 4, SkiSpringen.screenHeight - 20 - 6, 0 );
			// Scores of 500 or less without a record show the losing figure.
			if( computeScore() <= 500 && !hillRecord && !overallRecord )
				g.drawImage( loseImage, ( SkiSpringen.screenWidth << 1 ) + ( lateralSpeed >> 1 ) - SkiSpringen.screenWidth / 3 - ( SkiSpringen.screenWidth - stadium.getWidth() ), SkiSpringen.screenHeight + trackLift[trackPos] - loseImage.getHeight() - 20, 0 );
			else
				g.drawImage( winImage, ( SkiSpringen.screenWidth << 1 ) + ( lateralSpeed >> 1 ) - SkiSpringen.screenWidth / 3 - ( SkiSpringen.screenWidth - stadium.getWidth() ), SkiSpringen.screenHeight + trackLift[trackPos] - winImage.getHeight() - 20, 0 );
		} else
		if( inOutrun || finished )
		{
			g.drawImage( stadium, SkiSpringen.screenWidth - stadium.getWidth(), SkiSpringen.screenCenterY - stadium.getHeight() / 2, 0 );
			int stadiumX = SkiSpringen.screenWidth - SkiSpringen.screenWidth / 3;
			g.drawImage( trees[8], stadiumX - 100 - 20 - 5 + 20 + 40, 84, 0 );
			g.drawImage( trees[8], stadiumX - 90 - 20 + 5 + 10 + 40, 87, 0 );
			g.drawImage( trees[8], stadiumX + 25 + 5 - 15, 100, 0 );
			g.drawImage( trees[6], stadiumX + 40 - 15, 99, 0 );
			g.drawImage( shadow, stadiumX - 4, SkiSpringen.screenHeight + trackLift[trackPos] - 20 - 6, 0 );
			if( computeScore() <= 500 && !hillRecord && !overallRecord )
				g.drawImage( loseImage, SkiSpringen.screenWidth - SkiSpringen.screenWidth / 3, SkiSpringen.screenHeight + trackLift[trackPos] - loseImage.getHeight() - 20, 0 );
			else
				g.drawImage( winImage, SkiSpringen.screenWidth - SkiSpringen.screenWidth / 3, SkiSpringen.screenHeight + trackLift[trackPos] - winImage.getHeight() - 20, 0 );
			// Results are drawn only once the stadium rests, and the gauge overlay is then left
			// out.
			drawResults( g );
			showOverlay = false;
		}
		if( !finished )
		{
			int shake = 0;
			// After touchdown, before the outrun, the jumper shakes by 1 pixel on random frames.
			if( landed && !inOutrun && coinFlip() )
				shake = 1;
			g.drawImage( jumperImage, SkiSpringen.screenCenterX - ( jumperImage.getWidth() >> 1 ) + jumperOffset, SkiSpringen.screenHeight + trackLift[trackPos] - jumperImage.getHeight() - 20 + shake, 0 );
		}
		drawSnow( g );
		if( trackPos < 8 )
		{
			// gateY records row 8's height while the jumper is in the grip pose, so the gate bar
			// then moves by how far that row has shifted since.
			if( jumperImage.equals( gripImage ) )
				gateY = screenY[8];
			g.drawImage( gateBar, SkiSpringen.screenCenterX - ( gateBar.getWidth() >> 1 ), SkiSpringen.screenHeight + trackLift[trackPos] - gateBar.getHeight() - 10 + ( screenY[8] - gateY ), 0 );
		}
		snow.render( g );
		// Human turns, or the tutorial, get the black frame and the gauges.
		if( !cpuTurn && showOverlay || tutorial && !tutorialShown[4] )
		{
			g.setColor( 0, 0, 0 );
			g.fillRect( 0, 0, 8, SkiSpringen.screenHeight - 8 );
			g.fillRect( SkiSpringen.screenWidth - 8, 0, 8, SkiSpringen.screenHeight - 8 );
			g.fillRect( 0, SkiSpringen.screenHeight - 8, SkiSpringen.screenWidth, 8 );
			// The timing gauge shows from 140 entries before to 64 after the edge; the drift gauge
			// only on the inrun after the ready screen; the height gauge near the ground and for
			// 30 ticks after landing.
			if( trackPos >= ( inrunLength[hillIndex] << 1 ) - 140 && trackPos <= ( inrunLength[hillIndex] << 1 ) + 64 )
				drawJudgeBars( g );
			if( trackPos < inrunLength[hillIndex] << 1 && !readyScreen )
				drawWindIndicator( g );
			if( nearGround && !landed || landed && tick - landTick < 30 )
				drawHeightMeter( g );
		}
		if( trackPos > inrunLength[hillIndex] << 1 )
		{
			// After the edge, displaySpeed is computed once (0 means not yet). Human speed loses
			// 1000 per ski-choice step depending on temperature, plus a random 1..499 when any
			// loss applies. Speed 20000 shows (90000 + 9000) / 100 = 990.
			if( displaySpeed == 0 )
			{
				int loss = 0;
				if( !cpuTurn )
				{
					if( SkiSpringen.game.snow.temperature >= -5 )
					{
						loss = SkiSpringen.hud.playerSkiChoice[playerIndex - 1] * 1000;
					} else
					if( SkiSpringen.game.snow.temperature >= -15 )
					{
						if( SkiSpringen.hud.playerSkiChoice[playerIndex - 1] != 1 )
							loss = 1000;
					} else
					{
						loss = ( 2 - SkiSpringen.hud.playerSkiChoice[playerIndex - 1] ) * 1000;
					}
					if( loss != 0 )
						loss += random.nextInt() % 250 + 250;
				}
				speed -= loss;
				displaySpeed = ( 90000 + ( speed - 11000 ) ) / 100;
			}
			if( !nearGround && !landed && ( !cpuTurn || tutorial ) )
				drawPostureBar( g );
			if( !inOutrun && !finished )
			{
				String meters = "" + distance;
				drawDigits( g, meters, SkiSpringen.screenWidth - meters.length() * 14 - 2 - 8, 2 );
				g.drawImage( meterIcon, SkiSpringen.screenWidth - meters.length() * 14 - 2 - meterIcon.getWidth() - 8, 14 - meterIcon.getHeight(), 0 );
				// Speed is shown until trackPos passes edge + hillSize.
				if( trackPos < ( inrunLength[hillIndex] << 1 ) + hillSize[hillIndex] )
					SkiSpringen.hud.drawText( g, Strings.get( "Speed" ) + ": " + MenuScreen.formatScore( displaySpeed ), SkiSpringen.screenCenterX - ( SkiSpringen.hud.textWidth( Strings.get( "Speed" ) + ": " + MenuScreen.formatScore( displaySpeed ) ) >> 1 ), 29 );
			}
		}
		if( countdown >= 0 && ( !readyScreen || tutorial ) )
			drawWindArrows( g );
		drawLengthLabel( g );
		// The skip prompt blinks on human jumps more than 30 ticks after landing and on CPU jumps
		// that are not being skipped.
		if( !tutorial && ( landed && tick - landTick > 30 && !finished || cpuTurn && !skipAll && !skipJump ) && tick % 10 < 5 )
		{
			SkiSpringen.hud.drawText( g, Strings.get( "Skip" ), SkiSpringen.screenCenterX - SkiSpringen.hud.textWidth( Strings.get( "Skip" ) ) / 2, SkiSpringen.screenHeight - 8 );
			if( !skipAll && cpuTurn && !finished )
				SkiSpringen.hud.drawText( g, Strings.get( "SkipAll" ), 2, SkiSpringen.screenHeight - 8 );
		}
		if( readyScreen )
			drawAttemptPanel( g );
		else
			SkiSpringen.hud.drawText( g, playerNames[playerIndex - 1], 10, 2 );
		if( tutorial && ( frozen || readyScreen ) )
			drawTextPanel( g );
		if( cpuTurn && !tutorial )
			g.drawImage( cpuIcon, 10, 10, 0 );
		if( tutorial && tick % 10 < 5 )
			SkiSpringen.hud.drawText( g, Strings.get( "Exit" ), SkiSpringen.screenWidth - SkiSpringen.hud.textWidth( Strings.get( "Exit" ) ) - 2 - 5, SkiSpringen.screenHeight - 8 );
	}

	/**
	 * Outside the tutorial, losing visibility freezes the run the same way the pause key does and
	 * clears the held keys.
	 */
	public final void hideNotify()
	{
		if( !tutorial && !frozen )
		{
			frozen = true;
			SkiSpringen.hud.state = -10;
			SkiSpringen.hud.gameStarted = false;
			leftHeld = false;
			rightHeld = false;
			upHeld = false;
			downHeld = false;
		}
	}

	/**
	 * random drives coin flips, spray, CPU start tick and balloon placement; new Snow objects get
	 * their own Random.
	 */
	private Random random;
	public Snow snow;
	/**
	 * x, y, width and height of the tutorial box.
	 */
	private int[] textBox = { 0, 0, 104, 64 };
	/**
	 * wrapText writes one words entry per word plus one per newline.
	 */
	private StringBuffer[] textLines = new StringBuffer[100];
	private String[] words = new String[1000];
	/**
	 * 0 or negative pixel offset applied to the tutorial text.
	 */
	private int textScroll = 0;
	public boolean tutorial = false;
	/**
	 * One flag per tutorial panel after the first two; index 4 also decides drawTextPanel's clip
	 * and paint's tutorial overlay.
	 */
	private boolean[] tutorialShown = { false, false, false, false, false };
	private int lineCount = 0;
	/**
	 * 0 also means "not charged yet" to the forced release in updateJump.
	 */
	private int takeoffLoss = 0;
	/**
	 * Both grow by 2 per row in the timing window; the release target is 104 and the cap 152.
	 */
	private int timingPos = 0;
	private int timingOffset = 0;
	private boolean waitingPress = true;
	private boolean waitingRelease = true;
	private int takeoffTick = 0;
	/**
	 * Speed shown in tenths; 0 until computed after the edge.
	 */
	private int displaySpeed = 0;
	/**
	 * Seven slots each, matching the seven snow images.
	 */
	private int[] sprayX = new int[7];
	private int[] sprayY = new int[7];
	private int[] sprayX2 = new int[7];
	private int[] sprayY2 = new int[7];
	private int[] noise = new int[32];
	/**
	 * In tenths: 1.8 points per row beyond hillSize on top of 60.0 base points.
	 */
	private int pointsPerMeter = 18;
	private int basePoints = 600;
	/**
	 * Five judges, each starting at 200 and lowered by penalizeJudges.
	 */
	private int[] judgeScores = { 200, 200, 200, 200, 200 };
	private int distance = 0;
	private int jumperOffset = 0;
	private boolean inOutrun = false;
	private int outrunTick = 0;
	private boolean finished = false;
	/**
	 * Per player: 0 before the first attempt on a hill, then 1 or 2.
	 */
	private int[] attempts = { 1, 0, 0, 0 };
	private String[] playerNames = new String[0];
	public int[] totalScores = new int[0];
	/**
	 * Per player sum of finished attempts on the current hill; resetRound clears it for a new
	 * hill.
	 */
	public int[] hillScores = new int[10];
	public boolean[] cpuPlayers = { false };
	private int landTick = 0;
	private int landingAnimTick = 0;
	/**
	 * 0..7 with 4 as the neutral flight posture.
	 */
	private int posture = 4;
	private int postureSmooth = 40;
	private int postureTarget = 40;
	private boolean nearGround = false;
	// coordinates are fixed point with 10 fractional bits
	private int groundY = 144 * SkiSpringen.screenHeight - ( SkiSpringen.screenHeight << 7 ) << 10;
	/**
	 * 4000 * width / height; a 176 by 208 screen gives 3384, and heightScale 3384 / 76 = 44.
	 */
	private int heightRange = 4000 * SkiSpringen.screenWidth / SkiSpringen.screenHeight;
	private int heightLeft = 4000;
	private int heightScale = heightRange / 76;
	private boolean landed = false;
	private boolean landingAnimDone = false;
	private boolean landingPressed = false;
	/**
	 * Penalty applied on touchdown; 58 unless landing was pressed.
	 */
	private int landingPenalty = 58;
	private boolean fallPenalized = false;
	private int heightMeter = 0;
	/**
	 * 10 down to 0 during the countdown, negative while the jump runs.
	 */
	private int countdown = 10;
	public int hillIndex = 0;
	/**
	 * The smallest value, 18, is still 17 after the windless decrement, so tick % cpuSkill in
	 * updateJump never divides by zero.
	 */
	private final int[] cpuSkillByHill = { 26, 25, 24, 23, 22, 21, 19, 18 };
	/**
	 * 1-based; arrays are indexed with playerIndex - 1.
	 */
	public int playerIndex = 1;
	public boolean running;
	/**
	 * running ends the loop; frozen stops updates while repaints continue.
	 */
	public boolean frozen;
	private boolean wasShown;
	/**
	 * Frame counter; most timing and blinking is taken modulo this.
	 */
	private int tick = 0;
	private boolean[] unlockedHills = new boolean[8];
	public boolean competition = false;
	public boolean readyScreen = true;
	private int horizonOffset = 30;
	private int frameDelay;
	public long startTick;
	/**
	 * Sum of player 1's scores across hills, used for the record in the slot after the last hill.
	 */
	public int overallScore;
	private String[] judgeTexts;
	private String[] lengthTexts;
	public boolean scoreComputed;
	public int score;
	public int backgroundTiles;
	private boolean hillRecord;
	private String[] commentTexts;
	private int[][] outrunColors;
	private int[][] hillColors;
	public int[][] skyColors;
	private int[][] groundColors;
	/**
	 * Also true during the tutorial's own jump.
	 */
	public boolean cpuTurn;
	public int cpuSkill;
	/**
	 * skipAll skips every CPU jump, skipJump only the current one until the outrun drift ends.
	 */
	private boolean skipAll;
	private boolean skipJump;
	private int[] cpuSkills;
	/**
	 * Index of the nearest row's left edge; always even.
	 */
	private int trackPos;
	/**
	 * Entries 2k and 2k + 1 are the left and right edge of row k; y and z are in 10-bit fixed
	 * point.
	 */
	private int[] trackX;
	private int[] trackY;
	private int[] trackZ;
	private int[] screenX;
	private int[] screenY;
	/**
	 * Per-entry vertical offset added to the projected y; zero lift marks flat outrun.
	 */
	private int[] trackLift;
	private boolean leftHeld;
	private boolean rightHeld;
	private boolean upHeld;
	private boolean downHeld;
	/**
	 * Accumulated per-frame height loss, grown by drag, posture and drift.
	 */
	private int heightLoss;
	private int speed;
	/**
	 * -10..10 from steering on the inrun; in the outrun it falls to -400 to slide the stadium.
	 */
	private int lateralSpeed;
	private int tilt;
	private int tiltTarget;
	private int[] inrunDrag;
	public int[] inrunLength;
	public int[] hillSize;
	private int[] inrunCurve;
	private int[] landingCurve;
	public Image gripImage;
	public Image[] jumpFrames;
	public Image[] landFrames;
	public Image[] fallFrames;
	public Image[] slideFrames;
	public Image[] postureFrames;
	public Image[] brakeFrames;
	public Image[] snowImages;
	public Image[] windArrowsLeft;
	public Image[] windArrowsRight;
	public Image[] trees;
	public Image background;
	public Image digits;
	public Image balloon;
	public Image blimp;
	public Image blimpLeft;
	public Image stadium;
	public Image cpuIcon;
	public Image meterIcon;
	public Image secondsIcon;
	public Image winImage;
	public Image loseImage;
	public Image jumperImage;
	public Image gateBar;
	public Image[] scrollArrows;
	public Image[] sideArrows;
	public Image arrowDownBlue;
	public Image arrowDownOrange;
	public Image arrowLeftBlue;
	public Image arrowLeftOrange;
	public Image arrowRightBlue;
	public Image arrowRightOrange;
	public Image shadow;
	private int[] balloonX;
	private int[] balloonY;
	private int balloonSpeed;
	/**
	 * Signed table read by initTrack to shape trackLift.
	 */
	public static final short[] SINE = { 0, 3, 6, 9, 12, 15, 18, 22, 25, 28, 31, 34, 37, 40, 43, 47, 50, 53, 56, 59, 62,
			65, 68, 71, 74, 77, 80, 83, 86, 89, 92, 95, 98, 101, 104, 107, 109, 112, 115, 118, 121, 123, 126, 129, 132,
			134, 137, 140, 142, 145, 147, 150, 153, 155, 158, 160, 163, 165, 167, 170, 172, 174, 177, 179, 181, 183,
			186, 188, 190, 192, 194, 196, 198, 200, 202, 204, 206, 208, 210, 211, 213, 215, 217, 218, 220, 222, 223,
			225, 226, 228, 229, 230, 232, 233, 234, 236, 237, 238, 239, 240, 241, 243, 244, 244, 245, 246, 247, 248,
			249, 250, 250, 251, 252, 252, 253, 253, 254, 254, 255, 255, 255, 256, 256, 256, 256, 256, 256, 256, 256,
			256, 256, 256, 256, 256, 256, 256, 255, 255, 255, 254, 254, 253, 253, 252, 252, 251, 250, 250, 249, 248,
			247, 246, 245, 244, 244, 243, 241, 240, 239, 238, 237, 236, 234, 233, 232, 230, 229, 228, 226, 225, 223,
			222, 220, 218, 217, 215, 213, 211, 210, 208, 206, 204, 202, 200, 198, 196, 194, 192, 190, 188, 186, 183,
			181, 179, 177, 174, 172, 170, 167, 165, 163, 160, 158, 155, 153, 150, 147, 145, 142, 140, 137, 134, 132,
			129, 126, 123, 121, 118, 115, 112, 109, 107, 104, 101, 98, 95, 92, 89, 86, 83, 80, 77, 74, 71, 68, 65, 62,
			59, 56, 53, 50, 47, 43, 40, 37, 34, 31, 28, 25, 22, 18, 15, 12, 9, 6, 3, 0, -3, -6, -9, -12, -15, -18, -22,
			-25, -28, -31, -34, -37, -40, -43, -47, -50, -53, -56, -59, -62, -65, -68, -71, -74, -77, -80, -83, -86,
			-89, -92, -95, -98, -101, -104, -107, -109, -112, -115, -118, -121, -123, -126, -129, -132, -134, -137,
			-140, -142, -145, -147, -150, -153, -155, -158, -160, -163, -165, -167, -170, -172, -174, -177, -179, -181,
			-183, -186, -188, -190, -192, -194, -196, -198, -200, -202, -204, -206, -208, -210, -211, -213, -215, -217,
			-218, -220, -222, -223, -225, -226, -228, -229, -230, -232, -233, -234, -236, -237, -238, -239, -240, -241,
			-243, -244, -245, -245, -246, -247, -248, -249, -250, -250, -251, -252, -252, -253, -253, -254, -254, -255,
			-255, -255, -256, -256, -256, -256, -256, -256, -256, -256, -256, -256, -256, -256, -256, -256, -256, -255,
			-255, -255, -254, -254, -253, -253, -252, -252, -251, -250, -250, -249, -248, -247, -246, -245, -244, -244,
			-243, -241, -240, -239, -238, -237, -236, -234, -233, -232, -230, -229, -228, -226, -225, -223, -222, -220,
			-218, -217, -215, -213, -211, -210, -208, -206, -204, -202, -200, -198, -196, -194, -192, -190, -188, -186,
			-183, -181, -179, -177, -174, -172, -170, -167, -165, -163, -160, -158, -155, -153, -150, -147, -145, -142,
			-140, -137, -134, -132, -129, -126, -123, -121, -118, -115, -112, -109, -107, -104, -101, -98, -95, -92,
			-89, -86, -83, -80, -77, -74, -71, -68, -65, -62, -59, -56, -53, -50, -47, -43, -40, -37, -34, -31, -28,
			-25, -22, -18, -15, -12, -9, -6, -3 };
	public static final short[] SINE_FAST = { 0, 6, 12, 18, 25, 31, 37, 43, 50, 56, 62, 68, 74, 80, 86, 92, 98, 104, 109, 115,
			121, 126, 132, 137, 142, 147, 153, 158, 163, 167, 172, 177, 181, 186, 190, 194, 198, 202, 206, 210, 213,
			217, 220, 223, 226, 229, 232, 234, 237, 239, 241, 244, 245, 247, 249, 250, 252, 253, 254, 255, 255, 256,
			256, 256, 256, 256, 256, 256, 255, 255, 254, 253, 252, 250, 249, 247, 245, 244, 241, 239, 237, 234, 232,
			229, 226, 223, 220, 217, 213, 210, 206, 202, 198, 194, 190, 186, 181, 177, 172, 167, 163, 158, 153, 147,
			142, 137, 132, 126, 121, 115, 109, 104, 98, 92, 86, 80, 74, 68, 62, 56, 50, 43, 37, 31, 25, 18, 12, 6, 0,
			-6, -12, -18, -25, -31, -37, -43, -50, -56, -62, -68, -74, -80, -86, -92, -98, -104, -109, -115, -121, -126,
			-132, -137, -142, -147, -153, -158, -163, -167, -172, -177, -181, -186, -190, -194, -198, -202, -206, -210,
			-213, -217, -220, -223, -226, -229, -232, -234, -237, -239, -241, -244, -245, -247, -249, -250, -252, -253,
			-254, -255, -255, -256, -256, -256, -256, -256, -256, -256, -255, -255, -254, -253, -252, -250, -249, -247,
			-245, -244, -241, -239, -237, -234, -232, -229, -226, -223, -220, -217, -213, -210, -206, -202, -198, -194,
			-190, -186, -181, -177, -172, -167, -163, -158, -153, -147, -142, -137, -132, -126, -121, -115, -109, -104,
			-98, -92, -86, -80, -74, -68, -62, -56, -50, -43, -37, -31, -25, -18, -12, -6 };
	/**
	 * Depth range used to pick tree sizes.
	 */
	private int treeDepth;
	private String commentText;
	private int gateY;
	/**
	 * Tick of the first release, -1 until then.
	 */
	private int releaseTick;
	private boolean overallRecord;
	/**
	 * -1 until computeScore fills them for this round.
	 */
	private int lengthPoints;
	private int judgePoints;
	private int[] treeRows;
	/**
	 * Cleared during resetRound so paint skips frames while state is rebuilt.
	 */
	private boolean drawEnabled;
}
