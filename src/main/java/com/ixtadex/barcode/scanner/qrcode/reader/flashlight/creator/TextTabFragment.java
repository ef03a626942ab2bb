/*
 * Builds a plain-text QR code from what the user types, relying on a CreatorActivity host for
 * encoding and saving. The create button rejects empty input with a toast. Otherwise it stores the
 * host's bitmap in result and swaps the input card for the result layout. Save and share then use
 * that stored bitmap. isQRCodeCreated and showCreateQRCodeElements let the host check and undo the
 * swap.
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

public class TextTabFragment extends Fragment {

  private CardView cvCreateQRCode;
  private LinearLayout layoutCreateQRCodeDone;
  private ImageView imageQRCode;
  /**
   * Null until the first successful create and replaced on each later one; save and share pass it
   * on as it is.
   */
  private Bitmap result;
  /**
   * Assigned in onAttach, so the listeners below work only while the fragment is attached to a
   * CreatorActivity; any other host fails the casts.
   */
  private Context context;


  public static TextTabFragment newInstance() {
    return new TextTabFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_text_tab, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    cvCreateQRCode = view.findViewById(R.id.cvCreateQRCode);
    layoutCreateQRCodeDone = view.findViewById(R.id.lytCreateQRCodeDone);
    imageQRCode = view.findViewById(R.id.imageQRCode);
    final EditText etText = view.findViewById(R.id.etText);
    final Button btnCreate = view.findViewById(R.id.btnCreateQRCode);
    final Button btnSave = view.findViewById(R.id.btnSaveQRCode);
    final Button btnShare = view.findViewById(R.id.btnShareQRCode);

    //Create QRCode button event
    btnCreate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The text is encoded exactly as typed; only a null or empty string is rejected.
        String content = etText.getText().toString();
        if(Utils.isNullOrEmpty(content)){
          Toast.makeText(context, getString(R.string.create_null_toast), Toast.LENGTH_SHORT).show();
          return;
        }
        // The same literal goes into both type arguments; how they are used is up to the host.
        result = ((CreatorActivity)context).createQRCode("TEXT_TYPE", "TEXT_TYPE", content);
        showOrHideElements(result);
      }
    });

    //Save QRCode button event
    btnSave.setOnClickListener(new View.OnClickListener() {
      // The file-name prefix passed here is specific to this tab; each of the other tabs passes
      // its own.
      @Override
      public void onClick(View v) {
        ((CreatorActivity)context).saveQRCode(result, "Text_");
      }
    });

    //Share QRCode button event
    btnShare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Utils.shareQRCode(context, result);
      }
    });
  }

  //onSuccess => show QRCode result
  private void showOrHideElements(Bitmap result) {
    // Each view is null-checked so the helper does nothing for views that onViewCreated has not
    // yet found.
    if(cvCreateQRCode != null)
      cvCreateQRCode.setVisibility(View.GONE);
    if(layoutCreateQRCodeDone != null)
      layoutCreateQRCodeDone.setVisibility(View.VISIBLE);
    if(imageQRCode != null)
      imageQRCode.setImageBitmap(result);
  }

  //onBack => show create qrcode elements
  public void showCreateQRCodeElements(){
    if(cvCreateQRCode != null)
      cvCreateQRCode.setVisibility(View.VISIBLE);
    if(layoutCreateQRCodeDone != null)
      layoutCreateQRCodeDone.setVisibility(View.GONE);
  }

  //Check QRCode created status
  public boolean isQRCodeCreated(){
    // True only when the input card is hidden and the result layout is not GONE, the state
    // showOrHideElements leaves behind; it returns false before onViewCreated has set the views.
    return cvCreateQRCode != null && cvCreateQRCode.getVisibility() != View.VISIBLE && layoutCreateQRCodeDone != null && layoutCreateQRCodeDone.getVisibility() != View.GONE;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }
}
