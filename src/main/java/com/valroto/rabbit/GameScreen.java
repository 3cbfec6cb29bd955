/*
 * Runs the play screen. reset() loads level, ammo and score from GameSave. update() advances
 * timers and spawns at most one rabbit or item per call. paint() draws the map, holes, actors,
 * effects and status bar. handleKey() and onEvent() turn throws and actor results into changes to
 * ammo, lives, score and state. Every state change goes through setState(), which writes the
 * result back through GameSave when a level is cleared or the game ends. The freeze flag and the
 * bar position are static and shared by all users of the class.
 */
package com.valroto.rabbit;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Actor;
import unnamed.GameConfig;
import unnamed.GameConstants;
import unnamed.Hand;
import unnamed.ImageUtil;
import unnamed.Item;
import unnamed.RabbitActor;

/**
 * 游戏主画面：绘制地图、兔子和状态栏，并处理游戏事件。
 */
public class GameScreen implements GameConstants {
	/** 冰冻效果。*/
	public static boolean frozen = false;
	
	/** 冰冻时间。 */
	private int frozenTimer = 0;
	
	/** 状态栏的高度。 */	
	private static int barHeight = 24;
	
	/** 游戏等级。 */	
	private byte level = 0;
	
	/** 游戏面板的生命值。 */	
	private int lives = 5;

	private GameConfig config = GameConfig.getInstance();
	
	/**
	 * Evaluated once, when the class is initialised, so it holds whatever width GameConfig had at
	 * that moment.
	 */
	public static final int screenWidth = GameConfig.getInstance().getScreenWidth();
	
    /**
     * Starts from the default bar height and is recomputed in the constructor once the real bar
     * image height is known.
     */
    public static int barY = GameConfig.getInstance().getScreenHeight() - barHeight;
	
	/** 兔子类的实例数组。 */
	private Actor[] targets = null;
	
	/** 手榴弹个数。 */
	private int ammo = 0;
	
	/** 游戏记分。 */
	private int score = 0;
	
	/** 场景的后边信息。0不用显示 1放空萝卜的MISS 2时间到 */
	private int messageType = 0;
	
	/** 显示信息的时间到了 */
	private int messageTimer = 0;
	
	/** 击中兔子的数目。 */
	private int hitCount = 0;
	
	/** 手的实例。 */
	private Hand hand = null;
	
	/** 出手倒计时，归零时算作超时。 */
	private int bonusTimer = 0;
	
	/** 保存当前的奖金。 */
	private int bonusCounter = 0;
	
	/** 当前状态：0 进行中，1 过关，2 游戏结束，3 通关。 */
	private byte state = 0;

	/**
	 * 构造游戏GameScreen实例。
	 */
	public GameScreen() {
		// The bar height comes from barbg.png, and barY keeps the bar flush with the bottom edge;
		// for example, a 320-pixel screen with a 24-pixel image gives barY 296.
		barHeight = ImageUtil.loadImage("/barbg.png").getHeight();
		barY = config.getScreenHeight() - barHeight;
		reset();
	}

	/**
	 * 展示方法屏幕初始值。
	 */
	public final void reset() {
		// The Hand is created once with a back reference to this screen and afterwards is only
		// reset.
		if (hand == null) {
			hand = new Hand(this);
		} else {
			hand.reset();
		}
		lives = 5;
		// A fresh five-slot array empties every hole.
		targets = new Actor[5];
		level = GameSave.getInstance().getLevel(); 
		ammo = GameSave.getInstance().getAmmo(); 
		score = GameSave.getInstance().getScore(); 
		hitCount = 0;
		frozenTimer=0;
		frozen=false;
		bonusTimer=0;
		// State 0 takes the default branch of setState(), so nothing is saved.
		setState((byte) 0);
		
	}
	
	/**
     * 返回水平索引。
     * 
     * @return  返回当前的等级索引。
     */	
	public final byte getLevelIndex() {
		return level;
	}
	
