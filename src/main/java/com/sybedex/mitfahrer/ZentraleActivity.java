/*
 * Shows the portal's list of ride entries and opens the tapped one in DetailActivity. The list is
 * fetched with task=liste on an AsyncTask started in onCreate. Each answer line of the form
 * id;title adds its id to ids and its title to the list, so both share positions.
 */
package com.sybedex.mitfahrer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ZentraleActivity extends AbstractMActivity {

    /**
     * Filled on the main thread in onPostExecute, index for index with the adapter's entries, so a
     * tap position can be looked up here.
     */
    private final List<String> ids = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zentrale);

        final ListView list = findViewById(R.id.list_entries);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detail = new Intent(ZentraleActivity.this, DetailActivity.class);
                detail.putExtra("id", ids.get(position));
                startActivity(detail);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return MModel.getJSON(MModel.weburl + "task=liste", 5000);
            }

            @Override
            protected void onPostExecute(String result) {
                List<String> entries = new ArrayList<String>();
                for (String line : result.split("\n")) {
                    // Lines not starting with digits and a semicolon are skipped, so an error text
                    // leaves the list empty. For example, "2;02.01.2031: Bonn - Mainz" gives id
                    // "2" and title "02.01.2031: Bonn - Mainz".
                    if (line.matches("[0-9]+;.*")) {
                        ids.add(line.substring(0, line.indexOf(';')));
                        entries.add(line.substring(line.indexOf(';') + 1));
                    }
                }
                list.setAdapter(new ArrayAdapter<String>(ZentraleActivity.this, android.R.layout.simple_list_item_1, entries));
            }
        };
        task.execute();
    }
}
