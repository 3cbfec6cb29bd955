package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import com.valroto.rabbit.Scene;
import com.valroto.rabbit.MainScene;

/**
 * Starts the real MIDlet unnamed.gm2010 once per run in MicroEmulator's Headless host (record
 * stores in memory), waits until the stand-in splash has started the game, and notes the state of
 * the first screen the game showed. The game loop is then left without a scene, so tests drive screens of
 * their own without racing it.
 */
public final class Phone {
    public static final int UP = 1024, DOWN = 2048, LEFT = 4096, RIGHT = 8192, FIRE = 16384;
    public static final int SOFT_LEFT = 32768, SOFT_RIGHT = 65536;

    /** The state of the screen that the game put on its canvas at start. */
    public static final int firstStatus;
    public static final boolean firstLaunch;

    static {
        Headless.main(new String[] {"--appclassloader", "system", "unnamed.gm2010"});
        long end = System.currentTimeMillis() + 15000;
        while (get(GameCanvas.class, null, "scene") == null) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("the game did not start");
            }
            sleep(50);
        }
        MainScene firstScene = (MainScene) get(GameCanvas.class, null, "scene");
        GameCanvas.setScene(null);
        firstStatus = status(firstScene);
        firstLaunch = GameConfig.getInstance().isFirstLaunch();
        sleep(300);
    }

    public static int status(Scene screen) {
        return intOf(screen, "status");
    }

    /** Reads a number field, private or not, as an int. */
    public static int intOf(Object target, String field) {
        return ((Number) get(target, field)).intValue();
    }

    /** A new screen as the game makes it, taken past the sound choice (off) and prologue to the main menu. */
    public static MainScene menu() {
        MainScene screen = new MainScene();
        Graphics g = graphics();
        for (int i = 0; i < 200 && status(screen) != 3; i++) {
            screen.handleKey(status(screen) == 101 ? FIRE : SOFT_RIGHT);
            screen.render(g);
        }
        return screen;
    }

    private Phone() {
    }

    public static Graphics graphics() {
        return Image.createImage(240, 320).getGraphics();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Reads a field, private or not, declared in the class or a superclass. */
    public static Object get(Object target, String name) {
        return get(target.getClass(), target, name);
    }

    public static void set(Object target, String name, Object value) {
        set(target.getClass(), target, name, value);
    }

    /** Sets a field of the class or a superclass; target null for a static one. */
    public static void set(Class type, Object target, String name, Object value) {
        try {
            field(type, name).set(target, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static Object get(Class type, Object target, String name) {
        try {
            return field(type, name).get(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Class type, String name) {
        for (Class c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(name);
    }
}
