// Stand-in for the Facebook Audience Network SDK's AdError; not the real SDK. The stand-in never
// reports an error.
package com.facebook.ads;

/**
 * This AdError has no error code or message, unlike the SDK's.
 */
public class AdError
{
}