	/**
     * 主要的屏幕渲染方法。
     * 
     * @param g Graphics对象。
     */
	public final void paint(Graphics g, boolean playing) {
		// 绘制地图背景。
		ImageUtil.drawImage(g, ImageUtil.loadImage("/map/screen" + (level % 2) + ".png"), 0, 0, 0);
		
		// Holes are drawn after the background and before the actors, so actors appear on top. The
		// background alternates with level parity: screen0 for even levels, screen1 for odd ones.
		for (int i = 0; i < POSITIONS.length; i++) {
			// 依次绘制窟窿
			ImageUtil.drawImage(g, ImageUtil.loadImage("/map/dong" + i + ".png"), POSITIONS[i][0],
					POSITIONS[i][1], Graphics.HCENTER | Graphics.VCENTER);
		}
		
		// Draw the targets.
		if (targets != null) {
			for (int i = 0 ; i < targets.length ; i++) {
				if (targets[i] != null) {
					targets[i].draw(g);
				}
			}
		}

		// Draw ice effect.
		if (frozen) {
			// Each frame draws a randomly chosen half of each two-frame ice strip, which makes the
			// ice flicker. The second strip is anchored to the top of the status bar.
			Image iceLt = ImageUtil.loadImage("/bingx.png");
			int iceW = iceLt.getWidth() / 2;
			// 随机闪烁冰效果
			if (ImageUtil.randomInt(0, 1) == 0) {
				ImageUtil.drawRegion(g, iceLt, 0, 0, iceW, iceLt.getHeight(), Sprite.TRANS_NONE, 0, 0, 0);
			} else {
				ImageUtil.drawRegion(g, iceLt, iceW, 0, iceW, iceLt.getHeight(), Sprite.TRANS_NONE, 0, 0, 0);
			}
			Image iceRb = ImageUtil.loadImage("/bings.png");
			iceW = iceRb.getWidth() / 2;
			// 随机闪烁冰效果
			if (ImageUtil.randomInt(0, 1) == 0) {
				ImageUtil.drawRegion(g, iceRb, 0, 0, iceW, iceRb.getHeight(), Sprite.TRANS_NONE, 0, barY, Graphics.BOTTOM | Graphics.LEFT);
			} else {
				ImageUtil.drawRegion(g, iceRb, iceW, 0, iceW, iceRb.getHeight(), Sprite.TRANS_NONE, 0, barY, Graphics.BOTTOM | Graphics.LEFT);
			}
		}
		
		
		// 显示信息：MISS或时间到
		if (messageType > 0) {
			Image face = null;
			int x = 0;
			int y = barY;
			x = config.getScreenWidth() >> 1;
			
			// The MISS sheet has three frames chosen by messageTimer % 3. The image rises 10
			// pixels per painted frame: at timer 10 it sits on the bar, and at timer 1 it is 90
			// pixels above it.
			if (messageType == 1) {
				face = ImageUtil.loadImage("/miss.png");
				int h = face.getHeight();
				int w = face.getWidth()/ 3;
				ImageUtil.drawRegion(g, face, w * (messageTimer % 3), 0, w, h, Sprite.TRANS_NONE, x, y-(10 - messageTimer)*10, Graphics.BOTTOM | Graphics.HCENTER);
			
			} else if (messageType == 2){
				face = ImageUtil.loadImage("/outime.png");
				ImageUtil.drawImage(g, face, x, y-(10 - messageTimer)*10, Graphics.BOTTOM | Graphics.HCENTER);
	
			}
			// The countdown runs in paint(), so a message lasts 10 painted frames before
			// setMessage(0) hides it.
			messageTimer--;
			if (messageTimer == 0) {
				setMessage(0);
			}

		}

		// Draw work area.
		ImageUtil.drawImage(g, ImageUtil.loadImage("/barbg.png"), 0, barY, 0);
		
		if (playing) {
			// Paint hand.
			hand.paint(g);
			int x = 0;
			int y = barY;
			
			// The life bar and ammo count appear only while the round is in progress (state 0).
			// lives*20 maps five lives to a full 100-percent bar.
			if (state == 0) {
			     // 显示生命条
				drawLifeBar(g, x+(config.getScreenWidth()-118)/2, y,lives*20);
				// 剩余手榴弹数
				Image ammoIcon = ImageUtil.loadImage("/minlb.png");
				ImageUtil.drawImage(g, ammoIcon,185, barY+2, 0);
				x = ammoIcon.getWidth();
				Messages.drawDigits(g, new int[] {}, ImageUtil.loadImage("/ammonum.png"), 185+ x, 
						barY+2+8, 0);
				Messages.drawNumber(g, ammo, ImageUtil.loadImage("/ammonum.png"), 195+ x, 
						barY+2+8, 0);
			}
			
			Image scoreTitle = ImageUtil.loadImage("/scorew.png");
			// 显示得分图像，距离右边10像素。
			x = scoreTitle.getWidth();
			// Right-aligns the score title 10 pixels from the edge; for example, width 240 and a
			// 60-pixel title give x 170, and the digits start at 200.
			x = (config.getScreenWidth()) - x - 10;
			ImageUtil.drawImage(g, ImageUtil.loadImage("/scorew.png"), x, 5, 0);
			Messages.drawNumber(g, score, 
					ImageUtil.loadImage("/score.png"), x + 30, 12,
					0);
			
			// 左上角显示击中数
			ImageUtil.drawImage(g, ImageUtil.loadImage("/hitw.png"), 10, 5, 0);
			// The hit count is right-anchored to end at x 30, and the required count starts at x
			// 40.
			Messages.drawNumber(g, hitCount, 
					ImageUtil.loadImage("/hitnum.png"), 30, 12,
					Graphics.TOP | Graphics.RIGHT);
			
			Messages.drawDigits(g, new int[] {}, ImageUtil.loadImage("/hitnum.png"), 30, 12, 0);
			
			// 显示本关需要击中的数目
			Messages.drawNumber(g, getTargetHits(), ImageUtil.loadImage("/hitnum.png"), 
					40, 12, 0);
		
		}

		// Show bonus timer
		if (bonusCounter > 0 && bonusTimer > 0 && bonusTimer < 4) {
			// Shown only while the timer is 1 to 3. bonusCounter is set to 5 by every update(), so
			// after the first update it never hides the number.
			Messages.drawNumber(g, 
					bonusTimer, ImageUtil.loadImage("/add.png"), 
					config.getScreenWidth() >> 1, barY - 30, Graphics.TOP | Graphics.HCENTER);
		}
		
	}
	

