/*
 * Builds the floating boom menu on the main screen and turns its button taps into list screens.
 * setupBoomMenu hides the menu while publishing; otherwise it styles the menu and adds four
 * buttons, whose set depends on the server's tvShowEnabled flag. onBoomButtonClick maps a tapped
 * index back to a list intent using that same flag, then launches it through the activity after a
 * short delay.
 */
package org.weldalix.app.activity.main;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import com.nightonke.boommenu.Animation.BoomEnum;
import com.nightonke.boommenu.Animation.EaseEnum;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.BoomButtons.TextInsideCircleButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.ButtonEnum;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import org.weldalix.app.R;
import org.weldalix.app.activity.list.MovieListActivity;
import org.weldalix.app.store.AppConfig;

/**
 * Registers itself as the click listener of every button it adds, so all taps arrive in
 * onBoomButtonClick.
 */
public class BoomMenuController implements OnBMClickListener {

    private BoomMenuButton boomButton;
    private MainActivity activity;

    public BoomMenuController(MainActivity activity) {
        this.activity = activity;
    }

    public void setupBoomMenu() {
        boomButton = activity.findViewById(R.id.boom);

        // While publishing, the menu is hidden and no buttons are added, so no taps can reach
        // onBoomButtonClick.
        if(AppConfig.isPublishing()) {
            boomButton.setVisibility(View.GONE);
            return;
        }

        boomButton.setButtonEnum(ButtonEnum.TextInsideCircle);
        // DOT_4_1 and SC_4_1 lay out four pieces and four buttons. Both flag cases below add
        // exactly four buttons, with Facebook taking the TV shows slot when that flag is off.
        boomButton.setPiecePlaceEnum(PiecePlaceEnum.DOT_4_1);
        boomButton.setButtonPlaceEnum(ButtonPlaceEnum.SC_4_1);
        boomButton.setBoomEnum(BoomEnum.PARABOLA_1);
        boomButton.setShowMoveEaseEnum(EaseEnum.EaseOutQuad);
        boomButton.setShowDuration(700);
        boomButton.setHideDuration(700);


        addMenuButton(R.drawable.ic_menu_movies, activity.getString(R.string.string_movies));
        if(AppConfig.getServerInfo().control.tvShowEnabled)
            addMenuButton(R.drawable.ic_menu_tvshow, activity.getString(R.string.string_tv_shows));
        addMenuButton(R.drawable.ic_menu_favorite, activity.getString(R.string.string_watch_list));
        addMenuButton(R.drawable.ic_menu_history, activity.getString(R.string.string_history));
        if(!AppConfig.getServerInfo().control.tvShowEnabled)
            addMenuButton(R.drawable.ic_menu_facebook, activity.getString(R.string.menu_facebook));
    }

    private void addMenuButton(int icon, final String title) {
        // Button order matters, because onBoomButtonClick identifies a button only by the position
        // at which it was added here.
        TextInsideCircleButton.Builder builder = new TextInsideCircleButton.Builder()
                .normalImageRes(icon)
                .normalText(title)
                .imagePadding(new Rect(10, 0, 10, 20))
                .listener(this);

        boomButton.addBuilder(builder);
    }

    @Override
    public void onBoomButtonClick(int index) {
        Intent intent;
        // Without TV shows, the buttons after Movies sit one place before their cases.
        if(index > 0 && !AppConfig.getServerInfo().control.tvShowEnabled)
            index++;
        switch (index) {
            case 0: intent = MovieListActivity.createAllVideosIntent(activity); break;
            case 1: intent = MovieListActivity.createTvShowsIntent(activity); break;
            case 2: intent = MovieListActivity.createWatchListIntent(activity); break;
            case 3: intent = MovieListActivity.createHistoryIntent(activity); break;
            default:
                return;
        }

        // 700 ms equals the hide duration set in setupBoomMenu, so the next screen opens after the
        // menu's closing animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.launchWithAd(intent);
            }
        }, 700);
    }
}
