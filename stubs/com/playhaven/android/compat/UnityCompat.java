// Stand-in for the PlayHaven SDK's UnityCompat vendor marker; not the real SDK.
package com.playhaven.android.compat;

public class UnityCompat
{
	private final String m_vendor_id;

	public UnityCompat(String vendor_id)
	{
		m_vendor_id = vendor_id;
	}
}
