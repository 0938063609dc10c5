package com.melvonor.melvonor.utils;

/**
 * Terms of use (CGU) hooks of a tenant; none is needed yet (acceptance is stored by LoginTools).
 */
public interface CguWrapperInterface {
}
