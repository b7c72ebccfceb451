/*
 * A sprite made of frame images plus its size and frame count, filled in by Resources when a group
 * is loaded.
 */
import javax.microedition.lcdui.Image;

public final class Sprite {
	public Image[] frames;
	
	/**
	 * width
	 */
	public int width;
	
	/**
	 * height
	 */
	public int height;
	
	/**
	 * frame count
	 */
	public int frameCount;
	
	/**
	 * frame indices
	 */
	public short[] frameIndices;

	/**
	 * constructor
	 */
	public Sprite() {
	}

	/**
	 * constructor - copy
	 */
	public Sprite(Sprite other) {
		// This copies frameIndices, frameCount, width and height. frameIndices refers to the same
		// array as the source's.
		this.frameIndices = other.frameIndices;
		frameCount = other.frameCount;
		this.width = other.width;
		this.height = other.height;
	}
}
