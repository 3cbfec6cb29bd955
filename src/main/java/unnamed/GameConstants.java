package unnamed;

/**
 * POSITIONS rows are {x, y}, indexed by Item.positionIndex; Item draws at x + 2, y + 4.
 */
public interface GameConstants {
    //坐标位置
    int[][] POSITIONS = {
            {43, 165 - 2},
            {188, 165},
            {110, 188},
            {67, 225},
            {172, 219}
    };
    //速度表
    int[] LEVEL_SPEEDS = {
            10, 12, 15, 18, 20, 24, 28, 30, 32
    };
}
