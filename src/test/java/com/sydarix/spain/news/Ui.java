package com.sydarix.spain.news;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.spain.AppTest;
import com.sydarix.spain.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What the news and player tests share: dialogs, lists, the refresh spinner. */
public class Ui {

    /** Picks entry `index` of the dialog shown last, as a tap on it. */
    public static void pick(int index) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        AppTest.waitFor(() -> dialog.getRecyclerView().findViewHolderForAdapterPosition(index) != null);
        dialog.getRecyclerView().findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    /** The labels of the dialog shown last. */
    public static List<CharSequence> dialogItems() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems();
    }

    /** The texts of each row the page's list shows (headers included), one string a row. */
    public static List<String> rows(View page) {
        ViewGroup list = (ViewGroup) page.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" | ", AppTest.texts(list.getChildAt(i))));
        }
        return rows;
    }

    /** The row of the page's list that shows the text. */
    public static View row(View page, String text) {
        ViewGroup list = (ViewGroup) page.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTest.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(page));
    }

    /** Taps the row of the page's list that shows the text. */
    public static void tap(View page, String text) {
        row(page, text).findViewById(R.id.rss_main_container).performClick();
    }

    /** The number of items in the page's list, headers left out. */
    public static int count(View page) {
        ListView list = (ListView) page.findViewById(R.id.list);
        return list.getCount() - list.getHeaderViewsCount();
    }
}
