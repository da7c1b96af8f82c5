/*
 * Fills the detail screen of a show in a ShowActivity from one ModelMovie, including its episode
 * list and related titles, and sends the add and report clicks back to the activity. setMovie and
 * bindViews must both run before fillDetails, loadEpisodes or loadRelatedMovies, since those read
 * the movie and the view fields. Episode taps go to activity.playEpisode, and related-title taps
 * open a detail or show screen through launchWithAd. updateWatchListState can be called again
 * whenever the watch-list membership may have changed.
 */
package org.weldalix.app.activity.details;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;

import org.weldalix.app.R;
import org.weldalix.app.activity.helper.GridRecyclerFactory;
import org.weldalix.app.activity.helper.MovieInfoFormatter;
import org.weldalix.app.activity.list.MovieListRelatedActivity;
import org.weldalix.app.adapter.EpisodeAdapter;
import org.weldalix.app.adapter.MovieAdapter;
import org.weldalix.app.custom.View.CoverImageView;
import org.weldalix.app.custom.adapter.BaseAdapter;
import org.weldalix.app.model.ModelEpisode;
import org.weldalix.app.model.ModelMovie;
import org.weldalix.app.store.AppConfig;
import org.weldalix.app.theme.ThemeHelper;
import org.weldalix.app.util.ImageLoader;
import org.weldalix.app.util.ListUtils;

public class ShowActivityBinder implements View.OnClickListener {
  /**
   * Typed as CoverImageView rather than a plain ImageView; it still receives the blurred poster in
   * fillDetails.
   */
  private CoverImageView cover;
  private ImageView coverOverlay;
  private ImageButton playButton;
  private ImageView poster;
  private ImageView posterOverlay;
  private TextView name;
  private TextView information;
  private TextView genre;
  private TextView rating;
  private RatingBar ratingBar;
  private LinearLayout addButton;
  private TextView expandableText;
  private ImageButton expandCollapseButton;
  private ExpandableTextView story;
  private RecyclerView movieList;
  private RecyclerView episodeList;
  private ImageView addIcon;
  private TextView addText;
  private View reportButton;
  /**
   * Set by setMovie and read by fillDetails, loadEpisodes, the related-list filter and the report
   * dialog.
   */
  private ModelMovie movie;
  ShowActivity activity;

  public ShowActivityBinder(ShowActivity activity) {
    this.activity = activity;
  }

  public ShowActivityBinder setMovie(ModelMovie movie) {
    this.movie = movie;
    return this;
  }

  /**
   * Requires the activity layout to be inflated, since each lookup is by id. It then attaches this
   * object as the click listener for three buttons and themes the add button.
   */
  public ShowActivityBinder bindViews() {
    cover = activity.findViewById(R.id.imageVideoCover);
    coverOverlay = activity.findViewById(R.id.imageVideoCoverOverlay);
    playButton = activity.findViewById(R.id.buttonPlay);
    poster = activity.findViewById(R.id.imageVideoPoster);
    posterOverlay = activity.findViewById(R.id.imageVideoPosterOverlay);
    name = activity.findViewById(R.id.textName);
    information = activity.findViewById(R.id.textInformation);
    genre = activity.findViewById(R.id.textGenre);
    rating = activity.findViewById(R.id.textRating);
    ratingBar = activity.findViewById(R.id.ratingBarVideo);
    addButton = activity.findViewById(R.id.buttonAdd);
    addIcon = activity.findViewById(R.id.imageAdd);
    addText = activity.findViewById(R.id.textAdd);
    expandableText = activity.findViewById(R.id.expandable_text);
    expandCollapseButton = activity.findViewById(R.id.expand_collapse);
    story = activity.findViewById(R.id.textStory);
    reportButton = activity.findViewById(R.id.buttonReport);

    playButton.setOnClickListener(this);
    addButton.setOnClickListener(this);
    reportButton.setOnClickListener(this);
    ThemeHelper.applyButtonBackground(addButton);
    return this;
  }

