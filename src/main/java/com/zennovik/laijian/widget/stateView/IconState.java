/*
 * Holds a state value plus the icon and text resource ids shown for it.
 */
package com.zennovik.laijian.widget.stateView;

public class IconState extends State {
    public int icon, text;

    public IconState() {

    }

    public IconState(int state, int icon, int text) {
        this.state = state;
        this.icon = icon;
        this.text = text;
    }
}
