/*
 * Shows a single recording passed in through its intent: the name on one line, and below it the
 * number, the date and time, and the duration.
 */
package com.peltemex.callrecorder.ui.activities;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.peltemex.callrecorder.databinding.ActivityDetailBinding;
import com.peltemex.callrecorder.repository.db.entities.Recording;
import com.peltemex.callrecorder.telegram.R;

import theme.core.util.ThemeUtils;

/** Shows the recording it is given under RECORDING_KEY. */
public class DetailActivity extends AppCompatActivity {

    public static final int SCREEN_ID = 1;
    public static final String RECORDING_KEY = "recording";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that the views inflated afterwards use
        // it.
        setTheme(ThemeUtils.getThemeRes(this));
        super.onCreate(savedInstanceState);
        ActivityDetailBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_detail);
        // The caller must put a Recording under RECORDING_KEY; the lines below read it without a
        // null check.
        Recording recording = getIntent().getParcelableExtra(RECORDING_KEY);
        binding.tvName.setText(recording.getName());
        // The duration is stored in milliseconds and divided by 1000 for formatElapsedTime; for
        // example, 125000 ms shows as 02:05.
        binding.tvInfo.setText(recording.number + "\n"
                + DateFormat.format("MMM d ,yyyy HH:mm", recording.getDate()) + "\n"
                + DateUtils.formatElapsedTime(recording.getDuration() / 1000));
    }
}
