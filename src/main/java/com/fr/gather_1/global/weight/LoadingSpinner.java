/*
 * A FrameLayout holding a Spinner and a ProgressBar from its own layout, which fetches its entries
 * the first time the list is needed. A touch on the spinner while it has no adapter, an empty
 * adapter or only the single entry from setItem swaps in the progress bar, clears the adapter and
 * hands this view to a SpinnerTaskStarter through NetworkUtils.runIfNetworkOk. setItems installs a
 * full list and leaves single-item mode, and showSpinner brings the spinner back and opens its
 * dropdown. The spinner and progressBar fields are assigned only in onFinishInflate, so every
 * method that touches them needs that call to have run first.
 */
package com.fr.gather_1.global.weight;

import app.common.dialog.NetworkUtils;
import app.common.util.SpinnerTaskStarter;
import app.data.entity.DictionaryEntry;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class LoadingSpinner<O> extends FrameLayout implements View.OnTouchListener {
    public Context context;
    public AttributeSet attributeSet;
    public Spinner spinner;
    public ProgressBar progressBar;
    /**
     * True only while the adapter holds the one entry built by setItem; onTouch treats that state
     * like an empty list and reloads.
     */
    public boolean singleItemMode = false;

    public Activity activity;
    public WebserviceAsyncTask<O> asyncTask;
    public ProcessCallback callback;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setWebserviceProcess(ProcessCallback callback) {
        this.callback = callback;
    }

    public LoadingSpinner(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LoadingSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        attributeSet = attrs;
        initView();
    }

    public LoadingSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        attributeSet = attrs;
        initView();
    }

    public final void initView() {
        this.setFocusable(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.loading_spinner, this);
    }

    public void setItems(List<DictionaryEntry> items) {
        // ArrayAdapter shows each DictionaryEntry through its toString, so that method decides the
        // label text.
        ArrayAdapter<DictionaryEntry> adapter = new ArrayAdapter<DictionaryEntry>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        singleItemMode = false;
    }

    public void setItem(String codeKey, String codeValue) {
        DictionaryEntry entry = new DictionaryEntry();
        entry.setCodeKey(codeKey);
        entry.setCodeValue(codeValue);
        List<DictionaryEntry> list = new ArrayList<>();
        list.add(entry);
        ArrayAdapter<DictionaryEntry> adapter = new ArrayAdapter<DictionaryEntry>(context, android.R.layout.simple_spinner_item, list);
        spinner.setAdapter(adapter);
        // Selecting position 0 makes the lone entry appear as the spinner's current value.
        spinner.setSelection(0);
        singleItemMode = true;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        spinner = findViewById(R.id.loading_spinner_spinner);
        progressBar = findViewById(R.id.loading_spinner_progressbar);

        spinner.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // The listener sits on the inner spinner, not on this layout, so onTouch sees the
        // spinner's own touches.
        spinner.setOnTouchListener(this);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.GONE);
    }

    public void showSpinner() {
        progressBar.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);
        // performClick opens the dropdown at once, so the touch that started the load ends with
        // the list visible.
        spinner.performClick();
    }

    public void setItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        spinner.setOnItemSelectedListener(listener);
    }

    public Object getSelectedItem() {
        return spinner.getSelectedItem();
    }

    public void getOptionBranchList() {
        NetworkUtils.runIfNetworkOk(getActivity(), false, new SpinnerTaskStarter(this));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // After setItem("1","A") the adapter has one entry but singleItemMode is true, so a touch
        // reloads; after setItems with five entries the check fails and the Spinner handles the
        // touch normally.
        if (spinner.getAdapter() == null || spinner.getAdapter().isEmpty() || singleItemMode) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                showProgress();
                // Dropping the placeholder entry keeps the spinner in the reload state until
                // setItems installs a real list.
                spinner.setAdapter(null);
                getOptionBranchList();
            }
            // Consuming every event of the gesture, UP included, stops the Spinner from opening
            // its own empty or one-entry dropdown.
            return true;
        } else {
            return false;
        }
    }

    /**
     * The task typed with its Void parameters, so that it can be started from a raw LoadingSpinner.
     */
    public static WebserviceAsyncTask<?> getAsyncTask(LoadingSpinner<?> spinner) {
        return spinner.asyncTask;
    }

    public static interface ProcessCallback<O> {
        boolean accept(O one);

        O process();
    }
}
