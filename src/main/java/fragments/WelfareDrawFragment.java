/*
 * A plain store page with no content URL, plus the ID argument key.
 */
package fragments;

/**
 * The welfare draw page.
 */
public class WelfareDrawFragment extends StorePageFragment {
    public static final String ID = "ID";
}
