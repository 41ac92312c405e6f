/*
 * Home screen tiles, each bound from a GridModel's title, icon resource and background resource.
 * An optional click listener, set after construction, receives the view, model, position and tile
 * id of the tapped tile.
 */
package com.tornevo.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.databinding.ItemHomeGridBinding;
import com.tornevo.core.model.GridModel;

import java.util.ArrayList;

/** Home tiles: icon, background and label; a click reports the tile's id. */
public class HomeGridAdapter extends RecyclerView.Adapter<HomeGridAdapter.ViewHolder> {

    public interface OnItemClickListener {
        /**
         * tileId is the model's own id, so receivers can tell tiles apart without relying on
         * position.
         */
        void onItemClick(View view, GridModel obj, int position, int tileId);
    }

    private final ArrayList<GridModel> items;
    /**
     * Not final, and may stay null, in which case taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public HomeGridAdapter(Context context, ArrayList<GridModel> items) {
        // A non-null list is kept by reference; changes to it need a notify call.
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemHomeGridBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GridModel obj = items.get(position);
        holder.binding.tileTitle.setText(obj.getTitle());
        holder.binding.tileIcon.setImageResource(obj.getIconRes());
        holder.binding.getRoot().setBackgroundResource(obj.getBgRes());
        holder.binding.getRoot().setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // The current adapter position is read at tap time rather than the bound one, and a
            // tile being removed is skipped.
            if (onItemClickListener != null && pos != RecyclerView.NO_POSITION)
                onItemClickListener.onItemClick(v, items.get(pos), pos, items.get(pos).getTileId());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemHomeGridBinding binding;

        ViewHolder(ItemHomeGridBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
