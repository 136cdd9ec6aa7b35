/*
 * Empty marker interface that the view contracts extend; it declares no methods.
 */
package com.zennovik.laijian.callback;

public interface ViewBaseInterface {
}
