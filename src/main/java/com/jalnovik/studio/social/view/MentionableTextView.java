/*
 * TextView that turns "@name" and "#tag" runs into links, drawn in the new_blue color. The text is
 * re-linked on construction and on every text change. Mentions become links under the username
 * scheme and hashtags under the hashtag scheme, with the matched text, symbol included, appended
 * to the prefix.
 */
package com.jalnovik.studio.social.view;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalnovik.studio.R;

import java.util.regex.Pattern;

public class MentionableTextView extends TextView
{
    private static final Pattern MENTION_PATTERN = Pattern.compile("@[a-zA-Z0-9_-]+");
    private static final Pattern HASHTAG_PATTERN = Pattern.compile("#[a-zA-Z0-9_-]+");
    
    private boolean isLinkifying = false;
    
    public interface IMentionableTextViewListener
    {
        public void clickMention(MentionableTextView mentionableTextView, String username);
        public void clickHashtag(MentionableTextView mentionableTextView, String hashtag);
    }
    
    public IMentionableTextViewListener listener;
    
    public MentionableTextView(Context context)
    {
        super(context);
        start(context);
    }
    
    public MentionableTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        start(context);
    }
    
    public MentionableTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        start(context);
    }
    
    private void start(Context context)
    {
        int color = context.getResources().getColor(R.color.new_blue);
        setLinkTextColor(color);
        CharSequence text = getText();
        linkify(text);
    }    

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        linkify(text);
    }

    /**
     * addLinks can replace this view's text, which calls onTextChanged again; the flag makes that
     * nested call do nothing instead of recursing.
     */
    private void linkify(CharSequence text)
    {
        if (!isLinkifying)
        {
            isLinkifying = true;
            // Hashtags are linked first, then mentions; because the patterns start with different
            // symbols, their matches do not overlap.
            Linkify.addLinks(this, HASHTAG_PATTERN, "com.jalnovik.studio.hashtag://");
            Linkify.addLinks(this, MENTION_PATTERN, "com.jalnovik.studio.username://");
            isLinkifying = false;
        }
    }
}
