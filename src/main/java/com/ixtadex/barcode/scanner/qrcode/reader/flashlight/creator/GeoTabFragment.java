/*
 * Builds a QR code from a latitude and longitude pair, then lets the user save or share the image.
 * onAttach keeps the host context, and the listeners cast it to CreatorActivity to create and save
 * the code. A create click joins the two fields into a geo: string, stores the bitmap in result,
 * and hides the input card in favour of the result layout. showCreateQRCodeElements swaps the two
 * back, and isQRCodeCreated reports which one is showing.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.creator;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.CreatorActivity;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.R;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.utils.Utils;

public class GeoTabFragment extends Fragment {
    private CardView cvCreateQRCode;
    private LinearLayout layoutCreateQRCodeDone;
    private ImageView imageQRCode;
    /**
     * Last created bitmap, read by save and share. It is null until a create succeeds and is not
     * cleared when the input card returns.
     */
    private Bitmap result;

    private Context context;

    public GeoTabFragment() {
    }

    public static GeoTabFragment newInstance() {
        return new GeoTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_geo_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cvCreateQRCode = view.findViewById(R.id.cvCreateQRCode);
        layoutCreateQRCodeDone = view.findViewById(R.id.lytCreateQRCodeDone);
        imageQRCode = view.findViewById(R.id.imageQRCode);
        // Local and final so the create listener can capture them; only that listener reads the
        // two fields.
        final EditText etLatitude = view.findViewById(R.id.etGeoLatitude);
        final EditText etLongitude = view.findViewById(R.id.etGeoLongitude);
        Button btnCreateQRCode = view.findViewById(R.id.btnCreateQRCode);
        Button btnSaveQRCode = view.findViewById(R.id.btnSaveQRCode);
        Button btnShareQRCode = view.findViewById(R.id.btnShareQRCode);

        btnCreateQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String latitude = etLatitude.getText().toString();
                String longitude = etLongitude.getText().toString();
                // Both fields must be non-empty. Otherwise a toast is shown and result keeps its
                // previous value.
                if (Utils.isNullOrEmpty(latitude) || Utils.isNullOrEmpty(longitude)) {
                    Toast.makeText(context, getString(R.string.create_null_toast), Toast.LENGTH_SHORT).show();
                } else {
                    // The text is joined unchanged, so latitude 48.85 and longitude 2.35 give
                    // geo:48.85,2.35.
                    String barcodeContents = "geo:" + latitude + "," + longitude;
                    // The content goes to CreatorActivity with the TEXT_TYPE and GEO labels. The
                    // returned bitmap is both stored and displayed.
                    result = ((CreatorActivity) context).createQRCode("TEXT_TYPE", "GEO", barcodeContents);
                    showOrHideElements(result);
                }
            }
        });

        // Saves result with the "Geo_" prefix, so saving before any create passes null.
        btnSaveQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CreatorActivity) context).saveQRCode(result, "Geo_");
            }
        });

        btnShareQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.shareQRCode(context, result);
            }
        });
    }

    /**
     * Hides the input card, shows the result layout and sets the image. The null checks cover
     * calls made before onViewCreated binds the views.
     */
    private void showOrHideElements(Bitmap resultQRCode) {
        if (cvCreateQRCode != null) {
            cvCreateQRCode.setVisibility(View.GONE);
        }
        if (layoutCreateQRCodeDone != null) {
            layoutCreateQRCodeDone.setVisibility(View.VISIBLE);
        }
        if (imageQRCode != null) {
            imageQRCode.setImageBitmap(resultQRCode);
        }
    }

    public void showCreateQRCodeElements() {
        if (cvCreateQRCode != null) {
            cvCreateQRCode.setVisibility(View.VISIBLE);
        }
        if (layoutCreateQRCodeDone != null) {
            layoutCreateQRCodeDone.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the card is not VISIBLE and the result layout is not GONE. It is false while
     * either view is null.
     */
    public boolean isQRCodeCreated() {
        return cvCreateQRCode != null && cvCreateQRCode.getVisibility() != View.VISIBLE && layoutCreateQRCodeDone != null && layoutCreateQRCodeDone.getVisibility() != View.GONE;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the listeners, which all assume the host is a CreatorActivity.
        this.context = context;
    }
}
