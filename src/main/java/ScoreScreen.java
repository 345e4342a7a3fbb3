/**
 * Built with the other screens by ExtraSpatials3D; nothing shows it.
 */
public final class ScoreScreen
{
    /**
     * The owner is not kept; this object holds no state.
     */
    public ScoreScreen(ExtraSpatials3D owner)
    {
    }
}
