/*
 * Base type holding the integer value that identifies a state.
 */
package com.zennovik.laijian.widget.stateView;

public class State {
    public int state;    //状态值
}
