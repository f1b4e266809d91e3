/*
 * Volume row of the status-bar expand panel. A seek bar of 0..1000 maps to a volume fraction of
 * 0..1, which is stored in SettingPrefs.barVolumePercent and applied to both TTS player channels.
 * The reduce and increment buttons step the fraction by 0.125, and tapping the embedded volume
 * icon toggles mute, keeping the prior level in barVolumePercentMuteBefore. Button and icon taps
 * change volume only by setting the seek bar's progress, which leaves onProgressChanged to store
 * and apply it.
 */
package com.ellaza.android.viewer.statusbar;

import android.view.View;
import android.widget.SeekBar;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.manager.ttsAudio.TtsAudioController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.prefs.SettingPrefs;
import com.ellaza.android.viewer.BaseViewer2;

@ViewerSetting(layoutIds = { 0, R.layout.lay_status_bar_expand_volume })
public class MapStatusBarVolumeItemViewer extends BaseViewer2 implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	@InjectView(id = R.id.id_bar_expand_seek_bar)
	SeekBar seekBar;
	@InjectView(id = R.id.id_bar_expand_reduce)
	View reduceButton;
	@InjectView(id = R.id.id_bar_expand_increment)
	View incrementButton;
	@ViewInject(id = R.id.id_bar_expand_volume)
	MapStatusVolumeViewer volumeViewer;

	private static final float SEEK_STEP = 0.125f;// seekBar 扩大1000倍，步长为0.125倍*1000
	private static final int MAX_LEVEL = 1000;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			float lastVolumePercent = SettingPrefs.barVolumePercent.get();
			// Muting saves the current fraction and then sets progress 0. Unmuting restores the
			// saved fraction, for example 0.5 becomes progress 500.
			if (lastVolumePercent > 0) {
				SettingPrefs.barVolumePercentMuteBefore.set(lastVolumePercent);
				seekBar.setProgress(0);
			}else{
				float barVolumePercentMuteBeforePercent = SettingPrefs.barVolumePercentMuteBefore.get();
				seekBar.setProgress((int) (barVolumePercentMuteBeforePercent * MAX_LEVEL));
			}
		}
	};

	@Override
	public void preSubUse() {
		super.preSubUse();
		// Unlike in the status bar, the volume icon here is shown expanded.
		volumeViewer.setExpanded(true);
	}

	@Override
	public void appear() {
		// setMax comes before setProgress so the restored value is not clamped to the default max.
		// The listener is attached afterwards, so this initial progress does not rewrite the prefs
		// or the volume.
		seekBar.setMax(MAX_LEVEL);
		float percent = SettingPrefs.barVolumePercent.get();
		seekBar.setProgress((int) (percent * MAX_LEVEL));
		seekBar.setOnSeekBarChangeListener(this);
		reduceButton.setOnClickListener(this);
		incrementButton.setOnClickListener(this);
		volumeViewer.getContentView().setOnClickListener(clickListener);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		float percent = (progress * 1.0f) / MAX_LEVEL;
		if (fromUser) {
			// User drags snap up to the next multiple of 0.125. For example, progress 300 gives
			// 0.3 / 0.125 = 2.4, which rounds up to 3, giving 0.375 and progress 375. That
			// setProgress call re-enters this method with fromUser false. Progress set from code
			// is never snapped, so a stored 0.3 stepped up by a button becomes 425.
			float steppedPercent = (float) ((int) Math.ceil(percent/SEEK_STEP) * SEEK_STEP/1);
			this.seekBar.setProgress((int) (steppedPercent * MAX_LEVEL));
			percent = steppedPercent;
		}
		SettingPrefs.barVolumePercent.set(percent);
		TtsAudioController.setPlayerVolume(percent, percent);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		float percent = SettingPrefs.barVolumePercent.get();
		switch (id) {
		case R.id.id_bar_expand_reduce:
			// Example: 0.375 minus 0.125 gives 0.25, so progress 250. Any result at or below zero
			// becomes 0.
			int reduceLevel = (int) ((percent-SEEK_STEP)*MAX_LEVEL);
			reduceLevel = (reduceLevel <= 0 ? 0 : reduceLevel);
			seekBar.setProgress(reduceLevel);
			break;
		case R.id.id_bar_expand_increment:
			int incrementLevel = (int) ((percent+SEEK_STEP)*MAX_LEVEL);
			// Example: 0.875 plus 0.125 gives progress 1000. Anything higher is capped at
			// MAX_LEVEL.
			incrementLevel = incrementLevel <= MAX_LEVEL ? incrementLevel : MAX_LEVEL;
			seekBar.setProgress(incrementLevel);
			break;
		default:
			break;
		}
	}

}
