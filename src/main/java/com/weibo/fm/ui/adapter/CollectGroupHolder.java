/*
 * Caches the icon and expand views of one collect group header and redraws them for a group
 * position. createView must run before bindGroup, because bindGroup writes to the views that
 * createView looks up. bindGroup uses the same mapping as CollectAdapter: group 0 is albums only
 * when the manager has albums, and otherwise the position shows songs. The adapter's albumExpanded
 * and radioExpanded flags choose between the expand and collapse selector images.
 */
package com.weibo.fm.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.fm.R;

public class CollectGroupHolder {
    private TextView expandText;
    private ImageView expandImage;
    /**
     * The adapter supplies the context, the CollectManager and both expand flags, all read
     * directly from its package-private fields.
     */
    final CollectAdapter adapter;
    private ImageView icon;

    public CollectGroupHolder(CollectAdapter adapter) {
        this.adapter = adapter;
    }

    public View createView() {
        View view = LayoutInflater.from(adapter.context).inflate(
                R.layout.view_collect_groupview, null);
        icon = (ImageView) view.findViewById(R.id.image);
        expandImage = (ImageView) view.findViewById(R.id.expand_img);
        expandText = (TextView) view.findViewById(R.id.expand_text);

        return view;

    }

    /**
     * The expand image is shown only when hasManyAlbums or hasManySongs reports true. Otherwise it
     * is set INVISIBLE, which hides it but keeps its space in the header layout.
     */
    public void bindGroup(int groupPosition) {
        if (adapter.data.getAlbumCount() > 0) {
            if (groupPosition == 0) {
                icon.setImageResource(R.drawable.collect_program);
                // The icon tag is 0 on the album header and 2 on the song header, so code holding
                // the view from getIcon() can tell which header it is.
                icon.setTag(0);
                if (adapter.data.hasManyAlbums()) {
                    expandImage.setVisibility(View.VISIBLE);
                    if (!adapter.albumExpanded)
                        expandImage
                                .setImageResource(R.drawable.collect_expand_album_selector);
                    else
                        expandImage.setImageResource(R.drawable.collipase_selector);
                } else {
                    expandImage.setVisibility(View.INVISIBLE);
                }
            } else {
                if (adapter.data.getSongCount() > 0) {
                    icon.setImageResource(R.drawable.collect_radio);
                    icon.setTag(2);
                    if (adapter.data.hasManySongs()) {
                        expandImage.setVisibility(View.VISIBLE);
                        if (!adapter.radioExpanded)
                            expandImage
                                    .setImageResource(R.drawable.collect_expand_radio_selector);
                        else
                            expandImage.setImageResource(R.drawable.collipase_selector);
                    } else {
                        expandImage.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else {
            if (adapter.data.getSongCount() > 0) {
                icon.setImageResource(R.drawable.collect_radio);
                icon.setTag(2);
                if (adapter.data.hasManySongs()) {
                    expandImage.setVisibility(View.VISIBLE);
                    if (!adapter.radioExpanded)
                        expandImage
                            .setImageResource(R.drawable.collect_expand_radio_selector);
                    else
                        expandImage.setImageResource(R.drawable.collipase_selector);
                } else {
                    expandImage.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public ImageView getIcon() {
        return icon;
    }
}
