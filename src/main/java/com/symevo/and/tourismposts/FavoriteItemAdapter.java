/*
 * Feeds a list of favorite spots into list rows, each showing the spot photo, its name with its
 * city and its stored description. getView reuses recycled rows through a ViewHolder kept in the
 * view tag, then fills it from the spot at that position. The hosting fragment supplies the
 * activity used for inflating, the database and the image loader.
 */
package com.symevo.and.tourismposts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevo.and.tourismposts.data.Spot;
import com.symevo.and.tourismposts.data.TourismDBManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FavoriteItemAdapter extends BaseAdapter {
    /**
     * Caches the row's child views so a recycled row skips the findViewById calls.
     */
    static class ViewHolder{
        protected TextView name;
        protected TextView desc;
        protected ImageView img;
    };
    //즐겨찾기 아이템
    List<Spot> list;
    TourismFavoriteFragment fragment;

    public List<Spot> getSpotList(){
        return this.list;
    }

    public FavoriteItemAdapter(TourismFavoriteFragment fragment, List<Spot> list) {
        this.list = list;
        this.fragment=fragment;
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
        // The row id is the position, so ids change when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View itemView;
        // A new row is inflated only when there is no recycled view to reuse; its holder is
        // attached as the tag.
        if (convertView == null) {
            itemView=fragment.getActivity().getLayoutInflater().inflate(R.layout.favorite_item, parent, false);
            ViewHolder holder=new ViewHolder();
            holder.img=itemView.findViewById(R.id.spot_img);
            holder.name = itemView.findViewById(R.id.spot_name);
            holder.desc=itemView.findViewById(R.id.spot_list_desc);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
        }

        ViewHolder holder=(ViewHolder)itemView.getTag();

        Spot sp=list.get(position);

        // Descriptions come from the local database by desc symbol, with an ideographic full stop
        // appended.
        TourismDBManager manager=TourismDBManager.newInstance(fragment.getActivity());
        holder.desc.setText(manager.getDescForSite(sp.getDescSymbol())+"。");
        // Name and city are separated by a full-width space.
        holder.name.setText(sp.getName()+"　"+sp.getCity());

        // Picasso fetches the photo by desc symbol into the row's image view.
        Picasso.with(fragment.getActivity()).load("http://www.spotguide.example/tourism/"+sp.getDescSymbol()+".jpg")
                .into(holder.img);

        return itemView;
    }
}
