/*
 * Shows a list of extension fields. Each ExtendInfoBean's control type picks its widget: text
 * input, a spinner fed from the dictionary cache, a date text, or a multiline edit. getView binds
 * each bean to a reused row, either as read-only text when editable is false or as an editor with
 * an ExtendTextWatcher. The watcher writes edits straight back into the bean at its position and
 * notifies the OnDataChangedListener. collectInfos later copies the beans' current values into
 * ExtendInfo entities, so the items list is the state shared by display, editing and saving.
 */
package app.gather.adapter;

import app.common.dialog.StringUtils;
import app.common.util.UiMessenger;
import app.common.dialog.DateUtils;
import app.gather.cache.AppContext;
import app.data.entity.Dictionary;
import app.data.entity.ExtendInfo;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.gather_1.gather.model.ExtendInfoBean;
import com.fr.gather_1.global.weight.ClearableEditText;
import com.fr.gather_1.global.weight.MySpinner;
import com.fr.gather_1.vw.R;

import java.util.ArrayList;
import java.util.List;

public class ExtendInfoAdapter extends BaseAdapter {
    /**
     * Control type codes compared with ExtendInfoBean.getControlType. Codes not listed here are
     * shown as multiline edits when editable, and as plain values when read-only.
     */
    public static final String COMPONENT_TYPE_INPUT = "0";
    public static final String COMPONENT_TYPE_DATE_PICKER = "2";
    public static final String COMPONENT_TYPE_SELECT = "1";
    public static final String COMPONENT_TYPE_MULTILINE_EDIT = "3";
    /** 组件是否完全可用，为true表示可编辑；为false表示只能做显示 */
    public boolean editable = true;
    public List<ExtendInfoBean> items;
    public Activity activity;
    public LayoutInflater inflater;
    /**
     * Gives the dictionary cache that supplies spinner options; it is taken from the AppContext
     * singleton in the constructor.
     */
    public AppContext optionRepository;
    /** 数据改变监听器 */
    public OnDataChangedListener listener;

