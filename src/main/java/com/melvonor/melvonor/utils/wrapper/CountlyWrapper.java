/*
 * Empty CountlyWrapperInterface implementation, marked @Keep so code shrinking keeps it and its
 * name.
 */
package com.melvonor.melvonor.utils.wrapper;

import androidx.annotation.Keep;

import com.melvonor.melvonor.utils.CountlyWrapperInterface;

@Keep
public class CountlyWrapper implements CountlyWrapperInterface {
}
