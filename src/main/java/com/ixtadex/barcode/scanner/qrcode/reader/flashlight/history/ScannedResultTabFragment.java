/*
 * Shows the scanned history as a list, with an empty-state view when there is none, and opens or
 * deletes an entry on a tap or a long press. The context saved in onAttach is used in
 * onViewCreated to build the layout manager and the adapter. onResume then calls publishData,
 * which reloads the items from the HistoryActivity's HistoryManager, gives the same list object to
 * the adapter and toggles the empty view. Because fragment and adapter share that list, a delete
 * removes the row from both at once. A tap copies the item's stored fields into extras for
 * ResultActivity.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.history;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.HistoryActivity;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.R;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.ResultActivity;

import java.util.List;

public class ScannedResultTabFragment extends Fragment {
    /**
     * Set in onAttach; every later use, including the casts to HistoryActivity, depends on that
     * having run first.
     */
    private Context context;
    /**
     * After publishData this is the same list object the adapter holds; it is null until the first
     * onResume.
     */
    private List<HistoryItem> historyItemList;
    private View emptyResults;
    private HistoryItemListAdapter adapter;

    private RecyclerView recyclerViewList;

    public ScannedResultTabFragment() {
        // Required empty public constructor
    }

    public static ScannedResultTabFragment newInstance() {
        return new ScannedResultTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_scanned_results_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyResults = view.findViewById(R.id.emptyResults);
        TextView emptyResultsTv = view.findViewById(R.id.noResultTv);
        emptyResultsTv.setText(getString(R.string.no_results_found));

        recyclerViewList = view.findViewById(R.id.recyclerViewList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewList.setLayoutManager(mLayoutManager);
        // "SCANNED_HISTORY" makes the adapter read the history list and use scanned rows, so the
        // positions its callbacks report index historyItemList.
        adapter = new HistoryItemListAdapter(context, "SCANNED_HISTORY", new HistoryItemListAdapter.ItemListener() {
            @Override
            public void onItemClick(int position) {
                clickListener(position);
            }

            @Override
            public void onItemLongClick(int position) {
                longClickListener(position);
            }
        });
        recyclerViewList.setAdapter(adapter);
    }

    /**
     * The position is captured when the dialog opens and used when Yes is pressed; No only
     * dismisses the dialog.
     */
    private void longClickListener(final int position) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage(R.string.txt_confirm_delete_search_history);
        dialogBuilder.setPositiveButton(R.string.txt_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Skips the delete while the list is not loaded yet or is already empty.
                if (historyItemList != null && historyItemList.size() > 0) {
                    HistoryItem hItem = historyItemList.get(position);
                    if (hItem == null) return;
                    // A failure in the stored delete, including a host that is not a
                    // HistoryActivity, is only logged, and the row is still removed from the list
                    // below.
                    try {
                        HistoryManager historyManager = ((HistoryActivity) context).getHistoryManager();
                        if (historyManager != null) {
                            historyManager.deleteHistoryItem(hItem.getId());
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                    // Removing the item from the shared list also takes the row out of the
                    // adapter; updateUI then shows the empty view if this was the last item.
                    historyItemList.remove(position);
                    adapter.notifyDataSetChanged();
                    updateUI();
                }
            }
        });
        dialogBuilder.setNegativeButton(R.string.txt_no, null).show();
    }

    /**
     * Builds the ResultActivity intent from the tapped item. Multi-valued fields are stored as
     * pipe-joined strings and split back into arrays, so "a|b" becomes {"a", "b"}, while an empty
     * or null string sends null instead of an empty array.
     */
    public void clickListener(int position) {
        if (historyItemList != null && historyItemList.size() > 0) {
            HistoryItem hItem = historyItemList.get(position);
            if (hItem == null) return;
            Intent intent = new Intent(context, ResultActivity.class);
            intent.putExtra("Bitmap", Uri.parse(hItem.getBarcodeBitmap()));
            intent.putExtra("BarcodeFormat", hItem.getFormat());
            intent.putExtra("Type", hItem.getType());
            intent.putExtra("Timestamp", hItem.getTimestamp());
            intent.putExtra("DisplayContents", hItem.getDisplay());
            String phoneNums = hItem.getPhoneNumber();
            // The pipe is escaped because split takes a regular expression, where a bare | matches
            // the empty string and would split between every character.
            intent.putExtra("phoneNumbers", TextUtils.isEmpty(phoneNums) ? null : phoneNums.split("\\|"));
            intent.putExtra("smsBody", hItem.getSmsBody());
            String emails = hItem.getEmails();
            intent.putExtra("Emails", TextUtils.isEmpty(emails) ? null : emails.split("\\|"));
            intent.putExtra("telUri", hItem.getTelUri());
            intent.putExtra("geoUri", hItem.getGeoUri());
            intent.putExtra("latitude", hItem.getLatitude());
            intent.putExtra("longitude", hItem.getLongitude());
            String email_getTos = hItem.getEmailTos();
            intent.putExtra("email_getTos", TextUtils.isEmpty(email_getTos) ? null : email_getTos.split("\\|"));
            String email_getCCs = hItem.getEmailCCs();
            intent.putExtra("email_getCCs", TextUtils.isEmpty(email_getCCs) ? null : email_getCCs.split("\\|"));
            String email_getBCCs = hItem.getEmailBCCs();
            intent.putExtra("email_getBCCs", TextUtils.isEmpty(email_getBCCs) ? null : email_getBCCs.split("\\|"));
            intent.putExtra("email_getSubject", hItem.getEmailSubject());
            intent.putExtra("email_getBody", hItem.getEmailBody());
            intent.putExtra("calendar_description", hItem.getCalendarDescription());
            intent.putExtra("calendar_summary", hItem.getCalendarSummary());
            intent.putExtra("calendar_start_timestamp", hItem.getCalendarStartTimestamp());
            // Only 1 and 0 set the all-day flag; any other stored value leaves the extra out, so
            // the receiver finds it absent.
            int isStartAllDay = hItem.getCalendarIsStartAllDay();
            if (isStartAllDay == 1) {
                intent.putExtra("calendar_is_start_all_day", true);
            } else if (isStartAllDay == 0) {
                intent.putExtra("calendar_is_start_all_day", false);
            }
            intent.putExtra("calendar_end_timestamp", hItem.getCalendarEndTimestamp());
            intent.putExtra("calendar_location", hItem.getCalendarLocation());
            String calendar_attendees = hItem.getCalendarAttendees();
            intent.putExtra("calendar_attendees", TextUtils.isEmpty(calendar_attendees) ? null : calendar_attendees.split("\\|"));
            intent.putExtra("isFromHistory", true);
            String address_Names = hItem.getAddressBookNames();
            intent.putExtra("AddressBookNames", TextUtils.isEmpty(address_Names) ? null : address_Names.split("\\|"));
            String address_NickNames = hItem.getAddressBookNickNames();
            intent.putExtra("AddressBookNickNames", TextUtils.isEmpty(address_NickNames) ? null : address_NickNames.split("\\|"));
            String address_PhoneTypes = hItem.getAddressBookPhoneTypes();
            intent.putExtra("AddressBookPhoneTypes", TextUtils.isEmpty(address_PhoneTypes) ? null : address_PhoneTypes.split("\\|"));
            String address_EmailTypes = hItem.getAddressBookEmailTypes();
            intent.putExtra("AddressBookEmailTypes", TextUtils.isEmpty(address_EmailTypes) ? null : address_EmailTypes.split("\\|"));
            intent.putExtra("AddressBookPronunciation", hItem.getAddressBookPronunciation());
            intent.putExtra("AddressBookNote", hItem.getAddressBookNote());
            intent.putExtra("AddressBookInstantMessenger", hItem.getAddressBookInstantMessenger());
            intent.putExtra("AddressBookAddress", hItem.getAddressBookAddress());
            intent.putExtra("AddressBookAddressType", hItem.getAddressBookAddressType());
            intent.putExtra("AddressBookOrg", hItem.getAddressBookOrg());
            intent.putExtra("AddressBookTitle", hItem.getAddressBookTitle());
            String address_Urls = hItem.getAddressBookUrls();
            intent.putExtra("AddressBookUrls", TextUtils.isEmpty(address_Urls) ? null : address_Urls.split("\\|"));
            intent.putExtra("AddressBookBirthday", hItem.getAddressBookBirthday());
            String address_geo = hItem.getAddressBookGeo();
            intent.putExtra("AddressBookGeo", TextUtils.isEmpty(address_geo) ? null : address_geo.split("\\|"));
            startActivity(intent);
        }
    }

    /**
     * Shows exactly one of the list and the empty view, and treats a null list as empty.
     */
    private void updateUI() {
        if (historyItemList == null || historyItemList.isEmpty()) {
            recyclerViewList.setVisibility(View.GONE);
            emptyResults.setVisibility(View.VISIBLE);
        } else {
            recyclerViewList.setVisibility(View.VISIBLE);
            emptyResults.setVisibility(View.GONE);
        }
    }

    /**
     * Needs the adapter from onViewCreated and a HistoryActivity host; the list built here becomes
     * the single list that both fragment and adapter use.
     */
    public void publishData() {
        HistoryManager historyManager = ((HistoryActivity) context).getHistoryManager();
        historyItemList = historyManager.buildHistoryItems();
        adapter.updateHistoryItemList(historyItemList);
        updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume brings the list up to date whenever the fragment returns to
        // the foreground, for example after ResultActivity closes.
        publishData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onViewCreated, so the adapter, dialogs and intents all have this
        // context once they are created.
        this.context = context;
    }
}
