/*
 * Turns a list of PlatformBean into clickable tiles. Each tile is a TextView built in code, with
 * the icon above the name, and a click asks the given ShareManage to share to that tile's
 * platform. The list is used as given, so changes to it show only after the adapter is notified.
 */
package com.telvolio.webapp.manage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvolio.webapp.modes.PlatformBean;

import java.util.List;

/**
 * 分享面板的平台：一个平台一格（图标和名称），点击后分享到该平台
 */
public class ShareRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final List<PlatformBean> list;
    private final ShareManage shareManage;

    public ShareRecyclerAdapter(Context context, List<PlatformBean> list, ShareManage shareManage) {
        this.mContext = context;
        this.list = list;
        this.shareManage = shareManage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tile = new TextView(mContext);
        tile.setGravity(Gravity.CENTER);
        // Padding is in raw pixels: 16 px above and below the tile.
        tile.setPadding(0, 16, 0, 16);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(tile) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PlatformBean bean = list.get(position);
        TextView tile = (TextView) holder.itemView;
        tile.setText(bean.name);
        // The icon goes in the top slot; 0 in the other slots means no drawable there.
        tile.setCompoundDrawablesWithIntrinsicBounds(0, bean.icon, 0, 0);
        // A new listener is set on every bind, so a recycled tile always shares to its current
        // item's platform.
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareManage.share(bean.platform);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
