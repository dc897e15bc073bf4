/*
 * A sleep-timer dialog in which a seek bar picks 0 to 120 minutes. Releasing the bar on a non-zero
 * value stores an end time through the callback, schedules a wakeup alarm that sends MusicService
 * a quit action, and starts a one-second countdown that moves the bar and text. Turning the switch
 * off or grabbing the bar clears the end time, cancels the alarm and stops the countdown. Each
 * time the dialog starts it rebuilds the countdown from the callback's end time, and on stop only
 * the on-screen countdown halts while the alarm stays set.
 */
package com.media.music.ui.player;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.pservices.MusicService;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;

import java.util.Locale;

public class StopTimerDialogFragment extends DialogFragment {

    private SeekBar timerSeekBar;
    private TextView durationText;

    private TimerCallback timerCallback;
    /**
     * Created on the thread that builds the fragment, so countdownTask runs on that thread's
     * looper, where it touches views.
     */
    private Handler handler = new Handler();
    /**
     * Milliseconds left in the on-screen countdown; timerRunning tells stopCountdown whether a
     * tick is queued.
     */
    long remainingTime = 0;
    boolean timerRunning = false;

    /**
     * Each tick subtracts a second before drawing, so the first tick, posted with no delay,
     * already shows one second less: starting at 300000 shows 04:59 with the bar at 4, since whole
     * minutes are truncated.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            remainingTime -= 1000;
            timerSeekBar.setProgress((int) (remainingTime / (1000 * 60)));
            showDurationText(formatTime(remainingTime));
            if (remainingTime <= 0) {
                showDurationText(getString(R.string.default_position));
                timerRunning = false;
            } else {
                // Re-posts itself only while time remains, so the loop ends on its own at zero.
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Retaining keeps the callback, handler and countdown state across configuration changes;
     * onDestroyView pairs with this.
     */
    public StopTimerDialogFragment() {
        setRetainInstance(true);
    }

    /**
     * The callback holds the end time in elapsed-realtime milliseconds, with 0 meaning no timer.
     */
    public void setTimerCallback(TimerCallback timerCallback) {
        this.timerCallback = timerCallback;
    }

