// Stand-in for Google Mobile Ads' AdRequest and its Builder; not the real SDK. The builder keeps
// the test devices it was given.
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

public final class AdRequest
{
	public static final int ERROR_CODE_INTERNAL_ERROR = 0;
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	public static final int ERROR_CODE_NETWORK_ERROR = 2;
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest()
	{
	}

	public static final class Builder
	{
		private final Set<String> m_test_devices = new HashSet<String>();

		public Builder addTestDevice(String deviceId)
		{
			m_test_devices.add(deviceId);
			return this;
		}

		public AdRequest build()
		{
			// The built request keeps none of the test devices, unlike the SDK's.
			return new AdRequest();
		}
	}
}
