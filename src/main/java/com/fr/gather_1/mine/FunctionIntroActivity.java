/*
 * Shows one feature's introduction as a list of text and image pairs. The title and both
 * resource-id arrays come from the launching intent, which FunctionIntroOverviewActivity fills.
 */
package com.fr.gather_1.mine;

import app.mine.adapter.FunctionIntroAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.gather_1.base.ABaseActivity;
import com.fr.gather_1.mine.model.FunctionIntroListBean;
import com.fr.gather_1.vw.R;

public class FunctionIntroActivity extends ABaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_intro);

        Intent intent = this.getIntent();
        final String title = intent.getStringExtra("title");
        int[] textResIdArray = intent.getIntArrayExtra("textResIdArray");
        int[] imgResIdArray = intent.getIntArrayExtra("imgResIdArray");

        // 标题
        TextView txtTopBarTitle = (TextView) findViewById(R.id.txtTopBarTitle);
        txtTopBarTitle.setText(title);
        // The list length follows textResIdArray, and index i pairs text i with image i.
        // imgResIdArray must be at least as long, and getIntArrayExtra returns null when the extra
        // is absent.
        FunctionIntroListBean[] introArr = new FunctionIntroListBean[textResIdArray.length];
        for (int i = 0; i < introArr.length; i++) {
            introArr[i] = new FunctionIntroListBean(textResIdArray[i], imgResIdArray[i]);
        }
        FunctionIntroAdapter introAdapter = new FunctionIntroAdapter(this, introArr);
        ListView listView = (ListView) this.findViewById(R.id.listView);
        listView.setAdapter(introAdapter);
    }
}
