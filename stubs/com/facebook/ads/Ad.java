// Stand-in for the Facebook Audience Network SDK's Ad; not the real SDK. The game ships the real one.
package com.facebook.ads;

public interface Ad
{
}
