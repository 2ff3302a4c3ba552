// Stand-in for ShimmerRecyclerView: while a list loads, showShimmerAdapter shows a few grey
// placeholder rows and hideShimmerAdapter takes them away; setAdapter shows the real list.
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ShimmerRecyclerView extends RecyclerView {

    private static final int PLACEHOLDER_ROWS = 5;

    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showShimmerAdapter() {
        setAdapter(new PlaceholderAdapter());
    }

    /**
     * Removes the placeholders and leaves the list with no adapter. The library's
     * ShimmerRecyclerView instead puts back the adapter that was set before the shimmer.
     */
    public void hideShimmerAdapter() {
        if (getAdapter() instanceof PlaceholderAdapter) {
            setAdapter(null);
        }
    }

    private static class PlaceholderAdapter extends Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            float density = parent.getResources().getDisplayMetrics().density;
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (72 * density));
            params.setMargins(0, (int) (6 * density), 0, (int) (6 * density));
            row.setLayoutParams(params);
            row.setBackgroundColor(Color.LTGRAY);
            return new ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return PLACEHOLDER_ROWS;
        }
    }
}