	/**
     * 主要的刷新屏幕方法。
     */
	public final void update() {
        bonusCounter = 5;
        
        // Decrement bonus timer.
        if (bonusTimer > 0) {
        	// handleKey() sets this timer to 10. If ten updates pass without another throw, the
        	// time-out message appears and one grenade is charged as action 0, which ends the game
        	// if ammo reaches 0.
        	bonusTimer--;
        	if (bonusTimer == 0) {
        		setMessage(2);
        		onEvent(-1, 0, 0);
        	}
        }

        //兔子
		if (targets != null) {
			// Starting at a random hole, the loop checks at most four consecutive holes, wrapping
			// around. It fills the first one that is empty or holds a dead actor and then stops,
			// so at most one actor appears per update.
			int index = ImageUtil.randomInt(0, targets.length - 1);
			for (int i = 1 ; i < targets.length ; i++, index = (index + 1) % targets.length) {
				if (targets[index] == null || !targets[index].isAlive()) { 
					// 选择要移动窟窿
					int hole = index;
					
					// food 0 gives item 8, 1–2 item 7, 3–5 item 6, 6–9 item 5, 10–11 item 3, 12–14
					// item 4, 15–19 item 2, and 20 or more a rabbit.
					int food=ImageUtil.randomInt(0, 99);
					Actor target=null;
					
					if(food<1){
						target = new Item((byte) 8,hole);

					} else if(food<3){
						target = new Item((byte) 7,hole);

					} else if(food<6){
						target = new Item((byte) 6,hole);

					} else if(food<10){
						target = new Item((byte) 5,hole);
				  
					} else if(food<12){
						target = new Item((byte) 3,hole);
					
					} else if(food<15){
						target =new Item((byte) 4,hole);

					} else if(food<20){
						target =new Item((byte) 2,hole);
						
					} else{
						target =new RabbitActor(hole);//兔子
						
					}
					// 新建兔子实例。
						targets[index] = target;
					
					break;
				}
			}
		}
		
		
		
		// A freeze set by onEvent() action 2 (frozenTimer 5) is cleared on the fifth update that
		// follows.
		if (frozen) {
			// 冰冻时间--
			frozenTimer--;
			if(frozenTimer<=0)
			frozen=false;
		}
	}

	/**
     * 画生命条。
     * 
     * @param g image Graphics对象。
     * @param x X坐标（未使用，生命条总是水平居中）。
     * @param y Y坐标。
     * @param percent 生命总数的百分比。
     * 
     */
	public static void drawLifeBar(Graphics g, int x, int y, int percent) {
		Image hp = ImageUtil.loadImage("/life.png");
		int hpH = hp.getHeight() / 2;
		int hpW = hp.getWidth();
		// The x argument is replaced, so the bar is always centred horizontally.
		x = (GameConfig.getInstance().getScreenWidth() - hp.getWidth()) >> 1;
		ImageUtil.drawRegion(g, hp, 0, 0, hpW, hpH, Sprite.TRANS_NONE, x, y+8, 0);
		// life.png stacks an empty frame over a filled one. The fill is clipped to percent of the
		// width and clamped to 0..width; for example, a 118-pixel image at 60 percent draws 70
		// pixels.
		int pHpW = hpW * percent / 100;
		if (pHpW > hpW) {
			pHpW = hpW;
		} else if (pHpW < 0) {
			pHpW = 0;
		}
		ImageUtil.drawRegion(g, hp, 0, hpH, pHpW, hpH, Sprite.TRANS_NONE, x, y+8, 0);
	}

	
	/**
     * 返回手榴弹个数。
     * 
     * @return 整数值为手榴弹的个数。
     */
	public final int getAmmo() {
		return ammo;
	}
	
	
    /**
     * 返回必须击中的兔子数目，赢得比赛。
     * 
     * @return 整数值的兔子数目。
     */
	public final int getTargetHits() {
		return TARGET_HITS[level];
	}
	
