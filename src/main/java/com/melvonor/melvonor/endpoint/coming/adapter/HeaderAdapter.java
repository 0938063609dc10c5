/*
 * Supplies the sticky date headers for the upcoming-events list from parallel lists, where
 * headerDate and headerText at the same index describe one event row. A nonzero code mirrors
 * ComingUpAdapter's leading status row: position 0 gets no header content and id 0, and every
 * later position is shifted down by one before indexing. getHeaderId turns a row's date string
 * into a numeric id, so rows with the same date share one header.
 */
package com.melvonor.melvonor.endpoint.coming.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.kevinvivor.stickyheader.StickyHeaderAdapter;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class HeaderAdapter implements StickyHeaderAdapter<HeaderAdapter.HeaderHolder>
{
    private static final String  TAG     = "HeaderAdapter";

    private List<String>         headerText;

    private List<String>         headerDate;

    private Integer              code    = 0;

    private final SimpleDateFormat dateInst    = new SimpleDateFormat("HH:mm", Locale.getDefault());


    public HeaderAdapter(List<String> headerDate, List<String> headerText)
    {
        this.headerDate     = headerDate;
        this.headerText     = headerText;
    }


    public HeaderAdapter(List<String> headerDate, List<String> headerText, Integer code)
    {
        this.code       = code;
        this.headerDate = headerDate;
        this.headerText = headerText;
    }


    static class HeaderHolder extends RecyclerView.ViewHolder
    {
        public AppCompatTextView text;

        public AppCompatTextView date;

        HeaderHolder(View itemView)
        {
            super(itemView);
            text = itemView.findViewById(R.id.text_header);
            date = itemView.findViewById(R.id.date_header);
        }
    }


    @Override
    public HeaderHolder onCreateViewHolder(ViewGroup parent)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_comingup, parent, false);
        return new HeaderAdapter.HeaderHolder(view);
    }


    @Override
    public void onBindViewHolder(HeaderHolder viewholder, int position)
    {
        try
        {
            // When code is nonzero, the status row at position 0 is left unbound.
            if (position != 0 || code == 0)
            {
                if (code != 0)
                {
                    position--;
                }

                viewholder.date.setText(headerDate.get(position));
                viewholder.text.setText(headerText.get(position));
            }
        }
        catch(Exception e)
        {
            // An index past either list, such as headerText being shorter than headerDate, is
            // printed and leaves the header showing its previous text.
            e.printStackTrace();
        }
    }


    @Override
    public long getHeaderId(int position)
    {
        StringBuilder builder;

        // The status row, an empty date list and positions past the list all share id 0.
        if (position == 0 && code != 0)
        {
            return 0;
        }
        else if (headerDate.isEmpty())
        {
            return 0;
        }

        if (code != 0)
        {
            position--;
        }

        if (position >= headerDate.size())
        {
            return 0;
        }
        String headerString = headerDate.get(position);

        // Build the id from the character codes of the header date
        builder = new StringBuilder();
        for (char aChar : headerString.toCharArray())
        {
            builder.append(Integer.valueOf(aChar));
        }

        // Each char's decimal code is appended, so "12" gives "4950" and id 4950; longValue keeps
        // only the low 64 bits, so long strings wrap. An empty date string yields no digits, which
        // BigInteger rejects with a NumberFormatException.
        return new BigInteger(builder.toString()).longValue();
    }
}
