// Stand-in for the support library's context helper under its shrunk name: b() checks a permission.
package android.support.v4.content;

import android.content.Context;

public class h {
    public static int b(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
