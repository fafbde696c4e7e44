/*
 * Displays comments as rows of date, author name and text copied straight from each CommentObject;
 * rows have no click handling and the adapter keeps no other state.
 */
package com.galtaria.anif.plus.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtaria.anif.plus.ObjectsClasses.CommentObject;
import com.galtaria.anif.plus.R;

import java.util.List;

public class ListCommentsAdapter extends RecyclerView.Adapter<ListCommentsAdapter.CommentsListViewHolder> {

    private Context context;
    private List<CommentObject> list;

    public ListCommentsAdapter(Context context, List<CommentObject> mData) {
        this.context = context;
        this.list = mData;
    }

    @NonNull
    @Override
    public CommentsListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CommentsListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_coments_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentsListViewHolder holder, int pos) {
        // Each bind overwrites all three text fields, so a reused row never keeps text from an
        // earlier comment.
        final CommentObject object = list.get(pos);
        holder.tvCmDate.setText(object.getDate());
        holder.tvCmUser.setText(object.getFullName());
        holder.tvCmText.setText(object.getCmText());
    }

    @Override
    public int getItemCount() {
        // The count is read from the caller's list on each call, so additions to that list appear
        // only after the owner notifies the adapter.
        return list.size();
    }

    public class CommentsListViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder so binding does not search the view tree for every row.
         */
        private TextView tvCmDate, tvCmUser, tvCmText;

        public CommentsListViewHolder(@NonNull View itemView) {
            super(itemView);

            tvCmDate = itemView.findViewById(R.id.tv_comment_date_comments_item);

            tvCmUser = itemView.findViewById(R.id.tv_user_id_comments_item);

            tvCmText = itemView.findViewById(R.id.tv_comment_text_comments_item);

        }
    }
}
