/*
 * Configuration screen for automatic compression; it only inflates its layout and adds no controls
 * or state beyond the ConfigFragment base.
 */
package compress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ps.photoeditor.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AutoCompressFragment extends ConfigFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_compress_config_auto, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
