// Stand-in for the Chartboost SDK's CBError; not the real SDK. Only the two error kinds that
// com.drarotra.ChartboostListener names; the stand-in never reports an error.
package com.chartboost.sdk.Model;

public class CBError
{
	public enum CBImpressionError
	{
	}

	public enum CBClickError
	{
	}
}
