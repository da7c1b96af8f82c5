/*
 * Shows the two steps of the subtitle search as plain Android dialogs: a form that gathers a title
 * and a language code, then a list of SubtitleResult names from which the user picks one. The form
 * remembers the chosen language in Prefs for the next search. Both dialogs report back only
 * through their callbacks, which must not be null because they are called without checks.
 */
package org.weldalix.app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.d.a.SubtitleResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.weldalix.app.R;
import org.weldalix.app.custom.View.MessageUtils;
import org.weldalix.app.store.Prefs;
import org.weldalix.app.subtitle.SubtitleFinder;

/**
 * The subtitle dialogs of the player: what to search for, and which result to take.
 */
public class DialogUtil {

    public interface SubtitleCallback {
        void onSubmit(String title, String langCode);

        void onCancel();
    }

    public interface MovieCallback {
        void onMovieSelected(SubtitleResult movieInfo);

        void onCancel();
    }

    /**
     * Asks for a title (prefilled from the name in filePath, without a video file's extension) and
     * a language (the last one used first). An empty title searches nothing and counts as cancel.
     */
    public static void showSubtitleDialog(final Context context, String filePath, SubtitleFinder finder,
                                          final SubtitleCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_subtitle_search, null);
        final EditText titleEdit = view.findViewById(R.id.editTitle);
        final Spinner languageSpinner = view.findViewById(R.id.spinnerLanguage);
        // The language spinner must list its entries in the order of this array, since its
        // selected position is used as an index into codes.
        final List<String> codes = Arrays.asList(context.getResources().getStringArray(R.array.subtitle_language_codes));
        titleEdit.setText(titleFromPath(filePath));
        // A stored code that is not in the list gives -1, so the first language is selected.
        languageSpinner.setSelection(Math.max(0, codes.indexOf(Prefs.getLastLang())));

        new AlertDialog.Builder(context)
                .setTitle(R.string.subtitle_dialog_title)
                .setView(view)
                .setPositiveButton(R.string.subtitle_search, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // trim() makes a title of only spaces count as empty.
                        String title = titleEdit.getText().toString().trim();
                        if (title.isEmpty()) {
                            MessageUtils.showWarning(context, context.getString(R.string.subtitle_empty_title));
                            callback.onCancel();
                            return;
                        }
                        String langCode = codes.get(languageSpinner.getSelectedItemPosition());
                        // The language is stored only on a real submit, never on cancel or on an
                        // empty title.
                        Prefs.setLastLang(langCode);
                        callback.onSubmit(title, langCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    /**
     * Lists the results by name. A tap picks one and leaves the list open (the caller closes it
     * once the subtitle is loaded); closing it with back is cancel.
     */
    public static Dialog showMovieListDialog(Context context, final List<SubtitleResult> results, final MovieCallback callback) {
        // names follows the order of results, so a tapped position maps straight back to
        // results.get(position).
        List<String> names = new ArrayList<>();
        for (SubtitleResult result : results) {
            names.add(result.getName());
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog stays open, so several taps call onMovieSelected several times.
                callback.onMovieSelected(results.get(position));
            }
        });

        Dialog dialog = new Dialog(context);
        dialog.setTitle(R.string.subtitle_results_title);
        dialog.setContentView(list);
        // Only a cancel, such as back, calls onCancel; dismissing the returned dialog from code
        // does not.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                callback.onCancel();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * "dir/My.Movie.mp4" gives "My.Movie"; a title without an extension is kept whole.
     */
    private static String titleFromPath(String filePath) {
        if (filePath == null) return "";
        // With no slash, lastIndexOf gives -1 and the whole string is kept.
        String name = filePath.substring(filePath.lastIndexOf('/') + 1);
        // Removes a final dot followed by two to four letters or digits: "clip.mkv" gives "clip",
        // while "a.b" stays whole because one character is too short.
        return name.replaceFirst("\\.[A-Za-z0-9]{2,4}$", "");
    }
}
