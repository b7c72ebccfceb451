/*
 * Weather effects drawn over the jump: snowflakes, rain streaks or nothing, plus wind and
 * temperature values. The constructor loads the flake images once into a static array and places
 * 20 particles at random. From the given Random it also draws the weather type, wind speed and
 * direction, fall direction and temperature. advance moves the particles each frame and nudges the
 * wind speed, render draws them, and weatherName labels the current type. As weatherName maps
 * them, weatherType values 0, 1 and 2 mean snow, rain and sunny.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * weather
 */
public final class Snow {

    /**
     * random
     */
    private Random random;

    /**
     * flake y positions
     */
    private int[] flakeY = new int[20];

    /**
     * flake x positions
     */
    private int[] flakeX = new int[20];

    /**
     * flake image indices
     */
    private int[] flakeImageIndex = new int[20];

    /**
     * flake images
     */
    private static Image[] flakeImages = new Image[4];

    /**
     * weather type
     */
    public int weatherType = 1;
    
    /**
     * constructor
     */
    public Snow(Random random) {
        // The images are static, so the sprite group is loaded only for the first Snow. Doing so
        // replaces whatever group Resources held before.
        if (flakeImages[0] == null) {
            Resources.loadGroup(3);
            try {
                for (int i=0; i<flakeImages.length; i++) {
                    // This builds the names snow00.kspr to snow03.kspr and keeps only the first
                    // frame of each.
                    flakeImages[i] = Resources.getSprite("snow0" + i + ".kspr").frames[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        for (int i=0; i < flakeX.length; i++) {
            // nextInt() % size can be negative, so starting positions range from -(size-1) to
            // size-1. For snow and rain, advance folds negative positions back on screen.
            flakeX[i] = random.nextInt()%SkiSpringen.screenWidth;
            flakeY[i] = random.nextInt()%SkiSpringen.screenHeight;
            // abs followed by %4 keeps the index in 0..3, even for the most negative int, since
            // its remainder by 4 is 0.
            flakeImageIndex[i] = Math.abs(random.nextInt())%4;
        }
        
        // nextInt()%5 lies in -4..4, so the speed ends in 0..4 after the sign flip.
        windSpeed = random.nextInt()%5;
        
        if (windSpeed < 0) {
            windSpeed *= -1;
        }
        
        // After the flip, i is 0, 1 or 2, which picks no wind, leftward wind or rightward wind.
        int i = random.nextInt()%3;
        
        if (i < 0) {
            i *= -1;
        }
        
        if (i == 0) {
            windDirection = 0;
        }
        
        if (i == 1) {
            windDirection = -1;
        }
        
        if (i == 2) {
            windDirection = 1;
        }
        
        // On hills with index above 2, the direction is drawn again so it becomes -1 or 1.
        // nextInt()%2 can also be -1, and in that case the earlier direction stays.
        if (SkiSpringen.game != null && SkiSpringen.game.hillIndex > 2) {
            int direction = random.nextInt()%2;
            
            if (direction == 0) {
                this.windDirection = -1;
            }
            
            if (direction == 1) {
                this.windDirection = 1;
            }
        }
        
        // The sign of a fresh random number sets fallDirection to 1 when negative and -1
        // otherwise.
        i = random.nextInt();
        
        if (i < 0) {
            this.fallDirection = 1;
        }
        
        if (i >= 0) {
            this.fallDirection = -1;
        }
        
        // Here 0 gives rain, 1 gives snow and 2 gives sunny.
        i = random.nextInt()%3;
        
        if (i < 0) {
            i *= -1;
        }
        
        if (i == 0) {
            this.weatherType = 1;
        }
        
        if (i == 1) {
            this.weatherType = 0;
        }
        
        if (i == 2) {
            this.weatherType = 2;
        }
        
        // nextInt() % 15 lies in -14..14, so after the -5 the temperature is in -19..9.
        this.temperature = random.nextInt()%15;
        this.temperature = this.temperature-5;
        this.random = random;
    }
    
    /**
     * render weather particles
     */
    public final void render(Graphics g) {
        // This resets the vertical translation to zero so particles use screen rows. Any
        // horizontal translation is kept.
        g.translate(0, -g.getTranslateY());
        switch (this.weatherType) {
        case 0:
            g.setColor(255, 255, 255);
            for (int i=0; i < this.flakeX.length; i++) {
                if (i < this.flakeX.length/2) {
                    g.drawImage(flakeImages[this.flakeImageIndex[i]], this.flakeX[i], this.flakeY[i], 0);
                } else {
                    g.drawImage(flakeImages[this.flakeImageIndex[i]], this.flakeX[i], this.flakeY[i], 0);
                }
            }
            break;
        case 1:
            g.setColor(255, 255, 255);
            for (int i=0; i<this.flakeX.length; i++) {
                g.drawLine(this.flakeX[i], this.flakeY[i], this.flakeX[i]+this.windDirection*this.windSpeed, this.flakeY[i]+6);
            }
            break;
        case 2:
            break;
        }
    }
    
    /**
     * animate particles
     */
    public final void advance(int scroll) {
        switch (this.weatherType) {
        case 0:
            for (int i=0; i<this.flakeX.length/2; i++) {
                // The first half of the flakes moves 4 pixels down per frame, plus the wind and a
                // sway taken from the sine table at scroll%128 and divided by 60. The second half
                // moves half as far sideways and 2 pixels down.
                this.flakeX[i] += this.windSpeed*this.windDirection+SkiJumpCanvas.SINE_FAST[(scroll%128)]/60;
                this.flakeY[i] += 4;
                // Negative coordinates are raised by one screen size before the modulo, so a flake
                // leaving on the left returns on the right. For example, x=-3 on width 176 becomes
                // 173.
                if (this.flakeX[i] < 0) {
                    this.flakeX[i] += SkiSpringen.screenWidth;
                }
                if (this.flakeY[i] < 0) {
                    this.flakeY[i] += SkiSpringen.screenHeight;
                }
                this.flakeX[i] %= SkiSpringen.screenWidth;
                this.flakeY[i] %= SkiSpringen.screenHeight;
            }
            for (int i=this.flakeX.length/2; i < this.flakeX.length; i++) {
                this.flakeX[i] += (this.windSpeed*this.windDirection+SkiJumpCanvas.SINE_FAST[(scroll%128)]/60)/2;
                this.flakeY[i] += 2;
                if (this.flakeX[i] < 0) {
                    this.flakeX[i] += SkiSpringen.screenWidth;
                }
                if (this.flakeY[i] < 0) {
                    this.flakeY[i] += SkiSpringen.screenHeight;
                }
                this.flakeX[i] %= SkiSpringen.screenWidth;
                this.flakeY[i] %= SkiSpringen.screenHeight;
            }
            break;
        case 1:
            for (int i=0; i<this.flakeX.length; i++) {
                this.flakeX[i] += this.windSpeed*this.windDirection;
                this.flakeY[i] += 6;
                // Rain applies the modulo first, so -3 % 176 stays -3, and the check below then
                // turns it into 173.
                this.flakeX[i] %= SkiSpringen.screenWidth;
                this.flakeY[i] %= SkiSpringen.screenHeight;
                if (this.flakeX[i] < 0) {
                    this.flakeX[i] += SkiSpringen.screenWidth;
                }
                if (this.flakeY[i] < 0) {
                    this.flakeY[i] += SkiSpringen.screenHeight;
                }
            }
            break;
        case 2:
            break;
        }
        // Every fifth scroll value, a 1 in 5 chance (abs%5 equal to 4) changes the wind speed by
        // one, and the speed is then clamped to 0..5. nextInt()%2 is -1, 0 or 1, and only 0 raises
        // the speed.
        if (scroll%5 == 0) {
            if (Math.abs(this.random.nextInt())%5 > 3) {
                if (this.random.nextInt()%2 == 0) {
                    this.windSpeed++;
                } else {
                    this.windSpeed--;
                }
            }
            if (this.windSpeed < 0) {
                this.windSpeed = 0;
            }
            if (this.windSpeed > 5) {
                this.windSpeed = 5;
            }
        }
    }
    
    public final String weatherName() {
        // Any other type gives an empty string.
        String str = "";
        if (this.weatherType == 1) {
            str = Strings.get("Rain");
        }
        if (this.weatherType == 0) {
            str = Strings.get("Snow");
        }
        if (this.weatherType == 2) {
            str = Strings.get("Sunny");
        }
        return str;
    }
    
    /**
     * wind speed
     */
    public int windSpeed = 0;
    
    /**
     * wind direction
     */
    public int windDirection = 0;
    
    /**
     * fall direction
     */
    public int fallDirection = 0;
    
    /**
     * temperature
     */
    public int temperature = 0;
}
