package aobo.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import aobo.comm.R;

import java.util.List;

/**
 * One category_item row per CategoryItem: the image (only with setHasImageIcon(true) and an image
 * set), the title, and the secondary title under it.
 */
public class CategoryItemsAdapter extends BaseAdapter {
    /**
     * Caches the row's child views in the row tag.
     */
    static class ViewHolder {
        protected ImageView img;
        protected TextView title;
        protected TextView titlePlus;
    }

    private Activity activity;
    private List<CategoryItem> list;
    private boolean hasImageIcon = false;

    public CategoryItemsAdapter(Activity activity, List<CategoryItem> list) {
        this.activity = activity;
        this.list = list;
    }

    public void setHasImageIcon(boolean hasImageIcon) {
        this.hasImageIcon = hasImageIcon;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View itemView;
        if (convertView == null) {
            itemView = activity.getLayoutInflater().inflate(R.layout.category_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.img = itemView.findViewById(R.id.category_img);
            holder.title = itemView.findViewById(R.id.category_title);
            holder.titlePlus = itemView.findViewById(R.id.category_title_plus);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
        }
        ViewHolder holder = (ViewHolder) itemView.getTag();
        CategoryItem item = list.get(position);

        // A recycled row may have hidden its image, so visibility is set on every bind.
        if (hasImageIcon && item.getImgResourceID() != 0) {
            holder.img.setImageResource(item.getImgResourceID());
            holder.img.setVisibility(View.VISIBLE);
        } else {
            holder.img.setVisibility(View.GONE);
        }
        holder.title.setText(item.getTitle());
        holder.titlePlus.setText(item.getTitlePlus());
        return itemView;
    }
}
