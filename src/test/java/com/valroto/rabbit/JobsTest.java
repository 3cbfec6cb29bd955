/*
 * Walks each player-facing job of the game through a fresh MainScene, pressing the Phone key codes
 * into handleKey and calling render on an off-screen 240×320 graphics, then reads private fields
 * by reflection to check where it went. The helpers chain together: menu reaches the main menu,
 * choose picks an item, play starts a level past its tip, and hitRabbit scores one hit. Status 3
 * is the main menu, 101 the prologue, 14 a running level and 21 its end screen. Each test starts
 * from a reset save and an unfrozen level.
 */
package com.valroto.rabbit;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

import unnamed.Actor;
import unnamed.GameConfig;
import unnamed.RabbitActor;
import unnamed.TextLayout;

/** One test a job, through MainScene as the game's canvas drives it: handleKey and render. */
public class JobsTest {
    private final Graphics g = graphics();

    /**
     * GameSave is a single shared instance and frozen is a static flag that an ice item sets, so
     * both have to be cleared or one test's state would carry into the next.
     */
    @Before
    public void freshSave() {
        GameSave.getInstance().reset();
        GameScreen.frozen = false;
    }

    /** From the main menu, moves to the item and chooses it. */
    private static void choose(MainScene s, int item) {
        set(s, "menuIndex", new Integer(item));
        // SOFT_LEFT acts on the highlighted item, so setting menuIndex directly skips the cursor
        // moves.
        s.handleKey(SOFT_LEFT);
    }

    /** New game from the menu, past the opening tip. */
    private MainScene play() {
        MainScene s = menu();
        choose(s, 0);
        // The first FIRE starts the level. Ten renders fill the opening tip, and only then does
        // the second FIRE close it; a FIRE before that is ignored, as
        // throwAtOpenMouthScoresAndCounts checks.
        s.handleKey(FIRE);
        for (int i = 0; i < 10; i++) {
            s.render(g);
        }
        s.handleKey(FIRE);
        return s;
    }

    /** Puts a rabbit with its mouth open in the hole below the hand and throws. */
    private void hitRabbit(MainScene s) {
        GameScreen level = (GameScreen) get(s, "level");
        RabbitActor rabbit = new RabbitActor(2);
        // Seven draws bring a new rabbit to the point where its mouth is open and a strike scores.
        for (int i = 0; i < 7; i++) {
            rabbit.draw(g);
        }
        ((Actor[]) get(level, "targets"))[2] = rabbit;
        s.handleKey(FIRE);
        // One paint with true lets the hand finish its throw and come back, so the next FIRE is
        // accepted.
        level.paint(g, true);
    }

    private static Vector lines(MainScene s) {
        return (Vector) get(s.textLayout, "lines");
    }

    @Test
    public void soundFollowsPromptAndSoundScreen() {
        MainScene s = new MainScene();
        assertEquals(1, status(s));
        for (int i = 0; i < 10; i++) {
            s.render(g);
        }
        // On the first launch the scene opens on the sound prompt (status 1), and SOFT_LEFT there
        // turns sound on.
        s.handleKey(SOFT_LEFT);
        assertTrue(GameConfig.getStore().isSoundEnabled());

        s = menu();
        choose(s, 2);
        assertEquals(7, status(s));
        // On the sound screen SOFT_RIGHT turns sound off and returns to the main menu.
        s.handleKey(SOFT_RIGHT);
        assertFalse(GameConfig.getStore().isSoundEnabled());
        assertEquals(3, status(s));
    }

    @Test
    public void prologueHasThreePagesThenMenu() {
        MainScene s = new MainScene();
        // Up to 100 steps of SOFT_RIGHT and render pass the sound prompt until the prologue (101)
        // shows.
        for (int i = 0; i < 100 && status(s) != 101; i++) {
            s.handleKey(SOFT_RIGHT);
            s.render(g);
        }
        assertEquals(101, status(s));
        assertEquals(Messages.storyTexts[0], get(s.textLayout, "text"));
        s.handleKey(FIRE);
        // Two FIREs move from the first story page to the third. The third FIRE below leaves the
        // prologue for the menu.
        s.handleKey(FIRE);
        assertEquals(Messages.storyTexts[2], get(s.textLayout, "text"));
        assertEquals(101, status(s));
        s.handleKey(FIRE);
        assertEquals(3, status(s));
    }

