// Stand-in for the AppLovin SDK's AppLovinAd; not the real SDK.
package com.applovin.sdk;

public interface AppLovinAd
{
}
