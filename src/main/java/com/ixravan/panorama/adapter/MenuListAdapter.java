/*
 * Binds each Video of the given list to an inflated item view, setting its name text and loading
 * its cover image with Glide. The list is held by reference, so changes to it show once the owning
 * view refreshes. A null list counts as empty.
 */
package com.ixravan.panorama.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixravan.panorama.client.R;
import com.ixravan.panorama.model.Video;

import java.util.List;

/** The video wall's cells: each video's cover with its name, in list order. */
public class MenuListAdapter extends BaseAdapter {

    private final Context context;
    private final List<Video> videos;

    public MenuListAdapter(Context context, List<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Video getItem(int position) {
        // Not null-guarded; it is reached only for positions below getCount, which is 0 for a null
        // list.
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled views are reused as they are; the name and cover are set on every call so
            // they do not keep a previous item's values.
            convertView = LayoutInflater.from(context).inflate(R.layout.panorama_menu_item, parent, false);
        }
        Video video = getItem(position);
        ((TextView) convertView.findViewById(R.id.menu_item_name)).setText(video.getName());
        ImageView cover = (ImageView) convertView.findViewById(R.id.menu_item_cover);
        Glide.with(context).load(video.getCoverUrl()).into(cover);
        return convertView;
    }
}
