package cc.cybevel.lib.base;

/**
 * Base activity for screens that host support fragments, with LibBaseActivity's helpers: TAG,
 * typed findView, keyboard helpers and a plain loading indicator that subclasses may replace.
 */
public class LibBaseFragmentActivity extends LibBaseActivity {
}
