/*
 * Plays a media file from the app's storage folder on a SurfaceView, with SubRip subtitles in a
 * text view. When the intent asks for headphones and none are plugged, it mutes the music stream.
 * onCreate builds both file paths from the intent's URLs and folder. surfaceCreated builds and
 * prepares the player and selects the subtitle track, onPrepared starts playback, and
 * surfaceDestroyed releases the player. A headset receiver, registered only between onResume and
 * onPause, mutes or unmutes as headphones are unplugged or plugged in, and onDestroy unmutes. mute
 * and unmute share volumeAvantMute.
 */
package com.qualetor.astragale.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.qualetor.astragale.R;
import com.qualetor.astragale.constante.Constantes;

public class VideoActivity extends AppCompatActivity implements
		SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {
	MediaPlayer mediaPlayer;
	SurfaceView playerSurfaceView;
	SurfaceHolder surfaceHolder;
	TextView subtitle;
	String pathVideo;
	String pathSubTitle;
	private Button displaySubtitlesBtn;
	/**
	 * Page name built from the "nom" extra; it keeps this default when onCreate finishes early.
	 */
	public String nomPage = "video_poi_NOMduPOI.html";
	private VideoActivity activity;
	private AlertDialog alert;
	/**
	 * Read from the "ecouteur" extra and false when missing; it decides whether being unplugged
	 * leads to muting.
	 */
	private boolean besoinEcouteur;
	/** Music volume before mute() set it to 0, given back by unmute(); -1 while none is kept. */
	private int volumeAvantMute = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);

		activity = this;

		String urlVideo = getIntent().getStringExtra("url_video");
		String soustitre = getIntent().getStringExtra("url_srt");
		String nomPoi = getIntent().getStringExtra("nom");
		String dossier = getIntent().getStringExtra("dossier");
		besoinEcouteur = getIntent().getBooleanExtra("ecouteur", false);

		Log.d("WS", "soustitre >> " + soustitre);
		Log.d("WS", "ecouteur >> " + besoinEcouteur);

		if (urlVideo == null || urlVideo.equals("")) {
			finish();
			return;
		}

		// For example, nom "Tour" gives "video_poi_Tour.html".
		nomPage = "video_poi_" + nomPoi + ".html";

		// Only the last path segment of each URL is kept. For example, "media/clip.mp4" in folder
		// "video" gives PATH_DIR + "video/clip.mp4".
		String[] tabVideo = urlVideo.split("/");
		String[] tabSousTitre = soustitre.split("/");

		String nomVideo = tabVideo[tabVideo.length - 1];
		String nomSousTitre = tabSousTitre[tabSousTitre.length - 1];

		playerSurfaceView = findViewById(R.id.videoView);
		surfaceHolder = playerSurfaceView.getHolder();
		surfaceHolder.addCallback(this);

		subtitle = findViewById(R.id.subtitle);
		displaySubtitlesBtn = findViewById(R.id.displaySubtitles);
		// Starts activated to match the subtitle view, and each click toggles both together.
		displaySubtitlesBtn.setActivated(true);
		displaySubtitlesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (displaySubtitlesBtn.isActivated()) {
					displaySubtitlesBtn.setActivated(false);
					subtitle.setVisibility(View.GONE);
				} else {
					displaySubtitlesBtn.setActivated(true);
					subtitle.setVisibility(View.VISIBLE);
				}
			}

		});

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		// The headphone dialog has a single button that only closes it, and mute shows it.
		builder.setMessage(getString(R.string.need_headphone))
		.setNegativeButton(R.string.ok, null);

		alert = builder.create();

		// For the "audio" folder the surface is made almost transparent, since it has nothing to
		// show.
		if(dossier.equals("audio")) {
			playerSurfaceView.setAlpha(0.1f);
		}

		pathVideo = Constantes.PATH_DIR(activity) + dossier + "/" + nomVideo;
		pathSubTitle =Constantes.PATH_DIR(activity) + dossier + "/" + nomSousTitre;

		
		// Created here and registered in onResume, so it must exist before the first resume.
		myReceiver = new MusicIntentReceiver();
		AudioManager audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);

		Log.v("WS", "ecouteur >> " + audioManager.isWiredHeadsetOn());
		if (!audioManager.isWiredHeadsetOn() && besoinEcouteur) {
			mute();
		}

	}

	/**
	 * Muting acts on the global music stream, so it also affects other apps until unmute, which
	 * gives the volume back. The headphone alert is shown on every call.
	 */
	private void mute() {
		AudioManager audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		// Only a nonzero volume is kept, so a second mute while already at 0 does not replace the
		// saved volume with 0.
		if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0)
			volumeAvantMute = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

		if (mediaPlayer != null)
			mediaPlayer.setVolume(0, 0);

		Log.v("WS", "MUTE");

		alert.show();
	}

	public void unmute() {
		AudioManager audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		// For example, if volume 7 was kept, it is restored and the slot reset to -1; if nothing
		// was kept, only the mute flag is cleared.
		if (volumeAvantMute >= 0) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeAvantMute, 0);
			volumeAvantMute = -1;
		}

		// 1 is full scale for the player, relative to the stream volume.
		if (mediaPlayer != null)
			mediaPlayer.setVolume(1, 1);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		boolean prepare = false;
		try {

			// A new player is built each time the surface appears, because surfaceDestroyed
			// releases the previous one.
			mediaPlayer = new MediaPlayer();

			mediaPlayer.setDisplay(surfaceHolder);

			mediaPlayer.setDataSource(pathVideo);

			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.prepare();
			prepare = true;

			AudioManager audioManager = (AudioManager) this
					.getSystemService(Context.AUDIO_SERVICE);

			Log.v("WS", "ecouteur >> " + audioManager.isWiredHeadsetOn());
			// Checked again now that the player exists, so that mute also sets the player's own
			// volume to 0.
			if (!audioManager.isWiredHeadsetOn() && besoinEcouteur) {
				mute();
			}
			mediaPlayer.addTimedTextSource(pathSubTitle,
					MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);

			// The subtitle track has to be selected, or onTimedText receives no lines.
			int textTrackIndex = findTrackIndexFor(
					MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT,
					mediaPlayer.getTrackInfo());
			if (textTrackIndex >= 0) {
				mediaPlayer.selectTrack(textTrackIndex);
			} else {
				Log.w("test", "Cannot find text track!");
			}

			mediaPlayer
					.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {

						@Override
						public void onTimedText(MediaPlayer mp, TimedText text) {
							// A null text clears the line between two subtitles.
							if (text != null) {
								Log.d("test", "subtitle: " + text.getText());
								subtitle.setText(text.getText());
							} else {
								subtitle.setText("");
							}
						}

					});

			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		} catch (Exception e) {
			// A media that cannot be played is told to the user; missing subtitles only leave the
			// line empty while it plays.
			Log.e("WS", "lecture >> " + e);
			if (!prepare)
				Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Returns the index of the first track of the given type, or -1 when there is none.
	 */
	private int findTrackIndexFor(int mediaTrackTypeTimedtext,
			MediaPlayer.TrackInfo[] trackInfo) {
		int index = -1;
		Log.v("WS", "track info >> " + trackInfo.length);
		for (int i = 0; i < trackInfo.length; i++) {
			if (trackInfo[i].getTrackType() == mediaTrackTypeTimedtext) {
				return i;
			}
		}
		return index;
	}

	public void stopVideo(View view) {
		finish();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mediaPlayer.start();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// release() also stops playback, even on a player that failed; surfaceCreated builds a
		// new one.
		mediaPlayer.release();
		mediaPlayer = null;

	}

	private class MusicIntentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				// Per the headset-plug broadcast, state is 0 when unplugged and 1 when plugged in.
				int state = intent.getIntExtra("state", -1);
				switch (state) {
				case 0:
					Log.d("WS", "Headset is unplugged");
					if (besoinEcouteur)
						mute();
					break;
				case 1:
					Log.d("WS", "Headset is plugged");
					// Plugging in always unmutes; unmute changes the volume only when one was
					// saved.
					unmute();
					break;
				default:
					Log.d("WS", "I have no idea what the headset state is");
				}
			}
		}
	}

	private MusicIntentReceiver myReceiver;

	@Override
	public void onResume() {
		// The headset-plug broadcast is sticky, so registering delivers the current state at once,
		// and each resume applies it again.
		registerReceiver(myReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

		super.onResume();
	}

	@Override
	public void onPause() {
		// Pairs with the registration in onResume, so no headset events are handled while paused.
		unregisterReceiver(myReceiver);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Gives the global music volume back when the screen closes, since mute changed it for the
		// whole device.
		unmute();
	}

}
