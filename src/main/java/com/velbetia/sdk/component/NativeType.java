/*
 * Defines the numeric codes shared with JavaScript. Module codes are multiples of 100, and each
 * func code is its module code times 100 plus a small offset, so NativeManager recovers the module
 * with func / 100.
 */
package com.velbetia.sdk.component;

public class NativeType {

    final public static int GAME_CONFIG = 100;

    final public static int INIT_SDK = 200;

    final public static int LOGIN = 300;

    final public static int LOGOUT = 400;

    final public static int SWITCH_ACC = 500;

    final public static int PAY = 600;

    final public static int SUBMIT_DATA = 700;

    final public static int FLOAT_WIN = 800;

    final public static int EXIT = 900;

    final public static int ANDROID = 9900;

    final public static int CHECK_WORDS = 1000;

    /**
     * For example, HIDE_FLOAT_WIN is 80000 + 1 = 80001, and 80001 / 100 = 800, which is FLOAT_WIN.
     * Offsets must stay below 100, or the code would route to the next module.
     */
    public static class Func{
        final public static int GAME_CONFIG_INIT = 100 * 100;
        final public static int INIT_SDK = 200 * 100;
        final public static int GET_AGE = INIT_SDK + 1;
        final public static int HIDE_LANUCH_BG = INIT_SDK + 2;
        final public static int SDK_PERMISSION = INIT_SDK + 3;
        final public static int LOGIN = 300 * 100;
        final public static int LOGOUT = 400 * 100;
        final public static int SWITCH_ACC = 500 * 100;
        final public static int PAY = 600 * 100;
        final public static int PAY_NOTICE = PAY + 1;
        final public static int SUBMIT_DATA = 700 * 100;
        final public static int SHOW_FLOAT_WIN = 800 * 100;
        final public static int HIDE_FLOAT_WIN = SHOW_FLOAT_WIN + 1;
        final public static int EXIT = 900 * 100;
        final public static int CHECK_WORDS = 1000 * 100;
        /**
         * 9900 * 100 + 1 = 990001, which routes to ANDROID (9900).
         */
        final public static int ANDROID_COPY_TO_CLIPBOARD = 9900 * 100 + 1;
        final public static int ANDROID_OPEN_BROWSER = 9900 * 100 + 2;
    }
}