    private void showDurationText(String duration) {
        // Guards ticks or seek bar updates that can run before the view is built or after it is
        // gone.
        if (durationText != null) {
            durationText.setText(Html.fromHtml(
                    getString(R.string.duration_enable) + " <b>" + duration + "</b> " + getString(R.string.minute)));
            durationText.setSelected(true);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_stop_timer, null);

        applyThemeBackground(view);
        timerSeekBar = (SeekBar) view.findViewById(R.id.sb_timer);
        timerSeekBar.getThumb().setColorFilter(
                ContextCompat.getColor(getActivity(), R.color.green_common), PorterDuff.Mode.SRC_IN);

        // One step per minute, so progress maps straight to minutes.
        timerSeekBar.setMax(120);
        durationText = (TextView) view.findViewById(R.id.tv_timer);

        final RelativeLayout rlTimer = (RelativeLayout) view.findViewById(R.id.rl_timer);
        SwitchCompat swDuration = (SwitchCompat) view.findViewById(R.id.sw_duration);
        // On API 17 and lower the switch's top margin grows by 150 px, and requestLayout applies
        // the new margins.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) swDuration.getLayoutParams();
            lp.setMargins(lp.leftMargin, lp.topMargin + 150, lp.rightMargin, lp.bottomMargin);
            swDuration.requestLayout();
        }
        swDuration.getThumbDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.MULTIPLY);
        // Every toggle resets the text. On: the bar appears at 0 with nothing scheduled. Off: the
        // end time, the alarm and the countdown are all cleared.
        swDuration.setOnCheckedChangeListener((compoundButton, b) -> {
            showDurationText(getString(R.string.default_position));
            if (b) {
                rlTimer.setVisibility(View.VISIBLE);
                timerSeekBar.setProgress(0);
            } else {
                if (timerCallback != null) {
                    timerCallback.setEndTime(0);
                }
                updateAlarm(false);
                rlTimer.setVisibility(View.GONE);
                stopCountdown();
            }
        });

        timerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (i == 0) {
                    showDurationText(getString(R.string.default_position));
                } else {
                    // Shows whole minutes while dragging, whereas the countdown shows mm:ss
                    // through the same method.
                    showDurationText(String.valueOf(i));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Grabbing the bar cancels any running timer, so a drag always schedules from
                // scratch.
                if (timerCallback != null) {
                    timerCallback.setEndTime(0);
                }
                updateAlarm(false);
                stopCountdown();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Zero cancels. Otherwise, for example, 30 sets the end time to now plus 1800000
                // ms, sets the alarm and counts down from 1800000. The end time and the alarm each
                // read the clock separately.
                if (progress == 0) {
                    if (timerCallback != null) {
                        timerCallback.setEndTime(0);
                    }
                    updateAlarm(false);
                } else {
                    if (timerCallback != null) {
                        timerCallback.setEndTime(computeAlarmTime(progress));
                    }
                    updateAlarm(true);
                    // At most 120 * 60000 = 7200000, which fits in an int.
                    startCountdown(progress * 60 * 1000);
                }
                showDurationText(String.valueOf(progress));
            }
        });

        return new MaterialDialog.Builder(getActivity())
                .customView(view, false).build();
    }

    /**
     * Uses post rather than postDelayed, so the first tick runs on the next loop pass.
     */
    private void startCountdown(long remainingMillis) {
        remainingTime = remainingMillis;
        timerRunning = true;
        handler.post(countdownTask);
    }

    private void stopCountdown() {
        // Does nothing once the task has stopped itself at zero, because it has already cleared
        // timerRunning.
        if (timerRunning) {
            handler.removeCallbacks(countdownTask);
            timerRunning = false;
            remainingTime = 0;
        }
    }

    private void syncTimerWithService() {
        // For example, an end time 90 s away gives bar 1 and text 01:30, and the countdown resumes
        // from 90000.
        long remaining = getRemainingMillis();
        timerSeekBar.setProgress((int) remaining / (1000 * 60));
        showDurationText(formatTime(remaining));
        if (remaining > 0) {
            startCountdown(remaining);
        }
    }

    private String formatTime(long millis) {
        // Minutes are not capped at 59: 125000 gives 02:05, and 120 minutes gives 120:00.
        long minutes = millis / (1000 * 60);
        long seconds = (millis / 1000) % 60;
        return String.format(Locale.getDefault(),"%02d:%02d", minutes, seconds);
    }

    /**
     * Returns 0 when there is no callback, no end time, or an end time already passed.
     */
    private long getRemainingMillis() {
        long endTime = 0;
        if (timerCallback == null) {
            return 0;
        } else {
            endTime = timerCallback.getEndTime();
        }

        if (endTime <= 0) {
            return 0;
        }
        final long remaining = endTime - SystemClock.elapsedRealtime();
        if (remaining <= 0) {
            return 0;
        }
        return remaining;
    }

    private long computeAlarmTime(int duration) {
        // Turns minutes into an absolute elapsed-realtime instant: 30 gives now plus 1800000.
        final long triggerTime = SystemClock.elapsedRealtime() + duration * 60 * 1000;
        return triggerTime;
    }


    @Override
    public void onStart() {
        super.onStart();
        syncTimerWithService();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the display loop stops here; the alarm and the stored end time remain.
        stopCountdown();
    }

    @Override
    public void onDestroyView() {
        // A retained dialog must not send its dismiss message when the view is destroyed
        final Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    private void updateAlarm(boolean enabled) {
        // FLAG_NO_CREATE returns an existing matching PendingIntent or null, so any earlier quit
        // alarm is cancelled before a new one is made, leaving at most one.
        PendingIntent pi = createServicePendingIntent(PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            am.cancel(pi);
            pi.cancel();
        }
        if (enabled) {
            pi = createServicePendingIntent(PendingIntent.FLAG_CANCEL_CURRENT);
            final long triggerTime = SystemClock.elapsedRealtime()
                    + timerSeekBar.getProgress() * 60 * 1000;
            final AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            // Elapsed realtime ignores wall-clock changes, and the WAKEUP type fires even while
            // the device sleeps.
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pi);
        }
    }

    private PendingIntent createServicePendingIntent(int flags) {
        // Request code 0 and the fixed action make lookup and creation resolve to the same
        // PendingIntent.
        return PendingIntent.getService(getActivity(), 0, createQuitIntent(), flags);
    }

    private Intent createQuitIntent() {
        return new Intent(getActivity(), MusicService.class)
                .setAction("com.media.music.mp3.musicplayer.quitservice");
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    protected void applyThemeBackground(View v) {
        if (v != null) {
            com.media.music.ui.theme.Theme theme = com.media.music.ui.theme.ThemeManager.getInstance().getCurrentTheme();
            // Paints the view with a gradient between the current theme's two background colours.
            v.setBackground(ToastUtils.createGradientBackground(getActivity(), theme.backgroundStart, theme.backgroundEnd));
        }
    }

    public interface TimerCallback {
        long getEndTime();

        void setEndTime(long time);
    }
}
