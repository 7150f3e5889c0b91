package resources;

import com.torbedor.read.R;

/**
 * The app's resource tables under one name: ResourceIds.id.x is R.id.x (aapt's R classes are
 * final, so these are typed fields through which the static ids are read).
 */
public final class ResourceIds {

    public static final R.id id = null;
    public static final R.layout layout = null;
    public static final R.string string = null;
    public static final R.color color = null;
    public static final R.anim anim = null;
    public static final R.drawable drawable = null;
    public static final R.dimen dimen = null;
}
