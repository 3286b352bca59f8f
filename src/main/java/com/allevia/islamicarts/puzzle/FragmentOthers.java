/*
 * Loads image categories from a JSON endpoint and shows them in a two-column grid. A tap opens
 * SubImage for that category at "easy", and the toolbar's back button opens Select_category.
 * onCreateView shows a progress layout, and 40 ms later setupViews starts LoadCategoriesTask if a
 * network is found. The task fills the shared imageItems list in the background, then on the main
 * thread hides the progress, reveals the list and binds a new adapter. Without a network nothing
 * loads and the list stays hidden.
 */
package com.allevia.islamicarts.puzzle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allevia.islamicarts.puzzle.util.Constants;
import com.allevia.islamicarts.puzzle.util.JSONParser;
import com.allevia.islamicarts.puzzle.util.NetworkChecker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.Category;
import model.ImageItem;

public class FragmentOthers extends Fragment {

    public JSONParser jsonParser = new JSONParser();
    public JSONObject jsonResponse = null;
    public RecyclerView recyclerView;
    public LinearLayout progressLayout;

    public List<Category> categories = new ArrayList<>();
    public List<Category> recentCategories = new ArrayList<>();
    public List<ImageItem> imageItems = new ArrayList<>();
    public TextView emptyText;
    public NetworkChecker connectionChecker;
    public boolean offlineMode;

    public int lastVisiblePosition;
    public String lastResult;
    public String categoryId;
    public String categoryName;
    public String containLevel;

    public ImageSelectAdapter imageAdapter;

    public FrameLayout adContainer;

    public static FragmentOthers newInstance() {

        return new FragmentOthers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_select_image, container, false);

        showProgressThenLoad(view);

        return view;
    }

    public final void setupViews(View view) {

        adContainer=view.findViewById(R.id.ad_view_container);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v-> onBackClick(v) );

        emptyText = view.findViewById(R.id.txt_no_data);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // recyclerView was looked up in showProgressThenLoad, which has to run first.
        recyclerView.setLayoutManager(gridLayoutManager);

        connectionChecker = new NetworkChecker(getActivity());
        if (connectionChecker.isConnected()) {
            offlineMode=false;
            new LoadCategoriesTask().execute();
        }

    }

    private void onBackClick(View view) {
        openCategories();
    }

    private void onCategoryClick(View view, int position) {

        // All three values are copied into fields, and openSubImages sends the id and name.
        categoryId = imageItems.get(position).categoryId;
        categoryName = imageItems.get(position).categoryName;
        containLevel = imageItems.get(position).containLevel;
        // When no network is found the tap does nothing.
        if (connectionChecker.isConnected()) {
            offlineMode=false;
            openSubImages("easy");
        }
    }

    public void openCategories() {
        Intent intent = new Intent(getActivity(), Select_category.class);
        startActivity(intent);
    }

    public final void showProgressThenLoad(final View view) {

        progressLayout = view.findViewById(R.id.lyt_progress);
        progressLayout.setVisibility(View.VISIBLE);
        progressLayout.setAlpha(1.0f);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setVisibility(View.GONE);

        // The fade at 2000 ms runs whether or not loading has finished, and onPostExecute hides
        // the layout outright when the task ends.
        new Handler().postDelayed(()-> ViewAnimation.fadeOut(progressLayout),2000);
        // The 40 ms post lets onCreateView return the view before the toolbar, grid and network
        // setup run.
        new Handler().postDelayed(() -> setupViews(view), 40);
    }

    public void openSubImages(String difficulty) {
        Intent intent = new Intent(getActivity(), SubImage.class);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("type", difficulty);
        intent.putExtra("isOfflineMode", offlineMode);
        intent.putExtra("category_name", categoryName);
        startActivity(intent);
    }

    public void bindAdapter() {
        // With no items the empty-text view keeps whatever visibility the layout gave it.
        if (imageItems.size() > 0) {
            emptyText.setVisibility(View.GONE);
        }
        // Each call makes a fresh adapter over the shared imageItems list, with onCategoryClick
        // for taps.
        imageAdapter = new ImageSelectAdapter(getActivity(), imageItems, this::onCategoryClick);
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
    }

    public class LoadCategoriesTask extends AsyncTask<String, String, String> {

        // Taken while attached: the fragment may be gone by the time doInBackground runs.
        public android.content.res.Resources resources;

        @Override
        public void onPreExecute() {
            resources = getResources();
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... args) {
            // Clearing first means a rerun replaces the old entries instead of adding to them.
            imageItems.clear();

            // A null response leaves the list empty, and the grid then has no cells.
            jsonResponse = jsonParser.getJson(Constants.API_URL);
            try {
                if (jsonResponse != null) {
                    // The expected shape is an object under the R.string.data key that holds an
                    // array under the R.string.image_param key. A JSONException stops the loop and
                    // keeps the items read so far.
                    JSONArray list = jsonResponse.getJSONObject(resources.getString(R.string.data)).getJSONArray(resources.getString(R.string.image_param));

                    for (int i = 0; i < list.length(); i++) {
                        JSONObject obj_cat = (JSONObject) list.get(i);
                        // optString gives an empty string for any missing key, so an incomplete
                        // entry still becomes an item.
                        ImageItem item_category = new ImageItem(obj_cat.optString(resources.getString(R.string.category_id)),
                                obj_cat.optString(resources.getString(R.string.name)),
                                obj_cat.optString(resources.getString(R.string.image)),
                                obj_cat.optString(resources.getString(R.string.contain_level)));

                        imageItems.add(item_category);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // onPostExecute does not use this value.
            return lastResult;
        }

        @Override
        public void onPostExecute(String result) {

            // This runs on the main thread, so the views can be touched here.
            progressLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            bindAdapter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        connectionChecker = new NetworkChecker(getActivity());
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // The saved position defaults to 0, the top of the list.
            lastVisiblePosition = sharedPref.getInt("lastFirstVisiblePosition", 0);
            // GridLayoutManager extends LinearLayoutManager, so the cast holds once setupViews has
            // run. Before that the layout manager may still be null, and the catch swallows the
            // error.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(lastVisiblePosition, 0);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }
}
