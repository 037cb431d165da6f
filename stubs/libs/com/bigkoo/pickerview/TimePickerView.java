// Stand-in for Android-PickerView 3.x's TimePickerView (com.bigkoo:pickerview): a year/month picker in a dialog.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

/**
 * The caller's layout (setLayoutRes) must hold two NumberPickers with the ids {@code year} and {@code month};
 * they are looked up by name in the app's resources.
 */
public class TimePickerView {
    public enum Type { YEAR_MONTH }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;
    private final Dialog dialog;
    private final NumberPicker year;
    private final NumberPicker month;

    private TimePickerView(Builder b) {
        builder = b;
        Context context = b.context;
        View view = LayoutInflater.from(context).inflate(b.layoutRes, null);
        year = view.findViewById(context.getResources().getIdentifier("year", "id", context.getPackageName()));
        month = view.findViewById(context.getResources().getIdentifier("month", "id", context.getPackageName()));
        year.setMinValue(b.startDate.get(Calendar.YEAR));
        year.setMaxValue(b.endDate.get(Calendar.YEAR));
        year.setValue(b.date.get(Calendar.YEAR));
        year.setOnValueChangedListener((picker, oldVal, newVal) -> updateMonths());
        updateMonths();
        month.setValue(b.date.get(Calendar.MONTH) + 1);
        b.customListener.customLayout(view);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
    }

    /** Keeps the months of the first and last year within the range. */
    private void updateMonths() {
        int y = year.getValue();
        month.setMaxValue(12);
        month.setMinValue(y == builder.startDate.get(Calendar.YEAR) ? builder.startDate.get(Calendar.MONTH) + 1 : 1);
        month.setMaxValue(y == builder.endDate.get(Calendar.YEAR) ? builder.endDate.get(Calendar.MONTH) + 1 : 12);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Hands the selected month (its first day) to the OnTimeSelectListener; like the library, it leaves the picker open. */
    public void returnData() {
        Calendar selected = Calendar.getInstance();
        selected.clear();
        selected.set(year.getValue(), month.getValue() - 1, 1);
        builder.listener.onTimeSelect(selected.getTime(), null);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int layoutRes;
        private CustomListener customListener;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        /** YEAR_MONTH, the only type, is what the picker shows: a year and a month wheel. */
        public Builder setType(Type type) {
            return this;
        }

        /** The wheels carry no unit labels, so there is nothing to centre. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /** NumberPicker draws its own dividers. */
        public Builder setDividerColor(int dividerColor) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
