/*
 * Fills the main screen's home content from the home block of the server info held in AppConfig: a
 * carousel of slide movies and a recycler of sections. The constructor copies the section list
 * once; start must then be called to wire both views, and only after that may updateMovies push
 * related movies into the adapter. A tap on any movie opens the detail screen for movies and the
 * show screen otherwise, and every launch goes through the activity's launchWithAd.
 */
package org.weldalix.app.activity.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;

import java.util.ArrayList;

import org.weldalix.app.R;
import org.weldalix.app.activity.helper.GridRecyclerFactory;
import org.weldalix.app.activity.details.DetailActivity;
import org.weldalix.app.activity.details.ShowActivity;
import org.weldalix.app.activity.list.MovieListActivity;
import org.weldalix.app.activity.list.MovieListRelatedActivity;
import org.weldalix.app.activity.submit.SubmitActivity;
import org.weldalix.app.adapter.HomeAdapter;
import org.weldalix.app.model.ModelHomeItem;
import org.weldalix.app.model.ModelMovie;
import org.weldalix.app.model.StartupHome;
import org.weldalix.app.store.AppConfig;
import org.weldalix.app.store.Prefs;
import org.weldalix.app.util.ImageLoader;
import org.weldalix.app.util.ListUtils;

public class HomeController {

    private final StartupHome home;
    /**
     * Filled from home.data at construction and handed to the adapter; it stays empty when home or
     * its data is missing.
     */
    private final ArrayList<ModelHomeItem> homeItems;
    private HomeAdapter homeAdapter;

    private CarouselView carouselView;
    private RecyclerView recyclerView;

    private MainActivity activity;

    public HomeController(MainActivity activity) {
        this.activity = activity;

        home = AppConfig.getServerInfo().home;
        homeItems = new ArrayList<>();
        if (home != null && !ListUtils.isEmpty(home.data))
            homeItems.addAll(home.data);
    }

    private void setupCarousel() {
        // Any exception is caught and printed, so a missing view or bad slide data leaves the
        // carousel unfinished without stopping setupRecycler.
        try {
            carouselView = activity.findViewById(R.id.carouselView);

            // set carousel parameters
            carouselView.setSlideInterval(3000);
            carouselView.setClickable(true);
            carouselView.setViewListener(new ViewListener() {
                @Override
                public View setViewForPosition(int position) {
                    // The position indexes home.slide, whose size is the page count set below.
                    final ModelMovie movie = home.slide.get(position);
                    View customView = LayoutInflater.from(activity).inflate(R.layout.item_carousel, null);
                    ImageView imageView = customView.findViewById(R.id.imageView);
                    ImageView imageOverlay = customView.findViewById(R.id.imageOverlay);
                    TextView textView = customView.findViewById(R.id.textView);
                    textView.setText(movie.name);
                    ImageLoader.loadWithBlur(movie.poster, imageView);

                    // The server's imageOverlay value doubles as the overlay alpha: 0 or below
                    // hides the overlay, while 0.5, for example, shows it half transparent.
                    if (AppConfig.getServerInfo().control.imageOverlay > 0) {
                        imageOverlay.setVisibility(View.VISIBLE);
                        imageOverlay.setAlpha((float) AppConfig.getServerInfo().control.imageOverlay);
                    } else {
                        imageOverlay.setVisibility(View.GONE);
                    }

                    customView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (movie.isMovie()) {
                                activity.launchWithAd(DetailActivity.newIntent(activity, movie));
                            } else {
                                activity.launchWithAd(ShowActivity.newIntent(activity, movie));
                            }

                        }
                    });

                    return customView;
                }
            });

            // Without home or slides the page count is never set.
            if (home != null && home.slide != null)
                carouselView.setPageCount(home.slide.size());
            // This overrides the 3000 ms interval set above, so slides change every 5000 ms.
            carouselView.setSlideInterval(5000);
            carouselView.setPageTransformInterval(2500);
            carouselView.setPageTransformer(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupRecycler() {
        try {
            homeAdapter = new HomeAdapter(activity, homeItems);
            homeAdapter.setListener(new HomeAdapter.HomeItemListener() {
                @Override
                public void onMovieClicked(ModelHomeItem section, ModelMovie movie) {
                    if (movie.isMovie()) {
                        activity.launchWithAd(DetailActivity.newIntent(activity, movie));
                    } else {
                        activity.launchWithAd(ShowActivity.newIntent(activity, movie));
                    }
                }

                @Override
                public void onMoreClicked(ModelHomeItem section) {
                    // Related sections list movies related to the last movie id stored in Prefs
                    // rather than the section's own contents.
                    if (section.related) {
                        int movieId = Prefs.getLastMovieId();
                        Intent intent = MovieListRelatedActivity.createRelatedIntent(activity, movieId);
                        activity.launchWithAd(intent);
                    } else {
                        Intent intent = MovieListActivity.createHomeItemIntent(activity, section);
                        activity.launchWithAd(intent);
                    }
                }
            });

            recyclerView = GridRecyclerFactory.create(activity, R.id.recyclerView);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(homeAdapter);

            // The empty state and its submit button appear only while publishing with no sections.
            // In every other case they are hidden, even when there are no sections.
            if(AppConfig.isPublishing() && ListUtils.isEmpty(homeItems)) {
                activity.findViewById(R.id.layoutEmpty).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.buttonSubmit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.openActivity(SubmitActivity.class);
                    }
                });
            } else {
                activity.findViewById(R.id.layoutEmpty).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * homeAdapter is assigned only in setupRecycler, so start must have run and built the adapter
     * before this is called.
     */
    public void updateMovies(ArrayList<ModelMovie> moreMovies) {
        homeAdapter.updateRelatedMovies(moreMovies);
    }

    /**
     * The two setups use separate try blocks, so a failure in the carousel still lets the recycler
     * be built.
     */
    public void start() {
        setupCarousel();
        setupRecycler();
    }
}
