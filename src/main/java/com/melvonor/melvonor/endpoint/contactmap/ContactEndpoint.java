package com.melvonor.melvonor.endpoint.contactmap;

import android.content.Context;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.appschomap.MelvonorMapEndpoint;

/**
 * Section endpoint of the contact page. Like the campus map's, it loads nothing: its name routes the
 * section to ContactMapFragment, which shows the campuses of ContactConfig.
 */
public class ContactEndpoint extends MelvonorMapEndpoint {

    @Override
    public String getName(Context context, int type) {
        return context.getString(R.string.action_contact);
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.action_contact);
    }
}
