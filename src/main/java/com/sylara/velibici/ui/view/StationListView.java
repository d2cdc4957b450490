/*
 * Station list panel made of a search field, a contract label, an optional refresh button and a
 * RecyclerView whose contents are updated by diffing. On inflation it builds the recycler view,
 * its adapter and a ListDiffer whose callbacks drive the adapter's insert, move and remove calls,
 * wires search, contract and refresh controls to the presenter, and then creates the presenter.
 * The presenter pushes new item lists through setObjects and status through setContract,
 * setTimeRefresh and setLoadingInProgress. onMeasure caps the width at 300dp.
 */
package com.sylara.velibici.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylara.adapter.lib.adapter.HolderViewHolder;
import com.sylara.mvp.contract.MvpContract;
import com.sylara.velibici.R;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.core.util.ListDiffer;
import com.sylara.velibici.ui.adapter.StationAdapter;
import com.sylara.velibici.ui.decoration.ItemSpacingDecoration;
import com.sylara.velibici.ui.icon.ButtonBorderDrawable;
import com.sylara.velibici.ui.icon.GreyIconDrawable;
import com.sylara.velibici.ui.icon.SpinnerDrawable;
import com.sylara.velibici.ui.contract.StationListContract;
import com.sylara.velibici.ui.mvp.model.StationListModel;
import com.sylara.velibici.ui.mvp.presenter.StationListPresenter;

import java.util.List;

public class StationListView extends LinearLayout implements StationListContract.View {

    private StationListContract.Listener presenter;
    private RecyclerView recyclerView;
    private StationAdapter adapter;
    /**
     * Diffs the adapter's current items against a new list; its callbacks, set in
     * setupRecyclerView, mutate the adapter step by step.
     */
    private ListDiffer<Object> listUpdater;
    private TextView contractView;
    /**
     * Stays null when setupRefreshButton removes the refresh controls; setTimeRefresh checks for
     * that.
     */
    private TextView timeRefreshView;
    /**
     * Null under the same condition as timeRefreshView; setLoadingInProgress then does nothing.
     */
    private SpinnerDrawable loadingIndicator;
    /**
     * Width cap in pixels derived from 300dp in initDimensions, for example 600 px on a display
     * with density 2.0; 0 disables the cap.
     */
    private int maxWidth;

    public StationListView(Context context) {
        super(context);
        // Every constructor calls initDimensions, so orientation and width cap are set however the
        // view is built.
        initDimensions();
    }

    public StationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions();
    }

    public StationListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions();
    }

    @TargetApi(21)
    public StationListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDimensions();
    }

    @Override
    public void setPresenter(MvpContract.Presenter presenter) {
        this.presenter = (StationListContract.Listener) presenter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setupRecyclerView();
        setupSearchField();
        setupSearchIcon();
        setupContractView();
        setupRefreshButton();

        StationListModel stationListModel = new StationListModel();
        // Created last, after every listener is wired, so the presenter can push data straight
        // away.
        setPresenter(new StationListPresenter(stationListModel, this));
    }

    @Override
    public void setObjects(List<Object> objects) {
        List<Object> oldList = adapter.getItems();
        // Stay at the top when the first item changes while the list shows its first item
        boolean addToTop = false;
        // Items are compared by identity, so a new but equal first object still counts as a
        // change; the scroll back to the top happens only when the first visible child is adapter
        // position 0, keeping the new first item in view.
        if (recyclerView.getChildCount() > 0 && !oldList.isEmpty() && !objects.isEmpty()
                && oldList.get(0) != objects.get(0)) {
            View child = recyclerView.getChildAt(0);
            int adapterPosition = recyclerView.getChildAdapterPosition(child);
            addToTop = adapterPosition == 0;
        }

        // The diff compares the adapter's current items with the new list and applies the
        // differences through the differ's callbacks.
        listUpdater.applyDiff(oldList, objects);
        if (addToTop) {
            recyclerView.scrollToPosition(0);
        }
        // Row 0 is rebound after every update, even when the diff left it untouched.
        adapter.notifyItemChanged(0);
    }

    @Override
    public void setContract(String contractName) {
        contractView.setText(contractName);
    }

    @Override
    public void setTimeRefresh(String timeRefresh) {
        if (timeRefreshView == null) return;
        timeRefreshView.setText(timeRefresh);
    }

    @Override
    public void setLoadingInProgress(boolean loading) {
        if (loadingIndicator == null) return;
        if (loading) {
            loadingIndicator.start();
        } else {
            loadingIndicator.stop();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Only narrows: if the parent offers 800 px and the cap is 600 px, the spec becomes 600 px
        // with the same mode; a smaller offer, or a cap of 0, leaves the spec unchanged.
        if (maxWidth > 0 && maxWidth < width) {
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initDimensions() {
        setOrientation(VERTICAL);
        // applyDimension converts 300dp into pixels for the current display before rounding.
        maxWidth = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics()));
    }

    private void setupRefreshButton() {
        ImageView refreshButton = (ImageView) findViewById(R.id.list_refresh_button);
        View timeUpdateView = findViewById(R.id.list_time_update_textview);
        // list_as_menu is a boolean resource; when it is false the refresh button and time label
        // are taken out of the layout and their fields stay null.
        boolean listBesideMap = !getResources().getBoolean(R.bool.list_as_menu);
        if (listBesideMap) {
            timeUpdateView.setVisibility(GONE);
            removeView(refreshButton);
            removeView(timeUpdateView);
            return;
        }
        loadingIndicator = new SpinnerDrawable();
        refreshButton.setBackgroundDrawable(
                ButtonBorderDrawable.createStateDrawable(getContext(), true));
        // The spinner drawable is the button's icon, so setLoadingInProgress animates the button
        // itself.
        refreshButton.setImageDrawable(loadingIndicator);
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onRefreshClick();
            }
        });
        // Assigned only on this branch, which is why setTimeRefresh tolerates null.
        timeRefreshView = (TextView) timeUpdateView;
    }

    private void setupContractView() {
        contractView = (TextView) findViewById(R.id.contract_textview);
        contractView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onContractClick();
            }
        });
    }

    private void setupSearchField() {
        EditText searchFieldEditText = (EditText) findViewById(R.id.search_field_edittext);
        searchFieldEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including clearing the field, so the presenter always
                // receives the full query, possibly empty.
                presenter.onQueryChanged(s.toString());
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The spacing decoration reads its dimensions from resources.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(getResources()));

        adapter = new StationAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new HolderViewHolder.OnItemClickListener<Object>() {
            @Override
            public void onItemClick(HolderViewHolder<Object> viewHolder, View view, Object object, int position) {
                // The adapter holds items of mixed types; only Station rows are reported, and
                // clicks on other rows are ignored.
                if (object instanceof Station) {
                    presenter.onStationClicked((Station) object);
                }
            }
        });
        // Each differ callback is forwarded one to one to the matching adapter mutator, so changes
        // reach the adapter as individual inserts, moves and removals.
        listUpdater = new ListDiffer<Object>() {
            @Override
            protected void onItemInserted(int position, Object value) {
                adapter.insertItem(position, value);
            }

            @Override
            protected void onItemMoved(int fromPosition, int toPosition) {
                adapter.moveItem(fromPosition, toPosition);
            }

            @Override
            protected void onItemRemoved(int position) {
                adapter.removeItem(position);
            }
        };
    }

    private void setupSearchIcon() {
        ImageView searchIcon = (ImageView) findViewById(R.id.search_icon);
        // The search icon is a drawable drawn in code.
        searchIcon.setImageDrawable(new GreyIconDrawable());
    }
}
