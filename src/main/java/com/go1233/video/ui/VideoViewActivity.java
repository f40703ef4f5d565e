/*
 * Plays one video URL full screen with play/pause, a seek bar and elapsed/total time, and reports
 * the position back when the user shrinks it. onCreate reads the URL and start position from the
 * intent and calls play(). play() starts the VideoView and a polling thread that refreshes the
 * seek bar, the time text and the buffering spinner every 500 ms. Lifecycle methods drive the
 * toggling pause(), and onDestroy stops playback and ends the poller.
 */
package com.go1233.video.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.go1233.R;
import com.go1233.common.CommonMethod;

/**
 * 视频播放界面
 */

public class VideoViewActivity extends Activity {
    public static final String URL = "url";//URL链接的参数名
    public static final String POSITION = "position";//播放位置的参数名
    /**
     * Result extra holding the current position in milliseconds; it is set only when the user
     * shrinks the view while the video is playing.
     */
    public static final String PLAY_POSITION = "playposition";//返回的参数名
    private VideoView vv_video;//视频控件
    private ImageView iv_play, iv_shrink;//播放暂停，打开全屏
    private ProgressBar loading;//加载动画
    private RelativeLayout rl_errorBg;//错误提示
    private String url;//接收的地址
    private SeekBar seekBar;//进度条
    private TextView tv_processTime, tv_allTime;//当前时间进度和总时间
    /**
     * Last position read by the poller; it is written on the poller thread and read on the UI
     * thread.
     */
    private int current = 0;//当前播放的进度
    /**
     * Keeps the poller loop running; stop(), replay() and the error listener clear it.
     */
    private boolean isPlaying;
    /**
     * Volatile, so each poller sees when a newer play() has replaced it.
     */
    private volatile Thread pollThread;//当前的进度轮询线程
    private int number = 0;//拉动状况超过一定数值
    private int lastpositon;//用于获取上次拉动时间做比较使用，用于判断拉动状况
    private int position;//记录播放位置
    private int repeatlastposition;//和lastpositon一起判断拉动情况，确保拉动不出现bug
    /**
     * Static, so a saved pause position is shared by all instances; -1 means no position is saved.
     */
    private static int currposition = -1;//暂停时记录当前位置，再次播放时更新位置

