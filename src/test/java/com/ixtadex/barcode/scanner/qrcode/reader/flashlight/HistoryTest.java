/*
 * Tests the history screen for scanned and for created codes. History is filled either through the
 * real flows, by scanning or by clicking create in CreatorActivity, or through HistoryManager
 * directly. HistoryActivity is then opened from the scanner's menu and its two ViewPager tabs are
 * inspected: position 0 lists scanned items and position 1 created ones, the same split stored()
 * uses. Rows come from a RecyclerView that is measured and laid out by hand so that a view holder
 * exists at position 0. Clicks and dialog answers are followed by draining the main looper.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.history.HistoryItem;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.history.HistoryManager;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.history.TabPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aScannedRowOpensItsResultAgain() throws Exception {
        MainActivity main = TestSupport.startScanner().get();
        // The MECARD has two TEL entries, so the reopened result must carry both numbers in order.
        Intent scanned = TestSupport.scan(main, "MECARD:N:Ann;TEL:111;TEL:222;;", BarcodeFormat.QR_CODE);
        HistoryActivity history = openHistory(main);

        assertEquals(1, list(history, 0).getAdapter().getItemCount());
        View row = row(history, 0);
        assertEquals("ADDRESSBOOK", text(row, R.id.history_title));
        assertEquals(scanned.getStringExtra("DisplayContents"), text(row, R.id.history_detail));

        // Clicking the row rebuilds ResultActivity's extras from the stored row and marks them as
        // coming from history.
        row.performClick();
        Intent intent = shadowOf(history).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isFromHistory", false));
        assertEquals("ADDRESSBOOK", intent.getStringExtra("Type"));
        assertArrayEquals(new String[]{"111", "222"}, intent.getStringArrayExtra("phoneNumbers"));
        assertArrayEquals(new String[]{"Ann"}, intent.getStringArrayExtra("AddressBookNames"));
        assertEquals(scanned.getStringExtra("DisplayContents"), intent.getStringExtra("DisplayContents"));
        // The defaults differ, 0 against -1, so a Timestamp missing on either side can never match
        // by accident.
        assertEquals(scanned.getLongExtra("Timestamp", 0), intent.getLongExtra("Timestamp", -1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCreatedLocationRowShowsItsIconAndCodeAgain() throws Exception {
        MainActivity main = TestSupport.startScanner().get();
        // The creator is built without an Intent; main is still needed to open history from its
        // menu.
        CreatorActivity creator = Robolectric.buildActivity(CreatorActivity.class).setup().get();
        View geo = TestSupport.tab(creator.findViewById(R.id.view_pager), 7);
        ((EditText) geo.findViewById(R.id.etGeoLatitude)).setText("48.85");
        ((EditText) geo.findViewById(R.id.etGeoLongitude)).setText("2.35");
        geo.findViewById(R.id.btnCreateQRCode).performClick();
        HistoryActivity history = openHistory(main);
        ((ViewPager) history.findViewById(R.id.view_pager)).setCurrentItem(1);
        idle();

        assertEquals(1, list(history, 1).getAdapter().getItemCount());
        View row = row(history, 1);
        assertEquals("GEO", text(row, R.id.history_title));
        assertEquals("geo:48.85,2.35", text(row, R.id.history_detail));
        Bitmap icon = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.history_logo)).getDrawable()).getBitmap();
        // The icon is compared pixel by pixel with the ic_geo bitmap, which needs the native
        // graphics mode.
        assertTrue(icon.sameAs(((BitmapDrawable) app.getDrawable(R.drawable.ic_geo)).getBitmap()));

        row.performClick();
        Intent intent = shadowOf(history).getNextStartedActivity();
        assertEquals(CreatorResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("GEO", intent.getStringExtra("Type"));
        // The Bitmap extra is a Uri to the stored image. CreatorResultActivity loads it, and it
        // must decode to the same geo text.
        assertNotNull(intent.<Uri>getParcelableExtra("Bitmap"));

        CreatorResultActivity result = Robolectric.buildActivity(CreatorResultActivity.class, intent).setup().get();
        ImageView image = result.findViewById(R.id.iv_created_qr_code);
        assertNotNull(image.getDrawable());
        assertEquals("geo:48.85,2.35", TestSupport.decode(((BitmapDrawable) image.getDrawable()).getBitmap()));
        assertEquals("GEO", text(result.getWindow().getDecorView(), R.id.tv_created_type));
    }

    @Test
    public void aLongPressDeletesOnlyAfterYes() throws Exception {
        MainActivity main = TestSupport.startScanner().get();
        TestSupport.scan(main, "hello", BarcodeFormat.QR_CODE);
        // One scanned and one created item, so each tab starts with exactly one row.
        Robolectric.buildActivity(CreatorActivity.class).setup().get().createQRCode("TEXT_TYPE", "TEXT_TYPE", "hi");
        HistoryActivity history = openHistory(main);

        // On each tab, answering No leaves both the list and the database unchanged; answering Yes
        // removes the row from both.
        for (int tab = 0; tab < 2; tab++) {
            answerDelete(row(history, tab), AlertDialog.BUTTON_NEGATIVE);
            assertEquals(1, list(history, tab).getAdapter().getItemCount());
            assertEquals(1, stored(tab));

            answerDelete(row(history, tab), AlertDialog.BUTTON_POSITIVE);
            assertEquals(0, list(history, tab).getAdapter().getItemCount());
            assertEquals(0, stored(tab));
        }
    }

    @Test
    public void noHistoryShowsTheEmptyViewOnBothTabs() {
        HistoryActivity history = openHistory(TestSupport.startScanner().get());

        for (int tab = 0; tab < 2; tab++) {
            View view = tab(history, tab);
            assertEquals(View.VISIBLE, view.findViewById(R.id.emptyResults).getVisibility());
            assertEquals(View.GONE, view.findViewById(R.id.recyclerViewList).getVisibility());
            assertEquals(app.getString(R.string.no_results_found), text(view, R.id.noResultTv));
        }
    }

    /**
     * Stores items with timestamps 1 to 1002, two more than the limit.
     */
    @Test
    public void trimHistoryKeepsTheNewestThousand() {
        HistoryManager historyManager = new HistoryManager(app);
        for (long timestamp = 1; timestamp <= 1002; timestamp++) {
            Bundle extras = new Bundle();
            extras.putString("Type", "TEXT");
            extras.putLong("Timestamp", timestamp);
            extras.putString("BarcodeFormat", "QR_CODE");
            extras.putString("DisplayContents", "item " + timestamp);
            extras.putParcelable("Bitmap", Uri.EMPTY);
            historyManager.addHistoryItem(new Result("item " + timestamp, null, null, BarcodeFormat.QR_CODE, timestamp), extras);
        }

        // trimHistory keeps the 1000 newest. The list comes back newest first, so index 0 is item
        // 1002 and index 999 is item 3; items 1 and 2 are dropped.
        historyManager.trimHistory();

        List<HistoryItem> items = historyManager.buildHistoryItems();
        assertEquals(1000, items.size());
        assertEquals("item 1002", items.get(0).getDisplay());
        assertEquals("item 3", items.get(999).getDisplay());
    }

    private static HistoryActivity openHistory(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_history);
        Intent intent = shadowOf(main).getNextStartedActivity();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        idle();
        return history;
    }

    private static View tab(HistoryActivity history, int position) {
        ViewPager pager = history.findViewById(R.id.view_pager);
        return ((TabPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static RecyclerView list(HistoryActivity history, int tab) {
        return tab(history, tab).findViewById(R.id.recyclerViewList);
    }

    private static View row(HistoryActivity history, int tab) {
        RecyclerView list = list(history, tab);
        // Without a measure and layout at 480 by 800, the list binds no holders and
        // findViewHolderForAdapterPosition would return null.
        list.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * A fresh HistoryManager reads the database, so the count reflects what was stored, not what
     * the list shows.
     */
    private int stored(int tab) {
        HistoryManager historyManager = new HistoryManager(app);
        return tab == 0 ? historyManager.buildHistoryItems().size() : historyManager.buildHistoryCreateItems().size();
    }

    private static void answerDelete(View row, int button) {
        // The long press must be handled (return true) before the latest dialog is answered.
        assertTrue(row.performLongClick());
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
