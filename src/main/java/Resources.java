/*
 * Loads one group of sprites at a time from a packed resource file and hands them out by file
 * name. loadGroup drops the previous group, then reads one record per name in the group's listed
 * order. For each record it builds a Sprite holding one Image per frame and raises the splash
 * progress count. getSprite looks names up in the current group only. The name lists in
 * spriteNames, the file list in loadGroup and the record order inside each file are matched by
 * position, so they must be kept in step.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * resource loader
 */
public final class Resources {
    
    public static boolean ready = false;
    
    /**
     * sprite file names per resource group
     */
    public static String[][] spriteNames;
    
    /**
     * This holds the name list of the group most recently loaded. getSprite searches only this
     * list, so loadGroup must run before any lookup.
     */
    private static String[] currentNames;
    /**
     * Each slot's flag is set once that slot's loaded Sprite has been handed out. Later requests
     * for the same name get a new Sprite built from it.
     */
    private static boolean[] loadedFlags;
    private static Sprite[] sprites;
    
    static {
        // Each inner array is one group, and its index is the group number loadGroup takes.
        // SplashCanvas counts every name in all groups to know when loading is done.
        spriteNames = new String[][] {
                {
                    "break0020.kspr",
                    "break0021.kspr",
                    "break0022.kspr",
                    "fall0000.kspr",
                    "fall0001.kspr",
                    "fall0002.kspr",
                    "jump0000.kspr",
                    "jump0001.kspr",
                    "jump0002.kspr",
                    "jump0003.kspr",
                    "skiposition0000.kspr",
                    "skiposition0001.kspr",
                    "skiposition0002.kspr",
                    "skiposition0003.kspr",
                    "slide0000.kspr",
                    "land0011.kspr",
                    "land0012.kspr",
                    "loose0000.kspr",
                    "win0000.kspr",
                    "grip0000.kspr"
                },
                {
                    "green.kspr",
                    "red.kspr"
                },
                {
                    "tree00.kspr",
                    "tree01.kspr",
                    "tree02.kspr",
                    "tree03.kspr",
                    "tree04.kspr",
                    "tree05.kspr",
                    "tree06.kspr",
                    "tree07.kspr",
                    "tree08.kspr"
                },
                {
                    "snow00.kspr",
                    "snow01.kspr",
                    "snow02.kspr",
                    "snow03.kspr"
                },
                {
                    "01.kspr",
                    "02.kspr",
                    "03.kspr",
                    "04.kspr",
                    "05.kspr",
                    "06.kspr",
                    "07.kspr",
                    "08.kspr"
                },
                {
                    "down.kspr",
                    "Font8x8.kspr",
                    "left.kspr",
                    "N60_Locked.kspr",
                    "N60_MedGold.kspr",
                    "N60_Unlocked.kspr",
                    "right.kspr",
                    "up.kspr"
                }
            };
    }
    
    /**
     * get a sprite
     * name - resource name
     */
    public static Sprite getSprite(String name) {
        int i;
        for (i=0; i<currentNames.length; i++) {
            if (name.equals(currentNames[i])) {
                break;
            }
        }
        
        // After the search, i equals the array length when the name is absent, and null is
        // returned.
        if (i < currentNames.length) {
            // The first request returns the loaded Sprite itself. Each later request gets a new
            // Sprite made by the copy constructor.
            if (!loadedFlags[i]) {
                loadedFlags[i] = true;
                return sprites[i];
            }
            return new Sprite(sprites[i]);
        }
        return null;
    }
    
    public static void loadGroup(final int group) {
        // Old references are cleared and the collector is asked to run before the new arrays are
        // made, so two groups need not be held in memory at once.
        loadedFlags = null;
        sprites = null;
        
        System.gc();
        System.gc();
        
        currentNames = spriteNames[group];
        loadedFlags = new boolean[currentNames.length];
        sprites = new Sprite[loadedFlags.length];
        
        // These files are indexed by group, in the same order as spriteNames.
        String[] fileNames = new String[] {
                "/res/player.dat",
                "/res/icons.dat",
                "/res/trees.dat",
                "/res/snow.dat",
                "/res/menuThumb.dat",
                "/res/menu.dat"
        };

        try {
            // The path starts with a slash, so it resolves from the archive root.
            InputStream is = "".getClass().getResourceAsStream(fileNames[group]);
            byte[] buf = new byte[8];
            int offset = 0;
            int len = 0;
            
            Sprite sprite = null;
            
            for (int i = 0; i < currentNames.length; ++i) {

                // This reads the 8-byte record header. It loops because read may return fewer
                // bytes than asked for, and the loop also stops at end of stream.
                offset = 0;
                do {
                    len = is.read(buf, offset, buf.length - offset);
                    offset += len;
                } while (len != -1 && offset < buf.length);

                // record type 0x11 (17) = sprite
                if (unsigned(buf[3]) == 0x11) {
                    // In the header as read here, byte 2 is the frame count. Bytes 4-5 and 6-7 are
                    // width and height as big-endian unsigned 16-bit values, e.g. 0x00,0x20 gives
                    // 32.
                    int numImages = unsigned(buf[2]);
                    int width = (unsigned(buf[4]) << 8) + unsigned(buf[5]);
                    int height = (unsigned(buf[6]) << 8) + unsigned(buf[7]);

                    sprite = new Sprite();
                    sprite.frames = new Image[numImages];
                    sprite.width = width;
                    sprite.height = height;
                    sprite.frameCount = numImages;

                    // read in the sub images
                    for (int k = 0; k < numImages; ++k) {
                        // read len
                        int len2 = (unsigned((byte) is.read()) << 24)
                                + (unsigned((byte) is.read()) << 16)
                                + (unsigned((byte) is.read()) << 8)
                                + unsigned((byte) is.read());

                        // Each frame is preceded by its byte length as a 4-byte big-endian value.
                        // That many bytes are then read, with the same short-read loop as the
                        // header, and decoded by Image.createImage.
                        byte[] buf2 = new byte[len2];
                        int offset2 = 0;
                        int len3 = 0;

                        do {
                            len3 = is.read(buf2, offset2, buf2.length
                                    - offset2);
                            offset2 += len3;
                        } while (len3 != -1 && offset2 < buf2.length);

                        sprite.frames[k] = Image.createImage(buf2, 0,
                                buf2.length);
                    }
                }

                // stats
                loadedFlags[i] = false;
                // Slots are filled in name order, so the i-th record in the file is stored under
                // the i-th name.
                sprites[i] = sprite;
                // Progress is only counted while the splash exists, and the repaint lets the
                // loading screen show the new count.
                if (SkiSpringen.splash != null) {
                    SkiSpringen.splash.loadedCount++;
                    SkiSpringen.menuCanvas.repaint();
                }
            }

            is.close();
            System.gc();
        } catch (Exception e) {
            // A read or decode failure stops the rest of the group from loading, and any slots not
            // reached stay null.
            e.printStackTrace();
        }
    }
    
    /**
     * Java bytes are signed, so masking with 0xff maps e.g. -1 to 255.
     */
    private static int unsigned(byte b) {
        return b & 0xff;
    }
}
