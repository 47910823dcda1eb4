/*
 * Gives RelativeLayout-based screens the same base as the LinearLayout variant: construction
 * inflates the layout from getLayoutId into this view, then applies fonts unless the view is in
 * the layout editor. The remote data adapter is fetched once from the StudioDataManager singleton,
 * and the local adapter is taken from it and cached, so both share one lookup. The child view
 * helpers cast the results of findViewById. Its image setters also clear the image view's
 * background to transparent, and the Drawable variant additionally centers the image unscaled.
 */
package com.jalnovik.studio.view.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovik.studio.data.adapters.iface.ILocalStudioDataAdapter;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.adapters.impl.StudioDataManager;
import com.jalnovik.studio.view.iface.IStudioView;

/**
 * A base class for RelativeLayouts with a slightly more generic interface.
 */
public abstract class BetterRelativeLayout extends RelativeLayout implements IStudioView
{
    // =============================================================================================
    // Member Data 
    // =============================================================================================
    
    /**
     * The local data adapter.
     */
    private ILocalStudioDataAdapter mLocalStudioDataAdapter = null;
    
    /**
     * The remote data adapter.
     */
    private IRemoteStudioDataAdapter mRemoteStudioDataAdapter = null;
    
    
    // =============================================================================================
    // Construction 
    // =============================================================================================

    /**
     * Basic constructor.
     * @param context The current Context.
     */
    public BetterRelativeLayout(Context context)
    {
        super(context);
        
        // Each constructor ends in start, which runs before a subclass's field initializers, so
        // overrides of getLayoutId and setFonts cannot rely on subclass fields.
        start(context);
    }
    
