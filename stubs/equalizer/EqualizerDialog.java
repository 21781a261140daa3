/*
 * Stand-in for an equalizer dialog library that no registry serves: only the members the player
 * screen calls. It shows one slider per band of android.media.audiofx.Equalizer on the given audio
 * session, starting flat (0 mB), in the colours set before newInstance.
 */
package equalizer;

import android.content.res.ColorStateList;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class EqualizerDialog extends DialogFragment {
    public static int themeColor, accentColor, textColor, cardBackgroundColor, primaryColor;

    public Equalizer equalizer;

    public static class Builder {
        public int audioSessionId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static void setCardBackgroundColor(int color) {
        cardBackgroundColor = color;
    }

    public static void setPrimaryColor(int color) {
        primaryColor = color;
    }

    public static EqualizerDialog newInstance(int audioSessionId) {
        EqualizerDialog dialog = new EqualizerDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("audioSessionId", audioSessionId);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        equalizer = new Equalizer(0, getArguments().getInt("audioSessionId"));
        equalizer.setEnabled(true);
        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(cardBackgroundColor);
        TextView title = new TextView(getContext());
        title.setText("Equalizer");
        title.setTextColor(textColor);
        title.setBackgroundColor(themeColor);
        card.addView(title);
        short[] range = equalizer.getBandLevelRange();
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            TextView label = new TextView(getContext());
            label.setText(equalizer.getCenterFreq(band) / 1000 + " Hz");
            label.setTextColor(textColor);
            SeekBar slider = new SeekBar(getContext());
            slider.setBackgroundColor(primaryColor);
            slider.setProgressTintList(ColorStateList.valueOf(accentColor));
            slider.setMax(range[1] - range[0]);
            slider.setProgress(-range[0]);
            final short bandIndex = band;
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    equalizer.setBandLevel(bandIndex, (short) (progress + range[0]));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            card.addView(label);
            card.addView(slider);
        }
        return card;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (equalizer != null) {
            equalizer.release();
        }
    }
}
