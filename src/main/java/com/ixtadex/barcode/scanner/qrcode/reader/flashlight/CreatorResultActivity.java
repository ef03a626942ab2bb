/*
 * Fills a layout with one created code, taking the image from the Uri in the "Bitmap" extra and
 * the label from the "Type" extra; it neither saves nor edits anything.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows a created code from history: the image at the "Bitmap" Uri and its "Type".
 */
public class CreatorResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creator_result);

        ImageView ivCreatedQRCode = findViewById(R.id.iv_created_qr_code);
        // The extra is read as a Parcelable and cast, so the sender must put a Uri under "Bitmap";
        // with no such extra the view gets null and shows no image.
        ivCreatedQRCode.setImageURI((Uri) getIntent().getParcelableExtra("Bitmap"));
        TextView tvCreatedType = findViewById(R.id.tv_created_type);
        tvCreatedType.setText(getIntent().getStringExtra("Type"));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every activity here wraps its base context through CalligraphyContextWrapper so that the
        // views it inflates go through that library's font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
