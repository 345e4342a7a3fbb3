import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless launcher, as the phone starts it, and drives it
 * with the default phone's key codes.
 */
final class Phone
{
    /**
     * Negative key codes of the emulator's default phone; the screens read them through
     * getGameAction.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;

    private static boolean emulatorStarted;

    private Phone()
    {
    }

    /** Starts the MIDlet (again, in the same emulator and record stores) and waits for its title screen. */
    static ExtraSpatials3D start()
    {
        // The launcher runs once per JVM; later starts re-create the MIDlet in the running
        // emulator with its record stores.
        if (emulatorStarted)
        {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        else
        {
            // The system class loader lets the test cast to ExtraSpatials3D; memory record stores
            // last until the JVM ends.
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--quiet", "ExtraSpatials3D"});
            emulatorStarted = true;
        }
        ExtraSpatials3D midlet = (ExtraSpatials3D) MIDletBridge.getMIDletAccess().midlet;
        waitFor("the title screen", () -> current() == midlet.titleScreen);
        return midlet;
    }

    /** Ends the MIDlet as its Exit item does and waits for the emulator's launcher. */
    static void stop(ExtraSpatials3D midlet)
    {
        // Skipped when the MIDlet already ended itself, as Exit does.
        if (MIDletBridge.getMIDletAccess().midlet == midlet)
        {
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        }
        // The launcher's screen is no Canvas, unlike every game screen.
        waitFor("the launcher", () -> !(current() instanceof javax.microedition.lcdui.Canvas));
    }

    static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current()
    {
        return display().getCurrent();
    }

    static void press(int key)
    {
        display().keyPressed(key);
        display().keyReleased(key);
    }

    /** Presses a key and waits until the given screen is current. */
    static void press(int key, Displayable next)
    {
        press(key);
        waitFor(next.getClass().getName(), () -> current() == next);
    }

    static void waitFor(String what, BooleanSupplier condition)
    {
        // Every wait fails after 30 seconds, polling each 10 ms.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                fail("timed out waiting for " + what);
            }
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    /** From the title screen, through the menu's New Game, to the moment level 1 plays. */
    static GameScreen newGame(ExtraSpatials3D midlet)
    {
        press(FIRE, midlet.mainMenu);
        // The first item: New Game when there is nothing to continue.
        press(FIRE);
        waitFor("a new game", () -> current() == midlet.gameplay);
        waitForPlay(midlet.gameplay);
        return midlet.gameplay;
    }

    static void waitForPlay(GameScreen game)
    {
        // Play means playing is set and the level's intro is over.
        waitFor("play", () -> (Boolean) get(game, "playing") && !(Boolean) get(game, "showingIntro"));
    }

    static void hold(int key, String what, BooleanSupplier until)
    {
        // The key stays down until the condition holds, then is released.
        display().keyPressed(key);
        waitFor(what, until);
        display().keyReleased(key);
    }

    /** Puts the player in the middle of a map cell, facing a heading, as the game loop reads it. */
    static void teleport(GameScreen game, int row, int column, int heading)
    {
        // Repeated until the game loop's own cell fields agree, since the loop may move the player
        // between writes. A cell is 1024 units and +512 its middle: row 7 is y 7680.
        waitFor("the player at " + row + "," + column, () -> {
            set(game, "playerAngle", heading);
            set(game, "playerX", (column << 10) + 512);
            set(game, "playerY", (row << 10) + 512);
            return getInt(game, "playerCellX") == column && getInt(game, "playerCellY") == row;
        });
    }

    /** Takes level 1's key, then its fetus, which clears the level. */
    static void clearLevelOne(ExtraSpatials3D midlet)
    {
        GameScreen game = midlet.gameplay;
        // Row 5 column 11 holds the key and row 11 column 1 the fetus; the key must come first.
        teleport(game, 5, 11, 0);
        waitFor("the key", () -> getInt(game, "keysCollected") == 1);
        teleport(game, 11, 1, 0);
        waitFor("the end screen", () -> current() == midlet.endScreen);
    }

    /** A private field of the game's own classes, read as the screen holds it. */
    static Object get(Object target, String name)
    {
        try
        {
            // getDeclaredField sees only the class itself, so the field must be declared there,
            // not in a superclass.
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    static int getInt(Object target, String name)
    {
        // Unboxes; a field that is not an int throws ClassCastException.
        return (Integer) get(target, name);
    }

    static void set(Object target, String name, Object value)
    {
        try
        {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }
}
