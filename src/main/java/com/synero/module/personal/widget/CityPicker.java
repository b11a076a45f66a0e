/*
 * Builds three NumberPickers side by side and fills them from a JSON tree of areas. Each area has
 * a name, a code and its children. Every getter walks that tree from the province wheel's current
 * value down, through the city, to the county. Changing a wheel refills the wheels below it and
 * resets them to their first entry, so the three indexes always point into one valid branch.
 */
package com.synero.module.personal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.utils.FileUtils;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.personal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Three linked wheels: province, city and county, read from res/raw/personal_city.json
 * (name and administrative code of each area).
 */
public class CityPicker extends LinearLayout {

    /** One area with its sub-areas. */
    private static class Area {
        /**
         * The name shown on the wheel and used in getCity_string.
         */
        String name;
        /**
         * The code returned by the three code getters.
         */
        String code;
        /**
         * Starts empty, so an area whose JSON has no children gives an empty list instead of null,
         * as long as the object is built through its default constructor.
         */
        List<Area> children = new ArrayList<>();
    }

    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private final NumberPicker countyPicker;
    /**
     * The root list of the tree, parsed once in the constructor.
     */
    private List<Area> provinces;

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        provincePicker = addPicker(context);
        cityPicker = addPicker(context);
        countyPicker = addPicker(context);

        // The whole file is read and parsed while the view is being constructed.
        provinces = JSONUtils.fromJson(FileUtils.readRawFile(R.raw.personal_city), new TypeToken<List<Area>>() {
        }.getType());
        // The order matters: city() reads the province wheel, and the county wheel reads the city
        // wheel, so each wheel must be filled before the one below it.
        fill(provincePicker, provinces);
        fill(cityPicker, province().children);
        fill(countyPicker, city().children);

        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new province resets the city wheel to 0 first; only then is city() read to
                // refill the counties.
                fill(cityPicker, province().children);
                fill(countyPicker, city().children);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A city change leaves the province alone and only rebuilds the counties.
                fill(countyPicker, city().children);
            }
        });
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        // Blocking descendant focus stops the picker's inner text field from taking focus or
        // opening the keyboard.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Zero width with weight 1 gives the three wheels equal shares of the row.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Shows the names of the areas on the wheel and selects the first. */
    private void fill(NumberPicker picker, List<Area> areas) {
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = areas.get(i).name;
        }
        // the displayed values must never be shorter than the range
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // With three names the range is 0 to 2.
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        // Always resets to the first area, which the listeners depend on to keep the lower wheels
        // in range.
        picker.setValue(0);
    }

    private Area province() {
        // The wheel's value is used directly as a list index.
        return provinces.get(provincePicker.getValue());
    }

    private Area city() {
        return province().children.get(cityPicker.getValue());
    }

    private Area county() {
        return city().children.get(countyPicker.getValue());
    }

    /** "province city county", separated by single spaces. */
    public String getCity_string() {
        // A selection of "A", "B" and "C" gives "A B C".
        return province().name + " " + city().name + " " + county().name;
    }

    public String getprovince_code_string() {
        return province().code;
    }

    public String getCity_code_string() {
        return city().code;
    }

    public String getCouny_code_string() {
        return county().code;
    }
}
