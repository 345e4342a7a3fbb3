/*
 * JUnit tests that each start the MIDlet, reach level 1 through the menu's New Game, and drive the
 * GameScreen with Phone's key events while reading and setting its private fields by reflection.
 * They cover moving, shooting and pickups, a kill, a lost life, a cleared level, both soft keys
 * and a wall edge, and end the MIDlet after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GameTest
{
    private ExtraSpatials3D midlet;
    private GameScreen game;

    @Before
    public void newGameFromTheMenu()
    {
        midlet = Phone.start();
        game = Phone.newGame(midlet);
    }

    @After
    public void exit()
    {
        Phone.stop(midlet);
    }

    @Test
    public void playsLevelOne()
    {
        assertEquals(1, game.levelNumber);
        // the frame reaches the screen: the panel's bottom-left corner
        Image screen = Image.createImage(game.getWidth(), game.getHeight());
        // The current screen is painted into an off-screen image so that one pixel can be read
        // back; the mask below drops its alpha.
        Phone.display().paint(screen.getGraphics());
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, 0, game.getHeight() - 1, 1, 1);
        assertEquals(0x303030, pixel[0] & 0xffffff);
        int y = Phone.getInt(game, "playerY");
        Phone.hold(Phone.UP, "a step north", () -> Phone.getInt(game, "playerY") < y);
        Phone.hold(Phone.RIGHT, "a turn", () -> Phone.getInt(game, "playerAngle") >= 30);
        // A new game starts with 40 rounds, so the shot is seen once ammo drops below that.
        Phone.hold(Phone.FIRE, "a shot", () -> game.ammo < 40);
        // Ammo is read only after firing stops, so the pickup check below counts just the box's
        // 20.
        Phone.waitFor("the gun to stop", () -> !(Boolean) Phone.get(game, "firing"));
        int ammo = game.ammo;
        // the ammunition box of level 1
        Phone.teleport(game, 14, 12, 0);
        Phone.waitFor("the ammunition box", () -> game.ammo == ammo + 20);
    }

    @Test
    public void aHitEnemyDiesAndTheGameGoesOn()
    {
        int enemy = ((int[][]) Phone.get(game, "enemyIndexMap"))[7][8];
        int[] enemyType = (int[]) Phone.get(game, "enemyType");
        // no creature comes out of the floor to take a shot too
        Phone.set(game, "maxSpawns", 0);
        // fire is held as the enemy comes into view, still in its idle form
        Phone.display().keyPressed(Phone.FIRE);
        // Heading 90 steps x += cos[90] = 1024 and y -= sin[90] = 0, so from row 7, column 6 the
        // player faces the enemy in column 8.
        Phone.teleport(game, 7, 6, 90);
        // A dead game thread also ends the wait, so the asserts fail at once rather than after 30
        // seconds.
        Phone.waitFor("the enemy's death", () -> enemyType[enemy] == -1 || !game.gameThread.isAlive());
        Phone.display().keyReleased(Phone.FIRE);
        assertEquals(100, Phone.getInt(game, "score"));
        int phase = Phone.getInt(game, "phase");
        Phone.waitFor("the next frame", () -> Phone.getInt(game, "phase") != phase || !game.gameThread.isAlive());
        assertTrue(game.gameThread.isAlive());
    }

    @Test
    public void losingAllHealthCostsALife()
    {
        // a creature comes out of the floor and is still about when the life is lost
        Phone.set(game, "random", new Random()
        {
            // Only the no-argument nextInt is fixed at 0; Random's other methods keep their usual
            // results.
            public int nextInt()
            {
                return 0;
            }
        });
        Phone.waitFor("a creature", () -> Phone.getInt(game, "activeSpawns") == 1);
        Phone.set(game, "random", new Random());
        game.health = 5;
        Phone.teleport(game, 7, 6, 90);
        // A new game has 3 lives, so losing one leaves 2.
        Phone.waitFor("a lost life", () -> game.lives == 2);
        Phone.waitFor("the level again", () -> game.health == 100);
        assertEquals(14, Phone.getInt(game, "playerCellX"));
        Phone.waitForPlay(game);
        assertSame(game, Phone.current());
        // every object of the level is back, and no creature
        assertEquals(LevelData.getObjectCount(1), Phone.getInt(game, "enemyCount") - Phone.getInt(game, "activeSpawns"));
    }

    @Test
    public void aClearedLevelLeadsThroughTheEndScreenToTheNextLevel()
    {
        Phone.hold(Phone.FIRE, "a shot", () -> game.ammo < 40);
        Phone.waitFor("the gun to stop", () -> !(Boolean) Phone.get(game, "firing"));
        int score = Phone.getInt(game, "score");
        Phone.clearLevelOne(midlet);
        assertFalse(game.gameOver);
        assertTrue(game.levelCleared);
        // A score of 0 gives 10000 + 0 + 500 = 10500; EndScreen takes 10000 off for the next
        // level's start score, hence score + 500 below.
        assertEquals(10000 + score + 500, game.finalScore);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the next level", () -> midlet.gameplay != game && Phone.current() == midlet.gameplay);
        GameScreen next = midlet.gameplay;
        Phone.waitForPlay(next);
        assertEquals(2, next.levelNumber);
        // the start of level 2
        assertEquals(8, Phone.getInt(next, "playerCellX"));
        assertEquals(score + 500, next.startScore);
        assertEquals(game.ammo, next.startAmmo);
        assertEquals(game.health, next.startHealth);
        assertEquals(3, next.startLives);
    }

    @Test
    public void softKeyOneThenContinueResumesTheSameGame()
    {
        int y = Phone.getInt(game, "playerY");
        Phone.hold(Phone.UP, "a step north", () -> Phone.getInt(game, "playerY") < y);
        // Waiting for the momentum to end makes the recorded position final before the menu opens.
        Phone.waitFor("the player to stop", () -> Phone.getInt(game, "moveMomentum") == 0);
        int x = Phone.getInt(game, "playerX");
        int stoppedY = Phone.getInt(game, "playerY");
        Phone.press(Phone.SOFT1, midlet.mainMenu);
        assertTrue(midlet.mainMenu.active);
        // The menu's selection is still 0 from choosing New Game, and with a game left active item
        // 0 is now Continue.
        Phone.press(Phone.FIRE, game);
        Phone.waitForPlay(game);
        assertEquals(x, Phone.getInt(game, "playerX"));
        assertEquals(stoppedY, Phone.getInt(game, "playerY"));
    }

    @Test
    public void softKeyTwoEndsAtTheEndScreenThenTheMenu()
    {
        Phone.press(Phone.SOFT2, midlet.endScreen);
        assertTrue(game.gameOver);
        // With the game over, a key on the end screen clears the menu's active flag and its
        // selection before showing it.
        Phone.press(Phone.FIRE, midlet.mainMenu);
        assertFalse(midlet.mainMenu.active);
        // no Continue: the first item starts a fresh game
        Phone.press(Phone.FIRE);
        Phone.waitFor("a new game", () -> midlet.gameplay != game && Phone.current() == midlet.gameplay);
        assertNotSame(game, midlet.gameplay);
    }

    @Test
    public void standingAtAWallEdgeKeepsTheGameRunning()
    {
        Phone.teleport(game, 14, 14, 90);
        // 14 << 10 = 14336 is column 14's left edge, so 15359 is its last unit, beside column 15.
        Phone.set(game, "playerX", 15359);
        // Seeing the counter at 25 and then at 0 shows frames kept running at this spot.
        Phone.waitFor("frames", () -> Phone.getInt(game, "frameCounter") == 25 || !game.gameThread.isAlive());
        Phone.waitFor("frames", () -> Phone.getInt(game, "frameCounter") == 0 || !game.gameThread.isAlive());
        assertEquals(15359, Phone.getInt(game, "playerX"));
        assertTrue(game.gameThread.isAlive());
    }
}
