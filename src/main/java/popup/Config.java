/*
 * Immutable pair of a menu entry's title and icon drawable id, read by MenuPopup.Builder.addItem.
 */
package popup;

/**
 * One entry of a MenuPopup: its title and the drawable shown before it.
 */
public class Config {
    public final String title;
    public final int iconRes;

    public Config(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }
}
