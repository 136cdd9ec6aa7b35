/*
 * Extends the base model with add or remove focus by user ID and refresh, each reporting through
 * an HttpEntity.HttpListener; it has no load-more.
 */
package com.zennovik.laijian.callback.model;

import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.callback.ModelBaseInterface;

public interface FocusModel extends ModelBaseInterface {

    void addFocus(String userId, HttpEntity.HttpListener httpListener);

    void removeFocus(String userId, HttpEntity.HttpListener httpListener);

    void onRefresh(HttpEntity.HttpListener httpListener);
}
