/*
 * Exercises the MIDlet's sound and options settings end to end by pressing keys through Phone and
 * waiting until its fields or players change. Each test begins on the main menu opened in the
 * setup and moves by the item order noted below, so reordering that menu changes every DOWN count
 * here. Checks read muzikdurumu, efektdurumu, zorlukdurumu and the Player states directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class SettingsTest
{
    private ExtraSpatials3D midlet;

    /**
     * Every test relies on starting at the main menu, and exit stops the MIDlet afterwards, which
     * JUnit does even when a test fails.
     */
    @Before
    public void openTheMenu()
    {
        midlet = Phone.start();
        Phone.press(Phone.FIRE, midlet.mainMenu);
    }

    @After
    public void exit()
    {
        Phone.stop(midlet);
    }

    // with no game to continue: New Game, Sound, Options, Help, About, Exit

    @Test
    public void musicTurnedOnPlaysUntilTurnedOff()
    {
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE, midlet.soundScreen);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the music", () -> midlet.muzikdurumu && midlet.musicPlayer.getState() == Player.STARTED);
        // Leaving the sound screen and reopening it must leave the music STARTED, so leaving that
        // screen must not stop playback.
        Phone.press(Phone.SOFT1, midlet.mainMenu);
        Phone.press(Phone.FIRE, midlet.soundScreen);
        assertEquals(Player.STARTED, midlet.musicPlayer.getState());
        Phone.press(Phone.RIGHT);
        Phone.waitFor("silence", () -> !midlet.muzikdurumu && midlet.musicPlayer.getState() != Player.STARTED);
    }

    @Test
    public void thePhonePausingAndResumingKeepsTheOnePlayer() throws Exception
    {
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE, midlet.soundScreen);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the music", () -> midlet.musicPlayer.getState() == Player.STARTED);
        Player music = midlet.musicPlayer;
        // Calling pauseApp and then startApp through MIDletBridge stands for the phone suspending
        // and resuming the app, and assertSame below requires the same Player instance to survive.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        Phone.press(Phone.FIRE, midlet.mainMenu);
        assertSame(music, midlet.musicPlayer);
        assertEquals(Player.STARTED, music.getState());
    }

    @Test
    public void withEffectsOffTheGunIsSilent()
    {
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE, midlet.soundScreen);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("effects off", () -> !midlet.efektdurumu);
        Phone.press(Phone.SOFT2, midlet.mainMenu);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor("a new game", () -> Phone.current() == midlet.gameplay);
        GameScreen game = midlet.gameplay;
        Phone.waitForPlay(game);
        Phone.hold(Phone.FIRE, "a shot", () -> game.ammo < 38);
        Player gun = (Player) Phone.get(game, "soundPlayer");
        assertNotEquals(Player.STARTED, gun.getState());
        assertFalse(midlet.efektdurumu);
    }

    @Test
    public void difficultyIsChosenOnTheOptionsScreen()
    {
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE, midlet.optionsScreen);
        Phone.press(Phone.RIGHT);
        // RIGHT from the first choice gives 2, FIRE after 2 gives 0 and LEFT from 0 gives 2 again,
        // so the choice wraps in both directions.
        Phone.waitFor("hard", () -> midlet.zorlukdurumu == 2);
        Phone.press(Phone.FIRE);
        Phone.waitFor("easy, after hard", () -> midlet.zorlukdurumu == 0);
        Phone.press(Phone.LEFT);
        Phone.waitFor("hard, before easy", () -> midlet.zorlukdurumu == 2);
        Phone.press(Phone.SOFT1, midlet.mainMenu);
        assertEquals(2, midlet.zorlukdurumu);
    }
}
