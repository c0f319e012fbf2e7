// Stand-in for Google Play services' AdvertisingIdClient; not the real SDK. The id is a random
// UUID made once per process.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient
{
	private static final String s_id = UUID.randomUUID().toString();

	/**
	 * Any thread works here; the real call throws on the main thread.
	 */
	public static Info getAdvertisingIdInfo(Context context) throws IOException
	{
		return new Info(s_id);
	}

	public static final class Info
	{
		private final String m_id;

		private Info(String id)
		{
			m_id = id;
		}

		public String getId()
		{
			return m_id;
		}
	}
}
