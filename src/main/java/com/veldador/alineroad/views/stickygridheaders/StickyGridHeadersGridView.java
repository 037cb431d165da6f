/*
 * Gives a GridView section headers by wrapping a header-aware adapter in SectionAdapter, which
 * expands it into a flat list of cells: each header, blank fillers that complete the header's row,
 * the section's items, then fillers that complete the last item row. That layout depends on the
 * column count, so onMeasure rebuilds it when GridView's column count changes, and a data observer
 * rebuilds it on every data change. HeaderCell stretches to the grid's inner width, so a header
 * covers its row, and FillerView copies its left neighbour's height. The click wrapper maps grid
 * positions back to adapter positions and drops clicks on headers and fillers.
 */
package com.veldador.alineroad.views.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView for a StickyGridHeadersSimpleAdapter (consecutive items with the same header id form
 * a section) or a StickyGridHeadersBaseAdapter (sections by header index). Each section starts
 * with its header across a whole row, followed by its items. Item clicks report the position in
 * the given adapter. Headers scroll with the grid.
 */
public class StickyGridHeadersGridView extends GridView {

    /**
     * Cell kinds kept in SectionAdapter.kinds; they decide how a grid position maps back to the
     * wrapped adapter.
     */
    private static final int KIND_ITEM = 0;
    private static final int KIND_HEADER = 1;
    private static final int KIND_FILLER = 2;

