package com.melvonor.melvonor.utils.wrapper;

import androidx.annotation.Keep;

import com.melvonor.melvonor.utils.NotificationBadgeWrapperInterface;

@Keep
public class NotificationBadgeWrapper implements NotificationBadgeWrapperInterface {

}
