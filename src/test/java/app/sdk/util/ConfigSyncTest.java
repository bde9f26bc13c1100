package app.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static sdk.impl.GamePage.fragment;
import static sdk.impl.GamePage.next;
import static sdk.impl.GamePage.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.mumu.services.activity.H5LaunchActivity;
import com.mumu.services.view.MuMuFloatingManager;
import com.yhzrpyw.fenvonix.mumu.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.FeedbackFragment;
import app.account.SettingsFragment;
import app.prefs.SdkPrefs;
import sdk.account.AccountManager;
import sdk.impl.GamePage;
import stubs.server.MumuStandIn;

/** J19: a login syncs the server's contacts, customer service page and upload interval. */
@RunWith(RobolectricTestRunner.class)
public class ConfigSyncTest {
    @Rule
    public final GamePage.Sdk sdk = new GamePage.Sdk();

    @After
    public void tearDown() {
        MuMuFloatingManager.getInstance().destroy();
    }

    @Test
    public void loginSyncsConfigsThatTheFeedbackLinkOpens() throws Exception {
        // Page URLs are ignored; the wait below is on the configs instead.
        Activity game = GamePage.startGame(url -> { });
        GamePage.savedLogin(game, 1, MumuStandIn.addAccount("玩家五", "pw123456"));
        // A set feedback URL shows the config reply has been applied.
        waitFor("configs", () -> ConfigSync.getFeedbackUrl() != null);
        assertEquals("客服电话：400-000-0000", ConfigSync.getContacts());
        // The upload interval is stored per app id.
        assertEquals(300, SdkPrefs.getUploadOnlineTime(AccountManager.getAppId()));

        // floating ball -> user centre -> settings -> 意见反馈, whose customer-service link opens the page
        game.findViewById(R.id.mumu_sdk_floating_ball).performClick();
        H5LaunchActivity host = Robolectric.buildActivity(H5LaunchActivity.class, next(game)).setup().get();
        // The switch button leads to the native user centre, where SettingsFragment shows.
        host.getSwitchButton().performClick();
        fragment(host, SettingsFragment.class);
        // Item 2 of the settings menu opens the feedback page.
        shadowOf((ListView) host.findViewById(R.id.mumu_sdk_menu_list)).performItemClick(2);
        fragment(host, FeedbackFragment.class);
        TextView link = host.findViewById(R.id.mumu_sdk_privacy_text);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The page opened is the feedback URL with this app's id as app_id.
        assertEquals("https://sdk.service.example/#/feedback?app_id=" + AccountManager.getAppId(), opened.getDataString());
    }
}
