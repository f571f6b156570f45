// Stand-in for the game engine's activity: not the engine, only what Main calls on it.
package com.tsf4g.apollo;

import android.app.Activity;

import com.tsf4g.apollo.plugin.msdk.ApolloPlatformInfo;

public class ApolloPlayerActivity extends Activity {
    protected ApolloPlatformInfo appInfo;

    public void setAppInfo(ApolloPlatformInfo info) {
        appInfo = info;
    }
}
