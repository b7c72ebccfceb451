package com.hellomoto.fullscreen.game;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the Motorola full-screen game canvas, which no registry serves. It is a plain
 * Canvas that hands the platform's key events to the upper-case handlers its subclasses write.
 */
public abstract class GAMECANVAS extends Canvas {

	public GAMECANVAS(boolean suppressKeyEvents) {
	}

	public void KEYPRESSED(int keyCode) {
	}

	public void KEYRELEASED(int keyCode) {
	}

	public void KEYREPEATED(int keyCode) {
	}

	protected void keyPressed(int keyCode) {
		KEYPRESSED(keyCode);
	}

	protected void keyReleased(int keyCode) {
		KEYRELEASED(keyCode);
	}

	protected void keyRepeated(int keyCode) {
		KEYREPEATED(keyCode);
	}
}