    public ExtendInfoAdapter(Activity activity, List<ExtendInfoBean> items) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
        this.optionRepository = AppContext.getInstance();
    }

    public void setListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter. getItem and collectInfos do not check for null and
        // need a non-null list.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they follow the list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExtendViewHolder holder;
        View view;
        // A new row inflates the layout once and keeps the five widget lookups in a holder stored
        // as the view tag. A reused row reads the holder back instead of searching again.
        if (convertView == null) {
            holder = new ExtendViewHolder();
            view = inflater.inflate(R.layout.view_extend, parent, false);
            // 设置公用控件
            holder.clearableEdit = (ClearableEditText) view.findViewById(R.id.edt_extend);
            holder.spinner = (MySpinner) view.findViewById(R.id.spn_extend);
            holder.dateView = (TextView) view.findViewById(R.id.tv_date);
            holder.multilineEdit = (EditText) view.findViewById(R.id.edt_multiline);
            holder.nameView = (TextView) view.findViewById(R.id.tv_extend_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ExtendViewHolder) view.getTag();
        }

        ExtendInfoBean bean = items.get(position);
        String componentType = bean.getControlType();
        holder.nameView.setText(bean.getTableConfigName());
        // Read-only mode shows every type as plain text in dateView and returns before any hint,
        // filter or watcher is attached. Dates are turned from yyyyMMdd into yyyy/M/d, and select
        // rows show the saved option name rather than the code.
        if (!editable) {
            holder.dateView.setVisibility(View.VISIBLE);
            String formattedValue;
            switch (StringUtils.asString(componentType)) {
                case COMPONENT_TYPE_SELECT:
                    formattedValue = bean.getChooseOptionName();
                    break;
                case COMPONENT_TYPE_DATE_PICKER:
                    formattedValue = formatDate(bean.getExtendInfoValue());
                    break;
                case COMPONENT_TYPE_INPUT:
                default:
                    formattedValue = bean.getExtendInfoValue();
                    break;
            }
            holder.dateView.setText(formattedValue);
            return view;
        }

        if (!COMPONENT_TYPE_MULTILINE_EDIT.equals(componentType)) {
            // A mustInput of "1" marks the field as required; any other value, null included,
            // gives the optional hint.
            if ("1".equals(bean.getMustInput())) {
                holder.clearableEdit.setHint(activity.getString(R.string.required));
            } else {
                holder.clearableEdit.setHint(activity.getString(R.string.optional));
            }
        }

        String optionCodeType;
        switch (StringUtils.asString(componentType)) {
            case COMPONENT_TYPE_INPUT:
                // A config length of 0 means no limit; any other value caps the typed length with
                // a LengthFilter.
                if (bean.getConfigLength() != 0) {
                    // 设置最大长度
                    holder.clearableEdit.setFilters(new InputFilter[] {new InputFilter
                        .LengthFilter(bean.getConfigLength())});
                }
                holder.clearableEdit.setVisibility(View.VISIBLE);
                holder.clearableEdit.setText(bean.getExtendInfoValue());
                holder.clearableEdit.addTextChangedListener(new ExtendTextWatcher
                    (holder.clearableEdit, position));
                break;
            case COMPONENT_TYPE_SELECT:
                holder.spinner.setVisibility(View.VISIBLE);
                optionCodeType = bean.getOptionCodeType();
                // Options come from the dictionary cache, keyed by the bean's option code type. A
                // new Dictionary is put at index 0 before the list goes to the spinner. With no
                // option code type, the spinner keeps whatever data it was given before.
                if (optionCodeType != null) {
                    List<Dictionary> data = optionRepository.getDictionaryCache().getItems
                        (optionCodeType);
                    data.add(0, new Dictionary());
                    holder.spinner.setData(data);
                }
                // A stored value selects the spinner entry by code key, and the shown text is the
                // saved option name from the bean.
                if (bean.getExtendInfoValue() != null) {
                    holder.spinner.setKey(bean.getExtendInfoValue());
                    holder.spinner.getTextView().setText
                        (bean.getChooseOptionName());
                }
                // The watcher listens on the spinner's text view but is built with the spinner
                // itself, so afterTextChanged can read the code key and label from it.
                holder.spinner.getTextView().addTextChangedListener(new
                    ExtendTextWatcher(holder.spinner, position));
                break;
            case COMPONENT_TYPE_DATE_PICKER:
                // 设置长度限制
                holder.dateView.setVisibility(View.VISIBLE);
                if (bean.getConfigLength() != 0) {
                    holder.dateView.setFilters(new InputFilter[] {new InputFilter.LengthFilter
                        (bean.getConfigLength())});
                }
                // Stored dates use yyyyMMdd and are shown as yyyy/M/d. The date click is bound
                // with that same pattern and today's date, and the watcher turns the shown text
                // back into yyyyMMdd.
                if (!TextUtils.isEmpty(bean.getExtendInfoValue())) {
                    holder.dateView.setText(formatDate(bean.getExtendInfoValue()));
                }
                UiMessenger.getInstance().bindDateClick(holder.dateView, bean.getTableConfigName(),
                    DateUtils.getToday(), "yyyy/M/d");
                holder.dateView.addTextChangedListener(new ExtendTextWatcher(holder.dateView, position));
                break;
            case COMPONENT_TYPE_MULTILINE_EDIT:
            // Type "3" and any unknown type land here. The name label is placed at the start with
            // a 5 px right margin, and the multiline field gets its own required or optional hint.
            default:
                // 控件可见
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.START;
                lp.rightMargin = 5;
                holder.nameView.setLayoutParams(lp);
                holder.multilineEdit.setVisibility(View.VISIBLE);
                if ("1".equals(bean.getMustInput())) {
                    holder.multilineEdit.setHint(activity.getString(R.string.required));
                } else {
                    holder.multilineEdit.setHint(activity.getString(R.string.optional));
                }
                holder.multilineEdit.setText(bean.getExtendInfoValue());
                holder.multilineEdit.addTextChangedListener(new ExtendTextWatcher
                    (holder.multilineEdit, position));
                break;
        }
        return view;
    }

    /**
     * 获取修改后的扩展信息列表
     *
     * @return 扩展信息列表
     */
    public List<ExtendInfo> collectInfos() {
        // Makes one new ExtendInfo per bean in list order, copying the ids, the current value and
        // the option name; the beans are left as they are.
        List<ExtendInfo> infos = new ArrayList<>();
        for (ExtendInfoBean bean : items) {
            ExtendInfo info = new ExtendInfo();
            info.setId(bean.getExtendId());
            info.setChooseOptionName(bean.getChooseOptionName());
            info.setExtendInfoValue(bean.getExtendInfoValue());
            info.setTableConfigId(bean.getTableConfigId());
            info.setBusinessId(bean.getBusinessId());
            info.setCustomerId(bean.getCustomerId());
            info.setExtendInfoId(bean.getExtendInfoId());
            info.setGatherId(bean.getGatherId());
            info.setPersonId(bean.getPersonId());
            infos.add(info);
        }
        return infos;
    }

    /**
     * 格式化日期
     *
     * @param date 日期
     * @return 结果
     */
    public final String formatDate(String date) {
        // Turns the stored yyyyMMdd form into the yyyy/M/d form shown by date rows.
        return DateUtils.convertDateFormat(date, "yyyyMMdd", "yyyy/M/d");
    }

    /**
     * 数据改变监听器
     */
    public interface OnDataChangedListener {
        /**
         * 数据改变监听器
         */
        void onDataChanged();
    }

    /**
     * 扩展信息的内部视图保持封装类
     */
    private class ExtendViewHolder {
        public EditText multilineEdit;
        public ClearableEditText clearableEdit;
        public MySpinner spinner;
        public TextView dateView;
        public TextView nameView;

        public ExtendViewHolder() {}
    }

    /**
     * Writes a row's edits back into the bean at the position it was built with, then fires the
     * data-changed listener.
     */
    class ExtendTextWatcher implements TextWatcher {
        public int position;
        public View view;

        public ExtendTextWatcher(View v, int position) {
            this.position = position;
            this.view = v;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) {
                return;
            }
            // Each type is stored in its own form. Dates go from yyyy/M/d to yyyyMMdd, input and
            // multiline text are trimmed, and select rows are read from the spinner, not from the
            // edited text.
            ExtendInfoBean bean = items.get(position);
            if (COMPONENT_TYPE_DATE_PICKER.equals(bean.getControlType())) {
                bean.setExtendInfoValue(DateUtils.convertDateFormat(s.toString(),
                    "yyyy/M/d", "yyyyMMdd"));
            } else if (COMPONENT_TYPE_INPUT.equals(bean.getControlType())) {
                bean.setExtendInfoValue(s.toString().trim());
            } else if (COMPONENT_TYPE_SELECT.equals(bean.getControlType())) {
                // Only a watcher built with a MySpinner updates a select bean. A null code key is
                // stored as an empty string, and the label is kept as the spinner shows it.
                if (view instanceof MySpinner) {
                    String code = ((MySpinner) view).getCodeKey();
                    String name = ((MySpinner) view).getText();
                    bean.setExtendInfoValue(code == null ? "" : code);
                    bean.setChooseOptionName(name);
                }
            } else {
                bean.setExtendInfoValue(s.toString().trim());
            }

            // 数据改变监听器不为空，触发监听
            if (listener != null) {
                listener.onDataChanged();
            }
        }
    }
}