    @Test
    public void mainMenuMovesAndChooses() {
        MainScene s = menu();
        s.handleKey(RIGHT);
        assertEquals(1, intOf(s, "menuIndex"));
        s.handleKey(LEFT);
        // The menu wraps: from item 1, two LEFTs go through 0 to 5, which shows six items numbered
        // 0 to 5.
        s.handleKey(LEFT);
        assertEquals(5, intOf(s, "menuIndex"));
        s.handleKey(LEFT);
        // FIRE chooses like SOFT_LEFT: item 4 opens the about screen, status 5.
        s.handleKey(FIRE);
        assertEquals(5, status(s));
    }

    @Test
    public void continueStartsOnSaveAndNewGameClearsIt() {
        GameSave.getInstance().saveProgress(3, 15, 500);
        MainScene s = menu();
        choose(s, 0);
        // With an active save, item 0 opens a choice screen (16) whose cursor starts on selection
        // 1, and FIRE there resumes at the saved level 3.
        assertEquals(16, status(s));
        assertEquals(1, intOf(s, "selection"));
        s.handleKey(FIRE);
        assertEquals(3, ((GameScreen) get(s, "level")).getLevelIndex());

        s = menu();
        choose(s, 0);
        // Moving off the continue line and confirming starts a new game: level 0 with 20 grenades,
        // and the save is no longer active.
        s.handleKey(DOWN);
        s.handleKey(FIRE);
        GameScreen level = (GameScreen) get(s, "level");
        assertEquals(0, level.getLevelIndex());
        assertEquals(20, level.getAmmo());
        assertFalse(GameSave.getInstance().isActive());
    }

    @Test
    public void throwAtOpenMouthScoresAndCounts() {
        MainScene s = menu();
        choose(s, 0);
        s.handleKey(FIRE);
        assertEquals(14, status(s));
        s.render(g);
        s.handleKey(FIRE);
        // One render fills the tip to only 10, so FIRE must not close it yet.
        assertEquals("tip waits until filled", 10, intOf(s, "progress"));
        s = play();
        GameScreen level = (GameScreen) get(s, "level");
        hitRabbit(s);
        assertEquals(40, level.getScore());
        assertEquals(1, intOf(level, "hitCount"));
        // A hit on an open mouth is worth 40 points and uses one of the 20 grenades.
        assertEquals(19, level.getAmmo());
    }

    @Test
    public void wonLevelSavesAndNextFollowsLostOneEnds() {
        MainScene s = play();
        GameScreen level = (GameScreen) get(s, "level");
        // Ten hits complete level 0, and the next render shows the end screen with state 1.
        for (int i = 0; i < 10; i++) {
            hitRabbit(s);
        }
        s.render(g);
        assertEquals(21, status(s));
        assertEquals(1, level.getState());
        // After ten throws, ten of the twenty grenades are left. The expected score is ten hits of
        // 40 plus 10 * 20, and the save now holds level 1 with 30 grenades.
        assertEquals(400 + 10 * 20, level.getScore());
        assertEquals(1, GameSave.getInstance().getLevel());
        assertEquals(30, GameSave.getInstance().getAmmo());
        // SOFT_LEFT on a won level starts the next one running (state 0).
        s.handleKey(SOFT_LEFT);
        assertEquals(14, status(s));
        assertEquals(1, level.getLevelIndex());
        assertEquals(0, level.getState());

        GameSave.getInstance().reset();
        s = play();
        level = (GameScreen) get(s, "level");
        for (int i = 0; i < 20; i++) {
            s.handleKey(FIRE);
            // Several paints after each throw let the hand finish before the next FIRE, so all
            // twenty grenades get thrown.
            for (int j = 0; j < 6; j++) {
                level.paint(g, true);
            }
        }
        assertEquals(0, level.getAmmo());
        s.render(g);
        assertEquals(21, status(s));
        assertEquals(2, level.getState());
        // On a lost level SOFT_LEFT does nothing, and only SOFT_RIGHT goes back to the menu.
        s.handleKey(SOFT_LEFT);
        assertEquals(21, status(s));
        s.handleKey(SOFT_RIGHT);
        assertEquals(3, status(s));
    }

