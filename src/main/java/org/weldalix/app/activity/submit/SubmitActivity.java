/*
 * Lets the user type a title and, unless it is blank, hands it to BaseActivity to send by mail.
 */
package org.weldalix.app.activity.submit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import org.weldalix.app.R;
import org.weldalix.app.custom.BaseActivity;

/**
 * Publishing mode's request screen: the user names a title and it is sent by mail.
 */
public class SubmitActivity extends BaseActivity {

    /**
     * Set in onCreate and read when Send is tapped.
     */
    private EditText titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit);
        setupToolbarTitle(getString(R.string.submit_title));

        titleView = findViewById(R.id.editTitle);
        findViewById(R.id.buttonSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimming makes a title of spaces count as empty.
        String title = titleView.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            // An empty title shows a message and nothing is sent.
            showMessage(getString(R.string.submit_empty_title));
            return;
        }
        // The trimmed title goes to BaseActivity's mail request.
        sendMovieRequestEmail(title);
    }
}
