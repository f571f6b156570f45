// Stand-in for the engine's MSDK plug-in: installing it only marks it installed.
package com.tsf4g.apollo.plugin.msdk;

public class ApolloPluginMsdk {
    public static final ApolloPluginMsdk Instance = new ApolloPluginMsdk();
    public boolean installed;

    public void Install() {
        installed = true;
    }
}
