/*
 * Stand-in for the cocos2d-x engine's helper. The engine's audio is not rebuilt: the background
 * music calls that AppActivity makes are kept and logged, so a run shows what the game asked for.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {

    public static float backgroundMusicSpeed = 1.0f;
    public static int backgroundMusicRewinds = 0;

    public static void setBackgroundMusicSpeed(float speed) {
        backgroundMusicSpeed = speed;
        Log.i("Cocos2dxHelper", "background music speed " + speed);
    }

    public static void rewindBackgroundMusic() {
        backgroundMusicRewinds++;
        Log.i("Cocos2dxHelper", "background music rewound, " + backgroundMusicRewinds + " times");
    }
}
