/*
 * Feeds a list of comment messages into a RecyclerView, one AnchorInteractMsgView per row.
 * getItemViewType returns each message's user type, and RecyclerView passes that type to
 * onCreateViewHolder. onCreateViewHolder picks a layout from the type and the mode, wraps it in an
 * AnchorInteractMsgView, and puts that in a holder that carries the click listeners.
 * onBindViewHolder then hands the message at that position to the view. The list is kept by
 * reference, so the caller changes it and then notifies the adapter.
 */
package com.obderia.ttxycoach.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.model.AnchorMessageData;
import com.obderia.ttxycoach.view.AnchorInteractMsgView;

import java.util.List;

/**
 * 评论列表的RecyclerView适配器
 *
 */

public class AnchorMessageAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<AnchorMessageData> messages;
    private final LayoutInflater inflater;
    private final AnchorInteractMsgView.MsgViewListener host;
    private final View.OnClickListener clickListener;
    private final View.OnLongClickListener longClickListener;
    // 非0时，userType为0的消息使用观众端布局
    private int mode;
    public AnchorMessageAdapter(Context context, List<AnchorMessageData> contents, int mode,
                                AnchorInteractMsgView.MsgViewListener host,
                                View.OnClickListener clickListener,
                                View.OnLongClickListener longClickListener) {
        this.context = context;
        this.mode = mode;
        this.messages = contents;
        this.host = host;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public AnchorMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessageViewHolder((AnchorMessageViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        if (messages != null) {
            // The user type doubles as the view type, so rows of different user types go to
            // separate recycle pools and never share a holder.
            return messages.get(position).getUserType();
        }
        return super.getItemViewType(position);
    }

    public AnchorMessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Only a non-zero mode combined with the USER_TYPE_ANCHOR view type gets
        // audience_message_view; mode 0 always uses anchor_message_view whatever the type. For
        // example, mode 1 with an anchor message picks the audience layout, and mode 1 with any
        // other type picks the anchor layout.
        if (this.mode == 0 || viewType != AnchorMessageData.USER_TYPE_ANCHOR) {
            itemView = inflater.inflate(R.layout.anchor_message_view, parent, false);
        } else {
            itemView = inflater.inflate(R.layout.audience_message_view, parent, false);
        }
        // The same viewType and mode are also handed to the view, and host is attached once per
        // created row rather than on every bind.
        AnchorInteractMsgView view = new AnchorInteractMsgView(context, itemView, viewType, this.mode);
        view.setHost(host);
        return new AnchorMessageViewHolder(view, clickListener, longClickListener);
    }

    public void bindMessageViewHolder(AnchorMessageViewHolder holder, int position) {
        // The cast holds because createMessageViewHolder always builds the holder around an
        // AnchorInteractMsgView.
        AnchorInteractMsgView view = (AnchorInteractMsgView) holder.view;
        view.setMessageData(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id changes when messages are inserted or removed
        // before it.
        return position;
    }


    /**
     * The click and long-click listeners are attached once, when the holder is created, so the
     * same listener objects serve every row; they receive the row view rather than a position.
     */
    public static class AnchorMessageViewHolder extends RecyclerView.ViewHolder {
        final View view;
        public AnchorMessageViewHolder(View view,
                                       View.OnClickListener clickListener,
                                       View.OnLongClickListener longClickListener) {
            super(view);
            this.view = view;
            this.view.setOnClickListener(clickListener);
            this.view.setOnLongClickListener(longClickListener);
        }
    }
}
