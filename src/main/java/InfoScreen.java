/**
 * Built with the other screens by ExtraSpatials3D; nothing shows it.
 */
public final class InfoScreen
{
    /**
     * The owner is not kept; this object holds no state.
     */
    public InfoScreen(ExtraSpatials3D owner)
    {
    }
}