    /**
     * Null when the current adapter has no header interface; then positions pass to GridView
     * unchanged.
     */
    private SectionAdapter sectionAdapter;

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops the old wrapper from rebuilding and notifying after it has
        // been replaced.
        if (sectionAdapter != null) {
            sectionAdapter.adapter.unregisterDataSetObserver(sectionAdapter.observer);
            sectionAdapter = null;
        }
        // Any other adapter goes to GridView unwrapped, with no sections.
        if (adapter instanceof StickyGridHeadersSimpleAdapter || adapter instanceof StickyGridHeadersBaseAdapter) {
            sectionAdapter = new SectionAdapter(adapter);
            super.setAdapter(sectionAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        // A null listener is passed straight through, so clearing it leaves no wrapper behind.
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // sectionAdapter is read at click time, so a later setAdapter changes the mapping
                // without a new listener. Header and filler clicks are dropped. With 3 columns,
                // the first item of the first section sits at grid position 3 (header at 0,
                // fillers at 1 and 2) and is reported as 0.
                if (sectionAdapter == null) {
                    listener.onItemClick(parent, view, position, id);
                } else if (sectionAdapter.kinds.get(position) == KIND_ITEM) {
                    listener.onItemClick(parent, view, sectionAdapter.values.get(position), id);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count is known only after measuring; header rows and fillers depend on it.
        if (sectionAdapter != null && getNumColumns() > 0 && getNumColumns() != sectionAdapter.numColumns) {
            // The check for a positive count matters because addSection takes size % numColumns,
            // which would throw on 0.
            sectionAdapter.numColumns = getNumColumns();
            sectionAdapter.rebuild();
            sectionAdapter.notifyDataSetChanged();
            // Measures again because the cell count, and with it a wrap_content height, changed
            // with the new layout.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Lays the sections out in cells: the header, empty cells to the end of its row, the items,
     * and empty cells to the end of the last item row.
     */
    private class SectionAdapter extends BaseAdapter {

        private final ListAdapter adapter;
        /**
         * Starts at 1, so the constructor's first rebuild puts one cell per row until onMeasure
         * sets the real count.
         */
        private int numColumns = 1;
        private final List<Integer> kinds = new ArrayList<>();
        /** item: position in adapter; header: argument of getHeaderView */
        private final List<Integer> values = new ArrayList<>();

        /**
         * rebuild has to run before notifyDataSetChanged, so GridView reads the new cell count.
         */
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        SectionAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
            rebuild();
        }

        void rebuild() {
            kinds.clear();
            values.clear();
            int count = adapter.getCount();
            int position = 0;
            if (adapter instanceof StickyGridHeadersBaseAdapter) {
                StickyGridHeadersBaseAdapter base = (StickyGridHeadersBaseAdapter) adapter;
                for (int header = 0; header < base.getNumHeaders(); header++) {
                    // Sizes are clamped to the items left. A header whose count runs past the
                    // adapter's end gets only the remaining items, later headers get none, and
                    // items beyond the sum of the counts are never shown.
                    int size = Math.min(base.getCountForHeader(header), count - position);
                    addSection(header, position, size);
                    position += size;
                }
            } else {
                StickyGridHeadersSimpleAdapter simple = (StickyGridHeadersSimpleAdapter) adapter;
                // Groups runs of equal header ids, and a section's header is named by its first
                // item's position, which getHeaderView later receives. Ids A,A,B,A give sections
                // at 0 (size 2), 2 (size 1) and 3 (size 1); a repeated id after a different one
                // starts a new section.
                while (position < count) {
                    long headerId = simple.getHeaderId(position);
                    int size = 1;
                    while (position + size < count && simple.getHeaderId(position + size) == headerId) {
                        size++;
                    }
                    addSection(position, position, size);
                    position += size;
                }
            }
        }

        private void addSection(int header, int start, int size) {
            add(KIND_HEADER, header);
            // A header plus numColumns - 1 fillers fill exactly one row, so a section's items
            // always start on a fresh row.
            addFillers(numColumns - 1);
            for (int i = 0; i < size; i++) {
                add(KIND_ITEM, start + i);
            }
            // Pads the last item row; the outer modulo makes a full row need none. With 3 columns,
            // 4 items give (3 - 1) % 3 = 2 fillers, 6 items give (3 - 0) % 3 = 0, and a section
            // with no items gets none.
            addFillers((numColumns - size % numColumns) % numColumns);
        }

        private void addFillers(int n) {
            for (int i = 0; i < n; i++) {
                // A filler's value is never read; 0 only keeps values parallel to kinds.
                add(KIND_FILLER, 0);
            }
        }

        private void add(int kind, int value) {
            kinds.add(kind);
            values.add(value);
        }

        @Override
        public int getCount() {
            return kinds.size();
        }

        @Override
        public Object getItem(int position) {
            // Only item cells reach the wrapped adapter; headers and fillers report null here and
            // -1 as their id.
            return kinds.get(position) == KIND_ITEM ? adapter.getItem(values.get(position)) : null;
        }

        @Override
        public long getItemId(int position) {
            return kinds.get(position) == KIND_ITEM ? adapter.getItemId(values.get(position)) : -1;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types are added after the wrapped adapter's: its count for headers and
            // count + 1 for fillers. Because of this, recycled header and filler views are never
            // handed to the wrapped adapter's getView.
            return adapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            switch (kinds.get(position)) {
                case KIND_ITEM:
                    return adapter.getItemViewType(values.get(position));
                case KIND_HEADER:
                    return adapter.getViewTypeCount();
                default:
                    return adapter.getViewTypeCount() + 1;
            }
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Tells GridView to ask isEnabled for each position, which leaves headers and fillers
            // unselectable.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return kinds.get(position) == KIND_ITEM && adapter.isEnabled(values.get(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            switch (kinds.get(position)) {
                case KIND_ITEM:
                    return adapter.getView(values.get(position), convertView, parent);
                case KIND_HEADER:
                    // A header's own view type means the convertView here can only be a HeaderCell
                    // or null. Its current child is offered back to the adapter for reuse.
                    HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(getContext());
                    View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
                    int header = values.get(position);
                    View headerView = adapter instanceof StickyGridHeadersBaseAdapter
                            ? ((StickyGridHeadersBaseAdapter) adapter).getHeaderView(header, old, cell)
                            : ((StickyGridHeadersSimpleAdapter) adapter).getHeaderView(header, old, cell);
                    // The child is swapped only when the adapter returns a different view, so a
                    // reused one stays attached.
                    if (headerView != old) {
                        cell.removeAllViews();
                        cell.addView(headerView);
                    }
                    // Forces a new measure, since the recycled cell may now hold a header of
                    // another height.
                    cell.forceLayout();
                    return cell;
                default:
                    View filler = convertView != null ? convertView : new FillerView(getContext());
                    // a recycled filler may come from a row of another height
                    filler.forceLayout();
                    return filler;
            }
        }
    }

    /**
     * Holds a header; as wide as the grid, so it covers its whole row.
     */
    private class HeaderCell extends FrameLayout {

        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            StickyGridHeadersGridView grid = StickyGridHeadersGridView.this;
            // Uses the grid's content width instead of the column width GridView offers, so the
            // header reaches across the row. Before the grid has a measured width, it falls back
            // to the offered size.
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            if (width <= 0) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Empty cell. GridView takes a row's height from its last cell, so a filler copies the height
     * of the cell before it in the row.
     */
    private static class FillerView extends View {

        FillerView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup parent = (ViewGroup) getParent();
            int index = parent == null ? -1 : parent.indexOfChild(this);
            // The first visible child, or a detached filler, measures 0 high.
            int height = index > 0 ? parent.getChildAt(index - 1).getMeasuredHeight() : 0;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }
}
