package com.melvonor.melvonor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Count badges on tabs, each known by a key ("fcm" for the messages tab).
 */
public interface NotificationBadgeWrapperInterface {

    /** The badges set up so far, by key (weakly held: they belong to the tab's views). */
    final class Badges {
        static final Map<String, WeakReference<BadgeDrawable>> BY_KEY = new HashMap<>();

        private Badges() {
        }
    }

    /**
     * Shows the white-tinted icon in place of the tab's text and attaches a count badge to that
     * tab, kept under key for updateBadge. Nothing happens when there is no such tab.
     */
    default void setupBadge(TabLayout tabLayout, int position, Drawable icon, Context context, String key) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab == null) {
            return;
        }
        if (icon != null) {
            icon.setTint(ContextCompat.getColor(context, android.R.color.white));
            tab.setText("");
            tab.setIcon(icon);
        }
        BadgeDrawable badge = tab.getOrCreateBadge();
        badge.setVisible(false);
        Badges.BY_KEY.put(key, new WeakReference<>(badge));
    }

    /** Shows count on the badge of key, or hides the badge when count is 0 or less. */
    default void updateBadge(String key, int count) {
        WeakReference<BadgeDrawable> reference = Badges.BY_KEY.get(key);
        BadgeDrawable badge = reference != null ? reference.get() : null;
        if (badge == null) {
            return;
        }
        if (count > 0) {
            badge.setNumber(count);
            badge.setVisible(true);
        } else {
            badge.clearNumber();
            badge.setVisible(false);
        }
    }
}
