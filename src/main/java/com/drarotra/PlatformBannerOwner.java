/*
 * A single callback through which a requested banner is delivered.
 */
package com.drarotra;

/**
 * Receives the banner that GCAdCommon.request_platform_banner asked for.
 */
public interface PlatformBannerOwner
{
	public void set_platform_banner(PlatformBanner banner);
}
