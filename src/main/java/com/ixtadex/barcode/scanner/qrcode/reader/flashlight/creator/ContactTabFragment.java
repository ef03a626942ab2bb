/*
 * Builds a contact QR code from name, number and email fields, which the user can type or fill
 * from the contacts picker. The pick icon asks the host CreatorActivity for contacts permission
 * and then launches the picker with request code 100. onActivityResult reads the contact's name
 * and id, queries the phone and email rows for that id, and writes them into the fields, joined
 * with commas when there are several. Create puts the non-empty values into a Bundle under fixed
 * keys and passes it, together with the split number list, to createQRCode. The bitmap is kept for
 * save and share and shown by swapping the card for the done layout.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.creator;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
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
import java.util.Arrays;
import java.util.List;

public class ContactTabFragment extends Fragment {

    /**
     * These views are null until onViewCreated, hence the null checks in the visibility methods.
     */
    private CardView cvCreateQRCode;
    private LinearLayout layoutCreateQRCodeDone;
    private ImageView imageQRCode;

    /**
     * Set in onAttach and cast to CreatorActivity for permission, create, save and the managed
     * query.
     */
    private Context context;
    /**
     * Kept as fields because onActivityResult writes to them outside onViewCreated.
     */
    private EditText etContactName, etContactNumber, etContactEmail;
    /**
     * Bitmap from the latest create, used by save and share at click time.
     */
    private Bitmap result;

    /**
     * Numbers from the most recently picked contact, which fill the number field. Create refills
     * it from the field text, split at commas, so typed and edited numbers are the ones used.
     */
    private List<String> numberList = new ArrayList<>();
    /**
     * Emails from the latest pick. They are only used to fill the email field; create reads the
     * field text instead.
     */
    private List<String> emailList = new ArrayList<>();

    /**
     * Plain factory with no arguments.
     */
    public static ContactTabFragment newInstance() {
        return new ContactTabFragment();
    }

    public ContactTabFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cvCreateQRCode = view.findViewById(R.id.cvCreateQRCode);
        layoutCreateQRCodeDone = view.findViewById(R.id.lytCreateQRCodeDone);
        imageQRCode = view.findViewById(R.id.imageQRCode);

        ImageView imageContactPick = view.findViewById(R.id.imageContactPick);
        etContactName = view.findViewById(R.id.etContactName);
        etContactNumber = view.findViewById(R.id.etContactNumber);
        etContactEmail = view.findViewById(R.id.etContactEmail);

        Button createButton = view.findViewById(R.id.btnCreateQRCode);
        Button saveButton = view.findViewById(R.id.btnSaveQRCode);
        Button shareButton = view.findViewById(R.id.btnShareQRCode);

        // The picker is launched only from the granted callback, so contacts are never queried
        // without READ_CONTACTS.
        imageContactPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CreatorActivity) context).requestPermissions(getString(R.string.permission_des), new CreatorActivity.IPermissionResultCallback() {
                    @Override
                    public void permissionGranted() {
                        // Request code 100 must match the check in onActivityResult, or the pick
                        // result is ignored.
                        startActivityForResult(new Intent(Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI), 100);
                    }

                    @Override
                    public void permissionDenied() {
                        // A denial only shows a toast, and the fields stay as they are.
                        Toast.makeText(context, getString(R.string.permission_deny), Toast.LENGTH_SHORT).show();
                    }
                }, Manifest.permission.READ_CONTACTS);
            }
        });

        // Unlike the calendar tab, this needs only one of the three fields to be filled.
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etContactName.getText().toString();
                String number = etContactNumber.getText().toString();
                String email = etContactEmail.getText().toString();

                // Shows the toast only when all three fields fail the check.
                if (Utils.isNullOrEmpty(name) && Utils.isNullOrEmpty(number) && Utils.isNullOrEmpty(email)) {
                    Toast.makeText(context, getString(R.string.create_null_toast), Toast.LENGTH_SHORT).show();
                } else {
                    Bundle bundle = new Bundle();
                    // A missing or empty name leaves the "name" key out of the Bundle.
                    if (!TextUtils.isEmpty(name)) {
                        bundle.putString("name", name);
                    }
                    // Only the first three numbers map to the phone, secondary_phone and
                    // tertiary_phone keys. Any further numbers reach createQRCode only through the
                    // full list passed alongside. A pick writes its numbers as "111,222,".
                    numberList = new ArrayList<>(Arrays.asList(number.split(",")));
                    // String.split drops trailing empty parts, so "111,222," gives ["111","222"],
                    // and "1,2,3,4," sets the three keys to 1, 2 and 3. Spaces are kept, so "111,
                    // 222" gives " 222". An empty field splits to one empty string, and the
                    // isEmpty check keeps it out of the Bundle.
                    if (!TextUtils.isEmpty(number) && numberList != null) {
                        if (numberList.size() == 1) {
                            bundle.putString("phone", numberList.get(0));
                        } else if (numberList.size() == 2) {
                            bundle.putString("phone", numberList.get(0));
                            bundle.putString("secondary_phone", numberList.get(1));
                        } else if (numberList.size() > 2) {
                            bundle.putString("phone", numberList.get(0));
                            bundle.putString("secondary_phone", numberList.get(1));
                            bundle.putString("tertiary_phone", numberList.get(2));
                        }
                    }
                    // The whole email text goes in as one value, even when a pick has written
                    // several addresses joined with commas.
                    if (!TextUtils.isEmpty(email)) {
                        bundle.putString("email", email);
                    }

                    // The list passed here is the one just split from the field, not the list from
                    // the pick.
                    result = ((CreatorActivity) context).createQRCode("CONTACT_TYPE", bundle, numberList);
                    // The displayed bitmap is the same one save and share will use.
                    showOrHideElements(result);
                }
            }
        });

        // "Contact_" is passed to saveQRCode along with the current bitmap.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CreatorActivity) context).saveQRCode(result, "Contact_");
            }
        });

        // Shares whatever result holds at the time of the click.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.shareQRCode(context, result);
            }
        });
    }

    /**
     * Hides the input card, shows the done layout and sets the image, skipping any view that is
     * null.
     */
    private void showOrHideElements(Bitmap result) {
        if (cvCreateQRCode != null) {
            cvCreateQRCode.setVisibility(View.GONE);
        }

        if (layoutCreateQRCodeDone != null) {
            layoutCreateQRCodeDone.setVisibility(View.VISIBLE);
        }

        if (imageQRCode != null) {
            imageQRCode.setImageBitmap(result);
        }
    }

    /**
     * Shows the input card again but leaves the image and result in place.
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
     * True only when the card is not VISIBLE and the done layout is not GONE, with both views
     * present.
     */
    public boolean isQRCodeCreated() {
        if (cvCreateQRCode != null
                && cvCreateQRCode.getVisibility() != View.VISIBLE
                && layoutCreateQRCodeDone != null
                && layoutCreateQRCodeDone.getVisibility() != View.GONE) {

            return true;
        }

        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host so the handlers and onActivityResult can cast it.
        this.context = context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //pick contact
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The contact cursor comes from managedQuery, so the activity manages its lifecycle,
            // unlike the two cursors below that are closed by hand.
            Cursor cursor;
            // getActivity() is used here for the resolver, while the first query goes through the
            // stored context.
            ContentResolver contentResolver = getActivity().getContentResolver();
            // data.getData() is the URI of the picked contact; moveToFirst places the cursor on
            // that row.
            cursor = ((CreatorActivity) context).managedQuery(data.getData(), null, null, null, null);
            cursor.moveToFirst();

            // Looked up by column name; id links the contact to its phone and email rows.
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

            // The id is bound to the "?" placeholder instead of being joined into the selection
            // text.
            Cursor mobileCursor = contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{id},
                    null);

            // The list is cleared only when a cursor comes back, so a null cursor leaves the
            // numbers from an earlier pick.
            if (mobileCursor != null) {
                numberList.clear();
                // moveToNext starting before the first row visits every row, and an empty result
                // adds nothing.
                while (mobileCursor.moveToNext()) {
                    numberList.add(mobileCursor.getString(mobileCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                }
                // Closed after reading, since this cursor is not managed by the activity.
                mobileCursor.close();
            }

            // The same id filter applied to email rows; the DATA column holds the address.
            final Cursor emailCursor = contentResolver.query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?",
                    new String[]{id},
                    null);

            // As with numbers, the previous emails are cleared only when a cursor is returned.
            if (emailCursor != null) {
                emailList.clear();
                while (emailCursor.moveToNext()) {
                    emailList.add(emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
                }
                emailCursor.close();
            }

            // When nothing at all is found, only a toast is shown, and the three fields keep their
            // previous text.
            if (TextUtils.isEmpty(name) && numberList.size() == 0 && emailList.size() == 0) {
                Toast.makeText(context, getString(R.string.contact_info_incorrect_tips), Toast.LENGTH_SHORT).show();
            } else {
                //set contact name
                etContactName.setText("");
                // The field was just cleared, so a contact with no name leaves it empty instead of
                // showing an earlier pick.
                if (!TextUtils.isEmpty(name)) {
                    etContactName.setText(name);
                }

                //set contact number
                etContactNumber.setText("");
                // One number is set on its own; several are appended each with a trailing comma,
                // so 111 and 222 give "111,222,", which create splits back into two.
                if (numberList.size() > 0) {
                    if (numberList.size() == 1) {
                        etContactNumber.setText(numberList.get(0));
                    } else {
                        for (String number : numberList) {
                            etContactNumber.append(number + ",");
                        }
                    }
                }

                //set contact email
                etContactEmail.setText("");
                // Returning here is harmless because email is the last field written.
                if (emailList.size() == 0) {
                    return;
                }
                // One address is set on its own; several are joined with trailing commas in the
                // same way as the numbers.
                if (emailList.size() == 1) {
                    etContactEmail.setText(emailList.get(0));
                } else {
                    for (String email : emailList) {
                        etContactEmail.append(email + ",");
                    }
                }

            }
        }

    }
}
