package sdk.ad.core.impl;

/** Base type of the MD SDK's API holder kept by AdManager. */
public abstract class AdApiBase {
}
