/*
 * A static directory-detail hook whose body leaves the activity and id untouched.
 */
package com.melvonor.melvonor.utils.wrapper;

import android.app.Activity;

public class DirectoryWrapper {

    public static void goToDetailDirectory (Activity activity, String id) {
    }
}
