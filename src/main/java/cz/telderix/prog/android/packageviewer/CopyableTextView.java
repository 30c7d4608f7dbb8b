/*
 * Text view that copies its initial text to the clipboard on a long press, and can append a grey
 * HTML suffix after that text.
 */
package cz.telderix.prog.android.packageviewer;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

public class CopyableTextView extends AppCompatTextView {
    private Context context;

    public CopyableTextView(Context context, String text) {
        super(context);
        init(context, text);
    }

    private void init(Context context, final String text) {
        this.context = context;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // These margins are raw pixel values of 4 on the left and right, not density-scaled units.
        lp.setMargins(4, 0, 4, 0);
        setLayoutParams(lp);

        setText(text);

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Copies the text captured at construction, so a suffix added later is not part of
                // the copied value; the clip label is empty.
                Utils.copyToClipboard(CopyableTextView.this.context, "", text);
                return true;
            }
        });
    }

    public CopyableTextView setSmallText() {
        setTextSize(11);
        return this;
    }

    public void setSuffix(String suffix) {
        // The current text and the suffix are joined into HTML and parsed, so markup characters in
        // either are read as markup. For example, text 1.0 and suffix (12) render as 1.0 followed
        // by a grey (12).
        String inner = getText() + " <span style=\"color:#B9B9B9\">" + suffix + "</span>";
        setText(Html.fromHtml(inner));
    }
}
