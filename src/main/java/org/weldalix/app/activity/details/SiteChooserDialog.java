/*
 * Shows a dialog listing the URLs of a movie or an episode through a SiteAdapter, with the
 * caller's resolve callback attached to that adapter. Both entry points just pull the URL list and
 * call showSites.
 */
package org.weldalix.app.activity.details;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

import org.weldalix.app.adapter.SiteAdapter;
import org.weldalix.app.model.ModelEpisode;
import org.weldalix.app.model.ModelMovie;

public class SiteChooserDialog {
  /**
   * Holds the most recently built dialog; each showSites call replaces it.
   */
  private static MaterialDialog dialog;

  public static void showForMovie(Context context, ModelMovie movie, SiteAdapter.ResolveCallback callback) {
    ArrayList<String> urls = movie.getUrls();
    showSites(context, urls, callback);
  }

  public static void showForEpisode(Context context, ModelEpisode episode, SiteAdapter.ResolveCallback callback) {
    ArrayList<String> urls = episode.getUrls();
    showSites(context, urls, callback);
  }

  public static void showSites(Context context, ArrayList<String> urls, SiteAdapter.ResolveCallback callback) {
    SiteAdapter adapter = new SiteAdapter(context, urls);
    adapter.setResolveCallback(callback);

    // Passing null as the list callback leaves item handling to the adapter; the only button is a
    // Close negative action.
    dialog = new MaterialDialog.Builder(context)
        .title("Available sites")
        .adapter(adapter, null)
        .negativeText("Close").build();

    dialog.show();
  }
}
