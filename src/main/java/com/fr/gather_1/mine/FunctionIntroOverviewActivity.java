/*
 * Lists the feature-intro topics allowed by the user's authority codes and opens
 * FunctionIntroActivity for the tapped topic. Each topic is a map with keys "title",
 * "textResIdArray" and "imgResIdArray". The list row shows only the title, and a tap passes all
 * three values on as intent extras under the same names.
 */
package com.fr.gather_1.mine;

import app.gather.cache.AppContext;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.fr.gather_1.base.ABaseActivity;
import com.fr.gather_1.vw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionIntroOverviewActivity extends ABaseActivity {
    /**
     * The session singleton is read when the activity is constructed. Its authority cache decides
     * which topics appear.
     */
    public final AppContext sessionManager = AppContext.getInstance();

    /**
     * Builds at most three topics in a fixed order: new business, upload, download. Within each
     * topic the text and image arrays have the same length, so FunctionIntroActivity can pair them
     * by index.
     */
    public final List<Map<String, Object>> buildIntroList() {
        List<Map<String, Object>> data = new ArrayList<>();

        // 新增业务
        if (!sessionManager.getAuthorityCache().contains("APP10006")
                && !sessionManager.getAuthorityCache().contains("APP10003")) {
            Map<String, Object> item = new HashMap<>();
            item.put("title", getString(R.string.function_intro_overview_new_biz_title));
            item.put("textResIdArray", new int[]{
                    R.string.function_intro_new_biz_1,
                    R.string.function_intro_new_biz_2,
                    R.string.function_intro_new_biz_3,
                    R.string.function_intro_new_biz_4
            });
            item.put("imgResIdArray", new int[]{
                    R.drawable.function_intro_new_biz_1,
                    R.drawable.function_intro_new_biz_2,
                    R.drawable.function_intro_new_biz_3,
                    R.drawable.function_intro_new_biz_4
            });
            data.add(item);
        }

        // 上传业务
        if (sessionManager.getAuthorityCache().contains("APP30001")) {
            Map<String, Object> item = new HashMap<>();
            item.put("title", getString(R.string.function_intro_overview_upload_biz_title));
            item.put("textResIdArray", new int[]{
                    R.string.function_intro_upload_biz_1,
                    R.string.function_intro_upload_biz_2,
            });
            item.put("imgResIdArray", new int[]{
                    R.drawable.function_intro_upload_biz_1,
                    R.drawable.function_intro_upload_biz_2,
            });
            data.add(item);
        }

        // 资料下载
        if (sessionManager.getAuthorityCache().contains("APP30004")) {
            Map<String, Object> item = new HashMap<>();
            item.put("title", getString(R.string.function_intro_overview_download_biz_title));
            item.put("textResIdArray", new int[]{
                    R.string.function_intro_download_biz_1,
                    R.string.function_intro_download_biz_2,
                    R.string.function_intro_download_biz_3,
            });
            item.put("imgResIdArray", new int[]{
                    R.drawable.function_intro_download_biz_1,
                    R.drawable.function_intro_download_biz_2,
                    R.drawable.function_intro_download_biz_3,
            });
            data.add(item);
        }

        // With none of the conditions met the list is empty, and the screen shows no rows.
        return data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_intro_overview);

        // 简单集合
        final List<Map<String, Object>> data = buildIntroList();

        // 生成简单适配器
        SimpleAdapter sa = new SimpleAdapter(this, data, R.layout.function_intro_overview_list_item,
                new String[]{"title"},
                new int[]{R.id.title});

        // listview
        ListView listView = (ListView) this.findViewById(R.id.listView);
        listView.setAdapter(sa);

        // 点击事件
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes the data list directly because adapter rows map one-to-one to
            // it. The casts match the types stored in buildIntroList.
            Map<String, Object> item = data.get(position);
            Intent intent = new Intent(FunctionIntroOverviewActivity.this, FunctionIntroActivity.class);
            intent.putExtra("title", (String) item.get("title"));
            intent.putExtra("textResIdArray", (int[]) item.get("textResIdArray"));
            intent.putExtra("imgResIdArray", (int[]) item.get("imgResIdArray"));

            startActivity(intent);
        });
    }


}
