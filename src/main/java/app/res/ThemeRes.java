/*
 * Holds one integer layout resource id, set in a static initializer.
 */
package app.res;

public final class ThemeRes {
	public static final int popupLayoutRes;

	static {
		popupLayoutRes = 2131296848;
	}

}
