// Stand-in for Fabric's Kit (not served): a crash-reporting add-on that Fabric.with starts.
package io.fabric.sdk.android;

/**
 * An add-on handed to {@link Fabric#with}.
 */
public abstract class Kit {
}
