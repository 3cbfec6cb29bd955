/*
 * Moves a hand back and forth along a bar and animates its strike on the actors below. checkHit
 * starts a strike only while the hand is moving, strikes the first live actor within reach that
 * answers, reports the outcome through the screen's onEvent, and keeps hitResult and target. paint
 * reads those fields to place and draw the hand, then settles the strike into a rising miss or a
 * return to moving. So each strike shows only on the paint call after checkHit.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.valroto.rabbit.GameScreen;

/**
 * 手.
 *
 */
public class Hand {
	private byte state = GameConstants.MOVING;
	private int x, y;
	private Actor target = null;
	private int hitResult = 0;
	/**
	 * Overwritten with 20 by reset, which the constructor calls.
	 */
	private int speed = 5;
	private int direction = 1;
	private int hitCount = 0;
	private GameScreen screen = null;

	public Hand(GameScreen screen) {
		this.screen = screen;
		reset();
	}

	public final void reset() {
		x = GameScreen.screenWidth / 2;
		y = GameScreen.barY;
		setState(GameConstants.MOVING);
		speed = 20;
	}

	public final void paint(Graphics g) {
		switch (state) {
		case GameConstants.MOVING:
			x += speed * direction;
			// Example with width 240: from 120 in steps of 20, x reaches 220, which is >= 220, so
			// the direction flips on that paint.
			if (x <= 20 || x >= GameScreen.screenWidth - 20) {
				direction = (direction == -1) ? 1 : -1;
			}
			break;
		case GameConstants.HITTING:
			y = GameScreen.barY;
			if (target == null) {//拍不到
				y -= 50;
			} else {
				int targetY = target.getY();
				// Midpoint between bar and target; a bar at 300 and a target at 200 give 250.
				y = (y + targetY) >> 1;
			}
			break;
		case GameConstants.MISSING:
			y -= 50;
			if (y < 50) {
				setState(GameConstants.MOVING);
			}
			break;
		}
		Image image = null;
		switch (state) {
		case GameConstants.MOVING:
			image = ImageUtil.loadImage("/hand.png");
			ImageUtil.drawImage(g, image, x, y, Graphics.BOTTOM | Graphics.HCENTER);
			break;
		case GameConstants.HITTING:
			image = ImageUtil.loadImage("/lbfly.png");
			ImageUtil.drawImage(g, image, x, y, Graphics.BOTTOM | Graphics.HCENTER);
			// A result of 0 (nothing struck) or -2 turns the strike into a rising miss; any other
			// result returns the hand to moving at the bar.
			if (hitResult == 0 || hitResult == -2) {
				setState(GameConstants.MISSING);
			} else {
				setState(GameConstants.MOVING);
			}
			break;
		case GameConstants.MISSING:
			if (y < 100) {
				image = ImageUtil.loadImage("/lbmiss2.png");
			} else {
				image = ImageUtil.loadImage("/lbmiss.png");
			}
			ImageUtil.drawImage(g, image, x, y, Graphics.BOTTOM | Graphics.HCENTER);
			break;
		}
	}

	public final void checkHit(Actor[] actors) {//拍击位置检测
		if (state == GameConstants.MOVING) {
			setState(GameConstants.HITTING);
			hitResult = 0;
			target = null;
			// Scans from the last actor. An actor whose strike returns 0 does not end the scan.
			// Reach is strictly under 30 pixels: with x 120, an actorX of 91 to 149 counts.
			for (int i = actors.length - 1; i >= 0; i--) {
				if (actors[i] == null || !actors[i].isAlive()) {
					continue;
				}
				int actorX = actors[i].getX();
				boolean hit = actorX < x + 30 && actorX > x - 30;
				if (hit) {
					hitResult = actors[i].strike();
					if (hitResult != 0) {
						screen.onEvent(-1, hitResult, actors[i].getScore());
						target = actors[i];
						break;
					}
				}
			}
			if (hitResult == 0)
				screen.onEvent(-1, 0, 0);
		}
	}

	private void setState(byte state) {
		this.state = state;
		// Only MOVING resets y to the bar; the other states keep y for paint to move.
		switch (state) {
		case GameConstants.MOVING:
			y = GameScreen.barY;
			break;
		}
	}
}
