/*
 * Binds one of two lists into RecyclerView rows: scanned history items or created QR code entries,
 * chosen once by the type string passed to the constructor. getItemViewType turns that string into
 * view type 1 or 2, and onCreateViewHolder turns the view type into the matching holder class.
 * onBindViewHolder then turns the holder class back into the list to read, so the three stay in
 * step only while itemType is fixed. Each row gets an icon chosen from the item's type, the type
 * string as its title and a detail text. Taps and long presses go to the ItemListener with the
 * row's current adapter position.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.history;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ItemListener listener;
    private List<HistoryItem> historyItemList;
    private List<CreateQRCodeBean> createdItemList;
    /**
     * Only one of the two lists is ever read, and this string decides which in getItemCount and
     * getItemViewType; any value other than "SCANNED_HISTORY" selects createdItemList.
     */
    private String itemType;

    HistoryItemListAdapter(Context context, String type, ItemListener listener) {
        this.context = context;
        this.itemType = type;
        this.listener = listener;
        // Both lists start empty, so getItemCount is 0 until one of the update methods supplies
        // data.
        historyItemList = new ArrayList<>();
        createdItemList = new ArrayList<>();
    }

    /**
     * Callbacks receive the row's adapter position at the moment of the gesture, which the owner
     * uses as an index into its own list.
     */
    interface ItemListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 comes from getItemViewType for "SCANNED_HISTORY", and every other value gets
        // a CreatedItemViewHolder; both inflate the same row layout, so only the holder class
        // differs.
        if (viewType == 1) {
            return new ScannedItemViewHolder(LayoutInflater.from(context).inflate(R.layout.row_history_list_item, parent, false));
        } else {
            return new CreatedItemViewHolder(LayoutInflater.from(context).inflate(R.layout.row_history_list_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // The holder class, not itemType, picks the list read here, and it matches itemType
        // because the view type was derived from that string.
        if (holder instanceof ScannedItemViewHolder) {
            ScannedItemViewHolder scannedHolder = (ScannedItemViewHolder) holder;
            HistoryItem hItem = historyItemList.get(position);

            // A null item, or one without a result, gets an empty row, so a recycled row shows
            // nothing of the item it held before. Its listeners stay.
            if (hItem == null || hItem.getResult() == null) {
                scannedHolder.historyLogo.setImageDrawable(null);
                scannedHolder.historyTitle.setText(null);
                scannedHolder.historyDetail.setText(null);
                return;
            }
            String type = hItem.getType();
            // Type names map to icons, and any name not listed here falls to the generic text
            // icon.
            switch (type) {
                case "ADDRESSBOOK":
                    scannedHolder.historyLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_contact));
                    break;
                case "CALENDAR":
                    scannedHolder.historyLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_calendar_gray));
                    break;
                case "GEO":
                    scannedHolder.historyLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_geo));
                    break;
                case "EMAIL_ADDRESS":
                    scannedHolder.historyLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_email));
                    break;
                case "TEL":
                    scannedHolder.historyLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_phone));
                    break;
                case "ISBN":
                    scannedHolder.historyLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_isbn));
                    break;
                case "SMS":
                    scannedHolder.historyLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sms));
                    break;
                case "WIFI":
                    scannedHolder.historyLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_wifi));
                    break;
                case "URI":
                    scannedHolder.historyLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_weblink));
                    break;
                case "PRODUCT":
                    scannedHolder.historyLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_product));
                    break;
                default:
                    scannedHolder.historyLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_text));
                    break;
            }

            // The raw type string is the title, so an item of type "WIFI" shows the text WIFI as
            // it is.
            scannedHolder.historyTitle.setText(hItem.getType());
            scannedHolder.historyDetail.setText(hItem.getDisplay());

            scannedHolder.itemView.setTag(holder.getAdapterPosition());
            // The listener reads holder.getAdapterPosition() when the click happens rather than
            // capturing position, so a row that moved after binding still reports its current
            // index.
            scannedHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            });

            scannedHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClick(holder.getAdapterPosition());
                    // Returning true consumes the long press, so no ordinary click fires after it.
                    return true;
                }
            });
        } else {
            CreatedItemViewHolder createdHolder = (CreatedItemViewHolder) holder;
            CreateQRCodeBean cqrcBean = createdItemList.get(position);
            // Created entries use their own type names; "GEO" is the only name shared with the
            // scanned switch, and unlisted names get the text icon.
            switch (cqrcBean.getType()) {
                case "CONTACT_TYPE":
                    createdHolder.historyLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_contact));
                    break;
                case "PHONE_TYPE":
                    createdHolder.historyLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_phone));
                    break;
                case "SMS_TYPE":
                    createdHolder.historyLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sms));
                    break;
                case "GEO":
                    createdHolder.historyLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_geo));
                    break;
                case "EMAIL_TYPE":
                    createdHolder.historyLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_email));
                    break;
                default:
                    createdHolder.historyLogo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_text));
                    break;
            }

            createdHolder.historyTitle.setText(cqrcBean.getType());
            // Detail text comes from getText here, whereas scanned rows use getDisplay.
            createdHolder.historyDetail.setText(cqrcBean.getText());

            createdHolder.itemView.setTag(holder.getAdapterPosition());
            // Positions are read at click time, the same way as in the scanned branch.
            createdHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            });

            createdHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClick(holder.getAdapterPosition());
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list selected by itemType; for example, with "SCANNED_HISTORY" and 3 history
        // items it returns 3, whatever createdItemList holds.
        return itemType.equals("SCANNED_HISTORY") ? historyItemList.size() : createdItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position shares one view type, so a single adapter never mixes the two holder
        // classes.
        return itemType.equals("SCANNED_HISTORY") ? 1 : 2;
    }

    void updateHistoryItemList(List<HistoryItem> hItems) {
        // The caller's list reference is kept rather than copied, so later changes the caller
        // makes to it show after notifyDataSetChanged; the scanned fragment's delete depends on
        // this.
        historyItemList = hItems;
        notifyDataSetChanged();
    }

    void updateCreatedItemList(List<CreateQRCodeBean> cqrItemBeanList) {
        // The caller's list is kept as a reference, just as in updateHistoryItemList.
        createdItemList = cqrItemBeanList;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's three views once, so binding does not repeat findViewById.
     */
    class ScannedItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView historyLogo;
        private TextView historyTitle;
        private TextView historyDetail;

        ScannedItemViewHolder(View itemView) {
            super(itemView);
            historyLogo = itemView.findViewById(R.id.history_logo);
            historyTitle = itemView.findViewById(R.id.history_title);
            historyDetail = itemView.findViewById(R.id.history_detail);
        }
    }

    /**
     * Its fields match ScannedItemViewHolder's; being a separate class lets onBindViewHolder tell
     * the two lists apart with instanceof.
     */
    class CreatedItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView historyLogo;
        private TextView historyTitle;
        private TextView historyDetail;

        CreatedItemViewHolder(View itemView) {
            super(itemView);
            historyLogo = itemView.findViewById(R.id.history_logo);
            historyTitle = itemView.findViewById(R.id.history_title);
            historyDetail = itemView.findViewById(R.id.history_detail);
        }
    }
}
