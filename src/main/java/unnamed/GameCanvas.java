/*
 * Drives the game from a loop in run: each frame it copies the key masks gathered by the
 * synchronized key callbacks into shared static held and sticky key sets, forces a repaint,
 * updates the current static scene unless the pause hint is up, and passes newly pressed keys to
 * that scene. paint draws the scene or the pause hint either into an off-screen image that is then
 * copied to the screen, or straight to the screen. Hiding the canvas raises the pause hint through
 * setMenu, which mutes the scene and clears every key set, and any key or tap lowers it again.
 * requestExit ends the loop, after which the store is saved and the MIDlet destroyed.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.valroto.rabbit.Scene;

/**
 * 屏幕(画布)
 */
public class GameCanvas extends Canvas implements Runnable {
    /**
     * Latched once per frame from pressedMask, so it holds only keys whose press event arrived
     * during the previous frame, not every key still physically down.
     */
    private static int heldKeys = 0;//当前所按下的按键
    /**
     * Sticky set: a bit stays on from its press or repeat until a release for the same bit is
     * latched in run.
     */
    private static int triggeredKeys = 0;//触发的按键
    /**
     * Filled by keyPressed on the event thread and emptied by run each frame under the canvas
     * lock.
     */
    private int pressedMask = 0;//按下按键掩码
    private int releasedMask = 0;//释放按键掩码
    private static Scene scene;//场景
    private static boolean stopped = false;//是否终止运行
    private MIDlet midlet = null;//MIDLET
    private Image backBuffer = null;//双缓冲
    private boolean initialized = false;//是否已初始化
    /**
     * Shake countdown read in paint; it drops by one at most once per second, measured from
     * lastTickMillis.
     */
    private static int pendingShakeFrames = 0;//剩余震动计数，每秒减一
    private static int spareCounter = 0;//备用计数器
    private static long lastTickMillis = 0;//上一次震动计数的时间
    private boolean menuShown = false;//是否显示游戏菜单
    private Graphics bufferGraphics = null;//缓冲层图形上下文
    private static boolean frameDirty;//新的一帧是否更新
    private static boolean repaintPending;//是否执行绘制
    /**
     * Rows exist only when pointer input is available; pointerPressed hit-tests each row against
     * the tap point.
     */
    private int[][] touchZones = null;//虚拟键盘的对应的按键以及宽高， 0按键，1x坐标, 2y坐标, 3宽, 4高
    /**
     * -1 means no zone has been hit; pointerPressed stores the matching row index.
     */
    private int touchedZone = -1;//当前选中的虚拟按钮

