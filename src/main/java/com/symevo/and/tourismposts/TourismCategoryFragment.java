/*
 * Supplies CategoryFragment with the tourism categories. Each localized category name is split
 * into a title and a secondary title, and paired by position with a drawable. The items are built
 * once and cached in list, which callActivityForCategoryTitle also indexes by position. Tapping a
 * category opens SearchResultActivity with that item's title as a category query.
 */
package com.symevo.and.tourismposts;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import aobo.fragment.CategoryFragment;
import aobo.fragment.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class TourismCategoryFragment extends CategoryFragment {

    /**
     * Null until the first makeCategoryItems call builds it; later calls return the cached items.
     */
    private List<CategoryItem> list = null;

    /**
     * Paired by index with the names in makeCategoryItems (26 each), so both must stay in the same
     * order and at least as many images as names, or the pairing loop runs past the end.
     */
    private int image_ids[] = { R.drawable.aquarium,
            R.drawable.animal, R.drawable.plant, R.drawable.museum,
            R.drawable.citys, R.drawable.historical_sites,
            R.drawable.buildings, R.drawable.historical_seeing,
            R.drawable.plain, R.drawable.areaseeing, R.drawable.nature,
            R.drawable.high_plains, R.drawable.mountain, R.drawable.cave,
            R.drawable.gorge, R.drawable.waterfall, R.drawable.cape,
            R.drawable.island, R.drawable.sea_side, R.drawable.event,
            R.drawable.river, R.drawable.lake, R.drawable.swamp,
            R.drawable.temple, R.drawable.temple_park, R.drawable.park };

    @Override
    public List<CategoryItem> makeCategoryItems() {
        if (list != null) {
            return list;
        } else {
            list = new ArrayList<CategoryItem>();
        }
        final Resources res = getActivity().getResources();
        final String[] strings = {
                res.getString(R.string.Zoo_and_Botanical_Gardens_Aquariums),
                res.getString(R.string.Animal),
                res.getString(R.string.Plant),
                res.getString(R.string.Museum_Art_museum),
                res.getString(R.string.Ruins_of_castle),
                res.getString(R.string.Historic_spot),
                res.getString(R.string.Building),
                res.getString(R.string.Historical_townscape),
                res.getString(R.string.Plain),
                res.getString(R.string.Regional_landscape),
                res.getString(R.string.Natural_phenomenon),
                res.getString(R.string.Plateau_country),
                res.getString(R.string.Mountain),
                res.getString(R.string.Rocks_and_caves),
                res.getString(R.string.Gorge),
                res.getString(R.string.Waterfall),
                res.getString(R.string.Cape),
                res.getString(R.string.Island),
                res.getString(R.string.Seashore),
                res.getString(R.string.Annual_event),
                res.getString(R.string.River),
                res.getString(R.string.Lakes_and_marshes),
                res.getString(R.string.Marsh),
                res.getString(R.string.Shrines_and_temples),
                res.getString(R.string.Shrines_temples_gardens_and_parks),
                res.getString(R.string.Gardens_and_parks)
        };

        // The first word becomes the title, the rest the secondary title
        for (int i = 0; i < strings.length; i++) {
            CategoryItem item = new CategoryItem();
            // Splits on single spaces, e.g. a name "A B C" gives title "A" and secondary title "B
            // C". Each name must contain a space: with none the buffer stays empty and
            // substring(0, -1) throws.
            final String[] split = strings[i].split(" ");
            item.setTitle(split[0]);
            if (split.length == 2) {
                item.setTitlePlus(split[1]);
            } else {
                final StringBuffer sb = new StringBuffer();
                for (int j = 1; j < split.length; j++) {
                    sb.append(split[j]);
                    sb.append(" ");
                }
                // Drops the trailing space appended after the last word.
                item.setTitlePlus(sb.substring(0, sb.length() - 1));
            }
            list.add(item);
        }

        int i = 0;
        for (CategoryItem item : list) {
            // Item i gets image_ids[i], matching the order of the names array.
            item.setImgResourceID(image_ids[i++]);
        }

        return list;
    }

    @Override
    public void callActivityForCategoryTitle(final int position) {
        final Intent intent = new Intent().setClass(getActivity(), SearchResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Passes only the title, the first word of the localized name. SearchResultActivity uses
        // it as the database category key and, through localStringFor, for its title, which is
        // empty for any value not among its keys.
        intent.putExtra("queryItem", list.get(position).getTitle());
        intent.putExtra("queryType", Constant.Q_CATEGORY);
        startActivity(intent);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Required so the fragment's onCreateOptionsMenu is called.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes the settings and show-location entries, so those actions are not offered on the
        // category screen.
        menu.removeItem(R.id.action_settings);
        menu.removeItem(R.id.action_show_location);
    }

    @Override
    public boolean hasImageTitle() {
        return true;
    }
}
