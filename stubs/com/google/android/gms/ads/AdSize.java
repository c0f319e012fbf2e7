// Stand-in for Google Mobile Ads' AdSize; not the real SDK. Only the two sizes the plug-in picks.
package com.google.android.gms.ads;

public final class AdSize
{
	public static final AdSize BANNER = new AdSize();
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize()
	{
	}
}
