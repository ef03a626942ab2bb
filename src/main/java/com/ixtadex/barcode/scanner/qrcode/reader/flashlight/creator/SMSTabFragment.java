/*
 * Builds an SMS QR code from a phone number that is typed in or picked from the contacts. It runs
 * inside a CreatorActivity host, which handles encoding, saving and permissions. The pick icon
 * asks the host for READ_CONTACTS, then opens the contact picker with request code 100.
 * onActivityResult loads that contact's numbers into numberList and then fills the field, offers a
 * choice dialog or shows a toast. The create button passes the field's text to the host and swaps
 * the input card for the result layout, which isQRCodeCreated and showCreateQRCodeElements later
 * read and reset. Save and share both act on the last bitmap stored in result.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.creator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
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

import java.util.ArrayList;
import java.util.List;

public class SMSTabFragment extends Fragment {

  /**
   * Kept as a field, unlike the other tabs' local EditText, because onActivityResult and the
   * selector dialog write the chosen number into it after onViewCreated has returned.
   */
  private EditText etSMS;
  private CardView cvCreateQRCode;
  private LinearLayout layoutCreateQRCodeDone;
  private ImageView imageQRCode;
  /**
   * Last bitmap returned by the host; null until the first successful create and replaced on each
   * later one, and it is what save and share pass on.
   */
  private Bitmap result;
  /**
   * Assigned in onAttach; every cast to CreatorActivity below depends on the host being that type,
   * otherwise it throws ClassCastException.
   */
  private Context context;
  /**
   * Numbers of the most recently picked contact, refilled by onActivityResult and read by index in
   * the selector dialog.
   */
  private List<String> numberList = new ArrayList<>();


  public static SMSTabFragment newInstance() {
    return new SMSTabFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_sms_tab, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    cvCreateQRCode = view.findViewById(R.id.cvCreateQRCode);
    layoutCreateQRCodeDone = view.findViewById(R.id.lytCreateQRCodeDone);
    imageQRCode = view.findViewById(R.id.imageQRCode);
    ImageView imageSMSPick = view.findViewById(R.id.imageSMSPick);
    etSMS = view.findViewById(R.id.etSMS);
    final Button btnCreate = view.findViewById(R.id.btnCreateQRCode);
    final Button btnSave = view.findViewById(R.id.btnSaveQRCode);
    final Button btnShare = view.findViewById(R.id.btnShareQRCode);

    //Pick contact button event
    imageSMSPick.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((CreatorActivity) context).requestPermissions(getString(R.string.permission_des), new CreatorActivity.IPermissionResultCallback() {
          @Override
          public void permissionGranted() {
            // Request code 100 must match the check in onActivityResult, or the picked contact is
            // ignored.
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 100);
          }

          @Override
          public void permissionDenied() {
            Toast.makeText(context, getString(R.string.permission_deny), Toast.LENGTH_SHORT).show();
          }
        }, android.Manifest.permission.READ_CONTACTS);
      }
    });

    //Create QRCode button event
    btnCreate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String content = etSMS.getText().toString();
        if (Utils.isNullOrEmpty(content)) {
          Toast.makeText(context, getString(R.string.create_null_toast), Toast.LENGTH_SHORT).show();
          return;
        }
        // The same literal goes into both type arguments; how they are used is up to the host.
        result = ((CreatorActivity) context).createQRCode("SMS_TYPE", "SMS_TYPE", content);
        showOrHideElements(result);
      }
    });

    //Save QRCode button event
    btnSave.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((CreatorActivity) context).saveQRCode(result, "SMS_");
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
    if (cvCreateQRCode != null)
      cvCreateQRCode.setVisibility(View.GONE);
    if (layoutCreateQRCodeDone != null)
      layoutCreateQRCodeDone.setVisibility(View.VISIBLE);
    if (imageQRCode != null)
      imageQRCode.setImageBitmap(result);
  }

  //onBack => show create qrcode elements
  public void showCreateQRCodeElements() {
    if (cvCreateQRCode != null)
      cvCreateQRCode.setVisibility(View.VISIBLE);
    if (layoutCreateQRCodeDone != null)
      layoutCreateQRCodeDone.setVisibility(View.GONE);
  }

  //Check QRCode created status
  public boolean isQRCodeCreated() {
    // True only when the input card is hidden (GONE or INVISIBLE) and the result layout is not
    // GONE, the state showOrHideElements leaves behind; before onViewCreated both views are null,
    // so it returns false.
    return cvCreateQRCode != null && cvCreateQRCode.getVisibility() != View.VISIBLE && layoutCreateQRCodeDone != null && layoutCreateQRCodeDone.getVisibility() != View.GONE;
  }

  //Multiple phone numbers, select number dialog
  private void showPhoneNumberSelectorDialog() {
    String[] numbers = numberList.toArray(new String[0]);

    AlertDialog.Builder build = new AlertDialog.Builder(context);
    // Item 0 is pre-checked, but nothing is written to the field until an item is tapped; which
    // maps straight into numberList because the array was copied from it in the same order.
    build.setTitle(getString(R.string.choose_number_title)).setSingleChoiceItems(numbers, 0, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (etSMS != null) {
          etSMS.setText(numberList.get(which));
          dialog.dismiss();
        }
      }
    });
    build.show();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    /* When picked contact, set the phone number */
    if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
      ContentResolver resolver = getActivity().getContentResolver();
      // The picked contact's _ID links it to its rows in the phone table queried on the next line.
      Cursor cursor = ((CreatorActivity) context).managedQuery(data.getData(), null, null, null, null);
      cursor.moveToFirst();
      String contactId = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
      Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
      if (phone != null) {
        numberList.clear();
        // Each phone number of the contact is a separate row, so a contact with a mobile and a
        // work number gives numberList a size of 2 and leads to the dialog below.
        while (phone.moveToNext()) {
          int columnIndex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
          String phoneStr = phone.getString(columnIndex);
          numberList.add(phoneStr);
        }
        phone.close();
      }
      // Zero numbers shows a hint, exactly one fills the field directly, and two or more ask the
      // user to choose.
      if (numberList.size() <= 0) {
        Toast.makeText(context, getString(R.string.contact_info_incorrect_tips), Toast.LENGTH_SHORT).show();
      } else if (numberList.size() > 1) {
        showPhoneNumberSelectorDialog();
      } else {
        etSMS.setText(numberList.get(0));
      }
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }
}
