/*
 * Search screen with three tabs in a FixedIndicatorView, each paired with its own RecyclerView.
 * Picking a different tab shows that tab's list and hides the other two. If the text box is not
 * empty, it also calls search for the new tab. One button plays two roles: afterTextChanged labels
 * it "取消" (cancel) while the text box is empty and "搜索" (search) otherwise. clickSearch acts on
 * the same rule, leaving through back(this) when the box is empty and calling search for the
 * current tab when it is not.
 */
package com.veldador.alineroad.ui.home.study;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.veldador.alineroad.R;
import com.veldador.alineroad.base.BaseActivity;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.HashMap;

public class SearchActivity extends BaseActivity implements Indicator.OnItemSelectedListener, View.OnClickListener, TextWatcher {
    /**
     * Tab positions: they match the order of tabNames and the cases in onItemSelected.
     */
    private static final int TARGET_SCHOOL = 0;
    private static final int TARGET_COACH = 1;
    private static final int TARGET_SPARRING = 2;
    private EditText editSearch;
    private Button btnSearch;
    private Indicator indicator;
    /**
     * Tab labels, indexed by position; their count sets the adapter's tab count.
     */
    private String[] tabNames = {"驾校", "教练", "陪练"};
    private RecyclerView recyclerSearchSchool;
    private RecyclerView recyclerSearchCoach;
    private RecyclerView recyclerSearchSparring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        initDatas();
        initAdapters();
        initListeners();
    }

    private void initViews() {
        editSearch = (EditText) findViewById(R.id.edit_search);
        btnSearch = (Button) findViewById(R.id.btn_search);
        indicator = (FixedIndicatorView) findViewById(R.id.indicator_search);
        recyclerSearchSchool = (RecyclerView) findViewById(R.id.recycler_search_school);
        recyclerSearchCoach = (RecyclerView) findViewById(R.id.recycler_search_coach);
        recyclerSearchSparring = (RecyclerView) findViewById(R.id.recycler_search_sparring);

    }

    private void initDatas() {
        Resources res = getResources();
        // One tab per label; MyAdapter builds each tab view from tabNames.
        indicator.setAdapter(new MyAdapter(tabNames.length));
        //ColorBar是底部或顶部的滚动条
        indicator.setScrollBar(new ColorBar(Utils.getContext(), res.getColor(R.color.main_bar_base), 5));

        // Selected tabs grow by a factor of 1.2, so 16 becomes 19.2, and switch from the secondary
        // text color to the bar color.
        float unSelectSize = 16;
        float selectSize = unSelectSize * 1.2f;
        int selectColor = res.getColor(R.color.main_bar_base);
        int unSelectColor = res.getColor(R.color.text_second);
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(selectSize, unSelectSize));

        // initListeners runs after this, so onItemSelected is not yet registered and no visibility
        // switch or search runs for this first selection.
        indicator.setCurrentItem(TARGET_SCHOOL);


    }

    private void initAdapters() {

    }

    private void initListeners() {
        indicator.setOnItemSelectListener(this);
        btnSearch.setOnClickListener(this);
        editSearch.addTextChangedListener(this);
    }


    @Override
    public void onItemSelected(View selectItemView, int select, int preSelect) {
        // Re-selecting the current tab does nothing, so neither the visibility nor the search is
        // repeated.
        if (select != preSelect) {
            switch (select) {
                case TARGET_SCHOOL:
                    recyclerSearchSchool.setVisibility(View.VISIBLE);
                    recyclerSearchCoach.setVisibility(View.GONE);
                    recyclerSearchSparring.setVisibility(View.GONE);
                    break;
                case TARGET_COACH:
                    recyclerSearchSchool.setVisibility(View.GONE);
                    recyclerSearchCoach.setVisibility(View.VISIBLE);
                    recyclerSearchSparring.setVisibility(View.GONE);
                    break;
                case TARGET_SPARRING:
                    recyclerSearchSchool.setVisibility(View.GONE);
                    recyclerSearchCoach.setVisibility(View.GONE);
                    recyclerSearchSparring.setVisibility(View.VISIBLE);
                    break;
            }
            // Switching tabs with text already entered searches the newly selected tab using that
            // text.
            String editInfo = editSearch.getText().toString();
            if (!TextUtils.isEmpty(editInfo)) {
                search(select, editInfo);
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                clickSearch();
                break;
            default:
                break;

        }
    }

    /**
     * Matches the button label set in afterTextChanged: empty text means cancel, so the screen
     * closes.
     */
    private void clickSearch() {
        String editInfo = editSearch.getText().toString();
        if (TextUtils.isEmpty(editInfo)) {
            back(this);
        } else {
            // Searches whichever tab is selected at the moment of the click.
            search(indicator.getCurrentItem(), editInfo);
        }
    }

    private void search(final int which, String editInfo) {
        final HashMap<String, String> params = new HashMap<>();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after each edit, so the label always reflects whether the box is empty at that
        // moment.
        if (TextUtils.isEmpty(editSearch.getText().toString())) {
            btnSearch.setText("取消");
        } else {
            btnSearch.setText("搜索");
        }
    }

    /**
     * Supplies one tab view per label for the indicator.
     */
    private class MyAdapter extends Indicator.IndicatorAdapter {
        private final int count;

        public MyAdapter(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled tab view is reused and only its text is reset.
                convertView = getLayoutInflater().inflate(R.layout.tab_top, parent, false);
            }
            // The cast requires the root of tab_top to be a TextView.
            TextView textView = (TextView) convertView;
            textView.setText(tabNames[position]);
            return convertView;
        }

    }
}
