/*
 * The Builder adds rows to a vertical LinearLayout held in a focusable PopupWindow with a white
 * background. addItem numbers each item with a running count, and addSeparator adds a 1 px grey
 * line. build wraps the window and anchor in a MenuPopup and makes a tap on the anchor show it, so
 * the menu cannot open until build has run. Tapping an item dismisses the window first and then
 * calls the listener with that item's number.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A drop-down list under an anchor view: each item an icon and a title, separators thin lines.
 * Tapping the anchor shows it; a tapped item closes it and reports its position, counted over the
 * items only (separators are not counted).
 */
public class MenuPopup {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public final PopupWindow window;
    public final View anchor;

    MenuPopup(PopupWindow window, View anchor) {
        this.window = window;
        this.anchor = anchor;
    }

    public void show() {
        window.showAsDropDown(anchor);
    }

    public static class Builder {
        private final Context context;
        private final View anchor;
        private final LinearLayout list;
        private final PopupWindow window;
        private OnItemClickListener listener;
        private int itemCount;

        public Builder(Context context, View anchor) {
            this.context = context;
            this.anchor = anchor;
            list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        public Builder addItem(Config config) {
            // Items are counted in the order added: item, separator, item gives positions 0 and 1.
            final int position = itemCount++;
            TextView row = new TextView(context);
            row.setText(config.title);
            row.setTextColor(Color.BLACK);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setCompoundDrawablesWithIntrinsicBounds(config.iconRes, 0, 0, 0);
            row.setCompoundDrawablePadding(dp(12));
            row.setPadding(dp(16), dp(10), dp(24), dp(10));
            row.setOnClickListener(v -> {
                window.dismiss();
                // The listener is read at tap time, so setOnItemClickListener may be called after
                // addItem; if none is set, the tap throws.
                listener.onItemClick(v, position);
            });
            list.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return this;
        }

        public Builder addSeparator() {
            View line = new View(context);
            line.setBackgroundColor(Color.LTGRAY);
            list.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public MenuPopup build() {
            final MenuPopup popup = new MenuPopup(window, anchor);
            // Replaces any click listener the anchor already had.
            anchor.setOnClickListener(v -> popup.show());
            return popup;
        }

        private int dp(int value) {
            // The cast rounds toward zero: 12 dp at density 2.75 is 33 px, and 10 dp at 1.5 is 15
            // px.
            return (int) (value * context.getResources().getDisplayMetrics().density);
        }
    }
}
