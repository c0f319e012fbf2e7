// Stand-in for the Chartboost SDK's CBLogging; not the real SDK. Only the level the project sets.
package com.chartboost.sdk.Libraries;

public class CBLogging
{
	public enum Level
	{
		ALL
	}
}
