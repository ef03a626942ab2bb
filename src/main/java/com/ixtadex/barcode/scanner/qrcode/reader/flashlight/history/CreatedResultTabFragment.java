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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.CreatorResultActivity;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.HistoryActivity;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.R;

import java.util.List;

/**
 * @see android.support.v4.app.Fragment
 * <p>
 * This is the class file, which shows the created QR results
 */
public class CreatedResultTabFragment extends Fragment {

	private RecyclerView recyclerViewList;
	private List<CreateQRCodeBean> createdItemList;
	private HistoryItemListAdapter adapter;
	private View emptyResults;

	/**
	 * Set in onAttach, which runs before onViewCreated, so it is available when the adapter and
	 * layout manager are built. It is also cast to HistoryActivity, so this fragment must be
	 * hosted by one.
	 */
	private Context context;

	public static CreatedResultTabFragment newInstance() {
		return new CreatedResultTabFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_created_results_tab, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		emptyResults = view.findViewById(R.id.emptyResults);
		TextView noResultsTv = view.findViewById(R.id.noResultTv);
		noResultsTv.setText(getString(R.string.no_results_found));

		recyclerViewList = view.findViewById(R.id.recyclerViewList);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
		recyclerViewList.setLayoutManager(linearLayoutManager);

		// A click opens the item; a long click asks to delete it.
		adapter = new HistoryItemListAdapter	(context, "CREATED_HISTORY", new HistoryItemListAdapter.ItemListener() {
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
	 * This function deletes the created QR history item from DB & view.
	 *
	 * @param position
	 * 		position in view
	 */
	private void longClickListener(final int position) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage(R.string.txt_confirm_delete_search_history);

		dialog.setPositiveButton(R.string.txt_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The list stays null until publishData has run in onResume.
				if(createdItemList != null && createdItemList.size() > 0) {

					CreateQRCodeBean createQRCodeBean = createdItemList.get(position);
					if (createQRCodeBean == null) {
						return;
					}

					// If the delete in the DB fails, it is only reported to Crashlytics and the
					// item is still removed from the list below. The view and the DB can then
					// differ until the next publishData.
					try {
						HistoryManager historyManager = ((HistoryActivity)context).getHistoryManager();
						if(historyManager!=null) {
							historyManager.deleteCreatedHistoryItem(createQRCodeBean.getId());
						}
					} catch (Exception ex) {
						Crashlytics.logException(ex);
					}

					// remove from the internal list as well and refresh the view
					createdItemList.remove(position);
					adapter.notifyDataSetChanged();
					updateUI();
				}
			}
		});
		dialog.setNegativeButton(R.string.txt_no, null).show();
	}

	/**
	 * On click over a created QR item in history will leads you to the
	 * {@link CreatorResultActivity}
	 *
	 * @param position
	 * 		position of the item in View
	 */
	public void clickListener(final int position) {
		if(createdItemList != null && createdItemList.size() > 0) {

			CreateQRCodeBean createQRCodeBean = createdItemList.get(position);
			if (createQRCodeBean == null) {
				return;
			}

			Intent intent = new Intent(context, CreatorResultActivity.class);
			// The stored bitmap string is parsed as a Uri and sent with the type as the "Bitmap"
			// and "Type" extras.
			intent.putExtra("Bitmap", Uri.parse(createQRCodeBean.getBitmap()));
			intent.putExtra("Type", createQRCodeBean.getType());
			startActivity(intent);
		}

	}

	/**
	 * This function updates the UI either with History items or
	 * EmptyResults view.
	 */
	private void updateUI() {
		// A null or empty list hides the RecyclerView and shows the empty-state view instead.
		if (createdItemList == null || createdItemList.isEmpty()) {
			recyclerViewList.setVisibility(View.GONE);
			emptyResults.setVisibility(View.VISIBLE);
		} else {
			recyclerViewList.setVisibility(View.VISIBLE);
			emptyResults.setVisibility(View.GONE);
		}
	}

	/**
	 * This method updates the internal list based on data operation done and updates
	 * the UI with list.
	 *
	 */

	public void publishData() {
		// Each call replaces the whole list with a fresh read from the DB.
		createdItemList = ((HistoryActivity)context).getHistoryManager().buildHistoryCreateItems();
		adapter.updateCreatedItemList(createdItemList);
		updateUI();
	}

	@Override
	public void onResume() {
		// Reloading on every resume picks up items created or deleted while this tab was not
		// visible.
		super.onResume();

		//load data of created results from DB
		publishData();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}
}
