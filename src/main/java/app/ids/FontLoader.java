/*
 * Creates a typeface from one fixed font asset, whatever int argument is passed.
 */
package app.ids;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader
{
    public static Typeface load(Context context, int i)
    {
        return Typeface.createFromAsset(context.getAssets(),"fonts/poppins_medium.ttf");
    }
}
