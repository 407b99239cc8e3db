/*
 * Builds toasts from a custom layout, with the message rendered as HTML in the app's normal font.
 * makeToast shows the content as given. makeHighlightedToast first passes the text through
 * highlightText with style 1, which wraps it in a bold font-color tag. Both factories cast the
 * Context to Activity to look up the R.id.toast view, so they need an Activity.
 */
package com.alririx.catnip.app.views;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alririx.catnip.R;
import com.alririx.catnip.app.util.FontManager;

public class StyledToast extends Toast {
    
    public StyledToast (Context context) {
        super (context);
    }
    
    public static StyledToast makeToast (Context context, String content, int duration) {
        StyledToast toast = new StyledToast (context);
        toast.setDuration (duration);
                
        LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        // If the Context is not an Activity, this cast throws ClassCastException.
        View layout = inflater.inflate(R.layout.toast, (ViewGroup) ( (Activity) context).findViewById (R.id.toast));
        toast.setView (layout);
        
        TextView text = (TextView) layout.findViewById (R.id.toast_content);
        text.setTypeface (FontManager.getInstance(context).getNormalFont());
        // Html.fromHtml turns the markup into styled text, so output from highlightText renders as
        // bold and coloured.
        text.setText (Html.fromHtml (content));
        
        return toast;
    }
    
    private static String wrapWithColor (String original, int color) {
        // The colour int from getColor is written into the tag in decimal form, for example -65536
        // for opaque red (0xFFFF0000).
        return "<font color='" + color + "'><b>" + original + "</b></font>";
    }
    
    public static String highlightText (Context c, String original, int style) {
        // A null input gives an empty string, so the toast then shows no text.
        if (original == null) {
            return "";
        }
        
        switch (style) {
        case 1:
            return wrapWithColor (original, c.getResources().getColor(R.color.toast_highlighted_text1));
        case 2:
            return wrapWithColor (original, c.getResources().getColor(R.color.theme_red));
        case 3:
            return wrapWithColor (original, c.getResources().getColor(R.color.toast_highlighted_text3));
        // Any style other than 1 to 3 returns the text unwrapped, and any markup in it still goes
        // to Html.fromHtml.
        default:
            return original;
        }
    }
    
    public static StyledToast makeHighlightedToast (
            Context context, String original, int duration) {
        StyledToast toast = new StyledToast (context);
        toast.setDuration (duration);
                
        LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast, (ViewGroup) ( (Activity) context).findViewById (R.id.toast));
        toast.setView (layout);
        
        TextView text = (TextView) layout.findViewById (R.id.toast_content);
        text.setTypeface (FontManager.getInstance(context).getNormalFont());
        // The style is fixed at 1 here, so styles 2 and 3 are reached only by calling
        // highlightText directly.
        text.setText (Html.fromHtml (highlightText(context, original, 1)));
        
        return toast;
    }
}
