// Stand-in for the support library's compat activity under its shrunk name: hands on to the framework.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class aj extends Activity {
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar l() {
        return new ActionBar(getActionBar());
    }
}
