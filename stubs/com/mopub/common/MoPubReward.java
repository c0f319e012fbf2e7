// Stand-in for the MoPub SDK's MoPubReward; not the real SDK. The game ships the real one.
package com.mopub.common;

public class MoPubReward
{
	private final boolean m_success;
	private final String m_label;
	private final int m_amount;

	private MoPubReward(boolean success, String label, int amount)
	{
		m_success = success;
		m_label = label;
		m_amount = amount;
	}

	public static MoPubReward success(String label, int amount)
	{
		return new MoPubReward(true, label, amount);
	}

	public static MoPubReward failure()
	{
		return new MoPubReward(false, "", 0);
	}

	public boolean isSuccessful()
	{
		return m_success;
	}

	public int getAmount()
	{
		return m_amount;
	}
}
