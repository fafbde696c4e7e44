/*
 * Routes row clicks of a RecyclerView to a single OnItemClickListener, along with the row's
 * adapter position. The constructor registers an attach listener, so rows that attach later get
 * the shared click listener there. Rows already on screen get it in setOnItemClickListener.
 */
package com.galtaria.anif.plus.Others;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtaria.anif.plus.R;

/**
 * Row click support for a RecyclerView. One instance is kept per RecyclerView (as a view tag),
 * so calling addTo again on the same list reuses it.
 */
public class ItemClickSupport {

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // After the listener is set to null, rows that already hold onClickListener still
            // receive clicks, but the clicks stop here.
            if (onItemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                int position = holder.getAdapterPosition();
                // The adapter position is NO_POSITION while a row is being removed or before a
                // pending layout, so such clicks are dropped.
                if (position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClicked(recyclerView, position, v);
                }
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Rows that attach while no listener is set get no click listener;
            // setOnItemClickListener later covers the rows on screen.
            if (onItemClickListener != null) {
                view.setOnClickListener(onClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        // The attach callback fires only for rows attached from now on, so rows already shown are
        // wired here.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).setOnClickListener(onClickListener);
        }
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
