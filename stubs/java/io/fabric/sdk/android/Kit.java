package io.fabric.sdk.android;

/** Stand-in for Fabric (a crash and analytics service): a part Fabric starts. */
public abstract class Kit {
}
