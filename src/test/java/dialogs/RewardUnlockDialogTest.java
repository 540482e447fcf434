package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import ads.Ads;
import adunlock.AdUnlockFlow;
import adunlock.UnlockRequest;

import com.ps.photoeditor.R;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A large batch unlocks only with an earned reward, which the ads stand-in never grants. */
@RunWith(RobolectricTestRunner.class)
public class RewardUnlockDialogTest {

    private int unlocked;

    @Test
    public void watchingUnlocksNothingUntilARewardIsEarned() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdUnlockFlow screenFlow = new AdUnlockFlow(activity);
        assertFalse(Ads.manager.isPremium());

        AlertDialog dialog = new RewardUnlockDialog(activity, () -> Unit.INSTANCE,
                () -> { unlocked++; return Unit.INSTANCE; }).getDialog();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, unlocked);
        assertEquals(activity.getString(R.string.reward_ad_unavailable), ShadowToast.getTextOfLatestToast());

        // The reward as only a test can give it; the screen's flow holds the request.
        screenFlow.getCurrentRequest().grantReward();
        assertEquals(1, unlocked);
        screenFlow.getCurrentRequest().grantReward();
        assertEquals(1, unlocked);
    }

    @Test
    public void aCancelledRequestUnlocksNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdUnlockFlow screenFlow = new AdUnlockFlow(activity);
        AlertDialog dialog = new RewardUnlockDialog(activity, () -> Unit.INSTANCE,
                () -> { unlocked++; return Unit.INSTANCE; }).getDialog();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // What the screen does when it is destroyed; a late reward then unlocks nothing.
        UnlockRequest request = screenFlow.getCurrentRequest();
        request.cancel();
        request.grantReward();

        assertEquals(0, unlocked);
    }
}
