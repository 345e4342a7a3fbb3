/*
 * Checks that the MIDlet opens on its title screen and that FIRE leads from there to the main
 * menu.
 */
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest
{
    @Test
    public void startsOnTheTitleScreenAndAKeyOpensTheMenu()
    {
        ExtraSpatials3D midlet = Phone.start();
        assertSame(midlet.titleScreen, Phone.current());
        Phone.press(Phone.FIRE, midlet.mainMenu);
        Phone.stop(midlet);
    }
}
