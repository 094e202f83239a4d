/*
 * Abstract ConstraintLayout base for subclasses that also implements t_2 and exposes a constant
 * initialMode of 0.
 */
package ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.t_2;

public abstract class BaseConstraintLayout extends ConstraintLayout implements t_2 {
    public static final int initialMode;

    static {
        initialMode = 0;
    }

    protected BaseConstraintLayout(Context context, AttributeSet attrs) {
        // Passes the subclass's Context and AttributeSet up to ConstraintLayout.
        super(context, attrs);
    }
}
