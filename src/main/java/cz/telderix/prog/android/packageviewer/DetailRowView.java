/*
 * Key and value row inflated from a layout and wrapped in a frame layout. Long pressing the value
 * copies it to the clipboard, with the key as the clip label. Setters return the row so calls can
 * be chained.
 */
package cz.telderix.prog.android.packageviewer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DetailRowView extends FrameLayout {
    private TextView keyView;
    private TextView valueView;
    private Context context;

    public DetailRowView(Context context, int res, String value) {
        super(context);
        init(context);
        setKeyValue(context.getString(res), value);
    }

    public DetailRowView(Context context, String key, String value) {
        super(context);
        init(context);
        setKeyValue(key, value);
    }

    private void init(Context context) {
        this.context = context;
        View view = FrameLayout.inflate(getContext(), R.layout.detail_package_row, null);
        keyView = view.findViewById(R.id.detail_row_key);
        valueView = view.findViewById(R.id.detail_row_value);

        // Both texts start empty and are filled by setKeyValue in either constructor.
        keyView.setText("");
        valueView.setText("");

        valueView.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View view) {
                // Both texts are read and trimmed at press time, so the copy reflects the latest
                // setValue rather than the constructor value.
                Utils.copyToClipboard(DetailRowView.this.context, keyView.getText().toString().trim(),
                        valueView.getText().toString().trim());
                return true;
            }
        });
        addView(view);
    }

    public DetailRowView setKey(String key) {
        keyView.setText(key);
        return this;
    }

    public DetailRowView setKeyValue(String key, String value) {
        setKey(key);
        setValue(value);
        return this;
    }

    public DetailRowView setValue(String value) {
        valueView.setText(value);
        return this;
    }

}
