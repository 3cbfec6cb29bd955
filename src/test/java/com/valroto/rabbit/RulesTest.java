package com.valroto.rabbit;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

import unnamed.Actor;
import unnamed.Hand;
import unnamed.ImageUtil;
import unnamed.Item;
import unnamed.RabbitActor;
import unnamed.TextLayout;

/** The rules that the jobs rest on: strikes, level events, the hand's range, text layout, saves. */
public class RulesTest {
    /**
     * An off-screen 240×320 graphics is enough for draw and paint to advance animations.
     */
    private final Graphics g = graphics();
    private GameScreen level;

    /**
     * Also called inside tests to start over between cases.
     */
    @Before
    public void newLevel() {
        GameSave.getInstance().reset();
        GameScreen.frozen = false;
        level = new GameScreen();
    }

    private RabbitActor rabbit(int draws) {
        // Hole 2 is the one below the hand; the draw count sets how far the rabbit is in its
        // animation.
        RabbitActor rabbit = new RabbitActor(2);
        for (int i = 0; i < draws; i++) {
            rabbit.draw(g);
        }
        return rabbit;
    }

    private Item restingItem(int type) {
        // The second argument is the hole. Two draws bring the item from rising to resting, where
        // a strike takes effect.
        Item item = new Item((byte) type, 2);
        item.draw(g);
        item.draw(g);
        return item;
    }

    private Actor[] targets() {
        return (Actor[]) get(level, "targets");
    }

    /** Puts the actor in hole 2, below the hand, throws, and lets the hand come back. */
    private void throwAt(Actor actor) {
        targets()[2] = actor;
        level.handleKey(FIRE);
        level.paint(g, true);
    }

    private int lives() {
        return ((Integer) get(level, "lives")).intValue();
    }

    /**
     * Strike returns -1 for a miss, 1 for a scoring hit and 0 when nothing counts. A rabbit scores
     * only at 7 draws, with its mouth open, and never twice, so a lifted or dropped one gives 0.
     */
    @Test
    public void rabbitScoresOnlyWithMouthOpen() {
        assertEquals("walking", -1, rabbit(0).strike());
        RabbitActor jumping = rabbit(7);
        assertEquals(1, jumping.strike());
        assertEquals("lifted", 0, jumping.strike());
        assertEquals("going down", -1, rabbit(20).strike());
        RabbitActor dropped = rabbit(0);
        dropped.strike();
        assertEquals("dropping", 0, dropped.strike());
    }

    @Test
    public void itemIsStruckOnlyWhileResting() {
        Item item = new Item((byte) 5, 2);
        // Before it rests, an item gives 0. After resting it returns its type once, 5 here, and 0
        // on any later strike.
        assertEquals("rising", 0, item.strike());
        item.draw(g);
        item.draw(g);
        assertEquals(5, item.strike());
        assertEquals("already struck", 0, item.strike());
    }

    @Test
    public void itemEffectsThroughTheLevel() {
        throwAt(restingItem(2));
        // Type 2 freezes the level, and five updates melt it again.
        assertTrue(GameScreen.frozen);
        for (int i = 0; i < 5; i++) {
            level.update();
        }
        assertFalse("ice melts", GameScreen.frozen);

        newLevel();
        throwAt(restingItem(3));
        for (int i = 0; i < 5; i++) {
            // Type 3 fills every hole except the struck hole 2 with rabbits.
            assertTrue("bomb fills hole " + i, i == 2 || targets()[i] instanceof RabbitActor);
        }

        newLevel();
        Item radish = restingItem(4);
        throwAt(radish);
        // Type 4 gives 3 to 6 grenades. With one spent on the throw, a score of 4 leaves 19 + 4 =
        // 23.
        assertTrue(radish.getScore() >= 3 && radish.getScore() <= 6);
        assertEquals(19 + radish.getScore(), level.getAmmo());

        newLevel();
        Item diamond = restingItem(8);
        throwAt(diamond);
        // Type 8 is worth plus or minus 1000. A negative value leaves the score at 0, because the
        // score is clamped there.
        assertEquals(1000, Math.abs(diamond.getScore()));
        assertEquals(Math.max(0, diamond.getScore()), level.getScore());
        // A -100000 change also clamps the score to 0 rather than going negative.
        level.onEvent(-1, 5, -100000);
        assertEquals("score never below 0", 0, level.getScore());
    }

