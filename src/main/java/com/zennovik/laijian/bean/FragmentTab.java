/*
 * Describes one tab: a Fragment class to instantiate, its Bundle arguments, and a title given
 * either as a string or as a resource id.
 */
package com.zennovik.laijian.bean;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**一个页面
 */
public class FragmentTab {

    /**
     * 标题
     */
    public String title;
    /**
     * 标题id
     */
    public int titleRes;

    /**
     * fragment类
     */
    public Class<? extends Fragment> fragment;
    /**
     * 传递值
     */
    public Bundle args;

    /**
     * Leaves every field unset so callers can fill them in afterwards.
     */
    public FragmentTab() {
    }

    /**
     * Sets the string title; titleRes stays 0.
     */
    public FragmentTab(String title, Class<? extends Fragment> fragment, Bundle args) {
        this.title = title;
        this.fragment = fragment;
        this.args = args;
    }

    /**
     * Sets the title resource id; the string title stays null.
     */
    public FragmentTab(int titleRes, Class<? extends Fragment> fragment, Bundle args) {
        this.titleRes = titleRes;
        this.fragment = fragment;
        this.args = args;
    }
}
