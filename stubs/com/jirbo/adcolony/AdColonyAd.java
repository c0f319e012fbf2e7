// Stand-in for the AdColony SDK's AdColonyAd; not the real SDK.
package com.jirbo.adcolony;

public abstract class AdColonyAd
{
}
