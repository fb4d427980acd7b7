/*
 * Prefecture list screen on which choosing a prefecture opens a search for it, with some inherited
 * menu items hidden.
 */
package com.symevo.and.tourismposts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import aobo.fragment.PrefectureFragment;

/**
 * Tourism spots prefecture fragment.
 *
 */
public class TourismPrefectureFragment extends PrefectureFragment {

    /**
     * setHasOptionsMenu is called before the parent builds the view, so that onCreateOptionsMenu
     * below is invoked.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Opens SearchResultActivity with the chosen title as the query item and Q_PREF as the query
     * type.
     */
    @Override
    public void callTargetAction(String title) {
        Intent intent = new Intent().setClass(
                getActivity(),
                SearchResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("queryItem", title);
        intent.putExtra("queryType", Constant.Q_PREF);
        startActivity(intent);
    }

    /**
     * Runs after the parent has filled the menu, then drops the settings and show-location items
     * from this screen.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.removeItem(R.id.action_settings);
        menu.removeItem(R.id.action_show_location);
    }
}
