/*
 * An Activity with no behavior of its own; MoblinkManager maps the /main link scene to it.
 */
package com.norvodex.swb;

import android.app.Activity;

public class MainActivity extends Activity {
}
