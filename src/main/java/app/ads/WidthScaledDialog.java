/*
 * Base Dialog that, when created, sets its window width to 85% of the screen width, makes the
 * window background transparent and sets the dim amount to 0.85. Subclasses can call
 * applyWindowLayout again to reapply these settings.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.utils.DensityUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 按比例缩放宽度的自定义 Dialog 基类。
 * <p>
 * 此类继承自 {@link Dialog}，自动根据屏幕宽度设置对话框的宽度。
 * 子类可通过调用 {@link #applyWindowLayout()} 重新应用缩放逻辑。
 * </p>
 */
public class WidthScaledDialog extends Dialog {

    public WidthScaledDialog(@NonNull Context context) {
        super(context);
    }

    public WidthScaledDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public WidthScaledDialog(@NonNull Context context, boolean cancelable,
                             @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 应用窗口布局，设置宽度为屏幕宽度的 85%，并设置背景透明。
     * <p>
     * 子类可重写或调用此方法手动刷新布局。
     * </p>
     */
    public void applyWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // Uses the first element of the size pair from DensityUtils. For example, 1080 becomes
        // (int) 918.0 = 918 px.
        int containerWidth = DensityUtils.getScreenSize(getContext()).first;
        params.width = (int) (containerWidth * 0.85f);
        params.dimAmount = 0.85f;
        window.setAttributes(params);

        // With a transparent window background, only the content layout's own background shows,
        // including any rounded corners.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so this layout is applied on top of any setup done there.
        applyWindowLayout();
    }
}