    /**
     * Basic view constructor.
     * @param context The current Context.
     * @param attrs The AttributeSet for the View.
     */
    public BetterRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        start(context);
    }
    
    /**
     * Basic view constructor with style.
     * @param context The current Context.
     * @param attrs The AttributeSet for the View.
     * @param defStyle The default style to apply to this view.
     */
    public BetterRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);  
        
        start(context);
    }
    
    
    // =============================================================================================
    // IStudioView Interface 
    // =============================================================================================
    
    /**
     * {@inheritDoc}
     */
    public void start(Context context)
    {
        // TODO : Fail here if inflation fails?
        inflate(context);
        // Unlike the LinearLayout base, the result of inflate is not checked here, so setFonts
        // runs even when getLayoutId returned 0 and no children were added.
        if (isInEditMode() == false)
        {
            setFonts(context);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean inflate(Context context)
    {
        int layoutId = getLayoutId();
        
        // 0 stands for no layout: nothing is inflated and false is returned.
        if (layoutId != 0) 
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Attaching to this as root puts the layout's views directly under this
            // RelativeLayout, where the id lookups find them.
            inflater.inflate(layoutId, this);        
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public final ILocalStudioDataAdapter getLocalStudioDataAdapter() 
    {
        // Lazily taken from the remote adapter and kept, so the first call here also triggers and
        // caches the remote lookup.
        if (mLocalStudioDataAdapter == null)
        {
            // Get the local data adapter from the remote one.
            IRemoteStudioDataAdapter remoteStudioDataAdapter = getRemoteStudioDataAdapter();          
            mLocalStudioDataAdapter = remoteStudioDataAdapter.getLocalStudioDataAdapter();
        }
        return mLocalStudioDataAdapter;
    }

    /**
     * {@inheritDoc}
     */
    public final IRemoteStudioDataAdapter getRemoteStudioDataAdapter() 
    {
        if (mRemoteStudioDataAdapter == null)
        {
            Context context = getContext();
            // Fetched once using this view's Context and then reused; the getter is final so a
            // subclass cannot bypass the cache.
            StudioDataManager dataManager = StudioDataManager.getInstance();
            mRemoteStudioDataAdapter = dataManager.getRemoteStudioDataAdapter(context);
        }
        return mRemoteStudioDataAdapter;
    }
    
    /**
     * {@inheritDoc}
     */
    public TextView findTextViewById(int id)
    {
        // An absent id yields null, and a view of another type fails the cast with
        // ClassCastException; every find helper here works this way.
        return (TextView)findViewById(id);
    }

    /**
     * {@inheritDoc}
     */
    public Button findButtonById(int id) 
    {
        return (Button)findViewById(id);
    }

    /**
     * {@inheritDoc}
     */
    public EditText findEditTextById(int id) 
    {
        return (EditText)findViewById(id);
    }    

    /**
     * {@inheritDoc}
     */
    public ImageView findImageViewById(int id)
    {
        return (ImageView)findViewById(id);
    }

    /**
     * {@inheritDoc}
     */
    public ImageButton findImageButtonById(int id)
    {
        return (ImageButton)findViewById(id);
    }
    
    /**
     * {@inheritDoc}
     */
    public void setTextViewTextById(int id, String text)
    {
        TextView textView = findTextViewById(id);
        // Uses the found view without a null check, so the id has to name a TextView inside this
        // layout.
        textView.setText(text);
    }
    
    /**
     * {@inheritDoc}
     */
    public void setTextViewTextById(int id, int textId)
    {
        TextView textView = findTextViewById(id);
        // A text id of 0 clears the view to an empty string rather than being resolved as a
        // resource; any other value is looked up as a string resource.
        if (textId == 0)
        {
            textView.setText("");
        }
        else
        {
            textView.setText(textId);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public void setButtonTextById(int id, String text)
    {
        Button button = findButtonById(id);
        button.setText(text);
    }
    
    /**
     * {@inheritDoc}
     */
    public void setButtonTextById(int id, int textId)
    {
        Button button = findButtonById(id);
        // Same rule for buttons: 0 empties the label.
        if (textId == 0)
        {
            button.setText("");
        }
        else
        {
            button.setText(textId);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public void setImageButtonImageById(int id, int imageId) 
    {
        ImageButton ib = findImageButtonById(id);
        ib.setImageResource(imageId);
    }    
    
    /**
     * {@inheritDoc}
     */
    public void setImageViewImageById(int id, int resId)
    {
        ImageView imgView = findImageViewById(id);
        imgView.setImageResource(resId);    
        // Color.argb(0, 0, 0, 0) is fully transparent, so any background set in the layout is
        // replaced by a see-through one and only the image shows.
        imgView.setBackgroundColor(Color.argb(0, 0, 0, 0));
    }

    /**
     * {@inheritDoc}
     */
    public void setImageViewImageById(int id, Drawable drawable)
    {
        ImageView imgView = findImageViewById(id);
        // CENTER draws the drawable at its own size in the middle of the view without scaling,
        // cropping it if it is larger; only this overload changes the scale type.
        imgView.setScaleType(ImageView.ScaleType.CENTER);
        imgView.setImageDrawable(drawable); 
        imgView.setBackgroundColor(Color.argb(0, 0, 0, 0));
    }

    /**
     * {@inheritDoc}
     */
    public void setImageViewImageById(int id, Bitmap bmp)
    {
        ImageView imgView = findImageViewById(id);
        imgView.setImageBitmap(bmp);       
        // Same transparent background as the other two image setters.
        imgView.setBackgroundColor(Color.argb(0, 0, 0, 0));
    }

    /**
     * {@inheritDoc}
     */
    public String getTextViewTextById(int id) 
    {
        TextView textView = findTextViewById(id);
        CharSequence charSeq = textView.getText();
        // Converts the CharSequence to a plain String, so any spans or styling are dropped.
        return charSeq.toString();
    }      
    
    /**
     * {@inheritDoc}
     */
    public GridView findGridViewById(int id)
    {   
        GridView grid = (GridView)findViewById(id);        
        return grid;
    }
    
    /**
     * {@inheritDoc}
     */
    public ListView findListViewById(int id)
    {
        // Returns null for an unknown id, as findViewById does; the caller attaches any adapter.
        ListView list = (ListView)findViewById(id);
        return list;
    }    
}
