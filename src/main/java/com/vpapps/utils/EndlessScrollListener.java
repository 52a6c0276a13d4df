package com.vpapps.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore once the last visible row comes within visibleThreshold of the end, then waits
 * until the item count grows before asking again. A shrinking count (a reset list) starts over.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private int visibleThreshold = 5;
    private int currentPage = 1;
    private int previousTotalItemCount = 0;
    /**
     * Starts true: the screen's first load is awaited before any more is asked.
     */
    private boolean loading = true;
    private LinearLayoutManager layoutManager;

    // A GridLayoutManager is a LinearLayoutManager too.
    public EndlessScrollListener(RecyclerView.LayoutManager layoutManager) {
        // Any other manager, such as a staggered grid, throws ClassCastException here.
        this.layoutManager = (LinearLayoutManager) layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();

        // A shrunk list starts over; at zero items, wait again for the first page.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 1;
            previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                loading = true;
            }
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // Threshold 5 and 30 items: last visible 25 gives 30, no load; 26 gives 31 and loads.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
