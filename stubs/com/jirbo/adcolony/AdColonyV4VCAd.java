// Stand-in for the AdColony SDK's AdColonyV4VCAd; not the real SDK. Whether the person skipped
// the video is kept in m_skipped, which this stand-in never sets: a test sets it.
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyVideoAd
{
	private boolean m_skipped = false;

	public AdColonyV4VCAd(String zone_id)
	{
		super(zone_id);
	}

	public boolean skipped()
	{
		return m_skipped;
	}
}
