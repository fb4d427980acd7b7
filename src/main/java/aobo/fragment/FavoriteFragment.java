/*
 * Base list screen for favorites with multi-select delete. A long press toggles an item in or out
 * of the selection, greys its row and shows a delete button while anything is selected. Pressing
 * the button hands the list to the subclass to delete, clears the selection and row colours, and
 * hides itself. Subclasses supply the adapter, which is rebuilt on each resume, and the action for
 * a normal tap.
 */
package aobo.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import aobo.comm.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;
import java.util.Map;

public abstract class FavoriteFragment extends Fragment
        implements AdapterView.OnItemClickListener, View.OnClickListener,AdapterView.OnItemLongClickListener {

    protected ListView favoriteList;
    protected FloatingActionButton fabutton;
    /**
     * Holds selected positions as strings; the values are unused markers. Only the keys are read,
     * to toggle a position and to decide whether the button shows.
     */
    private Map<String,String> deletingItemMap = new HashMap<>();

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: long-pressing row 3 once adds "3", greys the row and calls
        // selectItemsToDelete(3). A second long press removes "3", whitens the row and calls
        // removeItemsFromDelete(3).
        if(!deletingItemMap.containsKey(String.valueOf(position))) {
            view.setBackgroundColor(Color.LTGRAY);
            selectItemsToDelete(position);
            deletingItemMap.put(String.valueOf(position),"del");
        }else {
            view.setBackgroundColor(Color.WHITE);
            removeItemsFromDelete(position);
            deletingItemMap.remove(String.valueOf(position));
        }
        // The button stays visible while at least one position is selected and hides when the last
        // one is cleared.
        if(deletingItemMap.keySet().size()!=0){
            if (fabutton.getVisibility() == View.GONE) fabutton.setVisibility(View.VISIBLE);
        }else{
            fabutton.setVisibility(View.GONE);
        }
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    protected abstract void removeItemsFromDelete(int position);

    protected abstract void selectItemsToDelete(int position);


    public FavoriteFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_favorite, container, false);
        favoriteList = v.findViewById(R.id.favorite_list);
        fabutton = v.findViewById(R.id.fab_delete);
        fabutton.setOnClickListener(this);
        // The button starts hidden because nothing is selected yet.
        fabutton.setVisibility(View.GONE);
        favoriteList.setOnItemClickListener(this);
        favoriteList.setOnItemLongClickListener(this);
        return v;
    }

    @Override
    public void onResume(){
        super.onResume();
        Handler handler = new Handler();
        // A new adapter is built on every resume and set from a posted task, after onResume has
        // returned; a page that the pager removed before then has no activity and is skipped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                favoriteList.setAdapter(createAdapter(getActivity()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        doDeleteForListView(favoriteList);
        deletingItemMap.clear();
        // Only rows currently on screen are children of the list, so these are the rows that get
        // reset to white.
        for(int i=0;i<favoriteList.getChildCount();i++){
            favoriteList.getChildAt(i).setBackgroundColor(Color.WHITE);
        }
        v.setVisibility(View.GONE);
    }

    protected abstract void doDeleteForListView(ListView listView);

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
    }


    protected abstract ListAdapter createAdapter(Activity activity);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            callTargetActivity(position);
    }

    protected abstract void callTargetActivity(int position);
}
