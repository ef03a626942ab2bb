// Stand-in for the Fabric SDK's kit type, which is not served here: a plain marker that
// Fabric.with accepts.
package io.fabric.sdk.android;

public abstract class Kit {
}
