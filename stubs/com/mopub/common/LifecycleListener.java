// Stand-in for the MoPub SDK's LifecycleListener; not the real SDK. The game ships the real one.
// Custom events return it from getLifecycleListener; nothing here calls it.
package com.mopub.common;

public interface LifecycleListener
{
}
