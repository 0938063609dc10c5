/*
 * Reports every event as coming up now: it returns true whatever times are passed, even null.
 */
package com.melvonor.melvonor.utils.wrapper;

import java.util.Calendar;

public class ComingUpWrapper {

    public static boolean comingUpEventNow (Calendar eventTime, Calendar startingBreakTime, Calendar endingBreakTime) {
        return true;
    }
}
