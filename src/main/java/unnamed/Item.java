/*
 * A pickup placed at one of the POSITIONS points that rises, waits on the ground, then falls, and
 * can be struck only while on the ground. draw both renders and advances the animation, so it must
 * be called once per frame: it steps frameIndex (at half speed while GameScreen.frozen is set)
 * and, when a sequence ends, moves from rising to ground to falling to dead. strike switches to
 * the struck state, sets a random score or the freeze flag by type, and returns the type; the
 * struck animation then plays a type-specific effect before the item dies.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.valroto.rabbit.GameScreen;
import com.valroto.rabbit.Messages;

/**
 * 道具
 */
public class Item implements Actor, GameConstants {
    /**
     * Values 2 to 8 pick the image and the strike effect; 3 and 4 also have their own struck
     * animations.
     */
    private byte type;//道具类型
    //所占的位置
    private int positionIndex = 0;
    private boolean alive = true;//道具是否仍然存在
    //当前显示的帧
    private int[] frames = null;
    //当前状态:正在升起0,正在落下1,停留在地面2,被击中3
    private byte state = 0;
    //获取到的分数，诅咒为负，加分为正
    private int value = 0;
    /**
     * Counts draws while frozen; two draws make one frame step.
     */
    private int tickCounter = 0;//当前累计
    /**
     * Indexed by state 0 to 2; each entry picks the left (0) or right (1) half of the item's image
     * strip. The ground sequence has ten entries, so an item stays hittable for ten frame steps.
     */
    private static final int[][] FRAME_SEQUENCES = new int[][]{
            //正在升起0
            {0, 1},
            //正在落下1
            {1, 0},
            //停留在地面2
            {1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
    };
    private int frameIndex = 0;//当前帧
    /**
     * 构造函数
     * @param type 初始化得类型
     * @param positionIndex 领域的位置
     */
    public Item(byte type, int positionIndex) {
        this.type = type;
        this.positionIndex = positionIndex;
        value = 0;
        // Starts in the rising state at frame 0.
        setState((byte) 0);
    }

    /**
     * 道具是否仍然存在
     * @return 是否存在
     */
    public final boolean isAlive() {
        return alive;
    }

    /**
     * 画道具（被打中的动画，砍掉的时候分数动画，正常动画）
     * @param g 屏幕
     */
    public final void draw(Graphics g) {
        // Dead items draw nothing; the owner can test isAlive to drop them.
        if (!alive) {
            return;
        }
        String path;
        Image image;
        int frameWidth;
        int frameHeight;
        // A struck item shows its normal frame for steps 0 and 1, then switches to a type-specific
        // effect from step 2 on.
        if (state == 3) {
            if (frameIndex > 1) {
                switch (type) {
                    case 3://炸弹
                        image = ImageUtil.loadImage("/bomb.png");
                        frameWidth = image.getWidth() / 2;
                        frameHeight = image.getHeight();
                        //每两帧切换一次爆炸图的两帧之一
                        ImageUtil.drawRegion(g, image, frameWidth * ((frameIndex / 2) % 2), 0, frameWidth, frameHeight, 0, getX(), getY(), Graphics.BOTTOM | Graphics.HCENTER);
                        // Bomb explosion covers steps 2 to 4: steps 2 and 3 use the right half of
                        // the strip, step 4 the left, then the item dies.
                        if (frameIndex >= 4) {
                            advanceState();
                        }
                        break;
                    //被砍萝卜:
                    case 4:
                        ImageUtil.drawImage(g, ImageUtil.loadImage("/daluob.png"), getX(), getY(), Graphics.BOTTOM | Graphics.HCENTER);
                        // The score rises 10 px per step, e.g. 50 px above the base at step 5.
                        Messages.drawSignedNumber(g, value, getX(), getY() - (frameIndex * 10), 1);
                        // The last step drawn is 11, about 110 px above the base, before the item
                        // dies.
                        if (frameIndex > 10) {
                            advanceState();
                        }
                        break;
                    //其他
                    default:
                        if (value != 0) {
                            //上飘的分数
                            Messages.drawSignedNumber(g, value, getX(), getY() - (frameIndex * 10), 1);
                        }
                        if (frameIndex > 10) {
                            advanceState();
                        }
                        break;
                }
                // The effect path advances here and returns, skipping the end-of-sequence check
                // below.
                this.advanceFrame();
                return;
            }
        }

        path = "";
        //按类型选择道具图
        switch (this.type) {
            case 2:
                path = "/daoju/ice.png";
                break;
            case 3:
                path = "/daoju/bomb.png";
                break;
            case 4:
                path = "/daoju/radish.png";
                break;
            case 5:
                path = "/daoju/cho.png";
                break;
            case 6:
                path = "/daoju/cabbage.png";
                break;
            case 7:
                path = "/daoju/shoe.png";
                break;
            case 8:
                path = "/daoju/diamond.png";
                break;
        }
        //加载图片
        image = ImageUtil.loadImage(path);
        // Each image holds two frames side by side, so half the width is one frame.
        frameWidth = image.getWidth() / 2;
        frameHeight = image.getHeight();
        // On the ground the item bobs: even steps are drawn 2 px higher.
        if (state == 2) {
            ImageUtil.drawRegion(g, image,
                    frameWidth * frames[frameIndex], 0, frameWidth, frameHeight, 0, getX(),
                    getY() - ((frameIndex & 1) == 0 ? 2 : 0), Graphics.BOTTOM | Graphics.HCENTER);
        } else {
            ImageUtil.drawRegion(g, image, frameWidth * frames[frameIndex], 0, frameWidth, frameHeight,
                    0, getX(), getY(), Graphics.BOTTOM | Graphics.HCENTER);
            // During the first two struck steps, step 1 adds a flying overlay 25 px above the
            // base.
            if (state == 3 && frameIndex == 1) {
                ImageUtil.drawImage(g, ImageUtil.loadImage("/lbfly.png"), getX(), getY() - 25, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
        advanceFrame();
        //播放结束
        if (frameIndex >= frames.length) {
            advanceState();
        }
    }

    //推进一帧，冻结时每两次推进一帧
    private void advanceFrame() {
        // While frozen, animation runs at half speed.
        if (GameScreen.frozen) {
            ++tickCounter;
            if (tickCounter == 2) {
                ++frameIndex;
                tickCounter = 0;
            }
        } else {
            ++frameIndex;
        }
    }

    //当前播放到的帧数播放结束处理
    private void advanceState() {
        // Rising leads to ground and ground to falling; falling and struck items end here.
        switch (state) {
            case 0:
                setState((byte) 2);
                return;
            case 2:
                this.setState((byte) 1);
                return;
            default:
                alive = false;
        }
    }

    /**
     * 设置状态
     * @param state 新状态
     */
    private void setState(byte state) {
        this.state = state;
        // State 3 lies past the table, so it keeps the ground sequence and its length 10 for frame
        // lookups.
        if (this.state < FRAME_SEQUENCES.length) {
            this.frames = FRAME_SEQUENCES[state];
        }
        //缓存的帧数
        this.frameIndex = 0;
    }

    public final int getX() {
        // Drawn 2 px right of and 4 px below the shared position point, anchored bottom-centre.
        return POSITIONS[positionIndex][0] + 2;
    }

    public final int getY() {
        return POSITIONS[positionIndex][1] + 4;
    }

    /**
     * 击打道具
     * @return 被击中时返回道具类型，否则返回0
     */
    public final byte strike() {
        //停留在地面时才能被击中
        if (state == 2) {
            // Resets frameIndex to 0 for the struck animation.
            setState((byte) 3);//被打后效果
            switch (type) {//分数
                case 2://被打效果，冻结
                    // Ice sets the shared frozen flag, which slows every Item animation.
                    GameScreen.frozen = true;
                    break;
                case 4:
                    // A radish scores a positive value from randomInt(3, 6).
                    value = ImageUtil.randomInt(3, 6);
                    break;
                case 5:
                    // Coin flip: 1 gives +100, anything else -100; the next types use the same
                    // rule with 300, 600 and 1000.
                    value = ImageUtil.randomInt(0, 1) == 1 ? 100 : -100;
                    break;
                case 6:
                    value = ImageUtil.randomInt(0, 1) == 1 ? 300 : -300;
                    break;
                case 7:
                    value = ImageUtil.randomInt(0, 1) == 1 ? 600 : -600;
                    break;
                case 8:
                    value = ImageUtil.randomInt(0, 1) == 1 ? 1000 : -1000;
                    break;
            }
            // Returns the type so the caller can apply its effect.
            return type;
        }
        return 0;
    }

    /**
     * 获取分数
     */
    public final int getScore() {
        return value;
    }
}
