package com.zalriria.android.tvviews.tools.html;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ParagraphStyle;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Html.fromHtml whose tag handler also gets each tag's attributes. The platform parser handles the
 * tags it knows; "span" and the tags it does not know go to the TagHandler, with their attributes.
 * Paragraph spans that the TagHandler sets (such as a line height) keep the range it gives them:
 * the platform would stretch them to whole paragraphs.
 */
public class TVHtml {

    private static final String HOOK_TAG = "tvhtmlhook";

    public interface TagHandler {
        void handleTag(boolean opening, String tag, Editable output, Attributes attributes);
    }

    public static Spanned fromHtml(String source, Html.ImageGetter imageGetter, TagHandler tagHandler) {
        if (tagHandler == null) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        }
        // The hook tag comes first, so the platform hands over its reader before any other tag.
        HookHandler hook = new HookHandler(tagHandler);
        Spanned spanned = Html.fromHtml("<" + HOOK_TAG + "/>" + source, Html.FROM_HTML_MODE_LEGACY, imageGetter, hook);
        if (spanned instanceof Spannable) {
            for (Object[] kept : hook.paragraphSpans) {
                ((Spannable) spanned).setSpan(kept[0], (Integer) kept[1], (Integer) kept[2], (Integer) kept[3]);
            }
        }
        return spanned;
    }

    /**
     * Installed on the first unknown tag: puts a ContentHandler in front of the platform's one that
     * remembers each element's attributes and sends spans to the TagHandler.
     */
    private static class HookHandler implements Html.TagHandler {
        private final TagHandler tagHandler;
        private ContentHandler wrapped;
        private Editable output;
        private Attributes lastAttributes;
        /** The TagHandler's paragraph spans: span, start, end, flags; taken off before the platform's paragraph pass. */
        private final List<Object[]> paragraphSpans = new ArrayList<>();
        private final List<Object> handlerSpans = new ArrayList<>();

        HookHandler(TagHandler tagHandler) {
            this.tagHandler = tagHandler;
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            this.output = output;
            if (wrapped == null) {
                wrapped = xmlReader.getContentHandler();
                xmlReader.setContentHandler(new Wrapper());
            }
            if (!HOOK_TAG.equalsIgnoreCase(tag)) {
                callHandler(opening, tag, lastAttributes);
            }
        }

        private void callHandler(boolean opening, String tag, Attributes attributes) {
            List<Object> before = Arrays.asList(output.getSpans(0, output.length(), ParagraphStyle.class));
            tagHandler.handleTag(opening, tag, output, attributes);
            for (Object span : output.getSpans(0, output.length(), ParagraphStyle.class)) {
                if (!before.contains(span)) {
                    handlerSpans.add(span);
                }
            }
        }

        private class Wrapper implements ContentHandler {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
                if ("span".equalsIgnoreCase(localName) && output != null) {
                    callHandler(true, localName, atts);
                    return;
                }
                lastAttributes = atts;
                wrapped.startElement(uri, localName, qName, atts);
            }

            @Override
            public void endElement(String uri, String localName, String qName) throws SAXException {
                if ("span".equalsIgnoreCase(localName) && output != null) {
                    callHandler(false, localName, null);
                    return;
                }
                lastAttributes = null;
                wrapped.endElement(uri, localName, qName);
            }

            @Override
            public void setDocumentLocator(Locator locator) {
                wrapped.setDocumentLocator(locator);
            }

            @Override
            public void startDocument() throws SAXException {
                wrapped.startDocument();
            }

            @Override
            public void endDocument() throws SAXException {
                for (Object span : handlerSpans) {
                    if (output.getSpanStart(span) >= 0) {
                        paragraphSpans.add(new Object[]{span, output.getSpanStart(span), output.getSpanEnd(span), output.getSpanFlags(span)});
                        output.removeSpan(span);
                    }
                }
                wrapped.endDocument();
            }

            @Override
            public void startPrefixMapping(String prefix, String uri) throws SAXException {
                wrapped.startPrefixMapping(prefix, uri);
            }

            @Override
            public void endPrefixMapping(String prefix) throws SAXException {
                wrapped.endPrefixMapping(prefix);
            }

            @Override
            public void characters(char[] ch, int start, int length) throws SAXException {
                wrapped.characters(ch, start, length);
            }

            @Override
            public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
                wrapped.ignorableWhitespace(ch, start, length);
            }

            @Override
            public void processingInstruction(String target, String data) throws SAXException {
                wrapped.processingInstruction(target, data);
            }

            @Override
            public void skippedEntity(String name) throws SAXException {
                wrapped.skippedEntity(name);
            }
        }
    }
}
