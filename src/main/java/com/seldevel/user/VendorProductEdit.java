/*
 * Shows a form for creating or editing a vendor product and posts it to the server. onCreate binds
 * the inputs and fills the category spinner from a JSON list cached in shared preferences. When
 * the launching intent carries an "id" extra, it also prefills the form from the extras and
 * selects the matching category and weight unit. action checks the name and pin, builds a form map
 * from the stored credentials and the non-empty fields, and posts it with CustomVolleyJsonRequest.
 * The "id" extra switches both onCreate and action between new and edit mode, and categoryId is
 * only set through the spinner listener.
 */
package com.seldevel.user;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mtatelecom01.user.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the form views as fields so the click handler, listeners and response callbacks
 * can all reach them after onCreate has bound them.
 */
public class VendorProductEdit extends AppCompatActivity {
    public EditText nameField;
    public EditText buyRateField;
    public EditText sellRateField;
    public EditText discountField;
    public EditText costField;
    public EditText quantityField;
    public EditText expiryDateField;
    
    public EditText icon1Field;
    public EditText icon2Field;
    public EditText icon3Field;
    
    public EditText sizeField;
    public EditText colorField;
    public EditText pinField;
    public EditText descriptionField;
    public EditText weightField;
    
    public Spinner weightUnitSpinner;
    
    /**
     * Indexed by the weight spinner's position both when preselecting a unit in edit mode and when
     * submitting, so this order has to match the spinner's entries.
     */
    public final String[] weightUnits = {"KG", "G", "MG"};
    
    public TextView errorText;
    public CheckBox cashOnDeliveryCheckBox;
    public Spinner categorySpinner;
    /**
     * Written only by the category spinner listener and sent as "category_id"; it stays null if no
     * selection is ever reported.
     */
    public String categoryId;
    public Intent intent;
    /**
     * Turns true on the first back press; while it is true, the next press closes the screen.
     */
    public boolean backPressedOnce = false;
    /**
     * Parallel to categoryNames: index i of both arrays comes from the same JSON object, so a
     * spinner position maps straight to its id.
     */
    public String[] categoryIds;
    public String[] categoryNames;
    public int pendingCount = 0;
    /**
     * Seed the expiry date picker, with the month zero-based as in Calendar. Only edit mode resets
     * them in onCreate, so in add mode they keep these initial values until a date is picked.
     */
    public int selectedYear = 2000, selectedMonth, selectedDay;
    public static final int DEFAULT_MODE = 0;
    public CustomVolleyJsonRequest currentRequest;
    /**
     * Skips null, empty and the literal text "null", leaving the field's existing content or hint
     * in place. For example, an extra of "null" leaves the field empty instead of showing that
     * word.
     */
    public static void setTextIfPresent(EditText editText, String value) {
        if (value != null && !value.isEmpty() && !value.equals("null")) {
            editText.setText(value);
        }
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendor_product_new);
        setTitle(R.string.add_pro);

        // Hide soft keyboard on activity start for this screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        intent = getIntent();

        errorText = findViewById(R.id.error);

        weightUnitSpinner = findViewById(R.id.weight_unit);
        weightField = findViewById(R.id.weight);
        cashOnDeliveryCheckBox = findViewById(R.id.cashon);
        //Inputs
        nameField = findViewById(R.id.name);
        buyRateField = findViewById(R.id.buy_rate);
        sellRateField = findViewById(R.id.sale_rate);
        discountField = findViewById(R.id.discount);
        costField = findViewById(R.id.cost);
        quantityField = findViewById(R.id.pcs);
        expiryDateField = findViewById(R.id.exp);
        icon1Field = findViewById(R.id.icon1);
        icon2Field = findViewById(R.id.icon2);
        icon3Field = findViewById(R.id.icon3);

        sizeField = findViewById(R.id.size);
        colorField = findViewById(R.id.color);
        pinField = findViewById(R.id.spin);
        descriptionField = findViewById(R.id.description);

