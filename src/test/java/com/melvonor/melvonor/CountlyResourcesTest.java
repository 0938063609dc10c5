/*
 * Checks under Robolectric that the Countly SDK's R ids built into this app resolve to resource
 * entries of the same name, and that the star rating layout inflates with a RatingBar under its
 * ratingBar id.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own ly.count.android.sdk.R ids are the ones the build pins in public.xml. */
@RunWith(RobolectricTestRunner.class)
public class CountlyResourcesTest {
    @Rule public final WorkManagerReset workManagerReset = new WorkManagerReset();

    @Test
    public void countlyIdsResolveToTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("ratingBar", context.getResources().getResourceEntryName(ly.count.android.sdk.R.id.ratingBar));
        assertEquals("star_rating_layout",
                context.getResources().getResourceEntryName(ly.count.android.sdk.R.layout.star_rating_layout));
        // Inflating with a null parent only builds the view tree, so the lookup below proves that
        // the layout and id tables agree, not just their names.
        View v = LayoutInflater.from(context).inflate(ly.count.android.sdk.R.layout.star_rating_layout, null);
        assertTrue(v.findViewById(ly.count.android.sdk.R.id.ratingBar) instanceof RatingBar);
    }
}
