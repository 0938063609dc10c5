// Stand-in for StickyHeadersItemDecoration of the maker's sticky-header library
// (com.melvonor.kevinvivor.stickyheader), which cannot be had. Leaves room above the first row of
// each run of rows sharing a header id and draws that run's header there; when sticky, the header
// of the top row's run stays pinned at the top of the list until the next header pushes it up.
// A header id of 0 means "no header" (the callers use it for their status rows).
package com.melvonor.kevinvivor.stickyheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class StickyHeadersItemDecoration extends RecyclerView.ItemDecoration {

    private final RecyclerView.Adapter<?> adapter;
    private final RecyclerView recyclerView;
    @SuppressWarnings("rawtypes")
    private final StickyHeaderAdapter headersAdapter;
    private final boolean sticky;
    private final Map<Long, View> headers = new HashMap<>();

    @SuppressWarnings("rawtypes")
    private StickyHeadersItemDecoration(RecyclerView.Adapter<?> adapter, RecyclerView recyclerView, StickyHeaderAdapter headersAdapter, boolean sticky) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.headersAdapter = headersAdapter;
        this.sticky = sticky;
    }

    private boolean hasHeader(int position) {
        return position != RecyclerView.NO_POSITION && position < adapter.getItemCount()
                && headersAdapter.getHeaderId(position) != 0;
    }

    private boolean startsRun(int position) {
        return hasHeader(position) && (position == 0 || headersAdapter.getHeaderId(position - 1) != headersAdapter.getHeaderId(position));
    }

    /** The header view of the run of this position, made, bound and measured once per id. */
    @SuppressWarnings("unchecked")
    private View header(int position) {
        long id = headersAdapter.getHeaderId(position);
        View view = headers.get(id);
        if (view == null) {
            RecyclerView.ViewHolder holder = headersAdapter.onCreateViewHolder(recyclerView);
            headersAdapter.onBindViewHolder(holder, position);
            view = holder.itemView;
            int width = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int height = params != null && params.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), height);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            // kept once the list has its width
            if (width > 0) headers.put(id, view);
        }
        return view;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, startsRun(position) ? header(position).getMeasuredHeight() : 0, 0, 0);
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            boolean pinned = sticky && i == 0;
            if (!hasHeader(position) || (!pinned && !startsRun(position))) continue;
            View header = header(position);
            int top = (int) child.getY() - header.getMeasuredHeight();
            if (pinned) {
                top = Math.max(parent.getPaddingTop(), top);
                // the next run's header pushes the pinned one up
                for (int j = i + 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (startsRun(nextPosition)) {
                        int nextTop = (int) next.getY() - header(nextPosition).getMeasuredHeight();
                        top = Math.min(top, nextTop - header.getMeasuredHeight());
                        break;
                    }
                }
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    public static class Builder {
        private RecyclerView.Adapter<?> adapter;
        private RecyclerView recyclerView;
        @SuppressWarnings("rawtypes")
        private StickyHeaderAdapter headersAdapter;
        private boolean sticky;

        public Builder adapter(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder recyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        @SuppressWarnings("rawtypes")
        public Builder headersAdapter(StickyHeaderAdapter headersAdapter) {
            this.headersAdapter = headersAdapter;
            return this;
        }

        public Builder isSticky(boolean sticky) {
            this.sticky = sticky;
            return this;
        }

        public StickyHeadersItemDecoration build() {
            return new StickyHeadersItemDecoration(adapter, recyclerView, headersAdapter, sticky);
        }
    }
}
