/*
 * Stand-in for the cocos2d-x game engine's activity. The engine itself (its GL view, renderer and
 * native library) is not rebuilt here: this keeps what AppActivity's base class calls.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    protected boolean enableVirtualButton = true;

    public void setEnableVirtualButton(boolean value) {
        enableVirtualButton = value;
    }
}
