/*
 * Base for scenes on top of a splash screen. It takes the screen size and settings from the
 * GameConfig singleton, wraps message text into a banner, and draws soft-key buttons, an exit
 * prompt and background music control. Subclasses supply update, handleKey and render. showMessage
 * and reset set the stage field that paintFrame reads to choose which button pair to draw.
 */
package com.valroto.rabbit;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.GameConfig;
import unnamed.ImageUtil;
import unnamed.SplashScreen;
import unnamed.TextLayout;

public abstract class Scene extends SplashScreen {
	protected int screenWidth = GameConfig.getInstance().getScreenWidth();
	protected int screenHeight = GameConfig.getInstance().getScreenHeight();
	protected GameConfig config = GameConfig.getInstance();
	public TextLayout textLayout = new TextLayout();
	protected byte status = 0;
	/**
	 * Set to -1 by reset and 2 by showMessage; paintFrame draws button rows 0 and 1 only when it
	 * is 0, otherwise rows 6 and 7.
	 */
	private int stage = -1;
	private static boolean paused = false;
	public boolean showExitConfirm = false;
	private byte mode = 0;

	/**
	 * True when any bit of the mask is set in n, e.g. n=5 with bit=4 gives true, with bit=2 false.
	 */
	public static boolean hasFlag(int n, int bit) {
		return (n & bit) != 0;
	}

	public static void playMusic(final String name, final int times) {
		if (GameConfig.getStore().isSoundEnabled()) {
			try {
				GameConfig.getStore().playSound(name, -1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected final void showMessage(String msg, int y) {
		// Width leaves 10 pixels each side, matching the x offset of 10 in paintFrame; the height
		// is the banner image height minus 30.
		this.textLayout.wrapText(msg, this.config.getFont(), 0, 0,
				this.screenWidth - 20, ImageUtil.loadImage("/banner.png")
						.getHeight() - 30, 0);
		this.textLayout.setAlign(2);
		this.textLayout.setColor(0);
		this.stage = 2;
	}

	public abstract void update();

	public abstract void handleKey(int key);

	protected final void paintFrame(Graphics g) {
		Messages.drawBackground(g);
		// The banner starts 120 pixels above the bottom, so on a 320-pixel screen it starts at
		// y=200 and the text at y=210.
		int bannerY = this.screenHeight - 120;
		ImageUtil.drawImage(g, ImageUtil.loadImage("/banner.png"), 0, bannerY,
				0);
		this.textLayout.setPosition(10, bannerY + 10);
		this.textLayout.render(g);
		if (this.stage == 0) {
			this.drawButtons(g, (byte) 0, (byte) 1);
			return;
		}
		this.drawButtons(g, (byte) 6, (byte) 7);
	}

	// The button sheet holds 8 rows of equal height; -1 skips a button.
	public final void drawButtons(Graphics g, final byte leftRow,
			final byte rightRow) {
		final Image img = ImageUtil.loadImage("/bu.png");
		final int w = img.getWidth();
		final int h = img.getHeight();
		// A 240-pixel sheet gives 30-pixel buttons, and row 6 is cut from y=180.
		final int btnH = h / 8;
		if (leftRow != -1) {
			// Each button's top sits one button height plus 3 pixels above the bottom edge.
			ImageUtil.drawRegion(g, img, 0, btnH * leftRow, w, btnH, 0, 5,
					this.screenHeight - 3 - btnH, Graphics.TOP | Graphics.LEFT);
		}
		if (rightRow != -1) {
			// Right-aligned with the same 5-pixel margin as the left button.
			ImageUtil.drawRegion(g, img, 0, btnH * rightRow, w, btnH, 0,
					this.screenWidth - w - 5, this.screenHeight - 3 - btnH,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	public final int getStage() {
		return this.stage;
	}

	public final boolean isFinished() {
		return false;
	}

	public final void reset() {
		this.stage = -1;
		this.textLayout.reset();
	}

	public abstract void render(Graphics g);

	public final void setMusicEnabled(final boolean musicEnabled) {
		// Music starts only when the store also has sound enabled; disabling stops playback
		// whatever that setting is.
		if (musicEnabled) {
			if (GameConfig.getStore().isSoundEnabled()) {
				playMusic("/bg.mid", -1);
			}
		} else {
			GameConfig.getStore().stop();
		}
	}

	public final void paintExitConfirm(final Graphics g) {
		if (this.showExitConfirm) {
			g.setColor(0);
			g.fillRect(0, 0, this.screenWidth, this.screenHeight);
			g.setColor(0xFFFFFF);
			// The title's top is centred on screen; the labels sit in the bottom corners.
			g.drawString("确定退出？", this.screenWidth >> 1,
					this.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
			g.drawString("确定", 0, this.screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("返回", this.screenWidth, this.screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	public static void openLink() {
		// Release and exit run in finally, so the app closes whether or not the platform request
		// succeeds.
		try {
			GameMidlet.getInstance().platformRequest("http://portal.example/gamecms/go/jpgd");
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		} finally {
			GameConfig.getStore().release();
			GameMidlet.exit();
			GameCanvas.requestExit();
		}
	}

	public static void drawImage(Graphics g, String filename) {
		ImageUtil.drawImage(g, ImageUtil.loadImage(filename), 0, 0, 0);
	}

	public final void clearArea(final Graphics graphics, int y) {
		graphics.setColor(0);
		// Resets the clip to the full screen so a clip set by earlier drawing doesn't limit what
		// comes next.
		graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
	}
}
