/*
 * Stand-in for the channel's loading-splash library, which the project does not hold and can't
 * get: a Canvas made current on the MIDlet's Display, painted in the given colours, with a
 * progress bar that fills over about two seconds. When full it is finished and the listener's
 * onFinish() runs once.
 */
package zz;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class SplashScreen extends Canvas implements Runnable {
    private boolean finished;
    private int progress = 0;
    private int background = 0xffffff, backgroundBottom = 0xffffff;
    private int text = 0, textShadow = 0xffffff;
    private int barBorder = 0, barFill = 0;
    private String message;
    private SplashListener listener;

    /** @param finished true when there is no splash to show */
    public SplashScreen(boolean finished) {
        this.finished = finished;
        setFullScreenMode(true);
    }

    public boolean isFinished() {
        return finished;
    }

    public void setBackgroundColors(int top, int bottom) {
        background = top;
        backgroundBottom = bottom;
    }

    public void setTextColors(int text, int shadow) {
        this.text = text;
        textShadow = shadow;
    }

    public void setProgressBarColors(int border, int fill) {
        barBorder = border;
        barFill = fill;
    }

    /** Shows the splash on the MIDlet's display and fills the bar; message null shows the percentage. */
    public void start(String message, SplashListener listener, MIDlet midlet) {
        this.message = message;
        this.listener = listener;
        Display.getDisplay(midlet).setCurrent(this);
        new Thread(this).start();
    }

    public void run() {
        while (progress < 100) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            progress += 5;
            repaint();
        }
        finished = true;
        if (listener != null) {
            listener.onFinish();
        }
    }

    protected void paint(Graphics g) {
        int w = getWidth(), h = getHeight();
        g.setColor(background);
        g.fillRect(0, 0, w, h / 2);
        g.setColor(backgroundBottom);
        g.fillRect(0, h / 2, w, h - h / 2);
        int barX = w / 8, barY = h * 3 / 4, barW = w * 3 / 4;
        g.setColor(barBorder);
        g.drawRect(barX, barY, barW, 8);
        g.setColor(barFill);
        g.fillRect(barX + 1, barY + 1, (barW - 1) * progress / 100, 7);
        String label = message != null ? message : progress + "%";
        g.setColor(textShadow);
        g.drawString(label, w / 2 + 1, barY - 3, Graphics.BOTTOM | Graphics.HCENTER);
        g.setColor(text);
        g.drawString(label, w / 2, barY - 4, Graphics.BOTTOM | Graphics.HCENTER);
    }
}