    @Test
    public void missesCostLivesOrGrenadesUntilGameOver() {
        throwAt(rabbit(0));
        // A throw at a walking rabbit is a miss: one of the five lives and one grenade are gone.
        assertEquals(4, lives());
        assertEquals(19, level.getAmmo());
        for (int i = 0; i < 3; i++) {
            level.onEvent(-1, -1, 0);
        }
        assertEquals(0, level.getState());
        // The fifth lost life, with lives 5 → 4 → 1 → 0, ends the level in state 2.
        level.onEvent(-1, -1, 0);
        assertEquals("no lives", 2, level.getState());

        newLevel();
        for (int i = 0; i < 19; i++) {
            // Event 0 spends a grenade without costing a life. Nineteen leave one grenade, and the
            // twentieth ends the level.
            level.onEvent(-1, 0, 0);
        }
        assertEquals(0, level.getState());
        assertEquals(5, lives());
        level.onEvent(-1, 0, 0);
        assertEquals("no grenades", 2, level.getState());
    }

    @Test
    public void lastLevelEndsAllClearedAndBestScoreIsKept() {
        GameSave.getInstance().saveOver(5000);
        set(level, "level", new Byte((byte) 8));
        set(level, "hitCount", new Integer(GameScreen.TARGET_HITS[8] - 1));
        level.onEvent(-1, 1, 0);
        assertEquals(3, level.getState());
        assertFalse(GameSave.getInstance().isActive());
        String record = GameSave.getInstance().describe();
        // The best score of 5000 stays because the run's score is lower, and the save is closed
        // since there is no level left.
        assertTrue(record, record.endsWith("当前分数： " + level.getScore() + "\n最高分数： 5000"));
    }

    @Test
    public void handHitsWithin29PixelsAndOnlyWhileMoving() {
        RabbitActor jumping = rabbit(7);
        Hand hand = new Hand(level);
        set(hand, "x", new Integer(jumping.getX() + 30));
        hand.checkHit(new Actor[] {jumping});
        assertEquals(0, level.getScore());
        assertEquals(19, level.getAmmo());

        hand = new Hand(level);
        set(hand, "x", new Integer(jumping.getX() - 29));
        hand.checkHit(new Actor[] {jumping});
        assertEquals(40, level.getScore());
        // While the same hand is still hitting, a second check throws nothing. Ammo stays at 18,
        // one grenade for each of the two hands.
        hand.checkHit(new Actor[] {rabbit(7)});
        assertEquals("no throw while hitting", 18, level.getAmmo());
    }

    @Test
    public void wrapTextBreaksOnNewlineAndWidthAndBoundsScrolling() {
        TextLayout text = new TextLayout();
        Font font = ImageUtil.SMALL_FONT;
        // The newline alone splits the text when the width is wide.
        Vector lines = text.wrapText("ab\ncd", font, 0, 0, 1000, 100, 0);
        assertEquals(2, lines.size());
        assertEquals("ab", lines.elementAt(0));
        assertEquals("cd", lines.elementAt(1));
        // Even a width equal to the whole string's width breaks before the last character.
        lines = text.wrapText("abc", font, 0, 0, font.stringWidth("abc"), 100, 0);
        assertEquals("ab", lines.elementAt(0));
        assertEquals("c", lines.elementAt(1));

        text.wrapText("1\n2\n3\n4\n5", font, 0, 0, 1000, 2 * font.getHeight(), 0);
        for (int i = 0; i < 10; i++) {
            text.scrollDown();
        }
        assertEquals(3, ((Integer) get(text, "firstLine")).intValue());
        assertFalse(text.canScrollDown());
        for (int i = 0; i < 10; i++) {
            text.scrollUp();
        }
        assertFalse(text.canScrollUp());
    }

    @Test
    public void saveRoundTripsThroughRecordStoreAndResetKeepsBest() {
        GameSave.getInstance().saveOver(700);
        GameSave.getInstance().saveProgress(4, 12, 300);
        set(GameSave.class, null, "instance", null);
        GameSave save = GameSave.getInstance();
        assertTrue(save.isActive());
        assertEquals(4, save.getLevel());
        assertEquals(12, save.getAmmo());
        assertEquals(300, save.getScore());
        // reset ends the run and sets grenades back to 20, but it keeps the best score of 700.
        save.reset();
        set(GameSave.class, null, "instance", null);
        save = GameSave.getInstance();
        assertFalse(save.isActive());
        assertEquals(20, save.getAmmo());
        assertTrue(save.describe().endsWith("最高分数： 700"));
    }
}
