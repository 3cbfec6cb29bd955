/*
 * Wraps a string into lines that fit a pixel width and draws them inside a clipped box that
 * scrolls one line at a time. wrapText must run first: it stores the box, font and text, splits
 * the lines and computes how far the top line may scroll. render then either draws every visible
 * line at once or, after startTyping, reveals them gradually: each call widens a clip over the
 * current row and moves down a row when it is full, tracked by drawnWidth and drawnHeight. reset
 * clears the text so render draws nothing until wrapText runs again.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 文字布局
 */
public class TextLayout {

    private int x;//左上角真实的x
    private int y;//左上角真实的y
    private int width;//宽度，用于指定文字区域
    private int height;//文字区域
    private String text;//当前输入的文字
    /**
     * Index of the top visible line; the scroll methods keep it between 0 and maxFirstLine.
     */
    private int firstLine = 0;//第一行
    /**
     * After wrapText this is the index of the last line, one less than the number of lines.
     */
    private int lineCount;//当前共几行
    private int lineSpacing;//行间隙
    private Vector lines;//容器，每一个元素都用来存每一行的文字
    private int lineHeight;//行高
    /**
     * Largest firstLine that still fills the box; 0 when all lines fit.
     */
    private int maxFirstLine = 0;//第一行最大可滚动到的位置
    private boolean needsRedraw = false;//是否需要重新绘制
    private Font font;//字体
    private int color;//字体颜色
    private int align = 0;//文字排序位置，居中，居左等
    /**
     * In states 1 and 2 render reveals text step by step; startTyping sets 1.
     */
    private byte state = 0;//0:直接显示全部文字，1、2:逐字显示文字
    private boolean spareFlag = false;//备用标记
    /**
     * Width of the clip on the row being revealed; width together with drawnHeight == height marks
     * the reveal as finished.
     */
    private int drawnWidth = 0;//当前行 已经绘制的总长度
    /**
     * Pixel offset of the row being revealed from the top of the box.
     */
    private int drawnHeight = 0;//已经绘制的总高度（行数*字体高）

    //向下滚动
    public final void scrollDown() {
        //状态判断
        switch (state) {
            //状态修改
            case 1:
            case 2:
                // In typing mode scrolling also restarts the reveal of the current row.
                if (!isAtBottom()) {//不是最后一行
                    ++firstLine;//第一行++
                    needsRedraw = true;//重新绘制
                }
                //重新绘制 剧情
                if (needsRedraw) {
                    if (drawnHeight < 0) {
                        drawnHeight = 0;
                    }
                    // Restarts the current row from zero width so newly scrolled text appears
                    // gradually.
                    drawnWidth = 0;
                    return;
                }
                break;
            default:
                if (!isAtBottom()) {//不是最后一行
                    ++firstLine;//第一行++
                    needsRedraw = true;//重新绘制
                }
                break;
        }
    }

    //向上滚动
    public final void scrollUp() {
        //是否能向上滑
        if (canScrollUp()) {
            --firstLine;//第一行--
            needsRedraw = true;//重新绘制
        }
    }

    //是否能向上滑
    public final boolean canScrollUp() {
        if (firstLine > 0) {
            return true;
        }
        return false;
    }

    //是否能向下滑
    public final boolean canScrollDown() {
        if (isAtBottom()) {
            return false;
        }
        return true;
    }

    /**
     * 设置颜色
     * @param color 颜色
     */
    public final void setColor(int color) {
        this.color = color;
    }

    /**
     * 状态复位（也就是文字显示完毕）
     */
    public final void reset() {
        // With text null, render returns at once.
        text = null;
        lines = null;
        this.state = 0;
        drawnWidth = 0;
        drawnHeight = 0;
    }


