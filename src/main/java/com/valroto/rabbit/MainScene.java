/*
 * Runs the game's whole screen flow as a state machine on the inherited status field. The screens
 * are the splash, cover, main menu, help, about, sound setting, prologue, intro animation,
 * new/continue choice, level play with its pause menu and opening tip, level result, record view
 * and exit screen. handleKey, render and update each switch on status. Most moves go through
 * setState, which prepares text and counters for the new state and then clears the image cache;
 * returns to a paused game instead assign status = 14 directly, so the running level is kept. Play
 * is handed to the one GameScreen built in the constructor, and its getState value above zero ends
 * the level.
 */
package com.valroto.rabbit;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageUtil;
import unnamed.GameCanvas;
import unnamed.TextLayout;
import unnamed.GameConfig;

/**
 * status, config, textLayout, showExitConfirm, screenWidth and screenHeight are not declared here,
 * so they come from Scene, as do the drawing and dialog helpers called below.
 */
public class MainScene extends Scene {

/**
 * 主菜单功能常量
 * 数值同时是菜单文字图中的行号
 */
private static final int MENU_START = 0;    // 开始游戏菜单项标识

private static final int MENU_LINK = 1;

private static final int MENU_RECORD = 2;

private static final int MENU_AUDIO = 3;

private static final int MENU_HELP = 4;     // 帮助菜单项标识

private static final int MENU_ABOUT = 5;    // 关于菜单项标识

private static final int MENU_EXIT = 6;     // 退出菜单项标识

/**
 * 暂停菜单功能常量
 * 用于游戏暂停时的菜单选项
 */
private static final int PAUSEMENU_RESUME = 0;  // 继续游戏选项

private static final int PAUSEMENU_RECORD = 1;

private static final int PAUSEMENU_AUDIO = 2;

private static final int PAUSEMENU_HELP = 3;

private static final int PAUSEMENU_MAIN = 4;    // 返回主菜单选项

/**
 * The array order sets the order the menu cycles through, and each value is also the row drawn
 * from menufont.png. With six entries, pressing up from index 0 gives (0 - 1 + 6) % 6 = 5, which
 * is MENU_EXIT.
 */
private int[] menuItems = {MENU_START, MENU_RECORD, MENU_AUDIO, MENU_HELP, MENU_ABOUT, MENU_EXIT};

/**
 * This is a position in menuItems, not a menu constant. It is kept between visits, so the menu
 * reopens on the last item shown.
 */
private int menuIndex = 0;

/**
 * The render uses the position i in this array as the row of pausew.png, so the order must match
 * the rows of that sheet.
 */
private int[] pauseItems = new int[]{PAUSEMENU_RESUME, PAUSEMENU_RECORD, PAUSEMENU_AUDIO, PAUSEMENU_HELP, PAUSEMENU_MAIN};

/**
 * 暂停菜单索引
 * 标识当前暂停菜单选中项
 */
private int pauseIndex = 0; // 当前暂停菜单选中项

/**
 * 暂停菜单标记
 * 标识游戏中是否打开了暂停菜单
 */
private boolean pauseMenuOpen = false; // 是否打开暂停菜单

/**
 * 当前游戏关卡
 */
private GameScreen level = null; // 当前游戏关卡

/**
 * 新游戏/继续游戏界面的选中项
 */
private int selection = 0;

/**
 * 序幕文字页索引
 */
private int storyPage = 0;

/**
 * 关卡开场提示的进度
 * 超过100表示提示已结束
 */
private int progress = 0;

/**
 * 片头动画帧计数
 */
private int frame = 0;

/**
 * 游戏初始化方法
 * 设置初始游戏状态并创建游戏实例
 */
public MainScene() {

    // 首次运行显示启动画面，否则进入音效设置
    if (config.isFirstLaunch()) {
        // State 1 is drawn through update(g, true), and render moves on to the prologue once that
        // call reports true.
        setState((byte) 1);
    } else {
        // Later launches start on the sound screen. Since storyPage is 0, either choice there
        // continues into the prologue.
        setState((byte) 7);
    }
    // 创建基础游戏实例
    level = new GameScreen();

}

/**
 * 处理按键事件
 *
 * @param keyCode 按键代码
 */
public final void handleKey(int keyCode) {
    // 根据当前游戏状态选择相应的按键处理逻辑
    switch (status) {
        case 1:
            // On the splash screen, keys go to the inherited onKey handler instead of this switch.
            onKey(keyCode);
            break;

        case 2:
            // 封面状态下按任意键进入主菜单
            if (keyCode == 0) {
                // A key code of 0 is ignored here; any other code leaves the cover.
                return;
            }
            setState((byte) 3);
            break;

        case 3:
            // While the exit confirmation is up, it takes every key: mask 32768 goes to the exit
            // screen, 65536 closes the dialog, and other keys do nothing.
            if (showExitConfirm) {
                // 退出确认对话框状态下处理按键事件
                if (hasFlag(keyCode, 32768)) {
                    // 确认退出
                    setState((byte) 109);
                } else if (hasFlag(keyCode, 65536)) {
                    // 取消退出
                    showExitConfirm = false;
                }
            } else if (!isFinished()) {
                // 菜单状态下处理菜单选项选择
                if (hasFlag(keyCode, 4112)) {
                    // 切换到上一个菜单项
                    menuIndex = (menuIndex - 1 + menuItems.length) % menuItems.length;
                } else if (hasFlag(keyCode, 8256)) {
                    // 切换到下一个菜单项
                    menuIndex = (menuIndex + 1) % menuItems.length;
                } else if (hasFlag(keyCode, 49184)) {
                    // 选择菜单项
                    switch (menuItems[menuIndex]) {
                        // The switch uses the constant stored at menuIndex, not the index itself,
                        // so reordering menuItems needs no change here.
                        case MENU_START:
                            // 进入新游戏/继续游戏选择界面
                            setState((byte) 16);
                            break;
                        case MENU_LINK:
                            Scene.openLink();
                            break;
                        case MENU_RECORD:
                            // setState(40) fills textLayout with the save description for the
                            // record screen.
                            setState((byte) 40);
                            break;
                        case MENU_AUDIO:
                            // After the prologue storyPage is no longer 0, so either answer on the
                            // sound screen leads back here instead of into the prologue.
                            setState((byte) 7);
                            break;
                        case MENU_HELP:
                            // 点击帮助菜单时显示帮助信息
                            setState((byte) 4);
                            break;
                        case MENU_ABOUT:
                            // 点击关于菜单时显示关于信息
                            setState((byte) 5);
                            break;
                        case MENU_EXIT:
                            // 点击退出菜单时显示退出确认对话框
                            showExitConfirm = true;
                            // Only the flag is set here; case 3 of render then shows
                            // paintExitConfirm until a key answers it.
                            break;
                    }

                }
            }
            break;
        case 4:
            // 帮助状态下处理查看帮助信息
            if (hasFlag(keyCode, 1028)) {
                textLayout.scrollUp();
            } else if (hasFlag(keyCode, 2304)) {
                textLayout.scrollDown();
            } else if (hasFlag(keyCode, 65536)) {
                // The layout is reset before either exit path is taken.
                textLayout.reset();
                if (pauseMenuOpen) {
                    // Assigning status directly skips setState(14), which would zero progress and
                    // call level.reset(). The game therefore comes back unchanged, with the pause
                    // menu still open.
                    status = 14; // 从暂停菜单进入时，返回游戏
                    return;
                }
                setState((byte) 3);
            }

            break;
        case 5:
            // 关于状态下处理查看关于信息
            if (hasFlag(keyCode, 1028)) {
                textLayout.scrollUp();
            } else if (hasFlag(keyCode, 2304)) {
                textLayout.scrollDown();
            } else if (hasFlag(keyCode, 65536)) {
                // 返回主菜单并重置状态
                setState((byte) 3);
                // MENU_ABOUT is offered only in the main menu, so unlike help this screen has no
                // pause-menu branch.
                textLayout.reset(); // 重置TextLayout到初始状态
            }
            break;
        case 7:
            // 音效设置：开启或关闭音乐
            if (hasFlag(keyCode, 32768)) {

                // Turning sound on stores the choice through GameConfig and starts the background
                // music straight away.
                GameConfig.getStore().setSoundEnabled(true);
                Scene.playMusic("/bg.mid", -1);
                // 根据序幕页索引选择返回状态
                if (storyPage == 0) {
                    // storyPage is still 0 only before the prologue has moved past its first
                    // page. The first pass through the sound screen therefore leads into the
                    // prologue, and later passes return to the menu or the game.
                    setState((byte) 101);
                } else {
                    // 从暂停菜单进入则返回游戏，否则返回主菜单
                    if (pauseMenuOpen) {
                        status = 14;
                    } else {
                        setState((byte) 3);
                    }
                }
            } else if (hasFlag(keyCode, 65536)) {

                GameConfig.getStore().setSoundEnabled(false);
                // Turning sound off both stores the choice and stops what is playing. Both answers
                // then pick the next screen by the same rules.
                GameConfig.getStore().stop();

                // 根据序幕页索引选择返回状态
                if (storyPage == 0) {
                    setState((byte) 101);
                } else {
                    // 从暂停菜单进入则返回游戏，否则返回主菜单
                    if (pauseMenuOpen) {
                        status = 14;
                    } else {
                        setState((byte) 3);
                    }
                }
            }

            break;
        case 38:
            // 跳过片头动画
            if (hasFlag(keyCode, 32768)) {
                // Skipping jumps to the same screen the animation reaches at its end, and frame is
                // cleared so a later showing starts from the beginning.
                setState((byte) 16);
                frame = 0;
            }
            break;
        case 16:
            if (hasFlag(keyCode, 3332)) {
                // With two entries this flips 0 and 1. When no save is active, render forces
                // selection back to 0 on the next frame, so continue cannot be chosen.
                selection = (selection + 1) % 2; // 切换选择
            } else if (hasFlag(keyCode, 49184)) {
                // 确认选择
                if (selection == 0) {
                    // Choosing new game wipes the save before play starts; continue keeps it. Both
                    // enter state 14 through setState, which restarts the opening tip and resets
                    // the level.
                    GameSave.getInstance().reset();
                    setState((byte) 14);
                } else {
                    setState((byte) 14);
                }
            } else if (hasFlag(keyCode, 65536)) {
                // 取消选择，返回菜单
                setState((byte) 3);
            }
            break;
        case 14:
            // 游戏状态下处理游戏内操作
            if (getStage() >= 0) {
                if (getStage() == 2) {
                    // Stage 2 is the value PAUSEMENU_MAIN passes to showMessage. Confirming closes
                    // the pause menu and returns to the main menu; mask 65536 only calls reset()
                    // and stays in the paused game.
                    if (hasFlag(keyCode, 49184)) {
                        setPauseMenuOpen(false);
                        setState((byte) 21);
                        setState((byte) 3);
                        reset();
                    } else if (hasFlag(keyCode, 65536)) {
                        reset();
                    }
                }
                return;
            } else if (isLoading()) {
                // Keys are ignored until render has counted the tip up to 100. Mask 16416 then
                // sets 101, which makes isLoading false, so update starts ticking the level and
                // keys reach it.
                if (progress == 100 && hasFlag(keyCode, 16416)) {
                    progress = 101;
                }
                return;
            }
            if (pauseMenuOpen) {
                // 处理暂停菜单导航
                if (hasFlag(keyCode, 2304)) {
                    // Five items wrap at both ends: down from index 4 gives 0, and up from 0 gives
                    // 4.
                    pauseIndex = (pauseIndex == pauseItems.length - 1) ? 0 : pauseIndex + 1;
                } else if (hasFlag(keyCode, 1028)) {
                    pauseIndex = (pauseIndex == 0) ? pauseItems.length - 1 : pauseIndex - 1;
                } else if (hasFlag(keyCode, 16416)) {
                    // 选择暂停菜单项
                    switch (pauseItems[pauseIndex]) {
                        case PAUSEMENU_RESUME:
                            // 点击继续游戏时恢复游戏
                            setPauseMenuOpen(false);
                            break;
                        case PAUSEMENU_RECORD:
                            setState((byte) 40);
                            break;
                        case PAUSEMENU_AUDIO:
                            setState((byte) 7);
                            break;
                        case PAUSEMENU_HELP:
                            setState((byte) 4);
                            break;
                        case PAUSEMENU_MAIN:
                            // 点击返回主菜单时显示确认对话框
                            showMessage("确定要返回主菜单吗？", 2);
                            break;
                    }
                }
            } else {
                // 打开暂停菜单，否则交给关卡处理
                if (hasFlag(keyCode, 32768)) {
                    // Mask 32768 only opens the pause menu and is not passed on; every other key
                    // goes to level.handleKey.
                    setPauseMenuOpen(true);
                    return;
                }
                level.handleKey(keyCode);
            }
            break;
        case 21:
            // 关卡结束界面，根据关卡结果处理操作
            switch (level.getState()) {
                // Result 1 offers both buttons: 65536 goes to the menu, and 32768 enters play
                // again through setState(14), which restarts the tip and calls level.reset().
                case 1:
                    if (hasFlag(keyCode, 65536)) {
                        setState((byte) 3);
                        return;
                    } else if (hasFlag(keyCode, 32768)) {
                        setState((byte) 14);
                        return;
                    }

                    break;
                case 2:
                // Results 2 and 3 offer only the way back to the menu.
                case 3:
                    if (hasFlag(keyCode, 65536)) {
                        setState((byte) 3);
                        return;
                    }
                    break;


            }
            break;
        case 40:
            // This follows the help screen: from the pause menu the game is resumed without a
            // reset, otherwise the main menu opens.
            if (hasFlag(keyCode, 65536)) {
                if (pauseMenuOpen) {
                    status = 14;
                    return;
                }
                setState((byte) 3);
            }
            break;
        case 101:
            // 序幕：翻到下一页，最后一页后进入主菜单
            if (hasFlag(keyCode, 49184)) {
                // The prologue has pages 0 to 2. The last page goes straight to the menu, so
                // storyPage stays at 2 afterwards.
                if (storyPage == 2) {
                    // Page 2 goes straight to the menu without calling setStoryPage, so storyPage
                    // is left at 2 and later sound-screen answers return instead of replaying the
                    // prologue.
                    setState((byte) 3);
                    return;
                }
                // setStoryPage wraps the next page's text and restarts the typing effect.
                setStoryPage(storyPage + 1);
            }
            break;
        case 109:
            if (hasFlag(keyCode, 32768)) {
                // On the exit screen, mask 32768 opens the link and the screen stays up; 65536
                // asks the canvas to close the program.
                Scene.openLink();
            } else if (hasFlag(keyCode, 65536)) {
                GameCanvas.requestExit();
            }
            break;

    }
}

/**
 * 渲染游戏界面
 *
 * @param g 图形绘制上下文
 */
public final void render(Graphics g) {
    switch (status) {
        case 1:
            // Once update reports true, music starts and the prologue opens at page 0.
            if (update(g, true)) {

                // Music starts here as well as on the sound screen, because the splash leads into
                // the prologue without passing through state 7.
                Scene.playMusic("/bg.mid", -1);

                setState((byte) 101);
            }
            break;
        case 2: {
            // 绘制封面
            ImageUtil.drawImage(g, ImageUtil.loadImage("/cover.png"), 0, 0, 0);
            // The hint is left out only when 0 is drawn, so it flickers from frame to frame.
            if (ImageUtil.randomInt(0, 3) > 0) {
                // 绘制底部提示文本
                g.setFont(ImageUtil.SMALL_FONT);
                g.setColor(0xffffff);
                // The hint's wording follows whether the canvas reports pointer support.
                String text = GameMidlet.getGameCanvas().hasPointerEvents() ? "点击屏幕继续" : "按任意键继续";
                g.drawString(text, screenWidth / 2, (screenHeight - 10), Graphics.BOTTOM | Graphics.HCENTER);
            }

            break;
        }
        case 3: {
            // 绘制主菜单
            if (!showExitConfirm) {
                Scene.drawImage(g, "/bj.png");
                // Only the selected item is drawn, 50 pixels above the bottom (y 270 on a 320-high
                // screen). Its arrows sit 45 pixels either side of centre, half of the width 90.
                int menuX = screenWidth >> 1;
                int menuY = screenHeight - 50;
                drawMenuItem(g, menuItems[menuIndex], menuX, menuY);
                drawSplitImage(g, menuX, menuY + 2, 90, true);
            } else {
                paintExitConfirm(g);
            }
            break;
        }
        case 4:
            // 绘制帮助信息
            drawBackground(g);
            // Help and about draw the same way; drawBackground picks their title and buttons from
            // status.
            textLayout.render(g);
            drawArrows(g);
            drawButtons(g, (byte) -1, (byte) 1);
            break;
        case 5:
            // 绘制关于信息
            drawBackground(g);
            textLayout.render(g);
            drawArrows(g);
            drawButtons(g, (byte) -1, (byte) 1);
            break;
        case 38: {
            // 绘制片头动画
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0xffffff);
            g.drawString("跳过", 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            // frame grows by 2 per render: the cg2 images show up to frame 120, startamin.png
            // after that, and past 180 (91 renders) the choice screen opens.
            if (frame > 120) {
                ImageUtil.drawImage(g, ImageUtil.loadImage("/startamin.png"), screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
            } else {

                // The height of cg2.png, not cg1.png, sets how far the cg1 strip scrolls before
                // the pattern repeats.
                int height = ImageUtil.loadImage("/cg2.png").getHeight();
                if (frame < 60) {
                    g.drawImage(ImageUtil.loadImage("/cg2.png"), 100, 66, 0);
                } else {
                    g.drawImage(ImageUtil.loadImage("/cg21.png"), 100, 66, 0);
                    if (frame < 70) {
                        // For frames 60 to 68, cg2.png slides right by 20 and up by 5 per frame
                        // unit while cg21.png stays in place. At frame 64 it is drawn at (180,
                        // 46).
                        g.drawImage(ImageUtil.loadImage("/cg2.png"), 100 + 20 * (frame - 60), 66 - 5 * (frame - 60), 0);
                    }
                }
                Image i2 = ImageUtil.loadImage("/cg1.png");
                int y = frame % height;
                if (y < i2.getHeight()) {
                    // The rows from y down to the bottom of cg1.png are drawn first at y 66, then
                    // the rows from its top are drawn under them, so the image scrolls with
                    // wrap-around. The TOP | RIGHT anchor puts its right edge at x 100.
                    ImageUtil.drawRegion(g, i2, 0, y, i2.getWidth(), i2.getHeight() - y, 0, 100, 66, Graphics.TOP | Graphics.RIGHT);
                    ImageUtil.drawRegion(g, i2, 0, 0, i2.getWidth(), height - (i2.getHeight() - y), 0, 100, i2.getHeight() + 66 - y, Graphics.TOP | Graphics.RIGHT);

                }
            }
            frame = frame + 2;
            if (frame > 180) {
                setState((byte) 16);
                frame = 0;
            }
            break;
        }
        case 16: {
            // 绘制新游戏/继续游戏选择界面
            drawBackground(g);
            Image newImg = ImageUtil.loadImage("/new.png");
            // new.png holds two stacked rows of equal height: row 0 is drawn for selection 0 (new
            // game) and row 1 for selection 1.
            int h = newImg.getHeight() / 2;
            int w = newImg.getWidth();

            // 绘制菜单项
            int itemY = 100;
            int itemH = 30;

            int menuX = screenWidth >> 1;
            int n = 2;
            if (!GameSave.getInstance().isActive()) {
                // With no active save only the first row is shown, and selection is pinned to 0 so
                // the hidden entry cannot stay selected.
                n = 1;
                selection = 0;
            }
            for (int i = 0; i < n; i++) {
                // 如果当前菜单项被选中，显示选中状态
                if (i == selection) {
                    drawSplitImage(g, menuX, itemY, 160, false);
                }
                // 绘制菜单项

                ImageUtil.drawRegion(g, newImg, 0, h * i, w, h, 0, menuX, itemY, Graphics.TOP | Graphics.HCENTER);

                // Entries are drawn at y 100 and 130.
                itemY += itemH;
            }
            break;
        }
        case 7:
            // 绘制音效设置界面
            drawBackground(g);
            ImageUtil.drawImage(g, ImageUtil.loadImage("/sound.png"), screenWidth >> 1, 100, Graphics.TOP | Graphics.HCENTER);
            break;
        case 14: {
            if (pauseMenuOpen) {
                // The pause menu is drawn instead of the level, so the level is not painted while
                // it is open.
                Messages.drawBackground(g);
                // 绘制暂停菜单
                int y = 60;
                int menuX = screenWidth >> 1;  // 菜单x坐标
                int spacing = 30; // 菜单项间距
                for (int i = 0; i < pauseItems.length; i++) {
                    boolean isSelected = (i == pauseIndex);

                    ImageUtil.drawImage(g, ImageUtil.loadImage("/menubg.png"), menuX, y - 5, Graphics.HCENTER | Graphics.TOP);
                    Image sheet = ImageUtil.loadImage("/pausew.png");
                    int halfW = sheet.getWidth() / 2;
                    // pausew.png has five rows and two columns: the left half shows an item
                    // normally and the right half shows it selected. For a 120×150 sheet, a
                    // selected item 2 draws the region at (60, 60), 60×30.
                    int rowH = sheet.getHeight() / 5;
                    if (isSelected) {
                        drawSplitImage(g, screenWidth >> 1, y - 2, 90, false);
                        // 选中项使用图片右半部分
                        ImageUtil.drawRegion(g, sheet, halfW, i * rowH, halfW, rowH, 0, menuX, y, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        ImageUtil.drawRegion(g, sheet, 0, i * rowH, halfW, rowH, 0, menuX, y, Graphics.TOP | Graphics.HCENTER);
                    }

                    y += spacing;
                }
            } else if (isLoading()) {
                // 绘制关卡开场提示
                level.paint(g, false);
                int ox = screenWidth >> 1;
                ImageUtil.drawImage(g, ImageUtil.loadImage("/tipbg.png"), ox, 100, Graphics.TOP | Graphics.HCENTER);
                g.setColor(0xFF0000);
                g.setFont(ImageUtil.SMALL_FONT);
                // The tip counts up by 10 each frame, so it fills after 10 frames. It is then held
                // at 100 until a key sets 101.
                if (progress < 100) progress += 10;
                // 进度满后闪烁显示继续提示
                if (progress >= 100) {
                    progress = 100;
                    // Once the bar is full, the continue prompt shows unless 0 is drawn, so it
                    // flickers.
                    int flash = ImageUtil.randomInt(0, 3);
                    if (flash != 0) {
                        g.setColor(0xFF0000);
                        g.drawString("按确定继续", ox, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                }
                byte currentLevel = level.getLevelIndex();
                // 关卡名称
                Image gateImg = ImageUtil.loadImage("/gate.png");
                int gateW = gateImg.getWidth();
                // gate.png has ten stacked rows, one per level index. In a 400-pixel-high sheet,
                // level 3 reads the row starting at y 120.
                int gateH = gateImg.getHeight() / 10;
                ImageUtil.drawRegion(g, gateImg, 0, currentLevel * gateH, gateW, gateH, 0, ox, 105, Graphics.TOP | Graphics.HCENTER);
                // The life bar is drawn from progress, so it fills as the tip counts up.
                GameScreen.drawLifeBar(g, ox, 140, progress);
                g.drawString("本关目标：" + level.getTargetHits() + "敌人", ox, 165, Graphics.TOP | Graphics.HCENTER);
                g.drawString("剩余手榴弹：" + level.getAmmo(), ox, 185, Graphics.TOP | Graphics.HCENTER);
            } else {
                level.paint(g, true);
                // Buttons are drawn only during normal play, not on the tip or in the pause menu.
                drawButtons(g, (byte) 2, (byte) -1);
            }

            if (getStage() >= 0) {
                // The message frame is drawn over whatever this state painted, while a message is
                // showing.
                paintFrame(g);
            }
            // This check runs on every frame in play, including with the pause menu open or the
            // tip showing. Any level result above 0 switches to the result screen.
            if (level.getState() > 0) {
                setState((byte) 21);

            }
            break;
        }

        case 21: {
            // The level is painted behind the result dialog without its buttons.
            level.paint(g, false);
            int ox = screenWidth >> 1;
            // 绘制对话框背景
            ImageUtil.drawImage(g, ImageUtil.loadImage("/tipbg.png"), ox, 100, Graphics.TOP | Graphics.HCENTER);
            Image img = ImageUtil.loadImage("/overw.png");
            int h = img.getHeight();
            int dy = 0;
            int w = img.getWidth();
            g.setColor(0x0FF00000);
            g.setFont(ImageUtil.SMALL_FONT);
            // The result picks the row of overw.png: result 1 uses row 0, result 3 row 1 and
            // result 2 row 2. The buttons drawn match the keys that handleKey accepts for each
            // result.
            switch (level.getState()) {
                case 1:
                    //游戏胜利
                    dy = 0;
                    g.drawString("奖励手榴弹：20", ox, 160, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("当前分数：" + level.getScore(), ox, 180, Graphics.TOP | Graphics.HCENTER);
                    drawButtons(g, (byte) 5, (byte) 1);
                    break;
                case 2:
                    //游戏失败
                    dy = 2;
                    g.drawString("下次加油哦！", ox, 160, Graphics.TOP | Graphics.HCENTER);
                    drawButtons(g, (byte) -1, (byte) 1);
                    break;
                case 3:
                    dy = 1;
                    g.drawString("您真是太棒了！", ox, 160, Graphics.TOP | Graphics.HCENTER);
                    drawButtons(g, (byte) -1, (byte) 1);
                    break;
            }

            int y = 110;
            // overw.png holds three equal rows. If it is 90 pixels high, result 2 reads the
            // 30-pixel row starting at y 60.
            ImageUtil.drawRegion(g, img, 0, dy * (h / 3), w, h / 3, 0, ox, y, Graphics.TOP | Graphics.HCENTER);
            break;
        }
        case 40:
            drawBackground(g);
            // No scroll arrows are drawn here, and handleKey reads only the back key on this
            // screen.
            textLayout.render(g);
            drawButtons(g, (byte) -1, (byte) 1);
            break;
        case 101: {
            // 绘制序幕
            clearArea(g, 0);
            String path;


            // Page 0 uses the x1 images and pages 1 and 2 use the x2 images. One of the two
            // versions is chosen at random each frame.
            if (storyPage == 0) {
                if (ImageUtil.randomInt(0, 1) == 0) {
                    path = "/xumu/x1.png";
                } else {
                    path = "/xumu/x1_1.png";
                }
            } else {
                if (ImageUtil.randomInt(0, 1) == 0) {
                    path = "/xumu/x2.png";
                } else {
                    path = "/xumu/x2_1.png";
                }

            }
            Image xmImg = ImageUtil.loadImage(path);

            // 调整文本起始位置
            int y2 = 30;
            int lineHeight = 10; // 行高
            ImageUtil.drawImage(g, xmImg, screenWidth >> 1, y2, Graphics.HCENTER | Graphics.TOP);

            // The text starts 10 pixels below the image, so a 120-pixel-high image puts it at y
            // 160. This replaces the position set in setStoryPage on every frame.
            textLayout.setPosition(20, 30 + xmImg.getHeight() + lineHeight);
            textLayout.render(g); // 绘制文字
            // 绘制按钮
            drawButtons(g, (byte) 5, (byte) -1);
            break;
        }
        case 109:
            // The exit screen is drawn by the inherited paint method.
            paint(g);
            break;
    }
}

/**
 * Draws the left and right halves of jiant.png as arrows at x ± width / 2. When flag is false the
 * two halves swap sides. The random offset dy moves the two in opposite directions, so they
 * jitter. For x 120, width 90 and flag true, the arrows are centred at 75 + dy and 165 - dy.
 */
private static void drawSplitImage(Graphics g, int x, int y, int width, boolean flag) {
    // 在选中项两侧绘制抖动的箭头

    Image jiantImg = ImageUtil.loadImage("/jiant.png");
    int dy = ImageUtil.randomInt(-1, 1);
    int halfWidth = (jiantImg.getWidth() >> 1);

    if (flag) {
        ImageUtil.drawRegion(g, jiantImg, 0, 0, halfWidth, jiantImg.getHeight(), 0, x - width / 2 + dy, y, Graphics.TOP | Graphics.HCENTER);
        ImageUtil.drawRegion(g, jiantImg, halfWidth, 0, halfWidth, jiantImg.getHeight(), 0, x + width / 2 - dy, y, Graphics.TOP | Graphics.HCENTER);

    } else {

        ImageUtil.drawRegion(g, jiantImg, 0, 0, halfWidth, jiantImg.getHeight(), 0, x + width / 2 + dy, y, Graphics.TOP | Graphics.HCENTER);
        ImageUtil.drawRegion(g, jiantImg, halfWidth, 0, halfWidth, jiantImg.getHeight(), 0, x - width / 2 - dy, y, Graphics.TOP | Graphics.HCENTER);

    }
}

/**
 * menufont.png holds seven rows, and i picks the row. Both the main menu and the screen titles in
 * drawBackground use it, so titles reuse the labels of the menu items.
 */
private static void drawMenuItem(Graphics g, int i, int menuX, int menuY) {
    ImageUtil.drawImage(g, ImageUtil.loadImage("/menubg.png"), menuX, menuY - 5, Graphics.HCENTER | Graphics.TOP);
    Image sheet = ImageUtil.loadImage("/menufont.png");
    int rowH = sheet.getHeight() / 7;
    ImageUtil.drawRegion(g, sheet, 0, i * rowH, sheet.getWidth(), rowH, 0, menuX, menuY, Graphics.TOP | Graphics.HCENTER);

}

/**
 * 绘制通用背景、底部栏、按钮和标题
 *
 * @param g 图形绘制上下文
 */
private void drawBackground(Graphics g) {
    // 绘制背景图片
    Image bgImg = ImageUtil.loadImage("/commbg.png");
    ImageUtil.drawImage(g, bgImg, 0, 0, 0);

    Image barImg = ImageUtil.loadImage("/barbg.png");
    ImageUtil.drawImage(g, barImg, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
    // The title row stays -1 (none drawn) for the sound and choice screens. Help, about and record
    // reuse the MENU_HELP, MENU_ABOUT and MENU_RECORD rows as titles at y 10.
    int i = -1;
    // 根据状态绘制按钮并确定标题
    switch (status) {
        case 4:
            i = 4;
            drawButtons(g, (byte) -1, (byte) 1);
            break;
        case 5:
            i = 5;
            drawButtons(g, (byte) -1, (byte) 1);
            break;
        case 7:
            drawButtons(g, (byte) 6, (byte) 7);
            break;
        case 16:
            drawButtons(g, (byte) 0, (byte) 1);
            break;
        case 40:
            i = 2;
            drawButtons(g, (byte) -1, (byte) 1);
            break;
    }
    if (i != -1) {
        drawMenuItem(g, i, screenWidth >> 1, 10);
    }
}

/**
 * 设置游戏状态
 * 根据不同状态初始化相应的界面和逻辑
 *
 * @param state 目标游戏状态
 */
private void setState(byte state) {
    // 更新当前状态
    status = state;
    // The switch runs after status has already changed, so code in it that reads status sees the
    // new state.
    switch (status) {

        case 4:
            // 设置帮助信息布局
            if (textLayout == null) {
                textLayout = new TextLayout();
            }
            // The help text is wrapped to a box inset 20 pixels left and right, from y 40, and 60
            // pixels shorter than the screen.
            textLayout.wrapText(config.getHelpText(), ImageUtil.SMALL_FONT, 20, 40, screenWidth - 40,
                    screenHeight - 60,
                    0
            );
            // 设置文字颜色为黑色
            textLayout.setColor(0x000000);
            break;
        case 5:
            // 设置关于信息布局
            if (textLayout == null) {
                textLayout = new TextLayout();
            }
            textLayout.wrapText(config.getAboutText(), ImageUtil.SMALL_FONT, 20, 40, screenWidth - 40,
                    screenHeight - 60,
                    0
            );
            // 设置文字颜色为黑色
            textLayout.setColor(0x000000);
            break;
        case 14:
            // 进入游戏时重新开始关卡提示并重置关卡
            progress = 0;
            // Every setState(14) restarts the opening tip and resets the level. This is why
            // returning from pause sub-screens assigns status instead.
            level.reset();
            break;
        case 16:
            // The choice screen starts on continue when a save is active, and on new game
            // otherwise.
            if (GameSave.getInstance().isActive()) {
                selection = 1;
            } else {
                selection = 0;
            }


            break;
        case 40:
            // The record text uses a fixed 175×195 box at (35, 50), whatever the screen size.
            textLayout.wrapText(GameSave.getInstance().describe(), ImageUtil.SMALL_FONT, 35, 50, 175, 195, 0);
            textLayout.setColor(0x000000);
            textLayout.setAlign(0);
            break;
        case 101:
            // Entering the prologue always starts at page 0. storyPage stays 0 until the first
            // page is turned.
            setStoryPage(0);
            break;
        case 109:
            // 退出状态初始化
            showPromo();
            break;
    }

    // 清理图像缓存
    ImageUtil.clearCache();
    // 执行垃圾回收以释放内存
    System.gc();
}

/**
 * Stores the page and, for pages 0 to 2, lays out its text with a typing effect. Callers pass at
 * most 2 in the shown code, because the last page goes to the menu before calling here.
 */
private void setStoryPage(int storyPage) {
    this.storyPage = storyPage;
    // 序幕已全部显示则返回主菜单
    if (this.storyPage > 2) {
        setState((byte) 3);
        return;
    }

    // 根据序幕页索引设置文本
    // storyTexts is indexed by page, 0 to 2.
    textLayout.wrapText(Messages.storyTexts[storyPage], ImageUtil.SMALL_FONT, 20, 175, screenWidth - 40, 100, 0);
    // 设置文字颜色为白色
    textLayout.setColor(0xffffff);
    // 启动文字打字效果
    textLayout.startTyping((byte) 1);
    textLayout.setAlign(2);
}

private boolean isLoading() {
    // This is true for progress 0 to 100, the whole tip including the wait at 100. Only the value
    // 101 set by the key ends it.
    if (progress <= 100) return true;
    return false;
}

/**
 * 游戏逻辑更新
 * 每1.5秒更新一次关卡
 */
public final void update() {
    // 检查是否经过了1.5秒
    if (System.currentTimeMillis() - lastTickTime >= 1500) {
        lastTickTime = System.currentTimeMillis();

        switch (status) {

            case 14:
                // 暂停菜单和开场提示期间不更新关卡
                if (!pauseMenuOpen && !isLoading()) {
                    // The level does not advance while the pause menu or the opening tip is
                    // showing.
                    level.update();
                }
                break;
        }
    }
}

private void setPauseMenuOpen(boolean state) {
    pauseMenuOpen = state;
    // Every open or close starts the pause menu back on its first item and clears any exit
    // confirmation.
    pauseIndex = 0;
    showExitConfirm = false;
}

// 最后更新时间
private long lastTickTime = 0; // 上次更新时间戳

/**
 * 绘制方向键
 * 显示上下方向键图标
 *
 * @param g 图形绘制上下文
 */
private void drawArrows(Graphics g) {
    // 可以向下滚动时绘制向下方向键
    if (textLayout.canScrollDown()) {
        // The down arrow is drawn 10 pixels left of centre and the up arrow 10 pixels right, both
        // 2 pixels above the bottom edge, so both can show at once.
        Image xx = ImageUtil.loadImage("/xx.png");
        ImageUtil.drawImage(g, xx, (screenWidth >> 1) - 10, (screenHeight - 2), Graphics.BOTTOM | Graphics.HCENTER);
    }

    // 绘制上方向键（如果可以向上滚动）
    if (textLayout.canScrollUp()) {
        Image xx = ImageUtil.loadImage("/ss.png");
        ImageUtil.drawImage(g, xx, (screenWidth >> 1) + 10, (screenHeight - 2), Graphics.BOTTOM | Graphics.HCENTER);

    }
}
}
