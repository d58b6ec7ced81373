// Stand-in for android-gif-drawable's GifImageView, whose native library can't load on the JVM host.
// It is a plain ImageView: it shows the picture it is given, a GIF's first frame included.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
