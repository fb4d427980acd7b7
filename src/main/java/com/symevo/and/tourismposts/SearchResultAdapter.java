/*
 * Binds a list of Spots to rows showing an image, the name with its city, and a description. Each
 * getView looks up the description in the local database by the spot's desc symbol. It also starts
 * a Picasso load of an image whose URL is built from that symbol. setList replaces the backing
 * list but does not notify, so callers follow it with notifyDataSetChanged.
 */
package com.symevo.and.tourismposts;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevo.and.tourismposts.data.Spot;
import com.symevo.and.tourismposts.data.TourismDBManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    Activity ctx;
    List<Spot> list;

    public final List<Spot> getList() {
        return list;
    }

    public void setList(List<Spot> list) {
        this.list = list;
    }

    public SearchResultAdapter(Activity ctx, List<Spot> list) {
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The spot's point ID serves as the row ID.
        return list.get(position).getPointID();
    }

    @Override
    public View getView(int position, View label, ViewGroup parent) {
        ViewHolder holder = null;

        // Only freshly created rows inflate the layout and cache their child views in a ViewHolder
        // tag; recycled rows reuse the tag.
        if (label == null) {
            label = ctx.getLayoutInflater().inflate(R.layout.search_result_item, parent, false);
            holder = new ViewHolder();
            holder.img = label.findViewById(R.id.spot_img);
            holder.name = label.findViewById(R.id.spot_name);
            holder.desc = label.findViewById(R.id.spot_list_desc);
            label.setTag(holder);
        }
        holder = (ViewHolder)label.getTag();

        final Spot spot = list.get(position);
        // A database manager is obtained for every row bound, not once per adapter.
        final TourismDBManager dbMgr = TourismDBManager.newInstance(ctx);
        holder.desc.setText(dbMgr.getDescForSite(spot.getDescSymbol()) + "。");
        // The name and city are separated by a full-width space, and the description above gets a
        // Japanese full stop appended.
        holder.name.setText(spot.getName() + "　" + spot.getCity());
        // Picasso loads asynchronously into the recycled ImageView. The URL is the symbol plus
        // ".jpg" under the tourism image path.
        Picasso.with(ctx).load("http://www.tourism.example/tourism/" + spot.getDescSymbol() + ".jpg").into(holder.img);

        return label;
    }

    static class ViewHolder{
        protected ImageView img;
        protected TextView name;
        protected TextView desc;
    }
}