    /**
     * 文字分段(输入文字内容，显示字体，输出区域)
     * @param text 文字
     * @param font 字体
     * @param x 文字绘制x
     * @param y 文字绘制y
     * @param width 分行最大宽度
     * @param height 文字分行最大高度
     * @param lineSpacing 未使用，行间隙固定为0
     * @return 分好的各行文字
     */
    public final Vector wrapText(final String text, final Font font, final int x, final int y, final int width, final int height, final int lineSpacing) {
        reset();
        this.text = text;//当前输入的文字
        firstLine = 0;//第一行
        this.x = x;//文字区域x
        this.y = y;//文字区域y
        this.width = width;//宽度，用于指定文字区域
        this.height = height;//文字区域
        // The lineSpacing argument is ignored; rows sit directly below each other.
        this.lineSpacing = 0;//行间隙
        this.font = font;//字体
        lineHeight = font.getHeight();//行高
        lineCount = 0;//当前共几行
        this.lines = new Vector(5, 2);//容器，每一个元素都用来存每一行的文字
        int lineStart = 0;//开始位置
        for (int i = 0; i < this.text.length(); ++i) {//按文字长度循环
            final char c = this.text.charAt(i);//每一个文字
            // Measures from the line start through the current character; when that reaches the
            // width, the current character begins the next line. Example: if "abc" fits but "abcd"
            // reaches the width, "abc" is stored and the next line starts at 'd'.
            if (c == '\n' || font.stringWidth(this.text.substring(lineStart, i + 1)) >= this.width) {//遇到换行或超出宽度
                lines.addElement(this.text.substring(lineStart, i));
                //开始位置
                if (c == '\n') {//换行
                    // Skips the newline itself; a newline as the last character leaves an empty
                    // final line.
                    lineStart = i + 1;//重置开始位置
                } else {//超出宽度
                    lineStart = i;
                }
                ++lineCount;//记录行数
            }
            // The last character always flushes what remains; empty text adds no lines.
            if (i == this.text.length() - 1) {//文字已经浏览完 必须放到主容器中
                lines.addElement(this.text.substring(lineStart, i + 1));
                ++lineCount;//记录行数
            }
        }
        // Turns the count into the index of the last line.
        --lineCount;
        //分页显示一页几行
        maxFirstLine = lineCount - (this.height / (lineHeight + lineSpacing)) + 1;
        if (maxFirstLine < 0) {
            maxFirstLine = 0;//页面显示不满一页
        }
        return lines;
    }

