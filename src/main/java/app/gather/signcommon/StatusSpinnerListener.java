/*
 * Keeps a status label in step with a spinner. Each selection stores the chosen code key on the
 * spinner's tag, looks that key up in the session's biz flow cache, and shows the matching status
 * text with the raw status code on the label's tag.
 */
package app.gather.signcommon;

import app.data.entity.Dictionary;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fr.gather_1.biz.FragmentNormalBiz;
import com.fr.gather_1.vw.R;

/**
 * 選択された項目に応じて状態表示を更新するListener
 *
 */
public class StatusSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final FragmentNormalBiz biz;
    public final Spinner spinner;
    public final TextView statusView;

    /**
     * Instantiates a new Status spinner listener.
     *
     * @param biz        the biz
     * @param spinner    the spinner
     * @param statusView the status view
     */
    public StatusSpinnerListener(
            final FragmentNormalBiz biz,
            final Spinner spinner,
            final TextView statusView) {
        this.biz = biz;
        this.spinner = spinner;
        this.statusView = statusView;
    }

    @Override
    public void onItemSelected(
            final AdapterView<?> parent,
            final View view,
            final int position,
            final long id) {

        final Dictionary selected = (Dictionary) parent.getItemAtPosition(position);
        // The spinner tag is set before the lookup, so it changes even when no status is found.
        spinner.setTag(selected.getCodeKey());

        final String value = biz.session.getBizFlowCache().getValue(selected.getCodeKey());
        // 値が取得できない場合は「10」とする。
        final String statusValue = value == null ? "10" : value;
        String statusText;
        // For example, "05" shows the before-loan text with tag "05", while an unknown "20" shows
        // empty text but the tag still becomes "20".
        switch (statusValue) {
            case "01":
                statusText = biz.getString(R.string.comm_txt_applying);
                break;
            case "05":
                statusText = biz.getString(R.string.comm_txt_before_loan);
                break;
            case "10":
                statusText = biz.getString(R.string.comm_txt_signing);
                break;
            default:
                statusText = "";
        }

        statusView.setText(statusText);
        statusView.setTag(statusValue);
    }

    /**
     * An empty selection leaves both tags and the label text as they were.
     */
    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }
}
