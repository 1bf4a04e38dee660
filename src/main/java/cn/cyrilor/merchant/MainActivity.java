package cn.cyrilor.merchant;

import activity.BaseActivity;

/**
 * keepScreenOnPath is an instance constant, so reading it needs an instance.
 */
public final class MainActivity extends BaseActivity {
    public static final int requestCode = 0;
    public final String keepScreenOnPath = "store/keep_screen_on";
}
