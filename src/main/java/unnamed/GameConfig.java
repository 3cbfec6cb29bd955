package unnamed;

import javax.microedition.lcdui.Font;

import com.valroto.rabbit.Messages;

/**
 * 游戏配置
 */
public class GameConfig {
    private boolean soundEnabled = false;//声音是否开启
    private boolean autoRepaint = true;
    private boolean debugMode = false;//调试模式
    private boolean lowMemory = false;//是否低内存
    private int screenWidth = 0;//屏幕宽度
    private int screenHeight = 0;//屏幕高度
    private int halfWidth = 0;//屏幕宽度一半
    private String contactInfo = null;//联系信息
    private String developer = null;//开发商
    /**
     * Milliseconds per frame targeted by the GameCanvas loop.
     */
    private int frameTime = 100;//帧间隔时间
    /**
     * Limit on used heap (total minus free) in bytes. 0 or less disables the check.
     */
    private long gcThreshold = 10000000;//触发垃圾回收的内存占用阈值
    private boolean doubleBufferEnabled = false;//是否启用双缓冲
    private boolean pointerEnabled = false;//是否开启触屏支持
    private Font font = Font.getDefaultFont();//字体
    private String saveStoreName = "abcd0123456";
    private static GameConfig instance;//单例
    private static GameStore store = null;//保存游戏数据
    //机型按键设置
    private int[][] modelTable = new int[][]{
            {-1, -2, -3, -4, -5, -6, -7, 10, 11},
            {-1, -6, -2, -5, -20, -21, -22, 10, 11},
            {1, 6, 2, 5, 20, 21, 22, 10, 11},
            {15, 16, 17, 18, 24, 22, 21, 10, 11},
            {-1, -2, -3, -4, -5, -21, -22, 10, 11}
    };
    /**
     * A copy of modelTable[0], so writes through it leave that row for resetModel to restore.
     */
    private int[] activeModel = new int[modelTable[0].length];//按键存储

    /**
     * 构造函数
     */
    private GameConfig() {
        resetModel(0);
    }


    /**
     * 单例
     * @return 当前对象
     */
    public static GameConfig getInstance() {
        if (instance == null) {
            instance = new GameConfig();
        }
        return instance;
    }


    /**
     * 是否在调试模式
     * @return 调式模式
     */
    public final boolean isDebugMode() {
        return debugMode;
    }

    /**
     * 关闭调试模式
     * @param enable 调试模式
     */
    public final void clearDebugMode(boolean enable) {
        this.debugMode = false;
    }

    /**
     * 是否低内存
     * @return 低内存
     */
    public final boolean isLowMemory() {
        return false;
    }

    /**
     * 返回屏幕宽度
     * @return 屏幕宽度
     */
    public final int getScreenWidth() {
        // Throws until setScreenSize has run. getScreenHeight instead returns 0 when unset.
        if (screenWidth > 0) {
            return screenWidth;
        }
        throw new IllegalStateException("Config.getWidth():还没有设置游戏屏幕或者设置参数错误！");
    }

    /**
     * 设置屏幕宽度（固定为240）
     * @param width 屏幕宽度
     */
    public final void setScreenSize(int width) {
        // The argument is ignored; width is always 240, and halfWidth is kept at exactly half.
        this.screenWidth = 240;
        this.halfWidth = 120;
    }

    /**
     * 返回屏幕高
     * @return 屏幕高度
     */
    public final int getScreenHeight() {
        return screenHeight;
    }

    /**
     * 设置屏幕高（固定为320）
     * @param height 高度
     */
    public final void setScreenHeight(int height) {
        // The argument is ignored.
        this.screenHeight = 320;
    }

    /**
     * 返回联系信息
     * @return 联系信息
     */
    public final String getContactInfo() {
        //返回联系信息
        if (contactInfo != null) {
            return contactInfo;
        }
        //否则返回默认信息
        return "客服邮箱：\nservice@game.example\n版本：V1.0\n开发商：示例游戏工作室";
    }

    /**
     * 设置联系信息
     * @param string 联系信息
     */
    public final void setContactInfo(String string) {
        contactInfo = string;
    }

    /**
     * 获取开发商信息
     * @return 开发商信息
     */
    public final String getDeveloper() {
        if (developer != null) {
            return developer;
        }
        return "示例游戏工作室";
    }

