/*
 * Checks the home screen in Robolectric. It covers the background music through the activity's
 * pause, resume and destroy, and the saved "musicPlay" choice in the default shared preferences.
 * It also covers the mute button with its icon and snackbar, the tiles that open the tracing
 * screen, and the rate-us link. start registers the music resource with the media shadow before
 * building each activity.
 */
package com.ixletra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static ActivityController<MainActivity> start() {
        // This must run before the build, because the shadow media player needs info for the
        // music's data source before the activity plays it.
        AppLauncher.registerMusic();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static int iconOf(MainActivity activity) {
        ImageView button = activity.findViewById(R.id.muteUnmuteButton);
        // Compares by the drawable resource that the shadow records as the image's source, not by
        // drawable instances.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void musicLoopsAtTheCodesVolumeAndFollowsPauseAndResume() {
        ActivityController<MainActivity> controller = start();
        MediaPlayer player = controller.get().mPlayerBackgroundMusic;
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        // The expected volume is computed the same way, as a float. 1 - ln 60 / ln 100 is about 1
        // - 0.889, near 0.111, and a delta of 0 allows no rounding difference.
        float volume = (float) (1 - (Math.log(60) / Math.log(100)));
        assertEquals(volume, shadowOf(player).getLeftVolume(), 0);
        assertEquals(volume, shadowOf(player).getRightVolume(), 0);

        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        assertTrue(player.isPlaying());

        controller.pause();
        // Written while paused, so the resume that follows reads mute and leaves the music
        // stopped.
        prefs().edit().putString("musicPlay", "mute").commit();
        controller.resume();
        assertFalse(player.isPlaying());

        // Tearing the activity down must release the player, which leaves it in the END state.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void savedMuteStartsPausedWithTheMuteIcon() {
        prefs().edit().putString("musicPlay", "mute").commit();
        MainActivity activity = start().get();
        assertFalse(activity.mPlayerBackgroundMusic.isPlaying());
        assertEquals(R.drawable.icon_music_mute, iconOf(activity));
    }

    @Test
    public void muteButtonTogglesMusicPreferenceAndIcon() {
        MainActivity activity = start().get();
        activity.findViewById(R.id.muteUnmuteButton).performClick();
        // Runs work that the click queued on the main looper before the preference, player, icon
        // and snackbar are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mute", prefs().getString("musicPlay", null));
        assertFalse(activity.mPlayerBackgroundMusic.isPlaying());
        assertEquals(R.drawable.icon_music_mute, iconOf(activity));
        // The snackbar's text view comes from the design support library's resources.
        TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Music Off", snackbar.getText().toString());

        activity.findViewById(R.id.muteUnmuteButton).performClick();
        assertEquals("play", prefs().getString("musicPlay", null));
        assertTrue(activity.mPlayerBackgroundMusic.isPlaying());
        assertEquals(R.drawable.icon_music, iconOf(activity));
    }

    @Test
    public void eachTileOpensDrawingToolWithItsTag() {
        MainActivity activity = start().get();
        ViewGroup tiles = activity.findViewById(R.id.tiles);
        // getNextStartedActivity takes each intent off the queue, so every pass sees only the
        // intent of its own tile.
        assertEquals(4, tiles.getChildCount());
        for (int i = 0; i < tiles.getChildCount(); i++) {
            tiles.getChildAt(i).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(DrawingTool.class.getName(), started.getComponent().getClassName());
            assertEquals(tiles.getChildAt(i).getTag(), started.getStringExtra("chosen_category"));
        }
    }

    @Test
    public void rateUsOpensTheMarketElseTheWebPage() {
        MainActivity activity = start().get();
        activity.findViewById(R.id.rateUs).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.ixletra.app"), market.getData());
        // The flags are compared whole, so no further flag may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK, market.getFlags());

        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.ixletra.app");
        // With checks on, a start that no activity resolves fails. Only the web address is
        // registered, so the market intent fails and the click falls back.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        activity.findViewById(R.id.rateUs).performClick();
        // The market intent from the first click was already taken at the earlier check, so this
        // is the fallback's intent.
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }
}