    /**
     * 在游戏中文字渲染
     * @param g 图片上下文
     */
    public final void render(Graphics g) {
        //没文字就不写了
        if (text == null) {
            return;
        }
        //设置绘制相关
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipWidth = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();

        int line;
        switch (state) {
            case 1:
            case 2:
                //新文字渲染
                String tempCurLine;
                int revealStep;
                int remainedHeight;
                line = firstLine;
                //判断当前行是否已经绘制的总长度==文字分段的最大宽度&&当前行已经绘制的总高度==文字分段的最大高度
                if (drawnWidth == width && drawnHeight == height) {
                    //全部文字已显示
                    renderLines(g);//渲染之前的行
                } else if (drawnHeight != height && drawnHeight != 0) {//当前总高度！=分段的总高&&不为0
                    //设置绘制区域
                    g.setClip(x, y, width, drawnHeight);
                    //设置字体颜色
                    g.setColor(color);
                    //设置字体风格
                    g.setFont(font);
                    // The loop leaves line at the row being revealed, since each earlier row is
                    // one row height tall and the clip stops at drawnHeight.
                    line = firstLine;
                    //循环绘制之前的行数
                    while (line < lines.size() && (line - firstLine) * (lineHeight + lineSpacing) < drawnHeight) {
                        drawLine(g, (String) lines.elementAt(line), line);
                        ++line;
                    }
                }
                //每次推进的显示宽度
                revealStep = state == 1 ? font.stringWidth("九") : width;
                //开始绘制当前行
                if (drawnWidth != width && line < lines.size()) {//当前已经绘制的总长度!=文字分段最大宽度&&当前行数<文字的总行数
                    // Clip width is drawnWidth, so only the revealed part of the row shows, and
                    // its height is at least one row; on the first call drawnWidth is 0 and
                    // nothing shows.
                    remainedHeight = height - drawnHeight;
                    g.setClip(x, y + drawnHeight, drawnWidth, (remainedHeight < lineHeight ? lineHeight : remainedHeight));
                    g.setColor(color);
                    g.setFont(font);
                    tempCurLine = (String) lines.elementAt(line);
                    switch (align) {
                        case 1://以右上角为基点
                            g.drawString(tempCurLine, x + width, y + drawnHeight, Graphics.RIGHT | Graphics.TOP);
                            break;
                        case 2://以顶部中间为基点
                            g.drawString(tempCurLine, x + (width >> 1), y + drawnHeight, Graphics.HCENTER | Graphics.TOP);
                            break;
                        default://默认基点
                            g.drawString(tempCurLine, x, y + drawnHeight, 0);
                            break;
                    }
                    // In state 1 each render reveals one more Chinese-character width; in state 2
                    // the whole row appears at once.
                    drawnWidth += revealStep;
                    if (drawnWidth >= width) {
                        // On the last line both counters jump to width and height, so later
                        // renders take the draw-everything branch.
                        if (line + 1 == lines.size()) {
                            drawnWidth = width;
                            drawnHeight = height;
                        } else {
                            // Moves down only if the next row fits fully: with height 80 and rows
                            // of 16, from 48 it moves to 64 (48 + 32 <= 80), but from 64 it stays.
                            if (drawnHeight + ((lineHeight + lineSpacing) << 1) <= height) {
                                drawnHeight += lineHeight + lineSpacing;
                                drawnWidth = 0;
                            }
                        }
                    }
                }
                break;
            default:
                //绘制全部文字
                renderLines(g);
                break;
        }
        //恢复裁剪区域
        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
        // Marks the pending scroll as drawn.
        needsRedraw = false;
    }

    /**
     * 绘制从第一行起的所有文字
     * @param g 屏幕画笔
     */
    private void renderLines(Graphics g) {
        //设置绘制区域
        g.setClip(x, y, width, height);
        //设置字体颜色
        g.setColor(color);
        //设置字体风格
        g.setFont(font);
        //当前行数
        int currLine = firstLine;
        //循环出该出现的行
        while (currLine < lines.size()) {
            // Rows below the box are still drawn, but the clip hides them.
            drawLine(g, (String) lines.elementAt(currLine), currLine);

            ++currLine;
        }
    }

    /**
     * Moves the box without rewrapping; width and height stay as before.
     */
    public final void setPosition(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * 绘制单行文字
     * @param g 画笔
     * @param tempCurLine 当前行的文字
     * @param currLine 当前行号
     */
    private void drawLine(Graphics g, String tempCurLine, int currLine) {
        switch (align) {
            case 1:
                // Row y is y + (index - firstLine) * row height, e.g. firstLine 3, row 5 and
                // height 16 give y + 32.
                g.drawString(tempCurLine, x + width, y + ((currLine - firstLine) * (lineHeight + lineSpacing)), Graphics.RIGHT | Graphics.TOP);
                break;
            case 2:
                g.drawString(tempCurLine, x + (width >> 1), y + ((currLine - firstLine) * (lineHeight + lineSpacing)), Graphics.HCENTER | Graphics.TOP);
                break;
            default:
                g.drawString(tempCurLine, x, y + ((currLine - firstLine) * (lineHeight + lineSpacing)), 0);
                break;
        }
    }

    /**
     * 开始显示文字
     * @param mode 模式，目前未使用
     */
    public final void startTyping(byte mode) {
        // The mode argument is ignored; the reveal restarts from the top row.
        state = 1;
        drawnWidth = drawnHeight = 0;
    }

    //是否最后一行
    private boolean isAtBottom() {
        // At the bottom once firstLine reaches either the last line index or maxFirstLine.
        if (firstLine < lineCount && firstLine < maxFirstLine) {
            return false;
        }
        return true;
    }

    public final void setAlign(final int align) {
        this.align = align;
    }
}
