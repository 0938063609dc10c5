/*
 * Holds the views of one upcoming-event card, looked up once in the constructor and exposed
 * through getters for ComingUpAdapter to fill.
 */
package com.melvonor.melvonor.endpoint.coming.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;

class ComingUpViewHolder extends RecyclerView.ViewHolder
{
    private final static String TAG = "ComingUpViewHolder";

    private final CardView            view;

    final private AppCompatTextView   title;

    final private AppCompatTextView   start;

    private final AppCompatTextView   end;

    final private AppCompatTextView   place;

    final private AppCompatImageView  visio;

    final private AppCompatImageView  lms;



    ComingUpViewHolder(View v)
    {
        super(v);
        // The card is found inside the root view, so getView returns that card while getItemView
        // returns the root itself; the adapter attaches taps and the shared-element transition to
        // the card.
        view      = v.findViewById(R.id.comingup_card);
        title     = v.findViewById(R.id.comingup_title);
        start     = v.findViewById(R.id.comingup_start);
        end       = v.findViewById(R.id.comingup_end);
        place     = v.findViewById(R.id.comingup_place);
        // The two link icons are shown or hidden per event by the adapter, depending on whether
        // the event has videoconference or LMS links.
        visio     = v.findViewById(R.id.link_visio);
        lms       = v.findViewById(R.id.link_lms);
    }


    public View getItemView()
    {
        return itemView;
    }


    public AppCompatTextView getTitle()
    {
        return title;
    }


    public AppCompatTextView getStart()
    {
        return start;
    }


    public CardView getView()
    {
        return view;
    }


    AppCompatTextView getPlace()
    {
        return place;
    }


    public AppCompatTextView getEnd()
    {
        return end;
    }


    public AppCompatImageView getVisio()
    {
        return visio;
    }


    public AppCompatImageView getLms()
    {
        return lms;
    }
}
