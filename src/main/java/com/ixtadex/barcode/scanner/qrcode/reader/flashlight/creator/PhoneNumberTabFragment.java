/*
 * Lets the user build a QR code from a phone number, either typed or picked from a contact, and
 * then save or share the image. onAttach stores the host context, and every listener casts it to
 * CreatorActivity to request permissions, create and save codes, and query the picked contact. A
 * tap on the pick icon asks for READ_CONTACTS, then launches the contact picker. onActivityResult
 * fills etPhoneNumber, either directly or through a selector dialog. Creating a code hides the
 * input card and shows the result layout; showCreateQRCodeElements reverses this, and
 * isQRCodeCreated checks which one is showing.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.creator;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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

public class PhoneNumberTabFragment extends Fragment {
    private CardView cvCreateQRCode;
    private LinearLayout layoutCreateQRCodeDone;
    private ImageView imageQRCode;
    private EditText etPhoneNumber;
    /**
     * Bitmap from the last successful create, shared by the save and share buttons. It stays null
     * until the first create and survives showCreateQRCodeElements.
     */
    private Bitmap result = null;

    private Context context;
    /**
     * Numbers of the most recently picked contact, in cursor order. The selector dialog maps its
     * item positions straight onto this list.
     */
    private List<String> numberList = new ArrayList<>();

    public PhoneNumberTabFragment() {
    }

    public static PhoneNumberTabFragment newInstance() {
        return new PhoneNumberTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_number_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cvCreateQRCode = view.findViewById(R.id.cvCreateQRCode);
        layoutCreateQRCodeDone = view.findViewById(R.id.lytCreateQRCodeDone);
        imageQRCode = view.findViewById(R.id.imageQRCode);
        ImageView imagePhoneNumPick = view.findViewById(R.id.imagePhoneNumPick);
        etPhoneNumber = view.findViewById(R.id.etPhoneNumber);
        Button btnCreateQRCode = view.findViewById(R.id.btnCreateQRCode);
        Button btnSaveQRCode = view.findViewById(R.id.btnSaveQRCode);
        Button btnShareQRCode = view.findViewById(R.id.btnShareQRCode);

        // The picker runs only after CreatorActivity reports READ_CONTACTS as granted. Request
        // code 100 ties this launch to the check in onActivityResult.
        imagePhoneNumPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CreatorActivity) context).requestPermissions(getString(R.string.permission_des), new CreatorActivity.IPermissionResultCallback() {
                    @Override
                    public void permissionGranted() {
                        Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(i, 100);
                    }

                    @Override
                    public void permissionDenied() {
                        Toast.makeText(context, getString(R.string.permission_deny), Toast.LENGTH_SHORT).show();
                    }
                }, Manifest.permission.READ_CONTACTS);
            }
        });

        btnCreateQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputPhoneNumber = etPhoneNumber.getText().toString();

                // Only emptiness is checked, and the number goes to createQRCode as typed, under
                // the PHONE_TYPE labels. On empty input a toast appears, and result and the views
                // keep their state.
                if (!Utils.isNullOrEmpty(inputPhoneNumber)) {
                    result = ((CreatorActivity) context).createQRCode("PHONE_TYPE", "PHONE_TYPE", inputPhoneNumber);
                    showOrHideElements(result);
                } else {
                    Toast.makeText(context, getString(R.string.create_null_toast), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Hands result to CreatorActivity with the "PhoneNumber_" prefix, so a save before any
        // create passes null.
        btnSaveQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CreatorActivity) context).saveQRCode(result, "PhoneNumber_");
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
     * Hides the input card, shows the result layout and sets the image. The views are null-checked
     * because they are only bound in onViewCreated.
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

    /**
     * Shows the input card again without clearing result or the image, so save and share keep
     * using the last bitmap.
     */
    public void showCreateQRCodeElements() {
        if (cvCreateQRCode != null) {
            cvCreateQRCode.setVisibility(View.VISIBLE);
        }
        if (layoutCreateQRCodeDone != null) {
            layoutCreateQRCodeDone.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the input card is not VISIBLE and the result layout is not GONE. It is false
     * before the views are bound.
     */
    public boolean isQRCodeCreated() {
        return cvCreateQRCode != null && cvCreateQRCode.getVisibility() != View.VISIBLE && layoutCreateQRCodeDone != null && layoutCreateQRCodeDone.getVisibility() != View.GONE;
    }

    private void showPhoneNumberSelectorDialog() {

        // Array copy for the dialog; numberList keeps the same order until the next pick, so a
        // click's position maps back to the same number.
        String[] array = numberList.toArray(new String[0]);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.choose_number_title));
        // Item 0 starts checked. Tapping an item writes that number into etPhoneNumber and
        // dismisses the dialog, while leaving the dialog without a tap keeps the field as it was.
        builder.setSingleChoiceItems(array, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (etPhoneNumber != null) {
                    etPhoneNumber.setText(numberList.get(which));
                    dialogInterface.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String contactId;
        Cursor phoneCursor;

        // Acts only for request code 100 with RESULT_OK. The intent's data URI then names the
        // picked contact.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            ContentResolver cr = getActivity().getContentResolver();
            Uri contactData = data.getData();
            // Reads _ID from the first row of the picked contact, which keys the phone query
            // below.
            Cursor c = ((CreatorActivity) context).managedQuery(contactData, null, null, null, null);
            c.moveToFirst();
            contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));

            // Selects every Phone data row whose CONTACT_ID equals that id, with no sort order
            // given.
            phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{contactId}, null);

            if (phoneCursor != null) {
                // Cleared only when a cursor came back, so numbers from an earlier pick are
                // dropped before the new ones are appended.
                numberList.clear();
                while (phoneCursor.moveToNext()) {
                    String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    numberList.add(phoneNumber);
                }
                phoneCursor.close();
            }

            // With no numbers a tip toast is shown. With two or more, for example a mobile and a
            // home number, the selector opens with two items. With exactly one, that number goes
            // straight into etPhoneNumber.
            if (numberList.size() <= 0) {
                Toast.makeText(context, getString(R.string.contact_info_incorrect_tips), Toast.LENGTH_SHORT).show();
            } else if (numberList.size() > 1) {
                showPhoneNumberSelectorDialog();
            } else {
                etPhoneNumber.setText(numberList.get(0));
            }

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the listeners, the dialog and the contact query, all of which assume the host
        // is a CreatorActivity.
        this.context = context;
    }
}
