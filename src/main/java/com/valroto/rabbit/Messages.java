package com.valroto.rabbit;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.GameConfig;
import unnamed.ImageUtil;

/**
 * 消息类用于展示各种静态图像上的文本消息，并用图像字体在屏幕上绘制数字。
 */
public class Messages {
	/** 字体图像的字体符号的数量。 */
	private static final int FONT_SYMBOLS = 11;
	
	/** 介绍的故事情节文字。 */
	public static final String[] storyTexts = {
        "1937年7月7日，日本军队于卢沟桥向中国驻军悍然发动进攻...",
        "从此中华大地哀鸿遍野，民不聊生...",
        "由此中国抗日军民开始了长达八年艰苦卓绝的抗日战争..."
    };

    /** 游戏说明的文本。 */
    public static final String[] instructionsTexts = {
      
            "这个是你的手",                                                   //1,2,3
            "当兔子把嘴巴张开的时候，把能量萝卜扔过去！",                      // 4
            "注意您的剩余的萝卜数量",                                         // 5
            "您本关需要让仍中5个兔子奔月，已经成功让4个兔子奔月了。",        // 6,7
            "会有一些特殊的道具，扔中后会有意想不到的效果哦！",               // 8
            "扔中它们会有不同的分数获得,但也可能会减少哦！",                  // 9,10
            "打中闭着嘴的兔子，就失误一次，会掉血哦 ！"
            
        };
	
	/**
     * 绘制图像数目。游戏画面上绘制的数目数目采用图像绘画符号，而不是一个字符串。
     * 
     * @param g Graphics对象。 
     * @param digits 数字为绘制数字字符为了绘制一个整数。  
     * @param fontImage 整数余板字体图像。     
     * @param x 绘制结果的x坐标。数位数目将被该方法。决定了该参数的表现取决于d哦都有的其他参数的值。
     * @param y 绘制结果的y坐标。数字的数目将由该方法中使用的other参数的值来确定。    
     * @param anchor 绘制操作方向。
     */
	public static final void drawDigits(Graphics g, int[] digits, Image fontImage, int x, int y, int anchor) {

		// Calculate the dest point of the digits.
		int fHeight;
		int fWidth = fontImage.getWidth() / FONT_SYMBOLS;
		fHeight = fontImage.getHeight();

		if ((anchor & Graphics.HCENTER) != 0) {
			x -= (fWidth * digits.length) >> 1;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= fWidth * digits.length;
		}
		if ((anchor & Graphics.BOTTOM) != 0) {
			y -= fHeight;
		} else if ((anchor & Graphics.VCENTER) != 0){
			y -= fHeight >> 1;
		}
		
		for (int i = 0 ; i < digits.length ; i++) {
			digits[i] %= FONT_SYMBOLS;
			ImageUtil.drawRegion(g, fontImage, digits[i] * fWidth, 0, fWidth, fHeight, Sprite.TRANS_NONE, x, y, 0);
			x += fWidth;
		}
	}
	
    /**
     * 在屏幕上显示一个数目。该方法在游戏屏幕上显示一个信息。
     * 
     * @param g 绘制的图形对象。
     */
	public static final void drawNumber(Graphics g, int number, Image numberImage, int x, int y, int anchor) {
		drawDigits(g, toDigits(number), numberImage, x, y, anchor);
	}
	
	/**
     * 绘制一个有符号的数目。此方法在画面上绘制一个带有根据符号的颜色符号的数目，'+'中非负和'-'为负的则用不同的颜色，在游戏期间获得指标用此方法来表现。
     * 
     * @param g Graphics对象。 
     * @param number  在画面上绘制数目。 
     * @param x 绘制结果的x坐标。数位数目将被该方法。决定了该参数的表现取决于d哦都有的其他参数的值。
     * @param y 绘制结果的y坐标。数字的数目将由该方法中使用的other参数的值来确定。    
     * @param anchor 未使用，数字总是水平居中绘制。
     */
	public static final void drawSignedNumber(Graphics g, int number, int x, int y, int anchor) {
		int[] digits = toDigits(number);
		int[] tempDigits = new int[digits.length + 1];		
		tempDigits[0] = Messages.FONT_SYMBOLS - 1;
		System.arraycopy(digits, 0, tempDigits, 1, digits.length);
		digits = tempDigits;
		Image pic = null;
		if (number >= 0) {
			pic = ImageUtil.loadImage("/add.png");
		} else {
			pic = ImageUtil.loadImage("/del.png");
		}
		drawDigits(g, digits, pic, x, y, Graphics.HCENTER);
	}

	/**
     * 分解一个合成数字。此方法返回一个分辨率有给现的代码的数目的数组，例如，它可以是一个符号。如果数目代码另一道工序的符号，例如０－９之间的数目。
     * 
     * @param number  需要分解的数目。  
     * @return 返回的代码整数数组。每个数组的元素只能包含一个数目的作为其值。
     */
	private static int[] toDigits(int number) {
		int[] row;
		
		// Calculate the positive value of the number.
		if (number < 0) {
			number = -number;
		}
		
		// Allocate the buffer required to hold the digits (buffer too big in principle).
		row = new int[String.valueOf(number).length()];

		for (int i = row.length - 1; i >= 0 ; i--) {
			row[i] = number % 10;
			number /= 10;
		}
		return row;
	}
	
	
	/**
     * 绘制背景。
     * 
     * @param g Graphics对象。 
     */
	public static void drawBackground(Graphics g) {
		Image full = ImageUtil.loadImage("/pausebg.png");
		for (int y = 0 ; y < GameConfig.getInstance().getScreenHeight() ; y += full.getHeight()) {
			ImageUtil.drawImage(g, full, 0, y, 0);
		}
	}	
}
