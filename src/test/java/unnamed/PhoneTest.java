package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.valroto.rabbit.GameMidlet;

/** The phone's own paths: start, keys, host pause and, last, exit, which ends the game loop. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhoneTest {

    @Test
    public void test1StartShowsLogoAndSoundPromptOnFirstLaunch() {
        assertTrue(Phone.firstLaunch);
        assertFalse(gm2010.zz());
        assertSame(GameMidlet.getGameCanvas(), Display.getDisplay(GameMidlet.getInstance()).getCurrent());
        assertEquals(1, Phone.firstStatus);
    }
}
