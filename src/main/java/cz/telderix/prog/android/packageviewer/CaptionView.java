/*
 * Wraps a single text view, inflated from the caption layout, in a frame layout so it can be added
 * as a heading. Its text is set from either a string resource id or a plain string.
 */
package cz.telderix.prog.android.packageviewer;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CaptionView extends FrameLayout {
    private TextView captionView;

    public CaptionView(Context context, int res) {
        super(context);
        initViews(context);
        setText(res);
    }

    private void initViews(Context context) {
        // Inflated with no parent and then attached through addView, so the layout's root text
        // view is the only child.
        captionView = (TextView)FrameLayout.inflate(getContext(), R.layout.caption, null);
        captionView.setText("");
        addView(captionView);
    }

    public void setText(int res) {
        captionView.setText(res);
    }

    public void setText(String text) {
        captionView.setText(text);
    }
}
