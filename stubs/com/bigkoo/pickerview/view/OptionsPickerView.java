// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview): a two-column option
// picker in a bottom dialog. The second column follows the row chosen in the first; the confirm
// button hands the chosen indices to the listener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Collections;
import java.util.List;

/**
 * Shows its two columns as tappable lists in a Dialog at the bottom of the window, unlike the
 * library, whose scrolling wheels are drawn over the activity's content and can show a third
 * column. A tap picks a row here. A tap in the first column refills the second from options2Items
 * and resets the second column's choice to row 0. show() turns a starting index outside its column
 * into 0 and builds a new dialog on each call. Confirm dismisses the dialog and reports both
 * indices, with 0 for the third.
 */
public class OptionsPickerView<T> {

    private final PickerOptions options;
    private List<? extends T> options1Items = Collections.emptyList();
    private List<? extends List<? extends T>> options2Items = Collections.emptyList();
    private int selected1;
    private int selected2;

    public OptionsPickerView(PickerOptions options) {
        this.options = options;
        this.selected1 = options.option1;
        this.selected2 = options.option2;
    }

    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items) {
        this.options1Items = options1Items != null ? options1Items : Collections.<T>emptyList();
        this.options2Items = options2Items != null ? options2Items : Collections.<List<T>>emptyList();
    }

    public void show() {
        final Context context = options.context;
        selected1 = clamp(selected1, options1Items.size());
        selected2 = clamp(selected2, secondColumn().size());

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = barButton(context, options.textContentCancel, options.textColorCancel);
        cancel.setOnClickListener(v -> dialog.dismiss());
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        final Button submit = barButton(context, options.textContentConfirm, options.textColorConfirm);
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        divider.setBackgroundColor(options.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 1)));

        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        columns.setBackgroundColor(options.bgColorWheel);
        final Column first = new Column(context, options1Items);
        final Column second = new Column(context, secondColumn());
        first.selected = selected1;
        second.selected = selected2;
        final ListView firstList = columnList(context, first, selected1);
        final ListView secondList = columnList(context, second, selected2);
        firstList.setOnItemClickListener((parent, view, position, id) -> {
            selected1 = position;
            selected2 = 0;
            first.selected = position;
            first.notifyDataSetChanged();
            second.items = secondColumn();
            second.selected = 0;
            second.notifyDataSetChanged();
            secondList.setSelection(0);
        });
        secondList.setOnItemClickListener((parent, view, position, id) -> {
            selected2 = position;
            second.selected = position;
            second.notifyDataSetChanged();
        });
        columns.addView(firstList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        columns.addView(secondList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 220)));

        submit.setOnClickListener(v -> {
            dialog.dismiss();
            if (options.optionsSelectListener != null) {
                options.optionsSelectListener.onOptionsSelect(selected1, selected2, 0, v);
            }
        });

        dialog.setContentView(root);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private List<? extends T> secondColumn() {
        if (selected1 < 0 || selected1 >= options2Items.size() || options2Items.get(selected1) == null) {
            return Collections.emptyList();
        }
        return options2Items.get(selected1);
    }

    private static int clamp(int index, int size) {
        return index < 0 || index >= size ? 0 : index;
    }

    private Button barButton(Context context, String text, int color) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(color);
        button.setBackground(null);
        button.setAllCaps(false);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setPadding(dp(context, 16), dp(context, 8), dp(context, 16), dp(context, 8));
        return button;
    }

    private ListView columnList(Context context, Column column, int selected) {
        ListView list = new ListView(context);
        list.setAdapter(column);
        list.setDivider(null);
        list.setSelection(selected);
        return list;
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /** One column's rows; the selected row is drawn in the centre colour. */
    private final class Column extends BaseAdapter {
        private final Context context;
        List<? extends T> items;
        int selected;

        Column(Context context, List<? extends T> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            row.setText(String.valueOf(items.get(position)));
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent);
            row.setPadding(0, dp(context, 8), 0, dp(context, 8));
            boolean isSelected = position == selected;
            row.setTextColor(isSelected ? options.textColorCenter : options.textColorOut);
            row.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            return row;
        }
    }
}
