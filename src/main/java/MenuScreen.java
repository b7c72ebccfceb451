/*
 * Drives the game's menu screens as a state machine keyed on the integer state. runLoop resets the
 * setup, then repaints about every 50 ms and runs the highscore upload while the transfer screen
 * is shown. paint draws the shared frame (background, edge tiles, top bar, snow and moving lights)
 * and hands the content area to one draw method per state. handleKey moves cursors, changes state,
 * and fills the per-player arrays and the game object's hill, round and freeze flags that the game
 * reads when runLoop ends. Text goes through the bitmap font in drawText and textWidth. wrapText
 * pages long text into lines, and layoutRamps pages the ramp list into ramps; both write the
 * shared pageIndex and pageCount.
 */
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
	/*
	 * The menu screen: main menu, pause menu, single and multiplayer setup,
	 * practice, highscores, options and text dialogs. A "page" is one screenful
	 * of wrapped text or of the ramp list.
	 */

	private HttpFetcher fetcher = new HttpFetcher(20000L, 1024); //Used for HTTP data up/download

	public boolean soundsEnabledFlag = true;

	/**
	 * When false, every config.select call adds 9 to the lane, so lists 9 to 17 are shown instead
	 * of lists 0 to 8.
	 */
	public boolean localScores = true;  //Presently selected state of the highscore being displayed
										// if it is the locally stored or the one on server

	private Random random; //used for snow animation

	/**
	 * Stays null until confirmName stores a single-player name. When set, a later New Game
	 * prefills it and parks the name cursor on the confirm key.
	 */
	private String savedName = null; //Name entered for the last single player game

	/**
	 * Gates the multiplayer and practice entries of the main menu. After final rankings in a
	 * career with AI opponents, it also sends fire straight back to the main menu.
	 */
	private boolean multiplayerLocked = false;	//When set, multiplayer and practice are locked in the main menu

	/**
	 * While the game is frozen and this is false, state -10 shows and handles the pause menu
	 * instead of the main menu. resetGame and each path that ends a game set it back to true.
	 */
	public boolean menuOpen = false;
	/**
	 * drawTextPanel reads it to title the text dialog. It is cleared when the last page of that
	 * dialog is left with the right soft key.
	 */
	private boolean showingInstructions = false; //Mark if instructions are displayed instead of About

	/**
	 * Parallel to names: scores[i] belongs to names[i]. Both arrays are reordered in place,
	 * highest first, by sortByScore on every rankings paint and in reportResult. Each value is in
	 * tenths of a point, as formatScore shows.
	 */
	public int scores[]; //Scores of the current rankings
	public String names[]; //Names of the current rankings
	/**
	 * Recomputed from rampChecked after each toggle. It decides whether the blinking select button
	 * or the NoRamps hint is drawn.
	 */
	private boolean rampSelected = false; //True when at least one ramp is checked in the ramp chooser
	/**
	 * Incremented once per paint, so every animation runs at the repaint rate. Tests such as
	 * frameCounter % 10 < 5 give a blink that is on for 5 frames and off for 5.
	 */
	public int frameCounter = 0; //Tracks how many frames has been run, used for animations

	/**
	 * Row in the single player menu: 0 new game, 1 tutorial, 2 continue. It wraps over 2 rows when
	 * no save exists and over 3 when one does.
	 */
	private int subCursor = 0;
	/**
	 * Number of human players. It is 2 to 4 in the player count menu and 1 for single player and
	 * practice. It bounds the ski-picking turns and the slots that isHumanName checks.
	 */
	private int playerCount = 2;
	/**
	 * 1-based ramp number picked in the practice list, or -1 when none is picked.
	 */
	private int selectedRamp = -1;
	/**
	 * Letter-grid cursor as {column 0..6, row 0..4}.
	 */
	private int nameCursor[] = { 0, 0 };
	/**
	 * playerNames, isAi and playerSkiChoice are parallel arrays indexed by player slot. Every
	 * setup in handleKey and confirmName puts a human in slot 0.
	 */
	public String playerNames[] = { "" };
	public boolean rampChecked[] = new boolean[8];
	public boolean isAi[] = { true };
	public int playerSkiChoice[] = { 0 };
	/**
	 * Slot currently entering a name or picking skis.
	 */
	private int currentPlayer = 0;
	/**
	 * Vertical pitch of text rows. Glyph cells are 8 pixels tall, so rows have 3 pixels of gap.
	 */
	public static int lineHeight = 11;
	/**
	 * Read only by drawRampInfo. There (8 + 30) / 8 gives 38 / 8, which integer division turns
	 * into 4, so the details start on text row 4.
	 */
	private int rowHeight = 8;

	private Image lockedOverlay; //Drawn over locked main menu entries

	/**
	 * {width, height} of a ramp row. Each row is 30 pixels high plus a 3-pixel gap, so rows sit 33
	 * pixels apart.
	 */
	private int cellSize[] = { 40, 30 };
	/**
	 * Added to the y of every ramp row and label in both ramp lists.
	 */
	private int scrollOffset = 0;
	/**
	 * Row on the current practice page. It wraps within that page's row count,
	 * ramps[pageIndex][10].
	 */
	private int rowCursor = 0;
	/**
	 * Row on the current ramp chooser page. Unlike rowCursor it stops at the first and last row
	 * instead of wrapping.
	 */
	private int laneCursor = 0;
	/**
	 * Both the number of ramps layoutRamps places and the upper bound of the row loops in the two
	 * ramp lists.
	 */
	private int rowsPerPage = 8;
	/**
	 * soundOn, vibrationOn, skipOn and multiAiOn are stored in Prefs as 0 for on and 1 for off.
	 * resetGame reads them back the same way.
	 */
	public boolean soundOn;
	public boolean vibrationOn;
	public boolean skipOn;
	public boolean multiAiOn = false;
	/**
	 * Option row: 0 sound, 1 skip, 2 multiplayer AI. Row 2 can only be reached while no game is
	 * running.
	 */
	private int optionCursor = 0;
	public int state = -10; //Holds track what state the menu is in
		/*
		 * Menu states: -10 main menu, 21 single player menu, -11 text dialog,
		 * -12 options, -13 highscore table, -14 practice ramps, -15 name entry,
		 * -16 ramp info, -17 player count, -18 ramp chooser, -19 rankings,
		 * -20 final rankings, -22 game won, -23 game lost, -24 game completed,
		 * -25 ski picker, -26 highscore menu, -27 highscore transfer
		 */
	private int mainCursor = 0;
	/**
	 * Row in the highscore menu: 0 local, 1 online, 2 upload.
	 */
	private int highscoreCursor = 0;

	/**
	 * Slots 0 to 7 are the main menu rows, drawn as length - 5 = 8 entries. Slots 8 and 10 label
	 * the pause menu, and the slot index is also the selection code used by handleKey.
	 */
	private String menuLabels[] = new String[13];

	/**
	 * Turns pause rows 0..3 into the codes 8 (return to game), 4 (options), 5 (instructions) and
	 * 10 (exit to main). They match the order in which drawMainMenu lists the pause entries.
	 */
	private int pauseMenuMap[] = { 8, 4, 5, 10 };

	/*
	 * Width in pixels of each font character, starting at ' '
	 */

	private int charWidths[] = { 3, 4, 3, 3, 3, 3, 3, 3, 5, 5, 3, 3, 4, 6, 4, 6, 7, 5, 7, 7, 6, 6, 7, 6, 7, 7, 4, 6, 8,
			6, 8, 3, 3, 7, 7, 7, 7, 6, 6, 7, 7, 4, 5, 7, 6, 8, 8, 7, 7, 7, 7, 7, 6, 7, 7, 8, 8, 8, 7, 7, 7, 7, 3, 3,
			8 };

	/**
	 * runLoop keeps looping while this is true. Setting it false from handleKey, for a tutorial or
	 * after the last ski pick, ends the menu loop.
	 */
	public boolean running = false;
	/**
	 * Set when play should begin or resume, on return-to-game, tutorial start and after the last
	 * ski pick. It is cleared whenever a finished game sends the player back to the main menu.
	 */
	public boolean gameStarted = false;
	public Font font;

	/**
	 * Text most recently handed to wrapText for the credits or instructions dialog.
	 */
	private String aboutText = "";
	/**
	 * Shared by wrapText and layoutRamps, so it holds the page count of whichever ran last.
	 */
	private int pageCount = 0;
	/**
	 * Current page into lines or into ramps. Both wrapText and layoutRamps reset it to 0.
	 */
	private int pageIndex = 0;
	/**
	 * Scratch token buffer for wrapText. It holds the words plus one "\n" token per line break, at
	 * most 200 tokens.
	 */
	private String words[] = new String[200];
	/**
	 * Cleared by up in the ramp chooser and by resetGame. A fire there only toggles a ramp while
	 * it is false.
	 */
	private boolean selectPending = false;

	/**
	 * Index i holds the icon of ramp i + 1.
	 */
	public Image rampIcons[] = new Image[8];

	/**
	 * Only slot 0 is loaded. It sizes and draws the medal on the win and final-ranking screens.
	 */
	private Image medals[] = new Image[3];
	/**
	 * In both ramp lists, unlockedIcon marks a chosen or ticked ramp and lockedIcon marks a ramp
	 * beyond the LockPoint preference.
	 */
	private Image lockedIcon, unlockedIcon;
	/**
	 * Shared by the pause menu's exit confirmation and the single player new-game warning. While
	 * it is set, up and down only toggle confirmCursor.
	 */
	private boolean confirmDialog = false;
	/**
	 * 0 or 1. In the pause dialog 0 is Yes, drawn on the higher row, and exits the game. In the
	 * new-game warning 0 is Back and 1 is Continue, which discards the save.
	 */
	private int confirmCursor = 0;
	/**
	 * 0 to 7 is a ramp, and 8 is the overall list. It wraps over 9 values and picks config list
	 * lane, or lane + 9 for online scores.
	 */
	private int highscoreLane = 8;
	/**
	 * Lets locked ramps be picked in both ramp lists. confirmName sets it for one particular name.
	 * Any key in the main menu and resetGame clear it.
	 */
	private boolean cheatUnlocked = false;

	public Image sideArrows[] = new Image[2];

	public Image upDownArrows[] = new Image[2];

	private boolean rampSoundPlayed = false; //Set once the sound for the ramp info screen was played


	/**
	 * Ski being shown, 0 to skiCount - 1. It wraps at both ends in the ski picker.
	 */
	private int skiIndex = 0;
	private int skiCount = 3;
	/**
	 * Current x of the wax arrow. drawSkiPicker moves it halfway to the chosen ski's position each
	 * frame.
	 */
	private int skiX = 0;
	private Image waxFrost;

	/**
	 * Its height sets the top of the content area, the title row and the clip that keeps snow off
	 * the bar.
	 */
	private Image topBar;


	private Image edgeTile;

	private Image edgeRight;

	private Image edgeDark;

	private Image orangeLight;

	private Image whiteLight;

	/**
	 * [0] draws the top and bottom lines of a highlight band, and [1] and [2] are the lights that
	 * slide along them in drawSky.
	 */
	private Image blueLights[] = new Image[3];

	/**
	 * [0] is the select or next button and [1] is the back or exit button, as chosen in
	 * drawSelectButton.
	 */
	private Image selectButtons[] = new Image[2];

	private Image arrowLeft;

	private Image arrowRight;

	private Image waxGradient;

	private Image waxArrow;

	/**
	 * Frame around a ramp icon: mpOn on the cursor row, mpOff on the others.
	 */
	private Image mpOn, mpOff;

	/**
	 * Indexed [page][line]. wrapText fills it, and drawTextPanel draws the 13 lines of
	 * lines[pageIndex].
	 */
	private StringBuffer lines[][] = new StringBuffer[10][13];

	/**
	 * Indexed [page][row]. Each cell holds a 1-based ramp number, with 0 after the last used row.
	 * Column 10 stores how many rows that page has.
	 */
	private int ramps[][] = new int[5][11];

	/**
	 * Content rectangle below the top bar, set once in the constructor. Text layout, wrapping
	 * widths and page heights all derive from it.
	 */
	private int areaX, areaY, areaWidth, areaHeight;

	//Positions of the snow flakes
	private int snowX[] = new int[64];
	/**
	 * Together with snowX, it holds the pixel position of each of the 64 flakes.
	 */
	private int snowY[] = new int[64];
	/**
	 * Lets drawSnow seed the flakes and create random on its first call only.
	 */
	private boolean snowInited = false;

	/*
	 * Sends the Highscores up to the server via HTTP and stores the returned online lists
	 */
	private void uploadHighscores() {
		// Builds the query as n1=..&s1=.. up to n9=..&s9=.., one pair per local list 0 to 8.
		String request = "";
		for(int i = 0; i < 9; i++) {
			//select the local highscore list of the lane
			SkiSpringen.config.select(i);

			// Sends only entry 0, the top name and score, of each local list.
			request += "n" + (i+1) + "=" + SkiSpringen.config.names[0];
			request += "&s" + (i+1) + "=" + SkiSpringen.config.scores[0];
			// Puts a separator between pairs but none after the ninth, e.g.
			// "...&s8=95&n9=AB&s9=120".
			if(i != 8)
				request += "&";
		}

		//Push the request trough
		request = "http://" + "scores.example/highscore.asp" + "?task=10&" + request;
		// Only a successful fetch is read. The response is read value by value until -1, and each
		// value is cast to one char.
		if(fetcher.fetch(request)) {
			StringBuffer sb = new StringBuffer();
			int ch;

			//Fetch all characters from input
			while((ch = fetcher.read()) != -1)
				sb.append((char)ch);

			//Parse the response
			String response = sb.toString();
			int idx;

			//Trim leading/trailing spaces
			response = response.trim();

			// Expects 90 comma-terminated fields pairs, name then score, ten pairs for each of 9
			// online lists, e.g. "AB,120,CD,95,...". The last score also needs its comma.
			try {
				idx = 0;

				//Parse 9 lists of 10 name and score pairs
				for(int i = 0; i < 9; i++) {
					//select the online highscore list of the lane
					SkiSpringen.config.select(i+9);

					for(int j = 0; j < 10; j++) {
						//Find next ','
						String name = "";
						// Reading past the end of a short response throws, which lands in the
						// catch below. Lists already stored by then keep their new entries.
						while(response.charAt(idx) != ',') {
							name += response.charAt(idx);
							idx++;
						}
						idx++;

						//Trim the name to at most 5 characters
						if(name.length() > 5)
							name = name.substring(0, 5);

						//Find next ','
						String score = "";
						while(response.charAt(idx) != ',') {
							score += response.charAt(idx);
							idx++;
						}
						idx++;

						//Update config
						SkiSpringen.config.names[j] = name;
						// Scores are stored as the raw text. drawHighscoreTable later turns them
						// into numbers with Integer.parseInt.
						SkiSpringen.config.scores[j] = score;
					}

					//stores the updated config
					SkiSpringen.config.store(i+9);
				}
			} catch(Exception ex) {
				// Marks a response that could not be parsed as 9 lists of 10 pairs.
				fetcher.errorCode = 3;
			}
		}
		// Runs whether or not the fetch succeeded.
		fetcher.close();
	}

	public MenuScreen() {
		// Group 5 must be loaded before the getSprite calls below can return its sprites.
		Resources.loadGroup(5);
		// One load that throws skips the rest of this block, and the images after it stay null.
		try {
			selectButtons[0] = Image.createImage("/res/select.png");
			selectButtons[1] = Image.createImage("/res/exit.png");

			topBar = Image.createImage("/res/topbar.png");

			edgeTile = Image.createImage("/res/edge.png");

			edgeRight = Image.createImage("/res/edgeright.png");

			edgeDark = Image.createImage("/res/edgedark.png");

			Image.createImage("/res/edgedarkright.png");

			orangeLight = Image.createImage("/res/orangelight.png");

			whiteLight = Image.createImage("/res/whitelight.png");

			blueLights[0] = Image.createImage("/res/bluelight01.png");

			blueLights[1] = Image.createImage("/res/bluelight02.png");

			blueLights[2] = Image.createImage("/res/bluelight03.png");

			arrowLeft = Image.createImage("/res/arrow.png");

			arrowRight = Image.createImage("/res/arrowr.png");

			waxGradient = Image.createImage("/res/waxgradient.png");

			waxArrow = Image.createImage("/res/waxarrow.png");

			waxFrost = Image.createImage("/res/waxfrost.png");

			mpOn = Image.createImage("/res/mp_on.png");
			mpOff = Image.createImage("/res/mp_off.png");

			// The font is a single frame holding the glyph strip that drawText slides under an 8
			// by 8 clip.
			fontImage = Resources.getSprite("Font8x8.kspr").frames[0];
			medals[0] = Resources.getSprite("N60_MedGold.kspr").frames[0];
			lockedIcon = Resources.getSprite("N60_Locked.kspr").frames[0];
			unlockedIcon = Resources.getSprite("N60_Unlocked.kspr").frames[0];

			sideArrows[0] = Resources.getSprite("left.kspr").frames[0];
			sideArrows[1] = Resources.getSprite("right.kspr").frames[0];

			upDownArrows[0] = Resources.getSprite("up.kspr").frames[0];
			upDownArrows[1] = Resources.getSprite("down.kspr").frames[0];
		} catch (Exception e) {
		}

		// Insets the content box 4 pixels on the left, right and bottom and 4 pixels below the top
		// bar. For example, a 176 by 208 screen with a 30-pixel bar gives a box at (4, 34) sized
		// 168 by 166.
		setArea(4, topBar.getHeight() + 4, SkiSpringen.screenWidth - 8, SkiSpringen.screenHeight - topBar.getHeight() - 8);

		// Fills every buffer with an empty one, so drawTextPanel can read lines before the first
		// wrapText call.
		for (int i = 0; i < lines.length; i++) {
			for (int j = 0; j < lines[i].length; j++)
				lines[i][j] = new StringBuffer("");

		}
		// The slot numbers double as the selection codes that handleKey compares s against.
		menuLabels[0] = Strings.get("MENU_SINGLE_PLAYER");
		menuLabels[12] = Strings.get("MENU_CONTINUE");
		menuLabels[1] = Strings.get("MENU_MULTIPLAYER");
		menuLabels[2] = Strings.get("MENU_PRACTICE");
		menuLabels[3] = Strings.get("MENU_HIGHSCORE");
		menuLabels[4] = Strings.get("MENU_OPTIONS");
		menuLabels[5] = Strings.get("MENU_INSTUCTIONS");
		menuLabels[6] = Strings.get("MENU_CREDITS");
		menuLabels[7] = Strings.get("MENU_EXIT");
		menuLabels[8] = Strings.get("MENU_RETURN_TO_GAME");
		menuLabels[10] = Strings.get("MENU_EXIT_TO_MAIN");
		menuLabels[11] = Strings.get("MENU_NEW_GAME");

		// Switches to resource group 4, which holds the ramp icons.
		loadRampIcons();

		// Titles are drawn 17 pixels above the bottom edge of the top bar.
		titleY = topBar.getHeight() - 17;
	}

	private int titleY = 0;

	/*
	 * Loads the ramp icons used within the ramp menus
	 */
	private void loadRampIcons() {
		// Sprites are named "01.kspr" to "08.kspr", so index i holds ramp i + 1.
		Resources.loadGroup(4);
		for (int i = 0; i < 8; i++)
			rampIcons[i] = Resources.getSprite("0" + (i + 1) + ".kspr").frames[0];
	}

	/*
	 * Sets up the places of where certain memuparts are to be drawn on the screen
	 */
	private void setArea(int x, int y, int width, int height) {
		areaX = x;
		areaY = y;
		areaWidth = width;
		areaHeight = height;
	}

	/**
	 * Draws the highlight band behind a selected row, spanning y to y + h. Edge lines are drawn at
	 * y and y + h, and the lights slide 4 pixels per frame: rightward on the top line, leftward on
	 * the bottom. The modulus runs over the screen width plus the light width, so each light
	 * enters from off-screen and wraps. The second light is phase-shifted by 150 pixels.
	 */
	private void drawSky(Graphics g, int y, int h) {
		g.drawImage(blueLights[0], 0, y, 0);
		g.drawImage(blueLights[0], 0, y + h, 0);
		g.drawImage(blueLights[1], ((frameCounter << 2) % (SkiSpringen.screenWidth + blueLights[1].getWidth()))
				- blueLights[1].getWidth(), y, 0);
		g.drawImage(blueLights[2], ((150 + (frameCounter << 2)) % (SkiSpringen.screenWidth + blueLights[1].getWidth()))
				- blueLights[1].getWidth(), y, 0);
		g.drawImage(blueLights[1], SkiSpringen.screenWidth - ((frameCounter << 2) % (SkiSpringen.screenWidth + blueLights[1].getWidth())), y
				+ h, 0);
		g.drawImage(blueLights[2], SkiSpringen.screenWidth - ((150 + (frameCounter << 2)) % (SkiSpringen.screenWidth + blueLights[1].getWidth())), y + h,
				0);
		// The fill comes last and covers rows y + 1 to y + h - 2, hiding any part of the lights
		// inside that range.
		g.setColor(0x00, 0x10, 0x44);
		g.fillRect(0, y + 1, SkiSpringen.screenWidth, h - 2);
	}

	/**
	 * pos 0 puts the button at the left, 1 in the centre and 2 at the right, 1 pixel above the
	 * bottom edge. For example, a 176-pixel screen with a 40-pixel button gives x = 68 when
	 * centred.
	 */
	private void drawSelectButton(Graphics g, boolean select, int pos) {
		int x = 0;
		switch (pos) {
		case 0:
			x = 1;
			break;
		case 1:
			x = ((SkiSpringen.screenWidth - (selectButtons[0].getWidth())) >> 1);
			break;
		case 2:
			x = SkiSpringen.screenWidth - (selectButtons[0].getWidth()) - 1;
			break;
		}
		// select picks image 0; otherwise image 1 is drawn. Positions are computed from image 0's
		// size for both.
		g.drawImage(selectButtons[(select ? 0 : 1)], x, SkiSpringen.screenHeight - 1 - (selectButtons[0].getHeight()), 0);
	}

	/*
	 * Renders the falling snow seen through out the menuscreen
	 * 
	 * @param g (Graphics) the renderingsurface to be used for drawing
	 */
	private void drawSnow(Graphics g) {
		int update;	//set when the flakes move down this frame

		// Seeds the flakes lazily on the first paint. Math.abs is needed because the remainder of
		// a negative nextInt is negative, and it turns the result into 0 to size - 1.
		if (!snowInited) {
			random = new Random();
			for (int i = 0; i < 64; i++) {
				snowX[i] = Math.abs(random.nextInt() % SkiSpringen.screenWidth);
				snowY[i] = Math.abs(random.nextInt() % SkiSpringen.screenHeight);
			}
			snowInited = true;
		}

		update = 0;
		// Flakes fall one pixel every third frame.
		if(frameCounter % 3 == 0) {
			update = 1;
		}

		for (int i = 0; i < 64; i++) {
			//Place the next pixels in queue

			if (update != 0) {
				snowY[i]++;
				// A flake that leaves the bottom restarts at the top in a new random column.
				if (snowY[i] >= SkiSpringen.screenHeight) {
					snowX[i] = Math.abs(random.nextInt() % SkiSpringen.screenWidth);
					snowY[i] = 0;
				}
			}

			//Draw the next pixels on screen
			int col = (frameCounter + i) % 17;
			if (col > 7) {
				if (col > 15)
					g.setColor(0x0b, 0x4a, 0xab);
				else if (col > 13)
					g.setColor(0x20, 0x94, 0xe4);
				else if (col > 11)
					g.setColor(0xce, 0xda, 0xe3);
				else if (col > 9)
					g.setColor(0x20, 0x94, 0xe4);
				else
					g.setColor(0x0b, 0x4a, 0xab);
				g.fillRect(snowX[i], snowY[i], 1, 1);
			}
		}
		return;
	}

	/*
	 * Drawing function
	 */
	public final void paint(Graphics g) {
		// frameCounter advances here, once per frame, before anything reads it.
		int y = 0;
		frameCounter++;
		g.setColor(0x0f, 0x37, 0x6a);
		g.fillRect(0, 0, SkiSpringen.screenWidth, SkiSpringen.screenHeight);

		// Stacks edge tiles down both sides until they cover the height below the top bar.
		y = SkiSpringen.screenHeight - topBar.getHeight();
		for (int i = 0; (i * edgeTile.getHeight()) < y; i++)
			g.drawImage(edgeTile, 0, (i * edgeTile.getHeight()) + topBar.getHeight(), 0);

		for (int i = 0; (i * edgeRight.getHeight()) < y; i++)
			g.drawImage(edgeRight, SkiSpringen.screenWidth - edgeRight.getWidth(), (i * edgeRight.getHeight()) + topBar.getHeight(), 0);

		for (int i = 0; (i * topBar.getWidth()) < SkiSpringen.screenWidth; i++)
			g.drawImage(topBar, i * topBar.getWidth(), 0, 0);

		// Keeps the snow off the top bar. drawText resets the clip to the full screen afterwards,
		// so the state drawing that follows is not clipped this way.
		g.setClip(0, topBar.getHeight(), SkiSpringen.screenWidth, SkiSpringen.screenHeight - topBar.getHeight());

		drawSnow(g);

		switch (state) {
		case -10:
			drawMainMenu(g);
			break;
		case -11:
			drawTextPanel(g);
			break;
		case -12:
			drawOptions(g);
			break;
		case -13:
			drawHighscoreTable(g);
			break;
		case -14:
			drawRampGrid(g);
			break;
		case -15:
			drawNameEntry(g);
			break;
		case -16: {
			// Ramp facts come from the game's current hill, and weather and temperature come from
			// its snow object. v and r are both read from inrunLength.
			int v = SkiSpringen.game.inrunLength[SkiSpringen.game.hillIndex];
			int len = SkiSpringen.game.hillSize[SkiSpringen.game.hillIndex];
			int r = SkiSpringen.game.inrunLength[SkiSpringen.game.hillIndex];
			String cond = SkiSpringen.game.snow.weatherName();
			String temp = "" + SkiSpringen.game.snow.temperature;

			drawRampInfo(g, Strings.get("Lane" + (SkiSpringen.game.hillIndex + 1)), Strings.get("City" + (SkiSpringen.game.hillIndex + 1)), v, len, r, cond, temp);
			break;
		}
		case -18:
			drawRampChooser(g);
			break;
		case -17:
			drawPlayerCount(g);
			break;
		case -19:
			drawRankings(g);
			break;
		case -20:
			drawFinalRankings(g);
			break;
		case -22:
			drawGameEnd(g, true);
			break;
		case -23:
			drawGameEnd(g, false);
			break;
		case -24:
			drawGameCompleted(g);
			break;
		case -25:
			drawSkiPicker(g);
			break;
		case -26:
			drawHighscoreMenu(g);
			break;
		case -27:
			drawTransferHighscores(g);
			break;
		case 21:
			drawSinglePlayerMenu(g);
			break;
		}

		/*
		 * Draw the moving lights
		 */
		g.drawImage(orangeLight, (frameCounter << 2) % (SkiSpringen.screenWidth + orangeLight.getWidth()) - orangeLight.getWidth(), 9, 0);
		// The lights are drawn after the state content so they stay on top. The second orange
		// light and the second white light move leftward, mirroring the first of each pair. Both
		// white lights use the orange light's width for their wrap.
		g.drawImage(orangeLight, SkiSpringen.screenWidth - ((frameCounter << 2) % (SkiSpringen.screenWidth + orangeLight.getWidth())), 25, 0);
		g.drawImage(whiteLight, (frameCounter << 2) % (SkiSpringen.screenWidth + orangeLight.getWidth()) - orangeLight.getWidth(), 182, 0);
		g.drawImage(whiteLight, SkiSpringen.screenWidth - ((frameCounter << 2) % (SkiSpringen.screenWidth + orangeLight.getWidth())), 201, 0);

	}

	/*
	 * Draw the SinglePlayerMenu
	 */
	private void drawSinglePlayerMenu(Graphics g) {
		drawText(g, Strings.get("MENU_SINGLE_PLAYER"), areaX + (areaWidth / 2) - textWidth(Strings.get("MENU_SINGLE_PLAYER")) / 2, titleY);
		// The row highlight and the back button are hidden while the new-game warning covers the
		// menu.
		if (!confirmDialog) {
			// Entries sit on text rows 2, 3 and 4, so row 2 + subCursor highlights the selected
			// one.
			drawSky(g, areaY + ((2 + subCursor) * lineHeight) - 3, 12);
			drawSelectButton(g, false, 2);
		}
		drawText(g, Strings.get("MENU_NEW_GAME"), areaX + (areaWidth / 2) - textWidth(Strings.get("MENU_NEW_GAME")) / 2, areaY + (2 * lineHeight));
		drawText(g, Strings.get("MENU_TUTORIAL"), areaX + (areaWidth / 2) - textWidth(Strings.get("MENU_TUTORIAL")) / 2, areaY + (3 * lineHeight));
		// Continue appears only when a save exists, i.e. when the SaveGame preference is not -1.
		if (Prefs.getInt("SaveGame") != -1) {
			drawText(g, Strings.get("MENU_CONTINUE"), areaX + (areaWidth / 2) - textWidth(Strings.get("MENU_CONTINUE")) / 2, areaY
					+ (4 * lineHeight));
		}
		if (confirmDialog) {
			g.setColor(0xff, 0xff, 0xff);
			// A white outline with a dark fill forms the dialog box over the menu entries.
			g.drawRect(0, (areaY + (1 * lineHeight)) - 3, SkiSpringen.screenWidth, (6 * lineHeight) + 3);
			g.setColor(0x00, 0x10, 0x44);
			g.fillRect(0, (areaY + (1 * lineHeight)) - 3 + 1, SkiSpringen.screenWidth + 1, (6 * lineHeight) + 3 - 2);
			if (confirmCursor == 0) {

				drawSky(g, (SkiSpringen.screenCenterY + 40 - (4 * lineHeight)) - 3, 12);
			} else {
				drawSky(g, (SkiSpringen.screenCenterY + 40 - (3 * lineHeight)) - 3, 12);
			}
			drawText(g, Strings.get("MENU_CONTINUE"), SkiSpringen.screenCenterX - textWidth(Strings.get("MENU_CONTINUE")) / 2, SkiSpringen.screenCenterY
					+ 40 - (3 * lineHeight));
			drawText(g, Strings.get("Back"), SkiSpringen.screenCenterX - textWidth(Strings.get("Back")) / 2, SkiSpringen.screenCenterY + 40
					- (4 * lineHeight));

			// The warning is re-wrapped every frame. drawTextPanel places it one line down because
			// state is 21.
			wrapText(Strings.get("WarnNewGame"));
			drawTextPanel(g);
		}
	}

	/*
	 * Draws the ramp list of the practice menu
	 */
	private void drawRampGrid(Graphics g) {
		drawText(g, Strings.get("MENU_PRACTICE"), areaX + (areaWidth / 2) - textWidth(Strings.get("MENU_PRACTICE")) / 2, titleY);

		// Lifts the clip from paint so rows can reach the top bar area.
		g.setClip(0, 0, SkiSpringen.screenWidth, SkiSpringen.screenHeight);
		for (int i = 0; i < rowsPerPage; i++) {
			if (rowCursor == i) {
				// Row i is placed at areaY + 30i + 3(i + 1) + 12 + scrollOffset - 6, which gives
				// areaY + 9 for row 0 and areaY + 42 for row 1. The cursor row gets a 33-pixel
				// band instead of the plain mpOff frame.
				drawSky(g, -7 + areaY + (i * cellSize[1]) + (i + 1) * 3 + 12 + scrollOffset + rampIcons[0].getHeight() / 2
						- 6 - 4 - 6, 33);
			} else {
				g.drawImage(mpOff, 5 + areaX - 2, areaY + (i * cellSize[1]) + (i + 1) * 3 + 12 + scrollOffset - 2 - 6,
						0);
			}

			// ramps holds 1-based ramp numbers, so 1 is subtracted to index the icons.
			g.drawImage(rampIcons[ramps[pageIndex][i] - 1], 5 + areaX, areaY + (i * cellSize[1]) + (i + 1) * 3 + 12
					+ scrollOffset - 6, 0);

			if (rowCursor == i)
				g.drawImage(mpOn, 5 + areaX - 2, areaY + (i * cellSize[1]) + (i + 1) * 3 + 12 + scrollOffset - 2 - 6,
						0);

			// Marks the single ramp chosen for practice.
			if (selectedRamp == ramps[pageIndex][i])
				g.drawImage(unlockedIcon, 5 + areaX + rampIcons[ramps[pageIndex][i] - 1].getWidth() + 5, areaY + (i * cellSize[1])
						+ (i + 1) * 3 + 12 + scrollOffset + cellSize[1] - (unlockedIcon.getHeight() / 2) - 10 - 6, 0);

			// A ramp is locked when its 0-based index exceeds the LockPoint preference. With
			// LockPoint 2, ramps 1 to 3 are open.
			if (ramps[pageIndex][i] - 1 > Prefs.getInt("LockPoint"))
				g.drawImage(lockedIcon, 5 + areaX + rampIcons[ramps[pageIndex][i] - 1].getWidth() + 5, areaY + (i * cellSize[1])
						+ (i + 1) * 3 + 12 + scrollOffset + cellSize[1] - (lockedIcon.getHeight() / 2) - 10 - 6, 0);

			// Stops after the last filled row, found by checking the slot after this one for 0.
			// Row 0 is never skipped.
			if (i > 0 && ramps[pageIndex][i + 1] == 0)
				break;
		}

		g.setColor(0xff, 0xff, 0xff);
		for (int i = 0; i < rowsPerPage; i++) {
			// Ramp names are right-aligned 5 pixels inside the content box and centred vertically
			// in their row.
			drawText(g, Strings.get("Lane" + ramps[pageIndex][i]), -5 + areaX + areaWidth - textWidth(Strings.get("Lane" + ramps[pageIndex][i])),
					areaY + (i * cellSize[1]) + (i + 1) * 3 + 12 + scrollOffset + cellSize[1] / 2 - lineHeight / 2 - 6);
			g.setColor(0xff, 0xff, 0xff);

			if (ramps[pageIndex][i + 1] == 0)
				break;
		}

		drawSelectButton(g, false, 2);
		// The select button only blinks once a ramp has been chosen.
		if ((selectedRamp != -1) && ((frameCounter % 10) < 5)) {
			drawSelectButton(g, true, 0);
		}
		if ((frameCounter % 10) < 5) {
			// The page arrows blink together. The right one shows while pageIndex is below 3.
			if (pageIndex > 0) {
				g.drawImage(arrowLeft, 10, 11, 0);
			}
			if (pageIndex < 3) {
				g.drawImage(arrowRight, SkiSpringen.screenWidth - 10 - arrowRight.getWidth(), 11, 0);
			}
		}
	}

	/*
	 * Draws the current rankings
	 */
	private void drawRankings(Graphics g) {
		// Sorting in every paint keeps the display in rank order. The array contents are reordered
		// too.
		sortByScore(scores, names);
		drawText(g, Strings.get("currentRankings"), areaX + (areaWidth / 2) - textWidth(Strings.get("currentRankings")) / 2, titleY);
		for (int i = 0; i < names.length; i++) {
			// Human players blink: their line is hidden on frames 0 to 2 of every 6.
			if (isHumanName(names[i])) {

				if ((frameCounter % 6) > 2) {
					drawText(g, "" + (i + 1) + ". " + names[i], areaX, areaY + (i * lineHeight));
				}
			} else {
				drawText(g, "" + (i + 1) + ". " + names[i], areaX, areaY + (i * lineHeight));
			}
		}
		for (int i = 0; i < scores.length; i++) {

			if (isHumanName(names[i])) {
				if ((frameCounter % 6) > 2) {
					drawText(g, "" + formatScore(scores[i]) + " " + Strings.get("PTS"), areaX + areaWidth
							- textWidth("" + formatScore(scores[i]) + " " + Strings.get("PTS")), areaY + (i * lineHeight));
				}
			} else {
				drawText(g, "" + (formatScore(scores[i])) + " " + Strings.get("PTS"), areaX + areaWidth
						- textWidth("" + formatScore(scores[i]) + " " + Strings.get("PTS")), areaY + (i * lineHeight));
			}
		}
	}

	/**
	 * Treats score as tenths and puts a decimal point before the last digit: 1234 gives "123.4". A
	 * single digit such as 5 gives ".5", which the zero prefix turns into "0.5".
	 */
	public static String formatScore(int score) {
		String ret = "" + score;
		ret = ret.substring(0, ret.length() - 1) + "." + ret.substring(ret.length() - 1);
		if (ret.charAt(0) == '.')
			ret = "0" + ret;

		return ret;
	}

	private void drawGameCompleted(Graphics g) {
		// The title blinks, shown on frames 6 to 9 of every 10.
		if ((frameCounter % 10) > 5)
			drawText(g, Strings.get("Congratulations"), SkiSpringen.screenCenterX - textWidth(Strings.get("Congratulations")) / 2, titleY);
		g.drawImage(SkiSpringen.game.winImage, SkiSpringen.screenCenterX - (SkiSpringen.game.winImage.getWidth() / 2), areaY - 5, 0);
		wrapText(Strings.get("GameCompleted"));
		drawTextPanel(g);
	}

	private void drawFinalRankings(Graphics g) {
		// A field with one name is a practice run. It shows the PracticeScore text and the single
		// blinking score instead of a table.
		sortByScore(scores, names);
		drawText(g, Strings.get("FinalRankings"), areaX + (areaWidth / 2) - textWidth(Strings.get("FinalRankings")) / 2, titleY);
		if (playerNames.length == 1) {
			wrapText(Strings.get("PracticeScore"));
			drawTextPanel(g);
			if ((frameCounter % 10) < 5)
				drawText(g, "" + formatScore(scores[0]) + " " + Strings.get("PTS"), areaX + (areaWidth / 2)
						- textWidth("" + formatScore(scores[0]) + " " + Strings.get("PTS")) / 2, areaY + medals[0].getHeight() + (2 * lineHeight));
			return;
		} else {
			// At most 10 rows are listed, fewer when there are fewer player slots.
			int count = 10;
			if (count > playerNames.length)
				count = playerNames.length;
			// With an AI in slot 1 (a career field), a human's whole row blinks, rank and name
			// together with the score.
			if (isAi[1]) {
				for (int i = 0; i < 10 && i < count; i++) {
					if (isHumanName(names[i])) {
						if ((frameCounter % 6) > 2) {
							drawText(g, "" + (i + 1) + ". " + names[i], areaX, areaY + ((i + 1) * lineHeight));
						}
					} else {
						drawText(g, "" + (i + 1) + ". " + names[i], areaX, areaY + ((i + 1) * lineHeight));
					}

				}
				for (int i = 0; i < 10 && i < count; i++) {
					if (isHumanName(names[i])) {
						if ((frameCounter % 6) > 2) {
							drawText(g, "" + formatScore(scores[i]) + " " + Strings.get("PTS"), areaX + areaWidth
									- textWidth("" + formatScore(scores[i]) + " " + Strings.get("PTS")), areaY + ((i + 1) * lineHeight));
						}
					} else {
						drawText(g, "" + (formatScore(scores[i])) + " " + Strings.get("PTS"), areaX + areaWidth
								- textWidth("" + formatScore(scores[i]) + " " + Strings.get("PTS")), areaY + ((i + 1) * lineHeight));
					}
				}
			} else {
				// In an all-human field only the rank numbers of human entries blink. Names and
				// scores stay steady.
				for (int i = 0; i < 10 && i < count; i++) {
					if (isHumanName(names[i])) {
						if ((frameCounter % 6) > 2) {
							drawText(g, "" + (i + 1) + ". ", areaX, areaY + ((i + 1) * lineHeight));
						}
						drawText(g, names[i], areaX + textWidth("" + (i + 1) + ". "), areaY + ((i + 1) * lineHeight));

					} else {
						drawText(g, "" + (i + 1) + ". ", areaX, areaY + ((i + 1) * lineHeight));
						drawText(g, names[i], areaX + textWidth("" + (i + 1) + ". "), areaY + ((i + 1) * lineHeight));
					}

				}
				for (int i = 0; i < 10 && i < count; i++) {
					if (isHumanName(names[i])) {
						drawText(g, "" + formatScore(scores[i]) + " " + Strings.get("PTS"), areaX + areaWidth
								- textWidth("" + formatScore(scores[i]) + " " + Strings.get("PTS")), areaY + ((i + 1) * lineHeight));
					} else {
						drawText(g, "" + (formatScore(scores[i])) + " " + Strings.get("PTS"), areaX + areaWidth
								- textWidth("" + formatScore(scores[i]) + " " + Strings.get("PTS")), areaY + ((i + 1) * lineHeight));

					}
				}

			}
		}
		drawSelectButton(g, true, 1);
	}

	private void drawGameEnd(Graphics g, boolean win) {
		if (win) {
			// The band behind the medal is 6 pixels taller than the medal and sits around it, 12
			// pixels above the screen centre.
			drawSky(g, SkiSpringen.screenCenterY - medals[0].getHeight() / 2 - 3 - 12, medals[0].getHeight() + 6);
			g.drawImage(medals[0], SkiSpringen.screenCenterX - (medals[0].getWidth() / 2),
					SkiSpringen.screenCenterY - (medals[0].getHeight() / 2) - 12, 0);
			if ((frameCounter % 10) > 5) {
				drawText(g, Strings.get("Congratulations"), SkiSpringen.screenCenterX - textWidth(Strings.get("Congratulations")) / 2, titleY);
			}
			// Only page 0 of the wrapped text is drawn, starting just below the medal, instead of
			// going through drawTextPanel.
			wrapText(Strings.get("GameWon"));
			for (int k = 0; k < lines[0].length; k++)
				drawText(g, lines[0][k].toString(), areaX + (areaWidth / 2) - textWidth(lines[0][k].toString()) / 2, SkiSpringen.screenCenterY
						+ (medals[0].getHeight() / 2) + (k * lineHeight));
		} else {
			if ((frameCounter % 10) > 5) {
				drawText(g, Strings.get("GameOver"), SkiSpringen.screenCenterX - textWidth(Strings.get("GameOver")) / 2, titleY);
			}
			wrapText(Strings.get("GameLost"));
			drawTextPanel(g);
		}
		drawSelectButton(g, true, 1);
	}

	private void drawSkiPicker(Graphics g) {
		drawText(g, Strings.get("PICK_SKIS"), SkiSpringen.screenCenterX - textWidth(Strings.get("PICK_SKIS")) / 2, titleY);
		if (frameCounter % 10 < 5) {
			g.drawImage(arrowLeft, 10, 11, 0);
			g.drawImage(arrowRight, SkiSpringen.screenWidth - 10 - arrowRight.getWidth(), 11, 0);
		}

		// Shows which player is picking, since each human picks in turn.
		String currentPlayerName = playerNames[currentPlayer];
		drawText(g, currentPlayerName, SkiSpringen.screenCenterX - textWidth(currentPlayerName) / 2, areaY - 1);

		// Ski names and descriptions use keys suffixed with skiIndex, 0 to 2.
		String skiName = Strings.get("SKI_NAME_" + skiIndex);
		drawText(g, skiName, SkiSpringen.screenCenterX - textWidth(skiName) / 2, areaY + lineHeight * 1 - 2);
		// Draws the current page of the description from text row 9 of the content area down.
		wrapText(Strings.get("SKI_DESC_" + skiIndex));
		for (int k = 0; k < lines[pageIndex].length; k++)
			drawText(g, lines[pageIndex][k].toString(), areaX + (areaWidth / 2) - textWidth(lines[pageIndex][k].toString()) / 2, areaY + (k * lineHeight) + lineHeight * 9 - 6);
		int start;
		int end;

		/* PAINT SKI PICKER */
		start = areaY + (lineHeight * 3 - 2);
		end = start + (edgeDark.getHeight() * 6 - 4);
		int height = end - start;
		drawSky(g, start, height);

		// Frost decorations are placed at fixed pixel coordinates.
		g.drawImage(waxFrost, 7, 85 + lineHeight, 0);
		g.drawImage(waxFrost, 52, 85 + lineHeight, 0);
		g.drawImage(waxFrost, 61, 74 + lineHeight, 0);

		g.drawImage(waxFrost, 96, 85 + lineHeight, 0);
		g.drawImage(waxFrost, 105, 74 + lineHeight, 0);
		g.drawImage(waxFrost, 114, 84 + lineHeight, 0);

		g.drawImage(waxGradient, (SkiSpringen.screenWidth - waxGradient.getWidth()) >> 1, end - 3 - waxGradient.getHeight(), 0);

		// Move the arrow halfway towards the selected ski each frame
		skiX = (((SkiSpringen.screenWidth + (skiIndex - 1) * 86) >> 1) << 7) + (skiX << 7);
		skiX >>= 8;

		g.drawImage(waxArrow, skiX - (waxArrow.getWidth() >> 1), end - 3 - waxArrow.getHeight(), 0);
		String skiInfo = "";
		// Each ski shows the temperature range it is meant for.
		switch (skiIndex) {
		case 0:
			skiInfo = "10 " + Strings.get("TO") + " -5";
			break;
		case 1:
			skiInfo = "-6 " + Strings.get("TO") + " -15";
			break;
		case 2:
			skiInfo = "-16 " + Strings.get("TO") + " -25";
			break;
		}
		// Clamps the label so it stays fully on screen even when the arrow is near an edge.
		int x = skiX - (textWidth(skiInfo) / 2);
		if (x < 0)
			x = 0;
		else if (x > (SkiSpringen.screenWidth - textWidth(skiInfo)))
			x = (SkiSpringen.screenWidth - textWidth(skiInfo));
		drawText(g, skiInfo, x, start + 5);
	}

	private void drawHighscoreMenu(Graphics g) {
		drawText(g, Strings.get("HIGHSCORE_OPTIONS"), SkiSpringen.screenCenterX - textWidth(Strings.get("HIGHSCORE_OPTIONS")) / 2, titleY);

		drawSelectButton(g, false, 2);
		// The three choices sit on rows 2 to 4, so row 2 + highscoreCursor is highlighted.
		drawSky(g, areaY + ((2 + highscoreCursor) * lineHeight) - 3, 12);
		drawText(g, Strings.get("HS_LOCAL"), areaX + (areaWidth / 2) - textWidth(Strings.get("HS_LOCAL")) / 2, areaY + (2 * lineHeight));
		drawText(g, Strings.get("HS_ONLINE"), areaX + (areaWidth / 2) - textWidth(Strings.get("HS_ONLINE")) / 2, areaY + (3 * lineHeight));
		drawText(g, Strings.get("HS_UPLOAD"), areaX + (areaWidth / 2) - textWidth(Strings.get("HS_UPLOAD")) / 2, areaY + (4 * lineHeight));
	}

	private void drawTransferHighscores(Graphics g) {
		drawText(g, Strings.get("TRANSFER_HIGHSCORES"), SkiSpringen.screenCenterX - textWidth(Strings.get("TRANSFER_HIGHSCORES")) / 2, titleY);
		drawSelectButton(g, false, 2);
		// One fixed highlighted row. The upload itself runs from runLoop while the state stays
		// -27.
		drawSky(g, areaY + (5 * lineHeight) - 3, 12);
		drawText(g, Strings.get("TRANSFER_HIGHSCORES"), areaX + (areaWidth / 2) - textWidth(Strings.get("TRANSFER_HIGHSCORES")) / 2, areaY + (5 * lineHeight));
	}

	/*
	 * Draw the ramp chooser for multiplayer games
	 */
	private void drawRampChooser(Graphics g) {
		drawText(g, Strings.get("ChooseRamps"), areaX + (areaWidth / 2) - textWidth(Strings.get("ChooseRamps")) / 2, titleY);

		g.setClip(0, 0, SkiSpringen.screenWidth, SkiSpringen.screenHeight);
		for (int i = 0; i < rowsPerPage; i++) {
			if (laneCursor == i) {
				g.setColor(0xff, 0x00, 0x00);
				// Rows here sit 3 pixels higher than in the practice list: areaY + 33i + 12, with
				// no extra (i + 1) * 3 step.
				drawSky(g, -7 + areaY + (i * cellSize[1]) + i * 3 + 12 + scrollOffset + rampIcons[0].getHeight() / 2
						- 6 - 4, 33);
			}

			g.drawImage(rampIcons[ramps[pageIndex][i] - 1], 5 + areaX, areaY + (i * cellSize[1]) + i * 3 + 12
					+ scrollOffset, 0);

			if (laneCursor == i)
				g.drawImage(mpOn, 5 + areaX - 2, areaY + (i * cellSize[1]) + i * 3 + 12 + scrollOffset - 2, 0);
			else
				g.drawImage(mpOff, 5 + areaX - 2, areaY + (i * cellSize[1]) + i * 3 + 12 + scrollOffset - 2, 0);

			// Any number of ramps can be ticked, and each ticked ramp gets the marker.
			if (rampChecked[ramps[pageIndex][i] - 1])
				g.drawImage(unlockedIcon, 5 + areaX + rampIcons[ramps[pageIndex][i] - 1].getWidth() + 5, areaY + (i * cellSize[1])
						+ i * 3 + 12 + scrollOffset + cellSize[1] - (unlockedIcon.getHeight() / 2) - 10, 0);

			if (ramps[pageIndex][i] - 1 > Prefs.getInt("LockPoint"))
				g.drawImage(lockedIcon, 5 + areaX + rampIcons[ramps[pageIndex][i] - 1].getWidth() + 5, areaY + (i * cellSize[1])
						+ i * 3 + 12 + scrollOffset + cellSize[1] - (lockedIcon.getHeight() / 2) - 10, 0);

			if (i > 0 && ramps[pageIndex][i + 1] == 0)
				break;
		}

		g.setColor(0xff, 0xff, 0xff);
		for (int i = 0; i < rowsPerPage; i++) {
			drawText(g, Strings.get("Lane" + ramps[pageIndex][i]), -5 + areaX + areaWidth - textWidth(Strings.get("Lane" + ramps[pageIndex][i])),
					areaY + (i * cellSize[1]) + i * 3 + 12 + scrollOffset + cellSize[1] / 2 - lineHeight / 2);
			g.setColor(0xff, 0xff, 0xff);

			if (ramps[pageIndex][i + 1] == 0)
				break;
		}

		drawSelectButton(g, false, 2);

		// With at least one ramp ticked, the select button blinks. With none, the NoRamps hint is
		// shown on text row 12.
		if ((rampSelected) && ((frameCounter % 10) < 5)) {
			drawSelectButton(g, true, 0);
		} else if (!rampSelected) {
			drawText(g, Strings.get("NoRamps"), areaX + (areaWidth / 2) - textWidth(Strings.get("NoRamps")) / 2, areaY + 12 * lineHeight - 1);
		}
		if ((frameCounter % 10) < 5) {
			if (pageIndex > 0) {
				g.drawImage(arrowLeft, 10, 11, 0);
			}
			if (pageIndex < 3) {
				g.drawImage(arrowRight, SkiSpringen.screenWidth - 10 - arrowRight.getWidth(), 11, 0);
			}
		}
	}

	private void drawTextPanel(Graphics g) {
		// Only the plain text dialog, and any other state not in this list, gets its own page
		// button and a title of instructions or credits. The listed states draw their own title
		// and buttons.
		if (state != -20 && state != 21 && state != -23 && state != -22 && state != -24 && state != -10) {
			// Image 0, the next button, is shown while more pages follow. Image 1, back, is shown
			// on the last page.
			if (pageIndex < pageCount - 1) {
				drawSelectButton(g, true, 2);
			} else {
				drawSelectButton(g, false, 2);
			}
			if (showingInstructions)
				drawText(g, Strings.get("MENU_INSTUCTIONS"), areaX + (areaWidth / 2) - textWidth(Strings.get("MENU_INSTUCTIONS")) / 2, titleY);
			else
				drawText(g, Strings.get("MENU_CREDITS"), areaX + (areaWidth / 2) - textWidth(Strings.get("MENU_CREDITS")) / 2, titleY);
		}
		// Moves the text down per caller so it clears that screen's own content. The main menu's
		// pause confirmation, for example, starts 3 lines down.
		int offset = 0;
		if (state == -20)
			offset = lineHeight * 2;
		if (state == 21)
			offset = lineHeight * 1;
		if (state == -10)
			offset = lineHeight * 3;
		if (state == -23)
			offset = lineHeight * 1;
		if (state == -22)
			offset = lineHeight * 6;
		if (state == -24)
			offset = lineHeight * 6;
		// All 13 lines of the page are drawn. Empty buffers draw nothing.
		for (int k = 0; k < lines[pageIndex].length; k++)
			drawText(g, lines[pageIndex][k].toString(), areaX + (areaWidth / 2) - textWidth(lines[pageIndex][k].toString()) / 2, areaY + (k * lineHeight) + offset);
	}

	/*
	 * Draw the Name Selection Menu
	 */
	private void drawNameEntry(Graphics g) {
		// A one-slot name array means single player. Otherwise the prompt says which player (P1,
		// P2, ...) is typing.
		if (playerNames.length == 1) {
			drawText(g, Strings.get("MENU_SINGLE_PLAYER"), areaX + (areaWidth / 2) - textWidth(Strings.get("MENU_SINGLE_PLAYER")) / 2, titleY);
			drawText(g, Strings.get("EnterName"), areaX + (areaWidth / 2) - textWidth(Strings.get("EnterName")) / 2, areaY + (0 * lineHeight));

		} else {
			drawText(g, Strings.get("MENU_MULTIPLAYER"), areaX + (areaWidth / 2) - textWidth(Strings.get("MENU_MULTIPLAYER")) / 2, titleY);
			drawText(g, "P" + (currentPlayer + 1) + " " + Strings.get("EnterName"), areaX + (areaWidth / 2)
					- textWidth("P" + (currentPlayer + 1) + " " + Strings.get("EnterName")) / 2, areaY + (0 * lineHeight));
		}

		drawText(g, playerNames[currentPlayer], areaX + (areaWidth / 2) - textWidth(playerNames[currentPlayer]) / 2, areaY + (2 * lineHeight));

		// A 7 by 5 grid with 12-pixel pitch, centred in the content box. Each cell shows 'A' plus
		// row * 7 + column, so row 0 holds A to G and Z sits at row 3, column 4. The last four
		// cells of row 4 are '!', '.', delete '<' and confirm '>'.
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 7; j++) {
				if (i == 4 && j > 2) {
					if (j == 3) {
						drawText(g, "!", areaX + (areaWidth / 2) - 42 + (j * 12), areaY + (areaHeight / 2) - 14 + (i * 12));
					}
					if (j == 4) {
						drawText(g, ".", areaX + (areaWidth / 2) - 42 + (j * 12), areaY + (areaHeight / 2) - 14 + (i * 12));
					}
					if (j == 5) {
						drawText(g, "<", areaX + (areaWidth / 2) - 42 + (j * 12), areaY + (areaHeight / 2) - 14 + (i * 12));
					}
					if (j == 6) {
						drawText(g, ">", areaX + (areaWidth / 2) - 42 + (j * 12), areaY + (areaHeight / 2) - 14 + (i * 12));
					}
				} else {
					drawText(g, "" + (char) ('A' + (i * 7 + j)), areaX + (areaWidth / 2) - 42 + (j * 12), areaY + (areaHeight / 2) - 14
							+ (i * 12));
				}
			}
		}
		g.setColor(0xff, 0xff, 0xff);
		// The cursor is a blinking 9 by 9 box, one pixel outside the 8 by 8 glyph cell.
		if (((frameCounter % 10)) < 5)
			g.drawRect(areaX + (areaWidth / 2) - 42 + (nameCursor[0] * 12) - 1, areaY + (areaHeight / 2) - 14 + (nameCursor[1] * 12) - 1, 9, 9);

		drawSelectButton(g, false, 2);
	}

	/*
	 * Draw the MainMenu
	 */
	private void drawMainMenu(Graphics g) {
		int y = lineHeight;

		// Pause mode: the game is frozen and menuOpen is cleared. It shows its four entries on
		// rows 1 to 4.
		if (SkiSpringen.game.frozen && !menuOpen) {
			drawText(g, Strings.get("PauseMenu"), areaX + (areaWidth / 2) - textWidth(Strings.get("PauseMenu")) / 2, titleY);

			if (!confirmDialog) {
				drawSky(g, areaY + ((mainCursor + 1) * y) - 3, 12);
			}
			drawText(g, menuLabels[8], areaX + (areaWidth / 2) - textWidth(menuLabels[8]) / 2, areaY + (1 * y));
			drawText(g, menuLabels[4], areaX + (areaWidth / 2) - textWidth(menuLabels[4]) / 2, areaY + (2 * y));
			drawText(g, menuLabels[5], areaX + (areaWidth / 2) - textWidth(menuLabels[5]) / 2, areaY + (3 * y));
			drawText(g, menuLabels[10], areaX + (areaWidth / 2) - textWidth(menuLabels[10]) / 2, areaY + (4 * y));
			if (confirmDialog) {
				g.setColor(0xff, 0xff, 0xff);
				// Confirmation box for leaving the running game: Yes on the higher row (cursor 0)
				// and No below it.
				g.drawRect(0, (areaY + (2 * lineHeight)) - 3, SkiSpringen.screenWidth, (5 * lineHeight) + 3);
				g.setColor(0x00, 0x10, 0x44);
				g.fillRect(0, (areaY + (2 * lineHeight)) - 3 + 1, SkiSpringen.screenWidth + 1, (5 * lineHeight) + 3 - 2);
				if (confirmCursor == 0) {

					drawSky(g, (SkiSpringen.screenCenterY + 40 - (4 * lineHeight)) - 3, 12);
				} else {
					drawSky(g, (SkiSpringen.screenCenterY + 40 - (3 * lineHeight)) - 3, 12);
				}
				drawText(g, Strings.get("No"), SkiSpringen.screenCenterX - textWidth(Strings.get("No")) / 2, SkiSpringen.screenCenterY + 40
						- (3 * lineHeight));
				drawText(g, Strings.get("Yes"), SkiSpringen.screenCenterX - textWidth(Strings.get("Yes")) / 2, SkiSpringen.screenCenterY + 40
						- (4 * lineHeight));

				wrapText(Strings.get("Sure"));
				drawTextPanel(g);
			}

		} else {
			drawText(g, Strings.get("MainMenu"), areaX + (areaWidth / 2) - textWidth(Strings.get("MainMenu")) / 2, titleY);

			// Draws labels 0 to 7, the 13 slots minus the 5 reserved for the pause menu.
			for (int i = 0; i < menuLabels.length - 5; i++) {
				g.setColor(0xff, 0xff, 0xff);
				if (i == mainCursor) {
					g.setColor(0xff, 0x00, 0x00);
					drawSky(g, areaY + ((i + 1) * y) - 3, 12);
				}
				drawText(g, menuLabels[i], areaX + (areaWidth / 2) - textWidth(menuLabels[i]) / 2, areaY + ((i + 1) * y));
				// Locked entries get six overlay tiles clipped to the label's width, and the clip
				// is then restored to the content box.
				if (multiplayerLocked && (i == 1 || i == 2)) {
					g.setClip(areaX + (areaWidth / 2) - textWidth(menuLabels[i]) / 2, areaY + ((i + 1) * y), textWidth(menuLabels[i]), 8);
					for (int dx = 0; dx < 6; dx++)
						g.drawImage(lockedOverlay, ((areaX + (areaWidth / 2)) - textWidth(menuLabels[i]) / 2) + (dx * lockedOverlay.getWidth()),
								areaY + ((i + 1) * y), 0);
					g.setClip(areaX, areaY, areaWidth, areaHeight);
				}
			}
		}
	}

	/*
	 * Draw the Options Menu
	 */
	private void drawOptions(Graphics g) {
		g.setColor(0xff, 0xff, 0xff);
		drawText(g, Strings.get("Options"), areaX + (areaWidth / 2) - textWidth(Strings.get("Options")) / 2, titleY);

		drawText(g, Strings.get("Sound"), areaX + (areaWidth / 2) - textWidth(Strings.get("Sound")) / 2, areaY + (2 * lineHeight));
		String res = Strings.get("Off");
		if (soundOn)
			res = Strings.get("On");
		if (optionCursor == 0) {
			g.setColor(0xff, 0x00, 0x00);
			// The highlight sits on the value row under the option name, not on the name.
			drawSky(g, areaY + (3 * lineHeight) - 3, 12);
		}
		drawText(g, res, areaX + (areaWidth / 2) - textWidth(res) / 2, areaY + (3 * lineHeight));
		g.setColor(0xff, 0xff, 0xff);

		// lineHeight >> 1 is 5, which shifts this option half a row up, to rows 5 and 6 less 5
		// pixels.
		drawText(g, Strings.get("ShowAI"), areaX + (areaWidth / 2) - textWidth(Strings.get("ShowAI")) / 2, areaY + (5 * lineHeight)
				- (lineHeight >> 1));
		res = Strings.get("Off");

		if (skipOn)
			res = Strings.get("On");
		if (optionCursor == 1) {
			g.setColor(0xff, 0x00, 0x00);
			drawSky(g, areaY + (6 * lineHeight) - 3 - (lineHeight >> 1), 12);
		}
		drawText(g, res, areaX + (areaWidth / 2) - textWidth(res) / 2, areaY + (6 * lineHeight) - (lineHeight >> 1));

		// The third option is neither drawn nor reachable while a game runs.
		if (!SkiSpringen.game.running) {
			drawText(g, Strings.get("MultiAI"), areaX + (areaWidth / 2) - textWidth(Strings.get("MultiAI")) / 2, areaY + (7 * lineHeight));
			res = Strings.get("Off");

			if (multiAiOn)
				res = Strings.get("On");
			if (optionCursor == 2) {
				g.setColor(0xff, 0x00, 0x00);
				drawSky(g, areaY + (8 * lineHeight) - 3, 12);
			}
			drawText(g, res, areaX + (areaWidth / 2) - textWidth(res) / 2, areaY + (8 * lineHeight));
		}
		drawSelectButton(g, false, 2);
	}

	/*
	 * Draw the Player Count for MPlayer practice mode
	 */
	private void drawPlayerCount(Graphics g) {
		drawText(g, Strings.get("MENU_MULTIPLAYER"), areaX + (areaWidth / 2) - textWidth(Strings.get("MENU_MULTIPLAYER")) / 2, titleY);
		// Counts 2, 3 and 4 sit on rows 3, 4 and 5, so row 1 + playerCount highlights the current
		// one.
		drawSky(g, areaY + ((1 + playerCount) * lineHeight) - 3, 12);
		drawText(g, Strings.get("SelectNo"), areaX + (areaWidth / 2) - textWidth(Strings.get("SelectNo")) / 2, areaY + (1 * lineHeight));
		drawText(g, "2", areaX + (areaWidth / 2) - textWidth("2") / 2, areaY + (3 * lineHeight));
		drawText(g, "3", areaX + (areaWidth / 2) - textWidth("3") / 2, areaY + (4 * lineHeight));
		drawText(g, "4", areaX + (areaWidth / 2) - textWidth("4") / 2, areaY + (5 * lineHeight));
		drawSelectButton(g, false, 2);
	}

	/*
	 * Draw th Highscore menu
	 */
	private void drawHighscoreTable(Graphics g) {
		// Table rows here are 10 pixels apart, one less than lineHeight.
		int y = lineHeight - 1;
		drawText(g, (localScores ? Strings.get("Highscore") : Strings.get("HS_ONLINE")), areaX + (areaWidth / 2)
				- textWidth((localScores ? Strings.get("Highscore") : Strings.get("HS_ONLINE"))) / 2, titleY);

		// Lanes 0 to 7 show ramp and city names. Lane 8 shows the overall heading.
		if (highscoreLane < 8) {
			drawText(g, Strings.get("Lane" + (highscoreLane + 1)), SkiSpringen.screenCenterX
					- textWidth(Strings.get("Lane" + (highscoreLane + 1))) / 2, areaY);
			drawText(g, Strings.get("City" + (highscoreLane + 1)), SkiSpringen.screenCenterX
					- textWidth(Strings.get("City" + (highscoreLane + 1))) / 2, areaY + y);
		} else {
			drawText(g, Strings.get("Overall"), areaX + (areaWidth / 2) - textWidth(Strings.get("Overall")) / 2, areaY);
		}
		// Lists at most 10 entries, fewer when the selected list is shorter.
		int count = 10;
		if (count > SkiSpringen.config.names.length)
			count = SkiSpringen.config.names.length;
		for (int i = 0; i < count; i++)
			drawText(g, "" + (i + 1) + ". " + SkiSpringen.config.names[i], areaX, areaY + ((i + 3) * y) - 5);

		// Scores are kept as strings and are parsed again on every frame.
		for (int i = 0; i < count; i++)
			drawText(g, "" + (formatScore(Integer.parseInt(SkiSpringen.config.scores[i]))) + " " + Strings.get("PTS"), areaX + areaWidth
					- textWidth("" + formatScore(Integer.parseInt(SkiSpringen.config.scores[i])) + " " + Strings.get("PTS")), areaY
					+ ((i + 3) * y) - 5);

		drawSelectButton(g, false, 2);

		// Lifts the clip so the lane arrows can sit at the very screen edges.
		g.setClip(0, 0, SkiSpringen.screenWidth, SkiSpringen.screenHeight);
		if ((frameCounter % 10) < 5) {
			g.drawImage(arrowLeft, 0, 11, 0);
			g.drawImage(arrowRight, SkiSpringen.screenWidth - 0 - arrowRight.getWidth(), 11, 0);
		}
	}

	/*
	 * Draw ther Info from the current ramp we are about to start
	 */
	private void drawRampInfo(Graphics g, String ramp, String city, int span, int size, int record, String weather, String temperature) {
		drawText(g, (Strings.get("Ramp") + ": " + (SkiSpringen.game.hillIndex + 1)), areaX + (areaWidth / 2)
				- textWidth(Strings.get("Ramp") + ": " + (SkiSpringen.game.hillIndex + 1)) / 2, titleY);
		g.setColor(0xff, 0xff, 0xff);
		drawText(g, ramp, SkiSpringen.screenCenterX - textWidth(ramp) / 2, areaY);
		drawText(g, city, SkiSpringen.screenCenterX - textWidth(city) / 2, areaY + lineHeight);

		g.setColor(0xff, 0xff, 0xff);

		// (8 + 30) / 8 is 4, so the five detail rows use text rows 4 to 8.
		int detailsRow = ((rowHeight + cellSize[1]) / rowHeight);

		drawText(g, Strings.get("Height"), areaX, areaY + (detailsRow * lineHeight));
		drawText(g, "" + (span) + " M", areaX + areaWidth - textWidth("" + (span) + " M"), areaY + (detailsRow * lineHeight));

		drawText(g, Strings.get("Length"), areaX, areaY + ((detailsRow + 1) * lineHeight));
		drawText(g, "" + (size) + " M", areaX + areaWidth - textWidth("" + (size) + " M"), areaY + ((detailsRow + 1) * lineHeight));

		drawText(g, Strings.get("Record"), areaX, areaY + ((detailsRow + 2) * lineHeight));
		drawText(g, "" + (record) + " M", areaX + areaWidth - textWidth("" + (record) + " M"), areaY + ((detailsRow + 2) * lineHeight));

		drawText(g, Strings.get("Weather"), areaX, areaY + ((detailsRow + 3) * lineHeight));
		drawText(g, "" + (weather), areaX + areaWidth - textWidth("" + (weather)), areaY + ((detailsRow + 3) * lineHeight));

		drawText(g, Strings.get("Temperature"), areaX, areaY + ((detailsRow + 4) * lineHeight));
		drawText(g, "" + (temperature), areaX + areaWidth - textWidth("" + (temperature)), areaY + ((detailsRow + 4) * lineHeight));
	}

	/*
	 * Splits the ramps into pages that fit the menu area
	 */
	private void layoutRamps() {
		int i, start, pages;
		// Walks ramp indices 0 to rowsPerPage - 1, filling pages row by row.
		pages = 1;
		start = 0;
		i = 0;
		int j = 0;
		while (i < rowsPerPage) {
			// Opens a new page when one more row would make rows * 30 + 20 exceed areaHeight. With
			// areaHeight 166, a fifth row needs 170, so each page takes 4 ramps: ramps 1 to 4 and
			// then 5 to 8.
			if ((areaY + ((i - start + 1) * cellSize[1]) + 20) > (areaY + areaHeight)) {
				pages++;
				start = i;
				j = 0;
			}
			// Stores the ramp as a 1-based number, since 0 marks an empty slot.
			ramps[pages - 1][j] = i + 1;
			j++;
			// Updated after every placement, so column 10 ends up holding the page's row count.
			ramps[pages - 1][10] = j;
			i++;
		}
		// These overwrite the values the text dialog uses, because the two share pageCount and
		// pageIndex.
		pageCount = pages;
		pageIndex = 0;
	}

	/*
	 * Wraps the text into lines and pages that fit the menu area
	 */
	private void wrapText(String text) {
		String word = "";
		int lineIndex = 0;
		int wordIndex = 0;
		// Lines per page is the box height over 11. Pages also break at the 13 lines each page of
		// lines holds, whichever comes first.
		int maxHeight = areaHeight / lineHeight;
		int lineLength = 0;
		// Clears every buffer so text from an earlier call cannot remain on any page.
		for (int i = 0; i < lines.length; i++) {
			for (int j = 0; j < lines[i].length; j++) {
				lines[i][j] = new StringBuffer("");
			}
		}
		// Splits on spaces and newlines. A newline is kept as its own "\n" token, and two spaces
		// in a row produce an empty word.
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) != ' ' && text.charAt(i) != '\n') {
				word += text.charAt(i);
			} else {
				words[wordIndex] = word;
				word = "";
				wordIndex++;
				if (text.charAt(i) == '\n') {
					words[wordIndex] = "\n";
					wordIndex++;
				}
			}
		}
		// Stores the final word, since no space or newline follows it.
		words[wordIndex] = word;
		for (int i = 0; i <= wordIndex; i++) {
			// A "\n" token moves to the next line, or to the next page once the page's line limit
			// is reached.
			if (words[i].equals("\n")) {
				lineIndex++;

				// lineLength is the page index here. Wrapping lineIndex to 0 starts a new page.
				lineIndex %= maxHeight;
				if (lineIndex == 0 || lines[lineLength].length <= lineIndex) {
					lineLength++;
					lineIndex = 0;
				}

			} else {
				// A word stays on the line only while the line, the word and a trailing space are
				// narrower than the box. Otherwise it starts the next line.
				if (textWidth(lines[lineLength][lineIndex].toString() + words[i] + " ") < areaWidth) {
					lines[lineLength][lineIndex].append(words[i] + " ");
				} else {
					lineIndex++;
					lineIndex %= maxHeight;
					if (lineIndex == 0 || lines[lineLength].length <= lineIndex) {
						lineLength++;
						lineIndex = 0;
					}
					lines[lineLength][lineIndex].append(words[i] + " ");
				}
			}
		}
		// The last page index plus one gives the number of pages.
		pageCount = lineLength + 1;
		pageIndex = 0;
	}

	public final void runLoop() {
		rampSoundPlayed = false;
		// Loads the option flags and clears the player setup before the first frame.
		resetGame();
		running = true;
		while (running) {
			// Advances the weather animation with the menu's frame count.
			SkiSpringen.game.snow.advance(frameCounter);
			try {
				// Sets the pace at roughly one repaint every 50 ms.
				Thread.sleep(50L);

				SkiSpringen.menuCanvas.repaint();

				// Plays sound 1 once per runLoop call, the first time the loop sees the ramp info
				// screen while Resources.ready is false.
				if (!rampSoundPlayed && state == -16 && !Resources.ready) {
					SkiSpringen.sound.play(1);
					rampSoundPlayed = true;
				}

				// The upload runs on this loop's thread, so repaints pause until it returns.
				if(state == -27) {
					uploadHighscores();
					// The back key may have left the transfer for the main menu meanwhile.
					if (state == -27)
						state = -26;
				}

			} catch (Exception e) {
			}
		}
		// Silences everything when the menu loop ends and the game takes over.
		SkiSpringen.sound.stopAll();
	}

	/*
	 * Resets game properties and states to start from beginning of game
	 */
	private void resetGame() {
		cheatUnlocked = false;
		menuOpen = true;
		highscoreLane = 0;

		// A stored 0 means on for each of these four preferences.
		if (Prefs.getInt("skip") == 0) {
			skipOn = true;
		} else {
			skipOn = false;

		}
		if (Prefs.getInt("sound") == 0) {
			soundOn = true;
		} else {
			soundOn = false;
		}
		if (Prefs.getInt("vibra") == 0) {
			vibrationOn = true;
		} else {
			vibrationOn = false;
		}
		if (Prefs.getInt("multi") == 0) {
			multiAiOn = true;
		} else {
			multiAiOn = false;
		}

		playerNames = new String[] { "" };
		isAi = new boolean[] { false };
		playerSkiChoice = new int[] { 0 };
		rampSelected = false;
		selectedRamp = -1;
		laneCursor = 0;
		subCursor = 0;
		playerCount = 2;
		// A pending single player menu state survives the reset. Any other state returns to the
		// main menu.
		if (state != 21)
			state = -10;
		frameCounter = 0;
		nameCursor = new int[] { 0, 0 };
		playerNames = new String[] { "" };
		rampChecked = new boolean[8];
		currentPlayer = 0;
		selectPending = false;
	}

	/*
	 * Method to the handling of any key input
	 */
	public synchronized final void handleKey(int keyCode) {
		// Each key is classified once. One code can match more than one set, and each branch below
		// tests the flags it needs.
		boolean fire = SkiSpringen.containsKey(keyCode, SkiSpringen.fireKeys);
		boolean up = SkiSpringen.containsKey(keyCode, SkiSpringen.upKeys);
		boolean down = SkiSpringen.containsKey(keyCode, SkiSpringen.downKeys);
		boolean left = SkiSpringen.containsKey(keyCode, SkiSpringen.leftKeys);
		boolean right = SkiSpringen.containsKey(keyCode, SkiSpringen.rightKeys);

		/*
		 * Main Menu input handling
		 */
		if (state == -10) {
			// Any key in the main menu clears the cheat unlock and resets the player turn.
			cheatUnlocked = false;
			currentPlayer = 0;

			/*
			 * Key handling for the pause menu
			 */
			if (SkiSpringen.game.frozen && !menuOpen) {
				// The pause menu is shown while the game's menu is open and this screen's menuOpen
				// is cleared. It has 4 entries, and up and down toggle the confirm choice while
				// that dialog is up.
				if (up) {
					if (confirmDialog) {
						// Two choices, so adding 1 modulo 2 flips the cursor whichever way is
						// pressed.
						confirmCursor++;
						confirmCursor %= 2;
						return;
					}
					mainCursor--;
					if (mainCursor < 0)
						mainCursor = 3;
				}
				if (down) {
					if (confirmDialog) {
						confirmCursor++;
						confirmCursor %= 2;
						return;
					}
					mainCursor++;
					mainCursor %= 4;
				}

				/*
				 * Default menu handling of keys
				 */
			} else {

				if (up) {
					mainCursor--;
					// Wraps over the 8 main menu rows, 0 to 7.
					if (mainCursor < 0)
						mainCursor = menuLabels.length - 1 - 5;
				}
				if (down) {
					mainCursor++;
					mainCursor %= menuLabels.length - 5;
				}
			}

			/*
			 * What to do once a option selction is made
			 */
			if (fire) {
				// s becomes a selection code equal to a menuLabels slot. While the game is frozen,
				// the pause row is mapped through pauseMenuMap.
				int s = mainCursor;

				if (SkiSpringen.game.frozen) {
					s = pauseMenuMap[mainCursor];
				}
				// Each code is tested on its own, and at most one matches per key.
				if (s == 0) {
					state = 21;
					playerNames = new String[] { "" };
					currentPlayer = 0;
				}
				if (s == 1 && !multiplayerLocked) {
					state = -17;
				}
				// Resumes the paused game.
				if (s == 8) {
					gameStarted = true;
					SkiSpringen.game.frozen = false;
				}
				// The first fire opens the confirmation. A second fire with cursor 0 (Yes) stops
				// the game and its sounds and shows the main menu, and any other answer just
				// closes the dialog.
				if (s == 10) {
					if (confirmDialog) {
						if (confirmCursor == 0) {
							SkiSpringen.game.running = false;
							SkiSpringen.game.frozen = false;
							SkiSpringen.sound.stopAll();
							confirmDialog = false;
							state = -10;
						} else
							confirmDialog = false;
					} else
						confirmDialog = true;
				}
				if (s == 2 && !multiplayerLocked) {
					state = -14;
					layoutRamps();
				}
				if (s == 4) {
					state = -12;
					optionCursor = 0;
				}
				if (s == 3) {
					state = -26;
				}
				// The credits text ends with the version read from the MIDlet-Version application
				// property.
				if (s == 6) {
					aboutText = Strings.get("About") + " \n " + Strings.get("Version") + " "
							+ SkiSpringen.instance.getAppProperty("MIDlet-Version");
					wrapText(aboutText);
					state = -11;
				}
				if (s == 5) {
					aboutText = Strings.get("Instructions");
					showingInstructions = true;
					wrapText(aboutText);
					state = -11;
				}
				// Clears the display and ends the application.
				if (s == 7) {
					Display.getDisplay(SkiSpringen.instance).setCurrent(null);
					SkiSpringen.instance.destroyApp(true);
					return;
				}
			}

			/*
			 * Singleplayer menu state handling
			 */
		} else if (state == 21) {
			// Continue is the third row, so the menu has 3 rows only while a save exists.
			int cnt = 3;
			if (Prefs.getInt("SaveGame") == -1)
				cnt--;
			if (down) {
				if (confirmDialog) {
					confirmCursor++;
					confirmCursor %= 2;
				} else {
					subCursor++;
					subCursor %= cnt;
				}
			}
			// The back key is ignored while the warning dialog is open.
			if (SkiSpringen.containsKey(keyCode, SkiSpringen.rightSoftKeys) && !confirmDialog) {
				state = -10;
			}
			if (up) {
				if (confirmDialog) {
					confirmCursor++;
					confirmCursor %= 2;
				} else {
					subCursor--;
					if (subCursor < 0)
						subCursor = cnt - 1;
				}
			}
			if (fire) {
				if (subCursor == 0) {

					// Without a save, New Game goes straight to name entry. With one, the first
					// fire opens the warning. Continue (cursor 1) then erases the save by writing
					// -1, and Back (cursor 0) just closes the dialog.
					if (confirmDialog || Prefs.getInt("SaveGame") == -1) {
						if (confirmCursor == 1 || Prefs.getInt("SaveGame") == -1) {
							Prefs.putInt("SaveGame", -1);
							Prefs.save();
							if (savedName == null) {
								playerNames = new String[] { "" };
							} else {
								playerNames = new String[] { savedName };
								// Moves the name cursor to the confirm key (column 6, row 4) so a
								// prefilled name can be accepted with one press.
								nameCursor[0] = 6;
								nameCursor[1] = 4;
							}
							isAi = new boolean[] { false };
							playerSkiChoice = new int[] { 0 };
							playerCount = 1;
							state = -15;
							confirmDialog = false;
						} else {
							confirmDialog = false;
							return;
						}
					} else {
						if (!confirmDialog) {
							confirmDialog = true;
							return;
						}
					}

				} else if (subCursor == 1) {
					// The tutorial starts on hill 0 with one human and ends the menu loop.
					playerNames = new String[] { "" };
					isAi = new boolean[] { false };
					playerSkiChoice = new int[] { 0 };
					SkiSpringen.sound.stopAll();
					SkiSpringen.game.hillIndex = 0;
					SkiSpringen.game.resetRound(true, true);
					SkiSpringen.game.tutorial = true;
					SkiSpringen.game.frozen = false;
					SkiSpringen.game.readyScreen = true;
					gameStarted = true;
					running = false;
					return;
				} else if (subCursor == 2) {
					// Rebuilds the ten-slot career field from the saved name. The saved hill and
					// score are restored, then the ramp info screen is shown.
					playerNames = new String[] { Prefs.getString("SaveGameName"), "AI2", "AI3", "AI4", "AI5", "AI6", "AI7", "AI8", "AI9",
							"AI10" };
					isAi = new boolean[] { false, true, true, true, true, true, true, true, true, true, true };
					playerSkiChoice = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
					SkiSpringen.game.hillIndex = Prefs.getInt("SaveGame");
					SkiSpringen.game.overallScore = Prefs.getInt("SaveGameScore");
					SkiSpringen.game.resetRound(true, true);
					state = -16;
					playerCount = 1;
					return;
				}
			}

			/*
			 * Text box state handling
			 */
		} else if (state == -11) {
			// The right soft key turns pages. On the last page it returns to the main menu.
			if (SkiSpringen.containsKey(keyCode, SkiSpringen.rightSoftKeys)) {
				if (pageIndex != pageCount - 1) {
					pageIndex++;
					return;
				}
				if (state == -20 || state == 21 || state == -23 || state == -22) {

				} else {
					state = -10;
					showingInstructions = false;
				}
			}
		} else

		/*
		 * Options Handling
		 */
		if (state == -12) {
			// The third option is hidden while a game runs, so the cursor wraps over 2 entries
			// instead of 3.
			if (up) {
				// The hidden third option is skipped: up wraps to 1 while a game runs.
				optionCursor--;
				if (optionCursor < 0)
					if (!SkiSpringen.game.running)
						optionCursor = 2;
					else
						optionCursor = 1;
			}
			if (down) {
				optionCursor++;
				if (!SkiSpringen.game.running)
					optionCursor %= 3;
				else
					optionCursor %= 2;
			}
			if (fire) {
				if (optionCursor == 0) {
					soundOn = !soundOn;
					if (!soundOn) {
						SkiSpringen.sound.stopAll();
					}
				} else if (optionCursor == 1) {
					skipOn = !skipOn;
				} else if (optionCursor == 2) {
					multiAiOn = !multiAiOn;
				} else {
					vibrationOn = !vibrationOn;
				}

				// After any toggle all four preferences are written, but Prefs.save only runs when
				// the screen is left.
				if (skipOn) {
					Prefs.putInt("skip", 0);
				} else {
					Prefs.putInt("skip", 1);
				}

				if (soundOn) {
					Prefs.putInt("sound", 0);
				} else {
					Prefs.putInt("sound", 1);
				}
				if (vibrationOn) {
					Prefs.putInt("vibra", 0);
				} else {
					Prefs.putInt("vibra", 1);
				}
				if (multiAiOn) {
					Prefs.putInt("multi", 0);
				} else {
					Prefs.putInt("multi", 1);
				}
			}

			if (SkiSpringen.containsKey(keyCode, SkiSpringen.rightSoftKeys)) {
				Prefs.save();
				state = -10;
				return;
			}

			/*
			 * Ramp selection in the practice menu
			 */
		} else if (state == -14) {
			// Wraps within the rows of the current page, ramps[pageIndex][10].
			if (up) {
				rowCursor--;
				if (rowCursor < 0)
					rowCursor = ramps[pageIndex][10] - 1;
			}
			if (down) {
				rowCursor++;
				rowCursor %= ramps[pageIndex][10];
			}
			// Changing page puts the cursor back on row 0.
			if (right) {
				rowCursor = 0;
				if (pageIndex != pageCount - 1) {
					pageIndex++;
				}
			}
			if (left) {
				rowCursor = 0;
				if (pageIndex != 0) {
					pageIndex--;
				}
			}
			if (SkiSpringen.containsKey(keyCode, SkiSpringen.rightSoftKeys)) {
				selectedRamp = -1;
				state = -10;
			}
			// Fire on the chosen ramp deselects it. Fire on another ramp selects it if it is
			// unlocked or the cheat is on.
			if (fire && selectedRamp == ramps[pageIndex][rowCursor]) {
				selectedRamp = -1;
			} else if (fire && (ramps[pageIndex][rowCursor] - 1 <= Prefs.getInt("LockPoint") || cheatUnlocked))
				selectedRamp = ramps[pageIndex][rowCursor];

			if (SkiSpringen.containsKey(keyCode, SkiSpringen.rightSoftKeys)) {
				Prefs.save();
				state = -10;
				return;
			} else if (SkiSpringen.containsKey(keyCode, SkiSpringen.leftSoftKeys)) {
				if (selectedRamp != -1) {
					SkiSpringen.game.hillIndex = selectedRamp - 1;
					SkiSpringen.game.resetRound(true, true);
					playerSkiChoice = new int[] { 0 };
					playerCount = 1;
					state = -16;
					return;
				}
			}

			/*
			 * Ramp info and ski selection before a round
			 */
		} else

		if (state == -16) {
			// Any key leaves the ramp info. The ski picker then starts on the middle ski with its
			// arrow at screen centre.
			currentPlayer = 0;
			skiIndex = 1;
			skiX = SkiSpringen.screenCenterX;
			state = -25;
			return;
		} else if (state == -25) {
			// Fire stores this player's ski and passes the turn. After the last human
			// (playerCount) the round starts and the menu loop ends. AI slots keep ski 0.
			if (fire) {
				playerSkiChoice[currentPlayer] = skiIndex;
				currentPlayer++;
				if (currentPlayer == playerCount) {
					currentPlayer = 0;
					gameStarted = true;
					running = false;
					SkiSpringen.sound.stopAll();
					SkiSpringen.game.frozen = false;
				}
				return;
			} else if (left) {
				// Left and right wrap the ski index over skiCount.
				skiIndex--;
				if (skiIndex < 0) {
					skiIndex = skiCount - 1;
					return;
				}
			} else if (right) {
				skiIndex++;
				if (skiIndex == skiCount) {
					skiIndex = 0;
					return;
				}
			}
			/*
			 * Highscore Menu handling
			 */
		} else if (state == -26) {
			// Wraps the cursor over 0 to 2 in both directions.
			if (up)
				highscoreCursor--;
			if (highscoreCursor < 0)
				highscoreCursor = 2;
			if (down)
				highscoreCursor++;
			if (highscoreCursor > 2)
				highscoreCursor = 0;
			if (fire) {
				switch (highscoreCursor) {
				case 0:
					// Local lists start at config slot 0 and online lists at slot 9, both on lane
					// 0.
					localScores = true;
					highscoreLane = 0;
					SkiSpringen.config.select(0);
					state = -13;
					break;
				case 1:
					localScores = false;
					highscoreLane = 0;
					SkiSpringen.config.select(9);
					state = -13;
					break;
				case 2:
					state = -27;
					break;
				}
			}
			if (SkiSpringen.containsKey(keyCode, SkiSpringen.rightSoftKeys)) {
				state = -10;
				return;
			}
		} else if (state == -27) {
			// The back key closes the connection and returns to the main menu. runLoop only falls
			// back to the highscore menu if the state is still -27.
			if (SkiSpringen.containsKey(keyCode, SkiSpringen.rightSoftKeys)) {
				fetcher.close();
				state = -10;
				return;
			}
		} else if (state == -19) {
			// Any key moves from the current rankings to the next ramp's info.
			state = -16;
			return;
			/*
			 * Rankings Menu Handling
			 */
		} else

		if (state == -20) {
			// A single-slot field is a practice run, and fire returns to the main menu.
			if (fire) {
				int s = 0;
				if (playerNames.length == 1)
					s = 1;
				if (s == 1) {

					SkiSpringen.game.frozen = false;
					SkiSpringen.game.running = false;
					state = -10;
					gameStarted = false;
					menuOpen = true;
					return;
				} else if (isAi[1]) {
					if (multiplayerLocked) {
						SkiSpringen.game.frozen = false;
						SkiSpringen.game.running = false;
						state = -10;
						gameStarted = false;
						menuOpen = true;
						return;
					} else if (SkiSpringen.game.hillIndex == 7 && isHumanName(names[0])) {
						state = -24;
					} else if (isHumanName(names[0])) {
						state = -22;
					} else if (SkiSpringen.game.hillIndex == 7) {
						SkiSpringen.game.frozen = false;
						SkiSpringen.game.running = false;
						state = -10;
						gameStarted = false;
						menuOpen = true;
						return;
					} else {
						state = -23;
					}
					return;
				} else {
					SkiSpringen.game.frozen = false;
					SkiSpringen.game.running = false;
					state = -10;
					gameStarted = false;
					menuOpen = true;
				}
			}
			/*
			 * Handle the Singleplayer ending state
			 */
		} else

		if (state == -23 || state == -22) {
			// A loss stops the game and reopens the menu, but does not change the state.
			if (fire) {
				if (state == -23) {
					SkiSpringen.game.frozen = false;
					SkiSpringen.game.running = false;
					menuOpen = true;
					gameStarted = false;
					return;
				}
				// A win moves to the next hill and unlocks it if needed, then saves the career.
				// For example, winning hill 2 with LockPoint 2 sets hillIndex, LockPoint and
				// SaveGame all to 3.
				if (SkiSpringen.game.hillIndex < 7) {
					SkiSpringen.game.hillIndex++;
					if (SkiSpringen.game.hillIndex > Prefs.getInt("LockPoint")) {
						Prefs.putInt("LockPoint", Prefs.getInt("LockPoint") + 1);
					}
					Prefs.putInt("SaveGame", SkiSpringen.game.hillIndex);
					Prefs.putString("SaveGameName", playerNames[0]);
					Prefs.putInt("SaveGameScore", SkiSpringen.game.overallScore);
					Prefs.save();
					SkiSpringen.game.resetRound(true, true);
					state = -16;
					return;
				} else {
					state = -10;
					SkiSpringen.game.frozen = false;
					SkiSpringen.game.running = false;
					menuOpen = true;
					gameStarted = false;
					return;
				}
			}
		} else

		if (state == -24) {
			if (fire) {
				state = -10;
				SkiSpringen.game.frozen = false;
				SkiSpringen.game.running = false;
				menuOpen = true;
				gameStarted = false;
				return;
			}
		} else

		/*
		 * HighScore Handling
		 */
		if (state == -13) {
			// Back returns to the highscore menu, not the main menu.
			if (SkiSpringen.containsKey(keyCode, SkiSpringen.rightSoftKeys)) {
				state = -26;
			}
			// Right cycles the lane 0 to 8, and left cycles it the other way. Each change
			// reselects the list for local or online scores.
			if (right) {
				highscoreLane++;
				highscoreLane %= 9;
				SkiSpringen.config.select(highscoreLane + (localScores ? 0 : 9));
			}
			if (left) {
				highscoreLane--;
				if (highscoreLane < 0)
					highscoreLane = 8;
				SkiSpringen.config.select(highscoreLane + (localScores ? 0 : 9));
				return;
			}

			/*
			 * Player Count Selection menu Handling
			 */
		} else

		if (state == -17) {
			// Down cycles 2, 3, 4 and back to 2. Up cycles the other way.
			if (down) {
				if (playerCount < 4)
					playerCount++;
				else
					playerCount = 2;
			}
			if (up) {
				if (playerCount > 2)
					playerCount--;
				else
					playerCount = 4;
			}
			if (SkiSpringen.containsKey(keyCode, SkiSpringen.rightSoftKeys)) {
				playerCount = 2;
				state = -10;
			}
			// With the multi preference on (0), the field is padded to 10 slots. Humans take the
			// first playerCount slots with empty names.
			if (fire) {
				if (Prefs.getInt("multi") == 0) {
					playerNames = new String[10];
					isAi = new boolean[10];
					playerSkiChoice = new int[10];
				} else {
					playerNames = new String[playerCount];
					isAi = new boolean[playerCount];
					playerSkiChoice = new int[playerCount];
				}
				for (int i = 0; i < playerCount; i++) {
					playerNames[i] = "";
					isAi[i] = false;
					playerSkiChoice[i] = 0;
				}
				// Extra slots become AI players named "AI" plus their slot number.
				for (int i = playerCount; i < playerNames.length; i++) {
					playerNames[i] = "AI" + i;
					isAi[i] = true;
					playerSkiChoice[i] = 0;
				}
				state = -15;
				return;
			}

			/*
			 * Selection of letters and symbols for player name
			 */
		} else

		if (state == -15) {
			// The cursor wraps over 5 rows and 7 columns.
			if (down) {
				nameCursor[1]++;
				nameCursor[1] %= 5;
			}
			if (up) {
				nameCursor[1]--;
				if (nameCursor[1] < 0)
					nameCursor[1] = 5 + nameCursor[1];
			}
			if (right) {
				nameCursor[0]++;
				nameCursor[0] %= 7;
			}
			if (left) {
				nameCursor[0]--;
				if (nameCursor[0] < 0)
					nameCursor[0] = 7 + nameCursor[0];
			}
			if (fire) {
				// Below 5 characters any cell acts. At 5, only delete and confirm work, and any
				// other cell moves the cursor onto confirm.
				if (playerNames[currentPlayer].length() < 5) {
					if (nameCursor[1] == 4 && nameCursor[0] > 2) // Control Keys.
					{
						if (nameCursor[0] == 3) {
							playerNames[currentPlayer] += "!";
						}
						if (nameCursor[0] == 4) {
							playerNames[currentPlayer] += ".";
						}
						if (nameCursor[0] == 5) {
							if (playerNames[currentPlayer].length() > 0)
								playerNames[currentPlayer] = playerNames[currentPlayer].substring(0, playerNames[currentPlayer].length() - 1);
						}
						if (nameCursor[0] == 6) {
							confirmName();
						}
					} else // Letters.
					{
						// The letter is the same 'A' plus row * 7 + column that drawNameEntry
						// shows in that cell.
						playerNames[currentPlayer] += "" + (char) ('A' + (nameCursor[1] * 7 + nameCursor[0]));
					}
				} else {
					if (nameCursor[1] == 4 && nameCursor[0] == 5) {
						playerNames[currentPlayer] = playerNames[currentPlayer].substring(0, playerNames[currentPlayer].length() - 1);
					} else if (nameCursor[1] == 4 && nameCursor[0] == 6) {
						confirmName();
					} else {
						nameCursor[0] = 6;
						nameCursor[1] = 4;
					}
				}
			}
			if (SkiSpringen.containsKey(keyCode, SkiSpringen.rightSoftKeys)) {
				playerCount = 2;
				state = -10;
				return;
			}

			/*
			 * Selector for all the ramps whenyou plan to play multi mode
			 */
		} else

		if (state == -18) {
			// Up stops at the first row and down at the page's last row. Neither wraps.
			if (up) {
				selectPending = false;
				laneCursor--;
				if (laneCursor < 0)
					laneCursor = 0;
			}
			if (down) {
				if (laneCursor < ramps[pageIndex][10] - 1)
					laneCursor++;

			}
			if (right) {
				laneCursor = 0;
				if (pageIndex != pageCount - 1) {
					pageIndex++;
				}
			}
			if (left) {
				laneCursor = 0;
				if (pageIndex != 0) {
					pageIndex--;
				}
			}
			if (SkiSpringen.containsKey(keyCode, SkiSpringen.rightSoftKeys)) {
				rampSelected = false;
				for (int i = 0; i < rampChecked.length; i++)
					rampChecked[i] = false;
				state = -10;
			}
			// Up clears selectPending, and fire toggles a ramp only while selectPending is
			// false. rampSelected is then recomputed from all the ticks.
			if (fire && !selectPending) {
				rampSelected = false;
				// Locked ramps cannot be ticked unless the cheat is on.
				if (ramps[pageIndex][laneCursor] - 1 <= Prefs.getInt("LockPoint") || cheatUnlocked) {
					rampChecked[ramps[pageIndex][laneCursor] - 1] = !rampChecked[ramps[pageIndex][laneCursor] - 1];
				}
				for (int i = 0; i < rampChecked.length; i++)
					if (rampChecked[i])
						rampSelected = true;
			} else if (SkiSpringen.containsKey(keyCode, SkiSpringen.leftSoftKeys)) {
				// The left soft key starts the competition on the lowest-numbered ticked ramp.
				if (rampSelected) {
					for (int i = 0; i < rampChecked.length; i++)
						if (rampChecked[i]) {
							SkiSpringen.game.hillIndex = i;
							break;
						}
					SkiSpringen.game.resetRound(true, true);
					SkiSpringen.game.competition = true;
					state = -16;
					return;
				}

			}
		}

	}

	private void confirmName() {
		// An empty name becomes "Joe" plus the 1-based slot number. One specific name turns on
		// cheatUnlocked.
		if (playerNames[currentPlayer].equals("")) {
			playerNames[currentPlayer] = "Joe" + (currentPlayer + 1);
		} else if (playerNames[currentPlayer].equals("PIZZA")) {
			cheatUnlocked = true;
		}
		// A single-player career grows to 10 slots: the human in slot 0 and AI1 to AI9 after. It
		// always starts at hill 0 with no points.
		if (playerNames.length == 1) {
			// Single player grows the field to 10 slots: the human in slot 0 and AI1 to AI9 after.
			// The career starts on hill 0 with a zero score and moves to the ramp info screen.
			playerCount = 1;
			savedName = playerNames[0];
			playerNames = new String[10];
			isAi = new boolean[10];
			playerSkiChoice = new int[10];
			playerNames[0] = savedName;
			isAi[0] = false;
			playerSkiChoice[0] = 0;
			rampChecked[0] = true;
			for (int i = 1; i < playerNames.length; i++) {
				playerNames[i] = "AI" + i;
				isAi[i] = true;
				playerSkiChoice[i] = 0;
			}
			currentPlayer = 0;
			state = -16;
			SkiSpringen.game.hillIndex = 0;
			SkiSpringen.game.overallScore = 0;
			SkiSpringen.game.resetRound(true, true);
			SkiSpringen.game.competition = true;

		} else {
			// In multiplayer, each confirmation passes to the next human. After the last one the
			// ramp chooser opens, laid out fresh.
			if (playerCount - 1 == currentPlayer) {
				currentPlayer = 0;
				state = -18;
				layoutRamps();
			} else
				currentPlayer++;
		}
		// Every confirmation puts the letter cursor back on A.
		nameCursor[0] = 0;
		nameCursor[1] = 0;
	}

	/*
	 * Bitmap font used by drawText
	 */
	public Image fontImage;

	/*
	 * Bitmap font text drawing and measuring
	 */

	/*
	 * Draws the string of text to the screen at the defined point
	 */
	public final void drawText(Graphics g, String s, int x, int y) {
		// Upper-casing lets one glyph set serve both cases, and lower-case umlauts become the
		// upper-case ones checked below.
		s = s.toUpperCase();
		int tx = 0;
		for (int i = 0; i < s.length(); i++) {
			// Each glyph is an 8 by 8 cell of a vertical strip. The strip is drawn shifted up so
			// the wanted cell lands in this clip.
			g.setClip(x + tx, y, 8, 8);
			// Umlauts use their own strip rows, 59 to 61, and their own width entries.
			if (s.charAt(i) == 'ä' || s.charAt(i) == 'Ä') {
				g.drawImage(fontImage, x + tx, y - 8 * 59, 0);
				tx += charWidths[26 + 32];
				continue;
			}
			if (s.charAt(i) == 'ö' || s.charAt(i) == 'Ö') {
				g.drawImage(fontImage, x + tx, y - 8 * 60, 0);
				tx += charWidths[27 + 32];
				continue;
			}
			if (s.charAt(i) == 'ü' || s.charAt(i) == 'Ü') {
				g.drawImage(fontImage, x + tx, y - 8 * 61, 0);
				tx += charWidths[28 + 32];
				continue;
			}
			// A regular character c uses strip row c - 32, since -8c + 256 is -8(c - 32). For
			// example, 'A' (65) uses row 33 and draws the strip 264 pixels up. '?' uses row 27 and
			// width entry 27 instead.
			if (s.charAt(i) != '?') {
				g.drawImage(fontImage, x + tx, y - 8 * s.charAt(i) + 256, 0);
				// Advancing by each character's own width gives proportional spacing.
				tx += charWidths[s.charAt(i) - 32];
			} else if (s.charAt(i) == '?') {
				g.drawImage(fontImage, x + tx, y - 8 * 27, 0);
				tx += charWidths[27];
			}
		}
		// Leaves the clip at the full screen, which later drawing inherits.
		g.setClip(0, 0, SkiSpringen.screenWidth, SkiSpringen.screenHeight);
	}

	/*
	 * Detects the width in pixels of the string of text
	 */
	public final int textWidth(String s) {
		// Adds the same widths drawText advances by, so centring with x - width / 2 matches what
		// is drawn. For example, "AB" measures 7 + 7 = 14.
		s = s.toUpperCase();
		int tw = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == 'ä' || s.charAt(i) == 'Ä') {
				tw += charWidths[26 + 32];
				continue;
			}
			if (s.charAt(i) == 'ö' || s.charAt(i) == 'Ö') {
				tw += charWidths[27 + 32];
				continue;
			}
			if (s.charAt(i) == 'ü' || s.charAt(i) == 'Ü') {
				tw += charWidths[28 + 32];
				continue;
			}
			if (s.charAt(i) != '?')
				tw += charWidths[s.charAt(i) - 32];
			else if (s.charAt(i) == '?') {
				tw += charWidths[27];
			}
		}
		return tw;
	}

	/*
	 * Sort Names after the score in Multiplayer mode
	 */
	private static void sortByScore(int[] scores, String names[]) {

		// Insertion sort, highest score first, moving each name with its score. The strict
		// comparison keeps tied scores in their earlier order. For example, [5, 9, 7] becomes [9,
		// 7, 5].
		for (int i = 0; i <= scores.length - 1; i++) {

			int j = i - 1;
			int value = scores[i];
			String svalue = names[i];

			// Shifts every lower score one place right to open the slot for value.
			while (j >= 0 && scores[j] < value) {
				scores[j + 1] = scores[j];
				names[j + 1] = names[j];
				j--;
			}
			scores[j + 1] = value;
			names[j + 1] = svalue;
		}
	}

	/*
	 * Makes sure that the name is correct for the Ai or human
	 * 
	 * @param name input name
	 * 
	 * @return true if not AI
	 */
	private boolean isHumanName(String name) {

		// Compares the name only against the human slots, 0 to playerCount - 1.
		for (int i = 0; i < playerCount; i++)
		{
			// In a career field only slot 0 is human, so the check gives up as soon as slot 1 is
			// reached.
			if (isAi[1] && i > 0)
				return false;

			if (name.equals(playerNames[i]))
				return true;
		}
		return false;
	}

	/*
	 * Plays the sound matching whether a human player leads the rankings
	 */
	public final void reportResult() {
		// A single-slot practice field plays no result sound.
		if (playerNames.length == 1)
			return;

		sortByScore(scores, names);
		// Sound 2 plays when a human leads after sorting, and sound 3 plays otherwise.
		if (isHumanName(names[0]))
			SkiSpringen.sound.play(2);
		else
			SkiSpringen.sound.play(3);
	}
}
