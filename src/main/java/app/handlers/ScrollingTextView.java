package app.handlers;

import android.content.Context;
import android.graphics.Rect;
import android.widget.Scroller;
import android.widget.TextView;

public final class ScrollingTextView extends TextView {
    public Scroller scroller;
    public int scrollDistance;
    public float scrollSpeed;

    public ScrollingTextView(Context context) {
        super(context);
    }

    /**
     * Measures the text width and adds the view width unless textOnly is set. scrollDistance becomes
     * that width times factor. Text of 300 px in a 200 px view with factor 10 gives 500 and a
     * distance of 5000.
     */
    public final int measureScroll(boolean textOnly, float factor) {
        Rect rect = new Rect();
        String text = (String) getText();
        getPaint().getTextBounds(text, 0, text.length(), rect);
        int width = rect.width();
        if (!textOnly) {
            width += getWidth();
        }
        this.scrollDistance = (int) (width * factor);
        return width;
    }

    @Override // android.widget.TextView, android.view.View
    public final void computeScroll() {
        super.computeScroll();
        // The scroller must be set before the first draw.
        Scroller scroller = this.scroller;
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
        } else if (scroller.isFinished()) {
            // Restart the marquee from just beyond the left edge.
            scroller.startScroll(-getWidth(), 0, measureScroll(false, this.scrollSpeed), 0, this.scrollDistance);
        }
    }
}