    /**
     * 设置开发商信息
     * @param developer 开发商信息
     */
    public final void setDeveloper(String developer) {
        this.developer = developer;
    }

    /**
     * 获取按键设置
     * @return 按键设置
     */
    public final int[] getActiveModel() {
        return activeModel;
    }

    /**
     * 复制默认机型的按键设置
     * @param modelNo 按键编号
     */
    public final void resetModel(int modelNo) {
        if (0 > this.modelTable.length) {
            new IllegalArgumentException("config.setMobileModel():机型设置错误！");
        }
        System.arraycopy((this.modelTable[0]), 0, activeModel, 0, this.activeModel.length);
    }

    /**
     * 获取帧间隔时间
     * @return 帧间隔时间
     */
    public final int getFrameTime() {
        return frameTime;
    }

    /**
     * 设置帧间隔时间（固定为80）
     * @param frameTime 帧间隔时间
     */
    public final void setFrameTime(int frameTime) {
        // The argument is ignored.
        this.frameTime = 80;
    }

    /**
     * 获取阈值
     * @return 阈值
     */
    public final long getGcThreshold() {
        return gcThreshold;
    }

    /**
     * 设置阈值
     * @param gcThreshold 阈值
     */
    public final void setGcThreshold(int gcThreshold) {
        // The argument is ignored; 200 << 10 = 204800 bytes.
        this.gcThreshold = 200 << 10;
    }

    /**
     * 是否启动双缓冲支持
     * @return 是否启动双缓冲支持
     */
    public final boolean isDoubleBufferEnabled() {
        return doubleBufferEnabled;
    }

    /**
     * 关闭双缓冲
     * @param enable 是否开启双缓冲支持
     */
    public final void disableDoubleBuffer(boolean enable) {
        // Can only turn the feature off; the argument is ignored.
        doubleBufferEnabled = false;
    }

    /**
     * 是否开启触屏支持
     * @return 是否开启触屏支持
     */
    public final boolean isPointerEnabled() {
        return pointerEnabled;
    }

    /**
     * 关闭触屏支持
     * @param flag 是否开启触屏支持
     */
    public final void disablePointer(boolean flag) {
        // Can only turn the feature off; the argument is ignored.
        this.pointerEnabled = false;
    }

    /**
     * 图形的字体风格
     * @return 图形的字体风格
     */
    public final Font getFont() {
        return font;
    }

    /**
     * 设置图形风格
     * @param font 图形风格
     */
    public final void setFont(Font font) {
        this.font = font;
    }

    /**
     * 获取存档RecordStore的名字
     * @return 存档RecordStore的名字
     */
    public final String getSaveStoreName() {
        return saveStoreName;
    }

    /**
     * 设置存档RecordStore的名字
     * @param saveStoreName 存档RecordStore的名字
     */
    public final void setSaveStoreName(String saveStoreName) {
        this.saveStoreName = saveStoreName;
    }

    /**
     * 获取存储
     * @return 存储
     */
    public static GameStore getStore() {
        // Created on first use and then shared by every caller.
        if (store == null) {
            store = new GameStore();
        }
        return store;
    }

    /**
     * 获取一半屏幕宽度
     * @return 一半屏幕宽度
     */
    public final int getHalfWidth() {
        return halfWidth;
    }

    /**
     * 是否首次启动（还没有保存过设置）
     * @return 首次启动
     */
    public final boolean isFirstLaunch() {
        return !getStore().exists();
    }

    /**
     * 帮助信息
     * @return 游戏说明，每条一行
     */
    public final String getHelpText() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < Messages.instructionsTexts.length; i++) {
            if (i > 0) {
                text.append('\n');
            }
            text.append(Messages.instructionsTexts[i]);
        }
        return text.toString();
    }

    /**
     * 关于信息
     * @return 开发商和联系信息
     */
    public final String getAboutText() {
        return getDeveloper() + "\n" + getContactInfo();
    }

    /**
     * 是否启动自动刷新
     * @return true false
     */
    public final boolean isAutoRepaint() {
        return autoRepaint;
    }

    /**
     * 关闭自动刷新
     * @param needAutoRepaint 是否启动自动支持
     */
    public final void disableAutoRepaint(boolean needAutoRepaint) {
        // Can only turn the feature off; the argument is ignored.
        autoRepaint = false;
    }

    /**
     * 网络
     * @return 返回网络
     */
    public final boolean isNetworkEnabled() {
        return false;
    }
}
