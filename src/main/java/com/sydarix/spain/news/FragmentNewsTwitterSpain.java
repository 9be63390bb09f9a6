/*
 * Adds a tappable header card to the tweet list that shows the chosen account. Tapping it opens a
 * MaterialDialog chooser over the twitter labels. Picking entry i stores i, calls
 * ActivityMain.setNewsTabPage(i) and shows the picked label on the card.
 */
package com.sydarix.spain.news;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.a.fragment.FragmentTwitterSpain;

public class FragmentNewsTwitterSpain extends FragmentTwitterSpain
{
    /**
     * Kept in step with the header text: both start at entry 0 and each pick updates both, so the
     * chooser reopens on the label being shown.
     */
    int selectedLabel = 0;

    public static FragmentNewsTwitterSpain newInstance(int mode, int sectionType)
    {
        return new FragmentNewsTwitterSpain(mode, sectionType);
    }


    public FragmentNewsTwitterSpain(int mode, int sectionType)
    {
        super(mode, sectionType);
    }

    @Override
    public void initContent()
    {
        // labels[0] needs the array to be non-empty. The same array feeds the chooser, so the
        // index i it reports matches these labels entry for entry.
        String[] labels = getResources().getStringArray(R.array.dialog_twitter_labels);

        View header = getActivity().getLayoutInflater().inflate(R.layout.widget_card_view, null);
        listView.addHeaderView(header);
        this.emptyText = (TextView) header.findViewById(R.id.cardViewTextView);
        this.emptyText.setText(labels[0]);

        this.emptyText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new MaterialDialog.Builder(getActivity()).title(R.string.select).items(R.array.dialog_twitter_labels)
                    .itemsCallbackSingleChoice(selectedLabel, new MaterialDialog.ListCallbackSingleChoice()
                    {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int i, CharSequence charSequence)
                        {
                            selectedLabel = i;
                            ((ActivityMain) getActivity()).setNewsTabPage(i);
                            emptyText.setText(charSequence);
                            return true;
                        }
                    }).show();
            }
        });

    }
}
