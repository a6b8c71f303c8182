/*
 * Runs the start screen with looping background music and a mute button, storing the choice in the
 * default SharedPreferences under "musicPlay" as "play" or "mute". onCreate creates the player and
 * starts it unless muted, onPause pauses it, onResume restarts it unless the stored value is
 * "mute", and onDestroy releases it. Button handlers toggle the music, open DrawingTool with the
 * tapped view's tag, or open the store page.
 */
package com.ixletra.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.view.View;

public class MainActivity extends Activity{
    public SharedPreferences sharedPref;
    public String musicPlayPref;
    public MediaPlayer mPlayerBackgroundMusic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        musicPlayPref = sharedPref.getString("musicPlay", "play");

            //set the default music volume (logarithmic scale)
            final float volume = (float) (1 - (Math.log(60) / Math.log(100)));
            // 1 - log 60 / log 100 is about 1 - 0.889, so both channels play at roughly 0.11 of
            // full volume.
            mPlayerBackgroundMusic = MediaPlayer.create(this, R.raw.music_instrumentalsfree_cheerful);
            mPlayerBackgroundMusic.setVolume(volume, volume);
            mPlayerBackgroundMusic.setLooping(true);
            if (!musicPlayPref.equals("mute")) {
            mPlayerBackgroundMusic.start();
        } else {
                // When muted the button shows the mute icon and the player is left paused.
                final SquareImageView muteUnmuteButton = findViewById(R.id.muteUnmuteButton);

               muteUnmuteButton.setImageResource(R.drawable.icon_music_mute);
                mPlayerBackgroundMusic.start();
            mPlayerBackgroundMusic.pause();
            }

    }

    @Override
    public void onPause() {
        super.onPause();
        mPlayerBackgroundMusic.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again so the latest stored choice decides whether the music restarts.
        musicPlayPref = sharedPref.getString("musicPlay", "play");
        if (!musicPlayPref.equals("mute")) {
            mPlayerBackgroundMusic.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPlayerBackgroundMusic.release();
    }

    public void muteUnmute(View view) {
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        musicPlayPref = sharedPref.getString("musicPlay", "play");
        SharedPreferences.Editor prefEditor = sharedPref.edit();
        final SquareImageView muteUnmuteButton = findViewById(R.id.muteUnmuteButton);
        // Any stored value other than "mute", including the "play" default, becomes "mute".
        if (!musicPlayPref.equals("mute")) {
            prefEditor.putString("musicPlay", "mute");
            mPlayerBackgroundMusic.pause();
            muteUnmuteButton.setImageResource(R.drawable.icon_music_mute);
            Snackbar.make(view, "Music Off", Snackbar.LENGTH_SHORT)
                    .show();


        } else {
            prefEditor.putString("musicPlay", "play");
            mPlayerBackgroundMusic.start();
            muteUnmuteButton.setImageResource(R.drawable.icon_music);
        }
        // apply writes to disk asynchronously, while the in-memory preference changes at once.
        prefEditor.apply();
    }

    public void openDrawingTool(View view) {
        Intent intent = new Intent(MainActivity.this, DrawingTool.class);
        // The view needs a tag; its text is passed unchanged as the "chosen_category" extra.
        String category_and_value = view.getTag().toString();
        intent.putExtra("chosen_category", category_and_value);
        startActivity(intent);
    }

    public void rateUs(View view) {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // The market link opens the store app; if no activity can handle it,
        // ActivityNotFoundException is caught and the same page opens as a web address.
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
