/*
 * Lets the user build a QR code from an email address, either typed or picked from a contact, and
 * then save or share the image. onAttach stores the host context, and every listener casts it to
 * CreatorActivity to request permissions, create and save codes, and query the picked contact. A
 * tap on the pick icon asks for READ_CONTACTS, then launches the contact picker. onActivityResult
 * fills etEmail, either directly or through a selector dialog. Creating a code hides the input
 * card and shows the result layout; showCreateQRCodeElements reverses this, and isQRCodeCreated
 * checks which one is showing.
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

public class EmailAddressTabFragment extends Fragment {
    private CardView cvCreateQRCode;
    private LinearLayout layoutCreateQRCodeDone;
    private ImageView imageQRCode;
    private EditText etEmail;
    /**
     * Bitmap from the last successful create, read by both save and share. It stays null until the
     * first create, and showCreateQRCodeElements does not reset it.
     */
    private Bitmap result = null;

    private Context context;
    /**
     * Addresses of the most recently picked contact, in cursor order. onActivityResult refills it,
     * and the selector dialog's item positions index into it.
     */
    private List<String> emailList = new ArrayList<>();


    public EmailAddressTabFragment() {
    }

    public static EmailAddressTabFragment newInstance() {
        return new EmailAddressTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_email_address_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cvCreateQRCode = view.findViewById(R.id.cvCreateQRCode);
        layoutCreateQRCodeDone = view.findViewById(R.id.lytCreateQRCodeDone);
        imageQRCode = view.findViewById(R.id.imageQRCode);
        ImageView imageEmailPick = view.findViewById(R.id.imageEmailPick);
        etEmail = view.findViewById(R.id.etEmail);
        Button btnCreateQRCode = view.findViewById(R.id.btnCreateQRCode);
        Button btnSaveQRCode = view.findViewById(R.id.btnSaveQRCode);
        Button btnShareQRCode = view.findViewById(R.id.btnShareQRCode);

        // The picker starts only after CreatorActivity reports READ_CONTACTS as granted. Request
        // code 100 used here must match the check in onActivityResult, or the result is ignored.
        imageEmailPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CreatorActivity) context).requestPermissions(getString(R.string.permission_des), new CreatorActivity.IPermissionResultCallback() {
                    @Override
                    public void permissionGranted() {
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(intent, 100);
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
                String inputEmail = etEmail.getText().toString();

                // Only emptiness is checked, and the text goes to createQRCode as typed, under the
                // EMAIL_TYPE labels. On empty input a toast appears, the views stay as they are
                // and result keeps its previous bitmap.
                if (!Utils.isNullOrEmpty(inputEmail)) {
                    result = ((CreatorActivity) context).createQRCode("EMAIL_TYPE", "EMAIL_TYPE", inputEmail);
                    showOrHideElements(result);
                } else {
                    Toast.makeText(context, getString(R.string.create_null_toast), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Passes result with the "Email_" name prefix to CreatorActivity, so a save before any
        // create hands over null.
        btnSaveQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CreatorActivity) context).saveQRCode(result, "Email_");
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
     * Hides the input card, shows the result layout and sets the bitmap. Each view is null-checked
     * because the fields are only assigned in onViewCreated.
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
     * Brings back the input card for a new entry. The image and result are left untouched, so save
     * and share still use the last bitmap.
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
     * before onViewCreated, while the views are still null.
     */
    public boolean isQRCodeCreated() {
        return cvCreateQRCode != null && cvCreateQRCode.getVisibility() != View.VISIBLE && layoutCreateQRCodeDone != null && layoutCreateQRCodeDone.getVisibility() != View.GONE;
    }

    private void showEmailSelectorDialog() {

        // Array copy for the dialog; a click's position indexes back into emailList, which keeps
        // the same order until the next pick.
        String[] array = emailList.toArray(new String[0]);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.choose_number_title));
        // Item 0 starts checked. Tapping any item copies that address into etEmail and closes the
        // dialog, while leaving the dialog without a tap changes nothing.
        builder.setSingleChoiceItems(array, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (etEmail != null) {
                    etEmail.setText(emailList.get(which));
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
        Cursor emailCursor;

        // Other request codes and cancelled picks are ignored. On RESULT_OK the intent's data URI
        // names the chosen contact.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            ContentResolver cr = getActivity().getContentResolver();
            Uri contactData = data.getData();
            // The first row of the picked URI supplies the contact's _ID, which keys the email
            // lookup below.
            Cursor c = ((CreatorActivity) context).managedQuery(contactData, null, null, null, null);
            c.moveToFirst();
            contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));

            // Selects every Email data row whose CONTACT_ID equals that id, with no sort order
            // given.
            emailCursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?",
                    new String[]{contactId}, null);

            if (emailCursor != null) {
                // The list is cleared only when the query returned a cursor, which drops addresses
                // from an earlier pick before the new ones are added.
                emailList.clear();
                while (emailCursor.moveToNext()) {
                    String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
                    emailList.add(email);
                }
                emailCursor.close();
            }

            // With zero addresses a tip toast is shown. With two or more, for example a work and a
            // home address, a two-item selector opens. With exactly one, etEmail is filled
            // directly.
            if (emailList.size() == 0) {
                Toast.makeText(context, getString(R.string.contact_info_incorrect_tips), Toast.LENGTH_SHORT).show();
            } else if (emailList.size() > 1) {
                showEmailSelectorDialog();
            } else {
                etEmail.setText(emailList.get(0));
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
