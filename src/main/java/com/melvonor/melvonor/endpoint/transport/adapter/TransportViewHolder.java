package com.melvonor.melvonor.endpoint.transport.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;

/**
 * This class implements the {@link RecyclerView.ViewHolder} for {@link TransportAdapter}
 */
public class TransportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String TAG = "TransportViewHolder";

    /**
     * Views from row_transport. The adapter shows at most one of circleRer, rectBus and squareTram
     * for each line type.
     */
    private final AppCompatTextView stop;
    private final AppCompatTextView direction;
    private final AppCompatTextView time;
    private final AppCompatTextView line;
    private final AppCompatImageView background;
    private final AppCompatTextView delay;
    private final AppCompatImageView circleRer;
    private final AppCompatImageView rectBus;
    private final AppCompatImageView squareTram;

    /**
     * Constructor
     *
     * @param itemView view corresponding to {@link com.melvonor.melvonor.R.layout#row_transport}
     */
    public TransportViewHolder(View itemView) {
        super(itemView);
        stop = itemView.findViewById(R.id.stop_transport_rer);
        direction = itemView.findViewById(R.id.direction_transport_rer);
        time = itemView.findViewById(R.id.time_transport_rer);
        line = itemView.findViewById(R.id.line_item);
        background = itemView.findViewById(R.id.background_line_item);
        delay = itemView.findViewById(R.id.delay_transport_rer);
        circleRer = itemView.findViewById(R.id.circle_rer);
        rectBus = itemView.findViewById(R.id.rect_bus);
        squareTram = itemView.findViewById(R.id.square_tram);
        // The whole row is clickable. The action depends on the tag that onBindViewHolder sets on
        // the stop view.
        itemView.setOnClickListener(this);
    }

    /**
     * @return {@link AppCompatTextView} the stop of the transport
     */
    public AppCompatTextView getStop() {
        return stop;
    }

    /**
     * @return {@link AppCompatTextView} the direction of the transport
     */
    public AppCompatTextView getDirection() {
        return direction;
    }

    /**
     * @return {@link AppCompatTextView} the time of the transport
     */
    public AppCompatTextView getTime() {
        return time;
    }

    /**
     * @return {@link AppCompatTextView} the line of the transport
     */
    public AppCompatTextView getLine() {
        return line;
    }

    /**
     * @return {@link AppCompatImageView} the background of the transport
     */
    public AppCompatImageView getBackground() {
        return background;
    }

    /**
     * @return {@link AppCompatTextView} the delay of the transport
     */
    public AppCompatTextView getDelay() {
        return delay;
    }

    /**
     * @return {@link AppCompatImageView} the circle_rer of the transport
     */
    public AppCompatImageView getCircleRer() {
        return circleRer;
    }

    /**
     * @return {@link AppCompatImageView} the rectBus of the transport
     */
    public AppCompatImageView getRectBus() {
        return rectBus;
    }

    /**
     * @return {@link AppCompatImageView} the squareTram of the transport
     */
    public AppCompatImageView getSquareTram() {
        return squareTram;
    }

    @Override
    public void onClick(View view) {
        // "0.0,0.0" is treated as having no location, and the click then does nothing. The tag
        // must be set by a bind before any click.
        if (!stop.getTag().equals("0.0,0.0")) {
            // For example "geo:0,0?q=1.5,2.5(Stop)", where 0,0 with a q query asks a maps app for
            // a pin at those coordinates, labelled with the stop name.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("geo:0,0?q=" + stop.getTag() + "(" + stop.getText() + ")"));
            view.getContext().startActivity(intent);
        }
    }
}