    /**
     * 构造函数，初始画布
     *
     * @param midlet 游戏MIDLET对象
     */
    public GameCanvas(MIDlet midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);
        //虚拟按键
        if (hasPointerEvents()) {//是否支持触屏（真机）
            touchZones = new int[5][5];
        }
        //双缓冲
        if (GameConfig.getInstance().isDoubleBufferEnabled() && isDoubleBuffered()) {//是否支持双缓冲
            // The buffer size comes from GameConfig, whose getScreenWidth throws
            // IllegalStateException until a positive width is set, so the screen size must be
            // configured before this canvas is built with double buffering on.
            backBuffer = Image.createImage(GameConfig.getInstance().getScreenWidth(), GameConfig.getInstance().getScreenHeight());
            bufferGraphics = backBuffer.getGraphics();
        }
    }

    //主线程循环执行
    public final void run() {
        try {
            //记录循环
            while (!stopped) {
                //当前帧开始时间
                final long currentTimeMillis = System.currentTimeMillis();
                frameDirty = false;//新的一帧是否更新 false:没更新
                repaintPending = false;//是否执行绘制 false:不执行
                //处理用户输入=====================================
                synchronized (this) {
                    // Read and clear under the same lock the key callbacks use, so no press or
                    // release arriving between the read and the reset is lost.
                    heldKeys = pressedMask;//当前所按下的按键
                    // Example: '5' (bit 32) pressed this frame gives heldKeys 32 and sets bit 32
                    // here; with no events next frame heldKeys is 0 but the bit stays; a press and
                    // release inside one frame gives heldKeys 32 but leaves the bit cleared.
                    triggeredKeys = (triggeredKeys | pressedMask) & (~releasedMask);//触发的按键 = (触发的按键 | 按下的按键) & ~释放的按键
                    pressedMask = 0;//按下按键掩码
                    releasedMask = 0;//释放按键掩码
                }
                //处理焦点所在场景逻辑和绘制逻辑=====================================
                if (scene != null) {//处理游戏依赖的场景===
                    // serviceRepaints blocks until paint has run, so the picture shown is the
                    // state left by the previous update, drawn before this frame's update and key
                    // handling.
                    repaint();//调用paint函数，绘制画面
                    serviceRepaints();//执行系统绘图
                    if (!menuShown) {//游戏菜单是否显示 若没有
                        if (scene != null) {//场景非空
                            scene.update();//更新场景
                        }
                    }
                    if (menuShown) {//游戏菜单是否显示 若有
                        // Only sticky keys close the hint; setMenu then zeroes every mask so the
                        // closing key does not reach the scene.
                        if (triggeredKeys != 0) {//任意键关闭菜单
                            setMenu(false);
                        }
                    } else if (heldKeys != 0) {//按键按下
                        //让场景处理按键
                        scene.handleKey(heldKeys);
                    }
                }
                //更新处理过程
                final boolean handled = pressedMask != 0 || releasedMask != 0;//是否有按键
                //处理完毕
                if (!handled) {//按钮处理完毕
                    //垃圾回收检测
                    if (GameConfig.getInstance().getGcThreshold() > 0 && Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() > GameConfig.getInstance().getGcThreshold()) {
                        System.gc();//内存占用过多时回收内存
                    }
                    // Example: with an 80 ms frame time and 30 ms of work the thread sleeps 50 ms;
                    // after 95 ms of work the value is negative and it sleeps only 1 ms, still
                    // yielding to other threads.
                    final long sleepTime = GameConfig.getInstance().getFrameTime() - (System.currentTimeMillis() - currentTimeMillis);//睡眠时间
                    if (sleepTime > 0) {//有睡眠时间
                        Thread.sleep(sleepTime);//睡眠
                    } else {
                        Thread.sleep(1);
                    }
                }
            }
            //游戏主循环结束，终止程序
            Thread.sleep(1000);
            //保存游戏数据
            GameConfig.getStore().save();
            //告知平台程序终止
            this.midlet.notifyDestroyed();
        } catch (Exception ex) {//抛出异常
            //打印错误信息，栈结构
            ex.printStackTrace();
        }
    }

    /**
     * 按下按钮
     * @param keyCode 按键编码
     */
    protected final synchronized void keyPressed(final int keyCode) {
        // Unknown key codes map to 0 and leave the mask unchanged.
        final int mask = mapKeyCode(keyCode);//按键掩码
        pressedMask |= mask;//保存按键掩码
    }

    /**
     * 按键重复回调（按键一直按，会延迟的重复执行）
     * @param keyCode 按键编码
     */
    protected final synchronized void keyRepeated(final int keyCode) {
        final int mask = mapKeyCode(keyCode);//按键掩码
        // Repeats go straight into the sticky set rather than pressedMask, so holding a key keeps
        // its bit set without feeding heldKeys again.
        triggeredKeys |= mask;//触发按键掩码
    }

    //按键释放
    protected final synchronized void keyReleased(final int keyCode) {
        final int mask = mapKeyCode(keyCode);//按键掩码
        // The bit leaves triggeredKeys at the next frame's latch in run.
        releasedMask |= mask;//按键释放掩码
    }

    /**
     * 绘图
     *
     * @param g 画笔
     */
    public final void paint(final Graphics g) {
        //检测是否能使用双缓冲
        if (backBuffer != null) {//可以使用双缓冲
            //绘制黑色背景
            bufferGraphics.setColor(0);
            // Clears the whole buffer each frame so nothing from the previous frame shows through.
            bufferGraphics.fillRect(0, 0, getWidth(), getHeight());
            //设置默认字体
            bufferGraphics.setFont(GameConfig.getInstance().getFont());
            //绘制图形
            //当前菜单是否显示
            if (menuShown) {
                // While paused, the hint replaces the scene entirely.
                drawResumeHint(bufferGraphics);//绘制游戏菜单
            } else if (scene != null) {//当前场景是否存在（是否由场景处理逻辑和渲染）
                scene.render(bufferGraphics);//渲染场景
            }
            //画面震动阈值
            if (pendingShakeFrames <= 0) {//无画面震动在双缓冲区绘制到屏幕0,0
                // Anchor 0 means top-left, so the buffer's corner lands on the canvas origin.
                g.drawImage(backBuffer, 0, 0, 0);
            } else {
                //每次时间差超过1秒
                if (System.currentTimeMillis() - lastTickMillis > 1000) {
                    pendingShakeFrames--;//剩余震动计数
                    lastTickMillis = System.currentTimeMillis();//更新上一次时间
                }
                ImageUtil.randomInt(0, 1);
                //绘制画面
                g.drawImage(backBuffer, 0, 0, 0);
            }
        } else {//不可以使用双缓冲，直接绘制
            //绘制黑色背景
            g.setColor(0);
            // Without a buffer the same steps draw straight onto the screen graphics.
            g.fillRect(0, 0, getWidth(), getHeight());
            //设置默认字体
            g.setFont(GameConfig.getInstance().getFont());
            //绘制图形
            //当前菜单是否显示
            if (menuShown) {
                drawResumeHint(g);//绘制游戏菜单
            } else if (scene != null) {//当前场景是否存在（是否由场景处理逻辑和渲染）
                scene.render(g);//渲染场景
            }
            //画面震动阈值
            if (pendingShakeFrames <= 0) {//无画面震动
                g.translate(0, 0);//重置偏移
            } else {
                //每次时间差超过1秒
                if (System.currentTimeMillis() - lastTickMillis > 1000) {
                    pendingShakeFrames--;//剩余震动计数
                    lastTickMillis = System.currentTimeMillis();//更新上一次时间
                }
                ImageUtil.randomInt(0, 1);
                g.translate(0, 0);
            }
        }
    }

    /**
     * 绘制菜单提示
     * @param g 画笔
     */
    private void drawResumeHint(final Graphics g) {
        //渲染菜单
        g.setColor(0);//黑色
        // Covers the configured screen area in black before the red text is drawn.
        g.fillRect(0, 0, GameConfig.getInstance().getScreenWidth(), GameConfig.getInstance().getScreenHeight());
        g.setColor(0xFF0000);//红色
        g.setFont(GameConfig.getInstance().getFont());
        //菜单提示
        if (hasPointerEvents()) {
            // Halving with >>1 gives the centre, e.g. 240x320 gives (120,160), and the text's top
            // edge sits on it; touch devices are told to tap to continue.
            g.drawString("点击继续", GameConfig.getInstance().getScreenWidth() >> 1, GameConfig.getInstance().getScreenHeight() >> 1, Graphics.HCENTER | Graphics.TOP);
        } else {
            // Used when pointer input is off or unavailable: the prompt asks for any key.
            g.drawString("任意键继续", GameConfig.getInstance().getScreenWidth() >> 1, GameConfig.getInstance().getScreenHeight() >> 1, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Static, so run and paint see the same scene; null disables update, key handling and
     * rendering.
     */
    public static void setScene(final Scene scene) {
        GameCanvas.scene = scene;
    }

    /**
     * 鼠标释放
     * @param pointerX 鼠标当前点击x
     * @param pointerY 鼠标当前点击y
     */
    protected final void pointerReleased(int pointerX, int pointerY) {
        //判断菜单是显示
        if (menuShown) {
            // Releasing a tap also dismisses the pause hint.
            setMenu(false);
        } else {
            hasPointerEvents();
        }
    }

    /**
     * 终止程序运行
     */
    public static void requestExit() {
        // The loop checks this flag only at the top of each frame, so the current frame finishes
        // first; run then waits one second, saves the store and calls notifyDestroyed.
        stopped = true;
    }

    /**
     * 鼠标按下
     * @param pointerX 鼠标当前点击x
     * @param pointerY 鼠标当前点击y
     */
    protected final void pointerPressed(int pointerX, int pointerY) {
        //判断菜单是显示
        if (menuShown) {
            // A tap dismisses the hint and, through setMenu, clears all key state.
            setMenu(false);
        } else if (hasPointerEvents() && touchZones != null) {
            //遍历虚拟按钮
            if (touchZones != null) {
                // Scans from the last row to the first, so a later zone wins where zones overlap;
                // edges are inclusive, e.g. x 10 with width 20 matches pointer x 10 through 30.
                for (int i = touchZones.length - 1; i >= 0; --i) {
                    //判断是否是点击的当前按钮
                    if (pointerX >= touchZones[i][1] && pointerY >= touchZones[i][2] && pointerX <= touchZones[i][1] + touchZones[i][3] && pointerY <= touchZones[i][2] + touchZones[i][4]) {
                        touchedZone = i;
                        break;
                    }
                }
            }
            //触摸选择虚拟按键，重置当前按键为0
            if (touchedZone != -1) {
                // A hit on any zone clears the keys latched for this frame.
                heldKeys = 0;
            }
        }
    }

    /**
     * 按键码和按键掩码的对应关系
     * @param keyCode 按键码
     * @return 按键掩码
     */
    private static int mapKeyCode(int keyCode) {
        // Each key maps to one bit so several keys combine in one int; star, pound and number keys
        // share bits with letter keys, e.g. '5' and 'g' both give 32, and '#' or 'j' gives 524288
        // (bit 19).
        switch (keyCode) {
            case Canvas.KEY_POUND:
            case 'j':
                return 524288;
            case Canvas.KEY_STAR:
            case 'u':
                return 262144;
            case Canvas.KEY_NUM0:
            case 'm':
                return 1;
            case Canvas.KEY_NUM1:
                return 2;
            case Canvas.KEY_NUM2:
            case 't':
                return 4;
            case Canvas.KEY_NUM3:
                return 8;
            case Canvas.KEY_NUM4:
            case 'f':
                return 16;
            case Canvas.KEY_NUM5:
            case 'g':
                return 32;
            case Canvas.KEY_NUM6:
            case 'h':
                return 64;
            case Canvas.KEY_NUM7:
                return 128;
            case Canvas.KEY_NUM8:
            case 'b':
                return 256;
            case Canvas.KEY_NUM9:
                return 512;
            default:
                //机型相关的按键
                if (keyCode == Keys.UP) {
                    return 1024;
                }
                if (keyCode == Keys.DOWN) {
                    return 2048;
                }
                if (keyCode == Keys.LEFT) {
                    return 4096;
                }
                if (keyCode == Keys.RIGHT) {
                    return 8192;
                }
                if (keyCode == Keys.FIRE) {
                    return 16384;
                }
                if (keyCode == Keys.SOFT_LEFT) {
                    return 32768;
                }
                if (keyCode == Keys.SOFT_RIGHT) {
                    return 65536;
                }
                if (keyCode == Keys.ENTER) {
                    return 1048576;
                }
                if (keyCode == Keys.BACK) {
                    return 2097152;
                }
                // Any other code yields 0, so it changes no mask.
                return 0;
        }
    }

    /**
     * 显示时调用
     */
    protected final void showNotify() {
        super.showNotify();
    }

    /**
     * 隐藏时调用
     */
    protected final void hideNotify() {
        // While the splash is on screen, hiding does not raise the pause hint.
        if (gm2010.isSplashShowing()) {
            return;
        }
        super.hideNotify();
        // Pauses the game: the hint shows and scene music is switched off.
        setMenu(true);
    }

    /**
     * 是否有触屏功能
     * @return 触屏
     */
    public final boolean hasPointerEvents() {
        // Both the config switch and the platform must allow pointer input; with the switch off
        // this returns false even on touch hardware.
        if (GameConfig.getInstance().isPointerEnabled()) {
            return super.hasPointerEvents();
        }
        return false;// Disabled manually.
    }

    /**
     * 设置菜单是否显示
     * @param open 是否显示
     */
    public final void setMenu(boolean open) {
        // Music is toggled only on a real change, so repeated calls with the same value leave the
        // scene alone.
        if (menuShown != open) {
            menuShown = open;
            //是否有场景
            if (scene != null) {
                scene.setMusicEnabled(!open);
            }
        }
        //清空按键
        heldKeys = triggeredKeys = pressedMask = releasedMask = 0;
    }
}
