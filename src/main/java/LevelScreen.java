/**
 * Built with the other screens by ExtraSpatials3D; nothing shows it.
 */
public final class LevelScreen
{
    /**
     * The owner is not kept; this object holds no state.
     */
    public LevelScreen(ExtraSpatials3D owner)
    {
    }
}
