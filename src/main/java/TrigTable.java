/**
 * Whole-degree trigonometry scaled by 1024. A heading is measured from the top of the map (row 0)
 * towards higher columns, so a step along heading a is x += cos[a], y -= sin[a]: cos[a] holds the
 * sine of a and sin[a] its cosine.
 */
public final class TrigTable
{
    /**
     * 361 entries so both 0 and 360 index, and angleOf can read t + 1 up to 90.
     */
    public int[] sin = new int[361];
    public int[] cos = new int[361];

    public TrigTable()
    {
        for (int a = 0; a <= 360; a++)
        {
            double r = Math.toRadians(a);
            // CLDC 1.1 has no Math.round
            sin[a] = (int) Math.floor(1024 * Math.cos(r) + 0.5);
            cos[a] = (int) Math.floor(1024 * Math.sin(r) + 0.5);
        }
    }

    // Any whole angle, negative ones too, into 0..359.
    public static int normalize(int a)
    {
        // % keeps the sign of a: -30 stays -30 and becomes 330.
        a = a % 360;
        if (a < 0)
        {
            a += 360;
        }
        return a;
    }

    // Heading of the vector (dx, dy) in map units, dy growing downwards. CLDC has no atan2, so
    // the first quadrant is searched in the table and the result is mirrored by the signs.
    public int angleOf(int dy, int dx)
    {
        int ax = Math.abs(dx);
        int ay = Math.abs(dy);
        // ax*cos(t) - ay*sin(t) falls from ax at 0 to -ay at 90 and is 0 at the heading.
        int t = 0;
        // Stops at the last whole degree before the heading; a zero vector stops at 0 and returns
        // 0.
        while (t < 90 && ax * sin[t + 1] - ay * cos[t + 1] > 0)
        {
            t++;
        }
        // Rounds to the nearer degree: dx equal to dy stops at 44 and moves to 45, where both
        // sides are 724.
        if (t < 90 && Math.abs(ax * sin[t + 1] - ay * cos[t + 1]) < ax * sin[t] - ay * cos[t])
        {
            t++;
        }
        // Mirror by quadrant: up-right keeps t, down-right 180 - t, down-left 180 + t, up-left 360
        // - t, normalised so t 0 gives 0.
        if (dx >= 0 && dy <= 0)
        {
            return t;
        }
        if (dx >= 0)
        {
            return 180 - t;
        }
        if (dy > 0)
        {
            return 180 + t;
        }
        return normalize(360 - t);
    }

    public int angleTo(int a, int b)
    {
        return normalize(a + b);
    }

    public static int distance(int x, int y)
    {
        // Doubles keep x*x from overflowing int; the root is truncated: (1, 1) gives 1.
        return (int) Math.sqrt((double) x * x + (double) y * y);
    }
}
