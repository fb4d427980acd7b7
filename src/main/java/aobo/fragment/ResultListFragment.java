package aobo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import aobo.comm.R;

/**
 * A list showing the adapter handed to newInstance. A row tap is passed to the host activity,
 * which must implement OnFragmentInteractionListener.
 */
public class ResultListFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Implemented by the host activity to learn which row was tapped.
     */
    public interface OnFragmentInteractionListener {
        void onSelectItemClicked(int position);
    }

    private ListAdapter listAdapter;
    private OnFragmentInteractionListener mListener;

    public ResultListFragment() {
        // Required empty public constructor
    }

    /**
     * The adapter is held only in a field of this instance, since an adapter cannot go into the
     * arguments. A fragment recreated by the system therefore shows an empty list.
     */
    public static ResultListFragment newInstance(ListAdapter listAdapter) {
        ResultListFragment fragment = new ResultListFragment();
        fragment.listAdapter = listAdapter;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_result_list, container, false);
        ListView listView = rootView.findViewById(R.id.result_list);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mListener.onSelectItemClicked(position);
    }
}
