// Stand-in for the MoPub SDK's MoPubErrorCode; not the real SDK. Only the codes the plug-in uses.
package com.mopub.mobileads;

public enum MoPubErrorCode
{
	ADAPTER_CONFIGURATION_ERROR,
	ADAPTER_NOT_FOUND,
	NETWORK_INVALID_STATE,
	NETWORK_NO_FILL,
	NO_FILL,
	UNSPECIFIED
}
