/**
 * Built with the other screens by ExtraSpatials3D; nothing shows it.
 */
public final class PauseScreen
{
    /**
     * The owner is not kept; this object holds no state.
     */
    public PauseScreen(ExtraSpatials3D owner)
    {
    }
}
