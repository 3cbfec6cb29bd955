/*
 * Reads nine key codes of the active phone model from GameConfig, in the fixed order up, down,
 * left, right, fire, the two soft keys, enter and back. The fields are not compile-time constants,
 * so each is read once when the class is first initialised, and later changes of model don't reach
 * them.
 */
package unnamed;

/**
 * 机型相关的按键码，按 GameConfig 中当前机型按键设置的顺序读取。
 */
public class Keys {
    public static final int UP = GameConfig.getInstance().getActiveModel()[0];
    public static final int DOWN = GameConfig.getInstance().getActiveModel()[1];
    public static final int LEFT = GameConfig.getInstance().getActiveModel()[2];
    public static final int RIGHT = GameConfig.getInstance().getActiveModel()[3];
    public static final int FIRE = GameConfig.getInstance().getActiveModel()[4];
    public static final int SOFT_LEFT = GameConfig.getInstance().getActiveModel()[5];
    public static final int SOFT_RIGHT = GameConfig.getInstance().getActiveModel()[6];
    public static final int ENTER = GameConfig.getInstance().getActiveModel()[7];
    public static final int BACK = GameConfig.getInstance().getActiveModel()[8];
}