        categorySpinner = findViewById(R.id.category);


        try {
            // The category list is a JSON array of objects with "id" and "name" stored under
            // "categorylist". A JSONException stops the loop and is only logged, and then the
            // spinner gets no adapter.
            JSONArray array = new JSONArray(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("categorylist", null));
            categoryIds = new String[array.length()];
            categoryNames = new String[array.length()];
            for(int i=0;i<array.length();i++) {
                JSONObject object = array.getJSONObject(i);
                String id = object.getString("id");
                String name = object.getString("name");
                categoryIds[i] = id;
                categoryNames[i] = name;
            }
            // Names feed the visible spinner rows, while ids stay in categoryIds at the same
            // positions for lookup on selection.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categoryNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            categorySpinner.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The presence of an "id" extra marks edit mode. action repeats the same check to choose
        // the edit endpoint.
        boolean isEdit = intent.hasExtra("id");
        if(isEdit) {
        	setTextIfPresent(nameField, intent.getExtras().getString("name"));
        	setTextIfPresent(buyRateField, intent.getExtras().getString("buy_rate"));
        	setTextIfPresent(sellRateField, intent.getExtras().getString("sell_rate"));
        	setTextIfPresent(discountField, intent.getExtras().getString("discount"));
        	setTextIfPresent(costField, intent.getExtras().getString("cost"));
        	setTextIfPresent(quantityField, intent.getExtras().getString("qty"));
        	setTextIfPresent(expiryDateField, intent.getExtras().getString("exp_date"));
        	setTextIfPresent(icon1Field, intent.getExtras().getString("icon"));
        	setTextIfPresent(icon2Field, intent.getExtras().getString("icon2"));
        	setTextIfPresent(icon3Field, intent.getExtras().getString("icon3"));
        	setTextIfPresent(sizeField, intent.getExtras().getString("size"));
        	setTextIfPresent(colorField, intent.getExtras().getString("colors"));
        	setTextIfPresent(descriptionField, intent.getExtras().getString("description"));
            // Linear search for the product's category id. If nothing matches, pos stays -1 and
            // the spinner keeps its default first entry.
            int pos = -1;
            for(int i=0;i<categoryIds.length;i++) {
                if(categoryIds[i].equals(intent.getExtras().getString("category_id"))) {
                    pos = i;
                    break;
                }
            }
            if(pos != -1) {
                categorySpinner.setSelection(pos);
            }

            // Falls back to "G" when the extra is missing or blank. The match is case-insensitive,
            // so "kg" selects index 0, and an unknown unit leaves the spinner unchanged.
            String unit = "G";
            if (intent.hasExtra("weight_unit")) {
                String existingUnit = intent.getStringExtra("weight_unit");
                if (existingUnit != null && !existingUnit.trim().isEmpty()) {
                    unit = existingUnit;
                }
            }
            for (int i = 0; i < weightUnits.length; i++) {
                if (weightUnits[i].equalsIgnoreCase(unit)) {
                    weightUnitSpinner.setSelection(i);
                    break;
                }
            }

            // Reads the prefilled expiry in day-month-year order, the same order onDateSet writes.
            // That text is unpadded, but SimpleDateFormat still parses it because the dashes
            // separate the fields.
            String startDate = expiryDateField.getText().toString();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            Date startDateObj = null;

            try {
                startDateObj = sdf.parse(startDate);
            } catch (ParseException e) {
                // Handle parsing error
                e.printStackTrace();
            }
            // If the text is empty or fails to parse, the picker opens on the current date instead
            // of the stored expiry.
            Calendar today = Calendar.getInstance();
            if (startDateObj != null) {
                today.setTime(startDateObj);
            }
            selectedYear = today.get(Calendar.YEAR);
            selectedMonth = today.get(Calendar.MONTH);
            selectedDay = today.get(Calendar.DAY_OF_MONTH);
            // A value of "1" means cash on delivery was enabled for this product, so the box
            // starts checked.
            String cashOnCharge = getIntent().getStringExtra("cash_on_delivery_charge");

            if(cashOnCharge.equals("1")) {
                cashOnDeliveryCheckBox.setChecked(true);
                if(cashOnDeliveryCheckBox.getId() == R.id.otp) {
                    cashOnDeliveryCheckBox.setClickable(true);
                }
            }
        }


        // A Spinner reports its initial selection once it is laid out, so categoryId is normally
        // set even if the user never touches the category.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                categoryId = categoryIds[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // Do nothing
            }
        });


        // Opens a date picker for the expiry field each time it is clicked, starting from the last
        // chosen or prefilled date.
        expiryDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Storing the picked values makes the next opening of the picker start on
                        // this date.
                        selectedYear = year;
                        selectedMonth = monthOfYear;
                        selectedDay = dayOfMonth;
                        // monthOfYear is zero-based, so 1 is added for display, and the
                        // day-month-year order matches the pattern onCreate parses.
                        expiryDateField.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    }
                };
                DatePickerDialog dpd = new DatePickerDialog(VendorProductEdit.this, listener, selectedYear, selectedMonth, selectedDay);
                // Dates before the current moment cannot be chosen.
                dpd.getDatePicker().setMinDate(System.currentTimeMillis());
                dpd.show();
            }
        });

    }

    /**
     * Click handler that branches on the clicked view's id. The submit and toggle branches are
     * independent checks, not an else chain.
     */
    public void action(View v) {
        if(v.getId() == R.id.reg) {
            // Validation stops at the first failure: a name under 2 characters is reported before
            // a pin under 4, and only one message is shown.
            if(nameField.length()<2) {
                errorText.setText("Please Enter Name");
                errorText.setVisibility(View.VISIBLE);
            }
            else if(pinField.length()<4) {
                errorText.setText("Self pin require");
                errorText.setVisibility(View.VISIBLE);
            }
            else {
                errorText.setVisibility(View.GONE);
                HashMap<String, String> map = new HashMap<>();
                // The stored phone and password go with every submission as "mobile" and
                // "password", alongside the entered pin.
                String password = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("password", null);
                String phone = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("phone", null);

                map.put("password", password);
                map.put("mobile", phone);
                map.put("pin", pinField.getText().toString());
                // Stays empty for a new product, giving "vendor_new_product/". In edit mode it
                // becomes "vendor_new_product/edit/<id>".
                String postUrl = "";
                if(intent.hasExtra("id")) {
                    postUrl = "edit/"+intent.getExtras().getString("id");
                }
                
                // The checkbox state is sent as "1" or "0".
                map.put("cash_on_delivery_charge", String.valueOf(cashOnDeliveryCheckBox.isChecked()?1:0));
                
                map.put("category_id", categoryId);
                // Always sent as "0"; the form has no input for it.
                map.put("delivery_charge_qty", "0");
                
                // Optional fields are added only when non-empty, so a blank input is left out of
                // the request rather than sent as an empty string.
                if(nameField.getText() != null && !nameField.getText().toString().isEmpty()) {
                	map.put("name", nameField.getText().toString());
                }
                if(descriptionField.getText() != null && !descriptionField.getText().toString().isEmpty()) {
                	map.put("description", descriptionField.getText().toString());
                }
                if(buyRateField.getText() != null && !buyRateField.getText().toString().isEmpty()) {
                	map.put("buy_rate", buyRateField.getText().toString());
                }
                if(sellRateField.getText() != null && !sellRateField.getText().toString().isEmpty()) {
                	map.put("sell_rate", sellRateField.getText().toString());
                }
                if(costField.getText() != null && !costField.getText().toString().isEmpty()) {
                	map.put("extra_cost", costField.getText().toString());
                }
                if(quantityField.getText() != null && !quantityField.getText().toString().isEmpty()) {
                	map.put("qty", quantityField.getText().toString());
                }
                if(expiryDateField.getText() != null && !expiryDateField.getText().toString().isEmpty()) {
                	map.put("exp_date", expiryDateField.getText().toString());
                }
                if(discountField.getText() != null && !discountField.getText().toString().isEmpty()) {
                	map.put("discount", discountField.getText().toString());
                }
                if(icon1Field.getText() != null && !icon1Field.getText().toString().isEmpty()) {
                	map.put("icon", icon1Field.getText().toString());
                }
                if(icon2Field.getText() != null && !icon2Field.getText().toString().isEmpty()) {
                	map.put("icon2", icon2Field.getText().toString());
                }
                if(icon3Field.getText() != null && !icon3Field.getText().toString().isEmpty()) {
                	map.put("icon3", icon3Field.getText().toString());
                }
                if(sizeField.getText() != null && !sizeField.getText().toString().isEmpty()) {
                	map.put("size", sizeField.getText().toString());
                }
                if(colorField.getText() != null && !colorField.getText().toString().isEmpty()) {
                	map.put("colors", colorField.getText().toString());
                }
                if(descriptionField.getText() != null && !descriptionField.getText().toString().isEmpty()) {
                	map.put("description", descriptionField.getText().toString());
                }
                if(weightField.getText() != null && !weightField.getText().toString().isEmpty()) {
                	map.put("weight", weightField.getText().toString());
                }
                // The selected position indexes weightUnits directly, relying on both having the
                // same order.
                int unitPosition = weightUnitSpinner.getSelectedItemPosition();
                String weightUnit = weightUnits[unitPosition];
                if (weightUnit != null && !weightUnit.isEmpty()) {
                    map.put("weight_unit", weightUnit);
                }


                // The server answers with JSON text. A "status" of "ok" leads to the product list,
                // and anything else shows the server's "message" in the error view.
                CustomVolleyJsonRequest request = new CustomVolleyJsonRequest(this, "vendor_new_product/"+postUrl, map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String answer) {
                        try {
                            JSONObject response = new JSONObject(answer);
                            if (response.getString("status").equals("ok")) {
                                // The list screen is started before finish(), so the user lands on
                                // it rather than on whatever was below this activity.
                                startActivity(new Intent(getApplicationContext(), VendorProductList.class));

                                String message = "" + response.getString("message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                                finish();
                            } else {
                                String errorMessage = "" + response.getString("message");
                                errorText.setText(errorMessage);
                                errorText.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            // A reply that is not valid JSON or lacks "status" or "message" is
                            // only logged, so the form stays as it was with no message.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        error.getMessage();
                        // Any Volley failure, including the 20-second timeout set below, shows
                        // this fixed text instead of the error's details.
                        errorText.setText("Check connection");
                        errorText.setVisibility(View.VISIBLE);
                    }
                });
                currentRequest = request;
                // Each attempt waits up to 20000 ms. With a backoff multiplier of 1.0, that
                // timeout would not grow between attempts.
                request.setRetryPolicy(new DefaultRetryPolicy(
                        20000,
                        0, // not sent twice: a new product would be saved twice
                        1.0f
                ));
                request.addToRequestQueue(request);
            }
        }
        // Lets another view flip the cash-on-delivery box, for example a label next to it.
        if(v.getId() == R.id.all) {
            cashOnDeliveryCheckBox.setChecked(!cashOnDeliveryCheckBox.isChecked());
        }
    }

    @Override
    public final void onBackPressed() {
        // Only a second press while the flag is still set runs the normal back behaviour.
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }
        // The flag is set before the toast and delayed task, so presses in quick succession go
        // through the branch above.
        backPressedOnce = true;

        // Display a message to the user
        Toast.makeText(this, "Press back again to back", Toast.LENGTH_SHORT).show();

        // Reset the flag after 2 seconds
        new Handler().postDelayed(new ResetBackPressTask(this), 2000L);
    }

    
}
