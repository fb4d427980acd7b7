/*
 * Base screen for search result lists. Subclasses supply the adapter and handle the chosen row.
 * This class sets up the toolbar and places a ResultListFragment built from that adapter into the
 * frame of a shared layout.
 */
package aobo.comm;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import aobo.fragment.ResultListFragment;

public abstract class CommSearchResultListActivity extends AppCompatActivity implements ResultListFragment.OnFragmentInteractionListener {
    /**
     * Called from onStart on every start, so the list shows whatever data the adapter is built
     * from at that moment.
     */
    abstract public ListAdapter createAdapter();
    abstract public void onSelectItemClicked(int position);

    protected Toolbar toolbar;
    protected ListAdapter listAdapter;
    protected Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_search_result_list);
        toolbar = findViewById(R.id.comm_toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, so createAdapter is called again each time the activity
        // becomes visible, and the new list replaces the one in result_list_frame.
        this.listAdapter = createAdapter();
        ResultListFragment fragment = ResultListFragment.newInstance(this.listAdapter);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.result_list_frame, fragment);
        // commit schedules the replacement instead of applying it at once.
        transaction.commit();
    }

}
