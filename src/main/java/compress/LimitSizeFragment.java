/*
 * Lets the user pick a size limit with a seek bar. The bar position maps linearly to a size,
 * starting at MIN_SIZE and rising in steps of SCALE. Each change is mirrored into a text field and
 * kept in currentSize, which callers read through getCurrentSize.
 */
package compress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.ps.photoeditor.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LimitSizeFragment extends ConfigFragment {
    /**
     * min size: 48
     * default: 500
     */

    public static final int MIN_SIZE = 48;

    public static final long DEFAULT_SIZE = 500;

    /**
     * Size units per seek bar step; because it is a float, both conversions below use float
     * arithmetic.
     */
    public static final float SCALE = 2;

    public SeekBar sizeSeekBar;
    public EditText sizeInput;

    public long currentSize;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_compress_config_limit_size, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sizeInput = view.findViewById(R.id.edit);
        sizeSeekBar = view.findViewById(R.id.seekBar);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, whether from the user or from setProgress, rewrites both
                // the stored size and the text field.
                currentSize = progressToSize(progress);
                sizeInput.setText(String.valueOf(currentSize));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Set before the bar is moved, so currentSize holds the default even if setting the
        // progress fires no change callback.
        currentSize = DEFAULT_SIZE;
        int progress = sizeToProgress(DEFAULT_SIZE);
        sizeSeekBar.setProgress(progress);
    }


    public long getCurrentSize() {
        return currentSize;
    }


    /**
     * Truncating inverse of progressToSize: 500 gives (500 - 48) / 2 = 226, while 49 gives 0.5,
     * which is cut to 0 and maps back to 48.
     */
    public final int sizeToProgress(long size) {
        return (int) ((size - MIN_SIZE) / SCALE);
    }

    public final long progressToSize(int progress) {
        // Progress 226 gives 48 + 2 * 226 = 500, and progress 0 gives the minimum of 48.
        return (long) (MIN_SIZE + SCALE * progress);
    }

}
