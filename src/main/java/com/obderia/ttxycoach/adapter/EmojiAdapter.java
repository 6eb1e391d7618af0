/*
 * Shows a list of emoji strings in an AdapterView, one TextView per item from anchor_emoji_item.
 * getView inflates a row only when none is recycled and keeps its EmojiViewHolder in the row's
 * tag. On every call it sets the text for the current position, and the click listener passed to
 * the constructor is attached to each TextView.
 */
package com.obderia.ttxycoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obderia.ttxycoach.R;

import java.util.ArrayList;

public class EmojiAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> items;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;

    public EmojiAdapter(Context context, ArrayList<String> items, View.OnClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // items must not be null; there is no null check here.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        EmojiViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.anchor_emoji_item, null);
            // The listener goes on the TextView rather than the row, so onClick receives the
            // TextView and can read the emoji from its text.
            holder = new EmojiViewHolder((TextView) view.findViewById(R.id.txt_emoji), this.clickListener);
            view.setTag(holder);
        } else {
            // A recycled row always carries the holder set when it was inflated, so only the text
            // needs rebinding.
            holder = (EmojiViewHolder) view.getTag();
        }
        holder.textView.setText(items.get(i));
        return view;
    }

    class EmojiViewHolder {
        protected TextView textView;

        public EmojiViewHolder(TextView textView, View.OnClickListener clickListener) {
            this.textView = textView;
            this.textView.setOnClickListener(clickListener);
        }
    }

}
