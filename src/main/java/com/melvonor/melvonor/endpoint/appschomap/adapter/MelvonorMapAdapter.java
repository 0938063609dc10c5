/*
 * Lists plans as rows showing a title, an optional HTML description, and the number of
 * sublocations. A tapped row goes through a shared debounce, records a Countly event, and passes
 * its current position to MelvonorMapFragment.updateLayout. Holders are marked non-recyclable once
 * attached. The list can be swapped with setPlanList.
 */
package com.melvonor.melvonor.endpoint.appschomap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.appschomap.MelvonorMapFragment;
import com.melvonor.melvonor.endpoint.appschomap.model.Plan;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;

import java.util.List;

import ly.count.android.sdk.Countly;

public class MelvonorMapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "MelvonorMapAdapter";

    /**
     * Minimum gap between accepted taps, in milliseconds.
     */
    private static final long CLICK_TIME_INTERVAL = 300;
    /**
     * Taken from the inflated view in onCreateViewHolder. That call always precedes binding, so
     * the context is set before onBindViewHolder uses it.
     */
    private Context context;
    private long lastClickTime;
    private List<Plan> planList;
    private final MelvonorMapFragment fragment;

    public MelvonorMapAdapter(List<Plan> list, MelvonorMapFragment fragment) {
        // Starts at construction time, so taps in the first 300 ms are ignored.
        this.lastClickTime = System.currentTimeMillis();
        this.fragment = fragment;
        this.planList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_bottom_view_item, parent, false);
        context = view.getContext();
        return new MelvonorMapViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MelvonorMapViewHolder viewHolder = (MelvonorMapViewHolder) holder;
        // The title gets the sublocation count appended when there is at least one, for example
        // "Hall" with three sublocations reads "Hall (3)".
        StringBuilder stringBuilder = new StringBuilder(planList.get(position).getTitle());
        if (!planList.get(position).getSublocations().isEmpty()) {
            stringBuilder.append(" (");
            stringBuilder.append(planList.get(position).getSublocations().size());
            stringBuilder.append(')');
        }

        String text = stringBuilder.toString();

        viewHolder.getTitlePlan().setText(text);
        // An empty description hides the text view; otherwise the HTML is converted to styled
        // text.
        if (planList.get(position).getDescription().isEmpty()) {
            viewHolder.getDescPlan().setVisibility(View.GONE);
        } else {
            viewHolder.getDescPlan().setText(Tools.convertFromHtml(context, planList.get(position).getDescription()));
        }

        viewHolder.getLinearLocation().setOnClickListener(v -> {
            long now = System.currentTimeMillis();
            // One timestamp is shared by all rows. Taps at 1000 ms and 1200 ms accept only the
            // first, and a tap at 1300 ms is accepted again.
            if (now - lastClickTime >= CLICK_TIME_INTERVAL) {
                Countly.sharedInstance().events().recordEvent(new CountlyWrapper().getCountlyEndpoint(v.getContext(), v.getContext().getString(R.string.countly_map_public_place), v.getContext().getString(R.string.countly_map_user_place)));
                lastClickTime = now;
                // getAdapterPosition gives the holder's current position, not the one captured at
                // bind time.
                fragment.updateLayout(viewHolder.getAdapterPosition(), true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return planList.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Marks each attached holder non-recyclable, so RecyclerView does not reuse it for another
        // row.
        holder.setIsRecyclable(false);
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Only replaces the list reference, so the caller has to notify the adapter for the rows to
     * refresh.
     */
    public void setPlanList(List<Plan> planList) {
        this.planList = planList;
    }

}
