/*
 * Adds a tappable header card to the tweet list that shows the chosen account. Tapping it opens a
 * b_2 chooser over the twitter labels. Picking entry i stores i, calls
 * ActivityMain.setNewsTabPage(i) and shows the picked label on the card.
 */
package com.sydarix.spain.news;

import android.view.View;
import android.widget.TextView;

import com.a.a.b_2;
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

    public static FragmentNewsTwitterSpain newInstance5(int mode, int sectionType)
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

        listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.widget_card_view, null));
        this.emptyText = (TextView) contentView.findViewById(R.id.cardViewTextView);
        this.emptyText.setText(labels[0]);

        this.emptyText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new b_2.a_2(getActivity()).a(R.string.select).d(R.array.dialog_twitter_labels)
                    .a(selectedLabel, new b_2.c_2()
                    {
                        @Override
                        public void a(b_2 dialog, View view, int i, CharSequence charSequence)
                        {
                            selectedLabel = i;
                            ((ActivityMain) getActivity()).setNewsTabPage(i);
                            emptyText.setText(charSequence);
                        }
                    }).c();
            }
        });

    }
}