    @Test
    public void pauseMenuItemsLeadWhereTheySay() {
        MainScene s = play();
        s.handleKey(SOFT_LEFT);
        assertTrue(((Boolean) get(s, "pauseMenuOpen")).booleanValue());
        s.render(g);
        int[] opens = {40, 7, 4};
        // Each pause item is left by its own key: SOFT_RIGHT for records and help, and SOFT_LEFT
        // for the sound screen.
        int[] back = {SOFT_RIGHT, SOFT_LEFT, SOFT_RIGHT};
        for (int i = 0; i < opens.length; i++) {
            s.handleKey(DOWN);
            s.handleKey(FIRE);
            assertEquals(opens[i], status(s));
            s.render(g);
            s.handleKey(back[i]);
            assertEquals(14, status(s));
        }
        s.handleKey(DOWN);
        s.handleKey(FIRE);
        // The fifth item gives stage 2, and after a render SOFT_RIGHT sets it to -1.
        assertEquals(2, s.getStage());
        s.render(g);
        s.handleKey(SOFT_RIGHT);
        assertEquals(-1, s.getStage());
        // Four UPs take the cursor back from the fifth item to the first, which closes the pause
        // menu. The hit that follows shows the level carried on unchanged.
        s.handleKey(UP);
        s.handleKey(UP);
        s.handleKey(UP);
        s.handleKey(UP);
        s.handleKey(FIRE);
        assertFalse(((Boolean) get(s, "pauseMenuOpen")).booleanValue());
        hitRabbit(s);
        assertEquals(40, ((GameScreen) get(s, "level")).getScore());

        s.handleKey(SOFT_LEFT);
        // From the first item, UP reaches the last one, and two FIREs there lead back to the main
        // menu.
        s.handleKey(UP);
        s.handleKey(FIRE);
        s.handleKey(FIRE);
        assertEquals(3, status(s));
    }

    @Test
    public void recordsShowSavedValues() {
        GameSave.getInstance().saveProgress(2, 15, 300);
        MainScene s = menu();
        choose(s, 1);
        assertEquals(40, status(s));
        s.render(g);
        Vector lines = lines(s);
        // The lines are built from saveProgress(2, 15, 300), in the order level, grenades left,
        // current score, best score.
        assertEquals("关卡： 2", lines.elementAt(0));
        assertEquals("剩余手榴弹： 15", lines.elementAt(1));
        assertEquals("当前分数： 300", lines.elementAt(2));
        assertTrue(((String) lines.elementAt(3)).startsWith("最高分数： "));
        s.handleKey(SOFT_RIGHT);
        assertEquals(3, status(s));
    }

    @Test
    public void helpAndAboutAreLaidOutAndScrollStaysInBounds() {
        MainScene s = menu();
        choose(s, 3);
        assertEquals(4, status(s));
        assertEquals(Messages.instructionsTexts[0], lines(s).elementAt(0));
        // Wrapping to the screen width yields more lines than there are instruction paragraphs.
        assertTrue(lines(s).size() > Messages.instructionsTexts.length);
        s.handleKey(UP);
        // UP at the top keeps the first shown line at 0.
        assertEquals(0, intOf(s.textLayout, "firstLine"));
        for (int i = 0; i < 30; i++) {
            s.handleKey(DOWN);
        }
        // Thirty DOWNs stop at maxFirstLine rather than running past the last page.
        assertEquals(intOf(s.textLayout, "maxFirstLine"), intOf(s.textLayout, "firstLine"));
        s.render(g);
        s.handleKey(SOFT_RIGHT);
        assertEquals(3, status(s));

        choose(s, 4);
        assertEquals(5, status(s));
        assertEquals("开发商：示例游戏工作室", lines(s).elementAt(0));
        assertEquals("发行商：示例出版社", lines(s).elementAt(1));
        s.render(g);
        s.handleKey(SOFT_RIGHT);
        assertEquals(3, status(s));
    }
}
