/*
 * Full-screen video player for the URL passed as "extra:grow_media_url", drawn on a SurfaceView.
 * onCreate builds one MediaPlayer and hands this activity to separate listener classes for the
 * surface, buffering, completion, preparation, the play button, the seek bar, surface taps and the
 * toggle button. These are unqualified and unimported, so they live in this package and can reach
 * the package-private fields below. The screen is kept on by both a window flag and the surface
 * holder, and onDestroy stops and releases the player.
 */
package com.go1233.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.go1233.R;
import com.umeng.message.PushAgent;

public class MediaPlayActivity extends Activity {
	MediaPlayer mediaPlayer;
	Handler playbackHandler = new PlaybackHandler(this);

	PlaybackController playbackController;

	SurfaceView surfaceView;
	RelativeLayout controlsLayout;
	/**
	 * autoPlay starts true and paused false; this class changes neither.
	 */
	boolean paused, autoPlay = true;
	String videoUrl;
	int playPosition;

	SeekBar seekBar;
	Button playButton;
	private Button toggleButton;
	View loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mediaPlayer = new MediaPlayer();

		playbackController = new PlaybackController(this);
		setContentView(R.layout.layout_video);
		toggleButton = (Button) findViewById(R.id.btn_switch);
		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		playButton = (Button) findViewById(R.id.btn_play);
		// Starts disabled; nothing in this class enables it.
		playButton.setEnabled(false);
		surfaceView = (SurfaceView) findViewById(R.id.sur_video);
		// MediaPlayer output needed this surface type on older Android versions; newer versions
		// set it themselves and ignore the call.
		surfaceView.getHolder().setType(
				SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.getHolder().addCallback(new SurfaceCallback(this));
		controlsLayout = (RelativeLayout) findViewById(R.id.layout_controls);
		loadingView = findViewById(R.id.layout_loading);

		videoUrl = this.getIntent()
				.getStringExtra("extra:grow_media_url");
		mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(this));
		mediaPlayer.setOnCompletionListener(new CompletionListener(this));
		mediaPlayer.setOnPreparedListener(new PreparedListener(this));

		playButton.setOnClickListener(new PlayClickListener(this));
		seekBar.setOnSeekBarChangeListener(new SeekListener(this));
		surfaceView.setOnClickListener(new SurfaceClickListener(this));
		toggleButton.setOnClickListener(new ToggleClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After release the native player is freed; nulling the field lets later code see that it
		// is gone.
		if(mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		System.gc();
	}

}
