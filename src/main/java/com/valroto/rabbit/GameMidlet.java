/*
 * Starts the game as a MIDlet. init() fills the shared GameConfig singleton with screen size,
 * frame time, save-store name, texts and font. startApp() creates one GameCanvas, gives it a
 * MainScene, runs it on its own thread and makes it the current display. The instance and the
 * canvas are static, so other code reaches them through getInstance() and getGameCanvas(), and
 * exit() ends the application through the stored instance. pauseApp() only asks the canvas to show
 * its menu.
 */
package com.valroto.rabbit;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameConfig;
import unnamed.ImageUtil;
import unnamed.Log;

/**
 * 唯一的MIDlet类。它定义了如何启动和销毁MIDlet以及保持游戏画布实例gameCanvas，它也是整个游戏的开始。
 */
public class GameMidlet extends MIDlet{
	/**
	 *唯一的MIDlet类实例。
	 */
    private static GameMidlet instance;
    
    /**
     * 游戏canvas的唯一实例。
     */
    private static GameCanvas gameCanvas;
    
    /**
     * GameConfig类的唯一实例。
     */
    private GameConfig config;

	/**
	 * 默认构造函数
	 */
	public GameMidlet() {}
	
	/**
	 * MIDlet初始化函数。
	 */
	public void init() {
		this.config = null;
		
		//初始化日志。
		Log.setLevel(1);
		
		// initialize
	    instance = this;
		
		// Initialize global configuration
	    this.config = GameConfig.getInstance();
	    
		// 以像素为单位屏幕大小。
		this.config.setScreenSize(240);
		this.config.setScreenHeight(320);
		
		// 禁用调试模式。
		this.config.clearDebugMode(false);
				
		//禁用指针事件。
		this.config.disablePointer(false);
		
		// 设置画面时间（毫秒），这是相丁一帧的更新时间。
		this.config.setFrameTime(80);
		
		//禁用直接双缓冲。
	   	this.config.disableDoubleBuffer(false);
	    
	   	//设置gc阈值。
       	this.config.setGcThreshold(200);
        	
       	//禁用自动重绘方法。
       	this.config.disableAutoRepaint(false);
       	
       	//设置存档RecordStore的名字。
       	this.config.setSaveStoreName("rabbitsave");

        // 开发者名字。
        this.config.setDeveloper("开发商：示例游戏工作室");
        
        this.config.setContactInfo("发行商：示例出版社\n客服电话：000-00000000");
        		
        // 设置游戏机型。
        this.config.resetModel(0);     
		
		// Set up fonts
		this.config.setFont(ImageUtil.SMALL_FONT);	
	}

	/***
	 * 暂停MIDlet，MIDlet通常被移入后台显示，但也是不主动移去，暂停动作被移交给游戏canvas。
	 */
	public void pauseApp() {
        // Before the first startApp() no canvas exists, so a pause at that point does nothing.
        if (GameMidlet.gameCanvas != null) {
        	GameMidlet.gameCanvas.setMenu(true);
        }
	}

	/**
	 * 启动MIDlet。
	 */
	public void startApp() {
		// The canvas is built only on the first start, so later startApp() calls after a pause
		// reuse it and its running thread instead of starting a second one. The scene is set
		// before that thread is started.
		if (GameMidlet.gameCanvas == null) {
			
			// 创建游戏canvas的新实例并用一个场景初始化
			GameMidlet.gameCanvas = new GameCanvas(this);
			GameCanvas.setScene(new MainScene()); //A new Scene is set

			//Launches a new thread of GameCanvas
			new Thread(GameMidlet.gameCanvas).start();
		}
		
		// 设置当前显示的canvas。
		try {
			// Errors from setting the display are only printed, so startApp() still returns
			// normally.
			Display disp = Display.getDisplay(this);
		    disp.setCurrent(GameMidlet.gameCanvas);
		} catch(Exception e) {
			System.out.println("Exception " + e);
		}
	}
	
	/**
	 * 退出应用程序。
	 */
	public static void exit() {
        // Relies on instance having been assigned by init(). destroyApp() is called directly
        // because notifyDestroyed() does not call it.
        instance.destroyApp(true);
        instance.notifyDestroyed();
	}

	/**
	 * 销毁应用程序。
	 */
	public void destroyApp(boolean unconditional) {
	}

	/**
	 * 返回唯一的GameCanvas实例。
	 * 
	 * @return Returns the gameCanvas.
	 */
	public static GameCanvas getGameCanvas() {
		return gameCanvas;
	}

	/**
	 * 返回唯一的GameMidlet实例。
	 * 
	 * @return Returns the instance.
	 */
	public static GameMidlet getInstance() {
		return instance;
	}

}
