/*
 * Builds a screen of six share buttons and turns each tap into one outgoing share or invite.
 * onCreate inflates the layout, then wires every button to this activity as its click listener,
 * and onClick routes by view id to one private method per channel. The Gmail, WhatsApp, SMS and
 * chooser routes all carry the text from buildShareText, while Messenger and the Google invite
 * build SDK content from ApiKeys and string resources. The invite is started for a result under a
 * request code that onActivityResult checks before reading the returned invitation ids.
 */
package org.weldalix.app.activity.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerGenericTemplateElement;
import com.facebook.share.model.ShareMessengerURLActionButton;
import com.facebook.share.widget.MessageDialog;
import com.google.android.gms.appinvite.AppInviteInvitation;

import org.weldalix.app.ApiKeys;
import org.weldalix.app.R;
import org.weldalix.app.custom.ExitAdActivity;
import org.weldalix.app.util.AppLinks;

/**
 * Each button in activity_invite_new starts one share route; routes aimed at one app show a
 * message when it is absent, and the Gmail and WhatsApp routes also open that app's store page.
 */
public class ShareActivity extends ExitAdActivity implements View.OnClickListener {

    protected LinearLayout facebookButton;
    protected LinearLayout googleButton;
    protected LinearLayout gmailButton;
    protected LinearLayout whatsAppButton;
    protected LinearLayout smsButton;
    protected LinearLayout shareButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_new);

        // bindViews must follow setContentView, because findViewById searches the inflated
        // activity_invite_new layout; called earlier, each lookup returns null and the first
        // setOnClickListener throws.
        bindViews();
        setupToolbarTitle("Share");
    }

    protected void bindViews() {
        facebookButton = findViewById(R.id.buttonFacebook);
        facebookButton.setOnClickListener(this);
        googleButton = findViewById(R.id.buttonGoogle);
        googleButton.setOnClickListener(this);
        gmailButton = findViewById(R.id.buttonGmail);
        gmailButton.setOnClickListener(this);
        whatsAppButton = findViewById(R.id.buttonWhatsApp);
        whatsAppButton.setOnClickListener(this);
        smsButton = findViewById(R.id.buttonSMS);
        smsButton.setOnClickListener(this);
        shareButton = findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonFacebook:
                shareViaMessenger();
                break;
            case R.id.buttonGoogle:
                inviteViaGoogle();
                break;
            case R.id.buttonGmail:
                shareViaGmail();
                break;
            case R.id.buttonWhatsApp:
                shareViaWhatsApp();
                break;
            case R.id.buttonSMS:
                shareViaSms();
                break;
            case R.id.buttonShare:
                shareViaChooser();
                break;
        }

    }

    private void inviteViaGoogle() {
        String appLinkUrl = ApiKeys.appUrl;
        // The invite message is app_name, a space, then invitation_message; the custom image and
        // deep link are parsed from ApiKeys fields.
        Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title))
                .setMessage(getString(R.string.app_name) + " " + getString(R.string.invitation_message))
                .setCustomImage(Uri.parse(ApiKeys.inviteImageUrl))
                .setDeepLink(Uri.parse(appLinkUrl))
                .setCallToActionText(getString(R.string.invitation_cta))
                .build();
        // onActivityResult tests this same request code, so changing it in only one place stops
        // the invite result from being read.
        startActivityForResult(intent, 0x69);
    }

    private void shareViaMessenger() {
        // The card's button opens AppLinks.getAppUrl(), the same link that buildShareText puts
        // into the plain-text shares.
        ShareMessengerURLActionButton  installButton = new ShareMessengerURLActionButton.Builder().setTitle("Install").setUrl(Uri.parse(AppLinks.getAppUrl())).build();
        ShareMessengerGenericTemplateElement templateElement = new ShareMessengerGenericTemplateElement
                .Builder().setTitle(getString(R.string.app_name)).setSubtitle("Please enjoy Free HD movies using " + getString(R.string.app_name)).setImageUrl(Uri.parse(ApiKeys.appUrl)).setButton(installButton).build();
        ShareMessengerGenericTemplateContent content = new ShareMessengerGenericTemplateContent.Builder().setPageId(ApiKeys.sharePageId).setGenericTemplateElement(templateElement).build();

        // This instance is used only for the canShow check; the dialog itself is shown through the
        // static MessageDialog.show.
        MessageDialog messengerDialog = new MessageDialog(this);

        // When messengerDialog.canShow(content) is false nothing is sent and only the install
        // message opens.
        if (messengerDialog.canShow(content)) {
            MessageDialog.show(this, content);
        } else {
            openViewer("Please install Facebook messenger");
        }
    }

    private void shareViaGmail() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        String shareContent = buildShareText();
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareContent);
        // setPackage limits the send to the Gmail package, so when that app is missing or
        // disabled, startActivity throws and the catch below runs.
        emailIntent.setPackage("com.google.android.gm");
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(emailIntent);
        } catch (Exception e) {
            openViewer("Please make gmail app enable");
            openPlayStore("com.google.android.gm");
            e.printStackTrace();
        }

    }

    private void shareViaWhatsApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Besides the text, the app URL is attached as EXTRA_STREAM, so WhatsApp receives the link
        // both as a stream extra and inside the message body.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(ApiKeys.appUrl));
        intent.putExtra(Intent.EXTRA_TEXT, buildShareText());
        intent.setPackage("com.whatsapp");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            openViewer("Please install whatsapp");
            openPlayStore("com.whatsapp");
            e.printStackTrace();
        }
    }

    private void shareViaSms() {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        // The mms-sms type with an empty "address" extra leaves the recipient blank for the user
        // to fill, with sms_body as the draft text.
        sendIntent.setType("vnd.android-dir/mms-sms");
        sendIntent.putExtra("address", "");
        sendIntent.putExtra("sms_body", buildShareText());
        try {
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(sendIntent);
        } catch (Exception e) {
            // Unlike the Gmail and WhatsApp routes, a failure here only prints the stack trace; no
            // message or store page is shown.
            e.printStackTrace();
        }
    }

    private void shareViaChooser() {
        Intent intent = new Intent();
        // No package is set, so the system offers every app that accepts a text/plain ACTION_SEND.
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, buildShareText());
        intent.setType("text/plain");
        startActivity(intent);
    }

    private String buildShareText() {
        // The sentence and "App URL: " are joined with no separator, and the result ends in a
        // newline; for an app_name of X it reads Please install "X" and enjoy free online
        // movies.App URL: followed by the link.
        String shareContent = "Please install \"" + getString(R.string.app_name) + "\" and enjoy free online movies.";
        shareContent += "App URL: " + AppLinks.getAppUrl() + "\n";
        return shareContent;
    }

    // Opens the store page of the given package, falling back to the web store
    private void openPlayStore(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for the invite's request code is read here; other results reach only
        // the super call above.
        if (requestCode == 0x69) {
            if (resultCode == RESULT_OK) {
                for (String id : AppInviteInvitation.getInvitationIds(resultCode, data)) {

                }
            }
        }
    }
}
