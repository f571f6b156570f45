// Stand-in for the engine's MSDK platform info: the fields Main fills in.
package com.tsf4g.apollo.plugin.msdk;

public class ApolloPlatformInfo {
    public String qqAppId;
    public String qqAppKey;
    public String wxAppId;
    public String msdkKey;
    public String offerId;
}
