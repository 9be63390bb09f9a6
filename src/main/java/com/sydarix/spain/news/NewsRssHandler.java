/*
 * Turns RSS SAX events into ObjectRssItem entries and appends them to a list the caller owns.
 * startElement either opens an item or chooses which of four fields to collect. characters gathers
 * text only while a field is chosen inside an item, and endElement stores the gathered text. A
 * description holds HTML, from which extractImageUrl and extractText pull the picture address and
 * the article text, using jericho's Source and Element.
 */
package com.sydarix.spain.news;

import android.text.Html;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

import com.sydarix.objects.ObjectRssItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsRssHandler extends DefaultHandler
{
    /**
     * Each name's position is the currentTag value that endElement switches on: 0 title, 1 link, 2
     * pubDate, 3 description.
     */
    private static final String [] interestingTags =
        new String [] { "title", "link", "pubDate", "description" };
    private ObjectRssItem currentItem = null;
    private ArrayList<ObjectRssItem> items = null;
    /**
     * -1 means the current element is not one of interestingTags.
     */
    private int currentTag = -1;
    private boolean inItem = false;
    private StringBuilder textBuffer = new StringBuilder();

    public NewsRssHandler(ArrayList<ObjectRssItem> items)
    {
        this.items = items;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws
    SAXException
    {
        super.characters(ch, start, length);

        // textBuffer is null after any uninteresting start tag, and this check is what drops that
        // element's text.
        if (inItem && -1 != currentTag && null != textBuffer)
        {
            textBuffer.append(ch, start, length);
        }
    }

    public String extractText(String html)
    {
        Source doc = new Source(html);
        doc.fullSequentialParse();
        String text = "";

        try
        {
            // The article text sits in the third font element of the second div
            List<Element> fonts = doc.getAllElements("div").get(1).getAllElements("font");
            text = fonts.get(2).getContent().toString();
        }
        catch (Exception ex)
        {

        }
        // Any exception, such as fewer than two div matches or three font matches, leaves the
        // result as "".
        return text;
    }


     public String extractImageUrl(String html)
     {
        Source doc = new Source(html);
        doc.fullSequentialParse();
        List<Element> img = doc.getAllElements("img");
        String image = "";

        try
        {
            // Only the first image is used; its source is protocol-relative
            for (Element item : img)
            {
                image = "http:" + item.getAttributeValue("src").toString();
                break;
            }
        }
        catch (Exception ex)
        {

        }
        return image;
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
    throws SAXException
    {
        super.endElement(namespaceURI, localName, qName);

        // Closing tags outside an item, such as the channel title, are skipped because inItem is
        // false.
        if (qName.equalsIgnoreCase("item"))
        {
            inItem = false;
        }
        else if (-1 != currentTag && inItem)
        {
            switch (currentTag)
            {
                case 0:
                    currentItem.title = textBuffer.toString();
                    break;

                case 1:
                    currentItem.link = textBuffer.toString();
                    break;

                case 2:
                    currentItem.date = textBuffer.toString();
                    break;

                case 3:
                    // Both extractors parse the same description HTML; Html.fromHtml then turns
                    // the extracted part into plain text.
                    currentItem.image = extractImageUrl(textBuffer.toString());
                    currentItem.description = Html.fromHtml(extractText(textBuffer.toString())).toString();
                    break;
            }
        }
    }

    private int indexOfTag(String localName)
    {
        // Determine which tag this is
        int index = -1;
        // The match ignores case, so "PUBDATE" gives 2; a name not in the list gives -1.
        for (int i = 0; i < interestingTags.length; i++)
        {
            if (localName.equalsIgnoreCase(interestingTags[i]))
            {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName,
                             Attributes atts) throws SAXException
    {
        super.startElement(namespaceURI, localName, qName, atts);

        if (qName.equalsIgnoreCase("item"))
        {
            currentItem = new ObjectRssItem();
            currentTag = -1;
            inItem = true;
            // Added as soon as it opens, so the caller's list can hold items whose fields are
            // still being filled.
            this.items.add(currentItem);
        }
        else
        {
            currentTag = indexOfTag(qName);
            textBuffer = null; // Stop collecting character data
            if (-1 != currentTag)
            {
                // A new buffer for each interesting element keeps the previous field's text out of
                // this one.
                textBuffer = new StringBuilder();
            }
        }
    }


}
