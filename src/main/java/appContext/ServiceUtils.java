package appContext;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/** The exit dialog's Cancel: closes the dialog and stays. */
public class ServiceUtils implements View.OnClickListener {
    public final Dialog dialog;

    public ServiceUtils(Activity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
