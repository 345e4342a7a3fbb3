/*
 * Pins down TrigTable's fixed-point trigonometry, where sine and cosine reach ±1024 and angles are
 * whole degrees, along with its angle wrapping and integer distance.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrigTableTest
{
    private final TrigTable trig = new TrigTable();

    @Test
    public void aStepAlongAHeadingGoesFromTheTopOfTheMapTowardsHigherColumns()
    {
        // x += cos[a], y -= sin[a]
        assertEquals(1024, trig.sin[0]);
        assertEquals(0, trig.cos[0]);
        assertEquals(1024, trig.cos[90]);
        assertEquals(-1024, trig.sin[180]);
        assertEquals(-1024, trig.cos[270]);
        // Index 360 exists and holds the same value as index 0, so a lookup at a full turn needs
        // no wrapping.
        assertEquals(1024, trig.sin[360]);
    }

    @Test
    public void angleOfGivesTheHeadingInEveryQuadrant()
    {
        assertEquals(0, trig.angleOf(-1024, 0));
        assertEquals(45, trig.angleOf(-1024, 1024));
        assertEquals(90, trig.angleOf(0, 1024));
        // A 1:2 offset lands 27 degrees off the axis, since atan(1/2) is about 26.6 degrees.
        assertEquals(180 - 27, trig.angleOf(2048, 1024));
        assertEquals(180, trig.angleOf(1024, 0));
        assertEquals(180 + 27, trig.angleOf(2048, -1024));
        assertEquals(270, trig.angleOf(0, -1024));
        assertEquals(360 - 27, trig.angleOf(-2048, -1024));
        // A one-unit offset against 2048 still gives 0, not a value near 360.
        assertEquals(0, trig.angleOf(-2048, 1));
    }

    @Test
    public void normalizeBringsAnyAngleIntoOneTurn()
    {
        assertEquals(350, TrigTable.normalize(-10));
        assertEquals(0, TrigTable.normalize(360));
        assertEquals(10, TrigTable.normalize(-710));
        assertEquals(95, trig.angleTo(-5, 100));
    }

    @Test
    public void distanceIsTheLengthRoundedDown()
    {
        assertEquals(5, TrigTable.distance(-3, 4));
        // The diagonal (1, 1) is about 1.41 long and rounds down to 1.
        assertEquals(1, TrigTable.distance(1, 1));
    }
}