  void fillDetails() {
    ImageLoader.loadWithBlur(movie.poster, cover);
    ImageLoader.loadWithBlur(movie.poster, poster);
    // Overlay visibility comes from the server config: a positive value both shows the two
    // overlays and becomes their alpha, e.g. 0.3 for 30% opacity, while zero or below sets them
    // GONE.
    if (AppConfig.getServerInfo().control.imageOverlay > 0.0f) {
      coverOverlay.setVisibility(View.VISIBLE);
      posterOverlay.setVisibility(View.VISIBLE);
      coverOverlay.setAlpha((float) AppConfig.getServerInfo().control.imageOverlay);
      posterOverlay.setAlpha((float) AppConfig.getServerInfo().control.imageOverlay);
    } else {
      coverOverlay.setVisibility(View.GONE);
      posterOverlay.setVisibility(View.GONE);
    }

    name.setText(movie.name);

    String country = MovieInfoFormatter.join(MovieInfoFormatter.getCountries(movie));
    String infoGenre = MovieInfoFormatter.join(MovieInfoFormatter.getGenres(movie));

    // Hides the genre view when no genres join to a non-empty string.
    if (!TextUtils.isEmpty(infoGenre)) {
      genre.setText(infoGenre);
    } else {
      genre.setVisibility(View.GONE);
    }

    String time = movie.duration;
    // Turns a null duration into an empty string, so the concatenation below never prints "null"
    // for it.
    if (TextUtils.isEmpty(time)) {
      time = "";
    }

    // Joins the non-empty parts with " | " and always ends with the year: country "Spain" with no
    // duration and year 2019 gives "Spain | 2019".
    String info = "";
    if (!TextUtils.isEmpty(country)) {
      info += country + " | ";
    }
    if (!TextUtils.isEmpty(time)) {
      info += time + " | ";
    }
    info += movie.year;
    information.setText(info);
    // One decimal place in the default locale, so 8.04 shows as "8.0"; the rating bar gets the
    // same value as a float.
    rating.setText(String.format("%.1f", movie.rating));
    ratingBar.setRating((float) movie.rating);
    story.setText(movie.story);
    updateWatchListState();
  }

  void updateWatchListState() {
    // Chooses the remove icon and label when the show is already in the watch list, and the add
    // ones otherwise.
    if (AppConfig.getWatchList().containsMovie(movie)) {
      addIcon.setImageResource(R.drawable.ic_remove);
      addText.setText(activity.getString(R.string.string_remove_watch_list));
    } else {
      addIcon.setImageResource(R.drawable.ic_add);
      addText.setText(activity.getString(R.string.string_add_watch_list));
    }
  }

  /**
   * Sets up a single-column list with fixed size and nested scrolling disabled. When the show has
   * no episodes it returns without an adapter, leaving the list empty.
   */
  void loadEpisodes() {
    episodeList = activity.findViewById(R.id.recyclerEpisode);
    episodeList.setHasFixedSize(true);
    episodeList.setLayoutManager(new GridLayoutManager(activity, 1));
    episodeList.setNestedScrollingEnabled(false);
    if (ListUtils.isEmpty(movie.episode)) return;
    EpisodeAdapter adapter = new EpisodeAdapter(activity, movie.episode);
    episodeList.setAdapter(adapter);
    // The episode index passed to the listener is ignored; only the episode object is forwarded.
    adapter.setListener(new EpisodeAdapter.EpisodeClickListener() {
      @Override
      public void onEpisodeClicked(ModelEpisode episode, int idx) {
        activity.playEpisode(episode);
      }
    });
  }

  /**
   * Builds a three-column grid and, for a non-empty list, edits that list in place before showing
   * it. An empty list leaves the grid without an adapter and the more button without a listener.
   */
  void loadRelatedMovies(final ArrayList<ModelMovie> movies) {
    movieList = GridRecyclerFactory.create(activity, R.id.recyclerMovies, 3);
    movieList.setNestedScrollingEnabled(false);

    if (ListUtils.isEmpty(movies)) return;

    // Drops the first entry with the same id as the current show so the show does not list itself.
    for (int i = 0; i < movies.size(); i++) {
      if (movies.get(i).id == movie.id) {
        movies.remove(i);
        break;
      }
    }

    // Caps the grid at 12 by removing the single item at index 12. This trims the 13 titles
    // requested by ShowDataLoader when the current show was not among them.
    if (movies.size() > 12) {
      movies.remove(12);
    }
    final MovieAdapter adapter = new MovieAdapter(activity, movies, true);
    movieList.setAdapter(adapter);
    // Positions map straight into the trimmed list, which is the same object the adapter was
    // given. Movies open DetailActivity and everything else opens ShowActivity.
    adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        ModelMovie clickedMovie = movies.get(position);
        if (clickedMovie.isMovie()) {
          activity.launchWithAd(DetailActivity.newIntent(activity, clickedMovie));
        } else {
          activity.launchWithAd(ShowActivity.newIntent(activity, clickedMovie));
        }
      }
    });
    // Opens the complete related list for this show's id, again through launchWithAd.
    activity.findViewById(R.id.buttonMore).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = MovieListRelatedActivity.createRelatedIntent(activity, movie.id);
        activity.launchWithAd(intent);
      }

    });
  }

  /**
   * Handles the add and report buttons by view id; the add button hands the watch-list change to
   * the activity.
   */
  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.buttonAdd) {
      activity.onWatchlistClicked();
    } else if (v.getId() == R.id.buttonReport) {
      new MaterialDialog.Builder(activity)
          .title("Report")
          .content("Please describe the issue here for \"" + movie.name + "\"")
          .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
          .input("Report content", "", new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
              // Blank input is ignored; a non-empty report goes to the activity with the show's
              // name and url.
              if (!TextUtils.isEmpty(input)) {
                activity.sendReportEmail(movie.name, movie.url, String.valueOf(input));
              }
            }
          }).show();
    }
  }
}
