/*
 * Tests that start each time at the main menu with no game to continue, so New Game is the first
 * item, and reach items by counting DOWN presses; they check that Help and About come back,
 * About's alert on a missing image, Exit, and the image scaler.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest
{
    private ExtraSpatials3D midlet;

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
    public void opensHelpAndAboutAndEachComesBack()
    {
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        // Three presses from New Game reach Help.
        Phone.press(Phone.FIRE, midlet.helpScreen);
        Phone.press(Phone.DOWN);
        Phone.waitFor("the help text to scroll", () -> Phone.getInt(midlet.helpScreen, "scrollOffset") == 1);
        Phone.press(Phone.FIRE, midlet.mainMenu);
        // The selection stays on Help, so one press reaches About.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE, midlet.aboutCanvas);
        Phone.press(Phone.FIRE, midlet.mainMenu);
    }

    @Test
    public void aboutShowsAnAlertWhenItsImagesCannotBeOpened()
    {
        midlet.arkaplanresmi = "/resimler/none.png";
        for (int i = 0; i < 4; i++)
        {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        Phone.waitFor("the alert", () -> Phone.current() instanceof Alert);
    }

    @Test
    public void exitDestroysTheMidlet()
    {
        for (int i = 0; i < 5; i++)
        {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        // Exit ends the MIDlet, so the emulator stops holding this instance.
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getMIDletAccess().midlet != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void scaleImageReturnsTheAskedSizeKeepingTransparency()
    {
        Image source = Image.createRGBImage(new int[] {0xffff0000, 0x00000000}, 2, 1, true);
        Image scaled = ImageScaler.scaleImage(source, 4, 3);
        assertEquals(4, scaled.getWidth());
        assertEquals(3, scaled.getHeight());
        int[] pixels = new int[12];
        scaled.getRGB(pixels, 0, 4, 0, 0, 4, 3);
        // Index 9 is x 1, y 2, read from source x 1 * 2 / 4 = 0, the red pixel; index 11 is x 3,
        // read from 3 * 2 / 4 = 1, the transparent one.
        assertEquals(0xffff0000, pixels[9]);
        assertEquals(0, pixels[11] >>> 24);
    }
}
