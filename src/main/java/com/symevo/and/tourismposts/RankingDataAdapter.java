/*
 * Supplies list rows for Spot entries, each with an image, the name and city, and a description
 * looked up by the spot's description symbol. Rows are inflated through the fragment's activity
 * and reused through a ViewHolder kept in the view's tag. setList swaps the backing list, and the
 * list redraws only after notifyDataSetChanged.
 */
package com.symevo.and.tourismposts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import aobo.fragment.FavoriteFragment;

import com.symevo.and.tourismposts.data.Spot;
import com.symevo.and.tourismposts.data.TourismDBManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RankingDataAdapter extends BaseAdapter {
    List<Spot> list;
    FavoriteFragment fragment;
    public final List<Spot> getList() {
        return list;
    }

    public final void setList(List<Spot> list) {
        this.list = list;
    }
    public RankingDataAdapter(FavoriteFragment fragment, List<Spot> list) {
        this.list = list;
        this.fragment = fragment;
    }
    @Override
    public int getCount() {
        // The list must not be null, since both count and lookup read it directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The position serves as the id, so an id follows the slot, not the Spot, when the list
        // changes.
        return id;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a new row is inflated and given a holder; a recycled row already carries one, so
        // the getTag below works for both.
        if (view == null) {
            view = fragment.getActivity().getLayoutInflater().inflate(R.layout.search_result_item, viewGroup, false);
            holder = new ViewHolder();
            holder.img = view.findViewById(R.id.spot_img);
            holder.name = view.findViewById(R.id.spot_name);
            holder.desc = view.findViewById(R.id.spot_list_desc);
            view.setTag(holder);
        }
        holder = (ViewHolder) view.getTag();
        Spot entry = list.get(position);
        // The manager turns the description symbol into text, and a 。 is appended to it; it is
        // obtained again for every row that is bound.
        TourismDBManager tmm = TourismDBManager.newInstance(fragment.getActivity());
        holder.desc.setText(tmm.getDescForSite(entry.getDescSymbol()) + "。");
        // Name and city are joined by a full-width space.
        holder.name.setText(entry.getName() + "　" + entry.getCity());
        // The description symbol also keys the image URL. Picasso loads it asynchronously and
        // cancels a pending load for the same ImageView, so a recycled row does not get an earlier
        // row's picture.
        Picasso.with(fragment.getActivity()).load("http://images.example/tourism/" +
                entry.getDescSymbol() + ".jpg").into(holder.img);
        return view;
    }
    static class ViewHolder {
        protected ImageView img;
        protected TextView name;
        protected TextView desc;
    }
}
