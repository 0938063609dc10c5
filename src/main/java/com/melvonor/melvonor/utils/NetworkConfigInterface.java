package com.melvonor.melvonor.utils;

/**
 * Marks the tenant's network settings (timeouts, max-stale values, authenticator), which are read
 * through its static members.
 */
public interface NetworkConfigInterface {
}