	/**
     * 按键事件处理。 
     * 
     * @param action 按键动作。
     */
	public final void handleKey(int action) {
		// hand.checkHit() receives the live targets array, and each accepted key restarts the
		// 10-update throw timer.
		if (ImageUtil.hasFlag(action, 16416)) {
			hand.checkHit(targets);
			
			// 重置出手计时。
			bonusTimer = 10;
		}
	}

	/**
     * 事件的处理方法。 当点击兔子或放手榴的时候启动.
     * 
     * @param ammoChange 手榴弹个数的变化
     * @param action 事件种类
     */
	public final void onEvent(int ammoChange, int action, int points) {
		// A positive change only adds ammo and ignores action, and zero changes nothing. Only a
		// negative change, one throw, is dispatched by action.
		if (ammoChange > 0) {
			this.ammo += ammoChange;
		} else if (ammoChange < 0) {
			this.ammo += ammoChange;
			switch (action) {
			case -2:
			case 0:
				if (this.ammo == 0) {
					setState((byte) 2);
				}
				break;
			// A miss costs a life. The game ends at 0 lives or at 0 ammo, and the MISS message
			// starts either way.
			case -1:
				lives--;
				if (lives == 0) {
					setState((byte) 2);
				}else if(this.ammo == 0){
					setState((byte) 2);
				}
				setMessage(1);
				break;
			case 1:
				hitCount++;
				setScore(score + 40);
				// Equality rather than >= triggers the level clear, so it fires once per level.
				if (hitCount == TARGET_HITS[level]) {
					setState((byte) 1);
				}
				break;
			case 2: // 冰冻
				frozenTimer = 5;//冰效果
				frozen = true;
				break;
			// Every empty or dead hole receives a new rabbit at once.
			case 3: // 所有空窟窿放出兔子
				for (int i = 0 ; i < targets.length ; i++) {
					if (targets[i] == null || !targets[i].isAlive()) {
						targets[i] = new RabbitActor(i);
					}
				}
				break;
			case 4: // 增加手榴弹
				this.ammo += points;
				break;
			case 5:
			case 6:
			case 7:
			case 8:
				// points may be negative; setScore() clamps the total at 0.
				setScore(score + points);
				if (this.ammo == 0) {
					setState((byte) 2);
				}
				break;
			default:
				break;
			}
			// The state == 0 check stops a second setState(2) and a second save when a case above
			// already ended the game. On a level clear, the 20-grenade bonus keeps ammo above 0
			// here: ammo 1 and the last needed hit give 0, then setState(1) raises it to 20.
			if (this.ammo == 0 && state == 0) {
				setState((byte) 2);
			}
		}
	}
		
	
	private void setScore(int points) {
		score = points;
		if (score < 0) {
			score = 0;
		}
	}
	
	
    /**
     * 获取游戏的当前状态。
     * 
     * @return 游戏状态：0 进行中，1 过关，2 游戏结束，3 通关。
     */    
	public final byte getState() { 
		return state;
	}
	
	/**
     * 设置当前的游戏状态，并处理过关、结束时的得分和存档。
     * 
     * @param state 游戏状态的价值。
     */
	private void setState (byte state) {
		this.state = state;
		switch (state) {
		case 1:
			// Leftover grenades are worth 20 points each before 20 more are added; for example,
			// ammo 7 and score 300 become score 440 and ammo 27.
			setScore(score + ammo * 20);
			onEvent(20, 0, 0);
			// On the last level the state is replaced by 3, which is saved as a finished game.
			// Otherwise the next level is saved as resumable progress.
			if (level == TARGET_HITS.length - 1) {
				this.setState((byte) 3);
			} else {
				level++;
				GameSave.getInstance().saveProgress(level, ammo, score);
			}
			break;
		case 2:
		case 3:
			GameSave.getInstance().saveOver(score);
			break;

		default:
			break;
		}
	}
	
	
    /**
     * 返回规定时间的得分。
     * 
     * @return 整数值为得分。
     */
	public final int getScore() {
		return score;
	}
	
	
    /**
     * 在画面上设置信息，你需要定义信息类型，定时器将自动倒计时并设置为零。
     * 
     * @param type 信息类型：0 不显示，1 MISS，2 时间到
     */
	private void setMessage(int type) {
		messageType = type;
		// Every message, including type 0, resets the timer to 10.
		messageTimer = 10;
	}	
	
}
