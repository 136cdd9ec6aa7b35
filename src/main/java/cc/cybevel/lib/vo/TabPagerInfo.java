package cc.cybevel.lib.vo;

/**
 * One tab of a bottom tab bar: its label, its icons for the normal and the checked state, and the
 * fragment class shown for it.
 */
public class TabPagerInfo {

    /**
     * Label; may be null for an icon-only tab.
     */
    public String text;
    /**
     * Drawable resource id shown while the tab is not selected.
     */
    public int normalIcon;
    /**
     * Drawable resource id shown while the tab is selected.
     */
    public int checkIcon;
    /**
     * Fragment class of the page; may be null for a tab that opens no page.
     */
    public Class<?> fragment;

    public TabPagerInfo(String text, int normalIcon, int checkIcon, Class<?> fragment) {
        this.text = text;
        this.normalIcon = normalIcon;
        this.checkIcon = checkIcon;
        this.fragment = fragment;
    }
}
