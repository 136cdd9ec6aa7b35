package cc.cybevel.lib.util;

/**
 * Name holder only: the app's own util.HttpUtil does the HTTP work and takes its log tag from this
 * class's name.
 */
public class HttpUtil {
}
