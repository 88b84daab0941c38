/*
 * Stand-in for the store's purchase screen (Play's, which can't be had here). BillingStandInService
 * hands it out as a product's buy intent. It shows the product and its price with "Buy" and
 * "Cancel"; "Buy" asks the service how the purchase ends, which is unpaid (cancelled by the user)
 * unless a test's store sells. The result goes back to the buying activity as the store's does.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingStandInPurchaseActivity extends Activity {
    static final String EXTRA_BUY = "buy", EXTRA_LISTING = "listing";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setGravity(Gravity.CENTER);
        screen.setPadding(48, 48, 48, 48);
        TextView product = new TextView(this);
        product.setGravity(Gravity.CENTER);
        product.setTextSize(20);
        try {
            JSONObject listing = new JSONObject(getIntent().getStringExtra(EXTRA_LISTING));
            product.setText(listing.getString("title") + "\n" + listing.getString("price"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Button buy = new Button(this);
        buy.setText("Buy");
        buy.setOnClickListener(v -> buy());
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> finish());
        screen.addView(product);
        screen.addView(buy);
        screen.addView(cancel);
        setContentView(screen);
        // Cancel, back, or a buy that stays unpaid: cancelled by the user.
        setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", BillingStandInService.RESULT_USER_CANCELED));
    }

    /** Paid with the purchase's JSON when the service sells. */
    private void buy() {
        String purchase = BillingStandInService.settle(getIntent().getIntExtra(EXTRA_BUY, 0));
        if (purchase != null) {
            setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", BillingStandInService.RESULT_OK).putExtra("INAPP_PURCHASE_DATA", purchase));
        }
        finish();
    }
}
