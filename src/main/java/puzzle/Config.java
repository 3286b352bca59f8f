package puzzle;

/**
 * Settings shared by the jigsaw pieces.
 */
public class Config {
    /**
     * Margin in pixels around every piece's cell, which holds the knobs. BoardBuilder sets it
     * before the board takes it for its pieces.
     */
    public static int tabSize;
}
