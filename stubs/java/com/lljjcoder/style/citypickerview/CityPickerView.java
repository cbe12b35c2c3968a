// Stand-in for the city picker library's CityPickerView, which no served package provides in the
// form this app uses: only the members the app calls.
package com.lljjcoder.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A bottom dialog with a title bar (cancel, title, confirm) over three wheels: province, city and
 * district, read from the class-path file citypicker/cities.json. Confirm reports the three
 * choices to the listener; cancel, back or a tap outside reports onCancel.
 */
public class CityPickerView {
    private static final String DATA_FILE = "citypicker/cities.json";
    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        List<JSONObject> provinces = loadProvinces();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor(config.titleBackgroundColor));
        TextView cancel = text(config.cancelText, config.cancelTextColor, config.cancelTextSize);
        TextView title = text(config.title, config.titleTextColor, config.titleTextSize);
        TextView confirm = text(config.confirmText, config.confirmTextColor, config.confirmTextSize);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor(config.lineColor));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, config.lineHeigh));

        LinearLayout wheels = new LinearLayout(context);
        NumberPicker provincePicker = new NumberPicker(context);
        NumberPicker cityPicker = new NumberPicker(context);
        NumberPicker districtPicker = new NumberPicker(context);
        for (NumberPicker picker : new NumberPicker[]{provincePicker, cityPicker, districtPicker}) {
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);

        String[] provinceNames = new String[provinces.size()];
        for (int i = 0; i < provinceNames.length; i++) {
            provinceNames[i] = provinces.get(i).optString("name");
        }
        fill(provincePicker, provinceNames, config.province, config.provinceCyclic);
        Runnable showDistricts = () -> {
            JSONObject city = cities(provinces.get(provincePicker.getValue())).optJSONObject(cityPicker.getValue());
            fill(districtPicker, names(city == null ? null : city.optJSONArray("area")), config.district,
                    config.districtCyclic);
        };
        Runnable showCities = () -> {
            fill(cityPicker, names(cities(provinces.get(provincePicker.getValue()))), config.city, config.cityCyclic);
            showDistricts.run();
        };
        showCities.run();
        provincePicker.setOnValueChangedListener((picker, oldVal, newVal) -> showCities.run());
        cityPicker.setOnValueChangedListener((picker, oldVal, newVal) -> showDistricts.run());

        cancel.setOnClickListener(v -> dialog.cancel());
        dialog.setOnCancelListener(d -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                String district = districtPicker.getDisplayedValues()[districtPicker.getValue()];
                listener.onSelected(new ProvinceBean(provinceNames[provincePicker.getValue()]),
                        new CityBean(cityPicker.getDisplayedValues()[cityPicker.getValue()]),
                        district.isEmpty() ? null : new DistrictBean(district));
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!config.showBackground) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.show();
    }

    private TextView text(String value, String color, int sizeSp) {
        TextView view = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(value);
        view.setTextColor(Color.parseColor(color));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    /** Shows the values (one empty entry when there are none) and selects the named one, else the first. */
    private static void fill(NumberPicker picker, String[] values, String selected, boolean cyclic) {
        if (values.length == 0) {
            values = new String[]{""};
        }
        int index = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(selected)) {
                index = i;
            }
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(index);
        picker.setWrapSelectorWheel(cyclic);
    }

    private static JSONArray cities(JSONObject province) {
        JSONArray cities = province.optJSONArray("city");
        return cities != null ? cities : new JSONArray();
    }

    /** The names in an array of strings or of objects with a "name". */
    private static String[] names(JSONArray array) {
        if (array == null) {
            return new String[0];
        }
        String[] names = new String[array.length()];
        for (int i = 0; i < names.length; i++) {
            JSONObject item = array.optJSONObject(i);
            names[i] = item != null ? item.optString("name") : array.optString(i);
        }
        return names;
    }

    private List<JSONObject> loadProvinces() {
        try (InputStream in = CityPickerView.class.getClassLoader().getResourceAsStream(DATA_FILE)) {
            if (in == null) {
                // The picker library ships its own region data, so it needs no such file; this
                // stub fails here instead of showing the picker.
                throw new IllegalStateException(DATA_FILE + " is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray all = new JSONArray(out.toString("UTF-8"));
            List<JSONObject> provinces = new ArrayList<>();
            for (int i = 0; i < all.length(); i++) {
                JSONObject province = all.getJSONObject(i);
                if (config.showGAT || !province.optBoolean("gat")) {
                    provinces.add(province);
                }
            }
            return provinces;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + DATA_FILE, e);
        }
    }
}
