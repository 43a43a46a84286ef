package com.velnotia.dayrecord.common_utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 工时选择对话框：第i项即i小时
 */
public class WorkHourDialog {

    public static Dialog create(Context context, int currentHour, final AdapterView.OnItemClickListener listener) {
        String[] hours = new String[25];
        for (int i = 0; i < hours.length; i++) {
            hours[i] = String.valueOf(i);
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, hours));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemChecked(currentHour, true);
        listView.setSelection(currentHour);
        final Dialog dialog = new AlertDialog.Builder(context).setView(listView).create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position, id);
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
