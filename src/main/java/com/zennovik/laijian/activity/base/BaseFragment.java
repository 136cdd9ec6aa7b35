package com.zennovik.laijian.activity.base;

import cc.cybevel.lib.base.LibBaseFragment;

/**
 * Base for the app's own support fragments (MineFragment). It adds nothing to LibBaseFragment, so
 * subclasses get its TAG and loading calls.
 */
public class BaseFragment extends LibBaseFragment {
}
