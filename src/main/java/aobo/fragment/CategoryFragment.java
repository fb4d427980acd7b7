/*
 * Base list screen whose items and click targets come from subclasses. onCreateView asks for the
 * items and whether they carry image icons, then binds them through a CategoryItemsAdapter. Each
 * item click passes its position to callActivityForCategoryTitle.
 */
package aobo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import aobo.comm.R;

import java.util.List;

public abstract  class CategoryFragment extends Fragment
        implements AdapterView.OnItemClickListener{
    ListView categoryList;

    public CategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);
        categoryList = rootView.findViewById(R.id.categoryList);
        categoryList.setOnItemClickListener(this);
        // makeCategoryItems is called on each view creation, so a subclass rebuilds its list
        // whenever the view is recreated.
        CategoryItemsAdapter adapter = new CategoryItemsAdapter(getActivity(), makeCategoryItems());
        adapter.setHasImageIcon(hasImageTitle());
        categoryList.setAdapter(adapter);

        return rootView;
    }

    public abstract boolean hasImageTitle();

    public abstract List<CategoryItem> makeCategoryItems();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        callActivityForCategoryTitle(position);
    }

    /**
     * position is the adapter index, matching the order of the list returned by makeCategoryItems.
     */
    public abstract void callActivityForCategoryTitle(int position);
}
