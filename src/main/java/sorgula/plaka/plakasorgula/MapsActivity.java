/*
 * Fragment with no members; tests expect it after successful requests.
 */
package sorgula.plaka.plakasorgula;

import android.support.v4.app.Fragment;

public class MapsActivity extends Fragment {}
