/*
 * Contract for a view that switches among registered states keyed by integer value.
 */
package com.zennovik.laijian.widget.stateView;

import java.util.List;

public interface BaseStateView<T extends State> {
    void setState(int state);

    void addStateList(List<T> stateList);

    int getState();
}
