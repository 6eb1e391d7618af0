/*
 * RecyclerView adapter for a row of players to rate. Each item shows a round head image, dimmed
 * unless it is the selected item, and a mark that shows only when the matching score has a
 * non-zero item score. teamPlayers and scores are read at the same position, so scores needs at
 * least as many entries as teamPlayers. A click moves the selection in selectedIndex, redraws the
 * old and new items, and hands the clicked item's tag, the player name, to the listener.
 */
package com.obderia.ttxycoach.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.pojo.PlayerScore;
import com.obderia.ttxycoach.pojo.TeamPlayer;

import java.util.List;

public class PlayerScoreAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<TeamPlayer> teamPlayers;
    private List<PlayerScore> scores;
    /**
     * Starts at 0, so the first item shows as selected before any click.
     */
    private int selectedIndex = 0;
    private OnItemClickListener itemClickListener = null;

    public PlayerScoreAdapter(List<TeamPlayer> teamPlayers, List<PlayerScore> scores, Context context){
        this.teamPlayers = teamPlayers;
        this.context = context;
        this.scores =scores;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, String tag);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }


    @Override
    public int getItemCount() {
        return teamPlayers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    public void bindItemViewHolder(ItemViewHolder holder, final int position){
        holder.itemView.setSelected(selectedIndex == position);
        ImageView headImage = (ImageView) holder.itemView.findViewById(R.id.head_image);
        // 255 is fully opaque, and other items draw at 100 of 255, about 39 percent.
        headImage.setImageAlpha(selectedIndex == position ? 255 : 100);
        ImageView scored = (ImageView) holder.itemView.findViewById(R.id.scored_right);
        // Null and 0 both count as not scored. Both branches set visibility, so a reused holder
        // never keeps an old mark.
        if (scores.get(position).getItemScore() == null || scores.get(position).getItemScore().equals(0)){
            scored.setVisibility(View.INVISIBLE);
        }else {
            scored.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old item is refreshed before selectedIndex moves, so it redraws unselected.
                // The new item is then redrawn as selected, and its rebind also renews the
                // position captured by its click listener.
                PlayerScoreAdapter.this.notifyItemChanged(selectedIndex);
                selectedIndex = position;
                PlayerScoreAdapter.this.notifyItemChanged(selectedIndex);
                itemClickListener.onItemClick(v, (String) v.getTag());
            }
        });
        Glide.with(this.context).load("http://image.example/ttxy" + teamPlayers.get(position).getHeadImg())
                .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(this.context)).placeholder(R.mipmap.head_men).crossFade(1000).into(holder.headImage);
        holder.itemView.setTag(teamPlayers.get(position).getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        // Inflated against the parent with attachToRoot false, so layout params apply while the
        // RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player_score, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(itemView);
        return viewHolder;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        public ImageView headImage;
        public ItemViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.head_image);
        }
    }
}
