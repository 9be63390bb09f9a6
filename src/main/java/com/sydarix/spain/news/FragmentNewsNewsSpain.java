/*
 * Adds a tappable header card to the news list that shows the chosen news source. Tapping it opens
 * a MaterialDialog chooser over the news labels. Picking entry i stores i, passes it to
 * ActivityMain.setNewsTabPosition and puts the picked label on the card.
 */
package com.sydarix.spain.news;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.spain.ActivityMain;
import com.sydarix.spain.R;
import com.sydarix.spain.a.fragment.FragmentNewsSpain;

public class FragmentNewsNewsSpain extends FragmentNewsSpain
{
    /**
     * Index of the last pick, starting at 0. It is handed back to MaterialDialog as the selected entry, so
     * the chooser reopens on it.
     */
    int selectedLabel = 0;

    public static FragmentNewsNewsSpain newInstance(int mode, int sectionType)
    {
        return new FragmentNewsNewsSpain(mode, sectionType);
    }


    public FragmentNewsNewsSpain(int mode, int sectionType)
    {
        super(mode, sectionType);
    }

    @Override
    public void setupViews()
    {
        View header = getActivity().getLayoutInflater().inflate(R.layout.widget_card_view, null);
        listView.addHeaderView(header);

        this.emptyView = (TextView) header.findViewById(R.id.cardViewTextView);
        // Starts with the generic news title rather than the first label, so the card reads the
        // same until the first pick.
        this.emptyView.setText(getResources().getString(R.string.news));

        this.emptyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new MaterialDialog.Builder(getActivity()).title(R.string.select).items(R.array.dialog_news_labels)
                    .itemsCallbackSingleChoice(selectedLabel, new MaterialDialog.ListCallbackSingleChoice()
                    {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int i, CharSequence charSequence)
                        {
                            selectedLabel = i;
                            ((ActivityMain) getActivity()).setNewsTabPosition(i);
                            emptyView.setText(charSequence);
                            return true;
                        }
                    }).show();
            }
        });

    }
}
