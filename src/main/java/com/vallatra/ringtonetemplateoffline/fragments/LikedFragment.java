/*
 * Shows the favorite subset of all songs in a vertical list, or an empty-state text when there is
 * nothing to show. onCreateView inflates the layout, registers the fragment on the shared
 * application object and loads favorites before onViewCreated attaches the layout manager.
 * loadFavorites rebuilds the shared favorite list from the full song list, while searhAction
 * filters that stored list into a second shared list without reloading. Both install a fresh
 * RingtoneAdapter in favorite mode and toggle which view is visible.
 */
package com.vallatra.ringtonetemplateoffline.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallatra.ringtonetemplateoffline.MyApplications;
import com.vallatra.ringtonetemplateoffline.R$id;
import com.vallatra.ringtonetemplateoffline.R$layout;
import com.vallatra.ringtonetemplateoffline.adapters.RingtoneAdapter;
import com.vallatra.ringtonetemplateoffline.models.RingtoneInfo;
import com.vallatra.ringtonetemplateoffline.utils.Util;

import java.util.ArrayList;

/**
 * Lists only favorite songs. It publishes itself through MyApplications while alive so other code
 * can call searhAction() or loadFavorites() on it.
 */
public class LikedFragment extends Fragment {
    RecyclerView recyclerView;
    TextView tvEmpty;
    RingtoneAdapter ringtoneAdapter;
    private Util util = new Util();

    @Override
    public void onDestroy() {
        // Clears the shared slot so it no longer points at this fragment or its views once the
        // fragment is destroyed.
        MyApplications.getInstance().likedFragment = null;
        super.onDestroy();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R$layout.fragment, container, false);
        recyclerView = rootView.findViewById(R$id.recyclerView);
        tvEmpty = rootView.findViewById(R$id.tvEmpty);

        // Registered only after recyclerView and tvEmpty are found, because loadFavorites() and
        // searhAction() touch both views.
        MyApplications.getInstance().likedFragment = this;
        // The adapter is set here, before onViewCreated assigns the layout manager; RecyclerView
        // lays out its rows once the manager arrives.
        loadFavorites();

        return rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false);

        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
    }


    public void searhAction(String s) {
        // s must not be null. Names shorter than the query cannot contain it, so the length check
        // skips them early.
        int textlength = s.length();

        // A new list on every call keeps earlier results from piling up; listSongFavorite itself
        // is left unchanged. An empty query keeps every favorite, since any string contains "".
        MyApplications.getInstance().listSongFavoritetemp = new ArrayList<>();

        for (RingtoneInfo ringtoneInfo : MyApplications.getInstance().listSongFavorite) {
            if (textlength <= ringtoneInfo.getName().length()) {
                // The match is case-insensitive: the query "ring" keeps "Morning Ring".
                if (ringtoneInfo.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                    MyApplications.getInstance().listSongFavoritetemp.add(ringtoneInfo);
                }
            }
        }

        ringtoneAdapter = new RingtoneAdapter(getActivity(), MyApplications.getInstance().listSongFavoritetemp, true);
        recyclerView.setAdapter(ringtoneAdapter);

        if (MyApplications.getInstance().listSongFavoritetemp.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    public void loadFavorites() {
        // Each call reloads all songs, then narrows the list in place to the favorites.
        MyApplications.getInstance().listSongFavorite = util.getAllSong(getActivity());
        for (int i = 0; i < MyApplications.getInstance().listSongFavorite.size(); i++) {
            if (!MyApplications.getInstance().listSongFavorite.get(i).isFavorite()) {
                // remove(i) shifts later items left, so i-- makes the loop check the same index
                // again. For [A, B] with neither a favorite, removing A moves B to index 0;
                // without the step back, i would become 1 and B would stay.
                MyApplications.getInstance().listSongFavorite.remove(i);
                i--;
            }
        }
        ringtoneAdapter = new RingtoneAdapter(getActivity(), MyApplications.getInstance().listSongFavorite, true);
        recyclerView.setAdapter(ringtoneAdapter);
        ringtoneAdapter.notifyDataSetChanged();

        // An empty result hides the list and shows tvEmpty instead.
        if (MyApplications.getInstance().listSongFavorite.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }
}
