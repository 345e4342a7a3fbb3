/*
 * Tests what the menu offers after a level 2 game was paused and the MIDlet started again:
 * Continue must bring back that level with its starting values, while New Game must start level 1
 * afresh.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class PausedGameTest
{
    private ExtraSpatials3D midlet;
    private GameScreen paused;

    /** A game on level 2 is paused, as minimising the phone window does, and the MIDlet starts again. */
    @Before
    public void pauseALevelTwoGameAndStartAgain()
    {
        midlet = Phone.start();
        Phone.newGame(midlet);
        Phone.hold(Phone.FIRE, "a shot", () -> midlet.gameplay.ammo < 40);
        Phone.clearLevelOne(midlet);
        Phone.press(Phone.FIRE);
        Phone.waitFor("level 2", () -> midlet.gameplay.levelNumber == 2 && Phone.current() == midlet.gameplay);
        paused = midlet.gameplay;
        Phone.waitForPlay(paused);
        // Pausing here is what leaves a saved pause for the next instance to offer as Continue.
        MIDletBridge.getMIDletAccess().pauseApp();
        Phone.stop(midlet);
        midlet = Phone.start();
        Phone.press(Phone.FIRE, midlet.mainMenu);
    }

    @After
    public void exit()
    {
        Phone.stop(midlet);
    }

    @Test
    public void continueResumesTheSavedLevel()
    {
        // A saved pause makes Continue the first item, and the selection starts there.
        assertEquals(0, midlet.mainMenu.selectedItem);
        Phone.press(Phone.FIRE, midlet.gameplay);
        GameScreen game = midlet.gameplay;
        Phone.waitForPlay(game);
        assertEquals(2, game.levelNumber);
        // The resumed score is the level's start score.
        assertEquals(paused.startScore, Phone.getInt(game, "score"));
        assertEquals(paused.startAmmo, game.startAmmo);
        assertEquals(paused.startHealth, game.startHealth);
        assertEquals(paused.startLives, game.lives);
        // The saved pause is marked used once the game resumes.
        assertEquals("0", midlet.durdurmakaydi);
    }

    @Test
    public void newGameStartsLevelOneInstead()
    {
        // One press moves from Continue to New Game, which also sets durdurmakaydi back to "0".
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("a new game", () -> Phone.current() == midlet.gameplay);
        GameScreen game = midlet.gameplay;
        Phone.waitForPlay(game);
        assertEquals(1, game.levelNumber);
        assertEquals(0, Phone.getInt(game, "score"));
        assertEquals(40, game.startAmmo);
        assertEquals(3, game.lives);
        assertSame(game, Phone.current());
    }
}
