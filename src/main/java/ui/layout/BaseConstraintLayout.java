package ui.layout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.t_2;

public abstract class BaseConstraintLayout extends ConstraintLayout implements t_2 {
    public static final int initialMode;

    static {
        initialMode = 0;
    }

    protected BaseConstraintLayout() {
        // Passes a null Context and null AttributeSet up to ConstraintLayout.
        super(null, null);
    }
}
