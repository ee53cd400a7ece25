/*
 * Shows share targets as cells with an icon and a name, and forwards taps and long presses to one
 * ItemListener with the cell's current position. Below Android M it shows a background view while
 * a finger is down, hiding it again on release or cancel.
 */
package com.sysalor.okcut.adapter.gallery;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.Share;
import com.sysalor.okcut.interfaces.ItemListener;
import com.sysalor.okcut.util.ViewUtils;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Share> shares;
    /**
     * Must be set before cells bind, since click handlers are only attached when it is non-null at
     * bind time.
     */
    private ItemListener itemListener;
    /**
     * Captured from the parent in onCreateViewHolder; null until the first holder is created.
     */
    private Context context;

    public ShareAdapter(List<Share> shares) {
        this.shares = shares;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ShareViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_gallery_share_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Share share = shares.get(position);
        View itemView = holder.itemView;
        if (itemView == null) return;
        if (share == null) return;

        ShareViewHolder viewHolder = (ShareViewHolder) holder;
        AppCompatImageView ivIcon = viewHolder.iconView;
        AppCompatImageView ivBg = viewHolder.backgroundView;
        AppCompatTextView tvName = viewHolder.nameView;

        // Icon and name are reset to null and empty when missing, so a recycled cell never keeps
        // the previous target's icon or text.
        if (share.getIcon() != null) {
            ivIcon.setImageDrawable(share.getIcon());
        } else {
            ivIcon.setImageDrawable(null);
        }
        // The pressed background starts hidden on every bind.
        ViewUtils.gone(ivBg);
        if (!TextUtils.isEmpty(share.getName())) {
            tvName.setText(share.getName());
        } else {
            tvName.setText("");
        }

        if (itemListener != null) {
            // getLayoutPosition is read at click time, so the position reflects moves since
            // binding.
            itemView.setOnClickListener(v -> onItemClick(itemView, holder, v));
            itemView.setOnLongClickListener(v -> onItemLongClick(itemView, holder, v));
        }

        // below Android M, show the pressed background manually while touching
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            itemView.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        ViewUtils.show(ivBg);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                        ViewUtils.gone(ivBg);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the click and long-click
                // listeners still fire.
                return false;
            });
        }
    }

    private void onItemClick(View itemView, @NonNull RecyclerView.ViewHolder holder, View v) {
        itemListener.onItemClick(itemView, holder.getLayoutPosition());
    }

    private boolean onItemLongClick(View itemView, @NonNull RecyclerView.ViewHolder holder, View v) {
        // The listener's boolean is ignored; returning true consumes every long press, so no click
        // follows it.
        itemListener.onItemLongClick(itemView, holder.getLayoutPosition());
        return true;
    }

    @Override
    public int getItemCount() {
        return shares == null ? 0 : shares.size();
    }

    /**
     * Holds the three views looked up once when the cell is inflated, so binding avoids repeated
     * findViewById calls.
     */
    private class ShareViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView iconView;
        AppCompatImageView backgroundView;
        AppCompatTextView nameView;

        ShareViewHolder(View itemView) {
            super(itemView);
            this.iconView = (AppCompatImageView)
                    itemView.findViewById(R.id.iv_item_gallery_share_item);
            this.backgroundView = (AppCompatImageView)
                    itemView.findViewById(R.id.iv_fg_item_gallery_share_item);
            this.nameView = (AppCompatTextView)
                    itemView.findViewById(R.id.tv_item_gallery_share_item);
        }
    }

    /**
     * Returns the list given to the constructor; GallerySharesAdapter looks up tapped targets in
     * it by position.
     */
    public List<Share> getShares() {
        return shares;
    }

    /**
     * Setting click listener
     */
    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }
}
