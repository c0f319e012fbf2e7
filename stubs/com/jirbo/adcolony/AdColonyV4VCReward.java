// Stand-in for the AdColony SDK's AdColonyV4VCReward; not the real SDK. Its constructor lets a
// test hand a reward to the listener the SDK would call.
package com.jirbo.adcolony;

public class AdColonyV4VCReward
{
	private boolean m_success;
	private int m_amount;

	public AdColonyV4VCReward(boolean success, int amount)
	{
		m_success = success;
		m_amount = amount;
	}

	public boolean success()
	{
		return m_success;
	}

	public int amount()
	{
		return m_amount;
	}
}
