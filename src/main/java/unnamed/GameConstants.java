/*
 * Shared tables: five screen points used as positions, the rabbit hit target for each level, and
 * byte state codes for the hand and for rabbits.
 */
package unnamed;

public interface GameConstants {
    //坐标位置
    int[][] POSITIONS = {
            {43, 165 - 2},
            {188, 165},
            {110, 188},
            {67, 225},
            {172, 219}
    };
    //每关需要击中的兔子数
    int[] TARGET_HITS = {
            10, 12, 15, 18, 20, 24, 28, 30, 32
    };
    //手的状态
    byte MOVING = 0;
    byte HITTING = 1;
    byte MISSING = 2;
    //兔子的状态，同时是 RabbitActor.STATE_FRAMES 的行号
    byte WALKING = 0;
    byte HITTED = 1;
    byte JUMPTING = 2;
    byte HITLIFT = 3;
    byte HITDROP = 4;
}
