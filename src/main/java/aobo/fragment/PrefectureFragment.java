/*
 * Shows an expandable list of areas, each opening to its prefectures; a child tap passes the
 * prefecture's name to the subclass through callTargetAction. onCreateView pairs the area list and
 * the per-area prefecture lists by index. It builds the group and child maps that
 * SimpleExpandableListAdapter reads under two keys. Opening a group collapses the one recorded as
 * opened before.
 */
package aobo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.fragment.app.Fragment;

import aobo.comm.AreaDataOfJapan;
import aobo.comm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PrefectureFragment extends Fragment implements
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupExpandListener {
    private static final String KEY1 = "GROUP";
    private static final String KEY2 = "CHILD";
    /**
     * This is static, so the last expanded group index outlives this fragment instance and is
     * shared by every instance; -1 means none yet.
     */
    private static int prevGroup = -1;
    List<String> jpArea;
    List<List<String>> jpAreaKenList;

    ExpandableListView listView;

    public PrefectureFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
        List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
        jpArea = AreaDataOfJapan.getInstance().getAreaList(getActivity());
        // The outer list is indexed like jpArea: entry i holds the prefectures of area i.
        jpAreaKenList = AreaDataOfJapan.getInstance().getPrefectureList(getActivity());

        int index = 0;
        for (String area : jpArea) {
            Map<String, String> groupMap = new HashMap<String, String>();
            groupMap.put(KEY1, area);
            // Groups show only the area name, so KEY2 is left empty.
            groupMap.put(KEY2, "");
            groupData.add(groupMap);
            // 都道府県リスト
            List<String> prefectureList = jpAreaKenList.get(index);
            List<Map<String, String>> children = new ArrayList<Map<String, String>>();
            for (String prefecture : prefectureList) {
                Map<String, String> childMap = new HashMap<String, String>();
                // Each entry is expected as a name and a reading separated by a space; "A B" gives
                // text1 "A" and text2 "B". An entry with no space has no second element, and
                // reading it throws.
                String[] nameAndReading = prefecture.split(" ");
                childMap.put(KEY1, nameAndReading[0]);
                childMap.put(KEY2, nameAndReading[1]);
                children.add(childMap);
            }
            childData.add(children);
            index++;
        }
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_prefecture, container, false);

        listView = rootView.findViewById(R.id.jpArea_list);
        listView.setOnChildClickListener(this);
        listView.setOnGroupExpandListener(this);

        // Both the group and child layouts bind KEY1 to text1 and KEY2 to text2.
        SimpleExpandableListAdapter adapter = new SimpleExpandableListAdapter(getActivity(),
                groupData, android.R.layout.simple_expandable_list_item_1,
                new String[]{KEY1, KEY2}, new int[]{android.R.id.text1,
                android.R.id.text2}, childData,
                android.R.layout.simple_expandable_list_item_2, new String[]{KEY1,
                KEY2}, new int[]{android.R.id.text1, android.R.id.text2});

        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        @SuppressWarnings("unchecked")
        Map<String, String> child = (Map<String, String>) parent
                .getExpandableListAdapter().getChild(groupPosition,
                        childPosition);
        // Only the name under KEY1 is passed on; the reading shown in text2 is not used.
        String title = child.get(KEY1);
        callTargetAction(title);
        return true;
    }

    public abstract void callTargetAction(String title) ;

    @Override
    public void onGroupExpand(int groupPosition) {
        // Example: expanding group 2 after group 0 collapses 0 and records 2. While prevGroup is
        // still -1, there is no earlier group to collapse.
        if (groupPosition != prevGroup) {
            listView.collapseGroup(prevGroup);
            prevGroup = groupPosition;
        }
    }


}
