/*
 * Overlay with genre, country and year spinners that edits a shared search model and reports it to
 * a listener. The spinner choices come from the server's startup statics, and each list starts
 * with an "All" entry with id 0. When the user changes any spinner, all three current values are
 * written into the model, its offset is reset to 0, the listener is called and the overlay hides.
 * setSearchModel must be called before show, which syncs the spinners to the model and animates
 * the overlay in two staggered steps; hide reverses them.
 */
package org.weldalix.app.activity.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.weldalix.app.R;
import org.weldalix.app.store.AppConfig;
import org.weldalix.app.util.ViewAnimator;
import org.weldalix.app.model.IndexableString;
import org.weldalix.app.model.ModelSearch;
import org.weldalix.app.model.StartupStatic;

public class FilterView extends LinearLayout {

    protected Spinner genreSpinner;
    protected Spinner yearSpinner;
    protected Spinner countrySpinner;
    protected View layoutContainer;

    // Skip the selection event each spinner fires when it first gets its adapter
    private boolean ignoreGenreEvent, ignoreYearEvent, ignoreCountryEvent;

    ModelSearch searchModel;
    StartupStatic statics;
    OnQueryChangedListener queryChangedListener;

    public FilterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Field initializers, including the three lists and itemSelectedListener, run before this
        // body, so both exist when bindViews fills the lists and attaches the listener.
        inflateLayout(context);
    }

    public void setOnQueryChangedListener(OnQueryChangedListener queryChangedListener) {
        this.queryChangedListener = queryChangedListener;
    }

    private void inflateLayout(Context context) {
        View view = inflate(context, R.layout.layout_filter, this);
        bindViews(view);
    }

    private void bindViews(View root) {
        // Any failure in here is caught and printed, for example when no server info is available,
        // and it can leave the spinners partly or wholly unset.
        try {
            statics = AppConfig.getServerInfo().statics;
            layoutContainer = root.findViewById(R.id.layoutFilterViewContainer);
            genreSpinner = root.findViewById(R.id.spinnerGenre);
            countrySpinner = root.findViewById(R.id.spinnerCountry);
            yearSpinner = root.findViewById(R.id.spinnerYear);

            genres.addAll(statics.genres);
            countries.addAll(statics.countries);
            years.addAll(statics.years);

            // Index 0 of each list is "All" with id 0, placed ahead of the server values.
            genres.add(0, new IndexableString(0, "All"));
            countries.add(0, new IndexableString(0, "All"));
            years.add(0, new IndexableString(0, "All"));

            // Each flag is cleared by its own spinner's first event. Until all three are cleared,
            // no query is sent.
            ignoreYearEvent = true;
            ignoreCountryEvent = true;
            ignoreGenreEvent = true;

            setupSpinner(genreSpinner, toStringList(genres));
            setupSpinner(countrySpinner, toStringList(countries));
            setupSpinner(yearSpinner, toStringList(years));

            root.findViewById(R.id.viewFilterViewSpace).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupSpinner(Spinner spinner, List<String> data) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(itemSelectedListener);
    }

    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Nothing happens unless both a listener and a search model have been set.
            if (queryChangedListener != null) {

                if (searchModel == null) {
                    return;
                }

                // Displayed names are mapped back to ids through the statics and compared with the
                // model. Choosing the value the model already holds returns early, so syncing the
                // spinners from the model in show does not start a query.
                int genre = statics.getGenreId(genreSpinner.getSelectedItem().toString());
                if (parent.getId() == R.id.spinnerGenre) {
                    if (ignoreGenreEvent) {
                        ignoreGenreEvent = false;
                        return;
                    }
                    if (genre == searchModel.genre) {
                        return;
                    }
                }

                int country = statics.getCountryId(countrySpinner.getSelectedItem().toString());
                if (parent.getId() == R.id.spinnerCountry) {
                    if (ignoreCountryEvent) {
                        ignoreCountryEvent = false;
                        return;
                    }
                    if (country == searchModel.country) {
                        return;
                    }
                }

                // The "All" year is stored as an empty string, so an "All" choice compares equal
                // to a model whose year is empty.
                String year = yearSpinner.getSelectedItem().toString();
                if (TextUtils.equals(year, "All")) {
                    year = "";
                }
                if (parent.getId() == R.id.spinnerYear) {
                    if (ignoreYearEvent) {
                        ignoreYearEvent = false;
                        return;
                    }

                    if (TextUtils.equals(year, searchModel.year)) {
                        return;
                    }
                }

                // Blocks a change from one spinner while another spinner still has its first event
                // waiting to be swallowed.
                if (ignoreYearEvent || ignoreCountryEvent || ignoreGenreEvent) {
                    return;
                }

                // All three fields are written together from the spinners' current choices, and
                // offset goes back to 0 so the results start again from the beginning.
                searchModel.year = year;
                searchModel.genre = genre;
                searchModel.country = country;
                searchModel.offset = 0;

                queryChangedListener.onQueryChanged(searchModel);
                hide();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Selects the first entry whose text equals item. With no match, for example an empty year
     * against the "All" entry, the spinner keeps its current selection.
     */
    private static void selectItem(Spinner spinner, String item) {
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinner.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            if (TextUtils.equals(adapter.getItem(i), item)) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    ArrayList<IndexableString> genres = new ArrayList<>();
    ArrayList<IndexableString> years = new ArrayList<>();
    ArrayList<IndexableString> countries = new ArrayList<>();

    private List<String> toStringList(ArrayList<IndexableString> indexableStrings) {
        List<String> stringList = new ArrayList<>();
        for (IndexableString string : indexableStrings) {
            stringList.add(string.name);
        }
        return stringList;
    }

    public FilterView setSearchModel(ModelSearch searchModel) {
        this.searchModel = searchModel;
        return this;
    }

    private Handler handler = new Handler();

    /**
     * Returns early if already visible. The whole view fades in first, and the container animates
     * in with direction BOTTOM 150 ms later.
     */
    public void show() {
        if (this.getVisibility() == VISIBLE) {
            return;
        }
        ViewAnimator.showWithAnimation(getContext(), this, ViewAnimator.Direction.FADE);
        selectItem(genreSpinner, statics.getGenreString(searchModel.genre));
        selectItem(yearSpinner, searchModel.year);
        selectItem(countrySpinner, statics.getCountryString(searchModel.country));

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimator.showWithAnimation(getContext(), layoutContainer, ViewAnimator.Direction.BOTTOM);
            }
        }, 150);
    }

    /**
     * Does nothing when not visible. The fade of the whole view is delayed by 150 ms so that the
     * container's animation plays first.
     */
    public void hide() {
        if (this.getVisibility() != VISIBLE) {
            return;
        }
        ViewAnimator.hideWithAnimation(getContext(), layoutContainer, ViewAnimator.Direction.TOP);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimator.hideWithAnimation(getContext(), FilterView.this, ViewAnimator.Direction.FADE);
            }
        }, 150);
    }
}
