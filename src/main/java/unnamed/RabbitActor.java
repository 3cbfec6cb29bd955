/*
 * A rabbit at one hole position that plays an animation for its state and then disappears. Each
 * draw renders the current cell of an eight-cell sprite sheet, draws the hole over it and advances
 * the frame. When a state's frames run out, walking leads to jumping and jumping to HITTED; any
 * other state ends the rabbit. strike switches it into a hit animation and returns the result the
 * hand reports.
 */
package unnamed;

import com.valroto.rabbit.GameScreen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RabbitActor implements Actor, GameConstants {
	private Image frameImage = null;
	private int frameWidth = 0;
	/**
	 * Static, so the height of the most recently constructed rabbit applies to all of them.
	 */
	private static int frameHeight = 0;
	private int frameTick = 0;
	private int[] frames = null;
	private byte state = WALKING;
	private int frame = 0;
	private int column = 0;
	private boolean alive = true;
	/**
	 * setState uses the state value directly as the row index, and each entry names a sheet cell.
	 */
	private static final int[][] STATE_FRAMES = {
			 { 0, 1, 1, 2, 2, 2, 2 }, 
			 { 1, 0 }, 
			 { 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3 }, 
			 { 4, 5, 5, 5, 5, 5, 5 }, 
			 { 6, 7, 6, 7, 6, 7 }
			};
	public RabbitActor(int column) {
		int i = ImageUtil.randomInt(0, 2);
		frameImage = ImageUtil.loadImage("/rabbit" + i + ".png");
		this.column = column;
		frameWidth = frameImage.getWidth() / 8;
		frameHeight = frameImage.getHeight();
		setState(WALKING);
	}

	private void setState(byte state) {
		this.state = state;
		frames = STATE_FRAMES[state];
		frame = 0;
	}

	public final void draw(Graphics g) {
		if (!alive)
			return;
		int y = getY();
		switch (state) {
		case JUMPTING:
			if (frame % 2 == 0)
				y -= 1;
			ImageUtil.drawRegion(g, frameImage, frameWidth * frames[frame], 0, frameWidth, frameHeight, 0, getX(), y, Graphics.BOTTOM | Graphics.HCENTER);
			break;
		case HITLIFT:
			if (frame >= 3) {
				// Lifts the rabbit from frame 3 on: frame 3 raises it by 60 pixels and frame 4 by
				// 90.
				y -= 30 * (frame - 1);
			}
			ImageUtil.drawRegion(g, frameImage, frameWidth * frames[frame], 0, frameWidth, frameHeight, 0, getX(), y, Graphics.BOTTOM | Graphics.HCENTER);

			if (frame >= 1 && frame < 6) {
				Image stars = ImageUtil.loadImage("/bzoz.png");
				// The star sheet has six cells; frames 1 to 5 show cells 0 to 4 at the hole's own
				// y.
				int w = stars.getWidth() / 6;
				int h = stars.getHeight();
				ImageUtil.drawRegion(g, stars, w * (frame - 1), 0, w, h, 0, getX(), getY(), Graphics.BOTTOM | Graphics.HCENTER);
			}
			break;
		default:
			ImageUtil.drawRegion(g, frameImage, frameWidth * frames[frame], 0, frameWidth, frameHeight, 0, getX(), y, Graphics.BOTTOM | Graphics.HCENTER);
			break;
		}
		if (state == HITDROP && frame == 0) {
			ImageUtil.drawImage(g, ImageUtil.loadImage("/lbfly.png"), getX(), getY() - 35, Graphics.BOTTOM | Graphics.HCENTER);
		}
		// Drawn after the rabbit so the hole image covers it.
		Image hole = ImageUtil.loadImage("/map/dong" + column + ".png");
		ImageUtil.drawImage(g, hole, POSITIONS[column][0], POSITIONS[column][1], Graphics.HCENTER | Graphics.VCENTER);
		// 慢速时每两次绘制才前进一帧
		if (GameScreen.frozen) {
			frameTick++;
			if (frameTick == 2) {
				frame++;
				frameTick = 0;
			}
		} else {
			frame++;
		}

		if (frame >= frames.length) {
			switch (state) {
			case WALKING:
				setState(JUMPTING);
				break;
			case JUMPTING:
				setState(HITTED);
				break;
			default:
				alive = false;
			}
		}
	}

	public final int getX() {
		return POSITIONS[column][0] - 3;
	}

	public final int getY() {
		return POSITIONS[column][1];
	}

	public final boolean isAlive() {
		return alive;
	}

	public final byte strike() {
		// Only a jumping rabbit gives 1, and walking or HITTED give -1. States already struck give
		// 0, which lets the hand's scan go on.
		if (state == JUMPTING) {
			setState(HITLIFT);
			return 1;
		}

		if (state == WALKING || state == HITTED) {
			setState(HITDROP);
			return -1;
		} else {
			return 0;
		}
	}

	public final int getScore() {
		return 0;
	}
}
