package com.pelvevo.q5w.game.app.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Common base type for this package's view holders.
 */
public class BaseHolder extends RecyclerView.ViewHolder {
    public BaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * Binds a row that needs no data (placeholder rows); the others take their data in their own
     * set methods.
     */
    public void set() {
    }
}
