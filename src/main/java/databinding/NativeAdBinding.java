/*
 * Wraps one CardView that serves as both the root and the nativeAdCard field; bind casts the given
 * view without any lookup or null check, so a view of another class throws ClassCastException.
 */
package databinding;

import android.view.View;
import androidx.cardview.widget.CardView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** View binding of layout/native_ad.xml. */
public final class NativeAdBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final CardView nativeAdCard;

    public NativeAdBinding(@NonNull CardView rootView, @NonNull CardView nativeAdCard) {
        this.rootView = rootView;
        this.nativeAdCard = nativeAdCard;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static NativeAdBinding bind(@NonNull View rootView) {
        // ResultBinding calls this with the root of its included ad layout.
        return new NativeAdBinding((CardView) rootView, (CardView) rootView);
    }
}
