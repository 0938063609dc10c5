/*
 * Empty CguWrapperInterface implementation, marked @Keep so code shrinking keeps it and its name.
 */
package com.melvonor.melvonor.utils.wrapper;

import androidx.annotation.Keep;

import com.melvonor.melvonor.utils.CguWrapperInterface;

@Keep
public class CguWrapper implements CguWrapperInterface {
}
