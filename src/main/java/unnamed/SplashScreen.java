/*
 * Drives the start-up sequence and the closing promotional screen. update runs once per frame. In
 * phase 110 it shows the game logo and, after ten frames, a sound prompt. onKey answers that
 * prompt, stores the sound choice and switches to phase 111. There a logo sequence plays, and
 * update returns true once it ends, after clearing the image cache. showPromo prepares the text
 * that paint draws over a badge with two soft-key labels.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class SplashScreen {
	private TextLayout textBox = new TextLayout();

	/**
	 * 110 waits for the sound answer; 111 plays the logo sequence.
	 */
	private byte phase = 110;
	/**
	 * Logo step within phase 111; onKey resets it together with tick when the phase changes.
	 */
	private int stage = 0;
	private int tick = 0;
	private Image[] logos = new Image[3];

	private int screenWidth;
	private int screenHeight;

	private GameConfig settings = GameConfig.getInstance();

	public SplashScreen() {
		screenWidth = GameConfig.getInstance().getScreenWidth();
		screenHeight = GameConfig.getInstance().getScreenHeight();
	}

	public final void paint(Graphics g) {
		ImageUtil.clearScreen(g, 0);
		Image badge = ImageUtil.loadImage("/bbx/last.png");
		ImageUtil.drawImage(g, badge, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
		g.setFont(settings.getFont());

		g.setColor(0xffffff);
		textBox.render(g);
		if (settings.isNetworkEnabled())
		{
			// Soft key labels swap sides with isNetworkEnabled.
			g.drawString("退出", 0, screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("确定", screenWidth, screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
		} else {
			g.drawString("确定", 0, screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("退出", screenWidth, screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	public final void showPromo() {
		// Without auto-repaint, the promo is skipped and an exit is requested at once.
		if (!GameConfig.getInstance().isAutoRepaint()) {
			GameCanvas.requestExit();
		} else {
			if (textBox == null)
				textBox = new TextLayout();
			textBox.wrapText("更多精彩游戏\n尽在游戏频道\nwap.gamechannel.example", Font.getDefaultFont(), 10, screenHeight / 3, screenWidth - 20, screenHeight / 2,
					0);
			textBox.setColor(0xffffff);
			textBox.setAlign(2);
		}
	}

	public final void onKey(int key) {
		if (phase != 110) {
			return;
		}

		// Keys are ignored for the first ten frames, the same count that update waits before
		// showing the prompt.
		if (tick < 10) {
			return;
		}

		// Flag 32768 turns sound on and 65536 turns it off. Music plays only for widths over 129,
		// so a width of exactly 129 takes the large-screen sequence in update yet plays nothing.
		if (ImageUtil.hasFlag(key, 32768)) {
			GameConfig.getStore().setSoundEnabled(true);
			if (screenWidth > 129) {
				GameConfig.getStore().playSound("/bbx/sound1.mid", 1);
			}
			stage = 0;
			tick = 0;
			phase = 111;
		} else if (ImageUtil.hasFlag(key, 65536)) {
			GameConfig.getStore().setSoundEnabled(false);
			stage = 0;
			tick = 0;
			phase = 111;
		}
	}

	public final boolean update(Graphics g, boolean stopFlag) {
		if (phase == 110) {
			int askSound = 1;
			ImageUtil.clearScreen(g, 0);
			Image logoImage = ImageUtil.loadImage("/bbx/gamelogo.png");
			ImageUtil.drawImage(g, logoImage, screenWidth >> 1, (screenHeight - 40) >> 1, Graphics.HCENTER | Graphics.VCENTER);
			if (tick < 10) {
				tick++;
			} else if (askSound == 0) {
				tick = 0;
				phase = 111;
			} else {
				ImageUtil.drawImage(g, ImageUtil.loadImage("/bbx/soundask.png"), settings.getHalfWidth(), screenHeight - 30, Graphics.BOTTOM | Graphics.HCENTER);
				g.setColor(0xb9cdcc);
				g.drawLine(0, screenHeight - 26, screenWidth, screenHeight - 26);
				g.setColor(0x0588c0);
				g.drawLine(0, screenHeight - 25, screenWidth, screenHeight - 25);
				g.setColor(0x11405f);
				g.drawLine(0, screenHeight - 24, screenWidth, screenHeight - 24);
				// The yes and no images swap sides with isNetworkEnabled, matching the soft-key
				// labels in paint.
				if (settings.isNetworkEnabled())
				{
					ImageUtil.drawImage(g, ImageUtil.loadImage("/bbx/no.png"), 0, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
					ImageUtil.drawImage(g, ImageUtil.loadImage("/bbx/yes.png"), screenWidth, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
				} else {
					ImageUtil.drawImage(g, ImageUtil.loadImage("/bbx/yes.png"), 0, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
					ImageUtil.drawImage(g, ImageUtil.loadImage("/bbx/no.png"), screenWidth, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
				}
			}
		} else if (screenWidth < 129) {
			ImageUtil.clearScreen(g, 0);
			tick++;
			if (tick == 15) {
				stage++;
				tick = 0;
			}

			if (stage >= 3) {
				stage = 2;
				tick = 0;
				ImageUtil.clearCache();
				System.gc();
				return true;
			}

			Image logo = ImageUtil.loadImage("/bbx/logo" + stage + ".png");
			g.drawImage(logo, screenWidth >> 1, (screenHeight - 40) >> 1, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			ImageUtil.drawImage(g, ImageUtil.loadImage("/bbx/bg.png"), 0, 0, 0);
			switch (stage) {
			case 0:
				logos[0] = ImageUtil.loadImage("/bbx/logo2.png");
				logos[1] = ImageUtil.loadImage("/bbx/logo0.png");
				logos[2] = ImageUtil.loadImage("/bbx/logo1.png");
				// Stage 0 lasts ten frames; on the tenth, all three slots switch to logo50 for
				// that frame's drawing.
				if (++tick == 10) {
					stage++;
					tick = 0;
					logos[0] = ImageUtil.loadImage("/bbx/logo50.png");
					logos[1] = ImageUtil.loadImage("/bbx/logo50.png");
					logos[2] = ImageUtil.loadImage("/bbx/logo50.png");
				}
				break;
			case 1:
				// tick % 2 + 1 alternates between 1 and 2, so the outer slots flash between logo51
				// and logo52 while the middle slot uses the opposite parity. The left slot settles
				// on logo4 after tick 15 and the middle on logo2 after tick 20. Stage 1 ends on
				// its 25th frame.
				logos[0] = (tick > 15) ? ImageUtil.loadImage("/bbx/logo4.png") : ImageUtil.loadImage("/bbx/logo5" + (tick % 2 + 1) + ".png");
				logos[1] = (tick > 20) ? ImageUtil.loadImage("/bbx/logo2.png") : ImageUtil.loadImage("/bbx/logo5" + ((tick + 1) % 2 + 1) + ".png");
				logos[2] = ImageUtil.loadImage("/bbx/logo5" + (tick % 2 + 1) + ".png");
				if (++tick == 25) {
					stage++;
					tick = 0;
				}
				break;
			case 2:
				logos[0] = ImageUtil.loadImage("/bbx/logo4.png");
				logos[1] = ImageUtil.loadImage("/bbx/logo2.png");
				logos[2] = ImageUtil.loadImage("/bbx/logo3.png");
				break;
			}

			// Spacing between the three logos: 71 for width 240 or at least 360, otherwise 51.
			int diff = 51;
			if (screenWidth == 240 || screenWidth >= 360)
				diff = 71;

			ImageUtil.drawImage(g, logos[0], (screenWidth >> 1) - diff, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
			ImageUtil.drawImage(g, logos[1], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
			ImageUtil.drawImage(g, logos[2], (screenWidth >> 1) + diff, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);

			// Ten frames into stage 2, the cache and logo slots are released and true ends the
			// sequence.
			if (stage == 2 && ++tick == 10) {
				ImageUtil.clearCache();
				logos[0] = null;
				logos[1] = null;
				logos[2] = null;
				System.gc();
				return true;
			}
		}

		return false;
	}
}
