/*
 * Lets the user edit the list of weather cities. The shared cities list is what the adapter shows,
 * and it changes only through show. Each action builds a changed copy, save stores it, and show
 * swaps it in once saving succeeds, so a failed server save leaves the screen as it was. Position
 * 0 is the local city and is never moved, removed or saved.
 */
package com.synero.module.weather;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.weather.database.CityData;
import com.synero.module.weather.http.WeatherHttpService;
import com.synero.module.weather.model.CityBigDataModel;
import com.synero.module.weather.model.WeatherModel;

import java.util.ArrayList;
import java.util.List;

/**
 * City management of the weather screen. It gets the shown cities (extra
 * "WeatherSettingsActivity.BUNDLE_KEY", the local city first) and the background image
 * ("WeatherSettingsActivity.BG_URL"). Cities can be added from CityData, removed and moved up;
 * the local city stays first. Each change is saved at once, to the server when logged in, else to
 * the preference "weather_city" as ",id,id", and makes the result RESULT_OK.
 */
public class WeatherSettingsActivity extends BaseWiseActivity {

    /**
     * Backing list of the adapter; it is final and updated in place so the adapter keeps the same
     * reference.
     */
    private final List<CityBigDataModel> cities = new ArrayList<>();
    private CityAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_settings_activity);
        setTitleView("城市管理");

        // The cast relies on the extra being an ArrayList of WeatherModel.
        ArrayList<WeatherModel> models = (ArrayList<WeatherModel>) getIntent().getSerializableExtra("WeatherSettingsActivity.BUNDLE_KEY");
        for (WeatherModel model : models) {
            // Only the city id and the current city name are kept.
            cities.add(new CityBigDataModel(model.getCityid(), model.getNow().getCityname()));
        }
        ImageUtil.getInstance().displayImage(this, (ImageView) findViewById(R.id.iv_settings_bg),
                getIntent().getStringExtra("WeatherSettingsActivity.BG_URL"), R.drawable.weather_bg_unknow);

        adapter = new CityAdapter();
        ((ListView) findViewById(R.id.lv_cities)).setAdapter(adapter);
        findViewById(R.id.btn_add_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });
    }

    /** Offers the known cities that are not shown yet; the one picked is added last. */
    private void showAddDialog() {
        final List<CityBigDataModel> choices = new ArrayList<>();
        // Loads the full city list from CityData each time the dialog opens.
        for (CityBigDataModel city : new CityData(this).getCitys()) {
            // Cities already shown are left out by matching city codes.
            if (indexOf(city.getCity_code()) < 0) {
                choices.add(city);
            }
        }
        if (choices.isEmpty()) {
            showToast("没有可添加的城市");
            return;
        }
        // Each names index equals the matching choices index, so "which" picks the right city.
        String[] names = new String[choices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = choices.get(i).getCity_name();
        }
        new AlertDialog.Builder(this).setTitle("添加城市").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Works on a copy, so cities changes only after the save succeeds.
                List<CityBigDataModel> changed = new ArrayList<>(cities);
                changed.add(choices.get(which));
                save(changed);
            }
        }).show();
    }

    /**
     * Linear search by city code; returns -1 when the city is absent.
     */
    private int indexOf(String code) {
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getCity_code().equals(code)) {
                return i;
            }
        }
        return -1;
    }

    /** Saves the added cities (all but the first) and shows the list once saved. */
    private void save(final List<CityBigDataModel> changed) {
        StringBuilder ids = new StringBuilder();
        // Starts at 1 to skip the local city: with [local, B, C], ids becomes ",B,C".
        for (int i = 1; i < changed.size(); i++) {
            ids.append(",").append(changed.get(i).getCity_code());
        }
        if (checkLogin()) {
            showDialog();
            // The server gets "B,C", with the leading comma cut off; with no added city it gets
            // "".
            WeatherHttpService.saveSelectCitiesRestful(this, ids.length() > 0 ? ids.substring(1) : "", new CallBack<DataResult>() {
                @Override
                public void onSuccess(DataResult result) {
                    dismissDialog();
                    show(changed);
                }

                // On failure only a toast shows, and cities keeps its old contents.
                @Override
                public void onFailure(ErrorMsg errorMsg) {
                    dismissDialog();
                    showToast(errorMsg.msg);
                }
            });
        } else {
            // The preference keeps the leading comma, for example ",B,C".
            PreferenceUtil.putString(this, "weather_city", ids.toString());
            show(changed);
        }
    }

    /**
     * Replaces the contents in place, keeping the list object the adapter reads.
     */
    private void show(List<CityBigDataModel> changed) {
        cities.clear();
        cities.addAll(changed);
        adapter.notifyDataSetChanged();
        // Set on every successful save so the caller knows the cities changed.
        setResult(RESULT_OK);
    }

    /** A row: the city name, "上移" (from the third row on) and "删除" (all but the first row). */
    private class CityAdapter extends SuperAdapter<CityBigDataModel> {

        CityAdapter() {
            // Shares the cities list, so notifyDataSetChanged shows the changes made in place.
            super(WeatherSettingsActivity.this, cities, R.layout.weather_settings_item);
        }

        @Override
        protected void setData(final int position, View convertView, CityBigDataModel item) {
            setText((TextView) getViewFromHolder(convertView, R.id.tv_city_name), item.getCity_name());
            View up = getViewFromHolder(convertView, R.id.tv_city_up);
            View delete = getViewFromHolder(convertView, R.id.tv_city_delete);
            // Row 1 has no up button, because moving it would push the local city off the top.
            up.setVisibility(position > 1 ? View.VISIBLE : View.GONE);
            // Row 0, the local city, has no delete button.
            delete.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
            // Listeners are set on every bind, so a recycled row always acts on its current
            // position.
            up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<CityBigDataModel> changed = new ArrayList<>(cities);
                    // Swaps the row with the one above: moving position 2 of [A, B, C] gives [A,
                    // C, B].
                    changed.add(position - 1, changed.remove(position));
                    save(changed);
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<CityBigDataModel> changed = new ArrayList<>(cities);
                    // Removes the row by position from a copy; the shown list updates after the
                    // save.
                    changed.remove(position);
                    save(changed);
                }
            });
        }
    }
}
