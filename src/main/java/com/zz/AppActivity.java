package com.zz;

import org.cocos2dx.platform.PlatformActivity;

/** The launcher activity: the game's PlatformActivity as it is. */
public class AppActivity extends PlatformActivity {
}
