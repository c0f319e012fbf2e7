// Stand-in for the AdColony SDK's AdColonyVideoAd; not the real SDK. It is ready when its zone
// was configured and it has not been shown yet; show tells its listener the ad started.
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd
{
	private String m_zone_id;
	private AdColonyAdListener m_listener;
	private boolean m_shown = false;

	public AdColonyVideoAd(String zone_id)
	{
		m_zone_id = zone_id;
	}

	public AdColonyVideoAd withListener(AdColonyAdListener listener)
	{
		m_listener = listener;
		return this;
	}

	public boolean isReady()
	{
		return AdColony.s_configured_zones.contains(m_zone_id) && !m_shown;
	}

	/**
	 * Never calls onAdColonyAdAttemptFinished, which the SDK sends when the ad ends.
	 */
	public void show()
	{
		if (isReady())
		{
			m_shown = true;
			if (m_listener != null)
			{
				m_listener.onAdColonyAdStarted(this);
			}
		}
	}
}
