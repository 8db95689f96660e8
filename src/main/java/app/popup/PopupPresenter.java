/*
 * Four hooks a popup host calls: intent binding, view binding, layout id and dismissal.
 */
package app.popup;

import android.content.Intent;
import android.view.View;

public interface PopupPresenter {

	void bindIntent(Intent intent);

	void bindView(View view);

	int getLayoutId();

	void dismiss();
}
