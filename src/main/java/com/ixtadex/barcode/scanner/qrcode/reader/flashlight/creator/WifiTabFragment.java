/*
 * Builds a Wi-Fi QR code from an SSID, a password and an encryption choice, relying on a
 * CreatorActivity host for encoding and saving. A radio group keeps currentWifiType in step with
 * the checked option. The create button checks the inputs, assembles a WIFI record string and
 * sends it to the host. The bitmap that comes back is kept in result, and the input card is
 * swapped for the result layout. isQRCodeCreated and showCreateQRCodeElements read and undo that
 * swap, and save and share use the stored bitmap.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.CreatorActivity;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.R;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.encode.QRCodeEncoder;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.utils.Utils;

public class WifiTabFragment extends Fragment {

  private CardView cvCreateQRCode;
  private LinearLayout layoutCreateQRCodeDone;
  private ImageView imageQRCode;
  /**
   * Null until the first successful create and replaced on each later one; save and share pass it
   * on.
   */
  private Bitmap result;
  /**
   * Text placed after "T:" in the record; it holds the string resource of whichever radio button
   * is checked.
   */
  private String currentWifiType;
  private Context context;


  public static WifiTabFragment newInstance() {
    return new WifiTabFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_wifi_tab, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    cvCreateQRCode = view.findViewById(R.id.cvCreateQRCode);
    layoutCreateQRCodeDone = view.findViewById(R.id.lytCreateQRCodeDone);
    imageQRCode = view.findViewById(R.id.imageQRCode);
    final EditText etSSID = view.findViewById(R.id.etWifiSSID);
    final EditText etPass = view.findViewById(R.id.etWifiPass);
    RadioGroup rgGroup = view.findViewById(R.id.rgGroup);
    final RadioButton rbWpa = view.findViewById(R.id.rbWifiWpa);
    final RadioButton rbWeb = view.findViewById(R.id.rbWifiWeb);
    final RadioButton rbNon = view.findViewById(R.id.rbWifiNone);
    // The button is checked before the listener is registered, so the listener never sees this
    // change; the next line sets currentWifiType to match by hand.
    rbWpa.setChecked(true);
    currentWifiType = getString(R.string.wpa_text);
    rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than these three leaves the previous value in place.
        if(checkedId == rbWpa.getId()){
          currentWifiType = getString(R.string.wpa_text);
        }else if(checkedId == rbWeb.getId()){
          currentWifiType = getString(R.string.web_text);
        }else if(checkedId == rbNon.getId()){
          currentWifiType = getString(R.string.none_text);
        }
      }
    });

    final Button btnCreate = view.findViewById(R.id.btnCreateQRCode);
    final Button btnSave = view.findViewById(R.id.btnSaveQRCode);
    final Button btnShare = view.findViewById(R.id.btnShareQRCode);

    //Create QRCode button event
    btnCreate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String wifiSSID = etSSID.getText().toString();
        String wifiPass = etPass.getText().toString();
        // The SSID is required, and so is the password unless the network is open.
        if(Utils.isNullOrEmpty(wifiSSID) || (Utils.isNullOrEmpty(wifiPass) && !rbNon.isChecked())){
          // For example, SSID "Cafe" with an empty password gets past this check only when the
          // none option is checked.
          Toast.makeText(context, getString(R.string.create_null_toast), Toast.LENGTH_SHORT).show();
          return;
        }
        // With type WPA, SSID "Home" and password "abc123", this gives
        // "WIFI:T:WPA;S:Home;P:abc123;;". The double semicolon closes the record, and the
        // delimiters inside SSID and password are escaped.
        String content = "WIFI:T:"+currentWifiType+";S:"+QRCodeEncoder.escape(wifiSSID)+";P:"+QRCodeEncoder.escape(wifiPass)+";;";
        // With the none option checked and no password, the content ends in ";P:;;", so the
        // password field is sent empty rather than left out.
        result = ((CreatorActivity)context).createQRCode("TEXT_TYPE", "WIFI", content);
        showOrHideElements(result);
      }
    });

    //Save QRCode button event
    btnSave.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((CreatorActivity)context).saveQRCode(result, "Wifi_");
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
    // True only when the input card is hidden and the result layout is not GONE; it returns false
    // before onViewCreated has set the views.
    return cvCreateQRCode != null && cvCreateQRCode.getVisibility() != View.VISIBLE && layoutCreateQRCodeDone != null && layoutCreateQRCodeDone.getVisibility() != View.GONE;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Every cast to CreatorActivity in this class relies on this host being that type.
    this.context = context;
  }

}