    /**
     * 当拉动进度条的时候进行的操作，必须要是点击播放状态下才有效果
     */
    private SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Seeking works only while playing; a drag while paused moves the bar but not the
            // video, and the next poll moves the bar back.
            if (fromUser && vv_video != null && vv_video.isPlaying()) {
                vv_video.seekTo(progress);
            }
        }
    };
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_video_bottom_iv_start://播放暂停
                    pause();
                    break;
                case R.id.item_video_bottom_iv_big://点击打开全屏
                    // The position extra is added only if the video is playing; this case has no
                    // break, so it falls through to finish().
                    Intent in = new Intent();
                    if (vv_video.isPlaying()) {
                        in.putExtra(PLAY_POSITION, vv_video.getCurrentPosition());
                    }
                    setResult(RESULT_OK, in);
                case R.id.item_video_bottom_iv_back://关闭全屏
                    finish();
                    break;
                case R.id.item_coldplay_rl_bg_error://出错后重新播放
                    // Retrying after an error restarts from the beginning, not from the position
                    // that failed.
                    play(0);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoview);
        url = getIntent().getStringExtra(URL);
        position = getIntent().getIntExtra(POSITION, 0);
        seekBar = (SeekBar) findViewById(R.id.item_coldplay_bottom_seekBar);
        vv_video = (VideoView) findViewById(R.id.vv_videoview);
        tv_processTime = (TextView) findViewById(R.id.item_video_bottom_tv_process_time);
        tv_allTime = (TextView) findViewById(R.id.item_video_bottom_tv_all_time);
        iv_play = (ImageView) findViewById(R.id.item_video_bottom_iv_start);
        loading = (ProgressBar) findViewById(R.id.item_coldplay_gif_mum);
        rl_errorBg = (RelativeLayout) findViewById(R.id.item_coldplay_rl_bg_error);
        iv_play.setOnClickListener(click);
        iv_shrink = (ImageView) findViewById(R.id.item_video_bottom_iv_big);
        iv_shrink.setImageResource(R.drawable.icon_sx);//设置缩小效果
        iv_shrink.setOnClickListener(click);
        rl_errorBg.setOnClickListener(click);
        findViewById(R.id.item_video_bottom_iv_back).setOnClickListener(click);
        seekBar.setOnSeekBarChangeListener(change);
        play(position);
    }

    /**
     * 播放视频
     */
    protected void play(final int msec) {
        rl_errorBg.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        // The seek to msec and the duration reads are deferred to onPrepared, after the stream has
        // been prepared.
        vv_video.setVideoURI(Uri.parse(url));
        vv_video.start();
        vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                vv_video.seekTo(msec);
                // Seek bar units are milliseconds, matching getCurrentPosition and seekTo.
                seekBar.setMax(vv_video.getDuration());//视频总时长
                tv_allTime.setText(CommonMethod.getStrTimeMMSS(vv_video.getDuration()));
            }
        });
        // Every play() starts a new polling thread. It ticks every 500 ms and ends when it finds
        // isPlaying false or a newer polling thread at its loop check.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Registers itself before the loop, so an older poller sees the change and
                    // exits.
                    pollThread = this;
                    isPlaying = true;
                    while (isPlaying && pollThread == this) {
                        // bufferPercentage and duration are captured per tick, but current is a
                        // field, so the runnable reads whatever value it holds when it runs.
                        current = vv_video.getCurrentPosition();
                        final int bufferPercentage = vv_video.getBufferPercentage();
                        final int duration = vv_video.getDuration();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                seekBar.setProgress(current);
                                tv_processTime.setText(CommonMethod.getStrTimeMMSS(current));//当前播放时刻视频时间
                                // Compares the buffered percentage with the played percentage of
                                // the duration; the spinner hides only while the buffer keeps up.
                                if (duration > 0 && bufferPercentage >= current * 100L / duration) {
                                    loading.setVisibility(View.GONE);
                                } else {
                                    loading.setVisibility(View.VISIBLE);
                                }
                                // Counts ticks whose position equals the previous tick's. number
                                // is not reset when the position moves, so on the tenth such tick
                                // that position becomes repeatlastposition.
                                if (lastpositon == current) {
                                    number++;
                                    if (number >= 10) {
                                        repeatlastposition = lastpositon;
                                        number = 0;
                                    }
                                }
                                // While the position still equals the recorded stall position, the
                                // spinner stays visible, overriding the buffer check above.
                                if (repeatlastposition == current) {
                                    loading.setVisibility(View.VISIBLE);
                                }
                                lastpositon = current;
                            }
                        });
                        // An InterruptedException from sleep is caught below and ends the thread.
                        sleep(500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the icon returns to the play image; the poller keeps running until
                // stop() or an error.
                iv_play.setImageResource(R.drawable.icon_bofang);
                loading.setVisibility(View.GONE);
            }
        });
        vv_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                rl_errorBg.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                isPlaying = false;
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
    }

    /**
     * 重新播放
     */
    protected void replay() {
        // If the video is playing, this only seeks to the start. Otherwise it clears isPlaying and
        // calls play(0), whose new poller sets the flag true again while the old poller exits on
        // the pollThread check.
        if (vv_video != null && vv_video.isPlaying()) {
            vv_video.seekTo(0);
        } else {
            isPlaying = false;
            play(0);
        }
    }


    /* 暂停*/
    protected void pause() {
        // Pausing saves the position in currposition. Resuming calls start(), seeks back to the
        // saved position if there is one, and then clears it.
        if (vv_video != null && vv_video.isPlaying()) {
            vv_video.pause();
            currposition = vv_video.getCurrentPosition();
            iv_play.setImageResource(R.drawable.icon_bofang);
        } else {
            vv_video.start();
            if (currposition != -1) {
                vv_video.seekTo(currposition);
            }
            currposition = -1;
            iv_play.setImageResource(R.drawable.icon_zhanting);
        }
    }


    /**
     * 释放控件,停止播放
     */
    protected void stop() {
        if (vv_video != null) {
            isPlaying = false;
            // Clearing the static saved position keeps a later instance from seeking to this
            // video's pause point.
            currposition = -1;
            vv_video.stopPlayback();
            vv_video.destroyDrawingCache();
        }
    }

    /**
     * 重写窗体暂停状态
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Because pause() toggles, it is called only while the video is playing.
        if (vv_video != null && vv_video.isPlaying()) {
            pause();
        }
    }


    /**
     * 重写窗体启动状态
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Acts as resume when the player does not report playing: it starts the video and seeks to
        // any position saved by onPause. If the player already reports playing, this call pauses
        // it instead.
        pause();
    }

    /**
     * 重写窗体销毁状态
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop() clears isPlaying, which ends the polling thread at its next check, and then stops
        // playback.
        stop();
    }
}
