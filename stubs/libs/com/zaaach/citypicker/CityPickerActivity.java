// Stand-in for CityPicker 1.x's CityPickerActivity (com.zaaach:citypicker): pick a city from a list; returns it in "picked_city".
package com.zaaach.citypicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class CityPickerActivity extends Activity {
    /**
     * Fixed list of 15 cities; the CityPicker library lists cities from all of China, with a
     * letter index and search.
     */
    private static final String[] CITIES = {"乌鲁木齐", "克拉玛依", "吐鲁番", "哈密", "昌吉", "博乐", "库尔勒",
            "阿克苏", "阿图什", "喀什", "和田", "伊宁", "塔城", "阿勒泰", "石河子"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The current city ("city_now") heads the list and can be picked too.
        final String cityNow = getIntent().getStringExtra("city_now");
        if (cityNow != null) {
            TextView current = new TextView(this);
            current.setText("当前城市：" + cityNow);
            current.setPadding(32, 32, 32, 32);
            current.setOnClickListener(v -> pick(cityNow));
            layout.addView(current);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, CITIES));
        list.setOnItemClickListener((parent, view, position, id) -> pick(CITIES[position]));
        layout.addView(list);
        setContentView(layout);
    }

    private void pick(String city) {
        setResult(RESULT_OK, new Intent().putExtra("picked_city", city));
        finish();
    }
}
